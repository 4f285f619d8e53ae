/*
 * Connects a WorkoutPhotoAdapter.ViewHolder to its inflated page layout. The constructor looks up
 * each child view by resource id in the given root and stores it into the matching holder field,
 * and unbind clears those same fields. ButterKnife.bind(this, view) in ViewHolder finds this class
 * by its name, so the class name, the holder's field names and their types must stay in step with
 * the @BindView declarations. Every id must exist in the layout, or binding fails at construction
 * time.
 */
package cc.moov.social.helpers;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;
import cc.moov.sharedlib.ui.AvatarView;

public class WorkoutPhotoAdapter$ViewHolder_ViewBinding implements Unbinder {
  private WorkoutPhotoAdapter.ViewHolder target;

  /**
   * Each findRequiredViewAsType call throws if the id is absent or the view has a different class.
   * The quoted field text is used only in that error message.
   */
  public WorkoutPhotoAdapter$ViewHolder_ViewBinding(WorkoutPhotoAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatarView'", AvatarView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.pageCount = Utils.findRequiredViewAsType(source, R.id.page_count, "field 'pageCount'", TextView.class);
    // topPart is a plain View, so it needs no cast.
    target.topPart = Utils.findRequiredView(source, R.id.top_part, "field 'topPart'");
    target.sharePhotoLayout = Utils.findRequiredViewAsType(source, R.id.leaderboard_share_photo_component, "field 'sharePhotoLayout'", FrameLayout.class);
    target.sharePhotoTitle = Utils.findRequiredViewAsType(source, R.id.share_photo_title, "field 'sharePhotoTitle'", TextView.class);
    target.sharePhotoStep1 = Utils.findRequiredViewAsType(source, R.id.share_photo_step_1, "field 'sharePhotoStep1'", TextView.class);
    target.sharePhotoStep2 = Utils.findRequiredViewAsType(source, R.id.share_photo_step_2, "field 'sharePhotoStep2'", TextView.class);
    target.sharePhotoStep3 = Utils.findRequiredViewAsType(source, R.id.share_photo_step_3, "field 'sharePhotoStep3'", TextView.class);
    target.lastWeekLayout = Utils.findRequiredViewAsType(source, R.id.leaderboard_last_week_component, "field 'lastWeekLayout'", FrameLayout.class);
    target.lastWeekTitle = Utils.findRequiredViewAsType(source, R.id.last_week_title, "field 'lastWeekTitle'", TextView.class);
    target.lastWeekDescription = Utils.findRequiredViewAsType(source, R.id.last_week_description, "field 'lastWeekDescription'", TextView.class);
  }

  @Override
  public void unbind() {
    // A second unbind finds target already null and throws instead of silently doing nothing.
    WorkoutPhotoAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field releases the holder's references to the views, so the page hierarchy is
    // not kept alive through it.
    target.imageView = null;
    target.avatarView = null;
    target.description = null;
    target.pageCount = null;
    target.topPart = null;
    target.sharePhotoLayout = null;
    target.sharePhotoTitle = null;
    target.sharePhotoStep1 = null;
    target.sharePhotoStep2 = null;
    target.sharePhotoStep3 = null;
    target.lastWeekLayout = null;
    target.lastWeekTitle = null;
    target.lastWeekDescription = null;
  }
}
