/*
 * Looks up the activity's list view and empty-entry view in a source view, which defaults to the
 * window's decor view, and assigns them to the activity's bound fields. Unbind clears those fields
 * and then the base bindings.
 */
package cc.moov.social;

import android.view.View;
import android.widget.ListView;

import butterknife.internal.Utils;

import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity_ViewBinding;

public class SearchActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SearchActivity target;

  public SearchActivity_ViewBinding(SearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.search_result_list_view, "field 'mListView'", ListView.class);
    target.mSearchEmptyEntry = Utils.findRequiredView(source, R.id.search_empty_entry, "field 'mSearchEmptyEntry'");
  }

  @Override
  public void unbind() {
    SearchActivity target = this.target;
    // Target is nulled on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mSearchEmptyEntry = null;

    super.unbind();
  }
}
