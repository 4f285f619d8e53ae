/*
 * Holds the package-specific C2D_MESSAGE permission name as a constant.
 */
package cc.moov.one;

public final class Manifest 
{
    public static final class permission
    {
        public static final java.lang.String C2D_MESSAGE = "cc.moov.one.cn.permission.C2D_MESSAGE";
    }
}
