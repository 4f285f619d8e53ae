// Stand-in for the Baidu Map SDK com.baidu.mapapi.SDKInitializer (not served by any registry here):
// the stand-in maps need no set-up, so initialize does nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private SDKInitializer() {
    }

    public static void initialize(Context context) {
    }
}
