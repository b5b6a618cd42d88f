/*
 * Robolectric tests that drive the page bridge's location and scan calls, feed back permission,
 * settings and scan results, and check the script that reaches the web view. Each step starts
 * screens through AppTest, calls a bridge method on a separate thread, drains the main looper and
 * reads the last evaluated JavaScript. Location cases cover granted permissions with a simulated
 * GPS fix, a refusal whose dialog is cancelled, and a refusal followed by a trip to the
 * app-settings screen. Scan cases cover a refused camera, a granted camera on the main screen, and
 * a scan with a custom tip and callback name.
 */
package com.sylelin.fastcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.TextView;

import com.sylelin.fastcard.activity.LoginActivity;
import com.sylelin.fastcard.activity.MainActivity;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Location, and the scan, settings and permission results. */
public class LocationAndResultsTest extends AppTest {
    /**
     * Granted all at once through the shadow application, so getLocation finds location and
     * storage access already allowed.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Feeds a GPS fix, stamped with the current time, through the shadow LocationManager for the
     * next location read.
     */
    private void giveFix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    @Test
    public void grantedLocationReachesThePage() throws Exception {
        LoginActivity page = startLauncher();
        shadowOf(app).grantPermissions(LOCATION);
        giveFix(31.5, 121.25);
        // parm1 comes back unquoted as the first argument, and without funcName the callback
        // defaults to setLoc.
        js(page.mwebView, "getLocation", "{\"parm1\":\"42\",\"parm2\":\"0\"}");
        assertEquals("setLoc(42,\"31.5,121.25\")", lastJs(page.mwebView));
        // Adding funcName renames the callback and leaves the arguments unchanged.
        js(page.mwebView, "getLocation", "{\"parm1\":\"42\",\"parm2\":\"0\",\"funcName\":\"onLoc\"}");
        assertEquals("onLoc(42,\"31.5,121.25\")", lastJs(page.mwebView));

        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        // The main screen's bridge answers the same way, even when the data holds only parm1.
        js(main.mwebView, "getLocation", "{\"parm1\":\"7\"}");
        assertEquals("setLoc(7,\"31.5,121.25\")", lastJs(main.mwebView));
    }

    @Test
    public void refusedLocationWithTipAsksThenFallsBackOrLocatesAgain() throws Exception {
        LoginActivity page = startLauncher();
        // With location not granted and parm2 set to "1", the call raises a permission request
        // instead of answering at once.
        js(page.mwebView, "getLocation", "{\"parm1\":\"42\",\"parm2\":\"1\"}");
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        // Answers the request with the first two entries denied and the rest granted, which brings
        // up a dialog.
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, 0, 0});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling the dialog, without pressing any button, still answers the page with the
        // fixed pair asserted below.
        dialog.cancel();
        idle();
        assertEquals("setLoc(42,\"0009,0009\")", lastJs(page.mwebView));

        // A second answer with every entry denied shows the dialog again, and its positive button
        // opens the app-settings screen for a result.
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1, -1, -1, -1});
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult settings = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_SETTINGS, settings.intent.getAction());
        shadowOf(app).grantPermissions(LOCATION);
        giveFix(22.5, 114.0);
        // Permission and a fix are given while the settings screen is open. Returning from it,
        // even with RESULT_CANCELED, makes the page locate again and receive the new fix.
        shadowOf(page).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("setLoc(42,\"22.5,114.0\")", lastJs(page.mwebView));
    }

    @Test
    public void scanResultsReachThePageAndARefusedCameraStartsNoScan() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
        js(main.mwebView, "androidScan", null);
        // Request code 2 identifies the camera permission request raised by androidScan.
        assertEquals(2, shadowOf(main).getLastRequestedPermission().requestCode);
        // Takes any queued start-for-result off the queue, so the null check below only sees
        // activities started after the refusal.
        shadowOf(main).getNextStartedActivityForResult();
        main.onRequestPermissionsResult(2, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        js(main.mwebView, "androidScan", null);
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The capture result's "result" extra reaches the page quoted, through scanCallback when
        // no callback name was given.
        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "NO.1"));
        assertEquals("scanCallback(\"NO.1\")", lastJs(main.mwebView));

        LoginActivity page = startLauncher();
        // openScan takes a callback name and a tip text; the tip travels in the capture intent.
        js(page.mwebView, "openScan", "{\"funcName\":\"onScan\",\"scanTip\":\"对准会员卡\"}");
        scan = shadowOf(page).getNextStartedActivityForResult();
        // Starting the capture screen from that same intent checks that the tip survives the
        // hand-over.
        CaptureActivity camera = start(CaptureActivity.class, scan.intent);
        assertEquals("对准会员卡", tipOf(camera));
        shadowOf(page).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "NO.2"));
        assertEquals("onScan(\"NO.2\")", lastJs(page.mwebView));
    }

    /**
     * Reads the first child of the content root as a TextView, which this test treats as the tip
     * label.
     */
    private static String tipOf(CaptureActivity camera) {
        return ((TextView) ((android.view.ViewGroup) camera.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }
}
