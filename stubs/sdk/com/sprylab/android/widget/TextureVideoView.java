// Stand-in for the TextureVideoView widget com.sprylab.android.widget.TextureVideoView (not served
// by any registry here): a TextureView that plays a video URI with Android's MediaPlayer. The player
// is opened when a URI is set (and again on resume after suspend), draws on the texture once it is
// available, starts when prepared if start() was asked for, and passes the prepared, info and error
// events to the listeners given. A source that cannot be opened is reported as an error.
package com.sprylab.android.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

public class TextureVideoView extends TextureView {
    private Uri mUri;
    private MediaPlayer mMediaPlayer;
    private boolean mPrepared;
    private boolean mWantPlaying;
    private Surface mSurface;
    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnInfoListener mOnInfoListener;
    private MediaPlayer.OnErrorListener mOnErrorListener;

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                mSurface = new Surface(texture);
                if (mMediaPlayer != null) mMediaPlayer.setSurface(mSurface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                if (mMediaPlayer != null) mMediaPlayer.setSurface(null);
                if (mSurface != null) mSurface.release();
                mSurface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setVideoURI(Uri uri) {
        mUri = uri;
        mWantPlaying = false;
        openVideo();
    }

    public void start() {
        mWantPlaying = true;
        if (mPrepared) mMediaPlayer.start();
    }

    public void pause() {
        mWantPlaying = false;
        if (mPrepared && mMediaPlayer.isPlaying()) mMediaPlayer.pause();
    }

    /** Releases the player but keeps the URI, so resume() can open it again. */
    public void suspend() {
        release();
    }

    /** Opens the video again after suspend(). */
    public void resume() {
        if (mMediaPlayer == null && mUri != null) openVideo();
    }

    public void stopPlayback() {
        mWantPlaying = false;
        release();
    }

    private void openVideo() {
        release();
        if (mUri == null) return;
        final MediaPlayer player = new MediaPlayer();
        mMediaPlayer = player;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp != mMediaPlayer) return;
                mPrepared = true;
                if (mOnPreparedListener != null) mOnPreparedListener.onPrepared(mp);
                if (mWantPlaying) mp.start();
            }
        });
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return mOnInfoListener != null && mOnInfoListener.onInfo(mp, what, extra);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mPrepared = false;
                return mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra);
            }
        });
        try {
            player.setDataSource(getContext(), mUri);
            if (mSurface != null) player.setSurface(mSurface);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            release();
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
        }
    }

    private void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPrepared = false;
    }
}
