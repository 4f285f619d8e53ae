/*
 * Assigns HistoryPageLevelBlockView's three child view fields by id and clears them on unbind. The
 * one-argument constructor searches within the view itself, because its children were inflated
 * into it.
 */
package cc.moov.running.ui.livescreen;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;
import cc.moov.sharedlib.ui.LevelBlockView;

public class HistoryPageLevelBlockView_ViewBinding implements Unbinder {
  private HistoryPageLevelBlockView target;

  public HistoryPageLevelBlockView_ViewBinding(HistoryPageLevelBlockView target) {
    this(target, target);
  }

  public HistoryPageLevelBlockView_ViewBinding(HistoryPageLevelBlockView target, View source) {
    this.target = target;

    target.mLevelBlockView = Utils.findRequiredViewAsType(source, R.id.history_inner_level_block, "field 'mLevelBlockView'", LevelBlockView.class);
    target.mPercentage = Utils.findRequiredViewAsType(source, R.id.history_percentage, "field 'mPercentage'", TextView.class);
    target.mPercentSign = Utils.findRequiredViewAsType(source, R.id.history_percent_sign, "field 'mPercentSign'", TextView.class);
  }

  @Override
  public void unbind() {
    HistoryPageLevelBlockView target = this.target;
    // Calling unbind twice throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.mLevelBlockView = null;
    target.mPercentage = null;
    target.mPercentSign = null;
  }
}
