/*
 * Pairs an ImageView with the Bitmap to show in it; both are set only in the constructor, and
 * nothing here draws the bitmap.
 */
package com.dorvinor.health.android.entity;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class ShowImage {

	private ImageView mImageView;  //显示图片的容器
	private Bitmap mBitmap;  //要显示的图片

	public ShowImage(ImageView mImageView, Bitmap bitmap) {
		this.mBitmap = bitmap;
		this.mImageView = mImageView;
	}

	public ImageView getmImageView() {
		return mImageView;
	}

	public Bitmap getmBitmap() {
		return mBitmap;
	}

}
