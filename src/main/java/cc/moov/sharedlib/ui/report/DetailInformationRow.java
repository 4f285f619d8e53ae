/*
 * Shows one report detail as a title and a value, with an optional info button that opens a dialog
 * explaining the value. Every constructor inflates the row layout into this view and binds its
 * child views. setInfo stores the dialog text and shows the button, and each click builds a fresh
 * dialog from that stored text.
 */
package cc.moov.sharedlib.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.moov.one.R;
import cc.moov.sharedlib.ui.dialogs.InfoDialog;

public class DetailInformationRow extends RelativeLayout {
    private Context mContext;

    @BindView(R.id.title) TextView mTitle;
    @BindView(R.id.content) TextView mContent;
    @BindView(R.id.info_button) ImageView mInfoButton;
    private String mInfoTitle;
    private String mInfoContent;
    private InfoDialog mDialog;

    public DetailInformationRow(Context context) {
        super(context);
        init(context, null);
    }

    public DetailInformationRow(Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DetailInformationRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Inflates with this view as parent, so the layout's children attach directly to the row. It
     * then binds the title, content and button fields and the click handler; attrs is not read.
     */
    private void init(final Context ctx, final AttributeSet attrs) {
        mContext = ctx;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.view_report_detail_information_row, this);
        ButterKnife.bind(this, view);
    }

    public void setTitle(final String title) {
        mTitle.setText(title);
    }

    public void setContent(final String content) {
        mContent.setText(content);
    }

    /**
     * The text is only stored here; the dialog is built from it on each click.
     */
    public void setInfo(final String title, final String content) {
        mInfoTitle = title;
        mInfoContent = content;

        mInfoButton.setVisibility(VISIBLE);
    }

    @OnClick(R.id.info_button)
    public void infoButtonClicked() {
        // Closes the dialog from an earlier tap, so repeated clicks leave only one open.
        if(mDialog != null){
            mDialog.dismiss();
        }

        mDialog= new InfoDialog(mContext);
        mDialog.setTitle(mInfoTitle);
        mDialog.setContent(mInfoContent);
        mDialog.show();
    }
}
