/*
 * Binds a FlatListView.OptionView to its inflated row layout: the text, icon, option line, detail
 * view and detail container go into the target's fields. Clicks on the option line call
 * onViewClicked through a debouncing listener. unbind nulls all five fields and removes the
 * listener, and throws IllegalStateException if the bindings were already cleared.
 */
package cc.moov.main.programoverview.workoutconfiguration;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class FlatListView$OptionView_ViewBinding implements Unbinder {
  private FlatListView.OptionView target;

  private View view2131231391;

  public FlatListView$OptionView_ViewBinding(FlatListView.OptionView target) {
    this(target, target);
  }

  public FlatListView$OptionView_ViewBinding(final FlatListView.OptionView target, View source) {
    this.target = target;

    View view;
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.text, "field 'mTextView'", TextView.class);
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mIcon'", TextView.class);
    // The option line is both a bound field and the click source, so it is looked up once and then
    // cast, instead of being fetched twice.
    view = Utils.findRequiredView(source, R.id.option_line, "field 'mOptionLine' and method 'onViewClicked'");
    target.mOptionLine = Utils.castView(view, R.id.option_line, "field 'mOptionLine'", RelativeLayout.class);
    // Held so unbind can remove the listener from the same view it was set on.
    view2131231391 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mDetailView = Utils.findRequiredViewAsType(source, R.id.detail_view, "field 'mDetailView'", LinearLayout.class);
    target.mDetailViewContainer = Utils.findRequiredViewAsType(source, R.id.detail_view_container, "field 'mDetailViewContainer'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    FlatListView.OptionView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextView = null;
    target.mIcon = null;
    target.mOptionLine = null;
    target.mDetailView = null;
    target.mDetailViewContainer = null;

    view2131231391.setOnClickListener(null);
    view2131231391 = null;
  }
}
