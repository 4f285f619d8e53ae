/*
 * Connects the map page's slope text, lock button and slope container from an inflated view tree
 * to the fragment's fields and sends lock-button clicks to onLockButtonClicked; unbind clears all
 * of them.
 */
package cc.moov.cycling.ui.livescreen;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class MapPageFragment_ViewBinding implements Unbinder {
  private MapPageFragment target;

  private View lockButtonView;

  /**
   * Each lookup fails with an exception if the view is missing from the layout, naming the field
   * it was meant for.
   */
  public MapPageFragment_ViewBinding(final MapPageFragment target, View source) {
    this.target = target;

    target.mSlope = Utils.findRequiredViewAsType(source, R.id.slope, "field 'mSlope'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.lock_button, "field 'mLockButton' and method 'onLockButtonClicked'");
    target.mLockButton = Utils.castView(view, R.id.lock_button, "field 'mLockButton'", ImageView.class);
    // Kept so that unbind can remove the click listener from the same view.
    lockButtonView = view;
    // The debouncing listener ignores rapid repeat clicks, so one tap toggles the lock only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLockButtonClicked(clicked);
      }
    });
    target.mSlopeContainer = Utils.findRequiredView(source, R.id.slope_container, "field 'mSlopeContainer'");
  }

  @Override
  public void unbind() {
    MapPageFragment target = this.target;
    // Unbinding a second time throws, since the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSlope = null;
    target.mLockButton = null;
    target.mSlopeContainer = null;

    lockButtonView.setOnClickListener(null);
    lockButtonView = null;
  }
}
