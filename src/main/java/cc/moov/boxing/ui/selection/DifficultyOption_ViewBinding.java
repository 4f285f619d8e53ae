/*
 * ButterKnife view binding for DifficultyOption. The one-argument constructor uses the view itself
 * as both target and lookup source, which matches the ButterKnife.bind(this) call in its init.
 * Each required lookup throws if the id is absent or, for typed lookups, if the view has the wrong
 * class. unbind nulls every bound field and refuses to run twice.
 */
package cc.moov.boxing.ui.selection;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class DifficultyOption_ViewBinding implements Unbinder {
  private DifficultyOption target;

  public DifficultyOption_ViewBinding(DifficultyOption target) {
    this(target, target);
  }

  public DifficultyOption_ViewBinding(DifficultyOption target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDescription'", TextView.class);
    target.mPlayIcon = Utils.findRequiredViewAsType(source, R.id.play_icon, "field 'mPlayIcon'", ImageView.class);
    target.mButtonText = Utils.findRequiredViewAsType(source, R.id.button_text, "field 'mButtonText'", TextView.class);
    target.mActionButton = Utils.findRequiredView(source, R.id.action_button, "field 'mActionButton'");
  }

  @Override
  public void unbind() {
    DifficultyOption target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mDescription = null;
    target.mPlayIcon = null;
    target.mButtonText = null;
    target.mActionButton = null;
  }
}
