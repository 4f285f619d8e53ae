/*
 * Binds Practice3DActivity's eight view fields from a root view and sends end-button clicks to
 * onEndButtonClicked through Butterknife's debouncing listener. The one-argument constructor uses
 * the window's decor view as the root. Each lookup fails if its view is missing or of the wrong
 * type. unbind may run only once after construction: it nulls the fields, detaches the listener
 * and then releases the base class bindings.
 */
package cc.moov.boxing;

import android.view.SurfaceView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.moov.boxing.ui.livescreen.Boxing3DView;
import cc.moov.boxing.ui.livescreen.FootworkView;
import cc.moov.boxing.ui.livescreen.MotionTrail;
import cc.moov.boxing.ui.livescreen.PauseOverlayView;
import cc.moov.boxing.ui.livescreen.TopBar;
import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity_ViewBinding;

public class Practice3DActivity_ViewBinding extends BaseActivity_ViewBinding {
  private Practice3DActivity target;

  /**
   * Holds the end button's view, which the activity has no field for, only so unbind can clear its
   * listener.
   */
  private View view2131231080;

  public Practice3DActivity_ViewBinding(Practice3DActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public Practice3DActivity_ViewBinding(final Practice3DActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mBoxing3DView = Utils.findRequiredViewAsType(source, R.id.boxing_3d_view, "field 'mBoxing3DView'", Boxing3DView.class);
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", TopBar.class);
    target.mFootworkView = Utils.findRequiredViewAsType(source, R.id.footwork_icon, "field 'mFootworkView'", FootworkView.class);
    // The pause overlay container is kept as a plain View, so it is found without a type check.
    target.mPauseOverlayContainer = Utils.findRequiredView(source, R.id.pause_overlay_container, "field 'mPauseOverlayContainer'");
    target.mPauseOverlay = Utils.findRequiredViewAsType(source, R.id.pause_overlay, "field 'mPauseOverlay'", PauseOverlayView.class);
    target.mLeftMotionTrail = Utils.findRequiredViewAsType(source, R.id.left_motion_trail, "field 'mLeftMotionTrail'", MotionTrail.class);
    target.mRightMotionTrail = Utils.findRequiredViewAsType(source, R.id.right_motion_trail, "field 'mRightMotionTrail'", MotionTrail.class);
    target.mVideoSurfaceView = Utils.findRequiredViewAsType(source, R.id.video_surface_view, "field 'mVideoSurfaceView'", SurfaceView.class);
    view = Utils.findRequiredView(source, R.id.end_button, "method 'onEndButtonClicked'");
    view2131231080 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Debouncing drops clicks that arrive before the listener re-enables itself, so a quick
        // double tap normally opens the recap once.
        target.onEndButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    Practice3DActivity target = this.target;
    // A repeated unbind throws, because target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBoxing3DView = null;
    target.mTopBar = null;
    target.mFootworkView = null;
    target.mPauseOverlayContainer = null;
    target.mPauseOverlay = null;
    target.mLeftMotionTrail = null;
    target.mRightMotionTrail = null;
    target.mVideoSurfaceView = null;

    // Removing the listener stops the anonymous class, which captures target, from calling the
    // activity after unbind.
    view2131231080.setOnClickListener(null);
    view2131231080 = null;

    super.unbind();
  }
}
