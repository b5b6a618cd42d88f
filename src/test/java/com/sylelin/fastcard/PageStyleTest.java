/*
 * Tests how the openWebView style options change a page: bar visibility and fade, status-bar text
 * colour, back-button behaviour, the tab pager's notice and function buttons, and the stored page
 * version. A secondary page takes its first style from a TransmitDto extra, and each later
 * openWebView call restyles the page already open. The last test removes the active network before
 * opening a page and checks the warning toast.
 */
package com.sylelin.fastcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import com.sylelin.fastcard.activity.MainActivity;
import com.sylelin.fastcard.activity.NavActivity;
import com.sylelin.fastcard.base.bean.TransmitDto;
import com.sylelin.fastcard.utils.PrefUtils;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The rules of initWebStyle on secondary pages (BaseActivity) and on tabs (BasePager). */
public class PageStyleTest extends AppTest {

    /**
     * Every page opens the same URL; only the style extra differs.
     */
    private NavActivity open(TransmitDto style) {
        return start(NavActivity.class, new Intent(app, NavActivity.class)
                .putExtra("url", "https://card.example/#/a").putExtra("transmitDto", style));
    }

    /**
     * True when the light-status-bar flag is set, which asks the system to draw the status text
     * and icons dark.
     */
    private static boolean darkStatusText(Activity activity) {
        return (activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;
    }

    @Test
    public void fullscreenStatusTextBackStateAndBackButton() throws Exception {
        TransmitDto style = new TransmitDto();
        // fullscreen "1" hides the bar. statusBarFontColor "1" leaves the flag clear, while "2"
        // sets it.
        style.setFullscreen("1");
        style.setStatusBarFontColor("1");
        NavActivity page = open(style);
        assertEquals("a fullscreen page keeps the bar hidden", View.GONE, page.bar_layout.getVisibility());
        assertFalse(darkStatusText(page));

        // gradual "1" shows the bar but ties its alpha to scrolling: after a scroll back to 0 it
        // is fully transparent. backState "0" removes the navigation icon.
        js(page.mwebView, "openWebView", "{\"fullscreen\":\"1\",\"gradual\":\"1\",\"backState\":\"0\"}");
        assertEquals(View.VISIBLE, page.bar_layout.getVisibility());
        page.mwebView.getView().scrollTo(0, 80);
        page.mwebView.getView().scrollTo(0, 0);
        assertEquals(0f, page.bar_layout.getAlpha(), 0.001f);
        assertNull(page.toolbar.getNavigationIcon());

        // A backUrl with a JAVASCRIPT: prefix makes the back button run leave() in the page.
        js(page.mwebView, "openWebView", "{\"statusBarFontColor\":\"2\",\"backUrl\":\"JAVASCRIPT:leave()\"}");
        assertTrue(darkStatusText(page));
        clickBack(page.toolbar);
        assertEquals("leave()", lastJs(page.mwebView));

        // An empty style restores the default back button. It goes back in web history while it
        // can and shows close_bar; with no history left, it finishes the page.
        js(page.mwebView, "openWebView", "{}");
        web(page.mwebView).setCanGoBack(true);
        clickBack(page.toolbar);
        assertEquals(1, web(page.mwebView).getGoBackInvocations());
        assertEquals(View.VISIBLE, page.close_bar.getVisibility());
        web(page.mwebView).setCanGoBack(false);
        clickBack(page.toolbar);
        assertTrue(page.isFinishing());
    }

    private static void clickBack(Toolbar toolbar) {
        // The navigation button is found as the toolbar's first ImageButton child. idle() lets the
        // click's posted work run, and if there is no such child the test fails.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no back button");
    }

    @Test
    public void tabStyleNoticeButtonRightRegionAndPageVersion() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra("jumpUrl", "https://card-uat.example/#/workbench"));
        View pager = (View) main.mwebView.getParent();
        // Camera permission is granted in advance, so the QR scanner opens without a permission
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        js(main.mwebView, "openWebView", "{\"jfVersion\":\"1\",\"rightRegion\":[{\"icon\":\"file:///none.png\","
                + "\"url\":\"APPFUNC:QRcode\",\"callFunc\":\"onCode\"}]}");
        // On a tab page the navigation button does not go back; it calls callAppNoticeFun() on the
        // workbench page.
        clickBack((Toolbar) pager.findViewById(R.id.toolbar));
        assertEquals("workbench.callAppNoticeFun()", lastJs(main.mwebView));

        // func_bar carries the APPFUNC:QRcode item from rightRegion, and the scan result goes to
        // its callFunc.
        pager.findViewById(R.id.func_bar).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "C9"));
        assertEquals("onCode(\"C9\")", lastJs(main.mwebView));

        // A jfVersion equal to the last one sent does not set is_clear_cookie. A new one, "2", is
        // stored under js_version_name and sets the flag to true.
        js(main.mwebView, "openWebView", "{\"jfVersion\":\"1\"}");
        assertFalse(app.getSharedPreferences("config", Context.MODE_PRIVATE).contains("is_clear_cookie"));
        js(main.mwebView, "openWebView", "{\"jfVersion\":\"2\"}");
        assertEquals("2", PrefUtils.getString("js_version_name", "", app));
        assertTrue(app.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("is_clear_cookie", false));
    }

    @Test
    public void aScreenWithoutNetworkSaysSo() {
        // With no active network, opening a page shows the poor-network toast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        open(new TransmitDto());
        assertEquals("网络状况不佳，请检查网络连接", ShadowToast.getTextOfLatestToast());
    }
}
