/*
 * Binds MapPermissionFragment's views. The constructor looks up the image and the settings button
 * in the inflated layout and routes button clicks to onGotoSettings; unbind reverses both.
 */
package cc.moov.sharedlib.map;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class MapPermissionFragment_ViewBinding implements Unbinder {
  private MapPermissionFragment target;

  private View view2131230859;

  public MapPermissionFragment_ViewBinding(final MapPermissionFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, with the quoted text naming
    // the member.
    target.mPermissionImage = Utils.findRequiredView(source, R.id.permission_image, "field 'mPermissionImage'");
    view = Utils.findRequiredView(source, R.id.btn_go_to_settings, "method 'onGotoSettings'");
    view2131230859 = view;
    // The debouncing listener drops clicks that arrive in quick succession, so onGotoSettings is
    // not run twice for one tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onGotoSettings();
      }
    });
  }

  @Override
  public void unbind() {
    MapPermissionFragment target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPermissionImage = null;

    view2131230859.setOnClickListener(null);
    view2131230859 = null;
  }
}
