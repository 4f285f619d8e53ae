/*
 * A pager page where the user can change a heart-rate offset of -20 to 20 and see the max heart
 * rate for it. The offset lives on the current user's shared UserProfile, and dragging the slider
 * writes to it at once. mLastHrOffset holds the last accepted offset for cancel to restore. Save
 * stores and syncs the profile only if it is dirty, then accepts the offset and advances the host
 * activity, which must be HRFTUEActivity. The view is refreshed on start and each time the page
 * becomes visible, and always returns to its non-editing state.
 */
package cc.moov.main;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cc.moov.OutputGlobals;
import cc.moov.androidbridge.AndroidBridge;
import cc.moov.one.R;
import cc.moov.sharedlib.common.SMLParser;
import cc.moov.sharedlib.common.UnitHelper;
import cc.moov.sharedlib.onboarding.User;
import cc.moov.sharedlib.onboarding.UserProfile;

public class HRFTUEMaxHRConfigFragment extends Fragment {
 @BindView(R.id.max_hr_text) TextView mMaxHrText;
 @BindView(R.id.hr_slider) AppCompatSeekBar mHrSlider;
 @BindView(R.id.frag_close_button) Button mCloseButton;
 @BindView(R.id.edit_button) Button mEditButton;
 @BindView(R.id.cancel_button) Button mCancelButton;
 @BindView(R.id.save_button) Button mSaveButton;
 @BindView(R.id.button_vertical_divider) View mButtonVerticalDivider;
 @BindView(R.id.edit_slider_container) View mEditSliderContainer;

 HRFTUEActivity.FTUEInteractionListener mListener;

 /**
  * Both are read when the fragment is constructed. mLastHrOffset is read again in onCreateView and
  * after a save, so cancel returns to that value.
  */
 UserProfile mProfile = User.getCurrentUser().getUserProfile();
 int mLastHrOffset = mProfile.getHrOffset();

 private static final int MIN_HR_OFFSET = -20;
 private static final int MAX_HR_OFFSET = 20;

 @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
  final View view = inflater.inflate(R.layout.fragment_hrftuemax_hrconfig, container, false);
  ButterKnife.bind(this, view);

  mCloseButton.setText(SMLParser.parse("{{ic24:back}}"));

  mLastHrOffset = mProfile.getHrOffset();

  mHrSlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
   @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // Programmatic setProgress calls in onStart, setUserVisibleHint and cancel also reach this
    // listener with fromUser false. They are ignored, so resetting the slider never changes the
    // profile.
    if (fromUser) {
     int hrOffset = hrOffsetFromProgress(progress);
     // Only logged, to show how progress snaps: 76 gives offset round(10.4) = 10, which maps back
     // to 75.
     int progress2 = progressFromHrOffset(hrOffset);

     mProfile.setHrOffset(hrOffset);
     updateHrTextViews();

     OutputGlobals.temp("SeekBar progress:%d offset:%d progress2:%d", progress, hrOffset, progress2);
    }
   }

   @Override public void onStartTrackingTouch(SeekBar seekBar) {

   }

   @Override public void onStopTrackingTouch(SeekBar seekBar) {

   }
  });

  return view;
 }

 @Override public void onStart() {
  super.onStart();

  updateHrTextViews();
  mHrSlider.setProgress(progressFromHrOffset(mProfile.getHrOffset()));
  toggleEdit(false);
 }

 @Override public void setUserVisibleHint(boolean isVisibleToUser) {
  super.setUserVisibleHint(isVisibleToUser);

  // The pager can set this hint before the view exists, so the refresh waits for getView. The
  // refresh also drops any unsaved edit mode.
  if (isVisibleToUser && getView() != null) {
   updateHrTextViews();
   mHrSlider.setProgress(progressFromHrOffset(mProfile.getHrOffset()));
   toggleEdit(false);
  }
 }

 @Override public void onAttach(Context context) {
  super.onAttach(context);
  // Navigation goes through the host activity's listener, so any other host fails at attach time
  // and not on a later click.
  if (!(context instanceof HRFTUEActivity)) {
   throw new IllegalStateException("context is not HRFTUEActivity");
  }
  mListener = ((HRFTUEActivity) context).getFragmentInteractionListener();
 }

 @Override public void onDetach() {
  super.onDetach();
  mListener = null;
 }

 private void toggleEdit(boolean settingsEdit) {
  if (settingsEdit) {
   mEditSliderContainer.setVisibility(View.VISIBLE);
   mCancelButton.setVisibility(View.VISIBLE);
   mButtonVerticalDivider.setVisibility(View.VISIBLE);
   mEditButton.setVisibility(View.INVISIBLE);
  } else {
   // The slider area goes INVISIBLE and keeps its space, while cancel and the divider go GONE so
   // the remaining button can fill their space.
   mEditSliderContainer.setVisibility(View.INVISIBLE);
   mCancelButton.setVisibility(View.GONE);
   mButtonVerticalDivider.setVisibility(View.GONE);
   mEditButton.setVisibility(View.VISIBLE);
  }
 }

 private void updateHrTextViews() {
  // The displayed value is computed natively from the offset alone, then shown with SMLParser
  // markup and the unit in upper case.
  int hr = AndroidBridge.nativeGetMaxHeartRateByOffset(mProfile.getHrOffset());
  mMaxHrText.setText(SMLParser.parse(String.format("{f:T8}%d{/f}{f:T5}%s{/f}", hr, UnitHelper.heartRateUnit().toUpperCase())));
 }

 private int hrOffsetFromProgress(int progress) {
  int range = Math.abs(MIN_HR_OFFSET) + MAX_HR_OFFSET;
  // Progress 0 to 100 spreads over the 40-wide range, e.g. 75 gives 0.75 * 40 - 20 = 10. So one
  // offset step spans 2.5 progress units.
  return Math.round((progress / 100f) * range + MIN_HR_OFFSET);
 }

 private int progressFromHrOffset(int hrOffset) {
  int minHrOffset = MIN_HR_OFFSET; // [min..max] map to [0..100]
  int maxHrOffset = MAX_HR_OFFSET;
  int range = Math.abs(minHrOffset) + maxHrOffset;
  // Shifts the offset so that -20 becomes 0, e.g. 10 becomes 30, then 30 / 40 = 0.75, which is
  // progress 75.
  hrOffset += Math.abs(minHrOffset);
  float frac = hrOffset * 1f / range;
  int progress100 = Math.round(frac * 100);
  // Values outside the range are clamped, e.g. an offset of -30 would give -25 and ends up at 0.
  int progress0 = Math.max(0, progress100);
  int progress = Math.min(100, progress0);

  return progress;
 }

 @OnClick(R.id.cancel_button) void cancelButtonOnClick() {
  toggleEdit(false);
  // The slider has already written each dragged value to the profile, so cancel must put back the
  // snapshot and resync both the slider and the text.
  mProfile.setHrOffset(mLastHrOffset);
  mHrSlider.setProgress(progressFromHrOffset(mProfile.getHrOffset()));
  updateHrTextViews();
 }

 @OnClick(R.id.save_button) void saveButtonOnClick() {
  if (mProfile.isDirty()) {
   mProfile.save();
   // The completion handler ignores the result, so the page moves on whether or not the sync
   // succeeds.
   mProfile.syncChangesToServer(new UserProfile.SyncChangesToServerCompletionHandler() {
    @Override public void onFinish(boolean bSuccess, UserProfile userProfile, int offlineAction) {
    }
   });
  }
  // The dirty flag is cleared even when nothing was saved, and the current offset becomes the
  // value that cancel restores.
  mProfile.setDirty(false);
  mLastHrOffset = mProfile.getHrOffset();
  mListener.next();
 }

 @OnClick(R.id.edit_button) void editButtonOnClick() {
  toggleEdit(true);
 }

 @OnClick(R.id.frag_close_button) void closeButtonClick() {
  // This button shows a back icon and moves the pager back one page rather than closing the
  // activity.
  mListener.back();
 }
}
