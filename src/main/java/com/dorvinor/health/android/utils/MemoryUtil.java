/*
 * Keeps decoded bitmaps in a process-wide LRU cache measured in kilobytes, and locates the app's
 * folders on external storage. Callers add and remove bitmaps through the synchronized helpers.
 * Removal recycles the bitmap, so a caller must not draw a bitmap after removing its key. The
 * directory getters build their File once, keep it in a static field, create the folder on demand
 * and return null while external storage is not mounted.
 */
package com.dorvinor.health.android.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.util.LruCache;

import java.io.File;

public class MemoryUtil {

	/** 应用硬缓存的最大值 */
	private final static LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) { return value.getRowBytes() * value.getHeight() / 1024; }

		@Override
		protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
			super.entryRemoved(evicted, key, oldValue, newValue);
			MsgUtil.LogTag("hard cache is full , push to soft cache");
		}
	};

	public static  LruCache<String, Bitmap> getMemory(){
		return memory;
	}

	/**
	 * 清除缓存
	 */
	public static void clearCache() {
		if (memory.size() > 0) {
			MsgUtil.LogTag("清除前 ：memory.size() " + memory.size());
			memory.evictAll();
			MsgUtil.LogTag("清除后 ：memory.size() " + memory.size());
		}
		System.gc();
	}

	/**
	 * 添加Bitmap到内存缓存
	 * @param key
	 * @param bitmap
	 */
	public synchronized static void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// A key that is already present keeps its first bitmap, and the new one is not stored.
		if (memory.get(key) == null) {
			if (key != null && bitmap != null) memory.put(key, bitmap);
		} else {
			MsgUtil.LogTag("the bitmap is aready exits");
		}
	}

	/**
	 * 从缓存中移除
	 * @param key
	 */
	public synchronized static void removeImageCache(String key) {
		if (key != null) {
			Bitmap bm = memory.remove(key);
			if (bm != null) bm.recycle();
		}
	}


	private static File rootDir;
	private static File picCacheFile;
	private static File pthFile;

	public static File getRootDir() {
		// Set only on the first call made while storage is mounted; until then this returns null.
		if (rootDir == null && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			rootDir = new File(Environment.getExternalStorageDirectory().getPath() + "/shch");
		}
		return rootDir;
	}

	// 图片在SD卡的缓存
	public static String getPicCacheDir() {
		String sdPicCacheDir = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			if (picCacheFile == null) {
				picCacheFile = new File(Environment.getExternalStorageDirectory().getPath() + "/shch/cache/.pic");
			}
			if (!picCacheFile.exists()) {
				picCacheFile.mkdirs();
			}
			sdPicCacheDir = picCacheFile.getPath();
		}
		return sdPicCacheDir;
	}

	public static void cleanExternalStorageDirectoryCache(File externalStorageDir) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			if (externalStorageDir != null && externalStorageDir.exists()) {
				if (externalStorageDir.isFile()) {
					externalStorageDir.delete();
				} else if (externalStorageDir.isDirectory()) {
					File[] files = externalStorageDir.listFiles();
					// Children are deleted first because File.delete does not remove a non-empty
					// directory.
					for (int i = 0; i < files.length; i++) {
						cleanExternalStorageDirectoryCache(files[i]);
					}
				}
				externalStorageDir.delete();
				// The completion toast appears only once the root folder itself is gone, or when
				// the target was already absent.
				if (!getRootDir().exists()) MsgUtil.ToastShort("清除完毕");
			} else {
				MsgUtil.ToastShort("清除完毕");
			}
		}
	}

	public static String getPathCacheDir() {
		String sdPicCacheDir = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			if (pthFile == null) {
				pthFile = new File(Environment.getExternalStorageDirectory().getPath() + "/shch/Record");
			}
			if (!pthFile.exists()) {
				pthFile.mkdirs();
			}
			sdPicCacheDir = pthFile.getPath();
		}
		return sdPicCacheDir;
	}
}
