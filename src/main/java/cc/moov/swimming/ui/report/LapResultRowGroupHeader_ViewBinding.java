/*
 * Looks up the header's text view by id, throwing if it is absent, and stores it in the header's
 * field; unbind nulls it and throws if called a second time.
 */
package cc.moov.swimming.ui.report;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class LapResultRowGroupHeader_ViewBinding implements Unbinder {
  private LapResultRowGroupHeader target;

  /**
   * The header view serves as its own search root.
   */
  public LapResultRowGroupHeader_ViewBinding(LapResultRowGroupHeader target) {
    this(target, target);
  }

  public LapResultRowGroupHeader_ViewBinding(LapResultRowGroupHeader target, View source) {
    this.target = target;

    target.mTextView = Utils.findRequiredViewAsType(source, R.id.text, "field 'mTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    LapResultRowGroupHeader target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextView = null;
  }
}
