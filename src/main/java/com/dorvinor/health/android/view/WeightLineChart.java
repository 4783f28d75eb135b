/*
 * Draws a weight trend chart: a y axis scaled 0 to 150 with labels every 10 from 50 to 110, an x
 * axis with one slot per data point, and the points joined by coloured segments. onMeasure turns
 * the view size into axis lengths and per-unit spacings, and setData recomputes the x spacing from
 * the point count. Each point's colour comes from its weight's band around the standard weight of
 * 65. onDraw draws axes, title, y labels and x labels before the points, and the points step
 * relies on the x label paint already being configured.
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

public class WeightLineChart extends View {
	private int mWidth;// 测量View得到的宽度
	private int mHeight;// 测量View得到的高度
	private int xyLineColor = Color.parseColor("#A2D7D4");// xy线颜色
	private int titleColor = Color.parseColor("#000000");// 标题颜色
	private int xTextColor = Color.parseColor("#9F9F9F");// xText颜色
	private int yTextColor = Color.parseColor("#4D4D4D");// yText颜色
	private int xSpacing = 50;// x间距
	private int ySpacing = 40;// y间距
	private int lineWidth = 3;// Line线宽
	private int xStart = 50;// 起始点距离左边
	private int xLength;// x轴长度
	private int yLength;// y轴长度
	private float yMaxValue = 150f;// y轴最大值
	/**
	 * Number of x slots; setData replaces it with the point count.
	 */
	private float xMaxValue = 30f;// x轴最大值

	private float yDistance;// y轴上每单位的距离
	private float xDistance;// x轴上相邻点的距离
	/**
	 * Reference for the colour bands: below 65, 65 to under 75, 75 to under 85, and 85 or more.
	 */
	private int stardardWeight = 65;// 标准体重

	private String title = "";// 标题

	private List<WeightPoint> data = new ArrayList<>();// 数据点集合

	private Paint xyPaint = new Paint();// 坐标线画笔
	private Paint titlePaint = new Paint();// 标题画笔
	private Paint xTextPaint = new Paint();// x轴刻度标签画笔
	private Paint yTextPaint = new Paint();// y轴刻度标签画笔
	private Paint circlePaint = new Paint();// 坐标圆点
	private Paint normalPaint = new Paint();// 坐标圆点
	private Paint normalSlim = new Paint();// 坐标圆点
	private Paint aboveWeight = new Paint();// 坐标圆点
	private Paint fat = new Paint();// 坐标圆点
	private boolean isSmall = false;// 判断屏幕大小

	/**
	 * Shared by the title, y-label and x-label steps; when a step skips measuring, it uses the
	 * bounds left by the previous measurement.
	 */
	Rect rect;

	private Context context;

	public WeightLineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Pixel margins: the y axis sits xSpacing from the left and the x axis ySpacing above the
		// bottom.
		xSpacing = UnitConversionUtils.dip2px(context, 25);
		ySpacing = UnitConversionUtils.dip2px(context, 20);
		set();
	}

	private void getThisDisplay() {// 获取屏幕大小，判断是否为小屏（480x800及以下）
		WindowManager wm = ((Activity) context).getWindowManager();
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		if (width <= 480 && height <= 800) {
			isSmall = true;
		} else {
			isSmall = false;
		}
	}

	private void setContext(Context context) {// 获取当前运行的Activity
		this.context = context;
		getThisDisplay();
	}

	/**
	 * Paint chosen for the current point; it persists between draws, so a NaN weight, which
	 * matches no band, reuses the last choice.
	 */
	Paint paintWeight;

	/**
	 * All four band paints share lineWidth so points and segments match; their FILL style is
	 * switched to STROKE when points are drawn.
	 */
	private void set() {// 设置画笔
		normalSlim.setAntiAlias(true);
		normalSlim.setColor(Color.parseColor("#4FADCC"));
		normalSlim.setStrokeWidth(lineWidth);
		normalSlim.setStyle(Paint.Style.FILL);

		normalPaint.setAntiAlias(true);
		normalPaint.setColor(Color.parseColor("#4EC69D"));
		normalPaint.setStrokeWidth(lineWidth);
		normalPaint.setStyle(Paint.Style.FILL);

		aboveWeight.setAntiAlias(true);
		aboveWeight.setColor(Color.parseColor("#EEBF98"));
		aboveWeight.setStrokeWidth(lineWidth);
		aboveWeight.setStyle(Paint.Style.FILL);

		fat.setAntiAlias(true);
		fat.setColor(Color.parseColor("#E8410E"));
		fat.setStrokeWidth(lineWidth);
		fat.setStyle(Paint.Style.FILL);

		circlePaint.setAntiAlias(true);
		circlePaint.setColor(Color.parseColor("#FFFFFF"));
		circlePaint.setStrokeWidth(lineWidth);
		circlePaint.setStyle(Paint.Style.FILL);
	}

	public void setData(List<WeightPoint> data) {// 设置画图数据
		// Stores the caller's list itself, not a copy.
		this.data = data;
		xMaxValue = data.size();
		// Before onMeasure, xLength is still 0 and this spacing is negative until onMeasure
		// recomputes it from the stored xMaxValue. Example: xLength 620, xStart 50 and 5 points
		// give 114 px between points.
		xDistance = (xLength - xStart) / xMaxValue;
		invalidate();
	}

	public void setTitle(String title) {// 设置标题
		// Null becomes empty so drawTitle's comparison with "" works; no redraw is requested.
		if (title == null)
			this.title = "";
		else
			this.title = title;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Leaves 10dp spare on the right so the x axis arrow drawn at mWidth stays inside the
		// view.
		mWidth = MeasureSpec.getSize(widthMeasureSpec)
				- UnitConversionUtils.dip2px(context, 10);
		mHeight = MeasureSpec.getSize(heightMeasureSpec);
		// For a measured width of 720 px at density 2: mWidth 700, xSpacing 50, so xLength 620.
		xLength = mWidth - xSpacing - 30;
		yLength = mHeight - ySpacing;
		// For yLength 360 and yMaxValue 150, yDistance is 2.4 px per kilogram, so 65 kg sits at y
		// = 360 - 156 = 204.
		yDistance = yLength / yMaxValue;
		xDistance = (xLength - xStart) / xMaxValue;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawXY(canvas);
		drawTitle(canvas);
		drawYText(canvas);
		drawXText(canvas);
		// Runs last because the unit label uses xTextPaint, which drawXText configures.
		drawPoint(canvas);
	}

	private void drawPoint(Canvas canvas) {
		if (data.size() == 0) {
			return;
		}
		// Bands are tested in order; exactly one matches unless the weight is NaN.
		if(data.get(0).getyWeight()<stardardWeight){
			paintWeight=normalSlim;
		}else if(data.get(0).getyWeight()>=stardardWeight&&data.get(0).getyWeight()<stardardWeight+10){
			paintWeight=normalPaint;
		}else if(data.get(0).getyWeight()>=stardardWeight+10&&data.get(0).getyWeight()<stardardWeight+20){
			paintWeight=aboveWeight;
		}else if(data.get(0).getyWeight()>=stardardWeight+20){
			paintWeight=fat;
		}
		if (paintWeight == null) {
			return;
		}
		paintWeight.setStyle(Paint.Style.STROKE);// 描边处理
		canvas.drawCircle(xSpacing + xStart, yLength
				- data.get(0).getyWeight() * yDistance, 5, paintWeight);
		// Each pass draws point i, the segment from i - 1 to i in point i's band colour, then a
		// white dot over point i - 1 so the dot lies on top of both segments meeting there.
		for (int i = 1; i < data.size(); i++) {
			if(data.get(i).getyWeight()<stardardWeight){
				paintWeight=normalSlim;
			}else if(data.get(i).getyWeight()>=stardardWeight&&data.get(i).getyWeight()<stardardWeight+10){
				paintWeight=normalPaint;
			}else if(data.get(i).getyWeight()>=stardardWeight+10&&data.get(i).getyWeight()<stardardWeight+20){
				paintWeight=aboveWeight;
			}else if(data.get(i).getyWeight()>=stardardWeight+20){
				paintWeight=fat;
			}
			if (paintWeight == null) {
				return;
			}
			paintWeight.setStyle(Paint.Style.STROKE);// 描边处理
			canvas.drawCircle(xSpacing + xStart + i * xDistance, yLength
					- data.get(i).getyWeight() * yDistance, 5, paintWeight);// 画点
			canvas.drawLine(
					xSpacing + xStart + (i - 1) * xDistance,
					yLength - data.get(i - 1).getyWeight() * yDistance,
					xSpacing + xStart + i * xDistance,
					yLength - data.get(i).getyWeight() * yDistance,
					paintWeight);
			canvas.drawCircle(xSpacing + xStart + (i - 1) * xDistance, yLength
					- data.get(i - 1).getyWeight() * yDistance, 3,
					circlePaint);// 画小白点
		}
		// The last point gets its white dot here, since the loop only dots earlier points.
		canvas.drawCircle(
				xSpacing + xStart + (data.size() - 1) * xDistance,
				yLength - data.get(data.size() - 1).getyWeight() * yDistance, 3,
				circlePaint);// 画小白点
		// 画单位
		canvas.drawText("(体)", xSpacing + xStart + (data.size() - 1) * xDistance
				+ 5,
				yLength - data.get(data.size() - 1).getyWeight() * yDistance
						+ 5, xTextPaint);
	}

	private void drawXText(Canvas canvas) {
		if (data == null || data.size() == 0) {
			return;
		}
		xTextPaint.setAntiAlias(true);
		xTextPaint.setColor(xTextColor);
		xTextPaint.setTextSize(UnitConversionUtils.sp2px(context, 11));
		// Runs up to xMaxValue, which setData keeps equal to data.size().
		for (int i = 0; i < xMaxValue; i++) {// 根据实际X轴最大值进行划分坐标标签
			if (rect == null) {// 初始化边界
				rect = new Rect();
			}
			// Empty labels skip measuring, since the one-character range does not exist; rect then
			// keeps the previous height.
			if (!"".equals(data.get(i).getX())) {
				xTextPaint.getTextBounds(data.get(i).getX(), 0, 1, rect);
			}
			// Each label is centred under its point and placed one glyph height plus 5 px below
			// the x axis.
			canvas.drawText(data.get(i).getX(), xSpacing
					+ xStart
					- xTextPaint.measureText(data.get(i).getX()) / 2 + i
					* xDistance, yLength + 5 + rect.height(), xTextPaint);// 画x轴文字
		}
	}

	private void drawYText(Canvas canvas) {

		yTextPaint.setAntiAlias(true);
		yTextPaint.setColor(yTextColor);
		yTextPaint.setTextSize(UnitConversionUtils.sp2px(context, 11));
		// Steps through whole values 0 to 150 but labels only 50 to 110 in tens, each with a 10 px
		// tick left of the axis.
		for (int i = 0; i <= yMaxValue; i++) {// 根据实际y轴最大值进行划分坐标标签
			if (!(i == 50 || i == 60 || i == 70 || i == 80 || i == 90
					|| i == 100 || i == 110)) {
				continue;
			}
			float y = yLength - i * yDistance;
			canvas.drawLine(xSpacing, y, xSpacing - 10, y, xyPaint);// 画y轴坐标刻度
			if (rect == null) {// 初始化
				rect = new Rect();
			}
			yTextPaint.getTextBounds(i + "", 0, 1, rect);// 获取文本边界x,y
			// The text ends at the tick's left end and is lowered by half the first digit's height
			// to centre it on the tick.
			canvas.drawText(i + "", xSpacing - 10 - yTextPaint.measureText(i
					+ ""), rect.height() / 2f + y, yTextPaint);// 画y轴坐标
		}
	}

	private void drawTitle(Canvas canvas) {

		titlePaint.setAntiAlias(true);
		titlePaint.setColor(titleColor);
		titlePaint.setTextSize(UnitConversionUtils.sp2px(context, 14));
		if (rect == null) {
			rect = new Rect();
		}
		if (!"".equals(title)) {// 空标题无法取首字符边界
			titlePaint.getTextBounds(title, 0, 1, rect);
		}
		// With an empty title the baseline uses whatever height rect already holds.
		canvas.drawText(title, xSpacing + 15, rect.height() + 5, titlePaint);// 画title

	}

	private void drawXY(Canvas canvas) {
		// 画坐标线

		xyPaint.setAntiAlias(true);
		xyPaint.setColor(xyLineColor);
		xyPaint.setStrokeWidth(lineWidth);
		// The y axis starts at the top edge, so a weight of 150 maps to y = 0, the arrow tip.
		canvas.drawLine(xSpacing, 0, xSpacing, yLength, xyPaint);// y轴线
		canvas.drawLine(xSpacing, 0, xSpacing - 8, 15, xyPaint);// y轴箭头
		canvas.drawLine(xSpacing, 0, xSpacing + 8, 15, xyPaint);// y轴箭头
		canvas.drawLine(xSpacing, yLength, mWidth, yLength, xyPaint);// x轴线
		canvas.drawLine(mWidth, yLength, mWidth - 15, yLength - 8, xyPaint);// x轴箭头
		canvas.drawLine(mWidth, yLength, mWidth - 15, yLength + 8, xyPaint);// x轴箭头
	}
}
