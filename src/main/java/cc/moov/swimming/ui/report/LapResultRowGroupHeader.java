/*
 * A one-line text row used as a lap group header or rest label: each constructor inflates its
 * layout into this view and binds the text view, and setText replaces the displayed text.
 */
package cc.moov.swimming.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.moov.one.R;

public class LapResultRowGroupHeader extends RelativeLayout {

    private float m1dp;

    @BindView(R.id.text)
    TextView mTextView;

    public LapResultRowGroupHeader(Context context) {
        super(context);

        init(context, null);
    }

    public LapResultRowGroupHeader(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public LapResultRowGroupHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflating with this view as parent attaches the layout's children directly under it, so
        // binding searches that subtree.
        ButterKnife.bind(this, LayoutInflater.from(getContext()).inflate(R.layout.view_swimming_report_lap_result_row_group_header, this));

        m1dp = getResources().getDimension(R.dimen.dp_1);
    }

    public void setText(String text) {
        mTextView.setText(text);
    }
}
