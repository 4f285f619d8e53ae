package cc.moov.sharedlib.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;

import cc.moov.common.Localized;
import cc.moov.one.R;
import cc.moov.sharedlib.ui.BasicDialog;
import cc.moov.sharedlib.ui.MoovAlertView;

/**
 * Guards that skip show and dismiss calls on activities that can no longer host a dialog.
 */
public class DialogHelper {

    /**
     * Only dismiss the dialog if the following criteria are true:
     * <p>
     * dialog != null
     * dialog.isShowing()
     * activity is not destroyed
     */
    public static void safeDismiss(Dialog dialog, Activity activity) {
        if (dialog != null && dialog.isShowing()) {
            // activity must be non-null. Unlike safeShow, a finishing but not yet destroyed
            // activity still dismisses.
            if (!activity.isDestroyed()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Only dismiss the dialog if the following criteria are true:
     * <p>
     * dialog != null
     * activity is not destroyed
     */
    public static void safeDismiss(DialogFragment dialog, Activity activity) {
        // No isShowing check here; dismiss is called on any non-null fragment.
        if (dialog != null) {
            if (!activity.isDestroyed()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Only dismiss the dialog if the following criteria are true:
     * <p>
     * dialog != null
     * isShowing()
     * activity is not destroyed
     */
    public static void safeDismiss(MoovAlertView dialog, Activity activity) {
        if (dialog != null && dialog.isShowing()) {
            if (!activity.isDestroyed()) {
                dialog.dismiss();
            }
        }
    }


    /**
     * Only show the dialog if the following criteria are true:
     * <p>
     * dialog != null
     * dialog is not showing
     * activity is neither finishing nor destroyed
     */
    public static void safeShow(Dialog dialog, Activity activity) {
        if (dialog != null && !dialog.isShowing()) {
            // Also refuses finishing activities, not only destroyed ones.
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                dialog.show();
            }
        }
    }

    /**
     * Builds a basic dialog with an OK button and returns it to the caller
     *
     * @param activity Activity the dialog will be attached to
     * @param title    Title of the dialog
     * @param message  Body text of the dialog
     * @return The prepared BasicDialog, already attached to an activity.
     */
    public static BasicDialog buildOkayDialog(Activity activity, String title, String message) {
        // Only builds the dialog; the caller decides when to show it.
        BasicDialog dialog = new BasicDialog(activity);
        dialog.setTitle(title);
        dialog.setOKButtonText(Localized.get(R.string.common_ok));
        dialog.setMessage(message);
        dialog.setPressBackToDismiss(true);
        return dialog;
    }


    /**
     * Shows a basic dialog with an OK button and nothing else.
     *
     * @param activity Activity the dialog will be attached to
     * @param title    Title of the dialog
     * @param message  Body text of the dialog
     */
    public static void showOkayDialog(Activity activity, String title, String message) {
        BasicDialog dialog = buildOkayDialog(activity, title, message);
        // Shown directly, without the activity-state checks that safeShow makes.
        dialog.show();
    }
}
