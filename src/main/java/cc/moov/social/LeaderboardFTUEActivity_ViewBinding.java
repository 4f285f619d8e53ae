/*
 * Connects LeaderboardFTUEActivity's annotated fields to views found by id and sends overlay taps
 * to its onClick, and unbind undoes both. The constructor looks up every view under one root and
 * stores each in the target's fields. It also keeps the overlay in view2131231392 so its listener
 * can be detached later. unbind clears the fields and the listener, then the base class bindings.
 */
package cc.moov.social;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity_ViewBinding;

public class LeaderboardFTUEActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LeaderboardFTUEActivity target;

  private View view2131231392;

  public LeaderboardFTUEActivity_ViewBinding(LeaderboardFTUEActivity target) {
    // The single-argument form uses the activity window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  public LeaderboardFTUEActivity_ViewBinding(final LeaderboardFTUEActivity target, View source) {
    // Base class bindings are set up first here and torn down last in unbind.
    super(target, source);

    this.target = target;

    View view;
    // Each lookup fails with the quoted description if the id is absent from the layout, and the
    // typed variant also checks the view's class.
    target.mPage1 = Utils.findRequiredView(source, R.id.page1, "field 'mPage1'");
    target.mPage1Container = Utils.findRequiredViewAsType(source, R.id.page1_container, "field 'mPage1Container'", LinearLayout.class);
    target.mPage1Text = Utils.findRequiredViewAsType(source, R.id.page1_text, "field 'mPage1Text'", TextView.class);
    target.mPage1Entry = Utils.findRequiredViewAsType(source, R.id.page1_entry, "field 'mPage1Entry'", LeaderboardEntryView.class);
    target.mPage2 = Utils.findRequiredView(source, R.id.page2, "field 'mPage2'");
    target.mPage2Text = Utils.findRequiredViewAsType(source, R.id.page2_text, "field 'mPage2Text'", TextView.class);
    target.mPage3 = Utils.findRequiredView(source, R.id.page3, "field 'mPage3'");
    target.mPage3Container = Utils.findRequiredViewAsType(source, R.id.page3_container, "field 'mPage3Container'", LinearLayout.class);
    target.mPage3Text = Utils.findRequiredViewAsType(source, R.id.page3_text, "field 'mPage3Text'", TextView.class);
    target.mPage3TabLayout = Utils.findRequiredViewAsType(source, R.id.page3_tab_layout, "field 'mPage3TabLayout'", TabLayout.class);
    target.mPage4 = Utils.findRequiredView(source, R.id.page4, "field 'mPage4'");
    target.mPage4Container = Utils.findRequiredViewAsType(source, R.id.page4_container, "field 'mPage4Container'", LinearLayout.class);
    target.mPage4Text = Utils.findRequiredViewAsType(source, R.id.page4_text, "field 'mPage4Text'", TextView.class);
    target.mPage4TabLayout = Utils.findRequiredViewAsType(source, R.id.page4_tab_layout, "field 'mPage4TabLayout'", TabLayout.class);
    view = Utils.findRequiredView(source, R.id.overlay, "method 'onClick'");
    view2131231392 = view;
    // The debouncing listener ignores further taps until the main thread has handled the first, so
    // near-simultaneous taps advance mStep only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    LeaderboardFTUEActivity target = this.target;
    // A null target marks the bindings as already cleared, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPage1 = null;
    target.mPage1Container = null;
    target.mPage1Text = null;
    target.mPage1Entry = null;
    target.mPage2 = null;
    target.mPage2Text = null;
    target.mPage3 = null;
    target.mPage3Container = null;
    target.mPage3Text = null;
    target.mPage3TabLayout = null;
    target.mPage4 = null;
    target.mPage4Container = null;
    target.mPage4Text = null;
    target.mPage4TabLayout = null;

    // Detaching the listener drops the overlay's reference back to the activity.
    view2131231392.setOnClickListener(null);
    view2131231392 = null;

    super.unbind();
  }
}
