/*
 * Plays one audio track at a time through ExoPlayer with a single audio renderer, adding looping
 * and a remembered volume. A caller first sets a source, from a URI or a file descriptor, and then
 * calls prepare. prepare builds a renderer over that source, attaches a listener that seeks back
 * to the start on the ended state when looping is on, and reapplies the stored volume. pause,
 * resume and the position and playing queries go through a PlayerControl wrapping the same player.
 */
package cc.moov.sharedlib.media;

import android.net.Uri;

import cc.moov.sharedlib.common.ApplicationContextReference;

import com.google.android.exoplayer.ExoPlaybackException;
import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.FrameworkSampleSource;
import com.google.android.exoplayer.MediaCodecAudioTrackRenderer;
import com.google.android.exoplayer.SampleSource;
import com.google.android.exoplayer.TrackRenderer;
import com.google.android.exoplayer.extractor.ExtractorSampleSource;
import com.google.android.exoplayer.upstream.AssetDataSource;
import com.google.android.exoplayer.upstream.DefaultAllocator;
import com.google.android.exoplayer.upstream.FileDataSource;
import com.google.android.exoplayer.util.PlayerControl;

import java.io.FileDescriptor;

public class MusicPlayer {
  private static final int BUFFER_SEGMENT_SIZE = 64 * 1024;
  /**
   * With 64 KiB segments, 256 of them give a buffer limit of 16,777,216 bytes (16 MiB) for URI
   * sources.
   */
  private static final int BUFFER_SEGMENT_COUNT = 256;

  private boolean mLoop = false;
  private float mVolume = 1.0f;

  private ExoPlayer mExoPlayer;
  private SampleSource mSampleSource;
  private MediaCodecAudioTrackRenderer mAudioTrackRenderer;

  private PlayerControl mPlayerControl;
  private ExoPlayer.Listener mListener;

  public MusicPlayer() {
    // Sized for the one renderer that prepare passes in.
    mExoPlayer = ExoPlayer.Factory.newInstance(1);
    mPlayerControl = new PlayerControl(mExoPlayer);
  }

  public void setLoop(boolean loop) {
    mLoop = loop;
  }

  /**
   * Before prepare there is no renderer, so the value is only stored; prepare sends it once the
   * renderer exists.
   */
  public void setVolume(float volume) {
    mVolume = volume;
    if (mAudioTrackRenderer != null) mExoPlayer.sendMessage(mAudioTrackRenderer, 1, volume);
  }

  /**
   * A source is only recorded here; nothing plays until prepare is called. isSystemFile reads the
   * URI through the app's assets, otherwise from the file system.
   */
  public void setSourceUriFromFile(Uri uri, boolean isSystemFile) {
    DefaultAllocator allocator = new DefaultAllocator(BUFFER_SEGMENT_SIZE);
    if (isSystemFile)
      mSampleSource = new ExtractorSampleSource(uri, new AssetDataSource(ApplicationContextReference.getContext()), allocator, BUFFER_SEGMENT_COUNT * BUFFER_SEGMENT_SIZE);
    else
      mSampleSource = new ExtractorSampleSource(uri, new FileDataSource(), allocator, BUFFER_SEGMENT_COUNT * BUFFER_SEGMENT_SIZE);
  }

  public void setSource(FileDescriptor fileDescriptor, long offset, long length) {
    mSampleSource = new FrameworkSampleSource(fileDescriptor, offset, length);
  }

  public void prepare(boolean autoPlay) {
    // Needs a source set beforehand; each call builds a new renderer, which is why the volume is
    // reapplied at the end.
    mAudioTrackRenderer = new MediaCodecAudioTrackRenderer(mSampleSource);
    mExoPlayer.prepare(new TrackRenderer[]{mAudioTrackRenderer});
    // Removing the old listener keeps repeated prepare calls from stacking listeners and seeking
    // more than once.
    if (mListener != null) mExoPlayer.removeListener(mListener);
    mExoPlayer.addListener(mListener = new ExoPlayer.Listener() {
      @Override public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
          // playback ended
          case 5: {
            if (mLoop) mExoPlayer.seekTo(0L);
            break;
          }
        }
      }

      @Override public void onPlayerError(ExoPlaybackException error) {}

      @Override public void onPlayWhenReadyCommitted() {}
    });
    mExoPlayer.setPlayWhenReady(autoPlay);
    setVolume(mVolume);
  }

  public boolean isPlaying() {
    return mPlayerControl.isPlaying();
  }

  public int getCurrentPosition() {
    return mPlayerControl.getCurrentPosition();
  }

  public void pause() {
    if (mPlayerControl.isPlaying()) {
      mPlayerControl.pause();
    }
  }

  public void resume() {
    // only resume when the player is ready
    if (!mPlayerControl.isPlaying() && mExoPlayer.getPlaybackState() == 4) {
      mPlayerControl.start();
    }
  }

  public void release() {
    // After release the player cannot be prepared again, so this object is finished.
    mExoPlayer.stop();
    mExoPlayer.release();
  }
}
