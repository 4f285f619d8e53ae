/*
 * Lets a user enter an email and binds it to a user id through
 * ThirdPartyBindEmailBridge.bindEmailToUserId, after local validation and a confirmation dialog.
 * The errorCode field is the one piece of shared state. Validation, the bind callback and the text
 * watcher set it, and updateUI turns it into the error text, the email label colour and whether a
 * sign-in link shows. A successful bind ends the activity with a result intent carrying the email,
 * while the sign-in link logs out and returns the app to its first screen. shouldShow lets callers
 * decide without an instance whether the screen is needed.
 */
package cc.moov.main.onboarding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.moov.OutputGlobals;
import cc.moov.androidbridge.BuildConfiguration;
import cc.moov.common.Localized;
import cc.moov.main.MoovApplication;
import cc.moov.one.R;
import cc.moov.sharedlib.ThirdPartyBindEmailBridge;
import cc.moov.sharedlib.activities.BaseActivity;
import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.sharedlib.common.SMLParser;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.sharedlib.ui.BasicDialog;
import cc.moov.sharedlib.ui.MoovActionBarUtils;
import cc.moov.sharedlib.ui.MoovFloatLabel;

import java.util.regex.Pattern;

public class ThirdPartyBindEmailActivity extends BaseActivity {
    /**
     * Result-intent keys set by finishWithResult: a boolean success flag and the bound email.
     */
    public static final String ACTIVITY_SUCCESS = "activity_success";
    public static final String ACTIVITY_BIND_EMAIL = "activity_bind_email";
    /**
     * Launch-intent extras: a long user id, where 0 or less falls back to the current user, and an
     * email used to prefill the field.
     */
    public static final String PARAM_USER_ID = "param_user_id";
    public static final String PARAM_EMAIL = "paramEmail";

    /**
     * Values errorCode can hold. Codes 1 to 4 show a message in updateErrorMessage, while 0 and
     * any other value hide it. A failed bind stores the callback's code directly, so its codes are
     * read against this same list.
     */
    public static final int BIND_EMAIL_TO_USER_ID_NO_ERROR = 0;
    public static final int BIND_EMAIL_TO_USER_ID_CONFLICT_EMAIL = 1;
    public static final int BIND_EMAIL_TO_USER_ID_INVALID_EMAIL = 2;
    public static final int BIND_EMAIL_TO_USER_ID_INVALID_USER_ID = 3;
    public static final int BIND_EMAIL_TO_USER_ID_UNKNOWN_ERROR = 4;

    @BindView(R.id.bind_email_title) TextView bindEmailTitle;

    @BindView(R.id.email_label) TextView emailLabel;

    @BindView(R.id.edit_email) MoovFloatLabel editEmailView;
    /**
     * Inner text field of editEmailView, set in onCreate before the watcher is attached;
     * validation and the bind both read its text.
     */
    TextView editEmailTextView;

    @BindView(R.id.animatable_group) LinearLayout animatableGroup;

    @BindView(R.id.error_message_text_view) TextView errorMessageTextView;

    @BindView(R.id.sign_in_text_view) TextView signInTextView;

    @BindView(R.id.register_button) Button registerButton;

    @BindView(R.id.animation_place_holder) LinearLayout animationPlaceHolderLayout;

    /**
     * Colour names placed inside the {c:...} tags of the SML strings built below.
     */
    private static final String SML_NORMAL_COLOR_FORMAT = "black secondary";
    private static final String SML_ERROR_COLOR_FORMAT = "fusion red";

    /**
     * Error currently on screen. It starts at BIND_EMAIL_TO_USER_ID_NO_ERROR, and each change to
     * it is followed by updateUI.
     */
    private int errorCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MoovApplication moovApplication = (MoovApplication) getApplication();
        // When the application says it must restart from the launch screen, the activity finishes
        // before any layout or binding, so no view field is set.
        if (moovApplication.gotoLaunchActivityAfterResurrection()) {
            finish();
            return;
        }

        setContentView(R.layout.activity_third_party_bind_email);
        ButterKnife.bind(this);
        MoovActionBarUtils.SetupToolbar(this);

        setupBindEmailTitle();
        editEmailTextView = editEmailView.getEditText();
        // The watcher refreshes the UI around each edit and resets errorCode after it, so typing
        // anything clears a shown error.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                updateUI();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateUI();
            }

            @Override
            public void afterTextChanged(Editable s) {
                ThirdPartyBindEmailActivity.this.errorCode = BIND_EMAIL_TO_USER_ID_NO_ERROR;
                updateUI();
            }
        };
        editEmailTextView.addTextChangedListener(textWatcher);
        // Prefilling goes through the watcher just attached, which clears errorCode and refreshes
        // the error views.
        if (getIntent().hasExtra(PARAM_EMAIL)) {
            editEmailView.getEditText().setText(getIntent().getStringExtra(PARAM_EMAIL));
        }
        signInTextView.setText(setupSignInTextViewContent());
        // LinkMovementMethod is what lets the ClickableSpan in the sign-in text receive taps.
        signInTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the error views from errorCode each time the screen returns to the foreground.
        updateUI();
    }

    public static boolean shouldShow(User user) {
        if (BuildConfiguration.VERSION_CN) {
            // A missing user or email, or a moovfit.cn address, still needs a bound email
            String userEmail = user == null ? null : user.getEmail();
            boolean isUserMoovCNEmail = userEmail == null ||
                    Pattern.compile(".+@moovfit\\.cn$").matcher(userEmail).matches();
            boolean isEmailAlreadyBound = ThirdPartyBindEmailBridge.isEmailBound();

            return isUserMoovCNEmail && !isEmailAlreadyBound;
        } else {
            return false;
        }
    }

    @OnClick(R.id.register_button)
    void onRegisterButtonTapped() {
        // Hides the soft keyboard before any error or dialog appears.
        dismissInputMethod();

        OutputGlobals.outputMessage(47,
                "ThirdPartyBindEmailActivity register button tapped");

        // An empty field, or text that fails Android's EMAIL_ADDRESS pattern, sets INVALID_EMAIL
        // and stops before the user id is looked up or any dialog is shown.
        boolean emailErrorExists = TextUtils.isEmpty(editEmailTextView.getText()) ||
                !Patterns.EMAIL_ADDRESS.matcher(editEmailTextView.getText()).matches();
        if (emailErrorExists) {
            errorCode = BIND_EMAIL_TO_USER_ID_INVALID_EMAIL;
            updateUI();
            return;
        }

        final CharSequence email = editEmailTextView.getText().toString();
        // A user id of zero or less stops here with INVALID_USER_ID, which is shown with the
        // unknown-error message.
        final long userId = getUserIdForBinding();
        if (userId <= 0) {
            errorCode = BIND_EMAIL_TO_USER_ID_INVALID_USER_ID;
            updateUI();
            return;
        }

        BasicDialog dialog = new BasicDialog(this);
        dialog.setTitle(Localized.get(R.string.app_settings_onboarding_third_party_bind_email_confirm_button_title));
        dialog.setMessage(Localized.get(R.string.app_settings_onboarding_third_party_bind_email_confirm_button_description));
        dialog.setOKButtonText(Localized.get(R.string.common_ok));
        dialog.setCancelButtonText(Localized.get(R.string.common_cancel_all_caps));

        // The bind only starts on OK; cancelling or dismissing leaves the screen and errorCode
        // unchanged.
        dialog.setOnStateChangeListener(new BasicDialog.OnStateChangeListener() {
            @Override
            public void onOK(BasicDialog dialog) {
                // The button stays disabled while the request is pending, so a second tap cannot
                // start another bind. The callback re-enables it on both outcomes.
                registerButton.setEnabled(false);
                ThirdPartyBindEmailBridge.bindEmailToUserId(email.toString(), userId,
                        new ThirdPartyBindEmailBridge.BindEmailCallback() {
                    @Override
                    public void onCallbackResult(boolean isSuccess, int errorCode) {
                        registerButton.setEnabled(true);

                        OutputGlobals.outputMessage(61,
                                "bind email to user_id result:%s, email = %s, userId = %d, error_code = %d",
                                isSuccess ? "success" : "failed",
                                email.toString(), userId, errorCode);

                        if (isSuccess) {
                            finishWithResult(true, email.toString());
                        } else {
                            // The callback's errorCode parameter hides the field, so the field is
                            // reached through the outer instance. A code outside 0 to 4 shows no
                            // error.
                            ThirdPartyBindEmailActivity.this.errorCode = errorCode;
                            updateUI();
                        }
                    }
                });

            }

            @Override
            public void onCancel(BasicDialog dialog) {

            }

            @Override
            public void onDismiss(BasicDialog dialog) {

            }
        });
        dialog.show();
    }

    private void dismissInputMethod() {
        // Uses the focused view's window token; when nothing has focus, nothing is done.
        View view = getCurrentFocus();
        if (view != null) {
            ApplicationContextReference.getContext();
            InputMethodManager m = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            m.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void updateUI() {
        updateErrorMessage();
    }

    /**
     * Maps errorCode to a localized message and wraps it in SML with font T2 and the error or
     * normal colour. INVALID_USER_ID and UNKNOWN_ERROR share one message. The error text and the
     * sign-in link are visible only while an error is shown, and the email label changes colour
     * with them.
     */
    private void updateErrorMessage() {
        String errorTips;
        boolean isError;
        switch (errorCode) {
            case BIND_EMAIL_TO_USER_ID_NO_ERROR:
                isError = false;
                errorTips = "";
                break;
            case BIND_EMAIL_TO_USER_ID_CONFLICT_EMAIL:
                errorTips = Localized.get(R.string.app_settings_onboarding_third_party_bind_email_email_already_used);
                isError = true;
                break;
            case BIND_EMAIL_TO_USER_ID_INVALID_EMAIL:
                errorTips = Localized.get(R.string.app_settings_onboarding_third_party_bind_email_invalid_email);
                isError = true;
                break;
            case BIND_EMAIL_TO_USER_ID_INVALID_USER_ID:
                errorTips = Localized.get(R.string.app_settings_onboarding_error_unknown_error);
                isError = true;
                break;
            case BIND_EMAIL_TO_USER_ID_UNKNOWN_ERROR:
                errorTips = Localized.get(R.string.app_settings_onboarding_error_unknown_error);
                isError = true;
                break;
            default:
                errorTips = "";
                isError = false;
                break;
        }

        String smlErrorMsg = String.format("{f:T2}{c:%s}%s{/c}{/f}", isError ?
                SML_ERROR_COLOR_FORMAT : SML_NORMAL_COLOR_FORMAT, errorTips);
        errorMessageTextView.setText(SMLParser.parse(smlErrorMsg));

        int errorlabelVisiblility = isError ? View.VISIBLE : View.GONE;
        errorMessageTextView.setVisibility(errorlabelVisiblility);
        signInTextView.setVisibility(isError ? View.VISIBLE : View.GONE);
        setupEmailLabelStatus(isError);
    }

    /**
     * Formats the title once, from onCreate, in font T2 and the normal colour.
     */
    private void setupBindEmailTitle() {
        String tip = Localized.get(R.string.app_settings_onboarding_third_party_bind_email_complete_registration);
        String smlTip = String.format("{f:T2}{c:%s}%s{/c}{/f}", SML_NORMAL_COLOR_FORMAT, tip);
        bindEmailTitle.setText(SMLParser.parse(smlTip));
    }

    /**
     * Rebuilds the label from its current text on each call, so the colour follows isError while
     * the words stay those already in the label.
     */
    private void setupEmailLabelStatus(boolean isError) {
        String smlText = String.format("{f:B2}{c:%s}%s{/c}{/f}",
                isError ? SML_ERROR_COLOR_FORMAT : SML_NORMAL_COLOR_FORMAT, emailLabel.getText());
        emailLabel.setText(SMLParser.parse(smlText));
    }

    /**
     * Looks for a pair of # marks in the localized string; the text between them becomes bold,
     * black and clickable. Without two marks the plain string is returned and there is no link.
     * For example, marks at 10 and 20 in the raw text become span offsets 9 and 19 after the shift
     * below.
     */
    private CharSequence setupSignInTextViewContent() {
        String text = Localized.get(R.string.app_settings_onboarding_third_party_bind_email_sign_in_or_use_other_email);
        int startPos = text.indexOf('#', 0);
        int endPos = startPos > -1 ? text.indexOf('#', startPos + 1) : -1;
        if (startPos > -1 && endPos > - 1) {
            final String smlString = text.replaceFirst("#", "{f:B2}{c:black}")
                    .replaceFirst("#", "{/c}{/f}");
            CharSequence signInText = SMLParser.parse(smlString);
            // Both offsets are moved down by one and clamped at zero before they are used as span
            // bounds on the parsed text.
            startPos -= 1;
            endPos -= 1;
            if (startPos < 0) startPos = 0;
            if (endPos < 0) endPos = 0;

            SpannableString spannableContent = new SpannableString(signInText);
            spannableContent.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // Tapping the link logs the user out and, once logout finishes, sends the app
                    // back to its first screen instead of binding.
                    User.logout(new User.AccountListener() {
                        @Override
                        public void onFinishLogout() {
                            MoovApplication moovApplication = (MoovApplication) getApplication();
                            moovApplication.gotoTheFirstPlace();
                        }
                    });
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(true);
                }
            }, startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableContent;
        } else {
            return text;
        }
    }

    /**
     * Prefers the intent's PARAM_USER_ID. A missing or non-positive value falls back to the
     * current user's id string, and a non-numeric id there makes Long.parseLong throw
     * NumberFormatException.
     */
    private long getUserIdForBinding() {
        long userId = getIntent().getLongExtra(PARAM_USER_ID, 0);
        if (userId <= 0) {
            userId = Long.parseLong(User.getCurrentUser().getUserId());
        }
        return userId;
    }

    /**
     * Always reports RESULT_OK, with success carried in ACTIVITY_SUCCESS. putExtras runs last, so
     * every launch extra is copied back, and one that shares a key with a result extra replaces
     * it.
     */
    private void finishWithResult(boolean isSuccess, String email) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra(ACTIVITY_SUCCESS, isSuccess);
        resultIntent.putExtra(ACTIVITY_BIND_EMAIL, email);
        resultIntent.putExtras(getIntent());
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }
}
