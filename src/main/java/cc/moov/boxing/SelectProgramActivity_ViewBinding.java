/*
 * Binds SelectProgramActivity's list and manifest text field, and routes clicks on the reload
 * button to reload, keeping only that button so unbind can detach its listener. unbind clears the
 * two activity fields, removes the listener and refuses a second call.
 */
package cc.moov.boxing;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity_ViewBinding;

public class SelectProgramActivity_ViewBinding extends BaseActivity_ViewBinding {
  private SelectProgramActivity target;

  private View view2131231472;

  public SelectProgramActivity_ViewBinding(SelectProgramActivity target) {
    // Binds against the activity's decor view, so setContentView must already have run or the
    // required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  public SelectProgramActivity_ViewBinding(final SelectProgramActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", ListView.class);
    target.mCustomManifestLocation = Utils.findRequiredViewAsType(source, R.id.custom_manifest_location, "field 'mCustomManifestLocation'", EditText.class);
    view = Utils.findRequiredView(source, R.id.reload_button, "method 'reload'");
    view2131231472 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.reload();
      }
    });
  }

  @Override
  public void unbind() {
    SelectProgramActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mCustomManifestLocation = null;

    // The listener is detached before the reference is dropped, and the base class is unbound
    // last.
    view2131231472.setOnClickListener(null);
    view2131231472 = null;

    super.unbind();
  }
}
