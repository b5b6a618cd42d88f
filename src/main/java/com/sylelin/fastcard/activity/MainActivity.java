/*
 * Hosts the main screen as a single ContentFragment in the fl_main container, whose tabs are
 * chosen from path hints in the jumpUrl intent extra. On first creation, a jumpUrl replaces the
 * shared first-page URL; on later intents, it selects a tab instead. It also records the
 * auto-login state and applies a saved language. Photo-picker results go to the inherited upload
 * callbacks. The fragment is refreshed on return from a pause, and the app exits on a second back
 * press within two seconds. onStart sets the shared online flag to true.
 */
package com.sylelin.fastcard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.sylelin.fastcard.R;
import com.sylelin.fastcard.base.BaseActivity;
import com.sylelin.fastcard.fragment.ContentFragment;
import com.sylelin.fastcard.globle.CustomApplication;
import com.sylelin.fastcard.utils.Constants;
import com.sylelin.fastcard.utils.PrefUtils;
import com.sylelin.fastcard.utils.ToastUtils;

public class MainActivity extends BaseActivity {
    /**
     * Time of the last back press that showed the exit toast; it starts at 0, so the first press
     * always shows the toast.
     */
    private long exitTime;
    /**
     * Set in onPause so that onResume refreshes the fragment only after a real pause, not on the
     * first resume after onCreate.
     */
    private boolean onPause;
    private ContentFragment fragment;

    private static final String TAG_CONTENT_MENU = "TAG_CONTENT_MENU";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stores the auto-login state as the string "1" every time this screen is created.
        PrefUtils.putString("autoLoginState","1", MainActivity.this);
        setContentView(R.layout.activity_main);
        init();
        initFragment();
    }

    private void init() {
        String jumpUrl = this.getIntent().getStringExtra("jumpUrl");
        if (!TextUtils.isEmpty(jumpUrl)) {
            // Overrides the shared first-page URL for this launch only when the starting intent
            // carries a jumpUrl.
            Constants.FIRST_PAGE_URL=jumpUrl;
        }
        String language = PrefUtils.getString("language","",this );
        // With no saved language, zh-Hans is saved as the default without calling switchLang; a
        // saved value is applied through switchLang.
        if(TextUtils.isEmpty(language)){
            PrefUtils.putString("language","zh-Hans",this );
        }else{
            switchLang(language);
        }
        this.setTransparent(true);
    }


    private void initFragment() {
        this.fragment = new ContentFragment();
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Replacing by tag keeps exactly one content fragment in fl_main.
        transaction.replace(R.id.fl_main, this.fragment, TAG_CONTENT_MENU);
        transaction.commit();
    }

    /**
     * Delegates to the fragment, so it must not be called before initFragment has created it.
     */
    public void changeTab(int position) {
        this.fragment.chooseTab(position);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String jumpUrl = intent.getStringExtra("jumpUrl");
        // Unlike init, a new intent switches tabs rather than changing the first-page URL.
        this.redirect(jumpUrl);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            // Request code 1 is the album picker; mUploadCallbackBelow is checked before
            // mUploadCallbackAboveL, and if neither is set a failure toast is shown.
            case 1:
                if (this.mUploadCallbackBelow != null) {
                    this.chooseBelow(resultCode, intent);
                } else if (this.mUploadCallbackAboveL != null) {
                    this.chooseAbove(resultCode, intent);
                } else {
                    ToastUtils.showToasShort(this.mwebView, "相册打开失败");
                }
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: presses at 0 ms and 1500 ms exit the app; presses at 0 ms and 2500 ms each
            // show the toast, and the second resets exitTime.
            if (System.currentTimeMillis() - this.exitTime > 2000L) {
                ToastUtils.showToasShort(this.mwebView, this.getResources().getString(R.string.exit));
                this.exitTime = System.currentTimeMillis();
            } else {
                CustomApplication.appExit();
                System.exit(0);
            }

            // The back press is consumed in both branches, so the activity is never finished by
            // the default handler.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void redirect(String urlMsg) {
        if (TextUtils.isEmpty(urlMsg)) {
            return;
        }
        // Checks run in order, so a URL containing both /memberCard and /user picks tab 0; a URL
        // with none of these paths leaves the tab unchanged.
        if (urlMsg.contains("/memberCard")) {
            this.changeTab(0);
        } else if (urlMsg.contains("/workbench")) {
            this.changeTab(1);
        } else if (urlMsg.contains("/user")) {
            this.changeTab(2);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Constants.isOnline = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the flag first, so willShow runs once per pause-resume cycle.
        if (this.onPause) {
            this.onPause = false;
            this.fragment.willShow();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.onPause = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // locationClient may never have been created, so it is released only when present.
        if (this.locationClient != null) {
            this.locationClient.onDestroy();
        }

    }
}
