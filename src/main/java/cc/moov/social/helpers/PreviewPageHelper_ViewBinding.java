/*
 * Connects a PreviewPageHelper to its layout. Each bound view is looked up by id in source,
 * checked for type, and stored in the target's fields. Both buttons get a debounced click listener
 * that calls buttonClicked. unbind reverses this by clearing the fields and listeners, and it may
 * run only once.
 */
package cc.moov.social.helpers;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class PreviewPageHelper_ViewBinding implements Unbinder {
  private PreviewPageHelper target;

  private View mNotificationView;
  private View mPreviewButtonView;

  public PreviewPageHelper_ViewBinding(final PreviewPageHelper target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.social_preview_notification, "field 'mNotificationButton' and method 'buttonClicked'");
    target.mNotificationButton = Utils.castView(view, R.id.social_preview_notification, "field 'mNotificationButton'", Button.class);
    // Kept so unbind can remove the listener after the target's fields are cleared.
    mNotificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.social_preview_button, "field 'mPreviewButton' and method 'buttonClicked'");
    target.mPreviewButton = Utils.castView(view, R.id.social_preview_button, "field 'mPreviewButton'", Button.class);
    mPreviewButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.buttonClicked();
      }
    });
    target.mDescriptionView = Utils.findRequiredViewAsType(source, R.id.social_preview_description, "field 'mDescriptionView'", TextView.class);
  }

  @Override
  public void unbind() {
    PreviewPageHelper target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNotificationButton = null;
    target.mPreviewButton = null;
    target.mDescriptionView = null;

    mNotificationView.setOnClickListener(null);
    mNotificationView = null;
    mPreviewButtonView.setOnClickListener(null);
    mPreviewButtonView = null;
  }
}
