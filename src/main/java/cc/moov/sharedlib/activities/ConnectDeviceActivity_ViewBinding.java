/*
 * Fills the device list and start button fields of the activity from a root view and forwards
 * start clicks to it, until unbind clears both.
 */
package cc.moov.sharedlib.activities;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.moov.one.R;

/**
 * Binds the device list and the start button on top of the base bindings; a click on start calls
 * startButtonClicked.
 */
public class ConnectDeviceActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ConnectDeviceActivity target;

  private View viewBtnStart;

  public ConnectDeviceActivity_ViewBinding(ConnectDeviceActivity target) {
    // Searches the whole window, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ConnectDeviceActivity_ViewBinding(final ConnectDeviceActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.device_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // Fetched as a View first, so the same object gets the field and the listener.
    view = Utils.findRequiredView(source, R.id.btn_start, "field 'mBtnStart' and method 'startButtonClicked'");
    target.mBtnStart = Utils.castView(view, R.id.btn_start, "field 'mBtnStart'", Button.class);
    viewBtnStart = view;
    // Debounced, so a quick double tap starts once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.startButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ConnectDeviceActivity target = this.target;
    // unbind works once. A second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled first, so a second unbind hits the check and throws.
    this.target = null;

    target.mRecyclerView = null;
    target.mBtnStart = null;

    // Detaching the listener drops the start view's reference to the activity.
    viewBtnStart.setOnClickListener(null);
    viewBtnStart = null;

    // The base bindings go last, mirroring the constructor.
    super.unbind();
  }
}
