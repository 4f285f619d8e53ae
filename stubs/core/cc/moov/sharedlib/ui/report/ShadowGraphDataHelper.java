/*
 * Stands in for the native core (not part of the project) behind GraphDataHelper: translatePoints
 * maps each point from the given ranges onto a drawing of the given width and height, the minimum
 * of x at the left edge and the minimum of y at the bottom (y grows downward); a range without
 * extent maps to the left or bottom edge.
 */
package cc.moov.sharedlib.ui.report;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GraphDataHelper.class)
public class ShadowGraphDataHelper {
    @Implementation
    protected static GraphDataHelper.PointGroup nativeTranslatePoints(float[] xs, float[] ys, float minX, float maxX, float minY, float maxY, float width, float height) {
        GraphDataHelper.PointGroup group = new GraphDataHelper.PointGroup();
        group.x = new float[xs.length];
        group.y = new float[xs.length];
        for (int i = 0; i < xs.length; i++) {
            group.x[i] = maxX > minX ? (xs[i] - minX) / (maxX - minX) * width : 0;
            group.y[i] = height - (maxY > minY ? (ys[i] - minY) / (maxY - minY) * height : 0);
        }
        return group;
    }
}
