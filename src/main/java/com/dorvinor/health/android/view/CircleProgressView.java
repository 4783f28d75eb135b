/*
 * Draws a dial of 120 radial ticks, 3° apart, between two thin rings of radius 330 and 350 px
 * around the view centre, with ticks lit in an accent colour in proportion to a progress
 * percentage. setCurrentProgress stores the value and requests a redraw, and onDraw picks each
 * tick's paint from it.
 */
package com.dorvinor.health.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆盘式进度条的定制
 * 
 */
public class CircleProgressView extends View {
	/**
	 * Percentage of the dial to light; 0 lights no ticks and 100 lights all 120.
	 */
	private double currentProgress;
	private RectF mOval;

	public CircleProgressView(Context context) {
		this(context, null);
	}

	public CircleProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 画刻度的笔
		mPaint = new Paint();
		// The 8-digit colour string includes an alpha byte, so unlit ticks are partly transparent.
		mPaint.setColor(Color.parseColor("#b0e3e3e3"));
		mPaint.setStrokeWidth(5);
		mPaint.setAntiAlias(true);

		// 画当前刻度的笔
		mPaintCurrent = new Paint();
		mPaintCurrent.setAntiAlias(true);
		mPaintCurrent.setStrokeWidth(5);
		mPaintCurrent.setColor(Color.parseColor("#E29980"));
		// 画背景的笔
		mPaintBackCircle = new Paint();
		mPaintBackCircle.setColor(Color.parseColor("#e0000000"));
		mPaintBackCircle.setStrokeWidth(0.01f);
		mPaintBackCircle.setAntiAlias(true);
		mPaintBackCircle.setStyle(Paint.Style.STROKE);
		// 画前景的笔
		mPaintInfrontCircle = new Paint();
		mPaintInfrontCircle.setColor(Color.parseColor("#e0000000"));
		mPaintInfrontCircle.setStrokeWidth(20);
		mPaintInfrontCircle.setAntiAlias(true);
		mPaintInfrontCircle.setStyle(Paint.Style.STROKE);
	}

	private int mheight;

	private int mwidth;
	private Paint mPaint;
	private Paint mPaintCurrent;
	private Paint mPaintBackCircle;
	private Paint mPaintInfrontCircle;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Stores the measured size for onDraw, which centres the rings and ticks on half of each
		// dimension.
		mwidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		mheight = getDefaultSize(getSuggestedMinimumHeight(),
				heightMeasureSpec);
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(),
				heightMeasureSpec);
		// The same default sizes are reported, so the view takes the size its parent allows.
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		super.onDraw(canvas);
		// 画背部圆环
		canvas.drawCircle(mwidth / 2, mheight / 2, 350, mPaintBackCircle);
		// 画背部圆环
		canvas.drawCircle(mwidth / 2, mheight / 2, 330, mPaintBackCircle);
		// 绘制亮得数量
		for (int i = 1; i <= 120; i++) {
			// 保存画布
			canvas.save();
			// 旋转画布
			canvas.rotate(i * 3, mwidth / 2, mheight / 2);
			// Tick i is lit when i is at most progress × 1.2, truncated; progress 50 lights ticks
			// 1 to 60, rotated 3° through 180°, and tick 120 turns a full 360° back to the top.
			if (i <= (int) ((currentProgress / 100) * 120)) {
				// 画刻度，进行切割
				canvas.drawLine(mwidth / 2, mheight / 2 - 350, mwidth / 2 - 1,
						mheight / 2 - 330, mPaintCurrent);
			} else {
				// 画刻度,进行切割
				canvas.drawLine(mwidth / 2, mheight / 2 - 350, mwidth / 2 - 1,
						mheight / 2 - 330, mPaint);
			}
			// 恢复画布
			canvas.restore();
		}
	}

	/**
	 * 获得当前度数
	 */
	public double getCurrentProgress() {
		return currentProgress;
	}

	/**
	 * 设置当前度数
	 */
	public void setCurrentProgress(double currentProgress) {
		// The value is not clamped: above 100 every tick is lit, and 0 or below lights none.
		this.currentProgress = currentProgress;
		invalidate();
	}

}
