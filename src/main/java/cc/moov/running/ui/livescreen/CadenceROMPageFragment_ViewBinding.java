/*
 * Looks up the four views of CadenceROMPageFragment (two text views, the gauge and the bar graph)
 * by id and type, and assigns them to its fields. unbind sets the same fields back to null.
 * findRequiredViewAsType throws when a view is missing or of the wrong type.
 */
package cc.moov.running.ui.livescreen;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class CadenceROMPageFragment_ViewBinding implements Unbinder {
  private CadenceROMPageFragment target;

  public CadenceROMPageFragment_ViewBinding(CadenceROMPageFragment target, View source) {
    this.target = target;

    target.mCadenceMetricTextView = Utils.findRequiredViewAsType(source, R.id.cadenceMetricTextView, "field 'mCadenceMetricTextView'", TextView.class);
    target.mCadenceRealTimeGraph = Utils.findRequiredViewAsType(source, R.id.cadenceRealTimeGraph, "field 'mCadenceRealTimeGraph'", FreeRunPerMinuteBarGraph.class);
    target.mCadenceROMGaugeView = Utils.findRequiredViewAsType(source, R.id.cadenceROMGaugeView, "field 'mCadenceROMGaugeView'", CadenceROMGaugeView.class);
    target.mROMMetricTextView = Utils.findRequiredViewAsType(source, R.id.ROMMetricTextView, "field 'mROMMetricTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    CadenceROMPageFragment target = this.target;
    // After the first unbind, target is null, so any later call throws instead of clearing fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCadenceMetricTextView = null;
    target.mCadenceRealTimeGraph = null;
    target.mCadenceROMGaugeView = null;
    target.mROMMetricTextView = null;
  }
}
