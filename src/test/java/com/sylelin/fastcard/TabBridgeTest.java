/*
 * Tests the bridge and web clients of tab pages inside MainActivity, which opens on the workbench
 * tab before each test. Tab views such as the toolbar, title and buttons are found by id under the
 * web view's parent. The tests cover restyling and jumps through openWebView, version callbacks,
 * the notice icon and sign-out. They also cover the stored push URL opened after a page load, the
 * progress bar, load errors and the file chooser.
 */
package com.sylelin.fastcard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.sylelin.fastcard.activity.LoginActivity;
import com.sylelin.fastcard.activity.MainActivity;
import com.sylelin.fastcard.activity.NavActivity;
import com.sylelin.fastcard.base.bean.TransmitDto;
import com.sylelin.fastcard.utils.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** The tab pages' bridge and clients (BasePager). */
public class TabBridgeTest extends AppTest {
    private MainActivity main;
    /**
     * The web view's parent, under which the tab's toolbar, title and buttons are found by id.
     */
    private View pager;

    @Before
    public void openMainScreen() {
        main = start(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra("jumpUrl", "https://card-uat.example/#/workbench"));
        pager = (View) main.mwebView.getParent();
    }

    @Test
    public void bridgeStylesJumpsAnswersAndSignsOut() throws Exception {
        // Colours with a leading # parse, so the title text turns white.
        js(main.mwebView, "openWebView", "{\"title\":\"我的服务\",\"titleBackground\":\"#3366FF\",\"titleFontColor\":\"#FFFFFF\"}");
        TextView title = pager.findViewById(R.id.text_bar);
        assertEquals("我的服务", title.getText().toString());
        assertEquals(Color.WHITE, title.getCurrentTextColor());
        assertEquals(View.VISIBLE, pager.findViewById(R.id.bar_layout).getVisibility());
        // "3366FF" has no # and does not parse; the colour is skipped but the title still changes.
        js(main.mwebView, "openWebView", "{\"title\":\"服务\",\"titleBackground\":\"3366FF\"}");
        assertEquals("a colour that does not parse is skipped", "服务", title.getText().toString());

        // A jumpUrl opens a NavActivity, passing the URL and a TransmitDto that carries the title.
        js(main.mwebView, "openWebView", "{\"jumpUrl\":\"https://card-uat.example/#/detail?id=1\",\"title\":\"详情\"}");
        Intent nav = nextStarted();
        assertEquals(NavActivity.class.getName(), nav.getComponent().getClassName());
        assertEquals("https://card-uat.example/#/detail?id=1", nav.getStringExtra("url"));
        assertEquals("详情", ((TransmitDto) nav.getSerializableExtra("transmitDto")).getTitle());

        js(main.mwebView, "getVersionNo", "{\"callback\":\"onVersion\"}");
        assertEquals("onVersion(\"1.0\")", lastJs(main.mwebView));

        Toolbar toolbar = pager.findViewById(R.id.toolbar);
        // isEmpty "0" switches to the message_have icon, but only after idle(), because call
        // leaves the change posted. isEmpty "1" switches back.
        call(main.mwebView, "getNoticeNum", "{\"isEmpty\":\"0\"}");
        assertEquals("left to the UI thread", R.drawable.message, shadowOf(toolbar.getNavigationIcon()).getCreatedFromResId());
        idle();
        assertEquals(R.drawable.message_have, shadowOf(toolbar.getNavigationIcon()).getCreatedFromResId());
        js(main.mwebView, "getNoticeNum", "{\"isEmpty\":\"1\"}");
        assertEquals(R.drawable.message, shadowOf(toolbar.getNavigationIcon()).getCreatedFromResId());

        // loginStatus "1" starts nothing; "0" returns to the LoginActivity.
        js(main.mwebView, "login", "{\"loginStatus\":\"1\"}");
        assertNull(nextStarted());
        js(main.mwebView, "login", "{\"loginStatus\":\"0\"}");
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void pushUrlOpensOnceAfterThePageLoads() {
        // The push URL is stored before the page finishes loading. The first onPageFinished opens
        // it in a NavActivity, and a second load starts nothing.
        PrefUtils.putString("push_url", "https://card-uat.example/#/notice", app);
        WebView page = (WebView) main.mwebView.getView();
        web(main.mwebView).getWebViewClient().onPageFinished(page, "https://card-uat.example/#/workbench");
        Intent opened = nextStarted();
        assertEquals(NavActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://card-uat.example/#/notice", opened.getStringExtra("url"));
        web(main.mwebView).getWebViewClient().onPageFinished(page, "https://card-uat.example/#/workbench");
        assertNull(nextStarted());
    }

    @Test
    public void progressErrorAndFileChooser() {
        WebView page = (WebView) main.mwebView.getView();
        WebChromeClient chrome = web(main.mwebView).getWebChromeClient();
        // Progress below 100 shows the top bar; 100 hides both it and the loading image.
        chrome.onProgressChanged(page, 40);
        assertEquals(View.VISIBLE, pager.findViewById(R.id.pb_Top).getVisibility());
        chrome.onProgressChanged(page, 100);
        assertEquals(View.GONE, pager.findViewById(R.id.pb_Top).getVisibility());
        assertEquals(View.GONE, pager.findViewById(R.id.loading_img).getVisibility());

        // A load error, once posted work has run, shows the refresh button.
        web(main.mwebView).getWebViewClient().onReceivedError(page, -2, "offline", "https://card-uat.example/#/workbench");
        idle();
        assertEquals(View.VISIBLE, pager.findViewById(R.id.btn_refresh).getVisibility());

        // A one-element array lets the anonymous callback store the picked URIs where the test can
        // read them.
        final Uri[][] picked = new Uri[1][];
        chrome.onShowFileChooser(page, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                picked[0] = value;
            }
        }, null);
        ShadowActivity.IntentForResult chooser = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Uri image = Uri.parse("content://media/external/images/media/7");
        // A single data URI in the chooser's result reaches the page as a one-element array.
        shadowOf(main).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(image));
        assertArrayEquals(new Uri[]{image}, picked[0]);
    }
}
