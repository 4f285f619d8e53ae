/*
 * Generated binding for the top-section fragment. It finds both metric blocks under the inflated
 * root, casts them into the fragment's MainMetricBlockView fields, and gives each a debounced
 * listener that calls the same onMainMetricClicked. Each block's view is also kept here so unbind
 * can remove its listener. This class implements Unbinder directly, so no base-class bindings are
 * involved.
 */
package cc.moov.main.livescreen;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class CommonLiveScreenTopSectionFragment_ViewBinding implements Unbinder {
  private CommonLiveScreenTopSectionFragment target;

  private View mainMetricBlockView;
  private View alternativeMainMetricBlockView;

  public CommonLiveScreenTopSectionFragment_ViewBinding(final CommonLiveScreenTopSectionFragment target,
      View source) {
    this.target = target;

    View view;
    // The view is looked up once and used twice, as the field value and as the click target; a
    // missing id throws with this description.
    view = Utils.findRequiredView(source, R.id.main_metric_block, "field 'mMainMetricBlock' and method 'onMainMetricClicked'");
    target.mMainMetricBlock = Utils.castView(view, R.id.main_metric_block, "field 'mMainMetricBlock'", MainMetricBlockView.class);
    mainMetricBlockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMainMetricClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.alternative_main_metric_block, "field 'mAlternativeMainMetricBlock' and method 'onMainMetricClicked'");
    target.mAlternativeMainMetricBlock = Utils.castView(view, R.id.alternative_main_metric_block, "field 'mAlternativeMainMetricBlock'", MainMetricBlockView.class);
    alternativeMainMetricBlockView = view;
    // This listener calls the same handler as the main block, so tapping whichever block is
    // showing flips both visibilities.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMainMetricClicked();
      }
    });
  }

  @Override
  public void unbind() {
    CommonLiveScreenTopSectionFragment target = this.target;
    // unbind works once; a repeat throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainMetricBlock = null;
    target.mAlternativeMainMetricBlock = null;

    // Removing the listeners drops the captured fragment reference held by each view.
    mainMetricBlockView.setOnClickListener(null);
    mainMetricBlockView = null;
    alternativeMainMetricBlockView.setOnClickListener(null);
    alternativeMainMetricBlockView = null;
  }
}
