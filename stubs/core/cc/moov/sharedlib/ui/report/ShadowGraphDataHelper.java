/*
 * Stands in for the native core (not part of the project) behind GraphDataHelper's native methods:
 * reference results are empty values of the declared types; the others answer 0, false
 * or nothing (Robolectric's default for an instrumented native method).
 */
package cc.moov.sharedlib.ui.report;

import cc.moov.stubs.core.NativeCore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GraphDataHelper.class)
public class ShadowGraphDataHelper {
    @Implementation
    protected static GraphDataHelper.PointGroup nativeTranslatePoints(float[] xs, float[] ys, float minX, float maxX, float minY, float maxY, float width, float height) {
        return NativeCore.make(GraphDataHelper.PointGroup.class);
    }
}
