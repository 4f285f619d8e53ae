/*
 * Stands in for the native core's BoxingReportDataBuilder (not part of the project): the report of a
 * saved workout is good; its statistics, graphs and splits, computed from sensor data in the core,
 * are zero and empty series of the declared types.
 */
package cc.moov.boxing.ui.report;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BoxingReportDataBuilder.class)
public class ShadowBoxingReportDataBuilder {
    @Implementation
    protected static long nativeCreateCppInstance(String[] messages) {
        return NativeCore.newHandle();
    }

    @Implementation
    protected static boolean nativeIsGood(long cpp_instance_pointer) {
        return true;
    }

    @Implementation
    protected static int[] nativeGetComprisedActions(long cpp_instance_pointer) {
        return new int[0];
    }

    @Implementation
    protected static BoxingReportDataBuilder.RoundResult[] nativeGetRoundResults(long cpp_instance_pointer) {
        return new BoxingReportDataBuilder.RoundResult[0];
    }

    @Implementation
    protected static BoxingReportDataBuilder.ReportPerPunchTypeResult nativeGetPerPunchTypeResultByAction(long cpp_instance_pointer, int action) {
        return NativeCore.make(BoxingReportDataBuilder.ReportPerPunchTypeResult.class);
    }

    @Implementation
    protected static BoxingReportDataBuilder.Stats nativeGetStats(long cpp_instance_pointer) {
        return NativeCore.make(BoxingReportDataBuilder.Stats.class);
    }
}
