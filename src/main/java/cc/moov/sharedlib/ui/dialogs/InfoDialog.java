/*
 * Plain dialog showing a title and a formatted body, closed by a tap on the dialog root, the
 * title, the body or the OK button. Text set before onCreate is held in fields and applied once
 * ButterKnife binds the views.
 */
package cc.moov.sharedlib.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.moov.one.R;
import cc.moov.sharedlib.common.Truss;

public class InfoDialog extends Dialog {

    private String mStyledContent;
    private CharSequence mTitleText;

    @BindView(R.id.title) TextView mTitle;
    @BindView(R.id.content) TextView mContent;

    public InfoDialog(Context context) {
        super(context);
        init();
    }

    public InfoDialog(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    public InfoDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    /**
     * Called from each constructor because the no-title window feature has to be requested before
     * setContentView runs in onCreate.
     */
    public void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_info_dialog);

        ButterKnife.bind(this);
        mTitle.setText(mTitleText);
        setStyledContentToTextView(mStyledContent);
    }

    /**
     * Works both before and after onCreate: the text is stored for onCreate and is also shown at
     * once if the view is already bound.
     */
    @Override public void setTitle(CharSequence title) {
        if(mTitle != null) {
            mTitle.setText(title);
        }
        mTitleText = title;
    }

    public void setContent(String content) {
        mStyledContent = content;
        setStyledContentToTextView(mStyledContent);
    }

    private void setStyledContentToTextView(String content) {
        if(mContent != null) {
            // The text goes through Truss.formatText with a '*' parameter and the Text_Body_EM
            // style. A null mContent means onCreate has not run yet, and it will apply the stored
            // content.
            mContent.setText(Truss.formatText(content, new Truss.FormatParam('*', R.style.Text_Body_EM)));
        }
    }

    @OnClick({R.id.dialog, R.id.title, R.id.content, R.id.btn_okay}) void onClick() {
        dismiss();
    }
}
