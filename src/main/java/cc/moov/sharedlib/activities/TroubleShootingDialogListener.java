/*
 * Dialog listener whose dismiss clears the activity's mShowingTroubleShootingDialog flag, letting
 * doneOrShowingSomething() allow refreshes again; OK and cancel do nothing.
 */
package cc.moov.sharedlib.activities;

import cc.moov.sharedlib.ui.BasicDialog;

class TroubleShootingDialogListener implements BasicDialog.OnStateChangeListener {
    final ConnectDeviceActivity activity;

    TroubleShootingDialogListener(ConnectDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOK(BasicDialog basicdialog)
    {
    }

    @Override
    public void onCancel(BasicDialog basicdialog)
    {
    }

    @Override
    public void onDismiss(BasicDialog basicdialog)
    {
        activity.mShowingTroubleShootingDialog = false;
    }
}
