/*
 * A Dialog subclass that only adds a constructor passing the context to Dialog.
 */
package com.sylelin.fastcard.custom_view;

import android.app.Dialog;
import android.content.Context;

/**
 * 自定义提示框
 */
public class CustomerAlertDialog extends Dialog {

    public CustomerAlertDialog(Context context) {
        super(context);
    }
}
