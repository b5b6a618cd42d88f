/*
 * Tests the static activity stack in CustomApplication and two listeners. The stack test starts
 * three screens, then checks the lookups as screens are destroyed, finished by class, finished
 * from the top and all finished at exit. The listener test drives the bar fade both by real
 * scrolls and by direct onScrollChanged calls. It then reads ThirdAuthListener's output from the
 * JNLog log tag.
 */
package com.sylelin.fastcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.view.View;

import com.sylelin.fastcard.activity.LoginActivity;
import com.sylelin.fastcard.activity.MainActivity;
import com.sylelin.fastcard.activity.NavActivity;
import com.sylelin.fastcard.globle.CustomApplication;
import com.sylelin.fastcard.listener.ThirdAuthListener;
import com.sylelin.fastcard.listener.WebviewScrollChangeListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;

/** The activity stack in CustomApplication, and the listeners. */
public class StackAndListenersTest extends AppTest {

    @Test
    public void stackTracksScreensAndFinishesTheLiveOnes() throws Exception {
        LoginActivity login = startLauncher();
        NavActivity older = start(NavActivity.class, new Intent(app, NavActivity.class).putExtra("url", "https://card.example/#/a"));
        // Kept as a controller so the test can destroy this page later.
        ActivityController<NavActivity> newer = Robolectric.buildActivity(NavActivity.class,
                new Intent(app, NavActivity.class).putExtra("url", "https://card.example/#/b")).setup();
        // The stack holds the login page and the two NavActivity pages.
        assertEquals(3, CustomApplication.mActivitys.size());
        assertSame(newer.get(), CustomApplication.currentActivity());
        assertSame(newer.get(), ((CustomApplication) app).getTopActivity());
        // findActivity returns the oldest instance of a class, and null when none is open.
        assertSame("the oldest of its class", older, CustomApplication.findActivity(NavActivity.class));
        assertNull(CustomApplication.findActivity(MainActivity.class));

        // Destroying the top page removes it, so the page below becomes current.
        newer.pause().stop().destroy();
        assertSame(older, CustomApplication.currentActivity());

        // Finishing by class finishes every open NavActivity but leaves the login page, which
        // becomes current.
        CustomApplication.finishActivity(NavActivity.class);
        assertTrue(older.isFinishing());
        assertFalse(login.isFinishing());
        assertSame(login, CustomApplication.currentActivity());

        NavActivity last = start(NavActivity.class, new Intent(app, NavActivity.class));
        // Finishes only the page on top of the stack.
        CustomApplication.finishCurrentActivity();
        assertTrue(last.isFinishing());
        // appExit finishes the rest and empties the stack. The process still counts as running
        // afterwards.
        CustomApplication.appExit();
        assertTrue(login.isFinishing());
        assertTrue(CustomApplication.mActivitys.isEmpty());
        assertNull(CustomApplication.currentActivity());
        assertTrue(CustomApplication.isProessRunning(app));
    }

    @Test
    public void scrollListenerFadesTheBarInAndAuthListenerLogs() throws Exception {
        NavActivity page = start(NavActivity.class, new Intent(app, NavActivity.class));
        AppBarLayout bar = page.bar_layout;
        WebviewScrollChangeListener fade = new WebviewScrollChangeListener(page, page.mwebView, bar);
        page.mwebView.setOnScrollChangeListener(fade);
        View scrolled = page.mwebView.getView();
        // The page has no content, so a scroll to 51 counts as reaching its end, and the listener
        // leaves the bar fully opaque.
        scrolled.scrollTo(0, 51);
        assertEquals("the end of a page (no content here) leaves the bar", 1f, bar.getAlpha(), 0.001f);
        // Called directly with y = 51, alpha is 51 / 255 = 0.2. Likewise y = 255 gives 1 below.
        fade.onScrollChanged(0, 51, 0, 0);
        assertEquals(0.2f, bar.getAlpha(), 0.001f);
        // Scrolling back to the top makes the bar fully transparent.
        scrolled.scrollTo(0, 0);
        assertEquals("the top clears it", 0f, bar.getAlpha(), 0.001f);
        scrolled.scrollTo(0, 255);
        fade.onScrollChanged(0, 255, 0, 0);
        assertEquals(1f, bar.getAlpha(), 0.001f);

        ThirdAuthListener auth = new ThirdAuthListener();
        // Each callback logs the platform name in lower case with a status word, and onComplete
        // adds the returned map after a newline.
        auth.onComplete(SHARE_MEDIA.WEIXIN, 0, Collections.singletonMap("openid", "o1"));
        auth.onCancel(SHARE_MEDIA.QQ, 0);
        auth.onError(SHARE_MEDIA.SINA, 0, new IllegalStateException());
        StringBuilder logged = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JNLog")) {
            logged.append(item.msg).append('|');
        }
        assertTrue(logged.toString(), logged.toString().contains("weixin登录完成\n返参：{openid=o1}|qq登录取消|sina登录失败|"));
    }
}
