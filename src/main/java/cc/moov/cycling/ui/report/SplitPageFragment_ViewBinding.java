/*
 * Binds the split page's views into the fragment's fields and connects three buttons to its click
 * handlers. hide_split_button is both a field and a click target, while lock_button and
 * show_split_button are only click targets. The clickable views are kept here so that unbind can
 * detach their listeners after nulling the fragment's fields.
 */
package cc.moov.cycling.ui.report;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.moov.one.R;
import cc.moov.sharedlib.ui.report.SplitTableView;

public class SplitPageFragment_ViewBinding implements Unbinder {
  private SplitPageFragment target;

  private View hideSplitButtonView;
  private View lockButtonView;
  private View showSplitButtonView;

  /**
   * Only this two-argument form exists, so the caller must pass the inflated root to search.
   */
  public SplitPageFragment_ViewBinding(final SplitPageFragment target, View source) {
    this.target = target;

    View view;
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", RelativeLayout.class);
    target.mSplitsListPage = Utils.findRequiredViewAsType(source, R.id.splits_list_page, "field 'mSplitsListPage'", RelativeLayout.class);
    target.mSplitTableView = Utils.findRequiredViewAsType(source, R.id.bar_table, "field 'mSplitTableView'", SplitTableView.class);
    view = Utils.findRequiredView(source, R.id.hide_split_button, "field 'mHideSplitButton' and method 'onHideSplitButtonClicked'");
    target.mHideSplitButton = view;
    hideSplitButtonView = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks before forwarding one to the
    // fragment handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onHideSplitButtonClicked();
      }
    });
    target.mLegend = Utils.findRequiredViewAsType(source, R.id.legend, "field 'mLegend'", RelativeLayout.class);
    target.mToaster = Utils.findRequiredViewAsType(source, R.id.toaster, "field 'mToaster'", SplitTableView.class);
    target.mToasterContainer = Utils.findRequiredViewAsType(source, R.id.toaster_container, "field 'mToasterContainer'", RelativeLayout.class);
    target.mLegendLowSpeed = Utils.findRequiredViewAsType(source, R.id.legend_low_speed, "field 'mLegendLowSpeed'", TextView.class);
    target.mLegendHighSpeed = Utils.findRequiredViewAsType(source, R.id.legend_high_speed, "field 'mLegendHighSpeed'", TextView.class);
    // The lock and show buttons have no fragment fields. This binding holds the only references it
    // needs to clear their listeners later.
    view = Utils.findRequiredView(source, R.id.lock_button, "method 'onLockButtonClicked'");
    lockButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLockButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.show_split_button, "method 'onShowSplitButtonClicked'");
    showSplitButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onShowSplitButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SplitPageFragment target = this.target;
    // Clearing target first makes a repeated unbind fail here, before any view is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainer = null;
    target.mSplitsListPage = null;
    target.mSplitTableView = null;
    target.mHideSplitButton = null;
    target.mLegend = null;
    target.mToaster = null;
    target.mToasterContainer = null;
    target.mLegendLowSpeed = null;
    target.mLegendHighSpeed = null;

    // The anonymous listeners capture the fragment, so removing them stops these views from
    // keeping it reachable after unbind.
    hideSplitButtonView.setOnClickListener(null);
    hideSplitButtonView = null;
    lockButtonView.setOnClickListener(null);
    lockButtonView = null;
    showSplitButtonView.setOnClickListener(null);
    showSplitButtonView = null;
  }
}
