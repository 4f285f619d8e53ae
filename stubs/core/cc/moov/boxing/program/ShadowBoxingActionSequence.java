/*
 * Stands in for the native core (not part of the project) behind BoxingActionSequence's native methods:
 * the sequence of the round prepared last (see BoxingSessionCore): targets per arm, footwork and
 * beats; an older sequence has none.
 */
package cc.moov.boxing.program;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BoxingActionSequence.class)
public class ShadowBoxingActionSequence {
    @Implementation
    protected static BoxingActionSequence.ActionPoint[] nativeGetArmData(long cppInstance, int outletIndex) {
        return cppInstance == BoxingSessionCore.sequence && outletIndex >= 0 && outletIndex < 2
                ? BoxingSessionCore.arms[outletIndex] : new BoxingActionSequence.ActionPoint[0];
    }

    @Implementation
    protected static BoxingActionSequence.FootworkPoint[] nativeGetFootworks(long cppInstance) {
        return cppInstance == BoxingSessionCore.sequence ? BoxingSessionCore.footworks : new BoxingActionSequence.FootworkPoint[0];
    }

    @Implementation
    protected static BoxingActionSequence.BeatPoint[] nativeGetBeats(long cppInstance) {
        return cppInstance == BoxingSessionCore.sequence ? BoxingSessionCore.beats : new BoxingActionSequence.BeatPoint[0];
    }
}
