/*
 * Shows the login page in a web view after clearing cookies and unbinding any push alias left from
 * an earlier session. On Android M and later, the page is set up only when the permission request
 * returns, whatever the user granted. On older versions it loads at once. Resuming sets the shared
 * Constants.isOnline flag to false, and MainActivity sets it back to true on start.
 */
package com.sylelin.fastcard.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.sylelin.fastcard.R;
import com.sylelin.fastcard.base.BaseActivity;
import com.sylelin.fastcard.utils.CommonUtils;
import com.sylelin.fastcard.utils.Constants;
import com.sylelin.fastcard.utils.JNLog;
import com.sylelin.fastcard.utils.PrefUtils;

import java.util.List;

public class LoginActivity extends BaseActivity {
    /**
     * Request code shared by getPermission and onRequestPermissionsResult; any other request code
     * is passed to the superclass.
     */
    private static final int REQUEST_READ_PHONE_STATE = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        removeCache();
        // Runtime permissions apply from Android M, so loading the page waits for the permission
        // callback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getPermission();
        } else {
            funsetupWebView();
        }
        this.setTransparent(true);
    }


    /**
     * Sets up the page on the login web view and loads the login URL through the inherited
     * mwebView field.
     */
    private void funsetupWebView() {
        setupPage(R.id.wv_login);
        webUrl = "https://app-uat.example/#/login";
        mwebView.loadUrl(webUrl);
    }

    /**
     * 获取权限
     */
    private void getPermission() {
        String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_LOGS", "android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.SET_DEBUG_APP", "android.permission.SYSTEM_ALERT_WINDOW", "android.permission.GET_ACCOUNTS", "android.permission.WRITE_APN_SETTINGS"};
        // Only the permissions not yet granted are included in the request.
        List<String> permissionList = findDeniedPermissions(permissions);
        ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), REQUEST_READ_PHONE_STATE);
    }

    /**
     * 权限申请回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The page loads regardless of grantResults, so denied permissions do not block the login
        // page.
        if (requestCode == REQUEST_READ_PHONE_STATE) {
            funsetupWebView();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 获取设备号
     */
    private void initDeviceId() {
        String id;
        id = PrefUtils.getString("deviceId", "", LoginActivity.this);
        // A stored device id takes precedence; only when none is stored is one read from the
        // device and saved, so later runs reuse the same value.
        if (TextUtils.isEmpty(id)) {
            id = CommonUtils.getDeviceId(LoginActivity.this);
            Constants.deviceId = id;
            PrefUtils.putString("deviceId", Constants.deviceId, LoginActivity.this);
        } else {
            Constants.deviceId = id;
        }
        this.funsetupWebView();
        JNLog.println("设备识别号为:" + Constants.deviceId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the app as not online while the login screen is showing.
        Constants.isOnline = false;
    }

    /**
     * 清除缓存
     */
    private void removeCache() {
        // Clears cookies and, when an alias is set, unbinds it from push using the shared sequence
        // value, so no earlier session stays attached.
        clearCookie();
        if (!TextUtils.isEmpty(Constants.alias))
            PushManager.getInstance().unBindAlias(this, Constants.alias, true, Constants.sequence);
    }
}
