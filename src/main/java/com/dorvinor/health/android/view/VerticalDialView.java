/*
 * Draws a vertical ruler from 230 down to 0 cm that the user drags past a fixed pink pointer line
 * at mid-height, and reports the value under that line. onMeasure puts the pointer at half the
 * height and sets startPosition, the y of the 230 tick, so that currentValue lies on the pointer.
 * onDraw paints the background, pointer and ticks relative to startPosition. onTouchEvent shifts
 * startPosition by each drag step, clamps it, rounds to the nearest value and notifies the
 * listener, then snaps to that exact tick on release.
 */
package com.dorvinor.health.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.utils.UnitConversionUtils;

public class VerticalDialView extends View {
	private int radius = 10;// 矩形的圆角大小
	private Context context;
	private int greyColor = Color.parseColor("#808080");// 更改刻度值,刻度线以及外框的颜色
	private int cyanColor = Color.parseColor("#40BEBD");// cyan
	private int pinkColor = Color.parseColor("#FFBEB4");// pink

	private Paint borderPaint = new Paint();
	private Paint fillPaint = new Paint();
	private Paint shortLinePaint = new Paint();
	private Paint longLinePaint = new Paint();
	private Paint currentLinePaint = new Paint();
	private Paint currentPicPaint = new Paint();
	private Paint textPaint = new Paint();

	private int mWidth;
	private int mHeight;

	/**
	 * Pixel spacing between adjacent 1 cm ticks.
	 */
	private float average = 15.0f;

	private float startY;
	private float moveY;
	private float disY;
	/**
	 * Y of the pointer line; it stays 0 until the first onMeasure.
	 */
	private float currentPinkLine;

	private int startData = 175;
	/**
	 * Y of the 230 tick; tick r is drawn at startPosition + average * (230 - r). onMeasure
	 * replaces this initial value.
	 */
	private float startPosition = -startData * average;// 起始的位置
	private int currentValue;// 现在的刻度值

	public VerticalDialView(Context context) {
		super(context);
		this.context = context;
		currentValue = startData;
	}

	public VerticalDialView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		currentValue = startData;
	}

	/**
	 * A value of zero or less falls back to 15. This neither redraws nor repositions the ruler;
	 * the new spacing is applied at the next measure, release or setStartData.
	 */
	public void setAverage(float average) {
		if (average <= 0) {
			this.average = 15f;
		} else {
			this.average = average;
		}
	}

	public void setStartData(int startData) {
		if (startData < 0) {
			this.startData = 0;
		} else if (startData > 230) {
			this.startData = 230;
		} else {
			this.startData = startData;
		}
		currentValue = this.startData;
		// Before the first measure currentPinkLine is 0, but onMeasure recomputes startPosition
		// from currentValue.
		startPosition = currentPinkLine - (230 - this.startData) * average;
		invalidate();
	}

	public int getCurrentValue() {
		return currentValue;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mWidth = MeasureSpec.getSize(widthMeasureSpec) - UnitConversionUtils.dip2px(context, 10);
		mHeight = MeasureSpec.getSize(heightMeasureSpec);
		currentPinkLine = mHeight / 2f;
		// Place currentValue on the pointer line. With a height of 600, average 15 and currentValue
		// 175, the line is at 300 and startPosition is 300 - 55 * 15 = -525.
		startPosition = currentPinkLine - (230 - currentValue) * average;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawBackGround(canvas);
		drawDate(canvas);
	}

	/**
	 * 绘制画布背景
	 * 
	 * @param canvas
	 */
	private void drawBackGround(Canvas canvas) {
		RectF border = new RectF(0, 0, mWidth, mHeight);
		fillPaint.setAntiAlias(true);// 抗锯齿
		fillPaint.setColor(Color.parseColor("#FFFFFF"));// 白色
		fillPaint.setStyle(Paint.Style.FILL);
		canvas.drawRoundRect(border, radius, radius, fillPaint);

		borderPaint.setAntiAlias(true);
		borderPaint.setColor(greyColor);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(3f);
		canvas.drawRoundRect(border, radius, radius, borderPaint);

		currentLinePaint.setAntiAlias(true);
		currentLinePaint.setColor(pinkColor);
		currentLinePaint.setStrokeWidth(3f);
		canvas.drawLine(0, currentPinkLine, mWidth, currentPinkLine, currentLinePaint);

		currentPicPaint.setAntiAlias(true);
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.zhizhen);
		// The pointer image is right-aligned to the full view width and vertically centred on the
		// pointer line; it is decoded again on every draw.
		canvas.drawBitmap(bitmap, getWidth() - bitmap.getWidth(), (mHeight - bitmap.getHeight()) / 2f,
				currentPicPaint);
	}

	/**
	 * 绘制刻度线
	 * 
	 * @param canvas
	 */
	private void drawDate(Canvas canvas) {
		shortLinePaint.setAntiAlias(true);
		shortLinePaint.setColor(greyColor);
		shortLinePaint.setStrokeWidth(3f);

		longLinePaint.setAntiAlias(true);
		longLinePaint.setColor(cyanColor);
		longLinePaint.setStrokeWidth(5f);

		textPaint.setAntiAlias(true);
		textPaint.setColor(greyColor);
		textPaint.setTextSize(UnitConversionUtils.sp2px(context, 12));
		// 取一个字符的高度,用于刻度值文字的垂直居中
		Rect bounds = new Rect();
		// Only the first character is measured, so the height is that of one digit, which is used
		// to centre each label on its tick.
		textPaint.getTextBounds("999cm", 0, 1, bounds);
		for (int r = 230; r >= 0; r--) {
			// Every tenth value gets a 50 px cyan line with its label at x 50; the others get a 20
			// px grey line.
			if (r % 10 == 0) {
				canvas.drawLine(0, startPosition + average * (230 - r), 50, startPosition + average * (230 - r),
						longLinePaint);
				canvas.drawText(r + "cm", 50, startPosition + average * (230 - r) + bounds.height() / 2f - 2, textPaint);
			} else {
				canvas.drawLine(0, startPosition + average * (230 - r), 20, startPosition + average * (230 - r),
						shortLinePaint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int action = event.getAction();
		switch (action) {

		//系统检测到按下事件后会执行ACTION_DOWN
		case MotionEvent.ACTION_DOWN:
			startY = event.getY();
			break;

		//系统检测到在屏幕上滑动，就会连续的触发ACTION_MOVE事件。
		case MotionEvent.ACTION_MOVE:
			moveY = event.getY();
			// The delta is taken from the previous event (startY is reset below), so each move
			// adds only the new distance.
			disY = moveY - startY;
			startPosition += disY;
			// Clamping keeps the 230 tick from going below the pointer and the 0 tick from going
			// above it, so currentValue stays within 0..230.
			if (startPosition > currentPinkLine) {
				startPosition = currentPinkLine;
			}

			if (startPosition < currentPinkLine - average * 230) {
				startPosition = currentPinkLine - average * 230;
			}

			// Rounds to the nearest tick. With the pointer at 300, average 15 and startPosition
			// -530: (300 + 530) / 15 = 55.33, rounded to 55, gives 175.
			float judgeValue = (currentPinkLine - startPosition) / average;
			int decimalData = (int) (0.5f + judgeValue);
			currentValue = 230 - decimalData;
			if (null != dataChangerListener) {
				dataChangerListener.listener();
			}
			invalidate();
			startY = moveY;
			break;

		//系统检测到手指离开屏幕时就会执行ACTION_UP
		case MotionEvent.ACTION_CANCEL:
			//用于指定非手动屏幕事件取消当前手势。比如说 系统触发一个ANR后，用户再次点击屏幕时，无法获取触摸屏事件
		case MotionEvent.ACTION_UP:
			// Snaps so that the tick of the rounded value sits exactly on the pointer; in the
			// example above startPosition becomes -525.
			startPosition = currentPinkLine - (230 - currentValue) * average;
			invalidate();
			break;
		}
		// Consuming every event keeps the MOVE and UP events of the gesture coming to this view.
		return true;
	}

	// 监听移动后的数值
	private DataChangerListener dataChangerListener;

	public void setDataChangerListener(DataChangerListener dataChangerListener) {
		this.dataChangerListener = dataChangerListener;
	}

	/**
	 * Called with no arguments on every move event, even when the value is unchanged; read the
	 * value with getCurrentValue.
	 */
	public interface DataChangerListener {
		public void listener();
	}
}
