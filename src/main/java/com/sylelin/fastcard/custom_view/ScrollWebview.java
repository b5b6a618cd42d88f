/*
 * X5 WebView that sorts each scroll change into one of three cases and reports it to one optional
 * listener: reaching the top, reaching the bottom, or scrolling in between. Each set call replaces
 * the single listener. With none set, scroll changes only reach the parent class.
 */
package com.sylelin.fastcard.custom_view;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

/**
 * 可监听滚动位置的 WebView：到顶、到底与滚动中
 */
public class ScrollWebview extends WebView {
    private OnScrollChangeListener mOnScrollChangeListener;

    public ScrollWebview(Context context) {
        super(context);
    }

    public ScrollWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollWebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        mOnScrollChangeListener = listener;
    }

    /**
     * X5 内核与系统内核的滚动都会回调到这里
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangeListener == null) {
            return;
        }
        // 内容高度（按缩放）与当前可见底部位置
        float contentHeight = getContentHeight() * getScale();
        float visibleBottom = getHeight() + getWebScrollY();
        // The top test comes first, so a page shorter than the view, at scroll position 0, reports
        // onPageTop and not onPageEnd.
        if (getWebScrollY() == 0) {
            mOnScrollChangeListener.onPageTop(l, t, oldl, oldt);
        } else if (contentHeight - visibleBottom < 1) {
            mOnScrollChangeListener.onPageEnd(l, t, oldl, oldt);
        } else {
            mOnScrollChangeListener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public interface OnScrollChangeListener {
        void onPageEnd(int l, int t, int oldl, int oldt);

        void onPageTop(int l, int t, int oldl, int oldt);

        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
