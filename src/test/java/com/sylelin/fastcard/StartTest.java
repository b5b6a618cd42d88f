package com.sylelin.fastcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sylelin.fastcard.activity.LoginActivity;
import com.sylelin.fastcard.globle.CustomApplication;

import org.junit.Test;

/** Job 1, and the README's start command: prints what the first screen shows. */
public class StartTest extends AppTest {
    @Test
    public void launcherAsksPermissionsThenShowsLoginPage() throws Exception {
        assertTrue(app instanceof CustomApplication);
        assertNotNull(CustomApplication.mWxApi);
        LoginActivity login = startLauncher();
        String shown = web(login.mwebView).getLastLoadedUrl();
        System.out.println("First screen " + login.getClass().getSimpleName() + " shows " + shown);
        assertEquals("https://app-uat.example/#/login", shown);
        assertNotNull(bridge(login.mwebView));
    }
}
