/*
 * Shows a bottom-anchored banner in a full-width PopupWindow over an activity, with a title, an
 * optional subtitle, an action button and an optional close button taken from view_moov_popup.
 * Setters write straight into the bound views, so they take effect before or after show. show
 * places the window just above whatever covers the bottom of the activity's visible frame. dismiss
 * ends it, whether called directly, by the optional timer from setDurationInMilliseconds or by the
 * close button, and mIsShowing tracks that state apart from the PopupWindow's own.
 */
package cc.moov.sharedlib.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.sharedlib.graphics.DrawableHelper;

@SuppressWarnings({"WeakerAccess", "unused"})
public class MoovPopup {

    private final View mView;
    private final PopupWindow mPopupWindow;
    private final Activity mActivity;
    // Set by show and cleared by dismiss; isShowing reports this flag, not the PopupWindow's
    // state.
    private boolean mIsShowing = false;
    private Handler mHandler;
    private Runnable mRunnable;

    @BindView(R.id.title) TextView mTitle;
    @BindView(R.id.subtitle) TextView mSubtitle;
    @BindView(R.id.button) TextView mButton;
    @BindView(R.id.closeButton) ImageView mCloseButton;

    public MoovPopup(final Activity activity) {
        mActivity = activity;
        mView = activity.getLayoutInflater().inflate(R.layout.view_moov_popup, null);

        ButterKnife.bind(this, mView);

        // The window is built focusable and then made non-focusable below, so the activity keeps
        // key input while the popup still receives touches.
        mPopupWindow = new PopupWindow(mView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        mPopupWindow.setBackgroundDrawable(ApplicationContextReference.getDrawable(R.color.MoovWhite));

        setElevation(10);

        mPopupWindow.setFocusable(false);
        mPopupWindow.setTouchable(true);
    }

    public void setTitle(final CharSequence title) {
        mTitle.setText(title);
        // A null title hides the view entirely; the subtitle follows the same rule.
        mTitle.setVisibility(title == null ? View.GONE : View.VISIBLE);
    }

    public void setSubtitle(final CharSequence subtitle) {
        mSubtitle.setText(subtitle);
        mSubtitle.setVisibility(subtitle == null ? View.GONE : View.VISIBLE);
    }

    public void setButtonText(final CharSequence buttonText) {
        mButton.setText(buttonText);
    }

    public void setBackgroundColor(int color) {
        mView.setBackgroundColor(color);
    }

    public void setElevation(float elevation) {
        // Elevation exists only from Lollipop on; older versions show the popup without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mPopupWindow.setElevation(elevation);
        }
    }

    public void enableAutoDismissOnAction() {
        // Replaces any listener set through setOnTapCallback, since the button holds a single
        // click listener.
        setOnTapCallback(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnTapCallback(View.OnClickListener onTapCallback) {
        this.mButton.setOnClickListener(onTapCallback);
    }

    public void setViewOnTapCallback(View.OnClickListener onTapCallback) {
        this.mView.setOnClickListener(onTapCallback);
    }

    // Each call posts another delayed dismiss timed from the call itself, not from show; the
    // handler and runnable are created once and reused, so dismiss removes every pending post in
    // one go.
    public void setDurationInMilliseconds(final int durationInMilliseconds) {
        if (mHandler == null) {
            mHandler = new Handler(ApplicationContextReference.getContext().getMainLooper());
        }
        if (mRunnable == null) {
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            };
        }
        mHandler.postDelayed(mRunnable, durationInMilliseconds);
    }

    public void disableCloseButton() {
        mCloseButton.setVisibility(View.INVISIBLE);
        // Width 0 keeps the invisible close button from taking up space.
        mCloseButton.getLayoutParams().width = 0;
    }

    public void enableCloseButton(final View.OnClickListener listener) {
        Drawable drawable = DrawableHelper.changeColor(ApplicationContextReference.getDrawable(R.drawable.ic_close),
                ApplicationContextReference.getColor(R.color.MoovWhite_400));
        mCloseButton.setImageDrawable(drawable);
        mCloseButton.getLayoutParams().width = ApplicationContextReference.getPixelsOfDp(48);
        mCloseButton.setVisibility(View.VISIBLE);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling the listener, which receives the close button as its
                // view.
                dismiss();
                if (listener != null) listener.onClick(mCloseButton);
            }
        });
    }

    public void show() {
        show(0);
    }

    public void show(int offsetY) {
        Rect rect = new Rect();
        final Window window = mActivity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        final int rootHeight = window.getDecorView().getHeight();
        // The y offset is measured up from the bottom: decor height minus the visible frame's
        // bottom is the covered strip, e.g. 1920 - 1200 = 720 with a keyboard open, so the popup
        // sits above it, raised further by offsetY.
        mPopupWindow.showAtLocation((View) mActivity.findViewById(android.R.id.content), Gravity.BOTTOM, 0, rootHeight - rect.bottom + offsetY);
        mIsShowing = true;
    }

    public void dismiss() {
        // Acts once per show; the window is left alone when the activity is already destroyed, but
        // any pending timer is still cancelled.
        if (mIsShowing) {
            mIsShowing = false;
            if (mPopupWindow.isShowing()) {
                if (!mActivity.isDestroyed()) {
                    mPopupWindow.dismiss();
                }
            }
            if (mHandler != null && mRunnable != null) {
                mHandler.removeCallbacks(mRunnable);
            }
        }
    }

    public boolean isShowing() {
        return mIsShowing;
    }
}
