/*
 * Connects a TimerPageFragment to the four views it reads, looking each one up by id in the
 * inflated layout and casting it to the field's type. unbind later sets those fields back to null,
 * so the fragment no longer holds the views.
 */
package cc.moov.running.ui.livescreen;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class TimerPageFragment_ViewBinding implements Unbinder {
  private TimerPageFragment target;

  public TimerPageFragment_ViewBinding(TimerPageFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the quoted field, if the id is absent or the view is
    // of another type.
    target.mTimerTrack = Utils.findRequiredViewAsType(source, R.id.track, "field 'mTimerTrack'", TimerTrack.class);
    target.mTimeRemainingText = Utils.findRequiredViewAsType(source, R.id.time_remaining_text, "field 'mTimeRemainingText'", TextView.class);
    target.mTimeRemaining = Utils.findRequiredViewAsType(source, R.id.time_remaining, "field 'mTimeRemaining'", TextView.class);
    target.mUnitText = Utils.findRequiredViewAsType(source, R.id.unit_text, "field 'mUnitText'", TextView.class);
  }

  @Override
  public void unbind() {
    TimerPageFragment target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTimerTrack = null;
    target.mTimeRemainingText = null;
    target.mTimeRemaining = null;
    target.mUnitText = null;
  }
}
