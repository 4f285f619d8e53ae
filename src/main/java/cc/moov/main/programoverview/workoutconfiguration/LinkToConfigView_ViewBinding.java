/*
 * Attaches LinkToConfigView's text and arrow fields to the views with matching ids in a source
 * view, and nulls them on unbind. A second unbind throws IllegalStateException, because target is
 * already cleared.
 */
package cc.moov.main.programoverview.workoutconfiguration;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class LinkToConfigView_ViewBinding implements Unbinder {
  private LinkToConfigView target;

  public LinkToConfigView_ViewBinding(LinkToConfigView target) {
    // Uses the target view itself as the source to search.
    this(target, target);
  }

  public LinkToConfigView_ViewBinding(LinkToConfigView target, View source) {
    this.target = target;

    target.mTextView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'mTextView'", TextView.class);
    target.mArrowLabel = Utils.findRequiredViewAsType(source, R.id.arrow_label, "field 'mArrowLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    LinkToConfigView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextView = null;
    target.mArrowLabel = null;
  }
}
