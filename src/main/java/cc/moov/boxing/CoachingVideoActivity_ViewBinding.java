/*
 * Binds CoachingVideoActivity's views from a root view into its fields and routes clicks on the
 * previous, next and end buttons to the activity's handler methods through Butterknife's
 * debouncing listeners. The one-argument constructor uses the window's decor view as that root.
 * The two-argument constructor looks up each view with Utils, which fails when a required view is
 * missing or has the wrong type. unbind must follow construction and may run only once: it nulls
 * the fields, detaches the three listeners and then lets the base class release its own bindings.
 */
package cc.moov.boxing;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.moov.boxing.ui.livescreen.CoachingVideoContainer;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity_ViewBinding;

public class CoachingVideoActivity_ViewBinding extends BaseActivity_ViewBinding {
  private CoachingVideoActivity target;

  /**
   * Holds the previous button's view only so unbind can remove the click listener set on it.
   */
  private View view2131231446;

  /**
   * Holds the next button's view for the same reason, so its listener can be detached in unbind.
   */
  private View view2131231373;

  /**
   * Holds the end button's view; the activity has no field for this button, so this is the only
   * reference kept to it.
   */
  private View view2131231080;

  public CoachingVideoActivity_ViewBinding(CoachingVideoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if the view is absent or of another class; the description string names the
   * field or method in that error.
   */
  public CoachingVideoActivity_ViewBinding(final CoachingVideoActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mVideoContainer = Utils.findRequiredViewAsType(source, R.id.video_surface_container, "field 'mVideoContainer'", CoachingVideoContainer.class);
    target.mVideoSurfaceView = Utils.findRequiredViewAsType(source, R.id.video_surface_view, "field 'mVideoSurfaceView'", SurfaceView.class);
    target.mSymbolsLeftContainer = Utils.findRequiredViewAsType(source, R.id.symbols_left, "field 'mSymbolsLeftContainer'", LinearLayout.class);
    target.mSymbolsRightContainer = Utils.findRequiredViewAsType(source, R.id.symbols_right, "field 'mSymbolsRightContainer'", LinearLayout.class);
    target.mSymbolsContainer = Utils.findRequiredViewAsType(source, R.id.symbols_container, "field 'mSymbolsContainer'", LinearLayout.class);
    target.mControlIndicator = Utils.findRequiredViewAsType(source, R.id.control_indicator, "field 'mControlIndicator'", TextView.class);
    // The previous button both fills a field and gets a handler, so it is found untyped first and
    // then cast, letting the same view be kept for unbind.
    view = Utils.findRequiredView(source, R.id.prev_button, "field 'mPrevButton' and method 'prevButtonClicked'");
    target.mPrevButton = Utils.castView(view, R.id.prev_button, "field 'mPrevButton'", ImageView.class);
    view2131231446 = view;
    // The debouncing listener ignores clicks that arrive before it re-enables itself, so a fast
    // double tap normally reaches prevButtonClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.prevButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.next_button, "field 'mNextButton' and method 'nextButtonClicked'");
    target.mNextButton = Utils.castView(view, R.id.next_button, "field 'mNextButton'", ImageView.class);
    view2131231373 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextButtonClicked();
      }
    });
    // Only a handler is bound here, with no activity field, so the error text names just the
    // method.
    view = Utils.findRequiredView(source, R.id.end_button, "method 'endButtonClicked'");
    view2131231080 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.endButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    CoachingVideoActivity target = this.target;
    // A second unbind call throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mVideoContainer = null;
    target.mVideoSurfaceView = null;
    target.mSymbolsLeftContainer = null;
    target.mSymbolsRightContainer = null;
    target.mSymbolsContainer = null;
    target.mControlIndicator = null;
    target.mPrevButton = null;
    target.mNextButton = null;

    // Clearing the listeners stops the anonymous classes, which capture the final target, from
    // calling into the activity after unbind.
    view2131231446.setOnClickListener(null);
    view2131231446 = null;
    view2131231373.setOnClickListener(null);
    view2131231373 = null;
    view2131231080.setOnClickListener(null);
    view2131231080 = null;

    super.unbind();
  }
}
