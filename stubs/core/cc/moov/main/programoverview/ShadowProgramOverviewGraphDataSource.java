/*
 * Stands in for the native core (not part of the project) behind ProgramOverviewGraphDataSource's native methods:
 * reference results are empty values of the declared types; the others answer 0, false
 * or nothing (Robolectric's default for an instrumented native method).
 */
package cc.moov.main.programoverview;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ProgramOverviewGraphDataSource.class)
public class ShadowProgramOverviewGraphDataSource {
    @Implementation
    protected static ProgramOverviewGraphDataSource[] nativeGetDataForWorkout(int workout_id, int graphIndex) {
        return new ProgramOverviewGraphDataSource[0];
    }
}
