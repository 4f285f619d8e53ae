/*
 * Plays looping background music chosen from a directory of .mp3 files. The constructor shuffles
 * the file names and prepares four MusicPlayer instances, and only the one at mCurrentIndex ever
 * plays. setIsEnable and setIsPaused store flags and then call update(), which starts or pauses
 * that player so it plays exactly when enabled and not paused. If the path is not a directory the
 * list stays empty, and update, playNext and release do nothing.
 */
package cc.moov.bodyweight.ui.hr;

import android.net.Uri;

import cc.moov.sharedlib.media.MusicPlayer;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BackgroundMusicPlayer {
    private ArrayList<MusicPlayer> mMusicPlays = new ArrayList<>();
    private int mCurrentIndex;
    private boolean mIsEnable;
    private boolean mIsPaused;
    private static final int K_BACKGROUND_MUSIC_COUNT = 4;

    public BackgroundMusicPlayer(String musicSourcePath) {
        File musicFilesDir = new File(musicSourcePath);

        if (musicFilesDir.isDirectory()) {
            List<String> musicFileNames = Arrays.asList(musicFilesDir.list(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.endsWith(".mp3");
                }
            }));

            // Shuffling first means the four files taken below are a random pick from the
            // directory.
            Collections.shuffle(musicFileNames);

            mMusicPlays = new ArrayList<>(K_BACKGROUND_MUSIC_COUNT);

            // Slot i takes the i-th shuffled name, so the directory must hold at least four .mp3
            // files.
            for (int i = 0; i < K_BACKGROUND_MUSIC_COUNT; i++) {
                MusicPlayer musicPlay1 = new MusicPlayer();
                musicPlay1.setSourceUriFromFile(Uri.parse(musicFilesDir.getAbsolutePath() + "/" + musicFileNames.get(i)), false);
                musicPlay1.setLoop(true);
                musicPlay1.prepare(false);

                mMusicPlays.add(musicPlay1);
            }

            mCurrentIndex = 0;
            mIsEnable = false;
            mIsPaused = false;
        }
    }

    public void update() {
        if (mMusicPlays.isEmpty()) {
            return;
        }
        // Reconciles the current player with the flags. It resumes only if enabled, not paused and
        // silent, and pauses only if disabled or paused and still playing.
        if (mIsEnable && !mIsPaused && !mMusicPlays.get(mCurrentIndex).isPlaying()) {
            mMusicPlays.get(mCurrentIndex).resume();
        } else if ((!mIsEnable || mIsPaused) && mMusicPlays.get(mCurrentIndex).isPlaying()) {
            mMusicPlays.get(mCurrentIndex).pause();
        }
    }

    public void release() {
        for (MusicPlayer musicPlayer : mMusicPlays) {
            musicPlayer.release();
        }
    }

    /**
     * Acts on the player directly without touching the flags, so the next update() may undo it.
     * For example, resume() while disabled is paused again by the next update().
     */
    public void pause() {
        if (mCurrentIndex < mMusicPlays.size()) {
            mMusicPlays.get(mCurrentIndex).pause();
        }
    }

    public void resume() {
        if (mCurrentIndex < mMusicPlays.size()) {
            mMusicPlays.get(mCurrentIndex).resume();
        }
    }

    public void setIsEnable(boolean isEnable) {
        mIsEnable = isEnable;
        update();
    }

    public boolean getIsPaused() {
        return mIsPaused;
    }

    public void setIsPaused(boolean isPaused) {
        mIsPaused = isPaused;
        update();
    }

    public void playNext() {
        if (mMusicPlays.isEmpty()) {
            return;
        }
        mMusicPlays.get(mCurrentIndex).pause();
        // Wraps around the list. With four players, index 3 moves to 0, and update() then starts
        // the new player if the flags allow it.
        mCurrentIndex = (mCurrentIndex + 1) % mMusicPlays.size();
        update();
    }
}
