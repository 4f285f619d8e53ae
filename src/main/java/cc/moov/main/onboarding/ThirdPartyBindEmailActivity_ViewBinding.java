/*
 * Connects ThirdPartyBindEmailActivity's annotated fields to views found under a source view,
 * which defaults to the activity's window decor view. Each lookup is required, so a missing view,
 * or one of the wrong type, fails during construction. Clicks on the register button go through a
 * debouncing listener to onRegisterButtonTapped. unbind reverses all of this so the activity keeps
 * no view references.
 */
package cc.moov.main.onboarding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cc.moov.one.R;
import cc.moov.sharedlib.activities.BaseActivity_ViewBinding;
import cc.moov.sharedlib.ui.MoovFloatLabel;

public class ThirdPartyBindEmailActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * Set in the constructor and cleared by unbind; null means the bindings are already gone.
     */
    private ThirdPartyBindEmailActivity target;

    /**
     * Holds the register button so unbind can detach its click listener.
     */
    private View view7f0802ef;

    public ThirdPartyBindEmailActivity_ViewBinding(ThirdPartyBindEmailActivity target) {
        // Searches the whole window, so each listed id may sit anywhere in the layout.
        this(target, target.getWindow().getDecorView());
    }

    public ThirdPartyBindEmailActivity_ViewBinding(final ThirdPartyBindEmailActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        target.bindEmailTitle = Utils.findRequiredViewAsType(source, R.id.bind_email_title, "field 'bindEmailTitle'", TextView.class);
        target.emailLabel = Utils.findRequiredViewAsType(source, R.id.email_label, "field 'emailLabel'", TextView.class);
        target.editEmailView = Utils.findRequiredViewAsType(source, R.id.edit_email, "field 'editEmailView'", MoovFloatLabel.class);
        target.animatableGroup = Utils.findRequiredViewAsType(source, R.id.animatable_group, "field 'animatableGroup'", LinearLayout.class);
        target.errorMessageTextView = Utils.findRequiredViewAsType(source, R.id.error_message_text_view, "field 'errorMessageTextView'", TextView.class);
        target.signInTextView = Utils.findRequiredViewAsType(source, R.id.sign_in_text_view, "field 'signInTextView'", TextView.class);
        // The button is looked up once as a plain View, then cast for the field and reused for the
        // click listener.
        view = Utils.findRequiredView(source, R.id.register_button, "field 'registerButton' and method 'onRegisterButtonTapped'");
        target.registerButton = Utils.castView(view, R.id.register_button, "field 'registerButton'", Button.class);
        view7f0802ef = view;
        // DebouncingOnClickListener drops a click that follows another too closely, which limits
        // how often onRegisterButtonTapped runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onRegisterButtonTapped();
            }
        });
        target.animationPlaceHolderLayout = Utils.findRequiredViewAsType(source, R.id.animation_place_holder, "field 'animationPlaceHolderLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ThirdPartyBindEmailActivity target = this.target;
        // A second call throws IllegalStateException instead of clearing state twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bindEmailTitle = null;
        target.emailLabel = null;
        target.editEmailView = null;
        target.animatableGroup = null;
        target.errorMessageTextView = null;
        target.signInTextView = null;
        target.registerButton = null;
        target.animationPlaceHolderLayout = null;

        // Removes the listener so the button no longer calls into the unbound activity.
        view7f0802ef.setOnClickListener(null);
        view7f0802ef = null;

        // The base class unbinds its own views last.
        super.unbind();
    }
}
