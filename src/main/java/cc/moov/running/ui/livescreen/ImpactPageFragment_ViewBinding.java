/*
 * Binds ImpactPageFragment's ring gauge, impact text and per-minute bar graph fields to views in
 * the given layout, and releases them on unbind. A missing view or a view of the wrong type makes
 * the lookup throw.
 */
package cc.moov.running.ui.livescreen;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class ImpactPageFragment_ViewBinding implements Unbinder {
  private ImpactPageFragment target;

  public ImpactPageFragment_ViewBinding(ImpactPageFragment target, View source) {
    this.target = target;

    target.mRingView = Utils.findRequiredViewAsType(source, R.id.ringView, "field 'mRingView'", RingView.class);
    target.mImpactMetricTextView = Utils.findRequiredViewAsType(source, R.id.impactMetricTextView, "field 'mImpactMetricTextView'", TextView.class);
    target.mImpactRealTimeBarGraph = Utils.findRequiredViewAsType(source, R.id.impactRealTimeBarGraph, "field 'mImpactRealTimeBarGraph'", FreeRunPerMinuteBarGraph.class);
  }

  @Override
  public void unbind() {
    ImpactPageFragment target = this.target;
    // Rejects a repeated unbind, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.mRingView = null;
    target.mImpactMetricTextView = null;
    target.mImpactRealTimeBarGraph = null;
  }
}
