/*
 * Binds the three child views of a table item view by looking each up by id in a source view and
 * assigning it to the matching field of the target. Unbinding clears those fields again.
 */
package cc.moov.main.livescreen;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class TableBlock$TableBlockItemView_ViewBinding implements Unbinder {
  private TableBlock.TableBlockItemView target;

  public TableBlock$TableBlockItemView_ViewBinding(TableBlock.TableBlockItemView target) {
    // Uses the target itself as the view to search, so the ids must lie inside the item's own
    // inflated layout.
    this(target, target);
  }

  public TableBlock$TableBlockItemView_ViewBinding(TableBlock.TableBlockItemView target,
      View source) {
    this.target = target;

    target.mTextViewContainer = Utils.findRequiredViewAsType(source, R.id.text_view_container, "field 'mTextViewContainer'", LinearLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", TableBlock.ProgressBar.class);
    target.mDivider = Utils.findRequiredView(source, R.id.divider, "field 'mDivider'");
  }

  @Override
  public void unbind() {
    TableBlock.TableBlockItemView target = this.target;
    // Unbinding works once: the target reference is cleared first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextViewContainer = null;
    target.mProgressBar = null;
    target.mDivider = null;
  }
}
