/*
 * Connects a TokenView's icon and text fields to the views with those ids, and clears the fields
 * again on unbind.
 */
package cc.moov.sharedlib.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cc.moov.one.R;

public class TokenView_ViewBinding implements Unbinder {
  private TokenView target;

  @UiThread
  public TokenView_ViewBinding(TokenView target) {
    // With one argument, the token itself is the view searched, which matches
    // ButterKnife.bind(this) in TokenView.
    this(target, target);
  }

  @UiThread
  public TokenView_ViewBinding(TokenView target, View source) {
    this.target = target;

    // Each lookup finds the id under source and casts it to TextView. The quoted label names the
    // field in the error raised when that fails.
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mIcon'", TextView.class);
    target.mText = Utils.findRequiredViewAsType(source, R.id.text, "field 'mText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TokenView target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIcon = null;
    target.mText = null;
  }
}
