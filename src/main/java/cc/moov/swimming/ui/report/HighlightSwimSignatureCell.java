package cc.moov.swimming.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import cc.moov.one.R;

/**
 * This is the cell showing "Swim Signature".
 *
 * It is only a thin wrapper that inflates its content into this RelativeLayout.
 * For actual layout of its sub-cells, check the layout file at view_swimming_report_highlight_swim_signature_cell.xml
 */
public class HighlightSwimSignatureCell extends RelativeLayout {



    public HighlightSwimSignatureCell(Context context) {
        super(context);

        init(context, null);
    }

    public HighlightSwimSignatureCell(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public HighlightSwimSignatureCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    /**
     * All three constructors end up here. attrs is not read. The layout is inflated with this view
     * as parent, so its children sit directly under this RelativeLayout.
     */
    private void init(Context context, AttributeSet attrs) {
        ButterKnife.bind(this, LayoutInflater.from(getContext()).inflate(R.layout.view_swimming_report_highlight_swim_signature_cell, this));

    }
}
