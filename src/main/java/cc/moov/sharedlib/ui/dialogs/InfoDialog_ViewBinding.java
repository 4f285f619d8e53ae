/*
 * Binds an InfoDialog to its views. It finds the title and content TextViews under the given root,
 * stores them in the dialog's fields, and attaches a click listener to those two views plus the
 * dialog root and the OK button, each calling InfoDialog.onClick. The four views are kept so that
 * unbind can detach their listeners and drop every reference, and unbind can succeed only once.
 */
package cc.moov.sharedlib.ui.dialogs;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class InfoDialog_ViewBinding implements Unbinder {
  private InfoDialog target;

  private View view2131231662;

  private View view2131230963;

  private View view2131231039;

  private View view2131230861;

  public InfoDialog_ViewBinding(InfoDialog target) {
    // Searches the window's decor view, so the window must exist and already hold the dialog's
    // layout when this is called.
    this(target, target.getWindow().getDecorView());
  }

  public InfoDialog_ViewBinding(final InfoDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, using the description string in its message.
    // DebouncingOnClickListener filters out rapid repeat clicks before forwarding to the dialog.
    view = Utils.findRequiredView(source, R.id.title, "field 'mTitle' and method 'onClick'");
    target.mTitle = Utils.castView(view, R.id.title, "field 'mTitle'", TextView.class);
    view2131231662 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.content, "field 'mContent' and method 'onClick'");
    target.mContent = Utils.castView(view, R.id.content, "field 'mContent'", TextView.class);
    view2131230963 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog, "method 'onClick'");
    view2131231039 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_okay, "method 'onClick'");
    view2131230861 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @Override
  public void unbind() {
    InfoDialog target = this.target;
    // A second unbind fails here because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mContent = null;

    // Listeners are removed so the views no longer refer back to the dialog through them.
    view2131231662.setOnClickListener(null);
    view2131231662 = null;
    view2131230963.setOnClickListener(null);
    view2131230963 = null;
    view2131231039.setOnClickListener(null);
    view2131231039 = null;
    view2131230861.setOnClickListener(null);
    view2131230861 = null;
  }
}
