package com.dorvinor.health.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorvinor.health.android.HApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reads and writes the pictures kept on disk: the downloaded image cache and the photos picked
 * from the gallery or camera.
 */
public class BitmapUtil {

    /**
     * Longest side, in pixels, of the photos shown while writing a post.
     */
    private static final int DISK_BITMAP_SIZE = 800;

    /**
     * The cache file for a picture key, in the app's cache folder.
     */
    public static String getSaveBitmapPath(String key) {
        File dir = new File(HApplication.getInstance().getCacheDir(), "pic");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, key).getAbsolutePath();
    }

    /**
     * Decodes a file, shrunk by a power of two while it is larger than maxWidth x maxHeight; 0
     * leaves a side unbounded. Returns null when the file is missing or unreadable.
     */
    public static Bitmap readBitMap(String path, int maxWidth, int maxHeight) {
        if (!new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        while ((maxWidth > 0 && options.outWidth / (sampleSize * 2) >= maxWidth)
                || (maxHeight > 0 && options.outHeight / (sampleSize * 2) >= maxHeight)) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    public static void saveBitmapToFile(Bitmap bitmap, String path) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            MsgUtil.LogException(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    MsgUtil.LogException(e);
                }
            }
        }
    }

    /**
     * A photo from disk, at most 800 pixels on its longer side.
     */
    public static Bitmap getDiskBitmap(String path) {
        return readBitMap(path, DISK_BITMAP_SIZE, DISK_BITMAP_SIZE);
    }

    /**
     * Shows a square thumbnail of a local photo in imageView, loaded off the main thread.
     */
    public static void getBitmap(String path, ImageView imageView, int width, Context context) {
        Glide.with(context).load(new File(path)).override(width, width).centerCrop().into(imageView);
    }
}
