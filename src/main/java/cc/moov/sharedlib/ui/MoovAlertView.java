/*
 * Shows a modal alert dialog with an optional title image, header view, title, body (a custom view
 * or a centred message) and a row or column of text buttons whose clicks report their zero-based
 * index. MoovAlertView only forwards each call to an inner Dialog subclass whose setters just
 * store values. That subclass's onCreate, which Dialog runs when it is first shown, fills the
 * containers and builds the buttons from those stored values, so configuration has to happen
 * before show. Showing, dismissing and every button click are logged through OutputGlobals.
 */
package cc.moov.sharedlib.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.moov.OutputGlobals;
import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;

public class MoovAlertView {

    /**
     * One dialog for the life of this wrapper; its layout is not inflated until it is first shown.
     */
    private final AlertView mDialog;

    public MoovAlertView(Context context) {
        mDialog = new MoovAlertView.AlertView(context);
    }

    public void setCallback(final Callback callback) {
        mDialog.setCallback(callback);
    }

    public void setTitleDrawable(Drawable drawable) {
        mDialog.setTitleDrawable(drawable);
    }

    public void setTitle(CharSequence title) {
        mDialog.setTitle(title);
    }

    public void setMessage(CharSequence message) {
        mDialog.setMessage(message);
    }

    public void setBodyView(View view) {
        mDialog.setBodyView(view);
    }

    public void setHeaderView(View view) {
        mDialog.setHeaderView(view);
    }

    public void setButtonTexts(CharSequence[] buttonTexts) {
        mDialog.setButtonTexts(buttonTexts);
    }

    public void setButtonHorizontal(boolean horizontal) {
        mDialog.setButtonHorizontal(horizontal);
    }

    public void setAutoDismiss(boolean autoDismiss) {
        mDialog.setAutoDismiss(autoDismiss);
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    static class AlertView extends Dialog {

        private View mTitleImageView;
        private View mHeaderView;
        private CharSequence mTitle;
        private CharSequence mMessage;
        private View mBodyView;
        private CharSequence[] mButtonTexts;
        /**
         * Buttons default to a horizontal row; more than two button texts switch this off in
         * setButtonTexts.
         */
        private boolean mButtonHorizontal = true;
        private boolean mAutoDismiss = true;
        private Callback mCallback;

        @BindView(R.id.title_image_container) FrameLayout mTitleImageContainer;
        @BindView(R.id.header_container) FrameLayout mHeaderContainer;
        @BindView(R.id.title) TextView mTitleLabel;
        @BindView(R.id.body_container) FrameLayout mBodyContainer;
        @BindView(R.id.horizontal_button_divider) View mHorizontalButtonDivider;
        @BindView(R.id.button_container) LinearLayout mButtonContainer;

        public AlertView(Context context) {
            super(context);
        }

        public AlertView(Context context, int theme) {
            super(context, theme);
        }

        protected AlertView(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The window feature is requested before setContentView, as Dialog requires; the
            // window then spans the full width and wraps its content height.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.moov_alert_view);
            getWindow().setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.background_basic_dialog));
            getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // Binding has to follow setContentView because the lookups search the window's
            // inflated views.
            ButterKnife.bind(this);
            // With outside touches ignored here and onBackPressed empty, the user leaves the
            // dialog through a button or the code calls dismiss.
            setCanceledOnTouchOutside(false);

            if (mTitleImageView != null) {
                mTitleImageContainer.addView(mTitleImageView);
                mTitleImageContainer.setVisibility(View.VISIBLE);
            }

            if (mHeaderView != null) {
                mHeaderContainer.addView(mHeaderView);
                mHeaderContainer.setVisibility(View.VISIBLE);
            }

            // The label is set even when mTitle is null, which leaves it empty.
            mTitleLabel.setText(mTitle);

            if (mBodyView != null) {
                mBodyContainer.addView(mBodyView);
            }

            // With no button texts no buttons are added; an empty array also adds none but still
            // applies the divider and orientation settings.
            if (mButtonTexts != null) {
                mHorizontalButtonDivider.setVisibility(mButtonHorizontal ? View.VISIBLE : View.GONE);
                mButtonContainer.setOrientation(mButtonHorizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);

                int curIndex = 0;
                Button lastButton = null;
                // Each text adds a divider and then a button, so the first child is a divider too;
                // three texts give divider, button, divider, button, divider, button in a column,
                // with button indices 0, 1 and 2.
                for (final CharSequence curText : mButtonTexts) {
                    View buttonDivider = new View(getContext());
                    buttonDivider.setBackgroundColor(getContext().getResources().getColor(R.color.MoovBlack_Divider));
                    mButtonContainer.addView(buttonDivider);
                    LinearLayout.LayoutParams buttonDividerParams = (LinearLayout.LayoutParams) buttonDivider.getLayoutParams();
                    // Dividers are one pixel thick across the button axis: full-height lines
                    // between buttons in a row, full-width lines above buttons in a column.
                    if (mButtonHorizontal) {
                        buttonDividerParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
                        buttonDividerParams.width = 1;
                    }
                    else {
                        buttonDividerParams.height = 1;
                        buttonDividerParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    }
                    buttonDivider.setLayoutParams(buttonDividerParams);

                    Button curButton = new Button(getContext());
                    ApplicationContextReference.applyMoovStyle(curButton, R.style.Text_T2);
                    curButton.setAllCaps(false);
                    curButton.setTextColor(getContext().getResources().getColor(R.color.MoovBlack_Primary));
                    curButton.setText(curText);
                    curButton.setGravity(Gravity.CENTER);
                    curButton.setBackgroundColor(getContext().getResources().getColor(R.color.ClearColor));
                    mButtonContainer.addView(curButton);
                    LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) curButton.getLayoutParams();
                    buttonParams.height = ApplicationContextReference.getPixelsOfDp(48);
                    // In a row every button gets width 0 and weight 1, so two buttons split the
                    // width evenly; in a column each fills the width. Height is 48dp either way.
                    if (mButtonHorizontal) {
                        buttonParams.width = 0;
                        buttonParams.weight = 1.0f;
                    }
                    else {
                        buttonParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    }
                    curButton.setLayoutParams(buttonParams);

                    // Copied to a final local so the listener keeps this button's index rather
                    // than the loop counter's later value.
                    final int curIndex_final = curIndex;
                    curButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onButtonClicked(curIndex_final);
                        }
                    });

                    lastButton = curButton;
                    curIndex++;
                }

                // The last button is restyled with Text_T3, setting it apart from the others.
                if (lastButton != null) {
                    ApplicationContextReference.applyMoovStyle(lastButton, R.style.Text_T3);
                }
            }
        }

        private void setCallback(final Callback callback) {
            mCallback = callback;
        }

        private void setTitleDrawable(Drawable drawable) {
            ImageView titleImage = new ImageView(getContext());
            titleImage.setImageDrawable(drawable);
            mTitleImageView = titleImage;
        }

        @Override
        public void setTitle(CharSequence title) {
            mTitle = title;
        }

        /**
         * Builds a centred TextView with 16dp side padding and installs it as the body, replacing
         * any earlier body view; a later setBodyView replaces it in turn. mMessage itself is used
         * only by the show log.
         */
        public void setMessage(CharSequence message) {
            mMessage = message;
            TextView bodyTextView = new TextView(getContext());
            ApplicationContextReference.applyMoovStyle(bodyTextView, R.style.Text_T2_Multiline);
            bodyTextView.setTextColor(getContext().getResources().getColor(R.color.MoovBlack_Secondary));
            bodyTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            bodyTextView.setGravity(Gravity.CENTER);
            bodyTextView.setText(message);
            int bodyPadding = ApplicationContextReference.getPixelsOfDp(16);
            bodyTextView.setPadding(bodyPadding, 0, bodyPadding, 0);
            setBodyView(bodyTextView);
        }

        private void setBodyView(View view) {
            mBodyView = view;
        }

        public void setHeaderView(View view) {
            mHeaderView = view;
        }

        /**
         * Three or more texts force a vertical layout, but a later setButtonHorizontal(true)
         * overrides that, so call order matters.
         */
        private void setButtonTexts(CharSequence[] buttonTexts) {
            mButtonTexts = buttonTexts;
            if (mButtonTexts.length > 2) {
                mButtonHorizontal = false;
            }
        }

        private void setButtonHorizontal(boolean buttonHorizontal) {
            mButtonHorizontal = buttonHorizontal;
        }

        private void setAutoDismiss(boolean autoDismiss) {
            mAutoDismiss = autoDismiss;
        }

        /**
         * Logs the click with the button's text, dismisses when auto-dismiss is on, and only then
         * hands the same index to the callback.
         */
        private void onButtonClicked(int index) {
            OutputGlobals.logEvent(61, "MoovAlertView",
                    "action", "button_click",
                    "title", mTitle,
                    "button", mButtonTexts[index],
                    "auto_dismiss", mAutoDismiss ? 1 : 0);
            if (mAutoDismiss) {
                dismiss();
            }

            if (mCallback != null) {
                mCallback.buttonClicked(index);
            }
        }

        @Override
        public void onBackPressed() {
        }

        @Override
        public void show() {
            // Logs the button texts joined by commas, or an empty string when none were set,
            // before the dialog appears.
            OutputGlobals.logEvent(61, "MoovAlertView",
                    "action", "show",
                    "title", mTitle,
                    "buttons", mButtonTexts == null ? "" : TextUtils.join(",", mButtonTexts),
                    "message", mMessage);
            super.show();
        }

        @Override
        public void dismiss() {
            OutputGlobals.logEvent(61, "MoovAlertView",
                    "action", "dismiss",
                    "title", mTitle);
            super.dismiss();
        }
    }

    public interface Callback {
        /**
         * which is the zero-based position of the clicked text in the array given to
         * setButtonTexts.
         */
        void buttonClicked(int which);
    }
}
