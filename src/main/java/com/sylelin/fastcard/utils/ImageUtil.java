/*
 * Turns Base64 image text into a Bitmap and saves a Bitmap into the system media store.
 */
package com.sylelin.fastcard.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.util.Base64;

/**
 * 图片工具
 */
public class ImageUtil {

    /**
     * Base64 字符串转图片，可带 data:image/...;base64, 头
     */
    public static Bitmap stringToBitmap(String string) {
        // Everything after the first comma is decoded, so a data-URI header is dropped. Text with
        // no comma gives indexOf -1, so substring(0) keeps it whole.
        String data = string.substring(string.indexOf(",") + 1);
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 保存图片到系统相册，返回图片地址
     */
    public static String saveImageToGallery(Context context, Bitmap bitmap) {
        String name = "img_" + System.currentTimeMillis();
        return MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, name, name);
    }
}
