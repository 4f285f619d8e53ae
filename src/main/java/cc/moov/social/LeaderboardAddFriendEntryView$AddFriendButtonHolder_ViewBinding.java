/*
 * Binds one add-friend button holder to the image and title children found inside the given button
 * view. unbind clears those references and marks the binding as used.
 */
package cc.moov.social;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class LeaderboardAddFriendEntryView$AddFriendButtonHolder_ViewBinding implements Unbinder {
  /**
   * Holder that receives the views; unbind sets this to null, which is how a second unbind is
   * detected.
   */
  private LeaderboardAddFriendEntryView.AddFriendButtonHolder target;

  public LeaderboardAddFriendEntryView$AddFriendButtonHolder_ViewBinding(
      LeaderboardAddFriendEntryView.AddFriendButtonHolder target, View source) {
    this.target = target;

    // Both lookups search only inside source, the button's own view, so each button's children are
    // found separately.
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.social_button_img, "field 'mImageView'", ImageView.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.social_button_title, "field 'mTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    LeaderboardAddFriendEntryView.AddFriendButtonHolder target = this.target;
    // A second unbind call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mTextView = null;
  }
}
