/*
 * Process-wide mutable statics: page settings plus runtime values such as version name, device ID,
 * push alias, location and user ID. None is final, so any code can replace them, and AppTest
 * resets FIRST_PAGE_URL between tests.
 */
package com.sylelin.fastcard.utils;

import com.sylelin.fastcard.BuildConfig;

/**
 * 全局常量与运行时状态
 */
public class Constants {
    /** 主页面首个显示的地址，决定首个tab */
    public static String FIRST_PAGE_URL = "https://card-uat.example/#/memberCard";
    /** 应用自有页面的域名：其他域名的链接不在带原生接口的WebView中打开 */
    public static String APP_DOMAIN = "example";
    /** 状态栏高度 */
    public static int STATUS_HEIGHT = 0;
    /**
     * Copied from BuildConfig once, when the class loads.
     */
    public static String versionName = BuildConfig.VERSION_NAME;
    public static String deviceId = "";
    /** 个推别名 */
    public static String alias = "";
    public static String sequence = "";
    /** 主页面是否在前台 */
    public static boolean isOnline = false;
    public static double latitude;
    public static double longitude;
    public static String strUserId = "";
}
