/*
 * Binds LoginActivity's view fields to views found under a root view, and hooks the Facebook and
 * WeChat buttons to the activity's click methods. The constructor requires every view to be
 * present by id with the expected type. It keeps the two clicked views so unbind can detach their
 * listeners later. unbind clears each field and listener and may run once; a second call throws.
 */
package cc.moov.main.onboarding;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.moov.one.R;
import cc.moov.sharedlib.ui.CharacterView;
import cc.moov.sharedlib.ui.MoovFloatLabel;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private LoginActivity target;

  /**
   * Held so unbind can remove the click listener from the same view instance it was set on.
   */
  private View facebookButtonView;

  private View weChatButtonView;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the root, so ids are searched across the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // The description strings name the field, and any method, being bound; ButterKnife puts them
    // in the exception message when a lookup or cast fails.
    target.editPasswordView = Utils.findRequiredViewAsType(source, R.id.edit_password, "field 'editPasswordView'", MoovFloatLabel.class);
    target.editEmailView = Utils.findRequiredViewAsType(source, R.id.edit_email, "field 'editEmailView'", MoovFloatLabel.class);
    target.editPasswordContainerView = Utils.findRequiredView(source, R.id.edit_password_container, "field 'editPasswordContainerView'");
    target.btnNewToMoov = Utils.findRequiredViewAsType(source, R.id.btnNewToMoov, "field 'btnNewToMoov'", Button.class);
    target.btnForgot = Utils.findRequiredViewAsType(source, R.id.btnForgot, "field 'btnForgot'", Button.class);
    target.speechTextView = Utils.findRequiredViewAsType(source, R.id.speechText, "field 'speechTextView'", TextView.class);
    target.separatorView = Utils.findRequiredView(source, R.id.separator, "field 'separatorView'");
    target.thirdPartyLoginGroup = Utils.findRequiredViewAsType(source, R.id.thirdPartyLoginGroup, "field 'thirdPartyLoginGroup'", RelativeLayout.class);
    // The view is found once as a plain View and then cast for the field, so the same instance
    // gets both the field and the click listener.
    view = Utils.findRequiredView(source, R.id.btnFacebook, "field 'btnFacebook' and method 'onFacebookButtonClicked'");
    target.btnFacebook = Utils.castView(view, R.id.btnFacebook, "field 'btnFacebook'", Button.class);
    facebookButtonView = view;
    // DebouncingOnClickListener ignores clicks that arrive before it re-enables, so a quick double
    // tap calls onFacebookButtonClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFacebookButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnWeChat, "field 'btnWeChat' and method 'onWeChatButtonClicked'");
    target.btnWeChat = Utils.castView(view, R.id.btnWeChat, "field 'btnWeChat'", Button.class);
    weChatButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onWeChatButtonClicked();
      }
    });
    target.footerView = Utils.findRequiredViewAsType(source, R.id.footer, "field 'footerView'", TextView.class);
    target.characterView = Utils.findRequiredViewAsType(source, R.id.character, "field 'characterView'", CharacterView.class);
    target.btnSelectServer = Utils.findRequiredViewAsType(source, R.id.select_server_button, "field 'btnSelectServer'", Button.class);
    target.btnNextUser = Utils.findRequiredViewAsType(source, R.id.next_user_button, "field 'btnNextUser'", Button.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editPasswordView = null;
    target.editEmailView = null;
    target.editPasswordContainerView = null;
    target.btnNewToMoov = null;
    target.btnForgot = null;
    target.speechTextView = null;
    target.separatorView = null;
    target.thirdPartyLoginGroup = null;
    target.btnFacebook = null;
    target.btnWeChat = null;
    target.footerView = null;
    target.characterView = null;
    target.btnSelectServer = null;
    target.btnNextUser = null;

    // Removing the listeners matters because the anonymous listeners capture the activity, and the
    // views would otherwise keep referring to it.
    facebookButtonView.setOnClickListener(null);
    facebookButtonView = null;
    weChatButtonView.setOnClickListener(null);
    weChatButtonView = null;
  }
}
