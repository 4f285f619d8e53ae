/*
 * Stands in for the native core (not part of the project) behind BodyweightAI's native methods:
 * reference results are empty values of the declared types; the others answer 0, false
 * or nothing (Robolectric's default for an instrumented native method).
 */
package cc.moov.bodyweight.program;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BodyweightAI.class)
public class ShadowBodyweightAI {
    @Implementation
    protected static BodyweightWorkoutProgram getCurrentProgram() {
        return NativeCore.make(BodyweightWorkoutProgram.class);
    }
}
