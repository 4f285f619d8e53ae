/*
 * Builds a dialog with a title, optional body text and a column of full-width buttons; each button
 * runs its listener and then dismisses the dialog. Setters and addButton may be called before the
 * views exist: they keep values in fields, and onCreate binds the views, applies the stored text
 * and adds the stored buttons. After onCreate the same calls update the views directly.
 */
package cc.moov.sharedlib.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;

import java.util.ArrayList;
import java.util.List;

/**
 * Similar to the traditional Android alert dialog but with large controls
 */
public class BigButtonDialog extends Dialog {

    /**
     * Null until ButterKnife.bind runs in onCreate, which is why the setters check before touching
     * these views.
     */
    @BindView(R.id.title)
    TextView mTitle;

    @BindView(R.id.content)
    TextView mContent;

    @BindView(R.id.button_area)
    LinearLayout mButtonArea;

    /**
     * Kept so that text set before onCreate is applied once the views are bound.
     */
    CharSequence mTitleText;
    CharSequence mContentText;

    /**
     * Every button added so far, in order. The list is created on the first addButton so that
     * onCreate can add buttons made earlier.
     */
    List<Button> mButtons;

    public BigButtonDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    public BigButtonDialog(final Context context, final boolean cancelable, final DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    public BigButtonDialog(final Context context) {
        super(context);
        init();
    }

    /**
     * requestWindowFeature only works before content is set, so every constructor runs it, ahead
     * of onCreate's setContentView.
     */
    public void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_big_button_dialog);

        ButterKnife.bind(this);

        mTitle.setText(mTitleText);

        // Only an empty string hides the body; null content leaves the view visible with no text.
        if (mContentText != null && mContentText.length() == 0) {
            // If mContentText is blank, hide the TextView that displays the content
            mContent.setVisibility(View.GONE);
        } else {
            // Content text field has been set, set and show the TextView
            mContent.setVisibility(View.VISIBLE);
            mContent.setText(mContentText);
        }

        if (mButtons != null) {
            // Add the buttons that were added before the view was created
            for (Button button : mButtons) {
                // Buttons added before onCreate reach the layout here, in the order they were
                // added.
                addButtonToView(button, mButtonArea);
            }
        }

        setCanceledOnTouchOutside(true);
    }

    @Override
    public void setTitle(final CharSequence title) {
        mTitleText = title;

        if (mTitle != null) {
            mTitle.setText(title);
        }
    }

    public void setContent(final CharSequence content) {
        mContentText = content;

        if (mContent != null) {
            // Same rule as in onCreate: an empty string hides the body, and null keeps it shown.
            if (mContentText != null && mContentText.length() == 0) {
                // If mContentText is blank, hide the TextView that displays the content
                mContent.setVisibility(View.GONE);
            } else {
                // Content text field has been set, set and show the TextView
                mContent.setVisibility(View.VISIBLE);
                mContent.setText(mContentText);
            }
        }
    }

    public Button addButton(final CharSequence buttonText, final View.OnClickListener clickListener) {
        Button button = new Button(getContext());
        button.setText(buttonText);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The listener runs before dismiss, so it still sees the dialog open.
                // clickListener must be non-null or the click throws.
                clickListener.onClick(v);
                dismiss();
            }
        });

        button.setTextColor(ApplicationContextReference.getColor(R.color.MoovWhite));
        button.setBackgroundColor(ApplicationContextReference.getColor(R.color.MoovBlack));
        ApplicationContextReference.applyMoovStyle(button, R.style.Text_Button);

        if (mButtons == null) {
            mButtons = new ArrayList<>();
        }
        mButtons.add(button);

        // Once the view exists the button goes straight into the layout. Earlier buttons wait in
        // mButtons for onCreate.
        if (mButtonArea != null) {
            addButtonToView(button, mButtonArea);
        }
        return button;
    }

    protected void addButtonToView(Button button, ViewGroup buttonArea) {
        buttonArea.addView(button);
        // Each button is full width and 40dp tall, with 16dp of space below it.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ApplicationContextReference.getPixelsOfDp(40));
        params.setMargins(0, 0, 0, ApplicationContextReference.getPixelsOfDp(16));
        button.setLayoutParams(params);
    }
}
