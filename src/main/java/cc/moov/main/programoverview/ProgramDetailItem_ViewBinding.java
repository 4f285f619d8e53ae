/*
 * Binding helper for ProgramDetailItem: the constructor looks up the title and content views in a
 * source view and assigns them to the target, and unbind clears them.
 */
package cc.moov.main.programoverview;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class ProgramDetailItem_ViewBinding implements Unbinder {
  private ProgramDetailItem target;

  public ProgramDetailItem_ViewBinding(ProgramDetailItem target) {
    this(target, target);
  }

  public ProgramDetailItem_ViewBinding(ProgramDetailItem target, View source) {
    this.target = target;

    // A missing view or one of another type makes findRequiredViewAsType throw.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", TextView.class);
  }

  @Override
  public void unbind() {
    ProgramDetailItem target = this.target;
    // target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mContent = null;
  }
}
