/*
 * Looks up the permission screen's views under a root view and stores them in the activity's
 * fields when constructed. It also hooks the close and done views to the activity's handlers, and
 * unbind undoes both. Lookups fail at construction if a required id is absent from the layout.
 * unbind clears this class's fields and listeners first, then lets the base class clear its own.
 */
package cc.moov.sharedlib.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.moov.one.R;

/**
 * Binds the permission screen's views on top of the base bindings, and wires the close and done
 * clicks. It serves every subclass that has no binding of its own.
 */
public class BasePermissionActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Kept so unbind can null the activity's fields; set to null by unbind to mark the bindings as
   * cleared.
   */
  private BasePermissionActivity target;

  /**
   * The close view is kept separately so unbind can detach its listener after the activity's field
   * is cleared.
   */
  private View viewCloseButton;

  private View viewBtnDone;

  /**
   * Without a root view, the whole window's decor view is searched, so the content view must
   * already be set.
   */
  public BasePermissionActivity_ViewBinding(BasePermissionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BasePermissionActivity_ViewBinding(final BasePermissionActivity target, View source) {
    // Base bindings are made first, so the shared views exist before this screen's own.
    super(target, source);

    this.target = target;

    View view;
    // The quoted text names the field in the error raised when the id is missing from the layout.
    target.skipButton = Utils.findRequiredViewAsType(source, R.id.skip_button, "field 'skipButton'", TextView.class);
    // Looked up once as a plain View and then cast, so the same object receives both the field and
    // the click listener.
    view = Utils.findRequiredView(source, R.id.close_button, "field 'closeButton' and method 'onCloseButtonClicked'");
    target.closeButton = Utils.castView(view, R.id.close_button, "field 'closeButton'", ImageView.class);
    viewCloseButton = view;
    // Debounced, so a quick double tap calls onCloseButtonClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseButtonClicked();
      }
    });
    target.permissionImage = Utils.findRequiredViewAsType(source, R.id.permission_image, "field 'permissionImage'", ImageView.class);
    target.titleTextview = Utils.findRequiredViewAsType(source, R.id.title_textview, "field 'titleTextview'", TextView.class);
    target.bodyTextview = Utils.findRequiredViewAsType(source, R.id.body_textview, "field 'bodyTextview'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_done, "field 'btnDone' and method 'onPrimaryButtonClicked'");
    target.btnDone = Utils.castView(view, R.id.btn_done, "field 'btnDone'", Button.class);
    viewBtnDone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPrimaryButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    BasePermissionActivity target = this.target;
    // unbind works once. A second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so a repeated call reaches the check above and throws.
    this.target = null;

    target.skipButton = null;
    target.closeButton = null;
    target.permissionImage = null;
    target.titleTextview = null;
    target.bodyTextview = null;
    target.btnDone = null;

    // Removing the listeners drops the views' references to the activity held by the anonymous
    // listeners.
    viewCloseButton.setOnClickListener(null);
    viewCloseButton = null;
    viewBtnDone.setOnClickListener(null);
    viewBtnDone = null;

    // Base bindings are released last, the reverse of the constructor's order.
    super.unbind();
  }
}
