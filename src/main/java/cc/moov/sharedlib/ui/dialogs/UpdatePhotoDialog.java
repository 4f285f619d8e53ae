/*
 * Offers two buttons, take a photo or choose one, and reports the choice to a listener as an
 * UpdatePhotoAction before dismissing. The listener starts as a no-op, so a dialog shown without
 * setUpdateActionListener still closes on a tap.
 */
package cc.moov.sharedlib.ui.dialogs;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.ButterKnife;

import cc.moov.one.R;

/**
 * {@link DialogFragment} that lets the user choose whether to take
 * a new photo or choose an existing one.
 */
public class UpdatePhotoDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Actions a listener may receive; onClick sends TAKE_PHOTO or CHOOSE_PHOTO.
     */
    public enum UpdatePhotoAction {
        TAKE_PHOTO,
        CHOOSE_PHOTO,
        FACEBOOK_PHOTO
    }

    public static interface UpdateActionListener {
        /**
         * Fired when a photo action has been selected by the user.
         *
         */
        public void onUpdateAction(UpdatePhotoAction action);
    }

    private class DefaultActionListener implements UpdateActionListener {
        @Override
        public void onUpdateAction(UpdatePhotoAction action) {
        }
    }

    private Button btnTakePhoto;
    private Button btnChoosePhoto;

    private UpdateActionListener updateActionListener = new DefaultActionListener();

    public UpdatePhotoDialog() {
        setStyle(STYLE_NO_TITLE, R.style.MoovDialog);
    }

    public void setUpdateActionListener(UpdateActionListener updateActionListener) {
        this.updateActionListener = updateActionListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View dialogView = inflater.inflate(R.layout.dialog_update_photo, container);
        // Sets the title on the fragment's Dialog, which DialogFragment has already created by the
        // time onCreateView runs when shown as a dialog.
        getDialog().setTitle(R.string.dialog_title_update_photo);

        btnTakePhoto = ButterKnife.findById(dialogView, R.id.btnTakePhoto);
        btnChoosePhoto = ButterKnife.findById(dialogView, R.id.btnChoosePhoto);

        btnTakePhoto.setOnClickListener(this);
        btnChoosePhoto.setOnClickListener(this);

        return dialogView;
    }

    @Override
    public void onClick(View view) {
        // Buttons are matched by identity against the stored references. A click from any other
        // view sends no action, but the dialog still dismisses.
        if (view == btnTakePhoto) {
            updateActionListener.onUpdateAction(UpdatePhotoAction.TAKE_PHOTO);
        } else if (view == btnChoosePhoto) {
            updateActionListener.onUpdateAction(UpdatePhotoAction.CHOOSE_PHOTO);
        }

        dismiss();
    }
}
