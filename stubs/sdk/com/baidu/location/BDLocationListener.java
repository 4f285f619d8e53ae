// Stand-in for the Baidu Location SDK com.baidu.location.BDLocationListener (not served by any
// registry here): receives the fixes of a LocationClient.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
