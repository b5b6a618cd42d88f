package com.umeng.socialize.media;

import android.content.Context;

/** Stand-in for Umeng share's image, which no registry here serves: an app resource. */
public class UMImage {
    public final int resourceId;

    public UMImage(Context context, int resourceId) {
        this.resourceId = resourceId;
    }
}
