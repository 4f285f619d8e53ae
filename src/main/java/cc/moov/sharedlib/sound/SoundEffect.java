/*
 * Process-wide sound player that preloads short clips into one SoundPool and plays them by index,
 * for Java callers and for native code through SoundEffectBridge. The single instance is created
 * when the class loads; its constructor loads every clip and registers a handler with the bridge
 * that forwards each call to getInstance. Playback stays off until turnOn(true), and requests made
 * while off are ignored. Loading finishes asynchronously, so load failures are only logged in
 * onLoadComplete.
 */
package cc.moov.sharedlib.sound;

import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import cc.moov.OutputGlobals;
import cc.moov.androidbridge.SoundEffectBridge;
import cc.moov.one.R;
import cc.moov.sharedlib.common.ApplicationContextReference;

public class SoundEffect implements SoundPool.OnLoadCompleteListener {
    private static final String TAG = SoundEffect.class.getSimpleName();
    /**
     * Eager creation means ApplicationContextReference must already hold a context the first time
     * this class is touched, since the constructor loads clips with it.
     */
    private static final SoundEffect sSoundEffectInstance = new SoundEffect();

    /**
     * Indexes into mSoundIDs for play.
     */
    public static final int SOUND_EFFECT_REWARD = 0;
    public static final int SOUND_EFFECT_LEVEL_END_OF_INTERVAL = 1;
    public static final int SOUND_EFFECT_CHIME = 2;
    public static final int SOUND_EFFECT_DI = 3;
    public static final int SOUND_EFFECT_DING = 4;
    public static final int SOUND_EFFECT_COUNT = 5;

    /**
     * Indexes into mSystemSoundIDs for playSystemSound; the two sets are separate, so 2 plays
     * chime through play but reward through playSystemSound.
     */
    public static final int SYSTEM_SOUND_LEVEL_CHANGED  = 0;
    public static final int SYSTEM_SOUND_BATTERY_LOW    = 1;
    public static final int SYSTEM_SOUND_REWARD         = 2;
    public static final int SYSTEM_SOUND_REP            = 3;
    public static final int SYSTEM_SOUND_BEE            = 4;
    public static final int SYSTEM_SOUND_COUNT          = 5;

    private SoundPool mSoundPool;
    /**
     * Sample IDs returned by SoundPool.load, stored at the positions of the constants above.
     */
    private int mSoundIDs[];
    private int mSystemSoundIDs[];
    /**
     * False by default, so nothing plays until turnOn(true).
     */
    private boolean mIsOn;

    private SoundEffect() {
        // Up to 10 streams can play at once on the music stream.
        mSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        // Set before any load so every load completion reaches onLoadComplete.
        mSoundPool.setOnLoadCompleteListener(this);
        mSoundIDs = new int[SOUND_EFFECT_COUNT];
        mSoundIDs[SOUND_EFFECT_REWARD] = load(R.raw.reward);
        mSoundIDs[SOUND_EFFECT_LEVEL_END_OF_INTERVAL] = load(R.raw.end_of_interval);
        mSoundIDs[SOUND_EFFECT_CHIME] = load(R.raw.chime);
        mSoundIDs[SOUND_EFFECT_DI] = load(R.raw.di);
        mSoundIDs[SOUND_EFFECT_DING] = load(R.raw.ding);

        mSystemSoundIDs = new int[SYSTEM_SOUND_COUNT];
        mSystemSoundIDs[SYSTEM_SOUND_LEVEL_CHANGED] = load(R.raw.change_level);
        mSystemSoundIDs[SYSTEM_SOUND_BATTERY_LOW] = load(R.raw.battery_low);
        // Reward is loaded a second time, giving it a separate sample ID in this set.
        mSystemSoundIDs[SYSTEM_SOUND_REWARD] = load(R.raw.reward);
        mSystemSoundIDs[SYSTEM_SOUND_REP] = load(R.raw.rep);
        mSystemSoundIDs[SYSTEM_SOUND_BEE] = load(R.raw.bee);

        SoundEffectBridge.setSoundEffectBridgeHandler(new SoundEffectBridgeHandlerImplementation());
    }

    public static SoundEffect getInstance() {
        return sSoundEffectInstance;
    }

    public void play(int soundIndex) {
        if (!mIsOn)
            return;
        // Plays at full left and right volume, priority 1, no loop and normal rate; SoundPool
        // returns stream ID 0 when it cannot play, such as when the sample has not finished
        // loading. An index outside 0 to 4 throws ArrayIndexOutOfBoundsException.
        if (mSoundPool.play(mSoundIDs[soundIndex], 1, 1, 1, 0, 1) == 0) {
            Log.d(TAG, String.format("play sound %d failed", soundIndex));
        }
    }

    public void playSystemSound(int systemSoundIndex) {
        if (!mIsOn)
            return;
        if (mSoundPool.play(mSystemSoundIDs[systemSoundIndex], 1, 1, 1, 0, 1) == 0) {
            Log.d(TAG, String.format("play system sound %d failed", systemSoundIndex));
        }
    }

    public void turnOn(boolean isOn) {
        mIsOn = isOn;
    }

    /**
     * Returns the sample ID at once; decoding finishes later and is reported to onLoadComplete.
     */
    private int load(int soundResourceID) {
        return mSoundPool.load(ApplicationContextReference.getContext(), soundResourceID, 1);
    }

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // A non-zero status means the sample did not load; only a warning is logged, and later
        // plays of that index will fail and be logged.
        if (0 != status)
            OutputGlobals.default_w("IA-6384 load sound effect failed, sampleId: %d, status: %d", sampleId, status);
    }

    /**
     * Static nested class, so it keeps no reference to an instance and always forwards to the
     * singleton.
     */
    private static class SoundEffectBridgeHandlerImplementation implements SoundEffectBridge.SoundEffectBridgeHandler {
        @Override
        public void play(int soundIndex) {
            SoundEffect.getInstance().play(soundIndex);
        }

        @Override
        public void playSystemSound(int systemSoundIndex) {
            SoundEffect.getInstance().playSystemSound(systemSoundIndex);
        }

        @Override
        public void turnOn(boolean isOn) {
            SoundEffect.getInstance().turnOn(isOn);
        }
    }
}
