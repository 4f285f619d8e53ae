/*
 * Stands in for the native core (not part of the project) behind BodyweightWorkoutProgram's native methods:
 * reference results are empty values of the declared types; the others answer 0, false
 * or nothing (Robolectric's default for an instrumented native method).
 */
package cc.moov.bodyweight.program;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BodyweightWorkoutProgram.class)
public class ShadowBodyweightWorkoutProgram {
    @Implementation
    protected static BodyweightWorkoutProgram newWorkoutProgram(int programType) {
        return NativeCore.make(BodyweightWorkoutProgram.class);
    }
}
