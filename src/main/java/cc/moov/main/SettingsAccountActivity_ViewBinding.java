/*
 * Binds SettingsAccountActivity's @BindView fields and its reset_password click handler to views
 * in a source view, and clears them again on unbind. The one-argument constructor uses the
 * window's decor view as the source. Each required lookup fails if the view is missing or has the
 * wrong type, naming the quoted field in the message.
 */
package cc.moov.main;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity_ViewBinding;

import de.hdodenhof.circleimageview.CircleImageView;

public class SettingsAccountActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SettingsAccountActivity target;

  private View view2131231477;

  public SettingsAccountActivity_ViewBinding(SettingsAccountActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SettingsAccountActivity_ViewBinding(final SettingsAccountActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.editAvatar = Utils.findRequiredViewAsType(source, R.id.edit_avatar, "field 'editAvatar'", CircleImageView.class);
    target.displayName = Utils.findRequiredViewAsType(source, R.id.display_name, "field 'displayName'", TextView.class);
    target.accountName = Utils.findRequiredViewAsType(source, R.id.account_name, "field 'accountName'", TextView.class);
    target.gender = Utils.findRequiredViewAsType(source, R.id.gender, "field 'gender'", SettingsListItem.class);
    target.birthday = Utils.findRequiredViewAsType(source, R.id.birthday, "field 'birthday'", SettingsListItem.class);
    target.weight = Utils.findRequiredViewAsType(source, R.id.weight, "field 'weight'", SettingsListItem.class);
    target.height = Utils.findRequiredViewAsType(source, R.id.height, "field 'height'", SettingsListItem.class);
    // The reset_password view serves both the field and the click handler, and it is kept so
    // unbind can remove the listener.
    view = Utils.findRequiredView(source, R.id.reset_password, "field 'resetPasswordItem' and method 'resetPassword'");
    target.resetPasswordItem = Utils.castView(view, R.id.reset_password, "field 'resetPasswordItem'", SettingsListItem.class);
    view2131231477 = view;
    // DebouncingOnClickListener passes taps on to resetPassword and ignores rapid repeated clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resetPassword();
      }
    });
  }

  @Override
  public void unbind() {
    SettingsAccountActivity target = this.target;
    // Clearing target first makes unbind usable once only; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editAvatar = null;
    target.displayName = null;
    target.accountName = null;
    target.gender = null;
    target.birthday = null;
    target.weight = null;
    target.height = null;
    target.resetPasswordItem = null;

    // The listener is removed so the view no longer refers to the activity.
    view2131231477.setOnClickListener(null);
    view2131231477 = null;

    super.unbind();
  }
}
