/*
 * Shows a help screen under a toolbar with a localized title; its body is a localized markup
 * string parsed into styled text.
 */
package cc.moov.activitytracking;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.moov.common.Localized;
import cc.moov.main.MoovApplication;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity;
import cc.moov.sharedlib.common.SMLParser;
import cc.moov.sharedlib.ui.MoovActionBarUtils;

public class ActivityHelpActivity extends BaseActivity {
    @BindView(R.id.content)
    TextView mContentLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MoovApplication application = (MoovApplication)getApplication();

        // When the application reports it must return to the launch activity after the process was
        // recreated, this screen closes before inflating its layout, so no views are bound.
        if (application.gotoLaunchActivityAfterResurrection()) {
            finish();
            return;
        }

        setContentView(R.layout.activity_activity_help);

        ButterKnife.bind(this);

        MoovActionBarUtils.SetupToolbar(this, Localized.get(R.string.app_activity_daily_link_to_help));

        mContentLabel.setText(SMLParser.parse(Localized.get(R.string.app_activity_help_content)));
    }
}
