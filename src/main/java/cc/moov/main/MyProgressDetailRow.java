package cc.moov.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.moov.one.R;

/**
 * One row of a My Progress card: an optional round workout icon, a title and a value on the
 * right.
 */
public class MyProgressDetailRow extends RelativeLayout {
    TextView mIcon;
    TextView mTitle;
    TextView mContent;

    public MyProgressDetailRow(Context context) {
        super(context);
        init();
    }

    public MyProgressDetailRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyProgressDetailRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_my_progress_detail_row, this);
        mIcon = (TextView) rootView.findViewById(R.id.icon);
        mTitle = (TextView) rootView.findViewById(R.id.title);
        mContent = (TextView) rootView.findViewById(R.id.content);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setContent(String content) {
        mContent.setText(content);
    }

    /**
     * The icon view, for the caller to fill; a row whose icon is asked for shows it, the others
     * leave its space out.
     */
    public TextView getIcon() {
        mIcon.setVisibility(VISIBLE);
        return mIcon;
    }
}
