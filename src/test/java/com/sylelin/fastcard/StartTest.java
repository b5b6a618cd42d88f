/*
 * Checks the start-up path. The application class and its WeChat API object exist, and launching
 * clears the cache and asks for permissions before any page is built. After startLauncher the
 * login page is loaded with its bridge attached, and the test prints what that first screen shows.
 */
package com.sylelin.fastcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.sylelin.fastcard.activity.LoginActivity;
import com.sylelin.fastcard.globle.CustomApplication;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;

/** The start, and the README's start command: prints what the first screen shows. */
public class StartTest extends AppTest {
    @Test
    public void launcherAsksPermissionsThenShowsLoginPage() throws Exception {
        assertTrue(app instanceof CustomApplication);
        assertNotNull(CustomApplication.mWxApi);
        File cached = new File(app.getCacheDir(), "old.html");
        assertTrue(cached.createNewFile());
        // launch stops at the permission request, so no web view exists yet. startLauncher goes on
        // through to the login page.
        LoginActivity asking = launch();
        assertFalse("the launcher clears the cache", cached.exists());
        assertTrue(Arrays.asList(shadowOf(asking).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.READ_PHONE_STATE));
        assertNull("no page before the answer", asking.mwebView);
        LoginActivity login = startLauncher();
        String shown = web(login.mwebView).getLastLoadedUrl();
        // This printed line is the output of the start command.
        System.out.println("First screen " + login.getClass().getSimpleName() + " shows " + shown);
        assertEquals("https://app-uat.example/#/login", shown);
        assertNotNull(bridge(login.mwebView));
    }
}
