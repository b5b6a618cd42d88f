package com.sylelin.fastcard.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * 通用工具
 */
public class CommonUtils {

    /**
     * 设备识别号
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
