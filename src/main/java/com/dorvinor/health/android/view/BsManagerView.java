/*
 * Draws a horizontal scale bar for a stress value in the 2–14 range, split into six coloured zones
 * on a 120-unit scale, with dashed guide lines, value labels and a pointer bitmap above the bar.
 * setCurrentValue converts the input into a 0–120 offset and requests a redraw. onMeasure turns
 * the view size into the bar's pixel edges and a pixels-per-unit spacing. onDraw then paints guide
 * lines, bar, labels and pointer in that order from those fields, and skips drawing until a size
 * is known.
 */
package com.dorvinor.health.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.utils.DensityUtil;

/**
 * 血糖管理定制View(换算抗压)
 *
 */
public class BsManagerView extends View {
	/**
	 * Shared by drawBar, drawNumber and drawPoint, so each one sets the style, colour or text size
	 * it needs before use, and those settings carry into later calls.
	 */
	private Paint mPaint = new Paint();
	private int mHeight;
	private int mWidth;
	/**
	 * Offset along the scale in units, from 0 to 120, where 0 is input 2 and 120 is input 14.
	 */
	private double currentValue = 0;
	/**
	 * View高度
	 */
	private int viewHeight;

	/**
	 * mSpacing is pixels per scale unit; left, right, top and bottom are the bar's pixel edges,
	 * all set in onMeasure.
	 */
	private double mSpacing, top, bottom, right, left;

	public BsManagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setAntiAlias(true);
		// Bar thickness, also used as the width of each rounded end cap.
		viewHeight = DensityUtil.dip2px(context, 10);
	}

	/**
	 * 设置当前抗压值 ，取值范围为：2-14
	 * 
	 * @param index
	 */
	public void setCurrentValue(double index) {
		// Scales the input by 10 and shifts it so input 2 lands at 0; for example 5.5 gives 55,
		// then 35 units, and anything below 2 or above 14 is pinned to an end.
		double value = index * 10;
		if (value < 20) {
			currentValue = 0;
		} else if (value > 140) {
			currentValue = 120;
		} else {
			currentValue = (value - 20);
		}
		// Drawing reads only the fields, so a redraw is needed for the new pointer position to
		// show.
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mWidth = MeasureSpec.getSize(widthMeasureSpec);
		mHeight = MeasureSpec.getSize(heightMeasureSpec);
		// The same 10dp margin is kept on both sides, so the bar spans mWidth minus twice that
		// margin.
		left = DensityUtil.dip2px(getContext(), 10);
		right = mWidth - left;
		// Divides the bar into 120 units; with left = 30 and right = 970 px, one unit is 940 / 120
		// ≈ 7.83 px and every 20 units marks a zone boundary.
		mSpacing = (right - left) / 120;
		// Centres the bar vertically by splitting the spare height equally above and below it.
		top = (mHeight - viewHeight) / 2.0;
		bottom = (mHeight + viewHeight) / 2.0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Before the first measure pass, width and height are 0 and no positions can be computed.
		if (mWidth == 0 || mHeight == 0) {
			return;
		}
		// Guide lines are drawn first so the opaque bar covers their middle, leaving the dashes
		// visible only above and below it; the pointer goes last so it sits on top.
		drawLine(canvas);
		drawBar(canvas);
		drawNumber(canvas);
		drawPoint(canvas);
	}

	/**
	 * 绘制指示线
	 * 
	 * @param canvas
	 */
	private void drawLine(Canvas canvas) {
		// The guide lines reach 15dp past the bar on each side.
		double startY = top - DensityUtil.dip2px(getContext(), 15);
		double endY = bottom + DensityUtil.dip2px(getContext(), 15);
		Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(Color.parseColor("#7F7F7F"));
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(DensityUtil.dip2px(getContext(), 0.5f));
		float lineWidth = DensityUtil.dip2px(getContext(), 3);
		// Equal dash and gap lengths of 3dp, with the pattern shifted by a phase of 5.
		PathEffect effects = new DashPathEffect(new float[] { lineWidth,
				lineWidth, lineWidth, lineWidth }, 5);
		mPaint.setPathEffect(effects);
		// One line at each inner zone boundary, at 20, 40, 60, 80 and 100 units, which match input
		// values 4, 6, 8, 10 and 12.
		for (int i = 0; i < 5; i++) {
			// Shifts each line by half its 0.5dp stroke width.
			canvas.drawLine(
					(float) (left + 20 * mSpacing * (i + 1))
							+ DensityUtil.dip2px(getContext(), 0.25f),
					(float) startY,
					(float) (left + 20 * mSpacing * (i + 1))
							+ DensityUtil.dip2px(getContext(), 0.25f),
					(float) endY, mPaint);
		}
	}

	/**
	 * 绘制两端圆角
	 * 
	 * @param canvas
	 */
	private void drawBar(Canvas canvas) {
		// 填充效果
		mPaint.setStyle(Paint.Style.FILL);
		// 第一部分
		mPaint.setColor(Color.parseColor("#D0EBE9"));

		// A square rounded rectangle at the left end gives the bar its rounded start.
		RectF rectf = new RectF((float) left, (float) top, (float) (left
				+ viewHeight), (float) bottom);
		canvas.drawRoundRect(rectf, 14, 14, mPaint);
		// Starts halfway into the cap, so only the cap's left corners stay rounded and the first
		// zone runs on to 20 units.
		canvas.drawRect((float) (left + viewHeight / 2.0), (float) top,
				(float) (left + 20 * mSpacing), (float) bottom, mPaint);
		// 第二部分
		mPaint.setColor(Color.parseColor("#D0DDEB"));
		canvas.drawRect((float) (left + 20 * mSpacing), (float) top,
				(float) (left + 40 * mSpacing), (float) bottom, mPaint);
		// 第三部分
		mPaint.setColor(Color.parseColor("#DBD0EB"));
		canvas.drawRect((float) (left + 40 * mSpacing), (float) top,
				(float) (left + 60 * mSpacing), (float) bottom, mPaint);
		// 第四部分
		mPaint.setColor(Color.parseColor("#EBD0DA"));
		canvas.drawRect((float) (left + 60 * mSpacing), (float) top,
				(float) (left + 80 * mSpacing), (float) bottom, mPaint);
		// 第五部分
		mPaint.setColor(Color.parseColor("#DDBBAE"));
		canvas.drawRect((float) (left + 80 * mSpacing), (float) top,
				(float) (left + 100 * mSpacing), (float) bottom, mPaint);
		// 第六部分
		mPaint.setColor(Color.parseColor("#E07368"));
		// Mirror of the left cap, placed at the right end in the last zone's colour.
		RectF rectf1 = new RectF((float) (right - viewHeight), (float) top,
				(float) right, (float) bottom);
		canvas.drawRoundRect(rectf1, 14, 14, mPaint);
		// The last zone fills from 100 units up to the middle of the right cap, so the cap's right
		// corners stay rounded.
		canvas.drawRect((float) (left + 100 * mSpacing), (float) top,
				(float) (right - viewHeight / 2.0), (float) bottom, mPaint);
	}

	/**
	 * 绘制出指示线上方的数字
	 * 
	 * @param canvas
	 */
	private void drawNumber(Canvas canvas) {
		double startY = top - DensityUtil.dip2px(getContext(), 15);
		Rect rect = new Rect();
		mPaint.setColor(Color.parseColor("#7F7F7F"));
		mPaint.setTextSize(DensityUtil.sp2px(getContext(), 13));
		// The height of one digit sets the vertical offset shared by all labels.
		mPaint.getTextBounds("9", 0, 1, rect);
		// Each label is centred on its guide line by taking off half its measured width; its
		// baseline sits 3dp plus half a digit height above the top of the guide line.
		canvas.drawText("4", (float) (20 * mSpacing + left
				- mPaint.measureText("4") / 2), (float) (startY
				- DensityUtil.dip2px(getContext(), 3) - rect.height() / 2.0),
				mPaint);
		canvas.drawText("6", (float) (40 * mSpacing + left
				- mPaint.measureText("6") / 2), (float) (startY
				- DensityUtil.dip2px(getContext(), 3) - rect.height() / 2.0),
				mPaint);
		canvas.drawText("8", (float) (60 * mSpacing + left
				- mPaint.measureText("8") / 2), (float) (startY
				- DensityUtil.dip2px(getContext(), 3) - rect.height() / 2.0),
				mPaint);
		canvas.drawText("10", (float) (80 * mSpacing + left
				- mPaint.measureText("10") / 2), (float) (startY
				- DensityUtil.dip2px(getContext(), 3) - rect.height() / 2.0),
				mPaint);
		canvas.drawText("12", (float) (100 * mSpacing + left
				- mPaint.measureText("12") / 2), (float) (startY
				- DensityUtil.dip2px(getContext(), 3) - rect.height() / 2.0),
				mPaint);
	}

	/**
	 * 绘制当前抗压值对应的位置指针
	 * 
	 * @param canvas
	 */
	private void drawPoint(Canvas canvas) {
		if (canvas == null) {
			return;
		}
		// The pointer image is decoded from resources on each draw.
		Bitmap bitmap = BitmapFactory.decodeResource(getContext()
				.getResources(), R.mipmap.location);
		// Centres the image on the current value's x position and rests its bottom edge on the
		// bar's top; at 35 units with the spacing above that is x ≈ 30 + 274 px.
		canvas.drawBitmap(
				bitmap,
				(float) (currentValue * mSpacing + left - bitmap.getWidth() / 2.0),
				(float) (top - bitmap.getHeight()), mPaint);
	}
}
