/*
 * Stands in for the native core (not part of the project) behind HeartRateZoneIndicatorBlock's native methods:
 * reference results are empty values of the declared types; the others answer 0, false
 * or nothing (Robolectric's default for an instrumented native method).
 */
package cc.moov.main.livescreen;

import org.robolectric.annotation.Implements;

/** Holds the shadows of HeartRateZoneIndicatorBlock's nested classes. */
public class ShadowHeartRateZoneIndicatorBlock {
    @Implements(HeartRateZoneIndicatorBlock.Driver.class)
    public static class ShadowDriver {
    }
}
