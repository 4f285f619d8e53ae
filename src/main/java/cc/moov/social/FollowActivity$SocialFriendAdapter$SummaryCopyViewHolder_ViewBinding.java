/*
 * Binds the summary row's invite text, SMS button and email button to their holder, checking each
 * view's type, and wires the two buttons to OnSmsClicked and OnEmailClicked through debouncing
 * listeners. Each button is stored in its own field so that unbind can remove both listeners once
 * the holder fields are cleared; unbinding twice throws.
 */
package cc.moov.social;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class FollowActivity$SocialFriendAdapter$SummaryCopyViewHolder_ViewBinding implements Unbinder {
  private FollowActivity.SocialFriendAdapter.SummaryCopyViewHolder target;

  private View view2131231568;

  private View view2131231076;

  public FollowActivity$SocialFriendAdapter$SummaryCopyViewHolder_ViewBinding(final FollowActivity.SocialFriendAdapter.SummaryCopyViewHolder target, View source) {
    this.target = target;

    View view;
    target.inviteBody = Utils.findRequiredViewAsType(source, R.id.invite_body, "field 'inviteBody'", TextView.class);
    view = Utils.findRequiredView(source, R.id.sms_button, "field 'smsButton' and method 'OnSmsClicked'");
    // castView checks that the found view is a Button; the SMS handler later receives the tapped
    // view and uses its context to look up the default SMS app.
    target.smsButton = Utils.castView(view, R.id.sms_button, "field 'smsButton'", Button.class);
    view2131231568 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnSmsClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.email_button, "field 'emailButton' and method 'OnEmailClicked'");
    target.emailButton = Utils.castView(view, R.id.email_button, "field 'emailButton'", ImageButton.class);
    view2131231076 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The email handler takes no argument, so the tapped view is not passed on.
        target.OnEmailClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FollowActivity.SocialFriendAdapter.SummaryCopyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inviteBody = null;
    target.smsButton = null;
    target.emailButton = null;

    view2131231568.setOnClickListener(null);
    view2131231568 = null;
    view2131231076.setOnClickListener(null);
    view2131231076 = null;
  }
}
