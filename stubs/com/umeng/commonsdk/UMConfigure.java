package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Umeng's analytics set-up, which no registry here serves. An analytics service is not
 * rebuilt: init only notes that it was asked.
 */
public class UMConfigure {

    public static void init(Context context, int deviceType, String pushSecret) {
        Log.i("UMConfigure", "analytics stand-in, device type " + deviceType);
    }
}
