/*
 * Stands in for the native core (not part of the project) behind HeartRateZoneIndicatorBlock's native methods:
 * reference results are empty values of the declared types; the others answer 0, false
 * or nothing (Robolectric's default for an instrumented native method). The callback a block
 * hands in gets the block's data from the live screen's core (LiveScreenCore).
 */
package cc.moov.main.livescreen;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Holds the shadows of HeartRateZoneIndicatorBlock's nested classes. */
public class ShadowHeartRateZoneIndicatorBlock {
    @Implements(HeartRateZoneIndicatorBlock.Driver.class)
    public static class ShadowDriver {
        @Implementation
        protected static void nativeSetCallback(long cppInstance, HeartRateZoneIndicatorBlock.Driver.Callback callback) {
            LiveScreenCore.setCallback(cppInstance, callback);
        }
    }
}
