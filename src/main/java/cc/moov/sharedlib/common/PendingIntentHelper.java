/*
 * Hands out increasing request codes, starting one past TimeHelper.curTime() read at class load.
 */
package cc.moov.sharedlib.common;

public class PendingIntentHelper {
    private static int sPendingIntentRequestCode = TimeHelper.curTime();

    public static int getCode() {
        return ++sPendingIntentRequestCode;
    }
}
