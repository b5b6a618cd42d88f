package com.umeng.socialize;

/**
 * Stand-in for Umeng share's platform settings, which no registry here serves: it keeps the
 * WeChat app id and secret that the app gives.
 */
public class PlatformConfig {
    public static String weixinAppId;
    public static String weixinAppSecret;

    public static void setWeixin(String appId, String appSecret) {
        weixinAppId = appId;
        weixinAppSecret = appSecret;
    }
}
