// Stand-in for the Baidu Location SDK com.baidu.location.LocationClientOption (not served by any
// registry here): how a LocationClient locates. The stand-in client uses the coordinate type, GPS
// switch and scan span; it has no address, POI, cache or simulation services, so those settings
// are accepted and change nothing.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy
    }

    String coorType;
    boolean openGps;
    int scanSpan;

    public void setLocationMode(LocationMode mode) {
    }

    /** "bd09ll" gives Baidu map coordinates; any other type gives the raw GPS (WGS-84) ones. */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** Milliseconds between fixes; below 1000 means a single fix. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
    }

    public void setLocationNotify(boolean locationNotify) {
    }

    public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
    }

    public void setIsNeedLocationPoiList(boolean isNeedLocationPoiList) {
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
    }

    public void SetIgnoreCacheException(boolean ignoreCacheException) {
    }

    public void setEnableSimulateGps(boolean enableSimulateGps) {
    }
}
