/*
 * Binding class that ButterKnife.bind finds for ProgressBarView; it reads the dp_8 dimension from
 * the context's resources into the view's field.
 */
package cc.moov.bodyweight.ui.hr;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;

import cc.moov.one.R;

public class ProgressBarView_ViewBinding implements Unbinder {
  public ProgressBarView_ViewBinding(ProgressBarView target) {
    this(target, target.getContext());
  }

  @Deprecated
  public ProgressBarView_ViewBinding(ProgressBarView target, View source) {
    this(target, source.getContext());
  }

  public ProgressBarView_ViewBinding(ProgressBarView target, Context context) {
    Resources res = context.getResources();
    // getDimensionPixelSize rounds the dimension to whole pixels.
    target.dp_8 = res.getDimensionPixelSize(R.dimen.dp_8);
  }

  /**
   * Nothing to release, since only a resource value was copied.
   */
  @Override public void unbind() {
  }
}
