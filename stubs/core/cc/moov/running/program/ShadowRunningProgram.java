/*
 * Stands in for the native core's running programs (not part of the project): every program has
 * levels 1 to 10.
 */
package cc.moov.running.program;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(RunningProgram.class)
public class ShadowRunningProgram {
    @Implementation
    protected static int maxLevelWithRunningProgram(int program) {
        return 10;
    }
}
