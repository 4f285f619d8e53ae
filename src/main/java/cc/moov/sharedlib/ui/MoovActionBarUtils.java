/*
 * Static helpers for two kinds of title bar. Setup, UpAction and GoAction work on the platform
 * ActionBar using a custom layout. SetupToolbar works on the support Toolbar. Setup must run
 * first, because UpAction and GoAction look up their buttons inside the custom view it installs.
 */
package cc.moov.sharedlib.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cc.moov.one.R;
import cc.moov.sharedlib.common.Truss;

public abstract class MoovActionBarUtils {

    public static void Setup(Activity activity, CharSequence titleLabel) {
        ActionBar actionBar = activity.getActionBar();
        // Installs the custom bar layout, then sets the title and hides the settings, back and go
        // buttons. Back is GONE, while settings and go are INVISIBLE, so those two still take up
        // layout space.
        actionBar.setCustomView(R.layout.actionbar_layout);
        actionBar.setDisplayShowCustomEnabled(true);
        ((TextView) ButterKnife.findById(actionBar.getCustomView(), R.id.label_title)).setText(titleLabel);
        ButterKnife.findById(actionBar.getCustomView(), R.id.action_settings).setVisibility(View.INVISIBLE);
        ButterKnife.findById(actionBar.getCustomView(), R.id.action_back).setVisibility(View.GONE);
        ButterKnife.findById(actionBar.getCustomView(), R.id.action_go).setVisibility(View.INVISIBLE);
    }

    public static void Setup(Activity activity, int titleLabelId) {
        Setup(activity, activity.getResources().getText(titleLabelId));
    }

    public static View UpAction(Activity activity, View.OnClickListener action) {
        View actionView = ButterKnife.findById(activity.getActionBar().getCustomView(), R.id.action_back);
        // A null listener hides the back button and removes its handler, so it both enables and
        // disables the up action.
        if (action != null) {
            actionView.setOnClickListener(action);
            actionView.setVisibility(View.VISIBLE);
        } else {
            actionView.setOnClickListener(null);
            actionView.setVisibility(View.GONE);
        }

        return actionView;

    }

    public static View GoAction(Activity activity, View.OnClickListener action) {
        View actionView = ButterKnife.findById(activity.getActionBar().getCustomView(), R.id.action_go);
        // Always shows the go button; passing null leaves it visible with no handler.
        actionView.setOnClickListener(action);
        actionView.setVisibility(View.VISIBLE);
        return actionView;
    }

    public static android.support.v7.app.ActionBar SetupToolbar(AppCompatActivity activity) {
        // A null title keeps the current one. Its value from getTitle() is then restyled with Text_Title,
        // and toString drops any earlier spans.
        android.support.v7.app.ActionBar supportActionBar = SetupToolbar(activity, null);
        if (supportActionBar != null && supportActionBar.getTitle() != null) {
            supportActionBar.setTitle(Truss.moovStyleText(supportActionBar.getTitle().toString(), R.style.Text_Title));
        }
        return supportActionBar;
    }

    public static android.support.v7.app.ActionBar SetupToolbar(AppCompatActivity activity, CharSequence titleLabel) {

        // The toolbar is installed only if the layout contains one. Otherwise the activity's
        // existing support action bar is used, and the method returns null if there is none.
        Toolbar toolbar = ButterKnife.findById(activity, R.id.toolbar);
        if (toolbar != null) {
            activity.setSupportActionBar(toolbar);
        }

        android.support.v7.app.ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true); // show up action button
            if (titleLabel != null) {
                // Spanned titles are passed through untouched to keep the caller's styling; plain
                // text gets the Text_Title style.
                if (!(titleLabel instanceof Spanned)) {
                    titleLabel = Truss.moovStyleText(titleLabel, R.style.Text_Title);
                }
                actionBar.setTitle(titleLabel);
            }
        }

        return actionBar;
    }
}
