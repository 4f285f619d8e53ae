/*
 * Reference-counts requests to play and to duck a looping background track. Playback starts when
 * the play count rises above zero and pauses when it falls to zero or below, while the volume is
 * halved whenever the duck count is positive. One MusicPlayer is built on the first start and
 * reused by later starts, which only resume it. destroy pauses and releases that player, so the
 * next start builds a fresh one. getInstance creates the singleton without locking.
 */
package cc.moov.boxing.program;

import android.net.Uri;

import cc.moov.OutputGlobals;
import cc.moov.sharedlib.media.MusicPlayer;

public class BackgroundMusicManager
{
    private static BackgroundMusicManager sInstance;

    /**
     * Outstanding start requests. It can go negative when decrements outnumber increments: from
     * -1, one increment gives 0 and starts nothing.
     */
    private int mCounter = 0;
    /**
     * Keeps repeated increments from restarting playing music and repeated decrements from pausing
     * twice.
     */
    private boolean mStarted = false;
    private MusicPlayer mMusicPlayer;
    private int mDuckCounter = 0;

    public static BackgroundMusicManager getInstance()
    {
        if (null == sInstance)
        {
            sInstance = new BackgroundMusicManager();
        }
        return sInstance;
    }

    public void incrementShouldStartBackgroundMusicCounter()
    {
        ++mCounter;
        if (0 < mCounter && !mStarted)
        {
            startMusic();
        }
    }

    public void decrementShouldStartBackgroundMusicCounter()
    {
        --mCounter;
        if (0 >= mCounter && mStarted)
        {
            stopMusic();
        }
    }

    public void incrementShouldDuckBackgroundMusicCounter()
    {
        ++mDuckCounter;
        // Volume is recomputed from the count on each change, so two ducks then one unduck leave
        // it at 0.5.
        duckMusic(mDuckCounter > 0);
    }

    public void decrementShouldDuckBackgroundMusicCounter()
    {
        --mDuckCounter;
        duckMusic(mDuckCounter > 0);
    }

    public void destroy()
    {
        // The counters are left untouched, so a later increment sees the old counts.
        stopMusic();
        if (null != mMusicPlayer)
        {
            mMusicPlayer.release();
            mMusicPlayer = null;
        }
    }

    private void startMusic()
    {
        mStarted = true;
        if (null == mMusicPlayer)
        {
            mMusicPlayer = new MusicPlayer();
            String musicFilePath = "AudioQuattro.mp3";
            if (null == musicFilePath)
            {
                OutputGlobals.default_w("background music file not found");
                mMusicPlayer = null;
            }
            else
            {
                mMusicPlayer.setSourceUriFromFile(Uri.parse(musicFilePath), true);
                mMusicPlayer.setLoop(true);
                // Preparation happens only when the player is first built; later starts skip
                // straight to resume.
                mMusicPlayer.prepare(true);
            }
        }
        if (null != mMusicPlayer)
        {
            mMusicPlayer.resume();
        }
    }

    private void stopMusic()
    {
        mStarted = false;
        if (null != mMusicPlayer)
        {
            mMusicPlayer.pause();
        }
    }

    private void duckMusic(boolean isDucked)
    {
        if (null != mMusicPlayer)
        {
            mMusicPlayer.setVolume(isDucked ? 0.5f : 1.0f);
        }
    }
}
