/*
 * Binds the search-bar view's required text and icon labels by id into the target's fields. unbind
 * nulls both and throws on a repeat call, because the target reference is cleared first.
 */
package cc.moov.main.programoverview.workoutconfiguration;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class TextEntryWithSearchBarView_ViewBinding implements Unbinder {
  private TextEntryWithSearchBarView target;

  public TextEntryWithSearchBarView_ViewBinding(TextEntryWithSearchBarView target) {
    this(target, target);
  }

  public TextEntryWithSearchBarView_ViewBinding(TextEntryWithSearchBarView target, View source) {
    this.target = target;

    target.mTextView = Utils.findRequiredViewAsType(source, R.id.textView, "field 'mTextView'", TextView.class);
    // Both lookups must succeed, or this constructor throws and the owning view's setup stops
    // there.
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mIcon'", TextView.class);
  }

  @Override
  public void unbind() {
    TextEntryWithSearchBarView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextView = null;
    target.mIcon = null;
  }
}
