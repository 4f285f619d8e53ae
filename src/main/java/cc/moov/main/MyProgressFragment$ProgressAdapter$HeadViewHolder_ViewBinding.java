/*
 * Binds the profile header holder's five views, including an org.apmem FlowLayout that holds the
 * workout tokens, and nulls them on unbind. ButterKnife.bind creates it in the HeadViewHolder
 * constructor, before the holder builds its profile event handlers.
 */
package cc.moov.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

import org.apmem.tools.layouts.FlowLayout;

public class MyProgressFragment$ProgressAdapter$HeadViewHolder_ViewBinding implements Unbinder {
  private MyProgressFragment.ProgressAdapter.HeadViewHolder target;

  public MyProgressFragment$ProgressAdapter$HeadViewHolder_ViewBinding(MyProgressFragment.ProgressAdapter.HeadViewHolder target, View source) {
    this.target = target;

    target.profileImage = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profileImage'", ImageView.class);
    target.leftMetric = Utils.findRequiredViewAsType(source, R.id.left_metric, "field 'leftMetric'", TextView.class);
    target.rightMetric = Utils.findRequiredViewAsType(source, R.id.right_metric, "field 'rightMetric'", TextView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
    // tokenListView must really be that FlowLayout, since HeadViewHolder.setup gives each token
    // FlowLayout.LayoutParams.
    target.tokenListView = Utils.findRequiredViewAsType(source, R.id.token_list_view, "field 'tokenListView'", FlowLayout.class);
  }

  @Override
  public void unbind() {
    MyProgressFragment.ProgressAdapter.HeadViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Unbinding drops these references so the holder no longer reaches the views.
    this.target = null;

    target.profileImage = null;
    target.leftMetric = null;
    target.rightMetric = null;
    target.username = null;
    target.tokenListView = null;
  }
}
