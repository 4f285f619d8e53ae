/*
 * Connects SplitPageFragment's annotated fields and click handlers to views under a given root
 * view. The constructor looks up each required view by resource id, casts it to the declared type
 * and assigns it to the fragment. For the three clickable views, it also attaches a debouncing
 * listener that calls the matching handler. unbind nulls the fragment's view fields, detaches
 * those listeners and clears the target; it may run once, and a second call throws
 * IllegalStateException.
 */
package cc.moov.running.ui.report;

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

  /**
   * Each of these three holds a view that received a click listener, so unbind can remove it.
   */
  private View view2131231159;

  private View view2131231310;

  private View view2131231555;

  public SplitPageFragment_ViewBinding(final SplitPageFragment target, View source) {
    this.target = target;

    View view;
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", RelativeLayout.class);
    target.mSplitsListPage = Utils.findRequiredViewAsType(source, R.id.splits_list_page, "field 'mSplitsListPage'", RelativeLayout.class);
    target.mSplitTableView = Utils.findRequiredViewAsType(source, R.id.bar_table, "field 'mSplitTableView'", SplitTableView.class);
    // hide_split_button is both a field and a click target, so one lookup feeds both.
    view = Utils.findRequiredView(source, R.id.hide_split_button, "field 'mHideSplitButton' and method 'onHideSplitButtonClicked'");
    target.mHideSplitButton = view;
    view2131231159 = view;
    // A debouncing listener filters rapid repeated clicks before the handler runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onHideSplitButtonClicked();
      }
    });
    target.mLegend = Utils.findRequiredViewAsType(source, R.id.legend, "field 'mLegend'", RelativeLayout.class);
    target.mToaster = Utils.findRequiredViewAsType(source, R.id.toaster, "field 'mToaster'", SplitTableView.class);
    target.mToasterContainer = Utils.findRequiredViewAsType(source, R.id.toaster_container, "field 'mToasterContainer'", RelativeLayout.class);
    target.mLegendLowSpeed = Utils.findRequiredViewAsType(source, R.id.legend_low_speed, "field 'mLegendLowSpeed'", TextView.class);
    target.mLegendHighSpeed = Utils.findRequiredViewAsType(source, R.id.legend_high_speed, "field 'mLegendHighSpeed'", TextView.class);
    // lock_button and show_split_button have no fields; they are looked up only to attach
    // listeners.
    view = Utils.findRequiredView(source, R.id.lock_button, "method 'onLockButtonClicked'");
    view2131231310 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLockButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.show_split_button, "method 'onShowSplitButtonClicked'");
    view2131231555 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowSplitButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SplitPageFragment target = this.target;
    // Clearing target first makes a repeated unbind fail here rather than touching a fragment
    // already released.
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

    view2131231159.setOnClickListener(null);
    view2131231159 = null;
    view2131231310.setOnClickListener(null);
    view2131231310 = null;
    view2131231555.setOnClickListener(null);
    view2131231555 = null;
  }
}
