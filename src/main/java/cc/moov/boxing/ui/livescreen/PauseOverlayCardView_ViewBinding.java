/*
 * Assigns each bound field of a PauseOverlayCardView to a view found by ID under a source view,
 * and clears those fields again on unbind. The constructors do all lookups at once, so every field
 * is set as soon as this object exists. The single fields and the three lists look up the same
 * IDs, so each list element is the same object as the matching single field. unbind reverses the
 * binding and can run only once.
 */
package cc.moov.boxing.ui.livescreen;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;
import cc.moov.sharedlib.ui.SelectableRoundedView;

public class PauseOverlayCardView_ViewBinding implements Unbinder {
  /**
   * Set from binding until unbind; null marks the bindings as cleared.
   */
  private PauseOverlayCardView target;

  /**
   * Uses the target itself as the root to search, so IDs resolve among the views the card inflated
   * into itself.
   */
  public PauseOverlayCardView_ViewBinding(PauseOverlayCardView target) {
    this(target, target);
  }

  public PauseOverlayCardView_ViewBinding(PauseOverlayCardView target, View source) {
    this.target = target;

    // findRequiredView and findRequiredViewAsType throw if an ID is absent or the view has the
    // wrong class, naming the field in the message. A layout missing any of these IDs therefore
    // fails here rather than later with a null.
    target.mTopRoundedCorner = Utils.findRequiredViewAsType(source, R.id.top_rounded_corner, "field 'mTopRoundedCorner'", SelectableRoundedView.class);
    target.mTopContainer = Utils.findRequiredView(source, R.id.top_container, "field 'mTopContainer'");
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mDifficulty = Utils.findRequiredViewAsType(source, R.id.difficulty, "field 'mDifficulty'", TextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", TextView.class);
    target.mTimeAlternative = Utils.findRequiredViewAsType(source, R.id.time_alternative, "field 'mTimeAlternative'", TextView.class);
    target.mCenterMetricContainer = Utils.findRequiredView(source, R.id.center_metric_container, "field 'mCenterMetricContainer'");
    target.mCenterMetric = Utils.findRequiredViewAsType(source, R.id.center_metric, "field 'mCenterMetric'", TextView.class);
    target.mCenterMetricDescription = Utils.findRequiredViewAsType(source, R.id.center_metric_description, "field 'mCenterMetricDescription'", TextView.class);
    target.mCenterMetricAnimation = Utils.findRequiredViewAsType(source, R.id.center_metric_animation, "field 'mCenterMetricAnimation'", TextView.class);
    target.mCenterMetricDescriptionAnimation = Utils.findRequiredViewAsType(source, R.id.center_metric_description_animation, "field 'mCenterMetricDescriptionAnimation'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", PauseOverlayCardProgressBar.class);
    target.mBottomContainer = Utils.findRequiredView(source, R.id.bottom_container, "field 'mBottomContainer'");
    target.mLeftButton = Utils.findRequiredViewAsType(source, R.id.left_button, "field 'mLeftButton'", TextView.class);
    target.mCenterButton = Utils.findRequiredViewAsType(source, R.id.center_button, "field 'mCenterButton'", TextView.class);
    target.mRightButton = Utils.findRequiredViewAsType(source, R.id.right_button, "field 'mRightButton'", TextView.class);
    target.mBottomRoundedCorner = Utils.findRequiredViewAsType(source, R.id.bottom_rounded_corner, "field 'mBottomRoundedCorner'", SelectableRoundedView.class);
    // listOf keeps the given order, which is the order the color setters walk. The field named in
    // these messages is the list, not the single field.
    target.mTopBackgrounds = Utils.listOf(
        Utils.findRequiredView(source, R.id.top_rounded_corner, "field 'mTopBackgrounds'"),
        Utils.findRequiredView(source, R.id.top_container, "field 'mTopBackgrounds'"));
    target.mBottomBackgrounds = Utils.listOf(
        Utils.findRequiredView(source, R.id.bottom_container, "field 'mBottomBackgrounds'"),
        Utils.findRequiredView(source, R.id.bottom_rounded_corner, "field 'mBottomBackgrounds'"));
    // The eight top texts include both animation labels, in the same order as the @BindViews
    // annotation.
    target.mTopTexts = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.title, "field 'mTopTexts'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.difficulty, "field 'mTopTexts'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.time, "field 'mTopTexts'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.time_alternative, "field 'mTopTexts'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.center_metric, "field 'mTopTexts'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.center_metric_description, "field 'mTopTexts'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.center_metric_animation, "field 'mTopTexts'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.center_metric_description_animation, "field 'mTopTexts'", TextView.class));
  }

  @Override
  public void unbind() {
    PauseOverlayCardView target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped first, so this object no longer holds the view even though
    // the fields are cleared afterwards.
    this.target = null;

    // After clearing, any card method that uses these fields would hit null references.
    target.mTopRoundedCorner = null;
    target.mTopContainer = null;
    target.mTitle = null;
    target.mDifficulty = null;
    target.mTime = null;
    target.mTimeAlternative = null;
    target.mCenterMetricContainer = null;
    target.mCenterMetric = null;
    target.mCenterMetricDescription = null;
    target.mCenterMetricAnimation = null;
    target.mCenterMetricDescriptionAnimation = null;
    target.mProgressBar = null;
    target.mBottomContainer = null;
    target.mLeftButton = null;
    target.mCenterButton = null;
    target.mRightButton = null;
    target.mBottomRoundedCorner = null;
    target.mTopBackgrounds = null;
    target.mBottomBackgrounds = null;
    target.mTopTexts = null;
  }
}
