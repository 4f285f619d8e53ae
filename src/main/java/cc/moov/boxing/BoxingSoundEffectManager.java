/*
 * Plays boxing sound effects: a whoosh when a sensor sample shows a strong enough acceleration,
 * and a hit sound when an effective hit lands on a new action. The one shared instance starts a
 * HandlerThread and a SoundPool, and all loading and playing is posted to that thread's handler.
 * turnOn(true) registers the two event handlers and turnOn(false) unregisters them. mIsOn also
 * gates the handlers. Whoosh triggers are rate-limited per central device id through
 * mLastTriggeredMap, and hit sounds are deduplicated per outlet through mHitActionIndices.
 */
package cc.moov.boxing;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.HandlerThread;

import cc.moov.OutputGlobals;
import cc.moov.androidbridge.events.BoxingInteractionUserHitResultEvent;
import cc.moov.androidbridge.events.SensorPipelineOutputEvent;
import cc.moov.boxing.program.BoxingDataFileHelper;
import cc.moov.boxing.program.BoxingWorkoutSession;

import java.util.HashMap;
import java.util.Map;

public class BoxingSoundEffectManager {

    /**
     * Handler on the "BoxingSoundEffectPlay" thread; the looper runs plain posts in order, so
     * loading always runs before any playback posted later.
     */
    private volatile Handler mHandler;

    /**
     * Checked again inside each handler, so an event that arrives while turning off is ignored.
     */
    private boolean mIsOn;
    private SensorPipelineOutputEvent.Handler mSensorPipelineHandler;
    private BoxingInteractionUserHitResultEvent.Handler mHitResultHandler;

    private SoundPool mSoundPool;

    /**
     * Filled on the handler thread; an entry stays 0 when BoxingDataFileHelper returns no path for
     * that file.
     */
    private int[] mWooshSoundIDs;
    private int[] mHitSoundIDs;

    /**
     * Acceleration and microsecond tick of the last sample that actually triggered a whoosh for
     * one device.
     */
    private static class TriggeredData {
        public float acc_x;
        public float acc_y;
        public float acc_z;
        public long micro_tick;
    }

    /**
     * Keyed by central_device_id; this class only puts entries into it and never removes them.
     */
    private Map<Integer, TriggeredData> mLastTriggeredMap;

    // Last hit action per outlet
    private int[] mHitActionIndices = new int[2];

    public static final String[] WOOSH_SOUND_FILES = {
        "woosh_001.ogg",
        "woosh_002.ogg",
    };

    public static final String[] HIT_SOUND_FILES = {
        "hit_001.ogg",
        "hit_002.ogg",
        "hit_003.ogg",
        "hit_004.ogg",
    };

    /**
     * Eager singleton: class initialisation runs the constructor, which starts the thread and the
     * SoundPool.
     */
    private static final BoxingSoundEffectManager sSoundEffectManagerInstance = new BoxingSoundEffectManager();

    private BoxingSoundEffectManager() {

        HandlerThread handlerThread = new HandlerThread("BoxingSoundEffectPlay");
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper());

        // Up to 10 streams may play at once on the music stream.
        mSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);

        // Sound loading runs on the handler thread instead of on the caller's thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mWooshSoundIDs = new int[WOOSH_SOUND_FILES.length];
                for (int i = 0; i < WOOSH_SOUND_FILES.length; i++) {
                    String fullFileName = BoxingDataFileHelper.getSoundEffectPath(WOOSH_SOUND_FILES[i]);
                    OutputGlobals.outputMessage(
                            25,
                            "Loading SoundEffects, file = %s",
                            fullFileName
                    );
                    if (fullFileName != null) {
                        mWooshSoundIDs[i] = mSoundPool.load(fullFileName, 1);
                    } else {
                        OutputGlobals.outputMessage(
                                25,
                                "Android Boxing Load SoundEffects failed! Effects file is %s",
                                WOOSH_SOUND_FILES[i]
                        );
                    }
                }

                mHitSoundIDs = new int[HIT_SOUND_FILES.length];
                for (int i = 0; i < HIT_SOUND_FILES.length; i++) {
                    String fullFileName = BoxingDataFileHelper.getSoundEffectPath(HIT_SOUND_FILES[i]);
                    OutputGlobals.outputMessage(
                            25,
                            "Loading SoundEffects, file = %s",
                            fullFileName
                    );
                    if (fullFileName != null) {
                        mHitSoundIDs[i] = mSoundPool.load(fullFileName, 1);
                    } else {
                        OutputGlobals.outputMessage(
                                25,
                                "Android Boxing Load SoundEffects failed! Effects file is %s",
                                HIT_SOUND_FILES[i]
                        );
                    }
                }
            }
        });

        // -1 marks "no hit yet", so the first effective hit on each outlet with a non-negative
        // action index plays. outlet_index must be 0 or 1.
        for (int i = 0; i < mHitActionIndices.length; i++) {
            mHitActionIndices[i] = -1;
        }

        mLastTriggeredMap = new HashMap<Integer, TriggeredData>();
    }

    public static BoxingSoundEffectManager getInstance() {
        return sSoundEffectManagerInstance;
    }

    /**
     * Handlers are created only when null, so calling turnOn(true) twice never registers them
     * twice.
     */
    public void turnOn(boolean ison) {

        mIsOn = ison;
        if (mIsOn) {
            if (mSensorPipelineHandler == null) {
                mSensorPipelineHandler = new SensorPipelineOutputEvent.Handler() {
                    @Override
                    public void onEvent(SensorPipelineOutputEvent.Parameter parameter) {

                        if (!mIsOn) {
                            return;
                        }

                        // Squared magnitude avoids a sqrt, so 400 means a magnitude of 20; e.g.
                        // (12, 12, 10) gives 388 and is ignored.
                        float accelerationSq = parameter.acc_x * parameter.acc_x +
                                parameter.acc_y * parameter.acc_y +
                                parameter.acc_z * parameter.acc_z;

                        if (accelerationSq < 400) {
                            return;
                        }

                        // Skip if too close to the last triggered punch of this device
                        int id = parameter.central_device_id;
                        if (mLastTriggeredMap.get(id) != null) {
                            TriggeredData lastTD = mLastTriggeredMap.get(id);

                            // Raw dot product of this sample's acceleration and the last
                            // triggering one. It is negative when the directions are opposed and
                            // grows with both magnitudes.
                            float cosSeta = parameter.acc_x * lastTD.acc_x +
                                    parameter.acc_y * lastTD.acc_y +
                                    parameter.acc_z * lastTD.acc_z;

                            long ticksGap = parameter.microsecond_tick - lastTD.micro_tick;

                            // A gap over 1 s always triggers. Within 1 s, an opposed direction is
                            // suppressed; otherwise the minimum gap is max(0.05, 12/sqrt(dot)) s.
                            // For example, dot 400 needs 0.6 s, dot 57600 needs 0.05 s, and dot 0
                            // gives 12/0 = Infinity, so it is always suppressed.
                            if (ticksGap <= 1000000 &&
                                (cosSeta < 0 ||
                                    ticksGap < Math.max(0.05, 12.0/Math.sqrt(cosSeta)) * 1000000)
                                ) {
                                    return;
                            }

                        }

                        // Only triggering samples are stored, so the gap is always measured from
                        // the last whoosh played.
                        TriggeredData tg = new TriggeredData();
                        tg.acc_x = parameter.acc_x;
                        tg.acc_y = parameter.acc_y;
                        tg.acc_z = parameter.acc_z;
                        tg.micro_tick = parameter.microsecond_tick;

                        mLastTriggeredMap.put(id, tg);

                        // Playback goes to the sound thread so the event callback returns at once.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                playAirPunchSound();
                            }
                        });
                    }
                };
                SensorPipelineOutputEvent.registerHandler(mSensorPipelineHandler);
            }

            if (mHitResultHandler == null) {
                mHitResultHandler = new BoxingInteractionUserHitResultEvent.Handler() {
                    @Override
                    public void onEvent(BoxingInteractionUserHitResultEvent.Parameter parameter) {

                        if (!mIsOn) {
                            return;
                        }

                        // A hit sound plays only when the action index changes for that outlet, so
                        // repeated events for the same action sound once.
                        if (parameter.effective_hit) {
                            if (mHitActionIndices[parameter.outlet_index] != parameter.action_index) {
                                mHitActionIndices[parameter.outlet_index] = parameter.action_index;
                                // Play sound
                                final int timeTick = BoxingWorkoutSession.getInstance().getCurrentRoundTick() - parameter.closeness;
                                // timeTick is the current round tick minus closeness.
                                // playHitSoundAtTickIfCloseEnough subtracts the tick again, so a
                                // negative closeness becomes a positive delay.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        playHitSoundAtTickIfCloseEnough(timeTick);
                                    }
                                });
                            }
                        }
                    }
                };
                BoxingInteractionUserHitResultEvent.registerHandler(mHitResultHandler);
            }


        } else {
            // Handlers are nulled so the next turnOn(true) registers fresh ones. The trigger map
            // and last hit actions are kept.
            if (mSensorPipelineHandler != null) {
                SensorPipelineOutputEvent.unregisterHandler(mSensorPipelineHandler);
                mSensorPipelineHandler = null;
            }
            if (mHitResultHandler != null) {
                BoxingInteractionUserHitResultEvent.unregisterHandler(mHitResultHandler);
                mHitResultHandler = null;
            }
        }
    }

    /**
     * Loads from an asset descriptor with the same priority, 1, that the file loads use.
     */
    private int load(AssetFileDescriptor assetFileDescriptor) {
        return mSoundPool.load(assetFileDescriptor, 1);
    }

    /**
     * Runs on the sound thread. It plays one whoosh at full volume, priority 1, no loop and normal
     * rate.
     */
    protected void playAirPunchSound() {

        if (mWooshSoundIDs == null || mWooshSoundIDs.length == 0) {
            OutputGlobals.default_w("mWooshSoundIDs is empty");
            return;
        }

        // Math.random()*1000 truncates to 0..999, and mod 2 picks either whoosh.
        int idx = (int)(Math.random() * 1000) % mWooshSoundIDs.length;

        mSoundPool.play(mWooshSoundIDs[idx], 1.f, 1.f, 1, 0, 1.0f);
    }


    /**
     * The delay in ticks is the target tick minus the round tick now, and it is handed to
     * postDelayed as milliseconds.
     */
    protected void playHitSoundAtTickIfCloseEnough(int ticks) {
        if (mWooshSoundIDs == null || mHitSoundIDs.length == 0) {
            OutputGlobals.default_w("mHitSoundIDs is empty");
            return;
        }

        // Get delay
        int delay = ticks - BoxingWorkoutSession.getInstance().getCurrentRoundTick();
        // A delay in (0, 200) is honoured exactly, a delay of 200 or more is halved, e.g. 300
        // becomes 150, and a delay of 0 or less plays immediately.
        Boolean needDelay = (delay < 200 && delay > 0);

        // Picks one of the four hit sounds, 0..3.
        final int index = ((int)(Math.random() * 1000)) % mHitSoundIDs.length;

        if (needDelay) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSoundPool.play(mHitSoundIDs[index], 1.0f, 1.0f, 1, 0, 1.0f);
                }
            }, delay);
        } else if (delay > 0) {
            mHandler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        mSoundPool.play(mHitSoundIDs[index], 1.0f, 1.0f, 1, 0, 1.0f);
                    }
                },
                delay/2
            );
        } else {
            // Already on the sound thread because this method itself runs from a posted runnable.
            mSoundPool.play(mHitSoundIDs[index], 1.0f, 1.0f, 1, 0, 1.0f);
        }

    }
}
