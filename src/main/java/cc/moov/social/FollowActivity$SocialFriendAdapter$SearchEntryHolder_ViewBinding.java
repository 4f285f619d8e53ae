/*
 * Connects a search-entry row's button, button label, title and icon to their holder fields, and
 * routes button taps to friendSearchEntryButtonTapped through Butter Knife's debouncing listener,
 * which drops rapid repeat clicks. The button is also kept in its own field, so unbind can detach
 * that listener after the holder fields are nulled; unbinding twice throws.
 */
package cc.moov.social;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class FollowActivity$SocialFriendAdapter$SearchEntryHolder_ViewBinding implements Unbinder {
  private FollowActivity.SocialFriendAdapter.SearchEntryHolder target;

  /**
   * Holds the clicked button apart from target, because target is cleared first in unbind while
   * the listener must still be removed from this view afterwards.
   */
  private View view2131231574;

  public FollowActivity$SocialFriendAdapter$SearchEntryHolder_ViewBinding(final FollowActivity.SocialFriendAdapter.SearchEntryHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.social_friend_search_entry_button, "field 'mSearchEntryButton' and method 'friendSearchEntryButtonTapped'");
    target.mSearchEntryButton = view;
    view2131231574 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.friendSearchEntryButtonTapped();
      }
    });
    target.mSearchEntryButtonTextView = Utils.findRequiredViewAsType(source, R.id.social_friend_search_entry_button_text, "field 'mSearchEntryButtonTextView'", TextView.class);
    target.mSearchEntryTitleTextView = Utils.findRequiredViewAsType(source, R.id.social_friend_search_entry_title, "field 'mSearchEntryTitleTextView'", TextView.class);
    target.mSearchEntryImageView = Utils.findRequiredViewAsType(source, R.id.social_friend_search_entry_image, "field 'mSearchEntryImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    FollowActivity.SocialFriendAdapter.SearchEntryHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSearchEntryButton = null;
    target.mSearchEntryButtonTextView = null;
    target.mSearchEntryTitleTextView = null;
    target.mSearchEntryImageView = null;

    // Removing the listener stops a later tap from reaching a holder whose fields are already
    // null.
    view2131231574.setOnClickListener(null);
    view2131231574 = null;
  }
}
