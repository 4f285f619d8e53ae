/*
 * Connects an AllCard view holder to its card layout. The constructor looks up the holder's views
 * by resource id and stores them in its fields, and unbind sets those fields back to null. Each
 * lookup is required, so a layout without one of the ids fails while the holder is being built
 * instead of leaving a null field. unbind can only succeed once, because the first call clears the
 * target reference.
 */
package cc.moov.main;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class HomeScreenFragment$HomeScreenRecyclerViewAdapter$AllCard_ViewBinding implements Unbinder {
  /**
   * The holder being filled. unbind sets it to null, and a later unbind uses that null to detect
   * that the bindings are already cleared.
   */
  private HomeScreenFragment.HomeScreenRecyclerViewAdapter.AllCard target;

  public HomeScreenFragment$HomeScreenRecyclerViewAdapter$AllCard_ViewBinding(HomeScreenFragment.HomeScreenRecyclerViewAdapter.AllCard target, View source) {
    this.target = target;

    // The quoted text names the field in the exception thrown when the id is missing or the view
    // has a different type.
    target.cardTitle = Utils.findRequiredViewAsType(source, R.id.card_title, "field 'cardTitle'", TextView.class);
    target.cardTitleDivider = Utils.findRequiredView(source, R.id.card_title_divider, "field 'cardTitleDivider'");
    target.cardContentList = Utils.findRequiredViewAsType(source, R.id.card_content_list, "field 'cardContentList'", LinearLayout.class);
    target.cardTitleIconLabel = Utils.findRequiredViewAsType(source, R.id.card_title_icon_textview, "field 'cardTitleIconLabel'", TextView.class);
    target.cardTitleIcon = Utils.findRequiredViewAsType(source, R.id.card_title_icon, "field 'cardTitleIcon'", CircleImageView.class);
    target.cardTitleIcon2 = Utils.findRequiredViewAsType(source, R.id.card_title_icon2, "field 'cardTitleIcon2'", CircleImageView.class);
  }

  @Override
  public void unbind() {
    HomeScreenFragment.HomeScreenRecyclerViewAdapter.AllCard target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields makes a repeated unbind throw instead of running
    // again.
    this.target = null;

    target.cardTitle = null;
    target.cardTitleDivider = null;
    target.cardContentList = null;
    target.cardTitleIconLabel = null;
    target.cardTitleIcon = null;
    target.cardTitleIcon2 = null;
  }
}
