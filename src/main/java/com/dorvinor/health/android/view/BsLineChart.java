/*
 * Draws a fixed-scale blood-glucose line chart. onMeasure derives the plot size and the pixels per
 * unit from the view size, setData sets the x step from the list length, and onDraw paints the
 * axes with arrowheads, the title, the y tick labels, the x labels and finally the connected
 * points. The y scale is fixed at 0–20, while xDistance divides the x axis length (minus xStart)
 * by the number of points, so it is recomputed both on measure and on every setData. The shared
 * rect is created lazily by whichever draw step needs it first and is reused to measure text
 * heights.
 */
package com.dorvinor.health.android.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.dorvinor.health.android.utils.UnitConversionUtils;

import java.util.ArrayList;
import java.util.List;

public class BsLineChart extends View {

	/**
	 * Measured width minus 10dp; the x axis and its arrow end here.
	 */
	private int mWidth;// 自定义view的总尺寸
	private int mHeight;
	/**
	 * Length used to spread the points: mWidth minus the left margin and a further 30 px.
	 */
	private int xLength;// 画布x轴长度
	private int yLength;// 画布y轴长度
	private float yDistance;// 各数值之间的间距
	private float xDistance;
	private Context context;

	private int xyLineColor = Color.parseColor("#A2D7D4");
	private int titleColor = Color.parseColor("#000000");
	private int xTextColor = Color.parseColor("#9F9F9F");
	private int yTextColor = Color.parseColor("#4D4D4D");

	/**
	 * Left margin in px where the y axis is drawn; the constructor replaces it with 25dp.
	 */
	private int xSpacing = 50;
	/**
	 * Bottom margin below the x axis, replaced by 20dp in the constructor.
	 */
	private int ySpacing = 40;

	private int lineWidth = 3;
	/**
	 * Pixel gap between the y axis and the first point.
	 */
	private int xStart = 50;

	private float yMaxValue = 20;
	/**
	 * Point count used for xDistance and the x label loop; 30 until setData sets it to the list
	 * size.
	 */
	private float xMaxValue = 30;
	private int stardardWeight = 65;
	private String title = "";
	private List<BloodSugarPoint> data = new ArrayList<BloodSugarPoint>();
	private Paint xyPaint = new Paint();
	private Paint titlePaint = new Paint();
	private Paint xTextPaint = new Paint();
	private Paint yTextPaint = new Paint();
	private Paint circlePaint = new Paint();
	private Paint normalPaint = new Paint();
	private Rect rect;
	private boolean isSmall = false;

	public BsLineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		xSpacing = UnitConversionUtils.dip2px(context, 25);
		ySpacing = UnitConversionUtils.dip2px(context, 20);
		set();
	}

	private void getThisDisplay() {
		int screenWidth;
		int screenHeight;
		WindowManager wm = ((Activity) context).getWindowManager();@SuppressWarnings("deprecation")

		Display display = wm.getDefaultDisplay();// 控件 获得 当前设备的屏幕宽高，可用于定位
		screenWidth = display.getWidth();
		screenHeight = display.getHeight();

		if (screenWidth <= 480 && screenHeight <= 800) {
			isSmall = true;
		} else {
			isSmall = false;
		}

	}

	private void setContext(Context context) {
		this.context = context;
		getThisDisplay();
	}

	private void set() {

		normalPaint.setAntiAlias(true);// 设置抗锯齿 去除文字边沿锯齿；
		normalPaint.setColor(Color.parseColor("#4FADCC"));
		normalPaint.setStrokeWidth(lineWidth);
		normalPaint.setStyle(Paint.Style.FILL);
	}

	/**
	 * 接收数据方法
	 */
	public void setData(List<BloodSugarPoint> data) {
		this.data = data;
		xMaxValue = data.size();

		// E.g. xLength 500, xStart 50 and 10 points give 45 px between points; when called before
		// onMeasure, onMeasure recomputes it with the stored count.
		xDistance = (float) (xLength - xStart) / xMaxValue;

		invalidate();// 告诉系统此view 需要重画
	}

	public void setTitle(String title) {
		if (title == null) {
			this.title = "";
		} else {
			this.title = title;
		}
	}

	/**
	 * onMeasure只是起到辅助定位的作用，比如你的自定义view继承自View的，而View绘画出来的效果默认是布满全屏的，
	 * 这时候重写onDraw的绘画方法，是会铺满全屏的，如果想绘画制定的想要的宽度和高度，
	 * 就需要重写onMeasure，其实就是绘画的尺寸和位置的测量
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mWidth = MeasureSpec.getSize(widthMeasureSpec) - UnitConversionUtils.dip2px(context, 10);
		mHeight = MeasureSpec.getSize(heightMeasureSpec);
		xLength = mWidth - xSpacing - 30; // 留有空隙
		yLength = mHeight - ySpacing;
		// Pixels per unit on the fixed 0–20 scale; e.g. yLength 300 gives 15 px.
		yDistance = yLength / yMaxValue;
		xDistance = (float) (xLength - xStart) / xMaxValue;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 画XY轴
		drawXY(canvas);
		// 画标题
		drawTitle(canvas);
		// 画他y轴刻度上的数值
		drawYText(canvas);
		// 画出他x轴上的月份
		drawXText(canvas);
		// 循环画出点
		if (data != null && data.size() > 0) {
			drawPoint(canvas);
		}
	}

	Paint paintBs;

	/**
	 * 画点
	 */
	private void drawPoint(Canvas canvas) {

		// paintBs is the same object as normalPaint, so switching to STROKE changes normalPaint
		// itself.
		paintBs = normalPaint;
		paintBs.setStyle(Paint.Style.STROKE);
		// x , y 坐标
		canvas.drawCircle(xSpacing + xStart, yLength - data.get(0).getyBs() * yDistance, 5, paintBs);

		// 循环画出点
		for (int i = 1; i < data.size(); i++) {
			paintBs = normalPaint;
			paintBs.setStyle(Paint.Style.STROKE);
			canvas.drawCircle(xSpacing + xStart + i * xDistance, yLength - data.get(i).getyBs() * yDistance, 5, paintBs);
			canvas.drawLine(xSpacing + xStart + (i - 1) * xDistance, yLength - data.get(i - 1).getyBs() * yDistance, xSpacing + xStart + i * xDistance,
					yLength - data.get(i).getyBs() * yDistance, paintBs);
			// 画小圆点
			canvas.drawCircle(xSpacing + xStart + (i - 1) * xDistance, yLength - data.get(i - 1).getyBs() * yDistance, 3, circlePaint);
		}
		canvas.drawCircle(xSpacing + xStart + (data.size() - 1) * xDistance, yLength - data.get(data.size() - 1).getyBs() * yDistance, 3, circlePaint);

		// 在最后一个点旁标注
		canvas.drawText("(血糖)", xSpacing + xStart + (data.size() - 1) * xDistance + 5, (yLength - data.get(data.size() - 1).getyBs() * yDistance) + 5,
				xTextPaint);

	}

	/**
	 * 画x轴刻度上的文字
	 * 
	 * @param canvas
	 */
	private void drawXText(Canvas canvas) {
		if (data != null && data.size() != 0) {

			xTextPaint.setAntiAlias(true);
			xTextPaint.setColor(xTextColor);
			xTextPaint.setTextSize(UnitConversionUtils.sp2px(context, 11));
			// Runs to xMaxValue, which equals data.size() once setData has run.
			for (int i = 0; i < xMaxValue; i++) {
				if (rect == null)
					rect = new Rect();
				if (!"".equals(data.get(i).getX())) {
					xTextPaint.getTextBounds(data.get(i).getX(), 0, 1, rect);
				}
				// Centres each label under its point, with the baseline 5 px plus one text height
				// below the axis.
				canvas.drawText(data.get(i).getX(), (xSpacing + xStart) - xTextPaint.measureText(data.get(i).getX()) / 2 + i * xDistance, yLength + 5
						+ rect.height(), xTextPaint);
			}
		}
	}

	/**
	 * 画我y轴刻度上的文字
	 * 
	 * @param canvas
	 */
	private void drawYText(Canvas canvas) {
		yTextPaint.setAntiAlias(true);
		yTextPaint.setColor(yTextColor);
		yTextPaint.setTextSize(UnitConversionUtils.sp2px(context, 11));
		for (int i = 0; i <= yMaxValue; i++) {
			// Only the even values 2 to 16 get a tick and a label, even though the scale runs to
			// 20.
			if ((i == 2 || i == 4 || i == 6 || i == 8 || i == 10 || i == 12 || i == 14 || i == 16)) {
				// 各个数据之间的间距为yLength/yMaxValue
				canvas.drawLine(xSpacing, yLength - i * yDistance, xSpacing - 10, yLength - i * yDistance, xyPaint);
				if (rect == null)
					rect = new Rect();
				yTextPaint.getTextBounds(i + "", 0, 1, rect);
				canvas.drawText(i + "", xSpacing - 10 - yTextPaint.measureText(i + ""), yLength - i * yDistance + rect.height() / 2f, yTextPaint);
			}
		}
	}

	/**
	 * 画标题
	 * 
	 * @param canvas
	 */
	private void drawTitle(Canvas canvas) {
		titlePaint.setAntiAlias(true);
		titlePaint.setColor(titleColor);
		titlePaint.setTextSize(UnitConversionUtils.sp2px(context, 14));
		if (rect == null)
			rect = new Rect();
		if (!"".equals(title)) {
			titlePaint.getTextBounds(title, 0, 1, rect);
		}
		// The baseline sits one text height plus 5 px from the top; an empty title leaves rect
		// with whatever bounds it last held.
		canvas.drawText(title, xSpacing + 15, rect.height() + 5, titlePaint);
	}

	/**
	 * 画XY轴
	 * 
	 * @param canvas
	 */
	private void drawXY(Canvas canvas) {
		xyPaint.setAntiAlias(true);
		xyPaint.setColor(xyLineColor);
		xyPaint.setStrokeWidth(lineWidth);
		// 画y轴
		canvas.drawLine(xSpacing, 0, xSpacing, yLength, xyPaint);
		// The y arrowhead spreads 8 px either side and 15 px down from the top.
		canvas.drawLine(xSpacing, 0, xSpacing - 8, 15, xyPaint);
		canvas.drawLine(xSpacing, 0, xSpacing + 8, 15, xyPaint);
		// 画x轴
		canvas.drawLine(xSpacing, yLength, mWidth, yLength, xyPaint);
		canvas.drawLine(mWidth, yLength, mWidth - 15, yLength - 8, xyPaint);
		canvas.drawLine(mWidth, yLength, mWidth - 15, yLength + 8, xyPaint);
	}
}
