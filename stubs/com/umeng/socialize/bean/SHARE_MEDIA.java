package com.umeng.socialize.bean;

import java.util.Locale;

/**
 * Stand-in for Umeng share's platform list, which no registry here serves: the platforms a page
 * may name.
 */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, WEIXIN_FAVORITE, QQ, QZONE, SINA, SMS, EMAIL;

    public String getName() {
        return name().toLowerCase(Locale.US);
    }
}
