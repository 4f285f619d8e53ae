/*
 * Connects the profile confirm screen's layout to its fragment: four views are stored in the
 * fragment's fields, and five clickable views get listeners that call the fragment's click
 * methods. The main and birthday buttons only get listeners and have no field on the fragment.
 * Each view reference kept here exists so unbind can remove its listener, and unbind may be called
 * at most once.
 */
package cc.moov.main;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.moov.one.R;
import cc.moov.sharedlib.ui.MoovFloatLabel;

public class HRFTUEProfileConfirmFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private HRFTUEProfileConfirmFragment target;

  private View mCloseButtonView;

  private View mMaleButtonView;

  private View mFemaleButtonView;

  private View mMainButtonView;

  private View mBirthdayButtonView;

  /**
   * Throws if any id below is missing from source or a view has the wrong type, naming the field
   * or method in the message.
   */
  public HRFTUEProfileConfirmFragment_ViewBinding(final HRFTUEProfileConfirmFragment target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.frag_close_button, "field 'mCloseButton' and method 'closeButtonClicked'");
    target.mCloseButton = Utils.castView(view, R.id.frag_close_button, "field 'mCloseButton'", Button.class);
    mCloseButtonView = view;
    // Debouncing drops a rapid second tap, so the handler runs once per burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.male_button, "field 'mMaleButton' and method 'maleButtonClicked'");
    target.mMaleButton = Utils.castView(view, R.id.male_button, "field 'mMaleButton'", Button.class);
    mMaleButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.maleButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.female_button, "field 'mFemaleButton' and method 'femaleButtonClicked'");
    target.mFemaleButton = Utils.castView(view, R.id.female_button, "field 'mFemaleButton'", Button.class);
    mFemaleButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.femaleButtonClicked();
      }
    });
    // The birthday field gets no click handler here; taps meant to change the date go to
    // birthday_button.
    target.mBirthdayField = Utils.findRequiredViewAsType(source, R.id.birthday_field, "field 'mBirthdayField'", MoovFloatLabel.class);
    // Only a method is bound for this id, so the view is fetched as a plain View without a cast.
    view = Utils.findRequiredView(source, R.id.main_button, "method 'mainButtonClicked'");
    mMainButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.mainButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.birthday_button, "method 'birthdayButtonClicked'");
    mBirthdayButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.birthdayButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    HRFTUEProfileConfirmFragment target = this.target;
    // Fails on a second call before touching fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the four fields the constructor set on the fragment are cleared.
    target.mCloseButton = null;
    target.mMaleButton = null;
    target.mFemaleButton = null;
    target.mBirthdayField = null;

    // Removing each listener releases the anonymous class and, through it, the fragment.
    mCloseButtonView.setOnClickListener(null);
    mCloseButtonView = null;
    mMaleButtonView.setOnClickListener(null);
    mMaleButtonView = null;
    mFemaleButtonView.setOnClickListener(null);
    mFemaleButtonView = null;
    mMainButtonView.setOnClickListener(null);
    mMainButtonView = null;
    mBirthdayButtonView.setOnClickListener(null);
    mBirthdayButtonView = null;
  }
}
