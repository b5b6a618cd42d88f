/*
 * Tests the JavaScript bridge that the login page and the secondary pages share, calling its
 * methods on a login page launched before each test. Each call is checked by its effect. That
 * effect may be the callback it evaluates (lastJs), a content-resolver insert, the cache
 * directory, the clipboard, a toast, a log line or an intent it starts. The last test also drives
 * the permission and activity-result round trips. It shows that the call helper, unlike js, leaves
 * posted UI work pending until idle() runs.
 */
package com.sylelin.fastcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.Base64;

import com.sylelin.fastcard.activity.LoginActivity;
import com.sylelin.fastcard.activity.NavActivity;
import com.sylelin.fastcard.utils.PrefUtils;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

/** The page bridge of login and secondary pages (BaseActivity.JavaScriptObject). */
public class PageBridgeTest extends AppTest {
    /**
     * Set again before every test, so each test starts from a freshly launched login page.
     */
    private LoginActivity page;

    @Before
    public void openLoginPage() throws Exception {
        page = startLauncher();
    }

    @Test
    public void bridgeSavesCachesCopiesSharesPaysAndCloses() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 2×2 PNG becomes a base64 data URI. NO_WRAP keeps the encoded text on one line, so the
        // JSON string holds no line breaks.
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        js(page.mwebView, "createImg", "{\"callBack\":\"onSaved\",\"imgData\":\"data:image/png;base64,"
                + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP) + "\"}");
        // The callBack name is called in the page with the result message as a quoted string
        // argument.
        assertEquals("onSaved(\"图片保存成功\")", lastJs(page.mwebView));
        // PNG data comes in, but the insert targets external images with a JPEG MIME type. A later
        // update sets IS_PENDING to 0 once the bytes are written.
        ShadowContentResolver.InsertStatement saved = shadowOf(app.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, saved.getUri());
        assertEquals("image/jpeg", saved.getContentValues().getAsString(MediaStore.Images.Media.MIME_TYPE));
        assertEquals("the image was written", Integer.valueOf(0), shadowOf(app.getContentResolver())
                .getUpdateStatements().get(0).getContentValues().getAsInteger(MediaStore.MediaColumns.IS_PENDING));

        // Writes 2048 bytes into the cache. actionType 1 reports the size as 2048 / 1024 = 2, with
        // two decimals and "KB", giving "2.00KB".
        try (FileOutputStream cached = new FileOutputStream(new File(app.getCacheDir(), "page.bin"))) {
            cached.write(new byte[2048]);
        }
        js(page.mwebView, "cacheHandle", "{\"actionType\":\"1\",\"callbackName\":\"onSize\"}");
        assertEquals("onSize(\"2.00KB\")", lastJs(page.mwebView));
        // actionType 2 clears the cache directory, leaving no entries.
        js(page.mwebView, "cacheHandle", "{\"actionType\":\"2\"}");
        assertEquals(0, app.getCacheDir().list().length);

        // The argument is a JSON string literal, and the clipboard receives it without the quotes.
        js(page.mwebView, "jsCallAndroidCopy", "\"NO.2024\"");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("NO.2024", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Robolectric cannot complete a WeChat payment, so the failure toast appears. The sendReq
        // log line shows the request still reached the SDK before that.
        js(page.mwebView, "wxPay", "{\"appId\":\"wx1\",\"package\":\"prepay_id=wx2\",\"nonceStr\":\"n\",\"timeStamp\":\"1\",\"paySign\":\"s\"}");
        assertEquals("发起微信支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue("the pay request reached the SDK", ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("sendReq")));

        // actionType "update" opens the given address with ACTION_VIEW.
        js(page.mwebView, "toAppStore", "{\"actionType\":\"update\",\"address\":\"https://store.example/app\"}");
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://store.example/app", store.getDataString());

        // Changes the locale of the page's resources and stores the choice under "language", the
        // key that MainScreenTest reads at start-up.
        js(page.mwebView, "androidReplaceLanguage", "{\"language\":\"en\"}");
        assertEquals(Locale.ENGLISH, page.getResources().getConfiguration().locale);
        assertEquals("en", PrefUtils.getString("language", "", app));

        // The cancel URL opens in a new NavActivity.
        js(page.mwebView, "androidCancelPay", "\"https://card.example/#/order\"");
        Intent cancel = nextStarted();
        assertEquals(NavActivity.class.getName(), cancel.getComponent().getClassName());
        assertEquals("https://card.example/#/order", cancel.getStringExtra("url"));

        // Malformed JSON must not throw, because the closeWebView call after it still has to
        // finish the page.
        js(page.mwebView, "cacheHandle", "{oops");
        js(page.mwebView, "closeWebView", "");
        assertTrue(page.isFinishing());
    }

    @Test
    public void shareOpensTheSheetOrReportsThatNoAppTakesIt() throws Exception {
        String share = "{\"callback\":\"onShare\",\"url\":\"https://card.example/s\",\"title\":\"卡\",\"des\":\"送你一张卡\",\"platform\":[\"WEIXIN\"]}";
        // With no app registered for a plain-text send, the callback gets -1 and no sheet opens.
        js(page.mwebView, "appShare", share);
        assertEquals("onShare(-1)", lastJs(page.mwebView));

        // Registers a fake plain-text share target, so the package manager now resolves
        // ACTION_SEND.
        ResolveInfo chat = new ResolveInfo();
        chat.activityInfo = new android.content.pm.ActivityInfo();
        chat.activityInfo.packageName = "com.example.chat";
        chat.activityInfo.name = "ShareActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), chat);
        // The same request, now with two platforms and a target available, returns 1 and starts a
        // chooser around the send intent.
        js(page.mwebView, "appShare", share.replace("[\"WEIXIN\"]", "[\"WEIXIN\",\"QQ\"]"));
        assertEquals("onShare(1)", lastJs(page.mwebView));
        Intent sheet = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, sheet.getAction());
        Intent sent = sheet.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the description, a newline and the URL; the subject is the title.
        assertEquals("送你一张卡\nhttps://card.example/s", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("卡", sent.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void contactsScanFormsReloadAndVersion() throws Exception {
        js(page.mwebView, "androidReadContact", "{\"callbackName\":\"onContact\"}");
        // Contacts use request code 1 and the camera uses 2. A result of 0 is PERMISSION_GRANTED,
        // which lets each flow go on.
        assertEquals(1, shadowOf(page).getLastRequestedPermission().requestCode);
        page.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_CONTACTS}, new int[]{0});
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // After the permission is granted, the contact picker starts for result with the same code
        // 1.
        assertEquals("the picker's own request, not the scan's", 1, pick.requestCode);

        js(page.mwebView, "androidScan", "{\"funcName\":\"onScan\"}");
        assertEquals(2, shadowOf(page).getLastRequestedPermission().requestCode);
        page.onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        ShadowActivity.IntentForResult scan = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scanner's "result" extra is passed to funcName as a quoted string.
        shadowOf(page).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "S1"));
        assertEquals("onScan(\"S1\")", lastJs(page.mwebView));

        // call runs the bridge method without running the main looper, so the reload and the
        // version callback stay queued until idle().
        call(page.mwebView, "reload", "{}");
        call(page.mwebView, "getVersionNo", "{\"callback\":\"v\"}");
        assertEquals("the web view is left to the UI thread", 0, web(page.mwebView).getReloadInvocations());
        assertEquals("onScan(\"S1\")", lastJs(page.mwebView));
        idle();
        assertEquals(1, web(page.mwebView).getReloadInvocations());
        // The app version is passed as a quoted string to the named callback.
        assertEquals("v(\"1.0\")", lastJs(page.mwebView));
    }
}
