/*
 * Decodes an image file on a worker thread, scaled down to roughly a target width. It shows the
 * image in the ImageView only if the view's tag still equals the path. getBitmap reads just the
 * bounds first, derives a sample size and then decodes, and run posts the result to the UI thread
 * through the Activity.
 */
package com.dorvinor.health.android.task;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.dorvinor.health.android.utils.MsgUtil;

import java.io.File;

/**
 * 异步加载图片
 */
public class LoadLocalBitmapTask extends Thread
{

	private String path;
	private ImageView imageview;
	private Bitmap bitmap;// 记录位图数据
	/**
	 * 屏幕宽度
	 */
	private int width;

	/**
	 * 上下文
	 */
	private Activity activity;

	/**
	 * 构造器
	 * 
	 * @param path
	 *            路径
	 * @param imageview
	 *            图片
	 * @param width
	 *            屏幕宽度
	 * @param activity
	 */
	public LoadLocalBitmapTask(String path, ImageView imageview, int width, Activity activity)
	{

		this.path = path;
		this.imageview = imageview;
		this.width = width;
		this.activity = activity;

	}

	@Override
	public void run()
	{
		super.run();
		getBitmap();
		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				if (bitmap != null)
				{
					if (path.equals(imageview.getTag()))
					{
						imageview.setImageBitmap(bitmap);
					}
				}
			}
		});
	}

	/**
	 * 获取图片
	 */
	private void getBitmap()
	{
		try
		{
			File file = new File(path);
			if (file.exists())
			{
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				// Tag checks skip the decode when the view has been rebound to another path in the
				// meantime.
				if (!path.equals(imageview.getTag()))
				{
					return;
				}
				BitmapFactory.decodeFile(path, options);
				// 计算缩放比例
				int scale = 1;
				int widthW = options.outWidth;
				int heightH = options.outHeight;

				// Sample size is the longer side divided by width in integer math. A 3000x2000
				// image at width 720 gives 4, decoding about 750x500. Images smaller than width
				// give 0, which BitmapFactory treats as 1.
				if (widthW > heightH)
				{
					scale *= widthW / width;
				}
				else
				{
					scale *= heightH / width;
				}
				options.inJustDecodeBounds = false;
				options.inSampleSize = scale;
				if (!path.equals(imageview.getTag()))
				{
					return;
				}
				bitmap = BitmapFactory.decodeFile(path, options);
			}
		}
		catch (Exception e)
		{
			MsgUtil.LogException(e);
		}

		try
		{
			if (bitmap == null)
			{
				MsgUtil.LogTag("虚加载失败，加载大图片...");
				bitmap = BitmapFactory.decodeFile(path);
			}
		}
		catch (OutOfMemoryError e1)
		{
			MsgUtil.LogTag("内存溢出 -> OOM");
		}
		System.gc();
	}
}
