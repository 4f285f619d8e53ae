/*
 * Three-component float vector helpers. The magnitude builds on the squared magnitude, which is a
 * vector's dot product with itself, so (3, 4, 0) gives 25, then 5.
 */
package cc.moov.sharedlib.common;

public class VectorMath {
    public static float dotProduct3(float ax, float ay, float az, float bx, float by, float bz) {
        return  ((ax * bx) + (ay * by) + (az * bz));
    }

    public static float magnitude3_squared(float x, float y, float z) {
        return dotProduct3(x, y, z, x, y, z);
    }

    public static float magnitude3(float x, float y, float z) {
        return (float)Math.sqrt(magnitude3_squared(x, y, z));
    }
}
