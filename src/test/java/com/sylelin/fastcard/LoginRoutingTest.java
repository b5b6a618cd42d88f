/*
 * Robolectric tests that call the login screen's web client directly and check where each address
 * goes. The possible targets are the main screen, the secondary NavActivity, a dialler after a
 * confirm dialog, an outside app, a fresh login task, or loading in place. They also cover the
 * error view with its refresh button, and the finish triggered by a go_back marker in a finished
 * page's address. Each expectation reads the next started intent from the shadow application, so
 * each check consumes the intent its call produced before the next call.
 */
package com.sylelin.fastcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sylelin.fastcard.activity.LoginActivity;
import com.sylelin.fastcard.activity.MainActivity;
import com.sylelin.fastcard.activity.NavActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Page routing in BaseActivity's web client, on the login page. */
public class LoginRoutingTest extends AppTest {

    @Test
    public void loginPageRoutesMainSecondaryTelAndRetry() throws Exception {
        LoginActivity login = startLauncher();
        WebView page = (WebView) login.mwebView.getView();
        // The client comes from the system web view behind the X5 wrapper.
        WebViewClient client = web(login.mwebView).getWebViewClient();

        // A true return means the client handled the address itself; this route starts
        // MainActivity with the address in the jumpUrl extra.
        assertTrue(client.shouldOverrideUrlLoading(page, "https://card-uat.example/#/workbench"));
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("https://card-uat.example/#/workbench", main.getStringExtra("jumpUrl"));

        // An address ending in the go_webapp marker opens NavActivity with the address in the url
        // extra.
        assertTrue(client.shouldOverrideUrlLoading(page, "https://shop.example/list#go_webapp"));
        Intent nav = nextStarted();
        assertEquals(NavActivity.class.getName(), nav.getComponent().getClassName());
        assertEquals("https://shop.example/list#go_webapp", nav.getStringExtra("url"));

        // A tel link first shows a confirm dialog whose message is the number, and only its
        // positive button starts ACTION_DIAL.
        assertTrue(client.shouldOverrideUrlLoading(page, "tel:10086"));
        assertNull("asks before dialling", nextStarted());
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("10086", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog delivers button clicks through a handler, so the looper is drained before the
        // started intent is read.
        idle();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        // A load error swaps the web view for the refresh button; pressing refresh reloads once
        // and shows the web view again.
        client.onReceivedError(page, -2, "offline", "https://app-uat.example/#/login");
        idle();
        assertEquals(View.VISIBLE, login.btn_refresh.getVisibility());
        assertEquals(View.GONE, login.mwebView.getVisibility());
        login.btn_refresh.performClick();
        assertEquals(1, web(login.mwebView).getReloadInvocations());
        assertEquals(View.VISIBLE, login.mwebView.getVisibility());
    }

    @Test
    public void otherAddressesLoginGoBackAndSamePage() throws Exception {
        LoginActivity login = startLauncher();
        WebView page = (WebView) login.mwebView.getView();
        WebViewClient client = web(login.mwebView).getWebViewClient();

        // Neither this address nor the next one starts anything, as the null check below shows:
        // the first is consumed, the second loads in place.
        assertTrue("the page's own address stays", client.shouldOverrideUrlLoading(page, "http://app-uat.example/#/login"));
        assertFalse("an unknown address loads in place", client.shouldOverrideUrlLoading(page, "https://news.example/a"));
        assertNull(nextStarted());
        // An address on another domain is handed to an outside app as a view intent.
        assertTrue(client.shouldOverrideUrlLoading(page, "https://news.test/a"));
        assertEquals("another domain opens outside the bridged page", "https://news.test/a", nextStarted().getDataString());
        // A mailto link has no host, so it also leaves as ACTION_VIEW.
        assertTrue(client.shouldOverrideUrlLoading(page, "mailto:a@card.example"));
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());

        // The login address with a query restarts LoginActivity in a new, cleared task.
        assertTrue(client.shouldOverrideUrlLoading(page, "https://app-uat.example/#/login?from=x"));
        Intent again = nextStarted();
        assertEquals(LoginActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, again.getFlags());

        // A finished page whose address carries the go_back marker closes the screen.
        client.onPageFinished(page, "https://app-uat.example/#go_back");
        assertTrue(login.isFinishing());
    }
}
