/*
 * Starts the native social data service through one JNI call.
 */
package cc.moov.social.helpers;

public class SocialDataUpdater {

    static public void initService() {
        nativeInitService();
    }

    static private native void nativeInitService();
}
