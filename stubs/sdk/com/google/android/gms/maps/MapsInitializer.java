// Stand-in for Google Maps Android API v2 com.google.android.gms.maps.MapsInitializer (not served by
// any registry here): nothing to set up for the stand-in maps; always reports success (0).
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private MapsInitializer() {
    }

    public static int initialize(Context context) {
        return 0;
    }
}
