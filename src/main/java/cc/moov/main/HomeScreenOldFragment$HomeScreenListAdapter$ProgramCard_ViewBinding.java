/*
 * Fills the six view fields of a ProgramCard holder, which PopularCard also extends, by looking
 * each one up by id under the card's root view, and empties those fields again on unbind. Five
 * lookups check the view's type; the title divider is taken as a plain View. unbind can run only
 * once, because it clears the stored holder and a second call throws IllegalStateException.
 */
package cc.moov.main;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class HomeScreenOldFragment$HomeScreenListAdapter$ProgramCard_ViewBinding implements Unbinder {
  private HomeScreenOldFragment.HomeScreenListAdapter.ProgramCard target;

  public HomeScreenOldFragment$HomeScreenListAdapter$ProgramCard_ViewBinding(HomeScreenOldFragment.HomeScreenListAdapter.ProgramCard target, View source) {
    this.target = target;

    target.cardTitle = Utils.findRequiredViewAsType(source, R.id.card_title, "field 'cardTitle'", TextView.class);
    // No type is checked here because the field is a plain View; PopularCard only hides it.
    target.cardTitleDevider = Utils.findRequiredView(source, R.id.card_title_divider, "field 'cardTitleDevider'");
    target.cardContentList = Utils.findRequiredViewAsType(source, R.id.card_content_list, "field 'cardContentList'", LinearLayout.class);
    target.cardTitleIconLabel = Utils.findRequiredViewAsType(source, R.id.card_title_icon_textview, "field 'cardTitleIconLabel'", TextView.class);
    target.cardTitleIcon = Utils.findRequiredViewAsType(source, R.id.card_title_icon, "field 'cardTitleIcon'", CircleImageView.class);
    target.cardTitleIcon2 = Utils.findRequiredViewAsType(source, R.id.card_title_icon2, "field 'cardTitleIcon2'", CircleImageView.class);
  }

  @Override
  public void unbind() {
    HomeScreenOldFragment.HomeScreenListAdapter.ProgramCard target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Because the reference is already null by this point, any later call to unbind stops at the
    // check above.
    this.target = null;

    target.cardTitle = null;
    target.cardTitleDevider = null;
    target.cardContentList = null;
    target.cardTitleIconLabel = null;
    target.cardTitleIcon = null;
    target.cardTitleIcon2 = null;
  }
}
