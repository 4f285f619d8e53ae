package cc.moov.sharedlib.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cc.moov.OutputGlobals;
import cc.moov.one.R;

/**
 * Dialog with a title, a message and up to two buttons, configured through setters and reporting
 * clicks and dismissal to one listener. The setters only store values. onCreate, which Android
 * runs during the first show, copies them into the views, so setter calls after that don't change
 * an already-created dialog. show and dismiss log the dialog's texts and look up the owning
 * activity with getActivityContextFromDialog before acting.
 */
public class BasicDialog extends Dialog
{
    /**
     * There is at most one listener and it may be null; every callback checks for that.
     */
    protected OnStateChangeListener mOnStateChangeListener;

    // Views of the dialog.
    protected TextView mTitleView;
    protected Button mOkayButton;
    protected Button mCancelButton;
    protected TextView mContentsView;

    // Properties of the dialog.
    protected String mTitle;
    protected String mOKButtonText;
    protected String mCancelButtonText;
    protected String mMessage;
    /**
     * Defaults to false, so the back key is ignored unless this is set.
     */
    protected boolean mPressBackToDismiss;

    public BasicDialog(Activity context)
    {
        super(context);
    }

    public BasicDialog(Activity context, int themeResId)
    {
        super(context, themeResId);
    }

    public BasicDialog(Activity context, boolean cancelable, OnCancelListener cancelListener)
    {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Remove the title bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Must come after requestWindowFeature, because Android rejects feature requests once
        // content has been added.
        setContentView(R.layout.basic_dialog);

        // Set up the background.
        getWindow().setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.background_basic_dialog));
        // Fills the screen width, while the height follows the content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // Set up the title view.
        mTitleView = (TextView) findViewById(R.id.title);
        mTitleView.setText(mTitle);

        // Set up the okay button.
        mOkayButton = (Button) findViewById(R.id.button_okay);
        // A button is made visible only when its text was set; otherwise it keeps the visibility
        // the layout declares.
        if (mOKButtonText != null)
        {
            mOkayButton.setText(mOKButtonText);
            mOkayButton.setVisibility(View.VISIBLE);
        }

        // Set up the cancel button.
        mCancelButton = (Button) findViewById(R.id.button_cancel);
        if (mCancelButtonText != null)
        {
            mCancelButton.setText(mCancelButtonText);
            mCancelButton.setVisibility(View.VISIBLE);
        }

        // Set up the contents view.
        mContentsView = (TextView) findViewById(R.id.message);
        mContentsView.setText(mMessage);

        // Set up the on click event for the okay button.
        mOkayButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // This dismiss also leads to the listener's onDismiss, so an OK click reports both
                // onOK and onDismiss. The same holds for cancel.
                dismiss();

                if (mOnStateChangeListener != null)
                {
                    mOnStateChangeListener.onOK(BasicDialog.this);
                }
            }
        });

        // Set up the on click event for the cancel button.
        mCancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dismiss();

                if (mOnStateChangeListener != null)
                {
                    mOnStateChangeListener.onCancel(BasicDialog.this);
                }
            }
        });

        setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                if (mOnStateChangeListener != null)
                {
                    mOnStateChangeListener.onDismiss(BasicDialog.this);
                }
            }
        });

        // Touches outside the dialog don't close it; only the buttons, and the back key when
        // enabled, do.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onBackPressed()
    {
        // With the flag false, back does nothing. When true, the default handling cancels the
        // dialog, which dismisses it and reaches onDismiss.
        if (mPressBackToDismiss)
        {
            super.onBackPressed();
        }
    }

    /**
     * This overloads Dialog.setTitle(CharSequence) rather than overriding it. A call whose
     * argument is typed as CharSequence goes to the base method and never reaches mTitle.
     */
    public void setTitle(String title)
    {
        mTitle = title;
    }

    public void setOKButtonText(String okButtonText)
    {
        mOKButtonText = okButtonText;
    }

    public void setCancelButtonText(String cancelButtonText)
    {
        mCancelButtonText = cancelButtonText;
    }

    public void setMessage(String message)
    {
        mMessage = message;
    }

    public void setOnStateChangeListener(OnStateChangeListener listener)
    {
        mOnStateChangeListener = listener;
    }

    public void setPressBackToDismiss(boolean pressBackToDismiss)
    {
        mPressBackToDismiss = pressBackToDismiss;
    }

    @Override
    public void show()
    {
        OutputGlobals.default_("Dialog show: %s; %s; [%s] [%s]", mTitle, mMessage, mCancelButtonText, mOKButtonText);
        Activity context = getActivityContextFromDialog(this);
        // If the activity is missing, finishing or destroyed, show silently does nothing and
        // onCreate never runs.
        if (context != null && !context.isFinishing() && !context.isDestroyed())
        {
            super.show();
        }
    }

    @Override
    public void dismiss()
    {
        OutputGlobals.default_("Dialog dismiss: %s; %s; [%s] [%s]", mTitle, mMessage, mCancelButtonText, mOKButtonText);
        Activity context = getActivityContextFromDialog(this);
        // Only destruction is checked here, so a finishing activity can still dismiss. When the
        // check fails, the onDismiss callback is never sent.
        if (context != null && !context.isDestroyed())
        {
            super.dismiss();
        }
    }

    /**
     * Returns the hosting activity by unwrapping one ContextThemeWrapper layer, which Dialog's
     * constructors place around the context. Any other wrapping, or a context that isn't an
     * activity, yields null.
     */
    public static Activity getActivityContextFromDialog(Dialog dialog)
    {
        Context context = dialog.getContext();

        if (context instanceof ContextThemeWrapper)
        {
            context = ((ContextThemeWrapper) context).getBaseContext();
        }

        if (context instanceof Activity)
        {
            return ((Activity) context);
        }

        return null;
    }

    /**
     * onOK and onCancel follow the matching button press. onDismiss follows any dismissal that
     * goes through, including after either button.
     */
    public interface OnStateChangeListener
    {
        void onOK(BasicDialog dialog);
        void onCancel(BasicDialog dialog);
        void onDismiss(BasicDialog dialog);
    }
}
