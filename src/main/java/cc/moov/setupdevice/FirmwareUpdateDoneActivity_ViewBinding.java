/*
 * Binds FirmwareUpdateDoneActivity's title and body text views by id from a root view, the window
 * decor view by default, and nulls them on unbind. A second unbind throws, because target is
 * cleared the first time.
 */
package cc.moov.setupdevice;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity_ViewBinding;

public class FirmwareUpdateDoneActivity_ViewBinding extends BaseActivity_ViewBinding {
  private FirmwareUpdateDoneActivity target;

  public FirmwareUpdateDoneActivity_ViewBinding(FirmwareUpdateDoneActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FirmwareUpdateDoneActivity_ViewBinding(FirmwareUpdateDoneActivity target, View source) {
    super(target, source);

    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not a TextView.
    target.mTxtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'mTxtTitle'", TextView.class);
    target.mTxtBody = Utils.findRequiredViewAsType(source, R.id.txt_body, "field 'mTxtBody'", TextView.class);
  }

  @Override
  public void unbind() {
    FirmwareUpdateDoneActivity target = this.target;
    // Rejects a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTxtTitle = null;
    target.mTxtBody = null;

    super.unbind();
  }
}
