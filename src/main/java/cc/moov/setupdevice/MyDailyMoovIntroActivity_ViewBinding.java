/*
 * Binds the intro activity's six view fields: each constructor lets the superclass bind first,
 * then looks up each view by id under the given root and casts it to the field's type. The
 * single-argument form searches the window's decor view, so the layout must already be set. unbind
 * clears the fields before handing off to the superclass.
 */
package cc.moov.setupdevice;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity_ViewBinding;

import org.apmem.tools.layouts.FlowLayout;

public class MyDailyMoovIntroActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MyDailyMoovIntroActivity target;

  public MyDailyMoovIntroActivity_ViewBinding(MyDailyMoovIntroActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MyDailyMoovIntroActivity_ViewBinding(MyDailyMoovIntroActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws when an id is missing or has the wrong type; the quoted field
    // name is used in that error message.
    target.mWorkoutTitleLabel = Utils.findRequiredViewAsType(source, R.id.workout_title, "field 'mWorkoutTitleLabel'", TextView.class);
    target.mWorkoutDescriptionLabel = Utils.findRequiredViewAsType(source, R.id.workout_description, "field 'mWorkoutDescriptionLabel'", TextView.class);
    target.mWorkoutTaglineLabel = Utils.findRequiredViewAsType(source, R.id.workout_tagline, "field 'mWorkoutTaglineLabel'", TextView.class);
    target.mWorkoutImageView = Utils.findRequiredViewAsType(source, R.id.workout_image, "field 'mWorkoutImageView'", ImageView.class);
    target.mWorkoutIconView = Utils.findRequiredViewAsType(source, R.id.workout_icon, "field 'mWorkoutIconView'", ImageView.class);
    target.mTokenListView = Utils.findRequiredViewAsType(source, R.id.token_list_view, "field 'mTokenListView'", FlowLayout.class);
  }

  @Override
  public void unbind() {
    MyDailyMoovIntroActivity target = this.target;
    // target is nulled before the fields are cleared, so a second unbind throws instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWorkoutTitleLabel = null;
    target.mWorkoutDescriptionLabel = null;
    target.mWorkoutTaglineLabel = null;
    target.mWorkoutImageView = null;
    target.mWorkoutIconView = null;
    target.mTokenListView = null;

    super.unbind();
  }
}
