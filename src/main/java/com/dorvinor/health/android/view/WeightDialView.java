/*
 * Draws a weight dial as a fan-shaped band whose tick marks scroll under a fixed pink centre line,
 * and lets horizontal drags change the selected value. The value is kept in startData as
 * half-kilogram steps, so currentValue is always startData / 2 and the range is 0 to 200 kg.
 * onMeasure must run before drawing or dragging gives sensible results, because it sets the drag
 * step distance and the tick x position from the view size. onDraw paints the sectors and pointer,
 * then draws ticks by rotating the canvas about the dial centre; each accepted drag updates
 * startData, redraws and notifies the listener.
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

public class WeightDialView extends View {

	private int mWidth;// 测量View得到的宽度
	private int mHeight;// 测量View得到的高度
	private int greyColor = Color.parseColor("#808080");// 灰色分割线
	private int cyanColor = Color.parseColor("#40BEBD");// 青蓝色颜色
	private int pinkColor = Color.parseColor("#FFBEB4");// 粉红色
	private int backgroundColor = Color.parseColor("#F2F2F2");// view背景颜色
	private Paint borderPaint = new Paint();// 扇形边框颜色
	private Paint fillPaint = new Paint();// 扇形内容颜色
	private Paint tranPaint = new Paint();// 透明颜色(与背景颜色区分)

	private Paint shortLinePaint = new Paint();// 灰色分隔线画笔
	private Paint longLinePaint = new Paint();// 青蓝色分隔线画笔
	private Paint currentLinePaint = new Paint();// 粉红色中线画笔
	private Paint currentPicPaint = new Paint();// 中间指针图片画笔
	private Paint textPaint = new Paint();// 文本画笔
	/**
	 * Degrees of canvas rotation between neighbouring ticks; with the default 4, (int)(41 / 4) =
	 * 10 ticks fit on each side of the centre tick within the 41° half-width of the sector.
	 */
	private float average = 4;// 角度比例
	/**
	 * Evaluated while mHeight is still 0, so this starts as 0 until onMeasure sets it to 4 *
	 * mHeight * sin(2°).
	 */
	private float distance = (float) (mHeight * 2 * Math
			.sin(Math.PI / 180 * 2)*2);// 滑动一格所需的距离

	private Context context;
	/**
	 * Selected value in half-kilogram steps: 100 means 50 kg, 130 means 65 kg; kept between 0 and
	 * 400.
	 */
	private int startData = 100;// 起始点的刻度
	private float startX;// 滑动的起点
	private float moveX;// 滑动的当前点
	private float disX;// 滑动的距离
	/**
	 * Starts at 0 because distance is 0 here; onMeasure replaces it with the horizontal centre,
	 * where every tick is drawn before the canvas is rotated.
	 */
	private float startPosition = -startData * distance;// 刻度线的起始位置
	private float currentPinkLine;// 当前粉红线的位置

	private float currentValue;// 当前位置(在一格差0.5)

	public WeightDialView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		currentValue = startData / 2f;// 默认初始值为50
	}

	public void setAverage(float average) {// 占一格几度
		// Zero or negative values fall back to 4; no redraw is requested, so the change shows on
		// the next draw.
		if (average <= 0) {
			this.average = 4;// 设置默认值
		} else {
			this.average = average;
		}
	}

	public void setStartData(float startData) {// 设置当前值
		// Kilograms are doubled and truncated to half-kilogram steps: 65.3 becomes 130, shown as
		// 65.0; inputs above 200 clamp to 400 and below 0 to 0.
		if (startData < 0) {
			this.startData = 0;
		} else if (startData > 200) {
			this.startData = 200 * 2;
		} else {
			this.startData = (int) (startData * 2);
		}
		currentValue = this.startData / 2f;
		invalidate();
	}

	@Override
	public void setBackgroundColor(int color) {// 设置背景颜色
		backgroundColor = color;
	}

	public float getCurrentValue() {// 获取当前值
		return currentValue;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {// 测量界面
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Takes the spec sizes as given, whatever the measure mode.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				MeasureSpec.getSize(heightMeasureSpec));// 设置view宽高
		mWidth = MeasureSpec.getSize(widthMeasureSpec);
		mHeight = MeasureSpec.getSize(heightMeasureSpec);
		// Drag length for one half-kilogram step; for mHeight 300 this is 1200 * sin(2°), about
		// 41.9 px.
		distance = (float) (2*(mHeight * 2 * Math.sin(Math.PI / 180 * 2)));
		currentPinkLine = mWidth / 2f;
		startPosition = currentPinkLine;// 设置刻度起始位置
	}

	@Override
	protected void onDraw(Canvas canvas) {// 绘图
		super.onDraw(canvas);
		drawBackGround(canvas);
		drawData(canvas);
	}

	private void drawBackGround(Canvas canvas) {
		fillPaint.setAntiAlias(true);
		fillPaint.setColor(Color.parseColor("#FFFFFF"));// 填充白色
		fillPaint.setStyle(Paint.Style.FILL);

		tranPaint.setAntiAlias(true);
		tranPaint.setColor(backgroundColor);// 填充背景色
		tranPaint.setStyle(Paint.Style.FILL);

		// 白色扇形背景
		borderPaint.setAntiAlias(true);
		borderPaint.setColor(greyColor);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(3f);

		// Outer sector: a circle of radius 2 * mHeight centred at (mWidth / 2, 2 * mHeight + 3),
		// swept from 311° back 82° to 229°, which is 41° either side of straight up.
		RectF topRectF = new RectF(mWidth / 2f - mHeight * 2, 3,
				mWidth / 2f + mHeight * 2, mHeight * 4 + 3);
		canvas.drawArc(topRectF, 311f, -82f, true, fillPaint);// 画白色
		canvas.drawArc(topRectF, 311f, -82f, true, borderPaint);// 画边框

		// 内部背景色扇形
		RectF bottomRectF = new RectF(mWidth / 2f - mHeight * 4 / 3f,
				mHeight * 2 / 3f, mWidth / 2f + mHeight * 4 / 3f,
				mHeight * 10 / 3f);
		// The inner sector has radius 4/3 * mHeight around (mWidth / 2, 2 * mHeight), so only a
		// band about 2/3 * mHeight thick stays white and holds the ticks.
		canvas.drawArc(bottomRectF, 311f, -82f, true, tranPaint);// 绘制透明扇形
		canvas.drawArc(bottomRectF, 311f, -82f, true, borderPaint);// 绘制边框

		// 画粉红色中线
		currentLinePaint.setAntiAlias(true);
		currentLinePaint.setColor(pinkColor);// 粉红色
		currentLinePaint.setStrokeWidth(3f);
		// The line runs from the top edge down to the inner sector's top at 2/3 * mHeight.
		canvas.drawLine(currentPinkLine, 3, currentPinkLine, mHeight * 2 / 3f,
				currentLinePaint);// 绘制粉红色中线
		currentPicPaint.setAntiAlias(true);
		// The bitmap is decoded on every draw and centred on the point where the pink line meets
		// the inner sector.
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
				R.mipmap.zhizhen_up);// 获取图片资源
		canvas.drawBitmap(bitmap, (mWidth - bitmap.getWidth()) / 2f, mHeight
				* 2 / (float) 3 - bitmap.getHeight() / 2f, currentPicPaint);// 绘制图片
	}

	private void drawData(Canvas canvas) {
		shortLinePaint.setAntiAlias(true);
		shortLinePaint.setColor(greyColor);
		shortLinePaint.setStrokeWidth(3f);

		longLinePaint.setAntiAlias(true);
		longLinePaint.setColor(cyanColor);
		longLinePaint.setStrokeWidth(5f);

		textPaint.setAntiAlias(true);
		textPaint.setColor(greyColor);
		textPaint.setTextSize(UnitConversionUtils.sp2px(context, 12));// 默认字体大小

		Rect rect = new Rect();// 获取文本边距

		// Only the first character's bounds are measured, giving the digit height used to place
		// labels 5 px below the 50 px long ticks.
		textPaint.getTextBounds("999kg", 0, 1, rect);

		float f = (float) (mWidth / 2f - mHeight * 2
				* Math.sin(0.715584993317675));// 临界角，现为41度
		// Left side: each pass first rotates by -average about (mWidth / 2, 2 * mHeight), so index
		// i lands (startData - i) * average degrees left of the centre line. With startData 100
		// and average 4, indices 99 down to 90 are visited and the rotation totals -40°.
		int i = startData - 1;
		while (i >= startData - (int) (41f / average)) {// 向左画数据
			canvas.rotate(-average, mWidth / 2f, mHeight * 2);
			// Negative indices still rotate but draw nothing, leaving an empty stretch below 0 kg.
			if (i >= 0) {
				// Every sixth half-kilogram index is a long labelled tick, i.e. every 3 kg; i / 2
				// is integer division, so index 96 reads 48kg.
				if (i % 6 == 0) {
					canvas.drawLine(startPosition, 3, startPosition,
							50, longLinePaint);// 画长刻度线
					canvas.drawText(
							i / 2 + "kg",
							startPosition
									- textPaint.measureText(i / 2 + "kg") / 2f, 50
									+ rect.height() + 5, textPaint);
					// When the outermost left index is labelled, a background-coloured rectangle
					// is painted one degree further out to hide the part of the label beyond the
					// sector edge, then that degree is undone.
					if (i == (startData - (int) (41f / average))) {// 超出边界值部分覆盖
						canvas.rotate(-1, mWidth / 2f, mHeight * 2);
						canvas.drawRect(0, 0, startPosition - 3.5f, mHeight,
								tranPaint);
						canvas.rotate(1, mWidth / 2f, mHeight * 2);
					}
				} else {
					canvas.drawLine(startPosition, 3, startPosition,
							30, shortLinePaint);// 画短刻度线
				}
			}
			i--;
		}
		// Undoes the left pass's accumulated rotation so the right pass starts at the centre line.
		canvas.rotate(average * (int) (41f / average), mWidth / 2f, mHeight * 2);
		// Right side: index startData is drawn unrotated under the pink line, then each step
		// rotates by +average; the loop also stops at 400 so nothing past 200 kg appears.
		i = startData;
		while (i <= (int) (41f / average) + startData
				&& i <= 200 * 2) {// 向右画数据
			if (i % 6 == 0) {
				canvas.drawLine(startPosition, 3, startPosition,
						50, longLinePaint);
				canvas.drawText(
						i / 2 + "kg",
						startPosition
								- textPaint.measureText(i / 2 + "kg") / 2f, 50
								+ rect.height() + 5, textPaint);// 画文字
				// Same edge masking as on the left, for the outermost right index.
				if (i == (int) (41f / average) + startData) {
					canvas.rotate(1, mWidth / 2f, mHeight * 2);
					canvas.drawRect(startPosition + 3.5f, 3, mWidth,
							mHeight, tranPaint);// 超出边界值部分覆盖
				}
			} else {
				canvas.drawLine(startPosition, 3, startPosition,
						30, shortLinePaint);// 画短线
			}
			// 旋转一格的角度
			canvas.rotate(average, mWidth / 2f, mHeight * 2);
			i++;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true for every event keeps this view receiving the rest of the gesture after
		// ACTION_DOWN.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			moveX = event.getX();
			disX = moveX - startX;
			// Short moves leave startX unchanged, so they add up until one whole step is covered.
			if (Math.abs(disX) < distance) {// 当移动距离未超过一格的距离时
				break;
			} else {
				// Dragging right lowers the value. Example: distance 41.9 and disX 90 give (int)
				// 2.15 = 2 steps, so startData goes from 100 to 98 (49.0 kg); resetting startX to
				// moveX below drops the leftover 6.2 px.
				startData -= (int) (disX / distance);// 每次移动的长度除以刻度距离即为改变
				if (startData <= 0) {
					startData = 0;
				}
				if (startData >= 200 * 2) {
					startData = 200 * 2;
				}
				// 回调数据
				currentValue = startData / 2f;// 当前所占数据值进行显示
				invalidate();
				// The listener gets no argument; it reads the new value through getCurrentValue(),
				// which is already updated here.
				if (dataChangerListener != null) {
					dataChangerListener.listener();// 回调方法进行接口回调
				}
				startX = moveX;
			}
			break;
		}
		return true;
	}

	public void setDataChangerListener(DataChangerListener dataChangerListener) {
		this.dataChangerListener = dataChangerListener;
	}

	private DataChangerListener dataChangerListener;

	public interface DataChangerListener {
		public void listener();
	}
}
