/*
 * Tracks the music stream volume by listening for changes under the system settings content URI
 * and re-reading the volume from AudioManager each time. The last seen level and the maximum, read
 * once in the constructor, give getVolume a 0-to-1 scale. The callback fires only when the level
 * has actually moved.
 */
package cc.moov.sharedlib.media;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;

import cc.moov.sharedlib.common.ApplicationContextReference;

public class VolumeObserver extends ContentObserver {

  private int mPreviousVolume;
  private int mMaxVolume;
  private OnChangeCallback mOnChangeCallback;

  public VolumeObserver() {
    // A Handler made with no arguments uses the constructing thread's Looper, so the object must
    // be built on a thread that has one, and onChange runs there.
    super(new Handler());
    AudioManager audio = (AudioManager) ApplicationContextReference.getContext().getSystemService(Context.AUDIO_SERVICE);
    mPreviousVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    mMaxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    // Registration starts here with descendant URIs included; unregister must be called to stop
    // receiving changes.
    ApplicationContextReference.getContext().getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, this);
  }

  public void unregister() {
    ApplicationContextReference.getContext().getContentResolver().unregisterContentObserver(this);
  }

  @Override
  public boolean deliverSelfNotifications() {
    return super.deliverSelfNotifications();
  }

  @Override
  public void onChange(boolean selfChange) {
    super.onChange(selfChange);
    AudioManager audio = (AudioManager) ApplicationContextReference.getContext().getSystemService(Context.AUDIO_SERVICE);

    int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);

    // Settings writes that leave the music volume unchanged give 0 and are dropped; either sign
    // updates the stored level.
    int delta = mPreviousVolume - currentVolume;

    if (delta > 0) {
      mPreviousVolume = currentVolume;
    } else if (delta < 0) {
      mPreviousVolume = currentVolume;
    }

    if (delta != 0) {
      if (mOnChangeCallback != null)
        mOnChangeCallback.onChange(getVolume());
    }
  }

  /**
   * Example: a level of 7 with a maximum of 15 gives about 0.467.
   */
  public float getVolume() {
    return (float) mPreviousVolume / mMaxVolume;
  }

  public int getMaxIntVolume() {
    return mMaxVolume;
  }

  public int getIntVolume() {
    return mPreviousVolume;
  }

  public void setOnChangeCallback(OnChangeCallback onChangeCallback) {
    this.mOnChangeCallback = onChangeCallback;
  }

  public interface OnChangeCallback {
    void onChange(float volumeScale);
  }
}
