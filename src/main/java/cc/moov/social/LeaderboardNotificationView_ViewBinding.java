/*
 * Binds LeaderboardNotificationView's annotated fields to its child views. Taps on the show-more
 * row go to showMoreTapped and taps on the close button go to closeButtonTapped. The two tapped
 * views are kept in view2131231553 and view2131230945 so that unbind can detach their listeners
 * after clearing the fields.
 */
package cc.moov.social;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class LeaderboardNotificationView_ViewBinding implements Unbinder {
  private LeaderboardNotificationView target;

  private View view2131231553;

  private View view2131230945;

  public LeaderboardNotificationView_ViewBinding(LeaderboardNotificationView target) {
    // The view serves as its own root, since its layout is inflated into itself.
    this(target, target);
  }

  public LeaderboardNotificationView_ViewBinding(final LeaderboardNotificationView target,
      View source) {
    this.target = target;

    View view;
    target.mEntry1 = Utils.findRequiredViewAsType(source, R.id.entry1, "field 'mEntry1'", LeaderboardAddFriendEntryView.class);
    target.mEntry2 = Utils.findRequiredViewAsType(source, R.id.entry2, "field 'mEntry2'", LeaderboardAddFriendEntryView.class);
    // This one view fills mShowMoreEntry and also carries the showMoreTapped listener.
    view = Utils.findRequiredView(source, R.id.show_more_entry, "field 'mShowMoreEntry' and method 'showMoreTapped'");
    target.mShowMoreEntry = view;
    view2131231553 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showMoreTapped();
      }
    });
    target.mShowMoreLabel = Utils.findRequiredViewAsType(source, R.id.show_more_label, "field 'mShowMoreLabel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.close_button, "method 'closeButtonTapped'");
    view2131230945 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.closeButtonTapped();
      }
    });
  }

  @Override
  public void unbind() {
    LeaderboardNotificationView target = this.target;
    // Unbinding a second time throws, because the target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEntry1 = null;
    target.mEntry2 = null;
    target.mShowMoreEntry = null;
    target.mShowMoreLabel = null;

    // The listeners are the last step, since this binding has no base class bindings to clear.
    view2131231553.setOnClickListener(null);
    view2131231553 = null;
    view2131230945.setOnClickListener(null);
    view2131230945 = null;
  }
}
