/*
 * Binds the target zone screen's close button and zone container into its fragment, and routes the
 * close and main buttons' clicks to the fragment's handlers. The two clickable views are kept here
 * so unbind can remove their listeners; unbind works only once.
 */
package cc.moov.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class HRFTUETargetZoneFragment_ViewBinding implements Unbinder {
  private HRFTUETargetZoneFragment target;

  private View mCloseButtonView;

  private View mMainButtonView;

  public HRFTUETargetZoneFragment_ViewBinding(final HRFTUETargetZoneFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.frag_close_button, "field 'mCloseButton' and method 'closeButtonClicked'");
    target.mCloseButton = Utils.castView(view, R.id.frag_close_button, "field 'mCloseButton'", Button.class);
    mCloseButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeButtonClicked();
      }
    });
    // The container is typed as ViewGroup so the fragment can add and remove zone rows.
    target.mHrZoneContainer = Utils.findRequiredViewAsType(source, R.id.hr_zone_container, "field 'mHrZoneContainer'", ViewGroup.class);
    // Only a handler is bound for this id, so no field on the fragment is set.
    view = Utils.findRequiredView(source, R.id.main_button, "method 'mainButtonClicked'");
    mMainButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mainButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    HRFTUETargetZoneFragment target = this.target;
    // A second unbind throws rather than touching the already cleared view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCloseButton = null;
    target.mHrZoneContainer = null;

    mCloseButtonView.setOnClickListener(null);
    mCloseButtonView = null;
    mMainButtonView.setOnClickListener(null);
    mMainButtonView = null;
  }
}
