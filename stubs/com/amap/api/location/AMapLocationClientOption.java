/*
 * Only stores the mode and flag; the client stub never reads them.
 */
package com.amap.api.location;

/** Stand-in for AMap's location options, which no registry here serves. */
public class AMapLocationClientOption {
    private AMapLocationMode locationMode;
    private boolean onceLocationLatest;

    public enum AMapLocationMode {
        Battery_Saving
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode locationMode) {
        this.locationMode = locationMode;
        return this;
    }

    public AMapLocationClientOption setOnceLocationLatest(boolean onceLocationLatest) {
        this.onceLocationLatest = onceLocationLatest;
        return this;
    }
}
