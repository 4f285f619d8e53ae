/*
 * Wires the max heart rate setup screen's views into its fragment. The constructor looks up each
 * required view in the inflated layout, stores it in the fragment's fields, and attaches click
 * handlers that call back into the fragment. Four of the views are buttons whose View references
 * are also kept here, so unbind can detach their listeners later. The constructor runs once per
 * inflated view hierarchy, and unbind may be called only once after it.
 */
package cc.moov.main;

import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class HRFTUEMaxHRConfigFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private HRFTUEMaxHRConfigFragment target;

  /**
   * Kept only so unbind can remove the click listener; the fragment sees the same view through
   * mCloseButton.
   */
  private View mCloseButtonView;

  private View mEditButtonView;

  private View mCancelButtonView;

  private View mSaveButtonView;

  public HRFTUEMaxHRConfigFragment_ViewBinding(final HRFTUEMaxHRConfigFragment target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the error message thrown when the layout lacks this
    // id or the view has the wrong type.
    view = Utils.findRequiredView(source, R.id.frag_close_button, "field 'mCloseButton' and method 'closeButtonClick'");
    target.mCloseButton = Utils.castView(view, R.id.frag_close_button, "field 'mCloseButton'", Button.class);
    mCloseButtonView = view;
    // The debouncing listener drops rapid repeated clicks, so one fast double tap calls
    // closeButtonClick just once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeButtonClick();
      }
    });
    target.mMaxHrText = Utils.findRequiredViewAsType(source, R.id.max_hr_text, "field 'mMaxHrText'", TextView.class);
    target.mHrSlider = Utils.findRequiredViewAsType(source, R.id.hr_slider, "field 'mHrSlider'", AppCompatSeekBar.class);
    view = Utils.findRequiredView(source, R.id.edit_button, "field 'mEditButton' and method 'editButtonOnClick'");
    target.mEditButton = Utils.castView(view, R.id.edit_button, "field 'mEditButton'", Button.class);
    mEditButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editButtonOnClick();
      }
    });
    // These two are bound as plain View, so no cast is needed and any view type in the layout
    // works.
    target.mEditSliderContainer = Utils.findRequiredView(source, R.id.edit_slider_container, "field 'mEditSliderContainer'");
    target.mButtonVerticalDivider = Utils.findRequiredView(source, R.id.button_vertical_divider, "field 'mButtonVerticalDivider'");
    view = Utils.findRequiredView(source, R.id.cancel_button, "field 'mCancelButton' and method 'cancelButtonOnClick'");
    target.mCancelButton = Utils.castView(view, R.id.cancel_button, "field 'mCancelButton'", Button.class);
    mCancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancelButtonOnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.save_button, "field 'mSaveButton' and method 'saveButtonOnClick'");
    target.mSaveButton = Utils.castView(view, R.id.save_button, "field 'mSaveButton'", Button.class);
    mSaveButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveButtonOnClick();
      }
    });
  }

  @Override
  public void unbind() {
    HRFTUEMaxHRConfigFragment target = this.target;
    // A second unbind fails here instead of dereferencing the view fields that were nulled the
    // first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCloseButton = null;
    target.mMaxHrText = null;
    target.mHrSlider = null;
    target.mEditButton = null;
    target.mEditSliderContainer = null;
    target.mButtonVerticalDivider = null;
    target.mCancelButton = null;
    target.mSaveButton = null;

    // Clearing each listener drops the anonymous class's reference to the fragment, so the views
    // no longer keep the fragment reachable.
    mCloseButtonView.setOnClickListener(null);
    mCloseButtonView = null;
    mEditButtonView.setOnClickListener(null);
    mEditButtonView = null;
    mCancelButtonView.setOnClickListener(null);
    mCancelButtonView = null;
    mSaveButtonView.setOnClickListener(null);
    mSaveButtonView = null;
  }
}
