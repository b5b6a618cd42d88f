package com.sylelin.fastcard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.sylelin.fastcard.activity.LoginActivity;
import com.sylelin.fastcard.custom_view.ScrollWebview;
import com.sylelin.fastcard.globle.CustomApplication;
import com.sylelin.fastcard.utils.Constants;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

/** Starts the app's screens as Android does and plays the page's side through their web views. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected Application app;

    @Before
    public void resetAppState() {
        app = RuntimeEnvironment.getApplication();
        // the app's statics outlive a test in Robolectric's shared class loader
        CustomApplication.mActivitys.clear();
        Constants.FIRST_PAGE_URL = "https://card-uat.example/#/memberCard";
    }

    /** Starts the launcher activity found through the package manager and answers its permission request. */
    protected LoginActivity startLauncher() throws Exception {
        LoginActivity login = launch();
        ShadowActivity.PermissionsRequest asked = shadowOf(login).getLastRequestedPermission();
        login.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        shadowOf(app).clearNextStartedActivities();
        return login;
    }

    protected LoginActivity launch() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<?> launcher = Class.forName(launch.getComponent().getClassName());
        return (LoginActivity) start(launcher.asSubclass(Activity.class), launch);
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The system web view that the X5 view wraps on a phone without the X5 core. */
    protected static ShadowWebView web(ScrollWebview view) {
        return shadowOf((WebView) view.getView());
    }

    protected static Object bridge(ScrollWebview view) {
        return web(view).getJavascriptInterface("AndroidInterface");
    }

    /** Calls a bridge method as the page's script does, on a bridge thread; null data calls its form without arguments. */
    protected static void call(ScrollWebview view, String method, String data) throws Exception {
        Object bridge = bridge(view);
        java.lang.reflect.Method m = data == null ? bridge.getClass().getDeclaredMethod(method)
                : bridge.getClass().getDeclaredMethod(method, String.class);
        m.setAccessible(true);
        Exception[] thrown = new Exception[1];
        Thread bridgeThread = new Thread(() -> {
            Looper.prepare();
            try {
                m.invoke(bridge, data == null ? new Object[0] : new Object[]{data});
            } catch (Exception e) {
                thrown[0] = e;
            }
        });
        bridgeThread.start();
        bridgeThread.join();
        if (thrown[0] != null) throw thrown[0];
    }

    protected static void js(ScrollWebview view, String method, String data) throws Exception {
        call(view, method, data);
        idle();
    }

    protected static String lastJs(ScrollWebview view) {
        return web(view).getLastEvaluatedJavascript();
    }

    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
