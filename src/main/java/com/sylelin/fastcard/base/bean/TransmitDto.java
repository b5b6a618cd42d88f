/*
 * Serializable set of page-style and navigation values that NavActivity reads from its launching
 * intent. It holds bar colours, full-screen and gradient switches, status-bar text colour, title,
 * back-button state and back address, the right-hand button list, a page instance name and a
 * version string. Flags are kept as Strings like every other scalar here, so a flag holds text
 * such as "1" or "0" rather than a number or boolean. A default-constructed object, which
 * NavActivity builds when the extra is missing, has every field null except rightRegion, which is
 * an empty list.
 */
package com.sylelin.fastcard.base.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * h5 传入的页面样式与跳转数据
 */
public class TransmitDto implements Serializable {
    /** 导航底色 */
    private String titleBackground;
    /** 1 全屏，0 非全屏 */
    private String fullscreen;
    /** 1 渐变导航 */
    private String gradual;
    /** 跳转地址 */
    private String jumpUrl;
    /** 状态栏文字颜色，1 浅色，其他深色 */
    private String statusBarFontColor;
    /** 标题 */
    private String title;
    /** 标题颜色 */
    private String titleFontColor;
    /** 导航右侧按钮 */
    private List<RegionDetail> rightRegion = new ArrayList<>();
    /** 0 不显示返回，1 显示返回 */
    private String backState;
    /** 返回时执行的地址 */
    private String backUrl;
    /** 页面实例，用于 willShow */
    private String instance;
    /** h5 版本号 */
    private String jfVersion;

    public String getTitleBackground() {
        return titleBackground;
    }

    public void setTitleBackground(String titleBackground) {
        this.titleBackground = titleBackground;
    }

    public String getFullscreen() {
        return fullscreen;
    }

    public void setFullscreen(String fullscreen) {
        this.fullscreen = fullscreen;
    }

    public String getGradual() {
        return gradual;
    }

    public void setGradual(String gradual) {
        this.gradual = gradual;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getStatusBarFontColor() {
        return statusBarFontColor;
    }

    public void setStatusBarFontColor(String statusBarFontColor) {
        this.statusBarFontColor = statusBarFontColor;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleFontColor() {
        return titleFontColor;
    }

    public void setTitleFontColor(String titleFontColor) {
        this.titleFontColor = titleFontColor;
    }

    /**
     * Not null on a fresh object, but setRightRegion stores whatever it is given, including null.
     */
    public List<RegionDetail> getRightRegion() {
        return rightRegion;
    }

    /**
     * Stores the caller's list reference without copying it, so later changes the caller makes to
     * that list show through here.
     */
    public void setRightRegion(List<RegionDetail> rightRegion) {
        this.rightRegion = rightRegion;
    }

    public String getBackState() {
        return backState;
    }

    public void setBackState(String backState) {
        this.backState = backState;
    }

    public String getBackUrl() {
        return backUrl;
    }

    public void setBackUrl(String backUrl) {
        this.backUrl = backUrl;
    }

    public String getInstance() {
        return instance;
    }

    public void setInstance(String instance) {
        this.instance = instance;
    }

    public String getJfVersion() {
        return jfVersion;
    }

    public void setJfVersion(String jfVersion) {
        this.jfVersion = jfVersion;
    }
}
