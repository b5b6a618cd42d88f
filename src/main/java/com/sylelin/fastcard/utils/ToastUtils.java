/*
 * Shows a short Toast using the context of the given view.
 */
package com.sylelin.fastcard.utils;

import android.view.View;
import android.widget.Toast;

/**
 * Toast 提示
 */
public class ToastUtils {

    public static void showToasShort(View view, String msg) {
        Toast.makeText(view.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
