/*
 * Binds PacePageFragment's four annotated view fields to views found by id in the inflated layout,
 * each checked for its expected type. unbind clears them and the fragment reference, and throws if
 * called a second time.
 */
package cc.moov.running.ui.livescreen;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class PacePageFragment_ViewBinding implements Unbinder {
    private PacePageFragment target;

    public PacePageFragment_ViewBinding(PacePageFragment target, View source) {
        this.target = target;

        target.mPaceGaugeView = Utils.findRequiredViewAsType(source, R.id.paceGaugeView, "field 'mPaceGaugeView'", PaceGaugeView.class);
        target.mPaceMetricTextView = Utils.findRequiredViewAsType(source, R.id.paceMetricTextView, "field 'mPaceMetricTextView'", TextView.class);
        // Must be a FreeRunPerMinuteBarGraph, the type the pace state passes to its bar graph
        // state.
        target.mPaceRealTimeBarGraph = Utils.findRequiredViewAsType(source, R.id.paceRealTimeBarGraph, "field 'mPaceRealTimeBarGraph'", FreeRunPerMinuteBarGraph.class);
        target.mPaceLabelTextView = Utils.findRequiredViewAsType(source, R.id.paceLabelTextView, "field 'mPaceLabelTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        PacePageFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Leaves the fragment with no references to the views of the layout.
        target.mPaceGaugeView = null;
        target.mPaceMetricTextView = null;
        target.mPaceRealTimeBarGraph = null;
        target.mPaceLabelTextView = null;
    }
}
