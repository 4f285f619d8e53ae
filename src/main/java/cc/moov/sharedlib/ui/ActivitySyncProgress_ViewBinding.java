/*
 * Finds the progress bar and divider line inside the inflated overlay and assigns them to an
 * ActivitySyncProgress, then sets them to null on unbind. A second unbind throws because the
 * target has already been cleared.
 */
package cc.moov.sharedlib.ui;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class ActivitySyncProgress_ViewBinding implements Unbinder {
  private ActivitySyncProgress target;

  public ActivitySyncProgress_ViewBinding(ActivitySyncProgress target, View source) {
    this.target = target;

    target.mSyncProgressBar = Utils.findRequiredViewAsType(source, R.id.sync_progress_bar, "field 'mSyncProgressBar'", ProgressBar.class);
    // line1 is bound as a plain View, since the code only changes its visibility.
    target.line1 = Utils.findRequiredView(source, R.id.line1, "field 'line1'");
  }

  @Override
  public void unbind() {
    ActivitySyncProgress target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSyncProgressBar = null;
    target.line1 = null;
  }
}
