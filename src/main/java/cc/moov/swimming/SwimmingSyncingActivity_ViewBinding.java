/*
 * Connects the activity's view fields to layout views by ID and routes clicks on the stop button
 * to stopSyncingClicked. The constructor fills the fields and installs the click listener; unbind
 * reverses both and allows only one call.
 */
package cc.moov.swimming;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity_ViewBinding;
import cc.moov.swimming.ui.PhoneAndMoovIndicator;

public class SwimmingSyncingActivity_ViewBinding extends BaseActivity_ViewBinding
{
  private SwimmingSyncingActivity target;
  private View buttonView;

  public SwimmingSyncingActivity_ViewBinding(SwimmingSyncingActivity target) {
    // Binds against the window's decor view, so setContentView must run first.
    this(target, target.getWindow().getDecorView());
  }

  public SwimmingSyncingActivity_ViewBinding(final SwimmingSyncingActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mTopContainer = Utils.findRequiredViewAsType(source, R.id.top_container, "field 'mTopContainer'", FrameLayout.class);
    target.mPhoneAndMoovIndicator = Utils.findRequiredViewAsType(source, R.id.phone_and_moov_indicator, "field 'mPhoneAndMoovIndicator'", PhoneAndMoovIndicator.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", TextView.class);
    View view;
    // Looked up separately from the cast so the raw view can be kept for detaching the listener in
    // unbind.
    view = Utils.findRequiredView(source, R.id.button, "field 'mButton' and method 'stopSyncingClicked'");
    target.mButton = Utils.castView(view, R.id.button, "field 'mButton'", Button.class);
    buttonView = view;
    // Debouncing drops rapid repeat taps, so one tap opens at most one end-sync dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.stopSyncingClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SwimmingSyncingActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.mTopContainer = null;
    target.mPhoneAndMoovIndicator = null;
    target.mTitle = null;
    target.mContent = null;
    target.mButton = null;

    // Detaching the listener stops later clicks from reaching the released activity.
    buttonView.setOnClickListener(null);
    buttonView = null;

    super.unbind();
  }
}
