// Stand-in for the Facebook Android SDK 4.x com.facebook.CallbackManager (not served by any
// registry here). The stand-in login never opens a Facebook screen, so no activity result is ever
// Facebook's: onActivityResult handles nothing and says so.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
