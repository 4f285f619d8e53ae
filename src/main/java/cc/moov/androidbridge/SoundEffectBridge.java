/*
 * Routes sound requests to one handler set by the app; while no handler is installed, every
 * request is silently ignored.
 */
package cc.moov.androidbridge;

public class SoundEffectBridge {
    /**
     * Static and replaced by each setSoundEffectBridgeHandler call; passing null turns the bridge
     * back into a no-op.
     */
    private static SoundEffectBridgeHandler sSoundEffectBridgeHandler;

    public interface SoundEffectBridgeHandler {
        public void play(int resId);

        public void playSystemSound(int systemSoundId);

        public void turnOn(boolean isOn);
    }

    public static void play(int resourceId) {
        if (sSoundEffectBridgeHandler != null) {
            sSoundEffectBridgeHandler.play(resourceId);
        }
    }

    public static void playSystemSound(int soundId) {
        if (sSoundEffectBridgeHandler != null) {
            sSoundEffectBridgeHandler.playSystemSound(soundId);
        }
    }

    public static void turnOn(boolean isOn) {
        if (sSoundEffectBridgeHandler != null) {
            sSoundEffectBridgeHandler.turnOn(isOn);
        }
    }

    public static void setSoundEffectBridgeHandler(SoundEffectBridgeHandler handler) {
        sSoundEffectBridgeHandler = handler;
    }

}
