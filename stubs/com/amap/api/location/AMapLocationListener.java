package com.amap.api.location;

/** Stand-in for AMap's location callback, which no registry here serves. */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
