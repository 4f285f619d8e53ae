/*
 * Binds the help screen's single content label by id when constructed and clears it once in
 * unbind, leaving the rest to the base activity binding; a second unbind throws.
 */
package cc.moov.activitytracking;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity_ViewBinding;

public class ActivityHelpActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ActivityHelpActivity target;

  public ActivityHelpActivity_ViewBinding(ActivityHelpActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ActivityHelpActivity_ViewBinding(ActivityHelpActivity target, View source) {
    super(target, source);

    this.target = target;

    // Throws if the id is missing or the view found is not a TextView.
    target.mContentLabel = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContentLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    ActivityHelpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentLabel = null;

    super.unbind();
  }
}
