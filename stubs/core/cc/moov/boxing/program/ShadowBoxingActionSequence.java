/*
 * Stands in for the native core (not part of the project) behind BoxingActionSequence's native methods:
 * reference results are empty values of the declared types; the others answer 0, false
 * or nothing (Robolectric's default for an instrumented native method).
 */
package cc.moov.boxing.program;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BoxingActionSequence.class)
public class ShadowBoxingActionSequence {
    @Implementation
    protected static BoxingActionSequence.ActionPoint[] nativeGetArmData(long cppInstance, int outletIndex) {
        return new BoxingActionSequence.ActionPoint[0];
    }

    @Implementation
    protected static BoxingActionSequence.FootworkPoint[] nativeGetFootworks(long cppInstance) {
        return new BoxingActionSequence.FootworkPoint[0];
    }

    @Implementation
    protected static BoxingActionSequence.BeatPoint[] nativeGetBeats(long cppInstance) {
        return new BoxingActionSequence.BeatPoint[0];
    }
}
