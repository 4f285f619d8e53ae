/*
 * Stands in for the native core (not part of the project) behind BodyweightDataFileHelper's native methods:
 * reference results are empty values of the declared types; the others answer 0, false
 * or nothing (Robolectric's default for an instrumented native method).
 */
package cc.moov.bodyweight.program;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(BodyweightDataFileHelper.class)
public class ShadowBodyweightDataFileHelper {
    @Implementation
    protected static String nativeGetVideoPath(int setIndex) {
        return "";
    }
}
