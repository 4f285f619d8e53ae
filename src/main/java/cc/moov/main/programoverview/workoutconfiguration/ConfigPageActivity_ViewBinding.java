/*
 * Binds the activity's toolbar and configuration container by view id into its fields, and clears
 * those fields on unbind. Binding uses ButterKnife's internal helpers, and the superclass handles
 * the base activity's bindings.
 */
package cc.moov.main.programoverview.workoutconfiguration;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity_ViewBinding;

public class ConfigPageActivity_ViewBinding extends BaseActivity_ViewBinding {
  private ConfigPageActivity target;

  public ConfigPageActivity_ViewBinding(ConfigPageActivity target) {
    // Uses the window's decor view as the search root, so views anywhere in the activity's layout
    // are found.
    this(target, target.getWindow().getDecorView());
  }

  public ConfigPageActivity_ViewBinding(ConfigPageActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType fails if the id is missing from the layout or the view has another
    // type.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mConfigurationContainer = Utils.findRequiredViewAsType(source, R.id.configuration_container, "field 'mConfigurationContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ConfigPageActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mConfigurationContainer = null;

    // Clears this class's fields first, then lets the superclass clear its own.
    super.unbind();
  }
}
