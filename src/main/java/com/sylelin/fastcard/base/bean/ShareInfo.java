/*
 * Plain holder for one share request: callback name, link, title, description, and the target
 * platforms as the social library's SHARE_MEDIA values. Every field starts null, the platform list
 * included, so a reader has to check the list before iterating it.
 */
package com.sylelin.fastcard.base.bean;

import com.umeng.socialize.bean.SHARE_MEDIA;
import java.util.List;

/**
 * 分享数据
 */
public class ShareInfo {
    /** 回调方法名 */
    private String callback;
    /** 链接 */
    private String url;
    /** 标题 */
    private String title;
    /** 描述 */
    private String des;
    /** 分享平台 */
    private List<SHARE_MEDIA> platform;

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public List<SHARE_MEDIA> getPlatform() {
        return platform;
    }

    public void setPlatform(List<SHARE_MEDIA> platform) {
        this.platform = platform;
    }
}
