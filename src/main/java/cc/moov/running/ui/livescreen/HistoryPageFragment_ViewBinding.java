/*
 * Connects HistoryPageFragment's view fields to the views with matching ids in an inflated layout,
 * and clears them again on unbind. The constructor fills all five fields. findRequiredViewAsType
 * throws an exception naming the field if a view is missing or has the wrong type.
 */
package cc.moov.running.ui.livescreen;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class HistoryPageFragment_ViewBinding implements Unbinder {
  private HistoryPageFragment target;

  public HistoryPageFragment_ViewBinding(HistoryPageFragment target, View source) {
    this.target = target;

    target.mHistoryLevels = Utils.findRequiredViewAsType(source, R.id.history_levels, "field 'mHistoryLevels'", LinearLayout.class);
    target.mNoIntervalView = Utils.findRequiredViewAsType(source, R.id.no_interval_indicator, "field 'mNoIntervalView'", TextView.class);
    target.mLevelLabel = Utils.findRequiredViewAsType(source, R.id.level_label, "field 'mLevelLabel'", TextView.class);
    target.mNumberLabel = Utils.findRequiredViewAsType(source, R.id.current_level, "field 'mNumberLabel'", TextView.class);
    target.mCoachTextLabel = Utils.findRequiredViewAsType(source, R.id.coach_text, "field 'mCoachTextLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    HistoryPageFragment target = this.target;
    // A second unbind is rejected, since the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.mHistoryLevels = null;
    target.mNoIntervalView = null;
    target.mLevelLabel = null;
    target.mNumberLabel = null;
    target.mCoachTextLabel = null;
  }
}
