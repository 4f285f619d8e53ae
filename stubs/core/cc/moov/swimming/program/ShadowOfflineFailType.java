/*
 * Stands in for the native core's offline data result codes (not part of the project): success
 * is 0, the failures 1 to 6 in the order declared.
 */
package cc.moov.swimming.program;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(OfflineFailType.class)
public class ShadowOfflineFailType {
    @Implementation
    protected static int nativeGetSuccess() {
        return 0;
    }

    @Implementation
    protected static int nativeGetFailedTypeSignatureMismatch() {
        return 1;
    }

    @Implementation
    protected static int nativeGetFailedTypeTypeIncorrect() {
        return 2;
    }

    @Implementation
    protected static int nativeGetFailedTypeSettingIncorrect() {
        return 3;
    }

    @Implementation
    protected static int nativeGetFailedTypeCorruptedHeader() {
        return 4;
    }

    @Implementation
    protected static int nativeGetFailedTypeDisconnected() {
        return 5;
    }

    @Implementation
    protected static int nativeGetFailedTypeInterruptedByUser() {
        return 6;
    }
}
