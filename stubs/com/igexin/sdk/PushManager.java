package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Getui push, which no registry here serves. A push server is not rebuilt: there is
 * none to unbind from, so unBindAlias only notes the call and reports that nothing was sent.
 */
public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public boolean unBindAlias(Context context, String alias, boolean isSelf, String sn) {
        Log.i("PushManager", "push stand-in: alias " + alias + " not unbound, no push server");
        return false;
    }
}
