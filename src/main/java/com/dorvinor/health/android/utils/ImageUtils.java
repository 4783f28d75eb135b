/*
 * Sets an ImageView from the shared memory cache, using ImageLoader's keys. Otherwise it downloads
 * the image at the given size through the application's Volley queue, caches the result in memory,
 * and shows a fixed failure image on error. Unlike ImageLoader, it neither checks view tags nor
 * reads or writes the disk cache.
 */
package com.dorvinor.health.android.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;

public class ImageUtils {
	public static void display(final ImageView imageView, final String imagePath, int width, int height) {
		if(MemoryUtil.getMemory().get(ImageLoader.getKey(imagePath)) != null) {
			imageView.setImageBitmap(MemoryUtil.getMemory().get(ImageLoader.getKey(imagePath)));
		} else {
			//重新下载
			ImageRequest imageRequest = new ImageRequest(imagePath,
					new Response.Listener<Bitmap>() {
						@Override
						public void onResponse(final Bitmap bitmap) {
							imageView.setImageBitmap(bitmap);
							MemoryUtil.getMemory().put(ImageLoader.getKey(imagePath), bitmap);
						}
					}, width, height,
					Bitmap.Config.RGB_565, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					imageView.setImageResource(R.mipmap.failed_image2);
				}
			});
			HApplication.mQueue.add(imageRequest);
		}
	}
}
