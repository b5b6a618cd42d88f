package com.xys.libzxing.zxing.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for libzxing's camera scan screen, which no registry here serves. A camera is a device
 * and is not rebuilt: this screen only shows the scan tip it is given.
 */
public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tip = new TextView(this);
        tip.setText(getIntent().getStringExtra("scanTip"));
        setContentView(tip);
    }
}
