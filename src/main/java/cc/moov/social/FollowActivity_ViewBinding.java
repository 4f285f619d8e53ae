/*
 * Binds FollowActivity's list view. The constructor finds follow_list_view in the source view,
 * which defaults to the window's decor view, and stores it in mListView after the base binding
 * runs; unbind clears that field and then the base bindings.
 */
package cc.moov.social;

import android.view.View;

import butterknife.internal.Utils;

import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity_ViewBinding;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class FollowActivity_ViewBinding extends BaseActivity_ViewBinding {
  private FollowActivity target;

  public FollowActivity_ViewBinding(FollowActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FollowActivity_ViewBinding(FollowActivity target, View source) {
    super(target, source);
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.follow_list_view, "field 'mListView'", StickyListHeadersListView.class);
  }

  @Override
  public void unbind() {
    FollowActivity target = this.target;
    // A second unbind throws, since the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;

    target.mListView = null;

    super.unbind();
  }
}
