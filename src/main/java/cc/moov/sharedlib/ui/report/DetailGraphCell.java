/*
 * Wraps a DetailGraph with a title, min and max x-axis labels, an overlay text and a page
 * indicator, all from an inflated layout. The setters forward values to the bound views, and
 * getGraph exposes the graph so callers can add layers to it directly.
 */
package cc.moov.sharedlib.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cc.moov.one.R;

public class DetailGraphCell extends RelativeLayout {

    @BindView(R.id.x_min) TextView mMinXLabel;
    @BindView(R.id.x_max) TextView mMaxXLabel;
    @BindView(R.id.title) TextView mTitle;
    @BindView(R.id.overlay_text) TextView mOverlayText;
    @BindView(R.id.detail_graph) DetailGraph mDetailGraph;
    @BindView(R.id.page_indicator) DetailGraphPageIndicator mPageIndicator;

    public DetailGraphCell(Context context) {
        super(context);
        init(context,null);
    }

    public DetailGraphCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public DetailGraphCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    private void init(final Context context, final AttributeSet set){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_report_detail_graph_cell, this);
        // The layout is attached to this view, so the bound fields are valid as soon as any
        // constructor returns.
        ButterKnife.bind(this, view);
    }

    public DetailGraph getGraph() {
        return mDetailGraph;
    }

    public void setTitle(String t) {
        mTitle.setText(t);
    }

    public void setMinX (String text){
        mMinXLabel.setText(text);
    }

    public void setMaxX(String text){
        mMaxXLabel.setText(text);
    }

    /**
     * Changing the total page count also resizes the indicator, since its width depends on the
     * count.
     */
    public void setTotalPages (int v){
        mPageIndicator.setTotalPages(v);
    }

    public void setCurPage(int p){
        mPageIndicator.setCurPage(p);
    }

    public void setShowPaginator(boolean show){
        // INVISIBLE rather than GONE keeps the indicator's space in the layout, so other views do
        // not shift when it is hidden.
        mPageIndicator.setVisibility( show ? View.VISIBLE : View.INVISIBLE );
    }

    public void setOverlayText(CharSequence t){
        mOverlayText.setText(t);
    }
}
