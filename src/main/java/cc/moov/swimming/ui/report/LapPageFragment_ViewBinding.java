/*
 * Binds a LapPageFragment's lap row container and average line view from its inflated layout,
 * throwing if either id is missing; unbind nulls both fields.
 */
package cc.moov.swimming.ui.report;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class LapPageFragment_ViewBinding implements Unbinder {
  private LapPageFragment target;

  public LapPageFragment_ViewBinding(LapPageFragment target, View source) {
    this.target = target;

    target.mLapResultContainer = Utils.findRequiredViewAsType(source, R.id.lap_result_container, "field 'mLapResultContainer'", LinearLayout.class);
    target.mAverageLineView = Utils.findRequiredViewAsType(source, R.id.average_line, "field 'mAverageLineView'", LapAverageLineView.class);
  }

  @Override
  public void unbind() {
    LapPageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind throw.
    this.target = null;

    target.mLapResultContainer = null;
    target.mAverageLineView = null;
  }
}
