/*
 * Forwards the current network state from NetUtil to the listener held in BaseActivity's static
 * event field on every broadcast, and does nothing while that field is null.
 */
package com.sylelin.fastcard.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sylelin.fastcard.base.BaseActivity;
import com.sylelin.fastcard.utils.NetUtil;

/**
 * 网络变化广播，把网络状态交给 BaseActivity.event
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (BaseActivity.event != null) {
            BaseActivity.event.onNetChange(NetUtil.getNetWorkState(context));
        }
    }

    public interface NetEvent {
        void onNetChange(int netMobile);
    }
}
