/*
 * Stands in for the native core (not part of the project) behind SwimmingTipsBridge's native methods:
 * reference results are empty values of the declared types; the others answer 0, false
 * or nothing (Robolectric's default for an instrumented native method).
 */
package cc.moov.swimming.ui.report;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SwimmingTipsBridge.class)
public class ShadowSwimmingTipsBridge {
    @Implementation
    protected static String nativeGetFastest100Tip(boolean isOneHundred, int total_pool_lengths) {
        return "";
    }

    @Implementation
    protected static String nativeGetDpsTip(int swim_type, float feet_per_stroke) {
        return "";
    }

    @Implementation
    protected static String nativeGetStrokeRateTip(int swim_type, float strokes_per_minute) {
        return "";
    }

    @Implementation
    protected static String nativeGetSwolfTip(int swolf) {
        return "";
    }
}
