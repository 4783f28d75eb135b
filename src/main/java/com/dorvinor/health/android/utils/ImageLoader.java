/*
 * Shows remote images in ImageView widgets through three cache levels: the in-memory bitmap cache
 * from MemoryUtil, a file on disk from BitmapUtil, and last a Volley request on the application's
 * shared queue. All levels use the key from getKey. The view's tag holds the path it currently
 * wants, and the asynchronous steps compare against it before touching the view, so a reused view
 * is not filled with an older image. Disk reads and writes run on a fixed thread pool, and results
 * are posted back through a Handler. saveImg walks the same levels to copy an image to external
 * storage.
 */
package com.dorvinor.health.android.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.dorvinor.health.android.HApplication;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

    /**
     * One worker per available processor runs disk decoding and file writes away from the caller's
     * thread.
     */
    private static final ExecutorService executorService = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
    /**
     * Created when the class is first loaded, so it posts to the looper of that thread; display
     * uses it to set bitmaps decoded on the pool.
     */
    private static Handler handler = new Handler();


    // 通过网络获取的Bitmap缓存起来,URL的有误后半部分作为key
    public static String getKey(String url) {
        String filename;
        // If the URL contains filename= and the text between the first marker and the next one (or
        // the end) is a plain name, that text is the key; otherwise it is the MD5 of the whole
        // URL. So ?filename=a.jpg gives a.jpg, ?filename=a.jpg&w=1 gives a.jpg&w=1, and
        // ?filename=x/y.jpg falls back to the hash.
        if (url.split("filename=").length > 1 && isPlainFileName(url.split("filename=")[1])) {
            String[] temp = url.split("filename=");
            filename = temp[1];
        } else {
            filename = MD5Util.GetMD5Code(url);
        }
        return filename;
    }

    /**
     * Rejects names that could escape the cache directory or break a path: empty, . and .., and
     * any name containing a slash, backslash or NUL.
     */
    private static boolean isPlainFileName(String name) {
        return !name.isEmpty() && !name.equals(".") && !name.equals("..")
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf('\0') < 0;
    }

    /**
     * Sets the view directly, so it is meant for the UI thread; maxWidth and maxHeight bound both
     * the disk decode and the download.
     */
    public static void display(final String imagePath, final ImageView mImageView,
                               final int defaultResource, final int errorResource,
                               final int maxWidth, final int maxHeight) {
        // Cancels the view's still-pending download, which downloadBitMap tagged with the same
        // path that became this view's tag.
        if (mImageView.getTag() != null) {
            HApplication.mQueue.cancelAll(mImageView.getTag());
        }
        if (MemoryUtil.getMemory().get(getKey(imagePath)) != null) {
            mImageView.setTag(imagePath);
            mImageView.setImageBitmap(MemoryUtil.getMemory().get(getKey(imagePath)));
        } else {
            // The tag is set before any background work, so later checks can tell whether the view
            // has since been rebound to another path.
            mImageView.setTag(imagePath);
            mImageView.setImageResource(defaultResource);
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    // Runs on a pool thread; a null result means there is no usable file on disk,
                    // which leads to a network fetch.
                    final Bitmap bitmap = BitmapUtil.readBitMap(
                            BitmapUtil.getSaveBitmapPath(getKey(imagePath)),
                            maxWidth, maxHeight);
                    if (bitmap != null) {
                        if (imagePath.equals(mImageView.getTag())) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mImageView.setImageBitmap(bitmap);
                                }
                            });
                        }
                        // Fills the memory cache even if the view has moved on, so the next
                        // display of this path skips the disk.
                        MemoryUtil.getMemory().put(getKey(imagePath), bitmap);
                    } else {
                        if (imagePath.equals(mImageView.getTag())) {
                            // Downloads only while the view still wants this path; the request is
                            // queued from the pool thread.
                            downloadBitMap(imagePath, mImageView, errorResource, maxWidth, maxHeight);
                        }
                    }
                }
            });
        }
    }

    private static void downloadBitMap(final String imagePath, final ImageView mImageView, final int errorResource,
                                       final int maxWidth, final int maxHeight) {
        ImageRequest imageRequest = new ImageRequest(imagePath,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(final Bitmap bitmap) {
                        // On success the bitmap goes into memory and is then written to disk on
                        // the pool, so the disk level still serves it once the memory cache drops
                        // it.
                        if (imagePath.equals(mImageView.getTag())) {
                            mImageView.setImageBitmap(bitmap);
                        }
                        MemoryUtil.getMemory().put(getKey(imagePath), bitmap);
                        executorService.execute(new Runnable() {
                            @Override
                            public void run() {
                                BitmapUtil.saveBitmapToFile(bitmap,
                                        BitmapUtil.getSaveBitmapPath(getKey(imagePath)));
                            }
                        });
                    }
                }, maxWidth, maxHeight, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mImageView.setImageResource(errorResource);
            }
        });
        // Tagging with the path lets display cancel this request by the view's old tag.
        imageRequest.setTag(imagePath);
        HApplication.mQueue.add(imageRequest);
    }

    /**
     * Tries memory first, then the disk file decoded with 0, 0 (no size limit), then a download
     * with no size limit; each level is used only when the one before has nothing.
     */
    public static void saveImg(final String imagePath) {
        Bitmap bitmap = MemoryUtil.getMemory().get(getKey(imagePath));
        if (bitmap != null) {
            saveImgSD(getKey(imagePath), bitmap);
        } else {
            bitmap = BitmapUtil.readBitMap(BitmapUtil.getSaveBitmapPath(getKey(imagePath)), 0, 0);
            if (bitmap != null) {
                saveImgSD(getKey(imagePath), bitmap);
            } else {
                ImageRequest imageRequest = new ImageRequest(imagePath,
                        new Response.Listener<Bitmap>() {
                            @Override
                            public void onResponse(final Bitmap bitmap) {
                                // Both a null bitmap and a request error end in a failure toast; a
                                // successful download is also kept in the memory cache.
                                if (bitmap == null) {
                                    MsgUtil.ToastShort("下载失败!");
                                } else {
                                    MemoryUtil.getMemory().put(getKey(imagePath), bitmap);
                                    saveImgSD(getKey(imagePath), bitmap);
                                }
                            }
                        }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        MsgUtil.ToastShort("下载失败!");
                    }
                });
                HApplication.mQueue.add(imageRequest);
            }
        }
    }

    /**
     * Writes to <external storage>/shch/picture/<key>.png, encoded as JPEG at quality 50. The
     * result is shown in a toast and errors are logged; the caller is not told.
     */
    private static void saveImgSD(String filename, Bitmap bitmap) {
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            MsgUtil.ToastShort("没有检测到SD卡，保存失败!");
            return;
        }
        // The key is used as the file name with .png appended, e.g. key a.jpg is written as
        // shch/picture/a.jpg.png under the external storage root.
        String mPath = Environment.getExternalStorageDirectory().getAbsolutePath() +
                "/shch/picture/" + filename + ".png";
        BufferedOutputStream os = null;
        try {
            File file = new File(mPath);
            MsgUtil.LogTag("path = "+mPath);
            // The parent directory is cut from the path itself and created together with any
            // missing ancestors before the file is created.
            int end = mPath.lastIndexOf(File.separator);
            String _filePath = mPath.substring(0, end);
            File filePath = new File(_filePath);
            if (!filePath.exists()) {
                filePath.mkdirs();
            }
            file.createNewFile();
            os = new BufferedOutputStream(new FileOutputStream(file));
            // compress reports whether encoding succeeded, and that result alone picks the toast
            // text.
            boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 50, os);
            os.flush();
            MsgUtil.ToastShort(saved ? "已保存到SD卡根目录/shch/picture文件夹下" : "保存失败!");
        } catch (Exception e) {
            MsgUtil.LogException(e);
            MsgUtil.ToastShort("保存失败!");
        } finally {
            if (null != os) {
                try {
                    os.close();
                } catch (IOException e) {
                    MsgUtil.LogException(e);
                }
            }
            System.gc();
        }
    }
}
