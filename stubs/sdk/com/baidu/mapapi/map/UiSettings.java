// Stand-in for the Baidu Map SDK com.baidu.mapapi.map.UiSettings (not served by any registry here):
// which gestures a map accepts. The stand-in map handles no gestures; the flags are kept.
package com.baidu.mapapi.map;

public final class UiSettings {
    private boolean mScrollGesturesEnabled = true;
    private boolean mZoomGesturesEnabled = true;

    UiSettings() {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        mScrollGesturesEnabled = enabled;
    }

    public void setZoomGesturesEnabled(boolean enabled) {
        mZoomGesturesEnabled = enabled;
    }
}
