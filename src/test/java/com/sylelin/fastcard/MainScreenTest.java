/*
 * Robolectric tests of MainActivity. Each test builds the activity from an intent carrying a
 * jumpUrl. It then checks which radio button the content fragment has checked and which URL the
 * shared web view loaded last. The controller field holds the lifecycle of the newest activity, so
 * a test can send it new intents or pause and resume it. The language test stores a preference
 * before building the screen, so the stored language applies from the first frame.
 */
package com.sylelin.fastcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import com.sylelin.fastcard.activity.MainActivity;
import com.sylelin.fastcard.fragment.ContentFragment;
import com.sylelin.fastcard.utils.PrefUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The main screen (tabs, new intents, resume, back) and the language. */
public class MainScreenTest extends AppTest {
    /**
     * The three URLs differ only in their route. The tests expect memberCard to select rb_home,
     * workbench to select rb_category and user to select rb_mine.
     */
    private static final String CARD = "https://card-uat.example/#/memberCard";
    private static final String WORKBENCH = "https://card-uat.example/#/workbench";
    private static final String USER = "https://card-uat.example/#/user";

    /**
     * Every call to open overwrites this field, so after a second open it drives only the newest
     * activity.
     */
    private ActivityController<MainActivity> controller;

    /**
     * setup() runs create, start and resume, so the activity returned here has already loaded the
     * jumpUrl.
     */
    private MainActivity open(String jumpUrl) {
        controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("jumpUrl", jumpUrl)).setup();
        return controller.get();
    }

    /**
     * The cast yields null if no fragment holds that tag, and the assertions that use it then fail
     * with a NullPointerException.
     */
    private static ContentFragment content(MainActivity main) {
        return (ContentFragment) main.getSupportFragmentManager().findFragmentByTag("TAG_CONTENT_MENU");
    }

    @Test
    public void tabsFollowJumpUrlTapsNewIntentsResumeAndBack() throws Exception {
        MainActivity main = open(CARD);
        assertEquals(R.id.rb_home, content(main).rgGroup.getCheckedRadioButtonId());
        assertEquals(CARD, web(main.mwebView).getLastLoadedUrl());

        // A tap on the category tab reloads the one shared web view with the workbench URL.
        main.findViewById(R.id.rb_category).performClick();
        assertEquals(WORKBENCH, web(main.mwebView).getLastLoadedUrl());

        // The new intent goes to the running activity, which switches to the user tab in place
        // rather than being replaced.
        controller.newIntent(new Intent(app, MainActivity.class).putExtra("jumpUrl", USER));
        assertEquals(R.id.rb_mine, content(main).rgGroup.getCheckedRadioButtonId());
        assertEquals(USER, web(main.mwebView).getLastLoadedUrl());

        // The page first names its instance "mine" through the bridge. The later resume then calls
        // willShow() on that instance in JavaScript.
        js(main.mwebView, "openWebView", "{\"instance\":\"mine\"}");
        controller.pause().resume();
        assertEquals("mine.willShow()", lastJs(main.mwebView));

        // The first back press is consumed: it returns true, shows the exit toast and leaves the
        // activity running.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(main.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void startsOnTheTabOfItsJumpUrlAndResumesThatTab() {
        MainActivity main = open(USER);
        assertEquals(R.id.rb_mine, content(main).rgGroup.getCheckedRadioButtonId());
        assertEquals(USER, web(main.mwebView).getLastLoadedUrl());
        // A pause and resume must not send the page back to another tab's URL.
        controller.pause().resume();
        assertEquals(USER, web(main.mwebView).getLastLoadedUrl());
        // This builds a second, separate activity, and the check runs against that one.
        main = open(WORKBENCH);
        assertEquals(R.id.rb_category, content(main).rgGroup.getCheckedRadioButtonId());
    }

    @Test
    public void storedLanguageAppliesWhenTheMainScreenStarts() {
        // The language preference is written before open, because the screen reads it as it
        // starts.
        PrefUtils.putString("language", "en", app);
        assertEquals("Press again to exit", open(CARD).getString(R.string.exit));
        PrefUtils.putString("language", "zh-Hans", app);
        assertEquals("再按一次退出程序", open(CARD).getString(R.string.exit));
    }
}
