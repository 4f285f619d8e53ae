/*
 * Fills the fragment's eight view fields from the inflated page layout, throwing if a required
 * view is missing or of the wrong type, and clears them again on unbind. onCreateView binds
 * against the view it just inflated, so the fields are usable from then until unbind.
 */
package cc.moov.running.ui.livescreen;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class ExtrasPageFragment_ViewBinding implements Unbinder {
  private ExtrasPageFragment target;

  /**
   * Lookups search only beneath source, so it must be the page's root view. container3 is kept as
   * a plain View because only its visibility is changed.
   */
  public ExtrasPageFragment_ViewBinding(ExtrasPageFragment target, View source) {
    this.target = target;

    target.mLabel1 = Utils.findRequiredViewAsType(source, R.id.label1, "field 'mLabel1'", TextView.class);
    target.mItem1 = Utils.findRequiredViewAsType(source, R.id.item1, "field 'mItem1'", TextView.class);
    target.mLabel2 = Utils.findRequiredViewAsType(source, R.id.label2, "field 'mLabel2'", TextView.class);
    target.mItem2 = Utils.findRequiredViewAsType(source, R.id.item2, "field 'mItem2'", TextView.class);
    target.mLabel3 = Utils.findRequiredViewAsType(source, R.id.label3, "field 'mLabel3'", TextView.class);
    target.mItem3 = Utils.findRequiredViewAsType(source, R.id.item3, "field 'mItem3'", TextView.class);
    target.mContainer3 = Utils.findRequiredView(source, R.id.container3, "field 'mContainer3'");
    target.mSearchingForGpsView = Utils.findRequiredViewAsType(source, R.id.searching_for_gps, "field 'mSearchingForGpsView'", TextView.class);
  }

  @Override
  public void unbind() {
    ExtrasPageFragment target = this.target;
    // Unbinding twice throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLabel1 = null;
    target.mItem1 = null;
    target.mLabel2 = null;
    target.mItem2 = null;
    target.mLabel3 = null;
    target.mItem3 = null;
    target.mContainer3 = null;
    target.mSearchingForGpsView = null;
  }
}
