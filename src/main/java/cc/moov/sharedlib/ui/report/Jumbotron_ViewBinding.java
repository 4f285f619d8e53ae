/*
 * Fills Jumbotron's child view fields by id and clears them again, acting as a ButterKnife
 * Unbinder. The constructor looks up each view and casts it to its field type. unbind nulls those
 * fields and may run only once.
 */
package cc.moov.sharedlib.ui.report;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class Jumbotron_ViewBinding implements Unbinder {
  private Jumbotron target;

  /**
   * Uses the Jumbotron itself as the view tree to search.
   */
  public Jumbotron_ViewBinding(Jumbotron target) {
    this(target, target);
  }

  public Jumbotron_ViewBinding(Jumbotron target, View source) {
    this.target = target;

    // Each lookup is required: a missing id, or a view of another type, raises an error naming the
    // field. The ids here must therefore match the inflated layout.
    target.mBackground = Utils.findRequiredViewAsType(source, R.id.background, "field 'mBackground'", ImageView.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleView'", TextView.class);
    target.mContentView = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContentView'", TextView.class);
    target.cameraButton = Utils.findRequiredViewAsType(source, R.id.camera_button, "field 'cameraButton'", ImageButton.class);
    target.mMetricListView = Utils.findRequiredViewAsType(source, R.id.metric_list_view, "field 'mMetricListView'", ReportMetricListView.class);
    target.mDateTextView = Utils.findRequiredViewAsType(source, R.id.date_textview, "field 'mDateTextView'", TextView.class);
    target.mLogoOverlay = Utils.findRequiredViewAsType(source, R.id.logo_overlay, "field 'mLogoOverlay'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    Jumbotron target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackground = null;
    target.mTitleView = null;
    target.mContentView = null;
    target.cameraButton = null;
    target.mMetricListView = null;
    target.mDateTextView = null;
    target.mLogoOverlay = null;
  }
}
