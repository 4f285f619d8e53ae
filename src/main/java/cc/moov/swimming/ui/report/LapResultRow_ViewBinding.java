/*
 * Fills the four text fields of a LapResultRow by looking each one up by id in the given view,
 * throwing if any is missing; unbind nulls them all and throws on a second call.
 */
package cc.moov.swimming.ui.report;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class LapResultRow_ViewBinding implements Unbinder {
  private LapResultRow target;

  public LapResultRow_ViewBinding(LapResultRow target) {
    // For a row, the row itself is the search root, since its layout is inflated into it.
    this(target, target);
  }

  public LapResultRow_ViewBinding(LapResultRow target, View source) {
    this.target = target;

    target.mLap = Utils.findRequiredViewAsType(source, R.id.lap, "field 'mLap'", TextView.class);
    target.mTurnTime = Utils.findRequiredViewAsType(source, R.id.turn_time, "field 'mTurnTime'", TextView.class);
    target.mSwimTime = Utils.findRequiredViewAsType(source, R.id.swim_time, "field 'mSwimTime'", TextView.class);
    target.mStroke = Utils.findRequiredViewAsType(source, R.id.stroke, "field 'mStroke'", TextView.class);
  }

  @Override
  public void unbind() {
    LapResultRow target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLap = null;
    target.mTurnTime = null;
    target.mSwimTime = null;
    target.mStroke = null;
  }
}
