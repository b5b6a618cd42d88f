/*
 * Serializable data for one navigation-bar button: its icon address, label, tap address and
 * callback name. Being Serializable lets it travel inside TransmitDto's list, which NavActivity
 * reads as a serializable intent extra.
 */
package com.sylelin.fastcard.base.bean;

import java.io.Serializable;

/**
 * 导航按钮
 */
public class RegionDetail implements Serializable {
    /** 图标地址 */
    private String icon;
    /** 文字 */
    private String text;
    /** 点击地址：JAVASCRIPT:、APPFUNC: 或页面地址 */
    private String url;
    /** 回调方法名 */
    private String callFunc;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCallFunc() {
        return callFunc;
    }

    public void setCallFunc(String callFunc) {
        this.callFunc = callFunc;
    }
}
