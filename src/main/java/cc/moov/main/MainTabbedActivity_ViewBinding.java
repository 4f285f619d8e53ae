/*
 * ButterKnife view binding for MainTabbedActivity: construction looks up the tab layout and pager
 * in the given view (the window's decor view by default) and assigns them to the activity's
 * fields. It throws if either view is missing or has the wrong type. unbind clears them before
 * delegating to the base binding.
 */
package cc.moov.main;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.internal.Utils;

import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity_ViewBinding;

public class MainTabbedActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MainTabbedActivity target;

  public MainTabbedActivity_ViewBinding(MainTabbedActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainTabbedActivity_ViewBinding(MainTabbedActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    MainTabbedActivity target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled after the target reference is cleared, so the activity does not keep views
    // after unbinding.
    target.mTabLayout = null;
    target.mPager = null;

    super.unbind();
  }
}
