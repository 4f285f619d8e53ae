/*
 * Connects HRFTUEActivity's annotated view fields to the layout and its click handlers to the
 * matching buttons. findRequiredView fails at bind time if an id is missing, and castView checks
 * the view's type. Learn-more and next both call nextButtonClicked, and each click goes through
 * Butterknife's debouncing listener. The four clickable views are kept in their own fields so that
 * unbind can detach their listeners after clearing the activity's references.
 */
package cc.moov.main;

import android.view.View;
import android.widget.Button;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.moov.main.livescreen.PageIndicator;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity_ViewBinding;

public class HRFTUEActivity_ViewBinding extends BaseActivity_ViewBinding {
  private HRFTUEActivity target;

  /**
   * view7f0800e1, view7f080224, view7f080051 and view7f08028d hold the close, learn-more, back and
   * next buttons, in that order, for unbind.
   */
  private View view7f0800e1;

  private View view7f080224;

  private View view7f080051;

  private View view7f08028d;

  public HRFTUEActivity_ViewBinding(HRFTUEActivity target) {
    // With no root view given, the search covers the whole window, starting at its decor view.
    this(target, target.getWindow().getDecorView());
  }

  public HRFTUEActivity_ViewBinding(final HRFTUEActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mTitleArea = Utils.findRequiredView(source, R.id.title_area, "field 'mTitleArea'");
    // The description string names both the field and the method, so an error for a missing view
    // shows both uses.
    view = Utils.findRequiredView(source, R.id.close_button, "field 'mCloseButton' and method 'closeButtonClicked'");
    target.mCloseButton = Utils.castView(view, R.id.close_button, "field 'mCloseButton'", Button.class);
    view7f0800e1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeButtonClicked();
      }
    });
    target.mAngledTriangle = Utils.findRequiredView(source, R.id.angled_triangle, "field 'mAngledTriangle'");
    view = Utils.findRequiredView(source, R.id.learn_more_button, "field 'mLearnMoreButton' and method 'nextButtonClicked'");
    target.mLearnMoreButton = Utils.castView(view, R.id.learn_more_button, "field 'mLearnMoreButton'", Button.class);
    view7f080224 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.back_button, "field 'mBackButton' and method 'backButtonClicked'");
    target.mBackButton = Utils.castView(view, R.id.back_button, "field 'mBackButton'", Button.class);
    view7f080051 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.next_button, "field 'mNextButton' and method 'nextButtonClicked'");
    target.mNextButton = Utils.castView(view, R.id.next_button, "field 'mNextButton'", Button.class);
    view7f08028d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextButtonClicked();
      }
    });
    // The page indicator takes no clicks, so it is only looked up and cast, and no reference to it
    // is kept for unbind.
    target.mPageIndicator = Utils.findRequiredViewAsType(source, R.id.page_indicator, "field 'mPageIndicator'", PageIndicator.class);
  }

  @Override
  public void unbind() {
    HRFTUEActivity target = this.target;
    // target is cleared before anything else, so a second unbind throws here and does not touch
    // null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleArea = null;
    target.mCloseButton = null;
    target.mAngledTriangle = null;
    target.mLearnMoreButton = null;
    target.mBackButton = null;
    target.mNextButton = null;
    target.mPageIndicator = null;

    // Listeners are removed from the kept views because the activity's fields were already set to
    // null above.
    view7f0800e1.setOnClickListener(null);
    view7f0800e1 = null;
    view7f080224.setOnClickListener(null);
    view7f080224 = null;
    view7f080051.setOnClickListener(null);
    view7f080051 = null;
    view7f08028d.setOnClickListener(null);
    view7f08028d = null;

    super.unbind();
  }
}
