package com.amap.api.location;

import android.location.Location;

/** Stand-in for AMap's location fix, which no registry here serves: error code 0 is a fix. */
public class AMapLocation extends Location {
    private final int errorCode;

    public AMapLocation(Location location, int errorCode) {
        super(location);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
