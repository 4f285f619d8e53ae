/*
 * Connects a DetailInformationRow to its inflated child views. It finds the title, content and
 * info button by id, stores them in the row's fields, and forwards debounced clicks on the button
 * to infoButtonClicked. unbind reverses all of this and may run only once.
 */
package cc.moov.sharedlib.ui.report;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class DetailInformationRow_ViewBinding implements Unbinder {
  private DetailInformationRow target;

  private View infoButtonView;

  @UiThread
  public DetailInformationRow_ViewBinding(DetailInformationRow target) {
    // The row serves as its own view source, since its layout is inflated into itself.
    this(target, target);
  }

  @UiThread
  public DetailInformationRow_ViewBinding(final DetailInformationRow target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.content, "field 'mContent'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.info_button, "field 'mInfoButton' and method 'infoButtonClicked'");
    target.mInfoButton = Utils.castView(view, R.id.info_button, "field 'mInfoButton'", ImageView.class);
    // Kept separately so unbind can still remove the listener after the row's field has been
    // cleared.
    infoButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.infoButtonClicked();
      }
    });
  }

  @Override
  public void unbind() {
    DetailInformationRow target = this.target;
    // A second unbind throws here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mContent = null;
    target.mInfoButton = null;

    infoButtonView.setOnClickListener(null);
    infoButtonView = null;
  }
}
