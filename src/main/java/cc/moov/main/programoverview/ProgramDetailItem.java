/*
 * Compound view that inflates a title/content layout into itself, binds its two TextViews with
 * ButterKnife and exposes setters for their text.
 */
package cc.moov.main.programoverview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.moov.one.R;

public class ProgramDetailItem extends RelativeLayout {

    @BindView(R.id.title)
    TextView mTitle;

    @BindView(R.id.content)
    TextView mContent;

    public ProgramDetailItem(Context context) {
        super(context);
        init(context, null);
    }

    public ProgramDetailItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ProgramDetailItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Inflating with this as root attaches the layout's views here and returns this, so bind finds
     * title and content among the children; every constructor runs it, so the setters work
     * straight after construction.
     */
    private void init(Context context, AttributeSet attrs) {
        ButterKnife.bind(this, LayoutInflater.from(context).inflate(R.layout.view_program_detail_item, this));
    }

    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public void setContent(CharSequence content) {
        mContent.setText(content);
    }
}
