/*
 * Tests of NavActivity, the secondary page, and of regionMethod, which turns a URL into a
 * JavaScript call, an app function or a page. Pages are opened in one of two ways. Either a bridge
 * call on the login page is followed by starting the intent it produced (openStarted), or the page
 * is started directly with a url extra. The first test serves a PNG from a local JDK HttpServer so
 * that a right-region icon is fetched over HTTP. It polls until the bitmap arrives before it reads
 * the toolbar menu.
 */
package com.sylelin.fastcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;
import com.sylelin.fastcard.activity.LoginActivity;
import com.sylelin.fastcard.activity.MainActivity;
import com.sylelin.fastcard.activity.NavActivity;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/** The secondary page and regionMethod. */
public class NavActivityTest extends AppTest {

    /**
     * idle() lets posted UI work, such as rebuilding the menu, run before the menu is read.
     */
    private static Menu menu(NavActivity nav) {
        idle();
        return ((Toolbar) nav.findViewById(R.id.toolbar)).getMenu();
    }

    /**
     * Takes the intent the previous screen started, checks that it targets NavActivity and starts
     * that activity. If nothing was started, nextStarted returns null and the getComponent call
     * throws.
     */
    private NavActivity openStarted() {
        Intent intent = nextStarted();
        assertEquals(NavActivity.class.getName(), intent.getComponent().getClassName());
        return start(NavActivity.class, intent);
    }

    @Test
    public void pageJumpOpensStyledPageWithFetchedIconAndTextItems() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4×4 bitmap is compressed to PNG once, so png.size() can serve as the response length.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port, which is read back from getAddress() when the
        // icon URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/share.png", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(png.toByteArray());
            }
        });
        server.start();
        try {
            LoginActivity login = startLauncher();
            // rightRegion has two entries, in this order: an icon item that calls APPFUNC:goHome
            // and a text item that runs JavaScript.
            js(login.mwebView, "openWebView", "{\"jumpUrl\":\"https://card-uat.example/#/detail\",\"title\":\"详情\","
                    + "\"titleBackground\":\"#3366FF\",\"rightRegion\":[{\"icon\":\"http://localhost:" + server.getAddress().getPort()
                    + "/share.png\",\"url\":\"APPFUNC:goHome\"},{\"text\":\"刷新\",\"url\":\"JAVASCRIPT:refresh()\"}]}");
            NavActivity nav = openStarted();
            assertEquals("https://card-uat.example/#/detail", web(nav.mwebView).getLastLoadedUrl());
            assertEquals("详情", nav.text_bar.getText().toString());
            assertEquals(View.VISIBLE, nav.bar_layout.getVisibility());
            // A page with a titleBackground gets the white back icon. A page without one gets the
            // black icon, as the second test shows.
            assertEquals(R.drawable.icon_back_white, shadowOf(nav.toolbar.getNavigationIcon()).getCreatedFromResId());

            // Waits at most 200 × 25 ms = 5 s and stops once the first bitmap is not null. Each
            // pass calls idle() so the download's result can reach the main looper.
            for (int i = 0; i < 200 && (nav.bitmapList.isEmpty() || nav.bitmapList.get(0) == null); i++) {
                Thread.sleep(25);
                idle();
            }
            Menu items = menu(nav);
            assertEquals(2, items.size());
            // Menu items keep the order of rightRegion: the fetched icon stays on item 0 and the
            // text item has no icon.
            assertNotNull("the icon stays with its own item", items.getItem(0).getIcon());
            assertEquals("刷新", items.getItem(1).getTitle().toString());
            assertNull(items.getItem(1).getIcon());

            // The text item's url runs refresh() in the page. idle() must come first, or lastJs
            // would still show the earlier call.
            items.performIdentifierAction(items.getItem(1).getItemId(), 0);
            idle();
            assertEquals("refresh()", lastJs(nav.mwebView));
            // APPFUNC:goHome starts MainActivity instead of running script.
            items.performIdentifierAction(items.getItem(0).getItemId(), 0);
            assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        } finally {
            // The server stops in finally, so the port is freed even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void regionAddressFromAndroidSetNavOpensTypedPage() throws Exception {
        LoginActivity login = startLauncher();
        // A URL ending in #go_webapp, passed to the login page's WebViewClient, opens a
        // NavActivity instead of loading in place.
        web(login.mwebView).getWebViewClient().shouldOverrideUrlLoading((WebView) login.mwebView.getView(), "https://shop.example/list#go_webapp");
        NavActivity list = openStarted();
        assertEquals("https://shop.example/list#go_webapp", web(list.mwebView).getLastLoadedUrl());
        // With no title background, the black back icon is used.
        assertEquals(R.drawable.icon_back_black, shadowOf(list.toolbar.getNavigationIcon()).getCreatedFromResId());

        // The second call sends text that is not JSON. It must leave the menu built by the first
        // call, which is why exactly one item is expected.
        js(list.mwebView, "androidSetNav", "[{\"navTitle\":\"订单\",\"navUrl\":\"order\"}]");
        js(list.mwebView, "androidSetNav", "not json");
        Menu items = menu(list);
        assertEquals(1, items.size());
        items.performIdentifierAction(items.getItem(0).getItemId(), 0);

        NavActivity order = openStarted();
        // The bare navUrl "order" becomes a full card.example URL with "#/" before it. webUrl
        // keeps an "HTTP/HTTPS:" type prefix, while the web view loads the URL without it.
        assertEquals("HTTP/HTTPS:https://card.example/#/order", order.webUrl);
        assertEquals("https://card.example/#/order", web(order.mwebView).getLastLoadedUrl());
        // The close button finishes the page straight away, whatever its web history holds.
        order.findViewById(R.id.close_bar).performClick();
        assertTrue(order.isFinishing());
    }

    @Test
    public void regionMethodReusesAnOpenPageOrOpensANewOne() throws Exception {
        LoginActivity login = startLauncher();
        // Two pages are open; the older one shows route a with query x=1.
        NavActivity first = start(NavActivity.class, new Intent(app, NavActivity.class).putExtra("url", "https://card.example/#/a?x=1"));
        NavActivity second = start(NavActivity.class, new Intent(app, NavActivity.class).putExtra("url", "https://card.example/#/b"));

        // The URL matches an open page exactly, query included. The calling page finishes, the
        // matching page stays, and no new activity starts.
        second.regionMethod(second, "https://card.example/#/a?x=1", null);
        assertTrue(second.isFinishing());
        assertFalse(first.isFinishing());
        assertNull("the open page is reused", nextStarted());

        // The route is the same but the query differs. The old page is finished and a new page is
        // started with the new URL, while the login page is left alone.
        second.regionMethod(second, "https://card.example/#/a?x=2", null);
        assertTrue("same page, other query: closed and opened again", first.isFinishing());
        assertFalse(login.isFinishing());
        assertEquals("https://card.example/#/a?x=2", nextStarted().getStringExtra("url"));

        // An empty URL does nothing.
        login.regionMethod(login, "", null);
        assertNull(nextStarted());
        // A JAVASCRIPT: prefix runs the rest of the URL in the calling page's web view once posted
        // work has run.
        login.regionMethod(login, "JAVASCRIPT:reloadList()", null);
        idle();
        assertEquals("reloadList()", lastJs(login.mwebView));
    }
}
