/*
 * Binds the settings screen's views to fields of SettingsActivity when constructed, and clears
 * them again in unbind, on top of the base activity binding it extends. Each lookup is required. A
 * layout that lacks one of these ids, or holds a view of another type there, fails at bind time
 * instead of leaving a null field.
 */
package cc.moov.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity_ViewBinding;
import cc.moov.sharedlib.ui.MoovFloatLabel;

import de.hdodenhof.circleimageview.CircleImageView;

public class SettingsActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SettingsActivity target;

  /**
   * With no explicit root, views are searched under the window's decor view, which holds whatever
   * setContentView installed. So this form only works once the activity's layout has been set.
   */
  public SettingsActivity_ViewBinding(SettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    // The base class binds its own fields first. The ids below are then looked up in the same
    // source view.
    super(target, source);

    this.target = target;

    target.editAvatar = Utils.findRequiredViewAsType(source, R.id.edit_avatar, "field 'editAvatar'", CircleImageView.class);
    target.editName = Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'editName'", MoovFloatLabel.class);
    target.editWeight = Utils.findRequiredViewAsType(source, R.id.edit_weight, "field 'editWeight'", SettingsListItem.class);
    target.maxHrItem = Utils.findRequiredViewAsType(source, R.id.max_hr_item, "field 'maxHrItem'", SettingsListItem.class);
    target.editUnit = Utils.findRequiredViewAsType(source, R.id.edit_unit, "field 'editUnit'", SettingsListItem.class);
    target.likeMoovOnFacebookItem = Utils.findRequiredViewAsType(source, R.id.like_moov_on_facebook, "field 'likeMoovOnFacebookItem'", SettingsListItem.class);
    target.tipsFromPinterestItem = Utils.findRequiredViewAsType(source, R.id.get_tips_from_pinterest, "field 'tipsFromPinterestItem'", SettingsListItem.class);
    target.followOnTwitterItem = Utils.findRequiredViewAsType(source, R.id.follow_moov_on_twitter, "field 'followOnTwitterItem'", SettingsListItem.class);
    target.followOnInstgramItem = Utils.findRequiredViewAsType(source, R.id.follow_moov_on_instgram, "field 'followOnInstgramItem'", SettingsListItem.class);
    target.mCopyright = Utils.findRequiredViewAsType(source, R.id.copyright, "field 'mCopyright'", TextView.class);
    target.requestFocusLayout = Utils.findRequiredViewAsType(source, R.id.request_focus_layout, "field 'requestFocusLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    // unbind may run only once. The target reference is cleared first, so a second call finds null
    // and throws instead of nulling the fields again.
    SettingsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editAvatar = null;
    target.editName = null;
    target.editWeight = null;
    target.maxHrItem = null;
    target.editUnit = null;
    target.likeMoovOnFacebookItem = null;
    target.tipsFromPinterestItem = null;
    target.followOnTwitterItem = null;
    target.followOnInstgramItem = null;
    target.mCopyright = null;
    target.requestFocusLayout = null;

    // This class's fields are cleared before the base binding clears its own, the reverse of the
    // constructor's order.
    super.unbind();
  }
}
