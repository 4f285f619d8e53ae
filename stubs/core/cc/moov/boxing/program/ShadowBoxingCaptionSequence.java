/*
 * Stands in for the native core (not part of the project) behind BoxingCaptionSequence's native methods:
 * reference results are empty values of the declared types; the others answer 0, false
 * or nothing (Robolectric's default for an instrumented native method).
 */
package cc.moov.boxing.program;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BoxingCaptionSequence.class)
public class ShadowBoxingCaptionSequence {
    @Implementation
    protected static BoxingCaptionSequence.Symbol[] nativeGetCaptionPoints(long cppInstance) {
        return new BoxingCaptionSequence.Symbol[0];
    }

    @Implementation
    protected static BoxingCaptionSequence.CoachPrompt[] nativeGetCoachPrompts(long cppInstance) {
        return new BoxingCaptionSequence.CoachPrompt[0];
    }

    @Implementation
    protected static BoxingCaptionSequence.StageDrum[] nativeGetDrums(long cppInstance) {
        return new BoxingCaptionSequence.StageDrum[0];
    }

    @Implementation
    protected static BoxingCaptionSequence.SwapPoint[] nativeGetSwapPoints(long cppInstance) {
        return new BoxingCaptionSequence.SwapPoint[0];
    }
}
