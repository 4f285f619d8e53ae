/*
 * Looks up the detail list and the graph pager by id in the inflated fragment layout and assigns
 * them to DetailPageFragment's fields; unbind clears both and throws if called a second time.
 */
package cc.moov.sharedlib.ui.report;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class DetailPageFragment_ViewBinding implements Unbinder {
  private DetailPageFragment target;

  @UiThread
  public DetailPageFragment_ViewBinding(DetailPageFragment target, View source) {
    this.target = target;

    target.mDetailList = Utils.findRequiredViewAsType(source, R.id.detail_list, "field 'mDetailList'", LinearLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    DetailPageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDetailList = null;
    target.mViewPager = null;
  }
}
