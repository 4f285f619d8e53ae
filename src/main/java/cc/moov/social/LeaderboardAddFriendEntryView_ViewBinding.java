/*
 * Looks up the entry view's container, title, subtitle, avatar, icon and two button views by id
 * and stores them in its fields, then nulls them all on unbind. The one-argument constructor
 * searches within the entry view itself.
 */
package cc.moov.social;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;
import cc.moov.sharedlib.ui.AvatarView;

public class LeaderboardAddFriendEntryView_ViewBinding implements Unbinder {
  private LeaderboardAddFriendEntryView target;

  public LeaderboardAddFriendEntryView_ViewBinding(LeaderboardAddFriendEntryView target) {
    // The target is also the search root, so its layout must already be inflated into it.
    this(target, target);
  }

  public LeaderboardAddFriendEntryView_ViewBinding(LeaderboardAddFriendEntryView target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing; typed lookups also throw if the
    // view has another class.
    target.mContainer = Utils.findRequiredView(source, R.id.container, "field 'mContainer'");
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleView'", TextView.class);
    target.mSubTitleView = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'mSubTitleView'", TextView.class);
    target.mAvatarView = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatarView'", AvatarView.class);
    target.mMoovUserIcon = Utils.findRequiredViewAsType(source, R.id.moov_user_icon, "field 'mMoovUserIcon'", ImageView.class);
    target.mButton1View = Utils.findRequiredView(source, R.id.button1, "field 'mButton1View'");
    target.mButton2View = Utils.findRequiredView(source, R.id.button2, "field 'mButton2View'");
  }

  @Override
  public void unbind() {
    LeaderboardAddFriendEntryView target = this.target;
    // Unbinding twice throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContainer = null;
    target.mTitleView = null;
    target.mSubTitleView = null;
    target.mAvatarView = null;
    target.mMoovUserIcon = null;
    target.mButton1View = null;
    target.mButton2View = null;
  }
}
