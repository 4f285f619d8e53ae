/*
 * Bridges email binding to native code through a callback registry. bindEmailToUserId stores the
 * callback under a fresh integer id and passes that id to native code, which later reports back
 * through bindEmailToUserIdCallbackFromCppCode. There the callback is looked up, invoked once and
 * removed.
 */
package cc.moov.sharedlib;

import java.util.HashMap;
import java.util.Map;

public class ThirdPartyBindEmailBridge
{
    public interface BindEmailCallback
    {
        void onCallbackResult(boolean success, int statusCode);
    }

    private static Map<Integer, BindEmailCallback> sCallbackMap = new HashMap<>();
    /**
     * Ids count up from 0 and are never reused within the process.
     */
    private static int sCallbackId = 0;

    public static void bindEmailToUserId(String email, long userId, BindEmailCallback callback)
    {
        int callbackId = sCallbackId++;
        sCallbackMap.put(callbackId, callback);
        nativeBindEmailToUserId(callbackId, email, userId);
    }

    public static boolean isEmailBound()
    {
        return nativeIsEmailBound();
    }

    /**
     * Called from native code; an unknown id is ignored, and a null callback entry is still
     * removed.
     */
    private static void bindEmailToUserIdCallbackFromCppCode(int callbackId, boolean result, int errCode)
    {
        if (!sCallbackMap.containsKey(callbackId))
        {
            return;
        }
        BindEmailCallback callback = sCallbackMap.get(callbackId);
        if (callback != null)
        {
            callback.onCallbackResult(result, errCode);
        }
        sCallbackMap.remove(callbackId);
    }

    private static native void nativeBindEmailToUserId(int callbackId, String email, long userId);

    private static native boolean nativeIsEmailBound();
}
