/*
 * Binds the invite-all row's image and description views onto its holder when the binding is
 * constructed, and clears both fields again on unbind; each binding can be unbound once.
 */
package cc.moov.social;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class FollowActivity$SocialFriendAdapter$InviteAllButtonViewHolder_ViewBinding implements Unbinder {
  private FollowActivity.SocialFriendAdapter.InviteAllButtonViewHolder target;

  public FollowActivity$SocialFriendAdapter$InviteAllButtonViewHolder_ViewBinding(FollowActivity.SocialFriendAdapter.InviteAllButtonViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws at construction if either view is missing from the source
    // layout or has another type, so the holder never runs with unset fields.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.social_invite_all_button_image, "field 'mImageView'", ImageView.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.social_invite_all_button_description, "field 'mTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    FollowActivity.SocialFriendAdapter.InviteAllButtonViewHolder target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mTextView = null;
  }
}
