/*
 * Binds and clears the single text view of the sticky section header holder, which
 * onBindHeaderViewHolder fills with a section title.
 */
package cc.moov.main;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class MyProgressFragment$ProgressAdapter$SectionHeaderViewHolder_ViewBinding implements Unbinder {
  private MyProgressFragment.ProgressAdapter.SectionHeaderViewHolder target;

  public MyProgressFragment$ProgressAdapter$SectionHeaderViewHolder_ViewBinding(MyProgressFragment.ProgressAdapter.SectionHeaderViewHolder target,
      View source) {
    this.target = target;

    // Despite the field name, onBindHeaderViewHolder writes a section title into this view, not a
    // date.
    target.dateLabel = Utils.findRequiredViewAsType(source, R.id.date_label, "field 'dateLabel'", TextView.class);
  }

  @Override
  public void unbind() {
    MyProgressFragment.ProgressAdapter.SectionHeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second unbind throws because target was cleared here on the first.
    this.target = null;

    target.dateLabel = null;
  }
}
