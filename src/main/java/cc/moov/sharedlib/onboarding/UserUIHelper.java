/*
 * Runs Facebook login from an activity, checking first for an active network connection. When
 * connected, it shows a spinner that outside taps can't dismiss and calls
 * UserApiHelper.loginFacebook. The spinner is dismissed on either outcome, and then the user goes
 * to the listener or an error dialog is shown. Without a connection it shows only a
 * connection-error dialog, and the listener is never called.
 */
package cc.moov.sharedlib.onboarding;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.ui.BasicDialog;
import cc.moov.sharedlib.ui.dialogs.DialogHelper;

public class UserUIHelper {
    /**
     * Receives the logged-in User, and is called only when the login succeeds.
     */
    public interface OnLoginSuccessListener {
        void onSuccess(User user);
    }

    /**
     * Do Facebook Login
     */
    public static void loginWithFacebook(final Activity activity, final boolean allowEmpty,
                                         final OnLoginSuccessListener onSuccess) {

        ConnectivityManager connectivityManager
                = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when no network is active; the null check below treats that as offline.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
            final ProgressDialog progressDialog = new ProgressDialog(activity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(Localized.get(R.string.android_app_system_please_wait));
            // Keeps the spinner up until the login callback dismisses it, so outside taps can't
            // hide it mid-request.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            UserApiHelper.loginFacebook(activity, allowEmpty, new UserApiHelper.LoginCompletionHandler() {
                @Override
                public void onSuccess(User user) {
                    // The dialog is dismissed before the listener runs, so the listener is free to
                    // leave or finish the activity.
                    DialogHelper.safeDismiss(progressDialog, activity);
                    onSuccess.onSuccess(user);
                }

                @Override
                public void onFailed(int errorCode) {
                    DialogHelper.safeDismiss(progressDialog, activity);
                    BasicDialog networkProblemInfoDialog = new BasicDialog(activity);
                    networkProblemInfoDialog.setTitle(Localized.get(R.string.android_app_settings_onboarding_error_fb_title));
                    networkProblemInfoDialog.setOKButtonText(Localized.get(R.string.common_ok));
                    String errormsg = Localized.get(R.string.android_app_settings_onboarding_error_fb_message);
                    // 1002: no e-mail fetched from Facebook
                    if (errorCode == 1002) {
                        errormsg = Localized.get(R.string.android_app_settings_onboarding_error_fb_message_no_email);
                    }
                    networkProblemInfoDialog.setMessage(errormsg);
                    networkProblemInfoDialog.show();
                }
            });
        } else {
            BasicDialog networkProblemInfoDialog = new BasicDialog(activity);
            networkProblemInfoDialog.setTitle(Localized.get(R.string.android_app_settings_onboarding_error_connection_error_title));
            networkProblemInfoDialog.setOKButtonText(Localized.get(R.string.common_ok));
            networkProblemInfoDialog.setMessage(Localized.get(R.string.android_app_settings_onboarding_error_connection_error_message));
            networkProblemInfoDialog.show();
        }
    }
}
