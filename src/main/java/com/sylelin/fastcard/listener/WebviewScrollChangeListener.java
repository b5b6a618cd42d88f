/*
 * Fades an AppBarLayout in as a ScrollWebview scrolls. Each scroll change sets the bar's alpha
 * from the web view's scroll offset, and reaching the top of the page resets the bar to
 * transparent.
 */
package com.sylelin.fastcard.listener;

import android.content.Context;
import android.support.design.widget.AppBarLayout;

import com.sylelin.fastcard.custom_view.ScrollWebview;

public class WebviewScrollChangeListener implements ScrollWebview.OnScrollChangeListener {
	ScrollWebview mwebView;
	AppBarLayout bar_layout;
	public WebviewScrollChangeListener(Context context, ScrollWebview webView,
			AppBarLayout bar_layout) {
		mwebView = webView;
		this.bar_layout = bar_layout;
	}
	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Alpha is the scroll offset divided by 255: at 0 px the bar is invisible and at 255 px it
		// is fully opaque. For example, an offset of 51 px gives an alpha of 0.2.
		bar_layout.setAlpha(mwebView.getWebScrollY() / 255f);
	}

	@Override
	public void onPageEnd(int l, int t, int oldl, int oldt) {
	}
	@Override
	public void onPageTop(int l, int t, int oldl, int oldt) {
		// The bar is fully transparent at the top of the page.
		bar_layout.setAlpha(0);
	}
}
