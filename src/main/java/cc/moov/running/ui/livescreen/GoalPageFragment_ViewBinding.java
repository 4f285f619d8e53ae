/*
 * Fills GoalPageFragment's level block, goal labels, goal values and interval count label from the
 * inflated goal page layout, and nulls them on unbind. A missing view, or one of the wrong type,
 * makes the lookup throw, so the layout must keep all eight ids with these view types.
 */
package cc.moov.running.ui.livescreen;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;
import cc.moov.sharedlib.ui.LevelBlockView;

public class GoalPageFragment_ViewBinding implements Unbinder {
  private GoalPageFragment target;

  /**
   * source is the root view inflated in onCreateView; views are searched only beneath it.
   */
  public GoalPageFragment_ViewBinding(GoalPageFragment target, View source) {
    this.target = target;

    target.mLevelBlock = Utils.findRequiredViewAsType(source, R.id.level_block, "field 'mLevelBlock'", LevelBlockView.class);
    target.mLabel1 = Utils.findRequiredViewAsType(source, R.id.goal_label1, "field 'mLabel1'", TextView.class);
    target.mItem1 = Utils.findRequiredViewAsType(source, R.id.goal_item1, "field 'mItem1'", TextView.class);
    target.mLabel2 = Utils.findRequiredViewAsType(source, R.id.goal_label2, "field 'mLabel2'", TextView.class);
    target.mItem2 = Utils.findRequiredViewAsType(source, R.id.goal_item2, "field 'mItem2'", TextView.class);
    target.mLabel3 = Utils.findRequiredViewAsType(source, R.id.goal_label3, "field 'mLabel3'", TextView.class);
    target.mItem3 = Utils.findRequiredViewAsType(source, R.id.goal_item3, "field 'mItem3'", TextView.class);
    target.mIntervalCountLabel = Utils.findRequiredViewAsType(source, R.id.interval_count, "field 'mIntervalCountLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    GoalPageFragment target = this.target;
    // Unbinding twice throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLevelBlock = null;
    target.mLabel1 = null;
    target.mItem1 = null;
    target.mLabel2 = null;
    target.mItem2 = null;
    target.mLabel3 = null;
    target.mItem3 = null;
    target.mIntervalCountLabel = null;
  }
}
