/*
 * Stands in for the native core (not part of the project) behind NumberAndUnitBlock's native methods:
 * reference results are empty values of the declared types; the others answer 0, false
 * or nothing (Robolectric's default for an instrumented native method).
 */
package cc.moov.main.livescreen;

import org.robolectric.annotation.Implements;

/** Holds the shadows of NumberAndUnitBlock's nested classes. */
public class ShadowNumberAndUnitBlock {
    @Implements(NumberAndUnitBlock.Driver.class)
    public static class ShadowDriver {
    }
}
