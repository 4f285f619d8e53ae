/*
 * Runs the onboarding screen that either logs a user in or starts registration by email, and also
 * offers Facebook or WeChat sign-in. onCreate chooses login or register mode from PARAM_IS_LOGIN,
 * lays out the views and keeps the go action disabled until setGoActionState accepts the input.
 * The go action tries a cached offline login first, then either logs in or checks whether the
 * email is free. A complete profile leads to MainTabbedActivity and an incomplete one to
 * gotoDetailsPage. Dialogs raised while paused wait in mDialogToShow, and exit animations leave
 * runnables in mRestoreUIRunnables that onResume runs.
 */
package cc.moov.main.onboarding;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.moov.OutputGlobals;
import cc.moov.androidbridge.BuildConfiguration;
import cc.moov.androidbridge.ServerConfig;
import cc.moov.common.Localized;
import cc.moov.common.network.Reachability;
import cc.moov.main.MainTabbedActivity;
import cc.moov.main.MoovApplication;
import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;
import cc.moov.sharedlib.common.SMLParser;
import cc.moov.sharedlib.common.TrackingURLBuilder;
import cc.moov.sharedlib.common.UrlManager;
import cc.moov.sharedlib.config.Configuration;
import cc.moov.sharedlib.onboarding.ErrorMessageHelper;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.sharedlib.onboarding.UserApiHelper;
import cc.moov.sharedlib.onboarding.UserUIHelper;
import cc.moov.sharedlib.ui.BaseTalkActivity;
import cc.moov.sharedlib.ui.BasicDialog;
import cc.moov.sharedlib.ui.CharacterView;
import cc.moov.sharedlib.ui.MoovActionBarUtils;
import cc.moov.sharedlib.ui.MoovFloatLabel;
import cc.moov.sharedlib.ui.animations.MoovAnimations;
import cc.moov.sharedlib.ui.dialogs.DialogHelper;
import cc.moov.sharedlib.wechat.WeChatHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

/**
 * One activity class serves both modes; switching modes relaunches the same class with the flag
 * inverted rather than changing views in place.
 */
public class LoginActivity extends BaseTalkActivity
{
	/**
	 * Intent extra keys. PARAM_EMAIL pre-fills the email field, and PARAM_IS_LOGIN selects login
	 * mode when true and register mode when false or absent.
	 */
	public static final String PARAM_EMAIL    = "paramEmail";
	public static final String PARAM_IS_LOGIN = "paramIsLogin";

	/**
	 * Request code for ThirdPartyBindEmailActivity, matched in onActivityResult; any other code is
	 * forwarded to the Facebook callback manager.
	 */
	private final int ACTIVITY_REQUEST_THIRD_PARTY_BIND_EMAIL = 100;
	/**
	 * The same key carries the user into the bind-email activity and is read back from its result
	 * intent, so both sides must use this exact string.
	 */
	private static final String PARAM_THIRD_PARTY_LOGIN_USER = "third_party_login_user";

	/**
	 * Used by setGoActionState: "abc12" (5 chars) keeps the go action disabled, while "abc123" (6)
	 * passes.
	 */
	public static final int MINIMUM_PASSWORD_LENGTH = 6;

	/**
	 * True only between onResume and onPause; safelyShowDialog reads it to decide whether a dialog
	 * can be shown now or must wait.
	 */
	private boolean mActivityRunning;
	/**
	 * Holds at most one pending dialog: a second failure while paused replaces the first, and
	 * onResume shows and clears it.
	 */
	private BasicDialog mDialogToShow;

	/**
	 * Copied from the intent in onCreate; it picks both the texts shown and the branch the go
	 * action takes.
	 */
	private boolean mIsLogin;

	@BindView(R.id.speechText)        TextView speechTextView;
	@BindView(R.id.character)         CharacterView characterView;
	@BindView(R.id.edit_email)        MoovFloatLabel editEmailView;
	@BindView(R.id.edit_password)     MoovFloatLabel editPasswordView;
	@BindView(R.id.btnFacebook)       Button          btnFacebook;
	@BindView(R.id.thirdPartyLoginGroup) RelativeLayout thirdPartyLoginGroup;
	@BindView(R.id.btnWeChat)         Button          btnWeChat;
	@BindView(R.id.btnNewToMoov)      Button          btnNewToMoov;
	@BindView(R.id.btnForgot)         Button          btnForgot;
	@BindView(R.id.edit_password_container) View editPasswordContainerView;
	@BindView(R.id.footer)            TextView footerView;
	@BindView(R.id.separator)         View separatorView;

	@BindView(R.id.next_user_button)  Button  btnNextUser;
	@BindView(R.id.select_server_button)  Button  btnSelectServer;

	/**
	 * Inner edit fields of the two float labels, taken in onCreate after ButterKnife binding; the
	 * rest of the class reads the typed text through them.
	 */
	TextView editPasswordTextView;
	TextView editEmailTextView;

	// for login with previous emails
	private Map<String, User> mAllUserMap;
	/**
	 * Keyed by email so that the next-user button can walk the addresses in sorted order; two
	 * cached users with the same email collapse to the later one. Both maps stay null unless
	 * previous-email login is enabled.
	 */
	private TreeMap<String, User> mAllEmailsMap;

	/**
	 * The action-bar view returned by GoAction; its enabled state is driven only by
	 * setGoActionState.
	 */
	private View goAction;

	/**
	 * Runnables returned by the exit animations in gotoDetailsPage; onResume runs them once and
	 * then drops the list.
	 */
	private ArrayList<Runnable> mRestoreUIRunnables;

    /**
     * On resurrection the activity finishes before setContentView, so no views are bound and every
     * field stays null in that case.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Finish right away if the application has to go back to the launch activity
        MoovApplication application = (MoovApplication)
                getApplication();
        if (application.gotoLaunchActivityAfterResurrection()) {
            finish();
        } else {
            setContentView(R.layout.activity_login);
            ButterKnife.bind(this);
            // Must come after ButterKnife.bind, because the float-label fields are null until
            // binding.
            editPasswordTextView = editPasswordView.getEditText();
            editEmailTextView = editEmailView.getEditText();

            // A missing extra defaults to false, which means register mode.
            mIsLogin = getIntent().getBooleanExtra(PARAM_IS_LOGIN, false);
            if (mIsLogin) {
                speechTextView.setText(Localized.get(R.string.android_app_settings_onboarding_welcome_message_login));
                editPasswordView.setLabel(Localized.get(R.string.app_settings_onboarding_password_placeholder));
                btnNewToMoov.setText(Localized.get(R.string.android_app_settings_onboarding_new_to_moov));
                btnForgot.setVisibility(View.VISIBLE);
            } else {
                speechTextView.setText(Localized.get(R.string.android_app_settings_onboarding_welcome_message_register));
                editPasswordView.setLabel(Localized.get(R.string.android_app_settings_onboarding_new_password_placeholder));
                btnNewToMoov.setText(Localized.get(R.string.app_settings_onboarding_already_have_account));
                btnForgot.setVisibility(View.GONE);
            }

            MoovActionBarUtils.Setup(
                    this,
                    Localized.get(R.string.android_app_settings_onboarding_login_title)
            );

            // The up arrow returns to IntroActivity and finishes this screen rather than popping
            // the back stack.
            MoovActionBarUtils.UpAction(
                    this,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(LoginActivity.this, IntroActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
            );

            // Go action handler: hides the keyboard, shows a non-cancellable spinner, and every
            // branch below dismisses that spinner before navigating or showing an error.
            goAction = MoovActionBarUtils.GoAction(
                    this,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(editEmailTextView.getWindowToken(), 0);

                            final ProgressDialog progressDialog = new ProgressDialog(LoginActivity.this);
                            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                            progressDialog.setMessage(Localized.get(R.string.android_app_system_please_wait));
                            progressDialog.setCanceledOnTouchOutside(false);
                            progressDialog.show();

                            // The offline path runs only when the feature is enabled and the
                            // network is unreachable. The typed email must match a cached address
                            // exactly; the typed password is not consulted here. With no match,
                            // control falls through to the online flow below.
                            if (Configuration.getInstance().isLoginToPreviouslyLoggedInEmailEnabled() && !Reachability.getInstance().isReachable()) {
                                // if login with previous email enabled && current internet not reachable
                                // try to load the user object saved
                                User loggedInUser = null;
                                if (mAllEmailsMap != null) {
                                    loggedInUser = mAllEmailsMap.get(editEmailTextView.getText().toString());
                                }
                                if (loggedInUser != null) { // save data to global current user
                                    DialogHelper.safeDismiss(progressDialog, LoginActivity.this);
                                    User.setCurrentUser(loggedInUser);
                                    Intent intent = new Intent(LoginActivity.this, MainTabbedActivity.class);
                                    ((MoovApplication) getApplication()).gotoActivityAndClearTask(intent);
                                    return;
                                }
                            }

                            // Login mode: log in with email and password
                            if (mIsLogin)
                            {
                                // Login mode: a complete profile goes to the main screen, while an
                                // incomplete one goes to the details page carrying the logged-in
                                // user so that the profile can be finished.
                                UserApiHelper.loginWithEmail(
                                        editEmailTextView.getText().toString(),
                                        editPasswordTextView.getText().toString(),
                                        new UserApiHelper.LoginCompletionHandler() {
                                            @Override
                                            public void onSuccess(User loggedInUser) {
                                                DialogHelper.safeDismiss(progressDialog,
                                                    LoginActivity.this);
                                                if (loggedInUser.getUserProfile().isComplete())
                                                {
                                                    // Set current user
                                                    User.setCurrentUser(loggedInUser);

                                                    Intent intent = new Intent(LoginActivity.this, MainTabbedActivity.class);
                                                    ((MoovApplication) getApplication()).gotoActivityAndClearTask(intent);
                                                }

                                                else // user is not complete, change to details page
                                                {
                                                    OutputGlobals.cloud("user exists but profile does not exist, redirect user to details page, email = %s", loggedInUser.getEmail());
                                                    gotoDetailsPage(loggedInUser);
                                                }
                                            }

                                            @Override
                                            public void onFailed(final int errorCode) {
                                                DialogHelper.safeDismiss(progressDialog, LoginActivity.this);
                                                // Routed through safelyShowDialog because the
                                                // callback can arrive after the activity has paused.
                                                safelyShowDialog(ErrorMessageHelper.dialogFromErrorCode(LoginActivity.this, errorCode));
                                            }
                                        }
                                );
                            }
                            else
                            {
                                // Register mode: a free email goes to the details page with a null
                                // user, meaning a new account. A taken email triggers a login with
                                // the typed password, so an existing user who picked register
                                // still gets in; only a failed login reports the email as taken.
                                UserApiHelper.emailIsAvailable(editEmailTextView.getText().toString(),
                                        new UserApiHelper.EmailIsAvailableCheckHandler() {
                                            @Override
                                            public void onResponse(final boolean emailAvailable)
                                            {
                                                // Go to details page
                                                if (emailAvailable)
                                                {
                                                    DialogHelper.safeDismiss(progressDialog,
                                                            LoginActivity.this);
                                                    gotoDetailsPage(null);
                                                }
                                                else // Attempt to login
                                                {
                                                    UserApiHelper.loginWithEmail(editEmailTextView.getText().toString(),
                                                            editPasswordTextView.getText().toString(),
                                                            new UserApiHelper.LoginCompletionHandler() {
                                                                @Override
                                                                public void onSuccess(User loggedInUser) {
                                                                    DialogHelper.safeDismiss(progressDialog, LoginActivity.this);
                                                                    if (loggedInUser.getUserProfile().isComplete()) {

                                                                        // Set current user
                                                                        User.setCurrentUser(loggedInUser);

                                                                        Intent intent = new Intent(LoginActivity.this, MainTabbedActivity.class);
                                                                        ((MoovApplication) getApplication()).gotoActivityAndClearTask(intent);
                                                                    } else { // user is not complete, change to details page
                                                                        OutputGlobals
                                                                                .cloud("user exists but profile does not exist, redirect user to details page, email = %s", loggedInUser.getEmail());
                                                                        gotoDetailsPage(loggedInUser);
                                                                    }
                                                                }

                                                                @Override
                                                                public void onFailed(int errorCode) {
                                                                    DialogHelper.safeDismiss(progressDialog, LoginActivity.this);
                                                                    // A failed login here shows the email-taken message
                                                                    // with the typed address rather than the server
                                                                    // error code.
                                                                    BasicDialog errorDialog = new BasicDialog(LoginActivity.this);
                                                                    errorDialog.setTitle(Localized.get(R.string.android_app_settings_onboarding_error_email_taken_title));
                                                                    errorDialog.setOKButtonText(Localized.get(R.string.common_ok));
                                                                    errorDialog.setMessage(Localized.get(R.string.android_app_settings_onboarding_error_email_taken_message, editEmailTextView.getText().toString()));
                                                                    safelyShowDialog(errorDialog);
                                                                }
                                                            });
                                                }
                                            }

                                            // A failure of the availability check itself, as
                                            // opposed to a taken email, shows the generic dialog
                                            // for the error code.
                                            @Override
                                            public void onError(int errorCode) {
                                                DialogHelper.safeDismiss(progressDialog, LoginActivity.this);
                                                safelyShowDialog(ErrorMessageHelper.dialogFromErrorCode(LoginActivity.this, errorCode));
                                            }
                                        }
                                );
                            }
                        }
                    }
            );
            // Starts disabled; the watcher below re-evaluates it after each edit to either field.
            goAction.setEnabled(false);

            TextWatcher textEditedWatcher = new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void afterTextChanged(Editable s) {
                    setGoActionState();
                }
            };

            // The watchers are attached before the email is pre-filled, so the pre-fill itself
            // triggers setGoActionState and can enable the go action at once.
            editPasswordTextView.addTextChangedListener(textEditedWatcher);
            editEmailTextView.addTextChangedListener(textEditedWatcher);

            // Gives the password field the same typeface as the email field.
            editPasswordView.getEditText().setTypeface(editEmailView.getEditText().getTypeface());

            if (getIntent().hasExtra(PARAM_EMAIL)) {
                editEmailView.getEditText().setText(getIntent().getStringExtra(PARAM_EMAIL));
            }

            // Hidden here and faded in by the posted runnable below.
            speechTextView.setAlpha(0);

            // Animate the UI
            editPasswordView.post(new Runnable() {
                @Override
                public void run() {
                    // The button's left margin is its final position
                    int moveToPosition = ((LinearLayout.LayoutParams) btnNewToMoov.getLayoutParams()).leftMargin;

                    // Duration 0 jumps both views off-screen to the right. The end action then
                    // slides the password box back to x=0 over 500 ms, and the button follows 250
                    // ms later to its layout left margin.
                    btnNewToMoov.animate().setDuration(0).x(editPasswordContainerView.getWidth());
                    editPasswordContainerView.animate().setDuration(0).x(editPasswordContainerView.getWidth()).withEndAction(
                            new Runnable() {
                                @Override
                                public void run() {
                                    editPasswordContainerView.animate().setDuration(500).x(0);
                                    btnNewToMoov.animate().setDuration(500).setStartDelay(250).x(moveToPosition);
                                }
                            }
                    );

                    speechTextView.animate().alpha(1);
                }
            });

            // Paired with the unregister in onDestroy.
            User.registerFinishOnLoginEvent(this);

            // Let's speak
            speak(speechTextView.getText().toString());

            // PRIVACY
            CharSequence footerTxt = SMLParser.parse(Localized.get(R.string.app_settings_onboarding_agreement));
            SpannableStringBuilder footerSpan = new SpannableStringBuilder(footerTxt);

            String footer = footerTxt.toString();
            final int privacyLinkTagBracketLeftIndex = footer.indexOf('[');
            final int privacyLinkTagBracketRightIndex = footer.indexOf(']');
            final int termLinkTagBracketLeftIndex = footer.indexOf('<');
            final int termLinkTagBracketRightIndex = footer.indexOf('>');

            ClickableSpan clickableSpanPrivacy = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Uri uri = TrackingURLBuilder.buildURL(UrlManager.getPrivacyURL());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }

                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };
            // Each span runs from the opening marker up to, but not including, the closing one, so
            // it covers the opening marker plus the link words.
            footerSpan.setSpan(clickableSpanPrivacy, privacyLinkTagBracketLeftIndex, privacyLinkTagBracketRightIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ClickableSpan clickableSpanTerm = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Uri uri = TrackingURLBuilder.buildURL(UrlManager.getTermURL());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }

                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };
            footerSpan.setSpan(clickableSpanTerm, termLinkTagBracketLeftIndex, termLinkTagBracketRightIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            //  remove tags from text
            int[] removeIndices = new int[] {
                    privacyLinkTagBracketLeftIndex,
                    privacyLinkTagBracketRightIndex,
                    termLinkTagBracketLeftIndex,
                    termLinkTagBracketRightIndex};

            // The markers are deleted from the highest index down so that each remaining index
            // stays valid. For "see [Privacy] and <Terms>", the indexes are 4, 12, 18 and 24.
            // Deleting 24, 18, 12 and then 4 leaves "see Privacy and Terms", and the builder
            // shifts the spans to [4,11) and [16,21), exactly the two words.
            Arrays.sort(removeIndices);

            for (int j = removeIndices.length -1; j >= 0; j -- ) {
                footerSpan.delete(removeIndices[j], removeIndices[j] + 1);
            }

            footerView.setText(footerSpan);
            // Without LinkMovementMethod the TextView would ignore taps on the ClickableSpans.
            footerView.setMovementMethod(LinkMovementMethod.getInstance());

            btnForgot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity.this.forgotClicked();
                }
            });
            btnNewToMoov.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoginActivity.this.newToMoovClicked();
                }
            });

            // The server picker appears only in non-public builds. Its label shows the current URL
            // only once a server choice has been stored in the "DebugServer" preferences.
            if (!BuildConfiguration.PUBLIC_RELEASE) {
                btnSelectServer.setVisibility(View.VISIBLE);

                if (ApplicationContextReference.getContext().getSharedPreferences("DebugServer", Context.MODE_PRIVATE).contains("UseServer")) {
                    btnSelectServer.setText("server: " + ServerConfig.getServerUrl());
                }
                btnSelectServer.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view) {
                        String[] serverList = ServerConfig.getServerList();
                        AlertDialog.Builder serverDialogBuilder = new AlertDialog.Builder(LoginActivity.this);
                        serverDialogBuilder.setTitle("Pick a server");
                        serverDialogBuilder.setItems(serverList, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The tapped row index selects the server from the same list that
                                // was shown.
                                ServerConfig.setServer(which);
                                btnSelectServer.setText("server: " + ServerConfig.getServerUrl());
                            }
                        });
                        serverDialogBuilder.show();
                    }
                });
            }

            // Local cache for login with previous emails
            if (Configuration.getInstance().isLoginToPreviouslyLoggedInEmailEnabled()) {
                btnNextUser.setVisibility(View.VISIBLE);

                // Rebuilds the email-keyed map from all cached user data each time the screen is
                // created.
                mAllUserMap = User.getAllUserData();
                mAllEmailsMap = new TreeMap<>();

                for(Map.Entry<String, User> entry : mAllUserMap.entrySet()) {
                    mAllEmailsMap.put(entry.getValue().getEmail(), entry.getValue());
                }

                btnNextUser.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String currentEmail = editEmailTextView.getText().toString();
                        // Cycles alphabetically through the cached emails. With a@x and b@x
                        // cached, a current b@x has no higher key, so it wraps to a@x. With no
                        // cached users, nextEmail stays null.
                        String nextEmail = mAllEmailsMap.higherKey(currentEmail);
                        if (nextEmail == null && mAllEmailsMap.size() > 0) {
                            nextEmail = mAllEmailsMap.firstKey();
                        }

                        editEmailTextView.setText(nextEmail);
                    }
                });
            }

            // WeChat shows only if it is enabled and installed, and Facebook only when WeChat is
            // disabled. An enabled but uninstalled WeChat leaves both buttons and the separator
            // hidden.
            if (BuildConfiguration.WECHAT_ENABLED && WeChatHelper.isWeChatInstalled()) {
                btnWeChat.setVisibility(View.VISIBLE);
                separatorView.setVisibility(View.VISIBLE);
                setupWeChatButtonTitle();
            } else if (!BuildConfiguration.WECHAT_ENABLED) {
                btnFacebook.setVisibility(View.VISIBLE);
                separatorView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Shows the dialog now if the activity is in the foreground; otherwise it is parked for
     * onResume.
     */
    private void safelyShowDialog(BasicDialog dialog) {
        if (mActivityRunning) {
            dialog.show();
        } else {
            mDialogToShow = dialog;
        }
    }

	private void setGoActionState() {
		String email = editEmailTextView.getText().toString();
		String password = editPasswordTextView.getText().toString();

		boolean started = !TextUtils.isEmpty(email);
		boolean validEmail = started && Patterns.EMAIL_ADDRESS.matcher(email).matches();
		boolean validPassword = !TextUtils.isEmpty(password) && password.length() >= MINIMUM_PASSWORD_LENGTH;

		if (!Configuration.getInstance().isLoginToPreviouslyLoggedInEmailEnabled()) {
            // default login flow
            goAction.setEnabled(validEmail && validPassword);
        } else {
			// login to previously logged in email enabled, only check email validation
			goAction.setEnabled(validEmail);
        }
	}

	/**
	 * Passes the typed email so that the forgot screen can pre-fill it; the zero transition
	 * suppresses the window animation.
	 */
	public void forgotClicked() {
		Intent intent = new Intent(this, ForgotActivity.class);

		// Pass along email

		intent.putExtra(PARAM_EMAIL, editEmailView.getEditText().getText().toString());
		startActivity(intent);

		overridePendingTransition(0, 0);
	}

	/**
	 * Switches between login and register by relaunching this class with the mode flag flipped and
	 * the email carried over. The button is disabled first so that repeated taps cannot start
	 * several launches. The launch happens only after the slide-out ends, followed by finish.
	 */
	public void newToMoovClicked() {
		btnNewToMoov.setEnabled(false);
		speechTextView.animate().alpha(0);

		editPasswordContainerView.animate().x(-editPasswordContainerView.getWidth());
		btnNewToMoov.animate().setStartDelay(250).x(-btnNewToMoov.getWidth()).withEndAction(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(LoginActivity.this, LoginActivity.this.getClass());

				intent.putExtra(PARAM_EMAIL, editEmailView.getEditText().getText().toString());
				intent.putExtra(PARAM_IS_LOGIN, !mIsLogin);
				startActivity(intent);
				overridePendingTransition(0, 0);

				LoginActivity.this.finish();
			}
		});
	}

	/**
	 * The user is null for a brand-new registration and set when an existing account lacks a
	 * complete profile. The email, password and user all travel to DetailsActivity as extras.
	 */
	private void gotoDetailsPage(final User user) {
		// Hide keyboard
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editEmailTextView.getWindowToken(), 0);

		// Animate out
		mRestoreUIRunnables = new ArrayList<>();
		mRestoreUIRunnables.add(MoovAnimations.OutToLeft(this, speechTextView, 150));
		mRestoreUIRunnables.add(MoovAnimations.OutToLeft(this, editEmailView, 150));
		mRestoreUIRunnables.add(MoovAnimations.OutToLeft(this, editPasswordView, 150));

		mRestoreUIRunnables.add(MoovAnimations.OutToLeft(this, separatorView, 150));
		mRestoreUIRunnables.add(MoovAnimations.OutToLeft(this, thirdPartyLoginGroup, 150));
		mRestoreUIRunnables.add(MoovAnimations.OutToLeft(this, btnNewToMoov, 150));
		mRestoreUIRunnables.add(MoovAnimations.OutToLeft(this, btnForgot, 150));
		mRestoreUIRunnables.add(MoovAnimations.OutToLeft(this, footerView, 150));

		mRestoreUIRunnables.add(MoovAnimations.ActionBarOut(this, 0));
		// Only the character move has an end action, so DetailsActivity starts when that 1250 ms
		// animation ends.
		mRestoreUIRunnables.add(MoovAnimations.MoveToLeft(this, characterView, 1250, new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(LoginActivity.this, DetailsActivity.class);
				intent.putExtra("email", editEmailTextView.getText().toString());
				intent.putExtra("password", editPasswordTextView.getText().toString());
				intent.putExtra("user", user);
				startActivity(intent);
				overridePendingTransition(0, 0);
			}
		}));
		
	}
	
	/**
	 * A successful Facebook login joins the same path as WeChat through handleLogin.
	 */
	public void facebookConnectClicked() {
		UserUIHelper.loginWithFacebook(this, true, new UserUIHelper.OnLoginSuccessListener() {
			@Override
			public void onSuccess(User user) {
				handleLogin(user);
			}
		});
	}

	/**
	 * The spinner is dismissed on both outcomes; a failure is shown through safelyShowDialog,
	 * because the result may arrive while paused.
	 */
	public void wechatConnectClicked() {
		final ProgressDialog progressDialog = new ProgressDialog(LoginActivity.this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(Localized.get(R.string.android_app_system_please_wait));
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();

		WeChatHelper.loginWeChat(new WeChatHelper.WeChatLoginHandler() {
			@Override
			public void onLoginSuccess(User user) {
				DialogHelper.safeDismiss(progressDialog, LoginActivity.this);
				handleLogin(user);
			}

			@Override
			public void onLoginFailed(int errorCode) {
				DialogHelper.safeDismiss(progressDialog, LoginActivity.this);
				safelyShowDialog(ErrorMessageHelper.dialogFromErrorCode(LoginActivity.this, errorCode));
			}
		});
	}

	/**
	 * A null user or user id logs out and returns the app to its first screen. A user who needs an
	 * email bound goes to ThirdPartyBindEmailActivity for a result. All others continue to
	 * handleLoginForUserWithEmail.
	 */
	private void handleLogin(final User user) {
		if(!(user != null && user.getUserId() != null))
		{
			OutputGlobals.default_("Error: handle login with user == null or userId == null, will logout");
			User.logout(new User.AccountListener() {
				@Override
				public void onFinishLogout() {
					((MoovApplication) getApplication()).gotoTheFirstPlace();
				}
			});
		}
		else
		{
			if (ThirdPartyBindEmailActivity.shouldShow(user)) {
				Intent intent = new Intent(this, ThirdPartyBindEmailActivity.class);
				// The numeric id and the full user are both sent; the user comes back in the
				// result so that onActivityResult can resume the login.
				intent.putExtra("param_user_id", Long.parseLong(user.getUserId()));
				intent.putExtra(PARAM_THIRD_PARTY_LOGIN_USER, user);
				startActivityForResult(intent, ACTIVITY_REQUEST_THIRD_PARTY_BIND_EMAIL);
			}
			else {
				handleLoginForUserWithEmail(user);
			}
		}
	}

	/**
	 * A missing or incomplete profile goes to the details page. Otherwise the user becomes current
	 * and the app moves to the main screen.
	 */
	private void handleLoginForUserWithEmail(final User user) {
		if(!(user.getUserProfile() != null && user.getUserProfile().isComplete()))
		{
			OutputGlobals.cloud("facebook login, should register");

			// Profile incomplete, ask the user for more information
			gotoDetailsPage(user);
		}
		else
		{
			OutputGlobals.cloud("facebook login, should login, user id = %s", user.getUserId());

			// Set current user
			User.setCurrentUser(user);

			// The stored current user is read back and only logged: one diagnostic line if any
			// link in the user, id, profile or profile id chain is null, and a summary otherwise.
			// Navigation below happens either way.
			if (User.getCurrentUser() == null
					|| User.getCurrentUser().getUserId() == null
					|| User.getCurrentUser().getUserProfile() == null
					|| User.getCurrentUser().getUserProfile().getUserId() == null) {
				OutputGlobals.system_e("IA-6267 can't get current user after facebook login, user is null = %b, " +
								"user.userId is null = %b, user.userProfile is null = %b, user.userProfile.userId is null = %b",
						(User.getCurrentUser() == null),
						(User.getCurrentUser() == null || User.getCurrentUser().getUserId() == null),
						(User.getCurrentUser() == null || User.getCurrentUser().getUserId() == null || User.getCurrentUser().getUserProfile() == null),
						(User.getCurrentUser() == null || User.getCurrentUser().getUserId() == null || User.getCurrentUser().getUserProfile() == null
								|| User.getCurrentUser().getUserProfile().getUserId() == null));
			}
			else {
				OutputGlobals.default_("Current user set - %s %s %s",
						user.toString(),
						user.getUserId(),
						user.getUserProfile().toString());
			}

			Intent intent = new Intent(LoginActivity.this, MainTabbedActivity.class);
			((MoovApplication) getApplication()).gotoActivityAndClearTask(intent);
		}
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the base context with CalligraphyContextWrapper so that the Calligraphy library
		// can apply its fonts to this activity's views.
		super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
	}

	@Override
	protected void onPause() {
		super.onPause();

		// From here until the next resume, dialogs are queued instead of shown.
		mActivityRunning = false;
	}

	@Override
	protected void onResume() {
		super.onResume();

		mActivityRunning = true;
		// The restore runnables run once; nulling the list keeps a later resume from replaying
		// them.
		if (mRestoreUIRunnables != null) {
			for (Runnable runnable : mRestoreUIRunnables) {
				runnable.run();
			}
			mRestoreUIRunnables.clear();
			mRestoreUIRunnables = null;
		}

		// Shows the single dialog deferred by safelyShowDialog and clears it so that it appears
		// only once.
		if (mDialogToShow != null) {
			mDialogToShow.show();
			mDialogToShow = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Balances the registration made in onCreate.
		User.unregisterFinishOnLoginEvent(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A null result intent is ignored. On success, the bound email is set on the returned user
		// and the login continues. On failure, the user is logged out and the app returns to its
		// first screen. A missing user is only logged, in both branches.
		if (requestCode == ACTIVITY_REQUEST_THIRD_PARTY_BIND_EMAIL) {
			if (data != null) {
				boolean activitySuccess = data.getBooleanExtra("activity_success", false);
				String bindEmail = data.getStringExtra("activity_bind_email");
				final User user = (User)data.getSerializableExtra(PARAM_THIRD_PARTY_LOGIN_USER);

				if (activitySuccess) {
					if (user != null) {
						OutputGlobals.outputMessage(61, "Bind email %s to user_id %s", bindEmail, user.getUserId());
						user.setEmail(bindEmail);
						handleLoginForUserWithEmail(user);
					} else {
						OutputGlobals.outputMessage(61, "Bind email failed because current user is null");
					}
				} else {
					if (user != null) {
						OutputGlobals.outputMessage(61, "Failed to bind email %s to user_id %s, will logout current user", bindEmail, user.getUserId());
						User.logout(new User.AccountListener() {
							@Override
							public void onFinishLogout() {
								((MoovApplication) getApplication()).gotoTheFirstPlace();
							}
						});
					} else {
						OutputGlobals.outputMessage(61, "Bind email failed because current user is null");
					}
				}
			}
		} else {
			// Every other request code belongs to the Facebook SDK flow started by
			// loginWithFacebook.
			UserApiHelper.getFacebookCallbackManager().onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Gives the base talk activity the character view used by speak.
	 */
	@Override
    protected CharacterView getCharaceterView() {
        return characterView;
	}

	/**
	 * ButterKnife binds the Facebook and WeChat buttons to these methods, which delegate to the
	 * connect handlers.
	 */
	@OnClick(R.id.btnFacebook)
	public void onFacebookButtonClicked() {
		facebookConnectClicked();
	}

	@OnClick(R.id.btnWeChat)
	public void onWeChatButtonClicked() {
		wechatConnectClicked();
	}

	/**
	 * btnWeChat is checked for null before its parsed label is set.
	 */
	private void setupWeChatButtonTitle() {
		if (btnWeChat != null) {
			btnWeChat.setText(SMLParser.parse(Localized.get(R.string.app_settings_onboarding_connect_with_wechat)));
		}
	}
}
