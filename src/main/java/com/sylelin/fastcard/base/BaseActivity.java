/*
 * Hosts a Tencent X5 WebView page and connects it to native features: navigation, scanning,
 * contacts, location, sharing, WeChat pay, caching and language. setupPage binds the views and
 * then calls setupWebView, which registers JavaScriptObject as the page's "AndroidInterface" and
 * installs a client that sends links through overrideUrl, regionMethod and
 * CommonUtils.openOutside. Bridge methods store a JS callback name in the shared showMethod field
 * and start a native flow. Results come back through onRequestPermissionsResult, onActivityResult
 * or handlerWeb messages, each of which ends in evaluateJavascript. initWebStyle applies
 * TransmitDto styling from the page and downloads right-region icons into bitmapList through
 * getBitmapByOk. setupPage has to run before any of this, since the client, handler and style code
 * dereference the view fields it fills.
 */
package com.sylelin.fastcard.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.sylelin.fastcard.R;
import com.sylelin.fastcard.activity.LoginActivity;
import com.sylelin.fastcard.activity.MainActivity;
import com.sylelin.fastcard.activity.NavActivity;
import com.sylelin.fastcard.base.bean.RegionDetail;
import com.sylelin.fastcard.base.bean.ShareInfo;
import com.sylelin.fastcard.base.bean.TransmitDto;
import com.sylelin.fastcard.custom_view.CustomerAlertDialog;
import com.sylelin.fastcard.custom_view.ScrollWebview;
import com.sylelin.fastcard.globle.CustomApplication;
import com.sylelin.fastcard.listener.WebviewScrollChangeListener;
import com.sylelin.fastcard.receivers.NetBroadcastReceiver;
import com.sylelin.fastcard.utils.CommonUtils;
import com.sylelin.fastcard.utils.Constants;
import com.sylelin.fastcard.utils.DataCleanManager;
import com.sylelin.fastcard.utils.DialogUtils;
import com.sylelin.fastcard.utils.ImageUtil;
import com.sylelin.fastcard.utils.JNLog;
import com.sylelin.fastcard.utils.NetUtil;
import com.sylelin.fastcard.utils.PayResult;
import com.sylelin.fastcard.utils.PrefUtils;
import com.sylelin.fastcard.utils.StatusBarUtil;
import com.sylelin.fastcard.utils.ToastUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fields are public so that subclasses and the inner bridge class can share them. Every view field
 * stays null until setupPage assigns it.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * 回调Code
     */
    public static final int SET_FEEDBACK_GONE = 101;
    /**
     * Request code for the system app-settings screen, which is opened after a location denial.
     * When the user returns, onActivityResult starts location again if isTip is set.
     */
    public static final int CODE_REQUEST_LOCATION = 100;
    /**
     * handlerWeb accepts this code and does nothing with it.
     */
    public static final int SET_GETUI_ALIAS_TAG = 102;

    /**
     * Holds one slot per right-region entry, in entry order. A slot is null until that entry's
     * icon arrives through message 7. initWebStyle creates a new list each time it runs, and
     * onDestroy clears it.
     */
    public List<Bitmap> bitmapList;
    /**
     * html代入数据类
     */
    public TransmitDto transmitDto;

    public Toolbar toolbar;
    public LinearLayout btn_refresh;
    public ImageView loading_img;
    public TextView text_bar;
    /**
     * Name of the JS function that receives the next scan, contact or location result. When empty,
     * the scan and location paths fall back to scanCallback and setLoc. Nothing here clears it
     * after use, so a later call reuses the last stored name.
     */
    public String showMethod;
    /**
     * setupPage does not bind this view. initWebStyle restyles it only when it is non-null.
     */
    public TextView close_bar;
    public ScrollWebview mwebView;
    public AppBarLayout bar_layout;
    /**
     * URL of the page this activity shows. initWebStyle sets it from jumpUrl or the "url" extra.
     * shouldOverrideUrlLoading compares it with each new link, and regionMethod reads it from
     * every open BaseActivity to find a page that is already open.
     */
    public String webUrl = "";

    /**
     * 反馈类
     */
    public RelativeLayout feedbackRel;
    public ImageView feedbackImg;

    /**
     * getLocation sets this from parm2 == "1". When true, a denied location permission shows a
     * dialog that leads to settings, and coming back from settings starts location again. When
     * false, a denial stays silent.
     */
    public boolean isTip = false;
    public int failTimes = 0;
    public boolean stopProgress = false;
    public boolean isReload = false;
    public ProgressBar pb_Top;
    public CustomerAlertDialog dialog;

    /**
     * 定位相关
     */
    public AMapLocationClient locationClient = null;
    /**
     * Built once by funStartLocation and reused by every later request.
     */
    private AMapLocationClientOption locationOption = null;

    /**
     * Permission request code for the location group. The contact bridge uses 1 and every camera
     * request uses 2, and onRequestPermissionsResult tells them apart by these numbers. The
     * scanner activity result also uses 0, but that goes through onActivityResult, a separate
     * channel.
     */
    private static final int PERMISSON_REQUESTCODE = 0;
    /**
     * checkPermissions checks all four permissions together. Location starts only when none are
     * missing, or when every requested one is granted afterwards.
     */
    protected String[] needPermissions = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    public static NetBroadcastReceiver.NetEvent event;
    /**
     * Kept in a field so the dialog's click listener can start it later. Each tel link replaces
     * it.
     */
    private Intent intentCall = null;
    /**
     * img选择器
     */
    public ValueCallback<Uri[]> mUploadCallbackAboveL;
    /**
     * This class never assigns these callbacks. chooseAbove and chooseBelow each deliver one
     * result and then null them, so each callback must be set again before the next choice.
     */
    public ValueCallback<Uri> mUploadCallbackBelow;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows only a toast when there is no network. Creation continues either way.
        inspectNet();
        // Stores the status bar height globally. initWebStyle adds it to the WebView's top padding
        // in non-fullscreen mode.
        Constants.STATUS_HEIGHT = StatusBarUtil.getStatusBarHeight(this);
    }

    /**
     * 是否设置状态栏
     */
    public void setTransparent(boolean isTransparent) {
        // From Lollipop up, content draws under a fully transparent status bar. On KitKat the bar
        // is only translucent, and the layout extends under it. Below KitKat nothing changes
        // except the text color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // The argument is passed straight to StatusBarUtil, so it selects the status-bar text
        // color mode. The transparency above is applied regardless of its value.
        StatusBarUtil.changeStatusBarTextColor(this, isTransparent);
    }

    /**
     * 判断网络
     */
    private void inspectNet() {
        // 获取网络状态,来判断网络正常不正常
        int netWorkState = NetUtil.getNetWorkState(this);
        // -1 表示无网络
        if (netWorkState == NetUtil.NETWORK_NONE) {
            // Anchored to the decor view because ToastUtils takes a View.
            ToastUtils.showToasShort(getWindow().getDecorView(), "网络状况不佳，请检查网络连接");
        }
    }

    /**
     * WebView设置基本方法
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void setupWebView(ScrollWebview mwebView) {

        // DOM storage, the database and the app cache let pages keep state between loads.
        mwebView.getSettings().setDomStorageEnabled(true);
        mwebView.getSettings().setDatabaseEnabled(true);
        mwebView.getSettings().setAppCacheEnabled(true);  //开启 Application Caches 功能

        // 设置支持js
        mwebView.getSettings().setJavaScriptEnabled(true);
        // Page script reaches every @JavascriptInterface method of JavaScriptObject as
        // window.AndroidInterface.
        mwebView.addJavascriptInterface(new JavaScriptObject(this), "AndroidInterface");
        mwebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT); //设置 缓存模式

        String appCachePath = getApplicationContext().getFilesDir().getAbsolutePath(); //设置  Application Caches 缓存目录
        // These three lines use the field, not the parameter. The field must already point at the
        // configured view, which setupPage ensures by assigning it first.
        this.mwebView.getSettings().setDatabasePath(appCachePath);
        this.mwebView.getSettings().setAppCachePath(appCachePath);
        // 8 * 1024 * 1024 = 8388608 bytes, or 8 MB.
        this.mwebView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024);

        // KITKAT以下先不自动加载图片，页面加载完成后再开启
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Below KitKat, images stay off until onPageFinished turns them on, so text renders
            // first.
            mwebView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            mwebView.getSettings().setLoadsImagesAutomatically(false);
        }

        // Installs the client that routes links through the native navigation logic.
        setWebClient(mwebView);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an https page load some http sub-resources. Third-party
            // cookies are accepted only for this view.
            mwebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(mwebView, true);
        }

        String userAgent = mwebView.getSettings().getUserAgentString();
        // Appends " _jfAndroid_" plus the app version to the default user agent, so the page can
        // detect the app and its version.
        mwebView.getSettings().setUserAgentString(userAgent + " _jfAndroid_" + Constants.versionName);

    }

    /**
     * 登录页与二级页：绑定页面控件、导航栏与刷新按钮，并设置WebView
     */
    public void setupPage(int webViewId) {
        // Call after setContentView with a layout that contains all of these ids. Any missing id
        // leaves a null field, and the calls below fail on it.
        this.mwebView = findViewById(webViewId);
        this.btn_refresh = findViewById(R.id.btn_refresh);
        this.pb_Top = findViewById(R.id.pb_Top);
        this.toolbar = findViewById(R.id.toolbar);
        this.text_bar = findViewById(R.id.text_bar);
        this.loading_img = findViewById(R.id.loading_img);
        bar_layout = findViewById(R.id.bar_layout);
        feedbackRel = findViewById(R.id.feedbackRel);
        feedbackImg = findViewById(R.id.feedbackImg);
        // Clears the toolbar's own title so that only text_bar shows one.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        // Reverses the error state that handler messages 1 and 2 set: reloads, hides the button
        // and shows the WebView again.
        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mwebView.reload();
                btn_refresh.setVisibility(View.GONE);
                mwebView.setVisibility(View.VISIBLE);
            }
        });
        // Runs last because setupWebView reads the mwebView field that was just assigned.
        setupWebView(mwebView);
    }

    /**
     * 给WebView设置各种client监听
     */
    private void setWebClient(ScrollWebview mwebView) {
        // Only this activity's WebView uses this client, so finish() and navigation apply to this
        // activity.
        mwebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);

                // A page that finishes at a URL ending in "#go_back" closes the activity.
                if (url.endsWith("#go_back")) {
                    finish();
                }

                // Turns images back on after they were held back before KitKat. On newer versions
                // they are already on, so nothing changes.
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                System.out.println("-- 过滤 url -- " + url);

                // Takes the text between the first and second colons, for example "tel:123456"
                // gives "123456". Only the tel branch uses it.
                String phoneNum = url.split(":")[1];

                /**
                 * 拨打电话
                 */
                if (url.startsWith("tel")) {
                    // Shows the number in a confirm dialog. Only the dial button starts
                    // ACTION_DIAL, which opens the dialer with the number filled in and does not
                    // place the call. Returning true keeps the WebView from loading the tel URL.
                    Uri uri = Uri.parse(url);
                    intentCall = new Intent(Intent.ACTION_DIAL, uri);
                    DialogUtils.showDialog(BaseActivity.this, null, phoneNum, "拨打", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(intentCall);
                        }
                    }, "取消", null);
                    return true;
                } else if (!TextUtils.isEmpty(webUrl) && !TextUtils.isEmpty(url)) {
                    /**
                     * url跳转
                     */
                    String[] webHrefArray = url.split("://");
                    // Compares what follows "://" in both URLs. An http link and an https link
                    // with the same host and path therefore match and are consumed without a new
                    // load.
                    String[] oldWebHrefArray = webUrl.split("://");
                    if (webHrefArray.length > 1 && webHrefArray[1].equals(oldWebHrefArray[1])) {
                        //当前域名仅有一个，首页更换html
                        return true;
                    } else {
                        // Tries native routing first, then an outside handler. Only a URL that
                        // neither accepts is left to the default loading.
                        if (overrideUrl(url, false, null) || CommonUtils.openOutside(BaseActivity.this, url)) {
                            return true;
                        }
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                }

                // When webUrl or url is empty, every non-tel link lands here and is consumed
                // without loading.
                return true;
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                // Any load error switches the page to the refresh-button state through message 1.
                handlerWeb.sendEmptyMessage(1);
            }
        });

    }

    /**
     * 根据不同地址跳转不同页面
     */
    private boolean overrideUrl(String url, boolean isRegionClick, TransmitDto transmitDto) {
        // The NavActivity intent is built up front and carries transmitDto, which may be null. The
        // checks below run in order, and the first match wins.
        Intent intentNav = new Intent(BaseActivity.this, NavActivity.class);
        intentNav.putExtra("url", url);
        intentNav.putExtra("transmitDto", transmitDto);

        // A URL containing "#/login" opens LoginActivity as a new task and clears the existing
        // one, so Back cannot return to this page.
        if (url.contains("#/login")) {
            Intent intentLogin = new Intent(BaseActivity.this, LoginActivity.class);
            intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intentLogin);
            return true;
        } else if (url.contains("/workbench") || url.contains("/user") || url.contains("/memberCard")) {
            // These are substring checks, so a path such as "/user/detail" also goes to
            // MainActivity, which receives the URL as "jumpUrl".
            Intent intentMain = new Intent(BaseActivity.this, MainActivity.class);
            intentMain.putExtra("jumpUrl", url);
            startActivity(intentMain);
            return true;
        }
        // Clicks from regionMethod pass true, so any URL not matched above opens in NavActivity.
        if (isRegionClick) {
            //底部region
            startActivity(intentNav);
            return true;
        }
        // Both markers start the same NavActivity intent. The "nonav" check runs first because
        // "#go_webapp" is contained in it.
        if (url.contains("#go_webapp_nonav")) {
            startActivity(intentNav);
            return true;
        } else if (url.contains("#go_webapp")) {
            startActivity(intentNav);
            return true;
        } else if (url.contains("#go_back")) {
            // Closes this activity instead of loading the URL.
            finish();
            return true;
        }
        // False tells shouldOverrideUrlLoading to try CommonUtils.openOutside or to let the
        // WebView load the URL.
        return false;
    }

    /**
     * 获取定位
     */
    public void funStartLocation() {
        // The JS bridge can reach this through getLocation, and CODE_REQUEST_LOCATION reaches it
        // through onActivityResult.
        JNLog.println("** funStartLocation");
        // Battery-saving mode with setOnceLocationLatest asks the client for a single fix. The
        // listener also stops the client after the first success.
        if (locationOption == null) {
            locationOption = new AMapLocationClientOption();
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
            locationOption.setOnceLocationLatest(true);
        }
        // The client is created once with the application context and reused. Later calls only
        // start it again.
        if (locationClient == null) {
            locationClient = new AMapLocationClient(getApplicationContext());
            locationClient.setLocationOption(locationOption);
            locationClient.setLocationListener(mAMapLocationListener);
        }
        // From Android M, permissions are checked at runtime. Below M they are granted at install,
        // so location starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions(needPermissions);
        } else {
            locationClient.startLocation();
        }
    }

    /**
     * 检查权限
     * 动态权限
     */
    private void checkPermissions(String... permissions) {
        // Requests only the permissions still missing. If none are missing, location starts now;
        // otherwise it starts in onRequestPermissionsResult after the user answers.
        List<String> needRequestPermissonList = findDeniedPermissions(permissions);
        if (needRequestPermissonList != null
                && needRequestPermissonList.size() > 0) {
            ActivityCompat.requestPermissions(this,
                    needRequestPermissonList.toArray(
                            new String[needRequestPermissonList.size()]),
                    PERMISSON_REQUESTCODE);
        } else {
            locationClient.startLocation();
        }
    }

    /**
     * 获取权限集中需要申请权限的列表
     *
     * @param permissions
     * @return
     */
    public List<String> findDeniedPermissions(String[] permissions) {
        // Logs every check result. A permission is listed when it is not granted, or when the
        // rationale test returns true for it.
        List<String> needRequestPermissonList = new ArrayList<String>();
        for (String perm : permissions) {
            JNLog.println("--" + perm + "--  :  " + ContextCompat.checkSelfPermission(this, perm));
            if (ActivityCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(
                    this, perm)) {
                needRequestPermissonList.add(perm);
                JNLog.println("-- 添加申请权限 : " + perm);
            }
        }
        return needRequestPermissonList;
    }

    /**
     * 检测是否所有的权限都已经授权
     *
     * @param grantResults
     * @return
     */
    private boolean verifyPermissions(int[] grantResults) {
        // Any single non-granted entry gives false. An empty array gives true because the loop
        // never runs.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 定位回调
     */
    AMapLocationListener mAMapLocationListener = new AMapLocationListener() {

        // Error code 0 means success. Any other code is only logged, and the page gets no
        // callback.
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (null != amapLocation) {
                if (amapLocation.getErrorCode() == 0) {
                    // Coordinates are kept in global Constants fields, where message 5 reads them
                    // to build the JS call.
                    Constants.latitude = amapLocation.getLatitude();
                    Constants.longitude = amapLocation.getLongitude();

                    JNLog.println("** location 纬度 " + Constants.latitude);
                    JNLog.println(" ** location 经度 " + Constants.longitude);

                    handlerWeb.sendEmptyMessage(5);
                    // Stops after the first good fix so the client reports no more positions.
                    locationClient.stopLocation();
                } else {
                    JNLog.println("** location 出错");
                }
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Code 0 handles the location group. On denial with isTip false, the method simply returns
        // and the page is not told.
        if (requestCode == PERMISSON_REQUESTCODE) {
            if (!verifyPermissions(grantResults)) {
                if (isTip) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("需要打开定位服务");
                    builder.setMessage("应用列表-->嘉福平台-->权限-->打开您的位置");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_SETTINGS);
                            // Opens the system application list for a result, so that returning
                            // triggers the CODE_REQUEST_LOCATION branch of onActivityResult.
                            startActivityForResult(intent, CODE_REQUEST_LOCATION);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Choosing cancel, or dismissing the dialog, sends message 6, which
                            // reports to setLoc without coordinates.
                            handlerWeb.sendEmptyMessage(6);
                        }
                    });
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            handlerWeb.sendEmptyMessage(6);
                        }
                    });
                    builder.show();
                }
                return;
            } else {
                locationClient.startLocation();
            }
        } else if (requestCode == 1) {
            // Code 1 matches the contact request from androidReadContact. After a grant, the
            // picker opens just as it would have if permission had already been held.
            if (!verifyPermissions(grantResults)) {
                return;
            } else {
                Uri uri = Uri.parse("content://contacts/people");  //访问联系人
                Intent intent = new Intent(Intent.ACTION_PICK, uri);
                startActivityForResult(intent, 1);
            }
        } else if (requestCode == 2) {
            if (!verifyPermissions(grantResults)) {
                return;
            } else {
                // Code 2 matches every camera request. The scanner opens with activity request
                // code 0, whose result onActivityResult handles.
                startActivityForResult(new Intent(BaseActivity.this, CaptureActivity.class), 0);
            }
        }
    }

    /**
     * 清除cookie
     */
    public void clearCookie() {
        // 清除cookie
        DataCleanManager.clearAllCache(getApplicationContext());
        // DataCleanManager empties the app caches first. Then both persistent and session cookies
        // are removed from the X5 cookie store.
        CookieManager cookieManager = CookieManager.getInstance();
        // The null callbacks mean removal happens without any completion notice.
        cookieManager.removeAllCookies(null);
        cookieManager.removeSessionCookies(null);
    }

    /**
     * 枚举JS调用的所有Android方法
     */
    public class JavaScriptObject {
        /**
         * Holds the activity that setupWebView passed in. Some methods use it for system services
         * and permission checks.
         */
        private Context mContext;

        /**
         * Bridge methods run on a thread other than the UI thread. That is why most WebView calls
         * here are posted to mwebView, and why a parse error is caught so the page just gets no
         * callback.
         */
        public JavaScriptObject(Context context) {
            mContext = context;
        }

        /**
         * 保存h5生成的图片到相册
         * @param data
         */
        @JavascriptInterface
        public void createImg(String data) {
            try {
                JNLog.println("** createImg **" + data);

                // The payload is JSON with "callBack" (capital B) and "imgData". ImageUtil decodes
                // the image text to a Bitmap and saves it to the gallery, and only then is the
                // callback called.
                JSONObject jsonObject = JSON.parseObject(data);
                String callback = jsonObject.getString("callBack");
                String imgData = jsonObject.getString("imgData");
                Bitmap bitmap = ImageUtil.stringToBitmap(imgData);
                ImageUtil.saveImageToGallery(BaseActivity.this, bitmap);

                mwebView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The callback name is inserted into the script as given. For example,
                        // "onSaved" becomes onSaved("<success message>").
                        mwebView.evaluateJavascript(callback + "(\"图片保存成功\")", null);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void getVersionNo(String data){

            try {
                JNLog.println("** data **" + data);
                JSONObject jsonObject = JSON.parseObject(data);
                // This method reads the lowercase key "callback", unlike createImg. The version is
                // passed as a quoted string, for example cb("<versionName>").
                String callback = jsonObject.getString("callback");
                mwebView.post(new Runnable() {
                    @Override
                    public void run() {
                        mwebView.evaluateJavascript(callback + "(\"" + Constants.versionName + "\")", null);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * h5刷新
         */
        @JavascriptInterface
        public void reload(String data) {

            try {
                JNLog.println("** reload **" + data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reload runs even when the log line fails, because only the log sits inside the try
            // block.
            mwebView.post(new Runnable() {
                @Override
                public void run() {
                    mwebView.reload();
                }
            });
        }

        /**
         * h5关闭webView
         */
        @JavascriptInterface
        public void closeWebView(String data) {
            try {
                JNLog.println("** closeWebView **" + data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Closes the activity hosting the page. No callback is made.
            finish();
        }


        /**
         * h5跳转新界面
         */
        @JavascriptInterface
        public void openWebView(String data) {
            try {
                JNLog.println("** openWebView **" + data);
                // The whole payload maps onto TransmitDto.
                TransmitDto transmitDto = JSON.parseObject(data, new TypeReference<TransmitDto>() {
                });

                // With no jumpUrl, the payload restyles the current page and becomes its
                // transmitDto, which androidSetNav later adds entries to.
                if (TextUtils.isEmpty(transmitDto.getJumpUrl())) {
                    BaseActivity.this.transmitDto = transmitDto;
                    initWebStyle(transmitDto);
                } else {
                    // With a jumpUrl, the payload navigates instead. For example,
                    // "JAVASCRIPT:foo()" runs foo() in this page, and other prefixes go through
                    // the open-page lookup in regionMethod.
                    regionMethod(BaseActivity.this, transmitDto.getJumpUrl(), transmitDto);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 跳转应用商城
         */
        @JavascriptInterface
        public void toAppStore(String data) {
            try {
                JNLog.println("** toAppStore **" + data);
                JSONObject jsonObject = JSON.parseObject(data);
                String actionType = jsonObject.getString("actionType");
                String address = jsonObject.getString("address");

                // "update" opens the given address with ACTION_VIEW in a new task. "comment" opens
                // this package's store page. Any other actionType does nothing, and a missing one
                // fails inside the try and is only printed.
                if (actionType.equals("update")) {
                    Uri uri = Uri.parse(address);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else if (actionType.equals("comment")) {
                    //前往应用市场进行评价
                    try {
                        String marketUrl = "market://details?id=" + getPackageName();
                        Intent localIntent = new Intent(Intent.ACTION_VIEW);
                        localIntent.setData(Uri.parse(marketUrl));
                        startActivity(localIntent);
                    } catch (Exception e) {
                        ToastUtils.showToasShort(mwebView, "您的手机未安装应用市场");
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 获取缓存内存方法
         */
        @JavascriptInterface
        public void cacheHandle(String data) {
            try {
                JNLog.println("** countCacheSize **" + data);

                JSONObject jsonObject = JSON.parseObject(data);
                String actionType = jsonObject.getString("actionType");

                // "1" computes the cache size and returns it as a quoted string to callbackName.
                // "2" clears the cache and makes no callback.
                if (actionType.equals("1")) {
                    final String callbackName = jsonObject.getString("callbackName");
                    final String cacheSize = DataCleanManager.getTotalCacheSize(BaseActivity.this);
                    mwebView.post(new Runnable() {
                        @Override
                        public void run() {
                            String strJs = callbackName + "(\"" + cacheSize + "\")";
                            JNLog.println("计算缓存大小" + strJs);
                            mwebView.evaluateJavascript(strJs, null);
                        }
                    });
                } else if (actionType.equals("2")) {
                    // The same cache clearing that clearCookie does, but without removing cookies.
                    DataCleanManager.clearAllCache(BaseActivity.this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 分享操作
         * 目前 title,description,link
         */
        @JavascriptInterface
        public void appShare(String shareData) {
            JNLog.println("** appShare **" + shareData);
            try {
                // ShareInfo supplies url, title, des, callback and platform. The callback receives
                // 1 on success, -1 on error and 0 on cancel.
                ShareInfo shareInfo = JSON.parseObject(shareData, new TypeReference<ShareInfo>() {
                });
                //回调方法
                final String callback = shareInfo.getCallback();

                UMWeb web = new UMWeb(shareInfo.getUrl());
                web.setTitle(shareInfo.getTitle());
                // The thumbnail is always the launcher icon, whatever the page sends.
                web.setThumb(new UMImage(BaseActivity.this, R.mipmap.ic_launcher));
                web.setDescription(shareInfo.getDes());

                ShareAction shareAction = new ShareAction(BaseActivity.this)
                        .withMedia(web)
                        .withText(shareInfo.getDes())
                        .setCallback(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA shareMedia) {
                            }

                            // Nothing is reported when sharing starts. Only the three end states
                            // call the page.
                            @Override
                            public void onResult(SHARE_MEDIA shareMedia) {
                                //分享成功
                                mwebView.evaluateJavascript(callback + "(1)", null);
                            }

                            @Override
                            public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
                                //分享失败
                                mwebView.evaluateJavascript(callback + "(-1)", null);
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA shareMedia) {
                                //用户取消分享
                                mwebView.evaluateJavascript(callback + "(0)", null);
                            }
                        });
                // Copies the platform list. A list that fails to build throws here, and the catch
                // below only prints it.
                List<SHARE_MEDIA> list = new ArrayList(shareInfo.getPlatform());
                // Two or more platforms open the share board limited to those platforms. Zero or
                // one shares straight to WeChat, ignoring the one platform named.
                if (list.size() > 1) {
                    shareAction.setDisplayList(list.toArray(new SHARE_MEDIA[list.size()])).open();
                } else {
                    shareAction.setPlatform(SHARE_MEDIA.WEIXIN).share();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void androidReadContact(String data) {
            try {
                JSONObject jsonObject = JSON.parseObject(data);
                // The callback name is saved even when parsing fails later. The permission request
                // then continues through onRequestPermissionsResult code 1.
                showMethod = jsonObject.getString("callbackName");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Without READ_CONTACTS, this requests it with code 1. Otherwise the contact picker
            // opens directly with request code 1.
            if (ContextCompat.checkSelfPermission(BaseActivity.this,
                    Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(BaseActivity.this,
                        new String[]{Manifest.permission.READ_CONTACTS}, 1);
            } else {
                //跳转到联系人界面
                Uri uri = Uri.parse("content://contacts/people");
                Intent intent = new Intent(Intent.ACTION_PICK, uri);
                startActivityForResult(intent, 1);
            }
        }

        /**
         * 取消支付
         */
        @JavascriptInterface
        public void androidCancelPay(String data) {
            // Keeps the text from the first "http" up to, but not including, the last character.
            // For example, a quoted URL string loses its leading part and its closing quote.
            String value = data.substring(data.indexOf("http"), data.length() - 1);
            Intent intent = new Intent(BaseActivity.this, NavActivity.class);
            intent.putExtra("url", value);
            startActivity(intent);
        }

        /**
         * 扫一扫操作
         */
        @JavascriptInterface
        public void androidScan() {
            // This overload leaves showMethod as it was, so the scan result goes to the last
            // stored callback, or to scanCallback if none was stored.
            JNLog.println("-- 扫一扫 --");
            // Without the camera permission, the request goes out with code 2, and the scan starts
            // only after the grant in onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(mContext,
                    Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(BaseActivity.this,
                        new String[]{Manifest.permission.CAMERA}, 2);
            } else {
                BaseActivity.this.startActivityForResult(
                        new Intent(mContext.getApplicationContext(), CaptureActivity.class), 0);
            }
        }

        /**
         * 扫一扫操作，带扫描提示语
         */
        @JavascriptInterface
        public void openScan(String data) {
            JNLog.println("-- 扫一扫 --" + data);
            try {
                JSONObject objectData = JSON.parseObject(data);
                // Saves funcName as the callback for the scan result. The tip text goes to
                // CaptureActivity as the "scanTip" extra. After a permission grant, the scanner
                // opens without the tip.
                showMethod = objectData.getString("funcName");
                String scanTip = objectData.getString("scanTip");

                if (ContextCompat.checkSelfPermission(BaseActivity.this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(BaseActivity.this,
                            new String[]{Manifest.permission.CAMERA}, 2);
                } else {
                    // Request code 0 routes the result to the scan branch of onActivityResult.
                    BaseActivity.this.startActivityForResult(
                            new Intent(BaseActivity.this, CaptureActivity.class).putExtra("scanTip", scanTip),
                            0);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * 扫一扫操作
         * 记录回调方法名
         */
        @JavascriptInterface
        public void androidScan(String data) {

            JNLog.println("-- 扫一扫 --" + data);
            try {
                JSONObject object = JSON.parseObject(data);
                // Like openScan, but without a tip. Only JSONException is caught here.
                showMethod = object.getString("funcName");

                if (ContextCompat.checkSelfPermission(BaseActivity.this,
                        Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(BaseActivity.this,
                            new String[]{Manifest.permission.CAMERA}, 2);
                } else {
                    BaseActivity.this.startActivityForResult(
                            new Intent(BaseActivity.this, CaptureActivity.class), 0);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        /**
         * 复制文字
         */
        @JavascriptInterface
        public void jsCallAndroidCopy(String data) {
            // Uses the context's clipboard service and replaces the primary clip.
            ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            // Removes every double quote. A JSON string literal arrives as plain text, but quotes
            // inside the text are lost too.
            String text = data.replace("\"", "");
            ClipData mClipData = ClipData.newPlainText("text", text);
            cmb.setPrimaryClip(mClipData);
        }

        /**
         * 微信支付方法
         */
        @JavascriptInterface
        public void wxPay(String data) {
            // The payload carries appId, package, nonceStr, timeStamp and paySign, mapped onto a
            // WeChat PayReq.
            JNLog.println("发起微信支付,wxPay传递参数 " + data);
            try {
                JSONObject json = JSON.parseObject(data);
                JNLog.println(json.toString());
                // Stays false when the WeChat API was never set up or when sendReq returns false.
                // Both cases show the failure toast.
                boolean send = false;
                if (CustomApplication.mWxApi != null) {
                    PayReq request = new PayReq();
                    request.appId = json.getString("appId");
                    request.partnerId = "";
                    // Takes the part after the first "=" of the package field. For example,
                    // "prepay_id=abc" gives "abc".
                    request.prepayId = json.getString("package").split("=")[1];
                    // partnerId is sent empty, and packageValue is always the fixed "Sign=WXPay".
                    request.packageValue = "Sign=WXPay";
                    request.nonceStr = json.getString("nonceStr");
                    request.timeStamp = json.getString("timeStamp");
                    request.sign = json.getString("paySign");
                    send = CustomApplication.mWxApi.sendReq(request);
                }
                if (!send) {
                    ToastUtils.showToasShort(mwebView, "发起微信支付失败");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * 申请位置信息
         */
        @JavascriptInterface
        public void getLocation(String data) {
            JNLog.println("** getLocation **");
            JNLog.println("** 用户数据 **" + data);

            try {
                JSONObject objectData = JSON.parseObject(data);
                // funcName is optional. When it is absent, showMethod keeps the value from an
                // earlier call.
                if (objectData.containsKey("funcName")) {
                    showMethod = objectData.getString("funcName");
                }

                // parm2 equal to "1" enables the denial dialog. Any other value disables it.
                String isTipString = objectData.getString("parm2");
                isTip = isTipString.equals("1") ? true : false;

                // parm1 becomes the user id that messages 5 and 6 place first in the setLoc call.
                Constants.strUserId = objectData.getString("parm1");

                JNLog.println("**  location  **" + "是否提醒用户:" + isTip + "--用户Id:" + Constants.strUserId);

                // Runs on the bridge thread. The result reaches the page later through message 5
                // or message 6.
                funStartLocation();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void androidSetNav(String data) {
            JNLog.println("** androidSetNav **" + data);
            try {
                // Removes every square bracket, so a one-element array "[{...}]" parses as its
                // single object. Brackets inside values are removed as well.
                data = data.replace("[", "").replace("]", "");
                JSONObject jsonObject = JSON.parseObject(data);
                RegionDetail regionDetail = new RegionDetail();
                // These checks search the raw text, so a key name that appears anywhere in the
                // text selects its branch. navImg is used only when the text has no "navTitle".
                if (data.contains("navTitle")) {
                    String title = jsonObject.getString("navTitle");
                    if (!TextUtils.isEmpty(title)) {
                        regionDetail.setText(title);
                    }
                } else if (data.contains("navImg")) {
                    String icon = jsonObject.getString("navImg");
                    if (!TextUtils.isEmpty(icon)) {
                        regionDetail.setIcon("https://card.example/#/" + icon);
                    }
                }
                // navUrl gets a fixed page prefix whose part before the first colon is not
                // JAVASCRIPT or APPFUNC, so regionMethod handles it with the open-page lookup.
                // navJs gets "JAVASCRIPT:", so a click evaluates it.
                if (data.contains("navUrl")) {
                    String url = jsonObject.getString("navUrl");
                    if (!TextUtils.isEmpty(url)) {
                        regionDetail.setUrl("HTTP/HTTPS:https://card.example/#/" + url);
                    }
                } else if (data.contains("navJs")) {
                    String url = jsonObject.getString("navJs");
                    if (!TextUtils.isEmpty(url)) {
                        regionDetail.setUrl("JAVASCRIPT:" + url);
                    }
                }
                // Needs transmitDto and its right-region list from an earlier openWebView call.
                transmitDto.getRightRegion().add(regionDetail);
                // Asks for the options menu to be rebuilt so it shows the new entry.
                invalidateOptionsMenu();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * js调用android 更换语言环境
         */
        @JavascriptInterface
        public void androidReplaceLanguage(String data) {
            JNLog.println("** androidReplaceLanguage **" + data);
            try {
                // The "language" value goes to switchLang unchanged.
                JSONObject jsonObject = JSON.parseObject(data);
                String language = jsonObject.getString("language");
                switchLang(language);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * js调用安卓测试方法
         */
        @JavascriptInterface
        public void jsCallAndroid(String data) {
            // Only logs the payload.
            JNLog.println("** jsCallAndroid **" + data);
        }
    }

    /**
     * 切换语言
     *
     * @param language
     *        "zh-cn";
     *        "en";
     */
    protected void switchLang(String language) {
        // Updates the shared Resources configuration in place. Views inflated afterwards use the
        // new locale, but existing views are not refreshed here.
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        Locale locale = Locale.getDefault();
        // "zh" is checked first, so a value containing both codes picks Chinese. A value with
        // neither keeps the current default locale.
        if (language.contains("zh")) {
            locale = Locale.CHINA;
        } else if (language.contains("en")) {
            locale = Locale.ENGLISH;
        }
        config.locale = locale;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        // Stores the raw value under "language" so it can be read later.
        PrefUtils.putString("language", language, this);
    }

    /**
     * 根据h5传入的样式设置导航栏
     *
     * @param tStyle
     */
    public void initWebStyle(final TransmitDto tStyle) {

        // Posted to the UI thread because openWebView calls this from the bridge thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //导航底色
                if (!TextUtils.isEmpty(tStyle.getTitleBackground())) {
                    // parseColor accepts "#RRGGBB" or "#AARRGGBB". A bad value is caught, and the
                    // colors stay unchanged.
                    try {
                        bar_layout.setBackgroundColor(Color.parseColor(tStyle.getTitleBackground()));
                        toolbar.setBackgroundColor(Color.parseColor(tStyle.getTitleBackground()));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
                //全屏切换 : 改变导航透明度 以及 webview 高度
                if (!TextUtils.isEmpty(tStyle.getFullscreen()) && tStyle.getFullscreen().equals("1")) {
                    //渐变切换
                    if (!TextUtils.isEmpty(tStyle.getGradual()) && tStyle.getGradual().equals("1")) {
                        // In fullscreen mode with gradual set to "1", the bar is shown, and
                        // WebviewScrollChangeListener is given the bar to update as the page
                        // scrolls. Fullscreen without gradual leaves the bar as it was.
                        bar_layout.setVisibility(View.VISIBLE);
                        mwebView.setOnScrollChangeListener(new WebviewScrollChangeListener(BaseActivity.this, mwebView, bar_layout));
                    }
                } else {
                    //非全屏状态
                    bar_layout.setVisibility(View.VISIBLE);
                    // Outside fullscreen, the bar is fully opaque.
                    bar_layout.setAlpha(1);
                    // Pushes the content below the bar and the status bar. For example, a toolbar
                    // minimum height of 168 px plus a status height of 72 px gives 240 px of top
                    // padding.
                    mwebView.setPadding(0, toolbar.getMinimumHeight() + Constants.STATUS_HEIGHT, 0, 0);
                }

                if (!TextUtils.isEmpty(tStyle.getJumpUrl())) {

                    // jumpUrl takes priority over the launch intent's "url" extra. When both are
                    // empty, webUrl keeps its previous value.
                    webUrl = tStyle.getJumpUrl();

                } else if (!TextUtils.isEmpty(getIntent().getStringExtra("url"))) {

                    webUrl = getIntent().getStringExtra("url");

                }

                // "1" passes false to StatusBarUtil. Any other non-empty value passes true. An
                // empty value leaves the text color as it is.
                if (!TextUtils.isEmpty(tStyle.getStatusBarFontColor())) {
                    if (tStyle.getStatusBarFontColor().equals("1")) {
                        StatusBarUtil.changeStatusBarTextColor(BaseActivity.this, false);

                    } else {
                        StatusBarUtil.changeStatusBarTextColor(BaseActivity.this, true);
                    }
                }

                if (!TextUtils.isEmpty(tStyle.getTitle())) {
                    text_bar.setText(tStyle.getTitle());

                }

                if (!TextUtils.isEmpty(tStyle.getTitleFontColor())) {
                    try {
                        text_bar.setTextColor(Color.parseColor(tStyle.getTitleFontColor()));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }

                }

                // Icons are downloaded only for entries that have one, but every entry gets a
                // slot.
                List<RegionDetail> regionDetails = tStyle.getRightRegion();
                if (regionDetails != null && regionDetails.size() > 0) {
                    // A fresh list each call. A download started by an earlier call can still
                    // write into this list if its index fits.
                    bitmapList = new ArrayList<>();
                    for (RegionDetail detail : regionDetails) {

                        // The index is the list size before this entry's slot is added, which is
                        // the entry's own position. For example, entries [text, iconA, iconB]
                        // download into slots 1 and 2.
                        if (!TextUtils.isEmpty(detail.getIcon())) {
                            // 图标下载完成后放回该项的位置
                            getBitmapByOk(detail.getIcon(), bitmapList.size());
                        }
                        bitmapList.add(null);
                    }

                }

                // "0" removes the back icon. Empty or "1" shows it and sets the handler below. Any
                // other value leaves the icon and handler unchanged.
                if (!TextUtils.isEmpty(tStyle.getBackState()) && tStyle.getBackState().equals("0")) {
                    toolbar.setNavigationIcon(null);

                } else if (TextUtils.isEmpty(tStyle.getBackState()) || tStyle.getBackState().equals("1")) {

                    // Any set background other than "#ffffff", in any letter case, gets white
                    // icons. An unset background, or a short form such as "#fff" compared here as
                    // it stands, follows the string check and not the actual color.
                    if (!TextUtils.isEmpty(tStyle.getTitleBackground()) && !tStyle.getTitleBackground().toLowerCase().equals("#ffffff")) {
                        toolbar.setNavigationIcon(R.drawable.icon_back_white);

                        if (close_bar != null) {
                            close_bar.setBackgroundResource(R.drawable.icon_close_white);
                        }

                    } else {
                        toolbar.setNavigationIcon(R.drawable.icon_back_black);

                        if (close_bar != null) {
                            close_bar.setBackgroundResource(R.drawable.icon_close_black);
                        }

                    }

                    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // A backUrl is routed as "TYPE:payload" through regionMethod instead
                            // of going back.
                            if (!TextUtils.isEmpty(tStyle.getBackUrl())) {
                                BaseActivity.this.regionMethod(BaseActivity.this, tStyle.getBackUrl(), null);

                            } else {
                                // Web history goes back first, and close_bar appears so the whole
                                // page can be closed. With no history left, the activity finishes.
                                if (mwebView.canGoBack()) {
                                    mwebView.goBack();

                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            close_bar.setVisibility(View.VISIBLE);
                                        }
                                    });

                                } else {
                                    finish();
                                }
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * 网络请求图片
     */
    public void getBitmapByOk(String iconUrl, final int index) {
        // Each call creates its own client. enqueue runs the request off the UI thread.
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder().url(iconUrl).build();
        //new call
        Call call = okHttpClient.newCall(request);
        //请求加入调度
        call.enqueue(new okhttp3.Callback() {

            // Failures are ignored, so the slot stays null and no menu refresh follows.
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // decodeStream returns null for data it cannot decode. That null is still sent and
                // stored.
                Bitmap bmp = BitmapFactory.decodeStream(response.body().byteStream());
                response.close();
                Message msg = handlerWeb.obtainMessage();
                msg.obj = bmp;
                // Carries the slot index so handleMessage writes the icon to the matching entry.
                msg.arg1 = index;
                msg.what = 7;
                handlerWeb.sendMessage(msg);
            }
        });

    }

    /**
     * Created on the main thread during construction, so every message is handled on the UI
     * thread. Background results pass through here before any view or WebView call.
     */
    public Handler handlerWeb = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Load failure shows the refresh button in place of the page and the loading
                // image.
                case 1://加载失败
                    // 把正在加载的动画过度掉，加载成功之后，我们再返回来显示
                    btn_refresh.setVisibility(View.VISIBLE);
                    mwebView.setVisibility(View.GONE);
                    loading_img.setVisibility(View.GONE);


                    break;

                // The same as 1, but also stops any load still in progress.
                case 2:

                    btn_refresh.setVisibility(View.VISIBLE);
                    loading_img.setVisibility(View.GONE);
                    mwebView.setVisibility(View.GONE);
                    mwebView.stopLoading();
                    break;

                case 3://支付

                    // msg.obj must be a String-to-String map. The status is inserted unquoted, so
                    // "123" becomes alipayAppPayCall(123).
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String strResult = payResult.getResultStatus();

                    JNLog.println("aliPayResult:" + strResult);

                    // 把支付宝支付结果回传给h5
                    String format = String.format("alipayAppPayCall(%s)", strResult);

                    mwebView.evaluateJavascript(format, null);
                    break;

                case 5://定位成功
                    String strJs;
                    // Builds the call from the user id and the coordinate pair. For example, id
                    // 42, latitude 31.2 and longitude 121.5 give setLoc(42,"31.2,121.5"), with the
                    // name replaced by showMethod when one is set.
                    if (TextUtils.isEmpty(showMethod)) {
                        strJs = "setLoc(" + Constants.strUserId + ",\"" + Constants.latitude + "," + Constants.longitude + "\")";

                    } else {
                        strJs = showMethod + "(" + Constants.strUserId + ",\"" + Constants.latitude + "," + Constants.longitude + "\")";

                    }
                    JNLog.println("** location strJs " + strJs);
                    mwebView.evaluateJavascript(strJs, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            JNLog.println(" ** location call js return s " + s);
                        }
                    });
                    break;

                case 6://未获得定位权限
                    // Always calls setLoc, ignoring showMethod, and passes a fixed coordinate
                    // string in place of a real fix.
                    strJs = "setLoc(" + Constants.strUserId + ",\"0009,0009\")";
                    JNLog.println("** location strJs " + strJs);
                    mwebView.evaluateJavascript(strJs, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {
                            JNLog.println(" ** location call js return s " + s);
                        }
                    });
                    break;

                case SET_FEEDBACK_GONE:
                    // This class never sends this code.
                    feedbackRel.setVisibility(View.GONE);
                    break;

                case 7:
                    // Handles the icon message from getBitmapByOk.
                    Bitmap bitmap = (Bitmap) msg.obj;
                    // 页面销毁时列表已清空
                    if (msg.arg1 < bitmapList.size()) {
                        // The index check skips results after onDestroy has emptied the list, or
                        // when initWebStyle has replaced it with a shorter one.
                        bitmapList.set(msg.arg1, bitmap);
                    }
                    // Rebuilds the options menu so it can show the new icon.
                    BaseActivity.this.invalidateOptionsMenu();
                    break;
                // Accepted and ignored.
                case SET_GETUI_ALIAS_TAG:
                    break;

            }
        }
    };

    /**
     * 处理跳转不同界面
     */
    public void regionMethod(Activity activity, String url, TransmitDto transmitDto) {
        // An empty url only logs a message.
        if (TextUtils.isEmpty(url)) {
            JNLog.println("region无点击事件");
            return;
        }

        // Splits at the first colon. For example, "APPFUNC:QRcode" gives type "APPFUNC" and
        // function "QRcode", and a plain page URL gives its scheme as the type.
        int index = url.indexOf(":");
        final String type = url.substring(0, index);
        final String function = url.substring(index + 1, url.length());

        switch (type) {
            // Evaluates the remainder in this activity's page on the UI thread.
            case "JAVASCRIPT":
                mwebView.post(new Runnable() {
                    @Override
                    public void run() {
                        mwebView.evaluateJavascript(function, null);
                    }
                });
                break;
            // "QRcode" starts the scanner on the given activity, requesting camera code 2 first if
            // needed. "goHome" starts MainActivity. Any other function does nothing.
            case "APPFUNC":
                switch (function) {
                    case "QRcode":
                        //进入到二维码扫描界面
                        if (ContextCompat.checkSelfPermission(activity,
                                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(activity,
                                    new String[]{Manifest.permission.CAMERA}, 2);
                        } else {
                            activity.startActivityForResult(
                                    new Intent(activity, CaptureActivity.class), 0);
                        }
                        break;
                    case "goHome":
                        startActivity(new Intent(this, MainActivity.class));
                        break;
                }
                break;
            default:
                // Stays true unless an open activity already shows exactly this url. In that case,
                // no new page is opened.
                boolean isIntercept = true;
                // Walks the open activities from index 0 upward. The first BaseActivity with a
                // non-empty webUrl that matches ends the walk.
                for (int i = 0; i < CustomApplication.mActivitys.size(); i++) {
                    if (CustomApplication.mActivitys.get(i) instanceof BaseActivity) {
                        BaseActivity base = (BaseActivity) CustomApplication.mActivitys.get(i);
                        String webHrefString = base.webUrl;

                        if (TextUtils.isEmpty(webHrefString)) {
                            continue;
                        } else {
                            // An exact match finishes every activity above it and reuses it.
                            if (webHrefString.equals(url)) {
                                // 已打开同一页面，关闭其上的页面即可，无需重新打开
                                for (int j = CustomApplication.mActivitys.size() - 1; j > i; j--) {
                                    CustomApplication.mActivitys.get(j).finish();
                                }
                                isIntercept = false;
                            } else {
                                // Compares the parts before "?". For example, an open page ending
                                // "?x=1" and a url ending "?x=2" on the same path count as the
                                // same page.
                                String[] webHrefArray = webHrefString.split("\\?");
                                String[] oldWebHrefArray = url.split("\\?");

                                if (webHrefArray[0].equals(oldWebHrefArray[0])) {
                                    // 同一页面但参数不同，连同该页面一起关闭后重新打开
                                    for (int j = CustomApplication.mActivitys.size() - 1; j >= i; j--) {
                                        // Finishes the matching activity too, then falls through
                                        // so overrideUrl opens it again with the new query.
                                        CustomApplication.mActivitys.get(j).finish();
                                    }
                                    break;

                                } else {
                                    continue;
                                }
                            }
                            // Ends the walk after an exact match.
                            break;
                        }
                    } else {
                        continue;
                    }
                }

                if (isIntercept) {
                    // Passes true, so any url that no other rule matches opens in NavActivity
                    // along with transmitDto.
                    overrideUrl(url, true, transmitDto);
                }
                break;
        }

    }

    /**
     * 扫码结果回传h5；从设置页返回后重新定位
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case 0:
                // A cancelled scan does nothing, and the page gets no callback.
                if (resultCode == RESULT_OK) {
                    Bundle bundle = intent.getExtras();
                    String result = bundle.getString("result");
                    String javaCallJsMethodWithParams;
                    // With no stored callback, an empty result gives an empty script. A non-empty
                    // result goes to scanCallback.
                    if (TextUtils.isEmpty(showMethod)) {
                        if (!TextUtils.isEmpty(result)) {
                            javaCallJsMethodWithParams = "scanCallback(\"" + result + "\")";
                        } else {
                            javaCallJsMethodWithParams = "";
                        }
                    } else {
                        // The result is placed inside double quotes as it stands, for example
                        // cb("<scanned text>"), even when it is empty.
                        javaCallJsMethodWithParams = showMethod + "(\"" + result + "\")";
                    }
                    this.mwebView.evaluateJavascript(javaCallJsMethodWithParams, null);
                }
                break;
            // Back from the settings screen opened after a location denial. Location retries only
            // when isTip is still set.
            case CODE_REQUEST_LOCATION:
                if (isTip) {
                    this.funStartLocation();
                }
        }
    }

    /**
     * fragment选中拍照
     */
    public void chooseAbove(int resultCode, Intent intent) {
        // Passes a one-element Uri array when the chooser returned data, and null when it was
        // cancelled or empty. mUploadCallbackAboveL must be set before this is called.
        if (RESULT_OK == resultCode) {

            if (intent != null) {
                Uri result = intent.getData();
                if (result != null) {
                    Uri[] uris = new Uri[]{result};
                    mUploadCallbackAboveL.onReceiveValue(uris);
                } else {
                    mUploadCallbackAboveL.onReceiveValue(null);
                }
            } else {
                mUploadCallbackAboveL.onReceiveValue(null);
            }

        } else {
            mUploadCallbackAboveL.onReceiveValue(null);
        }

        // Cleared so that a new file choice can set a fresh callback.
        mUploadCallbackAboveL = null;
    }

    /**
     * fragment版本8
     */
    public void chooseBelow(int resultCode, Intent intent) {
        // Passes a single Uri when the chooser returned data, and null otherwise.
        // mUploadCallbackBelow must be set before this is called.
        if (RESULT_OK == resultCode) {
            if (intent != null) {
                Uri result = intent.getData();
                if (result != null) {
                    mUploadCallbackBelow.onReceiveValue(result);
                } else {
                    mUploadCallbackBelow.onReceiveValue(null);
                }
            } else {
                mUploadCallbackBelow.onReceiveValue(null);
            }
        } else {
            mUploadCallbackBelow.onReceiveValue(null);
        }

        mUploadCallbackBelow = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bitmapList != null) {
            // Emptying the list makes icon messages that arrive late fail the bounds check in
            // handlerWeb.
            bitmapList.clear();
        }
        // Only a request to the runtime to collect garbage; it does not force collection.
        System.gc();
    }
}
