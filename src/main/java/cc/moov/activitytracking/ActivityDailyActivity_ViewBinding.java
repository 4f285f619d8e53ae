/*
 * Binds four views of ActivityDailyActivity by id from a root view, throwing if one is missing or
 * of the wrong type, and clears them again on unbind. The one-argument constructor uses the
 * window's decor view as that root. unbind works only once and throws on a second call; it nulls
 * this class's fields before handing on to the base class.
 */
package cc.moov.activitytracking;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity_ViewBinding;
import cc.moov.sharedlib.ui.RecyclerTabLayoutWithoutScroll;

import cc.moov.sharedlib.ui.AspectRatioFrameLayout;

public class ActivityDailyActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ActivityDailyActivity target;

  public ActivityDailyActivity_ViewBinding(ActivityDailyActivity target) {
    // The decor view is the window's top view, so ids from the whole content layout are found.
    this(target, target.getWindow().getDecorView());
  }

  public ActivityDailyActivity_ViewBinding(ActivityDailyActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws with this field description when the id is absent or the view is not of the given
    // class.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", RecyclerTabLayoutWithoutScroll.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
    target.mAspectRatioFrameLayout = Utils.findRequiredViewAsType(source, R.id.aspect_ratio_frame_layout, "field 'mAspectRatioFrameLayout'", AspectRatioFrameLayout.class);
    target.mGraphPager = Utils.findRequiredViewAsType(source, R.id.graph_pager, "field 'mGraphPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    ActivityDailyActivity target = this.target;
    // A second unbind fails here, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
    target.mAspectRatioFrameLayout = null;
    target.mGraphPager = null;

    // The base binding clears its own fields after this class's four.
    super.unbind();
  }
}
