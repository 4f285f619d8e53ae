/*
 * A report cell that inflates its layout into itself and binds its child views with ButterKnife.
 * When XML attributes are present, it reads the title, info text and an info key from them. It
 * then hands the info key, info button, info text, dismiss button and content views to
 * HighlightShowInfoHelper. Callers afterwards set the distance with its unit, fill the metric
 * list, and pass lap results with an inclusive index range to the graph.
 */
package cc.moov.swimming.ui.report;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.ui.report.HighlightShowInfoHelper;
import cc.moov.sharedlib.ui.report.MetricListView;

import java.util.List;

public class HighlightContinuousSwimCell extends RelativeLayout {
    @BindView(R.id.title) TextView mTitle;
    @BindView(R.id.graph) HighlightContinuousSwimGraph mGraph;
    @BindView(R.id.distance) TextView mDistance;
    @BindView(R.id.unit) TextView mUnit;
    @BindView(R.id.metric_list_view) MetricListView mMetricListView;
    @BindView(R.id.info) TextView mInfo;
    @BindView(R.id.info_button) View mInfoButton;
    @BindView(R.id.btn_dismiss_info) View mDismissInfoButton;
    /**
     * Groups both content views for the info helper; the metric list is also bound on its own.
     */
    @BindViews(value = {R.id.data_container, R.id.metric_list_view})
    List<View> mContents;

    public HighlightContinuousSwimCell(Context context) {
        super(context);
        // Without attributes, the title and info text are left as the layout sets them, and the
        // helper receives a null info key.
        init(context, null);
    }

    public HighlightContinuousSwimCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public HighlightContinuousSwimCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs){
        // Inflating with this cell as the root attaches the layout and returns the cell, so
        // binding looks up the ids inside it.
        ButterKnife.bind(this,
                LayoutInflater.from(getContext()).inflate(R.layout.view_swimming_report_highlight_continuous_swim_cell, this ));

        String infoKey = null;
        if (attrs!=null) {
            TypedArray attrArray = getContext().obtainStyledAttributes(attrs, R.styleable.ReportHighlightCell);
            // 14, 3 and 2 are positions within the ReportHighlightCell styleable array, feeding
            // setTitle, setInfoText and the info key in turn.
            setTitle(attrArray.getString(14));
            setInfoText(attrArray.getString(3));
            infoKey = attrArray.getString(2);
            // Recycled only after all three reads, since the TypedArray cannot be used after
            // recycle.
            attrArray.recycle();
        }

        HighlightShowInfoHelper.setup(infoKey, mInfoButton, mInfo, mDismissInfoButton, mContents);
    }

    public void setDistance(float distance, boolean isMeters){
        // Rounds to whole units; for example, 1249.6 gives "1250".
        mDistance.setText(String.format("%.0f",distance));
        mUnit.setText(isMeters ?
                Localized.get(R.string.unit_distance_meters_short):
                Localized.get(R.string.unit_distance_yards_short));
    }

    public void setTitle(CharSequence text){
        mTitle.setText(text);
    }

    public void setInfoText(CharSequence text){
        mInfo.setText(text);
    }

    public MetricListView getMetricListView(){
        return mMetricListView;
    }

    /**
     * startIndex and endIndex are both inclusive, as the graph loops through endIndex.
     */
    public void setData(SwimmingReportDataBuilder.LapResult[] lapResults, int startIndex, int endIndex ){
        mGraph.setData(lapResults, startIndex, endIndex);
    }
}
