/*
 * Chained setters fill the fields, then send builds one ACTION_SEND text joining description (or
 * text) and URL by newlines.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * Stand-in for Umeng share's share action, which no registry here serves. It hands the link, its
 * title and description to Android's own share sheet (ACTION_SEND text through a chooser), and
 * tells the listener: onStart, then onResult once the sheet is up, or onError when no app can
 * take the text.
 */
public class ShareAction {
    private final Activity activity;
    private UMWeb web;
    private String text;
    private UMShareListener listener;
    private SHARE_MEDIA platform;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... displayList) {
        this.displayList = displayList;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public void share() {
        send(platform);
    }

    public void open() {
        // Unlike Umeng's share board, open uses only the first listed platform, and the chooser
        // ignores it.
        send(displayList.length > 0 ? displayList[0] : platform);
    }

    private void send(SHARE_MEDIA media) {
        if (listener != null) {
            listener.onStart(media);
        }
        StringBuilder body = new StringBuilder();
        String subject = null;
        if (web != null) {
            subject = web.title;
            append(body, web.description != null ? web.description : text);
            append(body, web.url);
        } else {
            append(body, text);
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, body.toString());
        if (subject != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, subject);
        }
        try {
            if (activity.getPackageManager().queryIntentActivities(send, 0).isEmpty()) {
                throw new ActivityNotFoundException("no app takes " + send);
            }
            activity.startActivity(Intent.createChooser(send, subject));
            if (listener != null) {
                // Success is reported once the chooser starts, not after the share finishes as in
                // Umeng.
                listener.onResult(media);
            }
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onError(media, e);
            }
        }
    }

    private static void append(StringBuilder body, String part) {
        if (!TextUtils.isEmpty(part)) {
            body.append(body.length() > 0 ? "\n" : "").append(part);
        }
    }
}
