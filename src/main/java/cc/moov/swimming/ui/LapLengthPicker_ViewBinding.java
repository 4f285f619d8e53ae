/*
 * Binds the picker's three view fields by id from a source view, requiring each to be present with
 * the expected type. unbind nulls the fields and the stored target, so a second unbind throws
 * IllegalStateException.
 */
package cc.moov.swimming.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.main.programoverview.SegmentedControl;
import cc.moov.one.R;

public class LapLengthPicker_ViewBinding implements Unbinder {
  private LapLengthPicker target;

  public LapLengthPicker_ViewBinding(LapLengthPicker target) {
    // Uses the picker itself as the view to search, since its layout is inflated into it.
    this(target, target);
  }

  public LapLengthPicker_ViewBinding(LapLengthPicker target, View source) {
    this.target = target;

    target.mYardOrMeterButton = Utils.findRequiredViewAsType(source, R.id.yard_or_meter_button, "field 'mYardOrMeterButton'", SegmentedControl.class);
    target.mLapLengthLabel = Utils.findRequiredViewAsType(source, R.id.lap_length_label, "field 'mLapLengthLabel'", TextView.class);
    target.mScrollingArea = Utils.findRequiredViewAsType(source, R.id.scrolling_area, "field 'mScrollingArea'", LapLengthPicker.LapLengthScrollingRegion.class);
  }

  @Override
  public void unbind() {
    LapLengthPicker target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mYardOrMeterButton = null;
    target.mLapLengthLabel = null;
    target.mScrollingArea = null;
  }
}
