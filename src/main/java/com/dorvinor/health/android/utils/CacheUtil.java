/*
 * Supplies one shared Volley ImageLoader whose cache checks an in-memory LRU first, then PNG files
 * in a folder on external storage, and stores every fetched bitmap in both. All state is static
 * and created lazily by getImageLoader, so the cache class relies on that call having run first to
 * set memory and cacheFile.
 */
package com.dorvinor.health.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v4.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageCache;
import com.android.volley.toolbox.Volley;
import com.dorvinor.health.android.HApplication;

import java.io.File;
import java.io.FileOutputStream;

public class CacheUtil {

    private static File cacheFile;
    private static ImageLoader imageLoader;
    private static LruCache<String, Bitmap> memory;
    private static RequestQueue mQueue;
    private static BitmapLruCache mImageCache;

    public static ImageLoader getImageLoader() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (cacheFile == null) {
                // cacheFile is set only when storage is mounted during this call; the cache
                // methods check the mount state again before touching it.
                cacheFile = new File(Environment.getExternalStorageDirectory().getPath() + "/shch/cache/.pic");
            }
            if (!cacheFile.exists()) {
                cacheFile.mkdirs();
            }
        }
        if (mQueue == null) {
            mQueue = Volley.newRequestQueue(HApplication.getInstance());
        }
        if (memory == null) {
            int maxMemory = (int) Runtime.getRuntime().maxMemory();
            // The LRU limit is one eighth of the maximum heap in bytes, which matches sizeOf
            // counting each bitmap's bytes.
            int mCacheSize = maxMemory / 8;
            memory = new LruCache<String, Bitmap>(mCacheSize) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getRowBytes() * value.getHeight();
                }
            };
        }
        if (mImageCache == null) {
            mImageCache = new BitmapLruCache();
        }
        if (imageLoader == null) {
            imageLoader = new ImageLoader(mQueue, mImageCache);
        }
        return imageLoader;
    }

    private static class BitmapLruCache implements ImageCache {
        @Override
        public Bitmap getBitmap(String url) {
            String key;
            // The key is the text after the first "filename=" up to any next one, or else the MD5
            // of the whole URL; for example, "...?filename=abc" gives key "abc" and file abc.png.
            if (url.split("filename=").length > 1) {
                key = url.split("filename=")[1];
            } else {
                key = MD5Util.GetMD5Code(url);
            }
            Bitmap bitmap = memory.get(key);
            if (bitmap == null) {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    bitmap = BitmapFactory.decodeFile(cacheFile.getPath() + "/" + key + ".png");
                    if (bitmap != null) {
                        // A disk hit is copied into memory so the next lookup skips the file read.
                        memory.put(key, bitmap);
                    }
                } else {
                    MsgUtil.LogTag("找不到SD卡");
                }
            }
            return bitmap;
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            String key;
            if (url.split("filename=").length > 1) {
                key = url.split("filename=")[1];
            } else {
                key = MD5Util.GetMD5Code(url);
            }
            memory.put(key, bitmap);
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                try {
                    File picFile = new File(cacheFile.getPath(), key + ".png");
                    FileOutputStream out = new FileOutputStream(picFile);
                    try {
                        // The stream is closed in finally even if compress throws; any failure is
                        // only logged, and the memory copy is kept.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        out.flush();
                    } finally {
                        out.close();
                    }
                    MsgUtil.LogTag("图片已经保存");
                } catch (Exception e) {
                    MsgUtil.LogException(e);
                }
            } else {
                MsgUtil.LogTag("找不到SD卡");
            }
        }
    }
}
