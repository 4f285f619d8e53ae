/*
 * Stands in for the native core (not part of the project) behind BodyweightReportDataBuilder's native methods:
 * reference results are empty values of the declared types; the others answer 0, false
 * or nothing (Robolectric's default for an instrumented native method).
 */
package cc.moov.bodyweight.program;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BodyweightReportDataBuilder.class)
public class ShadowBodyweightReportDataBuilder {
    @Implementation
    protected static BodyweightReportDataBuilder getInstance(long sessionId) {
        return NativeCore.make(BodyweightReportDataBuilder.class);
    }
}
