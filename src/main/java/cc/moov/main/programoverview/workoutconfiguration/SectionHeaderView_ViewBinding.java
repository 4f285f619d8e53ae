/*
 * Looks up the header's required text view by id and stores it in the target's field. unbind nulls
 * the field and throws on any later call.
 */
package cc.moov.main.programoverview.workoutconfiguration;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class SectionHeaderView_ViewBinding implements Unbinder {
  private SectionHeaderView target;

  public SectionHeaderView_ViewBinding(SectionHeaderView target) {
    this(target, target);
  }

  public SectionHeaderView_ViewBinding(SectionHeaderView target, View source) {
    this.target = target;

    // Throws, naming the field, if the view is missing or is not a TextView.
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'mTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    SectionHeaderView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextView = null;
  }
}
