/*
 * Looks up the footer's required text view by id and stores it in the target's field. unbind
 * clears that field and throws if it is called a second time.
 */
package cc.moov.main.programoverview.workoutconfiguration;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class SectionFooterView_ViewBinding implements Unbinder {
  private SectionFooterView target;

  public SectionFooterView_ViewBinding(SectionFooterView target) {
    this(target, target);
  }

  public SectionFooterView_ViewBinding(SectionFooterView target, View source) {
    this.target = target;

    // Throws, naming the field, if the id is absent or is not a TextView.
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'mTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    SectionFooterView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextView = null;
  }
}
