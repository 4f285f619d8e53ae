/*
 * Binding class that ButterKnife.bind finds for ProgressBlockBarView; it resolves the five bound
 * color resources into the view's int fields. They must be filled before init builds the flash
 * keyframes, which read two of them.
 */
package cc.moov.bodyweight.ui.hr;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import butterknife.Unbinder;

import cc.moov.one.R;

public class ProgressBlockBarView_ViewBinding implements Unbinder {
  public ProgressBlockBarView_ViewBinding(ProgressBlockBarView target) {
    this(target, target.getContext());
  }

  @Deprecated
  public ProgressBlockBarView_ViewBinding(ProgressBlockBarView target, View source) {
    // This variant only takes the context from the given view.
    this(target, source.getContext());
  }

  public ProgressBlockBarView_ViewBinding(ProgressBlockBarView target, Context context) {
    target.MoovFusionRed = ContextCompat.getColor(context, R.color.MoovFusionRed);
    target.MoovWhite_Disabled = ContextCompat.getColor(context, R.color.MoovWhite_Disabled);
    target.MoovWhite = ContextCompat.getColor(context, R.color.MoovWhite);
    target.MoovWhite_ButtonOverlay = ContextCompat.getColor(context, R.color.MoovWhite_ButtonOverlay);
    target.MoovBlack_Disabled = ContextCompat.getColor(context, R.color.MoovBlack_Disabled);
  }

  /**
   * Empty, as the fields hold plain color values with nothing to release.
   */
  @Override public void unbind() {
  }
}
