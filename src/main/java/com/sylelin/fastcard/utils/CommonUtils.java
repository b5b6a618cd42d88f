/*
 * Static helpers for the device's Android ID and for sending links outside the app's domain to
 * another app.
 */
package com.sylelin.fastcard.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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

    /**
     * 非本应用域名的地址交给系统打开
     *
     * @return 是否已交给系统
     */
    public static boolean openOutside(Context context, String url) {
        Uri uri = Uri.parse(url);
        // Prefixing both sides with a dot matches the domain and its subdomains but not
        // look-alikes: with APP_DOMAIN d, host d and host x.d stay in-app, while host xd does not.
        // A link without a host, such as mailto, gives ".null" and goes outside.
        if (("." + uri.getHost()).endsWith("." + Constants.APP_DOMAIN)) {
            return false;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
        // Returns true even when no app can open the link.
        return true;
    }
}
