/*
 * Wraps a native routine that maps series points into drawing coordinates for a given value range
 * and target size. The result comes back as parallel x and y arrays in a PointGroup.
 */
package cc.moov.sharedlib.ui.report;

public class GraphDataHelper {

    /**
     * The fields are package-private and read directly by DetailGraphSpec, which indexes y at each
     * position of x.
     */
    public static class PointGroup {
        float[] x;
        float[] y;
    }

    public static PointGroup translatePoints(float[] xs,
                                             float[] ys,
                                             float minX,
                                             float maxX,
                                             float minY,
                                             float maxY,
                                             float width,
                                             float height) {
        return nativeTranslatePoints(xs, ys, minX, maxX, minY, maxY, width, height);
    }

    /**
     * The call works only once the native library that provides it is loaded; otherwise Java
     * throws UnsatisfiedLinkError.
     */
    private static native PointGroup nativeTranslatePoints(float[] xs,
                                                           float[] ys,
                                                           float minX,
                                                           float maxX,
                                                           float minY,
                                                           float maxY,
                                                           float width,
                                                           float height);
}
