package com.dorvinor.health.android.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Shrinks photos before they are shown or uploaded.
 */
public class CompressUtil {

    private static final int MAX_WIDTH = 480;
    private static final int MAX_HEIGHT = 800;
    /**
     * Uploads are re-encoded with lower JPEG quality until they fit in this many bytes.
     */
    private static final int MAX_UPLOAD_BYTES = 200 * 1024;

    /**
     * The photo at path decoded at about 480x800, or null when it cannot be read.
     */
    public static Bitmap getSmallBitmap(String path) {
        return BitmapUtil.readBitMap(path, MAX_WIDTH, MAX_HEIGHT);
    }

    /**
     * The photo at path as JPEG bytes of at most about 200 KB, or null when it cannot be read.
     */
    public static ByteArrayOutputStream getSmallStream(String path) {
        Bitmap bitmap = getSmallBitmap(path);
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 90;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > MAX_UPLOAD_BYTES && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out;
    }
}
