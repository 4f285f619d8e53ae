/*
 * Turns numeric error codes into a localized title and message, and can wrap them in a
 * BasicDialog. Volley network failures are first mapped to codes -101 to -104 by
 * errorCodeFromVolleyError. fromErrorCode then picks a message for those codes and for a fixed set
 * of positive codes. Any other code falls back to the generic unknown-error text.
 */
package cc.moov.sharedlib.onboarding;

import android.app.Activity;
import android.util.Log;

import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.ui.BasicDialog;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class ErrorMessageHelper {
    public String title;
    public String content;

    /**
     * Package-private; the static factory methods build the instances.
     */
    ErrorMessageHelper (String title, String message){
        this.title = title;
        this.content = message;
    }

    /**
     * Every result uses the same common_failed title, and only the message changes. Codes 746 and
     * 764 get the generic unknown-error message, as does any code not listed, including the -1
     * that errorCodeFromVolleyError returns for unknown errors.
     */
    public static ErrorMessageHelper fromErrorCode (int errorCode){
        Log.i("ErrorMessageHelper", "error = " + errorCode);
        String errorMessage = Localized.get(R.string.app_settings_onboarding_error_unknown_error);

        switch (errorCode) {
            case -104: // connection timeout
                return new ErrorMessageHelper(Localized.get(R.string.common_failed), Localized.get(R.string.android_app_settings_onboarding_error_connection_timeout_message));
            case -103: // server error
                return new ErrorMessageHelper(Localized.get(R.string.common_failed),Localized.get(R.string.android_app_settings_onboarding_error_server_error_message));
            case -102: // network problem
                return new ErrorMessageHelper(Localized.get(R.string.common_failed), Localized.get(R.string.android_app_settings_onboarding_error_network_problem_message));
            case -101: // cannot connect to server
                return new ErrorMessageHelper(Localized.get(R.string.common_failed),Localized.get(R.string.app_settings_onboarding_error_cannot_connect_server));
            case 734:
                return new ErrorMessageHelper(Localized.get(R.string.common_failed), Localized.get(R.string.app_settings_onboarding_error_not_logged_in));
            case 743:
                return new ErrorMessageHelper(Localized.get(R.string.common_failed),Localized.get(R.string.android_app_settings_onboarding_error_email_used_message));
            case 744:
                return new ErrorMessageHelper(Localized.get(R.string.common_failed),Localized.get(R.string.app_settings_onboarding_error_invalid_email));
            case 745:
                return new ErrorMessageHelper(Localized.get(R.string.common_failed), Localized.get(R.string.app_settings_onboarding_error_incorrect_password_message));
            case 746:
                return new ErrorMessageHelper(Localized.get(R.string.common_failed),errorMessage);
            case 764:
                return new ErrorMessageHelper(Localized.get(R.string.common_failed),errorMessage);
        }
        return new ErrorMessageHelper(Localized.get(R.string.common_failed),errorMessage);
    }

    /**
     * Fills in the title, message and OK button text, but does not call show; the caller must
     * display the returned dialog.
     */
    public static BasicDialog dialogFromErrorCode(Activity activity, int errorCode) {
        BasicDialog dialog = new BasicDialog(activity);
        ErrorMessageHelper emh = ErrorMessageHelper.fromErrorCode(errorCode);
        dialog.setTitle(emh.title);
        dialog.setOKButtonText(Localized.get(R.string.common_ok));
        dialog.setMessage(emh.content);
        return dialog;
    }

    /**
     * Order matters: in Volley, NoConnectionError is a subclass of NetworkError, so checking
     * NetworkError first would report a missing connection as -102 instead of -101. A null
     * argument matches no branch and yields -1.
     */
    public static int errorCodeFromVolleyError(VolleyError volley) {
        if(volley instanceof NoConnectionError) {
            return -101;
        } else if(volley instanceof NetworkError) {
            return -102;
        } else if(volley instanceof ServerError) {
            return -103;
        } else if(volley instanceof TimeoutError) {
            return -104;
        }
        return -1;
    }
}
