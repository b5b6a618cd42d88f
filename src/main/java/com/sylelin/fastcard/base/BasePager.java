/*
 * Builds one tab page around a web view. The constructor inflates the layout, installs the toolbar
 * on the host MainActivity and configures the web view, and setWebType later chooses the route to
 * load and records the page type. Page scripts call back through the AndroidInterface bridge,
 * whose openWebView stores styling, instance names and toolbar actions in maps keyed by the
 * current enumWebType. setWebType and initData read those maps again when the tab is shown. Load
 * errors go through a Handler that swaps the web view for a refresh button, and clicked links are
 * sent to native activities or to the default loader.
 */
package com.sylelin.fastcard.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.bumptech.glide.Glide;
import com.sylelin.fastcard.R;
import com.sylelin.fastcard.activity.LoginActivity;
import com.sylelin.fastcard.activity.MainActivity;
import com.sylelin.fastcard.activity.NavActivity;
import com.sylelin.fastcard.base.bean.RegionDetail;
import com.sylelin.fastcard.base.bean.TransmitDto;
import com.sylelin.fastcard.custom_view.ScrollWebview;
import com.sylelin.fastcard.listener.WebviewScrollChangeListener;
import com.sylelin.fastcard.utils.CommonUtils;
import com.sylelin.fastcard.utils.Constants;
import com.sylelin.fastcard.utils.JNLog;
import com.sylelin.fastcard.utils.PrefUtils;
import com.sylelin.fastcard.utils.StatusBarUtil;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must be a MainActivity: initView, setWebType, the file chooser callbacks and
 * several bridge methods cast mActivity to it, so another activity type fails with
 * ClassCastException as soon as the constructor runs initView.
 */
public class BasePager {

    private Toolbar toolbar;
    private RelativeLayout func_bar;
    private Activity mActivity;

    public View mRootView;

    private TextView text_bar;
    private ImageView func_img;
    private ImageView loading_img;
    //加载进度条
    private ProgressBar pb_Top;
    //加载错误提示
    private LinearLayout btn_refresh;

    private ScrollWebview mwebView;

    private AppBarLayout bar_layout;

    /**
     * Set true by the first onPageFinished and never reset in this class; once it is true,
     * setWebType no longer calls loadUrl, so returning to a tab keeps its loaded page.
     */
    private boolean isFinishLoad = false;

    //1: 加载出错，2: 停止加载并显示刷新按钮
    private Handler handlerWeb = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Code 1 is sent by onReceivedError. Both codes hide the web view and the loading
            // image and show the refresh button, and code 2 also stops the current load. Posting
            // through this Handler, created on the thread that builds the pager, runs these view
            // changes on that thread's looper.
            if (msg.what == 1) {
                btn_refresh.setVisibility(View.VISIBLE);
                mwebView.setVisibility(View.GONE);
                loading_img.setVisibility(View.GONE);
            } else if (msg.what == 2) {
                btn_refresh.setVisibility(View.VISIBLE);
                loading_img.setVisibility(View.GONE);
                mwebView.setVisibility(View.GONE);
                mwebView.stopLoading();
            }
        }
    };


    /**
     * mActivity must be assigned before initView, because initView inflates the layout and
     * configures the web view with it.
     */
    public BasePager(Activity activity, TextView tabTextView) {
        mActivity = activity;
        mRootView = initView();

    }

    /**
     * Changed only by setWebType. The three maps below are keyed by it, so bridge calls store
     * their data under whichever type was set last.
     */
    private enumWebType mWebType = enumWebType.WebCard;

    /**
     * fontColorMap holds the status bar font code that initWebStyle saw for each type, and
     * setWebType replays it. callFuncMap holds each type's right-region callFunc. reloadPageMap
     * holds the script instance name that initData calls willShow on.
     */
    private HashMap<enumWebType,String> fontColorMap = new HashMap<>();
    private HashMap<enumWebType,String> callFuncMap = new HashMap<>();
    private HashMap<enumWebType,String> reloadPageMap = new HashMap<>();

    public View initView() {
        View view = View.inflate(mActivity, R.layout.base_pager, null);
        pb_Top = view.findViewById(R.id.pb_Top);
        btn_refresh = view.findViewById(R.id.btn_refresh);
        mwebView = view.findViewById(R.id.wv_main);
        toolbar = view.findViewById(R.id.toolbar);
        // Left blank so that the title shown comes from text_bar, which initWebStyle fills, and
        // not from the action bar's default title.
        toolbar.setTitle("");
        ((MainActivity) mActivity).setSupportActionBar(toolbar);
        text_bar = view.findViewById(R.id.text_bar);
        func_bar = view.findViewById(R.id.func_bar);
        func_img = view.findViewById(R.id.func_img);
        loading_img = view.findViewById(R.id.loading_img);
        bar_layout = view.findViewById(R.id.bar_layout);
        // Reverses what the error handler hid: reloads the page and shows the web view again in
        // place of the refresh button.
        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mwebView.reload();
                btn_refresh.setVisibility(View.GONE);
                mwebView.setVisibility(View.VISIBLE);
            }
        });

        // Moves the app bar down by the status bar height. initWebStyle adds the same height to
        // the web view's top padding for pages that are not fullscreen.
        bar_layout.setPadding(0, Constants.STATUS_HEIGHT, 0, 0);
        setupWebView();
        return view;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        mwebView.getSettings().setDomStorageEnabled(true);//DOM Storage
        mwebView.getSettings().setDatabaseEnabled(true);
        mwebView.getSettings().setAppCacheEnabled(true);
        mwebView.getSettings().setJavaScriptEnabled(true);
        // Exposes JavaScriptObject to page scripts as AndroidInterface. It is registered before
        // any loadUrl, which only happens later in setWebType, so the bridge already exists when
        // the first page runs.
        mwebView.addJavascriptInterface(new JavaScriptObject(this.mActivity), "AndroidInterface");

        mwebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        //设置数据库缓存路径
        String dir = mActivity.getApplicationContext().getFilesDir().getAbsolutePath();
        mwebView.getSettings().setDatabasePath(dir);
        mwebView.getSettings().setAppCachePath(dir);

        // Mixed-content mode and third-party cookies are only set on API 21 and above; older
        // devices keep the web view defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//适配5.0android
            mwebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(mwebView, true);
        }

        setAgent();
        setWebClient();
    }

    private void setWebClient() {
        mwebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {

                // After every finished page, a pending link saved under push_url is opened once.
                // Routes containing /workbench, /user or /memberCard reopen MainActivity with
                // jumpUrl, and any other link opens NavActivity. The key is removed afterwards so
                // the next page finish does not open it again.
                super.onPageFinished(view, url);
                isFinishLoad = true;
                String pushUrl = PrefUtils.getString("push_url", "", mActivity);
                if (!TextUtils.isEmpty(pushUrl)) {
                    if (pushUrl.contains("/workbench") || pushUrl.contains("/user") || pushUrl.contains("/memberCard")) {
                        mActivity.startActivity(new Intent(mActivity, MainActivity.class).putExtra("jumpUrl", pushUrl));
                    } else {
                        mActivity.startActivity(new Intent(mActivity, NavActivity.class).putExtra("url", pushUrl));
                    }
                    PrefUtils.remove("push_url", mActivity);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                System.out.println("-- 过滤 url -- " + url);
                // Returning true means the URL was handled natively. overrideUrl is tried first,
                // and openOutside is only asked when overrideUrl declines. Any other URL goes to
                // the default loader.
                if (overrideUrl(url) || CommonUtils.openOutside(mActivity, url)) {
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view,
                                        int errorCode, String description, String failingUrl) {
                // The description and failing URL are not inspected; every reported error shows
                // the refresh state.
                handlerWeb.sendEmptyMessage(1);
                JNLog.println("加载失败...");
            }

        });
        mwebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the progress bar and the loading image are hidden. Any lower value shows
                // the bar and sets its progress.
                if (newProgress == 100) {
                    // 网页加载完成
                    pb_Top.setVisibility(View.GONE);
                    loading_img.setVisibility(View.GONE);
                } else {
                    // 加载中
                    pb_Top.setVisibility(View.VISIBLE);
                    pb_Top.setProgress(newProgress);
                }
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                ((MainActivity) mActivity).mUploadCallbackBelow = uploadMsg;
                takePhoto();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                ((MainActivity) mActivity).mUploadCallbackAboveL = filePathCallback;
                takePhoto();
                // Returning true tells the web view that the app now owns filePathCallback and
                // will answer it.
                return true;
            }
        });

    }


    private void takePhoto() {
        // Opens a system chooser for any openable image content instead of the camera. The result
        // returns to mActivity's onActivityResult with request code 1.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        mActivity.startActivityForResult(Intent.createChooser(intent, "Image Chooser"), 1);

    }

    /**
     * Checks the URL in this order. Any URL containing #/login opens LoginActivity in a fresh
     * task. A URL ending in #go_webapp or #go_webapp_nonav opens NavActivity with the full URL.
     * For example, "...#go_webapp_nonav" does not end with "#go_webapp", so it reaches the third
     * branch. Everything else returns false.
     */
    private boolean overrideUrl(String url) {
        Intent intent = new Intent();
        if (url.contains("#/login")) {
            // 拦截原生页面
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setClass(mActivity, LoginActivity.class);
            mActivity.startActivity(intent);
            return true;
        } else if (url.endsWith("#go_webapp")) {

            // 拦截原生页面
            intent.setClass(mActivity, NavActivity.class);
            intent.putExtra("url", url);
            mActivity.startActivity(intent);
            return true;
        } else if (url.endsWith("#go_webapp_nonav")) {

            // 拦截原生页面
            intent.setClass(mActivity, NavActivity.class);
            intent.putExtra("url", url);
            mActivity.startActivity(intent);
            return true;
        }
        return false;
    }

    private void setAgent() {
        String agent = mwebView.getSettings().getUserAgentString();
        // Appends " _jfAndroid_" plus Constants.versionName to the default agent, so the page can
        // tell it runs inside this app and which app version it has.
        mwebView.getSettings().setUserAgentString(agent + " _jfAndroid_" + Constants.versionName);
    }

    //通知当前页面即将显示
    public void initData() {
        // Runs "<instance>.willShow()" for the instance that openWebView registered for the
        // current type; for example, a registered instance card gives card.willShow(). If none is
        // registered, nothing is evaluated, and the null callback discards any result.
        if (!TextUtils.isEmpty(reloadPageMap.get(mWebType))) {
            mwebView.evaluateJavascript(reloadPageMap.get(mWebType)+".willShow()", null);
        }
    }

    protected void setWebType(enumWebType webType) {

        // The saved font code is looked up with the new webType before mWebType changes, so the
        // status bar gets that tab's own colors. The value "2" selects the true argument.
        String fontColor = fontColorMap.get(webType);
        if (!TextUtils.isEmpty(fontColor)) {
            StatusBarUtil.changeStatusBarTextColor(mActivity, fontColor.equals("2"));
        }
        ((MainActivity) mActivity).mwebView = mwebView;
        String url = null;
        // mWebType changes only in these three cases; each type maps to its own hash route on the
        // same host.
        switch (webType) {
            case WebCard:
                mWebType = webType;
                url = "https://card-uat.example/#/memberCard";
                break;
            case WebWorkbench:
                mWebType = webType;
                url = "https://card-uat.example/#/workbench";
                break;
            case WebMine:
                mWebType = webType;
                url = "https://card-uat.example/#/user";
                break;
            default:
                break;
        }

        // Only the first call loads a page. Later calls just restyle the status bar and retarget
        // MainActivity.
        if (!isFinishLoad) {
            mwebView.loadUrl(url);
        }
    }

    public enum enumWebType {
        WebCard,
        WebWorkbench,
        WebMine
    }

    private void initWebStyle(TransmitDto transmitDto) {
        // Called from the openWebView bridge method, so every view change is posted with
        // runOnUiThread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(transmitDto.getTitleBackground())) {
                    // Color.parseColor throws IllegalArgumentException for strings it cannot read,
                    // such as "#12". Catching it means a bad color skips only this setting.
                    try {
                        bar_layout.setBackgroundColor(Color.parseColor(transmitDto.getTitleBackground()));
                        toolbar.setBackgroundColor(Color.parseColor(transmitDto.getTitleBackground()));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }



                // For fullscreen "1", only gradual "1" shows the bar and adds a scroll listener
                // that receives the web view and the bar; otherwise the bar is left as it is.
                // Non-fullscreen pages get an opaque, visible bar and a web view padded by the
                // toolbar's minimum height plus the status bar height, so content starts below the
                // bar.
                if (!TextUtils.isEmpty(transmitDto.getFullscreen()) && transmitDto.getFullscreen().equals("1")) {
                    //1代表全屏页，0代表非全屏页
                    if (!TextUtils.isEmpty(transmitDto.getGradual()) && transmitDto.getGradual().equals("1")) {
                        //渐变全屏
                        bar_layout.setVisibility(View.VISIBLE);
                        mwebView.setOnScrollChangeListener(new WebviewScrollChangeListener(mActivity, mwebView, bar_layout));
                    }
                } else {
                    bar_layout.setVisibility(View.VISIBLE);
                    bar_layout.setAlpha(1);
                    mwebView.setPadding(0, toolbar.getMinimumHeight() + Constants.STATUS_HEIGHT, 0, 0);
                }

                if(!TextUtils.isEmpty(transmitDto.getStatusBarFontColor())){
                    // Stored per type so that setWebType can reapply it when switching tabs. "1"
                    // passes false to changeStatusBarTextColor, and any other non-empty value
                    // passes true.
                    fontColorMap.put(mWebType,transmitDto.getStatusBarFontColor());
                    if(transmitDto.getStatusBarFontColor().equals("1")){
                        StatusBarUtil.changeStatusBarTextColor(mActivity,false);
                    }else {
                        StatusBarUtil.changeStatusBarTextColor(mActivity,true);
                    }
                }

                // Only the workbench tab gets the message icon. Tapping it calls
                // workbench.callAppNoticeFun() in the page, and getNoticeNum later switches the
                // icon.
                if (mWebType.equals(enumWebType.WebWorkbench)) {
                    toolbar.setNavigationIcon(R.drawable.message);
                    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mwebView.evaluateJavascript("workbench.callAppNoticeFun()", null);
                        }
                    });
                }

                if (!TextUtils.isEmpty(transmitDto.getTitle())) {
                    text_bar.setText(transmitDto.getTitle());
                }
                if (!TextUtils.isEmpty(transmitDto.getTitleFontColor())) {
                    try {
                        text_bar.setTextColor(Color.parseColor(transmitDto.getTitleFontColor()));
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }

                // Saves the page's reported version and sets is_clear_cookie only when a different
                // version was saved before. For example, stored "a" with new "b" sets the flag,
                // while an empty stored value just saves the new one.
                String jfVersion = transmitDto.getJfVersion();
                if (!TextUtils.isEmpty(jfVersion)) {
                    String oldJfVersion = PrefUtils.getString("js_version_name", "", mActivity);
                    PrefUtils.putString("js_version_name", jfVersion, mActivity);
                    if (!TextUtils.isEmpty(oldJfVersion) && !jfVersion.equals(oldJfVersion)) {
                        PrefUtils.putBoolean("is_clear_cookie", true, mActivity);
                    }
                }

                // Only the first right-region entry is used. Its icon is loaded into func_img, and
                // its callFunc is saved under the current type. The click reads callFuncMap when
                // it fires, using the mWebType of that moment, and passes it to MainActivity as
                // showMethod together with the entry's URL.
                if (transmitDto.getRightRegion() != null && transmitDto.getRightRegion().size() > 0) {
                    final RegionDetail regionDetail = transmitDto.getRightRegion().get(0);
                    Glide.with(mActivity).load(regionDetail.getIcon()).into(func_img);
                    callFuncMap.put(mWebType,regionDetail.getCallFunc());
                    func_bar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((MainActivity) mActivity).showMethod = callFuncMap.get(mWebType);
                            ((MainActivity) mActivity).regionMethod(mActivity, regionDetail.getUrl(), null);
                        }
                    });
                }
            }
        });

    }

    private class JavaScriptObject {
        /**
         * Holds the same activity as mActivity; some methods cast mContext and others use the
         * outer mActivity.
         */
        private Context mContext;

        private JavaScriptObject(Context context) {
            this.mContext = context;
        }

        @JavascriptInterface
        public void getLocation(String data) {
            JNLog.println("** getLocation  from basePager**");

            JNLog.println("** 用户数据 **" + data);
            try {
                // The data must be JSON with a parm1 field. Invalid JSON or a missing parm1 throws
                // JSONException, which is logged, and then neither the user id is stored nor
                // location started.
                JSONObject jsonobj = new JSONObject(data);
                Constants.strUserId = jsonobj.getString("parm1");
                ((MainActivity) mContext).funStartLocation();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void androidScan() {
            JNLog.println("-- 扫一扫 --");
            int hasPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA);
            // Without camera permission, it only requests it with code 2. With permission, it
            // starts CaptureActivity for a result with request code 0.
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA}, 2);
            } else {
                mActivity.startActivityForResult(new Intent(mContext, CaptureActivity.class), 0);
            }
        }

        @JavascriptInterface
        public void openScan(String data) {
            JNLog.println("-- 扫一扫 --" + data);
            try {
                com.alibaba.fastjson.JSONObject jsonobj = JSON.parseObject(data);
                ((MainActivity) mActivity).showMethod = jsonobj.getString("funcName");
                String scanTip = jsonobj.getString("scanTip");
                int hasPermission = ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA);
                if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.CAMERA}, 2);
                } else {
                    mActivity.startActivityForResult(new Intent(mContext, CaptureActivity.class).putExtra("scanTip", scanTip), 0);
                }
            } catch (com.alibaba.fastjson.JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * 如果需要在web上更改状态栏样式 调用这个传过去的是json数据
         * @param data
         */
        @JavascriptInterface
        public void openWebView(String data) {
            try {
                JNLog.println("** openWebView **" + data);

                TransmitDto transmitDto = JSON.parseObject(data, new TypeReference<TransmitDto>() {
                });
                // Without jumpUrl, the current page is styled and its instance name registered.
                // With jumpUrl, the whole parsed object goes to regionMethod instead. Any
                // exception, including one from null or invalid data, is caught and only printed.
                if (TextUtils.isEmpty(transmitDto.getJumpUrl())) {
                    if(!TextUtils.isEmpty(transmitDto.getInstance())){
                        // Registered under the current type so that initData can call this
                        // instance's willShow when the tab is shown again.
                        reloadPageMap.put(mWebType,transmitDto.getInstance());
                    }
                    initWebStyle(transmitDto);
                } else {
                    //如果是跳转
                    ((MainActivity) mActivity).regionMethod(mActivity, transmitDto.getJumpUrl(), transmitDto);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void login(String data) {
            try {
                JNLog.println("** login **" + data);
                String status = JSON.parseObject(data).getString("loginStatus");
                // Only loginStatus "0" opens LoginActivity, without the task-clearing flags that
                // overrideUrl uses. If loginStatus is missing, status is null and the resulting
                // exception is swallowed by the catch.
                if (status.equals("0")) {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    mActivity.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void getVersionNo(String data) {
            try {
                JNLog.println("** data **" + data);
                com.alibaba.fastjson.JSONObject jsObject = JSON.parseObject(data);

                final String callBackMethod = jsObject.getString("callback");
                // The reply is posted to the web view's thread before evaluateJavascript runs. For
                // example, callback "onVer" runs onVer("…") with Constants.versionName inside the
                // quotes.
                mwebView.post(new Runnable() {
                    @Override
                    public void run() {
                        String js = callBackMethod + "(\"" + Constants.versionName + "\")";
                        mwebView.evaluateJavascript(js, null);
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void getNoticeNum(String data) {
            //isEmpty 1 0
            try {
                JNLog.println("** data **" + data);
                com.alibaba.fastjson.JSONObject jsObject = JSON.parseObject(data);
                String isEmpty = jsObject.getString("isEmpty");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Comparing with "1".equals handles a missing field: null, like any value
                        // other than "1", selects the message_have icon.
                        if ("1".equals(isEmpty)) {
                            toolbar.setNavigationIcon(R.drawable.message);
                        } else {
                            toolbar.setNavigationIcon(R.drawable.message_have);
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
