/*
 * Assertion helpers that log each failure through OutputGlobals.outputMessageF with codes 61 and
 * 1000. Unless BuildConfiguration.PUBLIC_RELEASE is set, they also throw AssertionError. Every
 * overload ends in mrAssert(boolean, String).
 */
package cc.moov.common;

import cc.moov.OutputGlobals;
import cc.moov.androidbridge.BuildConfiguration;

public class MrAssert {
    public static void mrAssert(boolean condition, String message) {
        if (!condition) {
            OutputGlobals.outputMessageF(61, 1000, message);
            if (!BuildConfiguration.PUBLIC_RELEASE) {
                // So that you get a loud, fat crash in non-public builds.
                throw new AssertionError(message);
            }
        }
    }

    public static void mrAssert(boolean condition, String format, Object... args) {
        // The message is formatted before the condition is checked, even when the condition holds.
        mrAssert(condition, String.format(format, args));
    }

    public static void mrAssertError(Throwable e, String format, Object... args) {
        // The exception's message is logged first, then an unconditional failure follows with the
        // caller's message.
        OutputGlobals.outputMessageF(61, 1000, String.format("Assertion caught exception: message is %s", e.getMessage()));
        mrAssert(false, format, args);
    }

    public static void unreachable() {
        mrAssert(false, "Unreachable");
    }
}
