/*
 * Draws a paired bar chart with two columns per data point, systolic on the left and diastolic on
 * the right, each coloured by the band its value falls in. The y axis uses a fixed 0–300 scale
 * with labels from 100 to 250, and the x axis gives each point an equal slot. Callers supply the
 * points and unit strings through the setters. onMeasure turns the view size into axis lengths and
 * per-unit spacings, and onDraw paints the axes, y-unit title, y labels, x labels and columns from
 * those shared fields.
 */
package com.dorvinor.health.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.dorvinor.health.android.utils.UnitConversionUtils;

import java.util.ArrayList;
import java.util.List;

public class ColumnChart extends View {

	private int xyLineColor = Color.parseColor("#A2D7D4");// xy轴颜色
	private int titleColor = Color.parseColor("#000000");// Y轴单位
	private int xTextColor = Color.parseColor("#403F3F");// x刻度颜色
	private int unitColor = Color.parseColor("#9F9F9F");// x单位
	private int yTextColor = Color.parseColor("#4D4D4D");// y刻度颜色
	/**
	 * The constructor replaces this with 25dp; it is the x position of the y axis.
	 */
	private int xSpacing = 50;// xy距离
	private int ySpacing = 40;// x轴刻度距离底下文字距离
	private int lineWidth = 3;// 线宽
	private int xStart = 50;// x轴的起点距离

	/**
	 * Fixed y scale; a value above 300 gives a column taller than the axis.
	 */
	private float yMaxValue = 300;// y轴最大数值
	/**
	 * Replaced by the point count in setData, so each point gets one slot.
	 */
	private float xMaxValue = 30;// x轴最大数值
	private float xDistance;// x轴刻度间隔
	private float yDistance;// y轴刻度间隔
	/**
	 * Width in pixels of each column in a pair.
	 */
	private float columnDistance = 20;// 柱状图距离
	private String yUnit = "";// Y轴单位
	private String xUnit = "";// X轴单位
	private List<Point> data = new ArrayList<Point>();// 数据
	private Context context;
	private Paint xyPaint = new Paint();// 画线笔刷
	private Paint titlePaint = new Paint();// y轴单位笔刷
	private Paint xTextPaint = new Paint();// x刻度笔刷
	private Paint unitPaint = new Paint();// x单位笔刷
	private Paint yTextPaint = new Paint();// y刻度笔刷
	private Paint textPaint = new Paint();// 柱状图上文字笔刷
	private Paint normalPaint = new Paint();// 柱状图 正常血压血压笔刷定义
	private Paint normalHighBloodPressure = new Paint();// 柱状图 正常高值血压笔刷定义
	private Paint isolatedSystolicHypertension = new Paint();// 高收缩压血压笔刷定义
	private Paint firstHighBloodPressure = new Paint();// 一级高血压笔刷定义
	private Paint secondHighBloodPressure = new Paint();// 二级高血压柱状图笔刷定义
	private Paint thirdHighBloodPressure = new Paint();// 三级高血压笔刷定义
	private Paint highestBloodPressure = new Paint();
	/**
	 * True on displays no larger than 480×800, which use smaller x labels.
	 */
	private boolean isSmall = false;// 判断屏幕大小

	public ColumnChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The context must be stored first, because the display check and the dip conversions
		// below read it.
		setContext(context);
		xSpacing = UnitConversionUtils.dip2px(context, 25);
		ySpacing = UnitConversionUtils.dip2px(context, 20);
		set();
	}

	private void getThisDisplay() {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		// Both dimensions must be within the limit for the small text size to apply.
		if (width <= 480 && height <= 800) {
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

		normalPaint.setAntiAlias(true);// 消除锯齿
		normalPaint.setColor(Color.parseColor("#d1ebe8"));
		normalPaint.setStrokeWidth(lineWidth);
		normalPaint.setStyle(Paint.Style.FILL);// 设置填充

		firstHighBloodPressure.setAntiAlias(true);// 消除锯齿
		firstHighBloodPressure.setColor(Color.parseColor("#eeee98"));
		firstHighBloodPressure.setStrokeWidth(lineWidth);
		firstHighBloodPressure.setStyle(Paint.Style.FILL);// 设置填充

		secondHighBloodPressure.setAntiAlias(true);// 消除锯齿
		secondHighBloodPressure.setColor(Color.parseColor("#efbf97"));
		secondHighBloodPressure.setStrokeWidth(lineWidth);
		secondHighBloodPressure.setStyle(Paint.Style.FILL);// 设置填充

		thirdHighBloodPressure.setAntiAlias(true);// 消除锯齿
		thirdHighBloodPressure.setColor(Color.parseColor("#f29c9f"));
		thirdHighBloodPressure.setStrokeWidth(lineWidth);
		thirdHighBloodPressure.setStyle(Paint.Style.FILL);// 设置填充

		highestBloodPressure.setAntiAlias(true);// 消除锯齿
		highestBloodPressure.setColor(Color.parseColor("#ed7753"));
		highestBloodPressure.setStrokeWidth(lineWidth);
		highestBloodPressure.setStyle(Paint.Style.FILL);// 设置填充

	}

	/**
	 * x轴数据
	 */
	public void setData(List<Point> data) {
		this.data = data;
		// A null list throws here; an empty list gives an unusable spacing, but the draw methods
		// skip an empty list, so it is never used.
		xMaxValue = data.size();
		// Before the first measure xLength is 0; onMeasure repeats this division, so the spacing
		// is right once the view has a size.
		xDistance = xLength / xMaxValue;
		invalidate();
	}

	/**
	 * x轴右侧单位
	 * 
	 * @param xUnit
	 */
	public void setxUnit(String xUnit) {
		// Null becomes an empty string so drawing and measuring never receive null.
		if (xUnit == null) {
			this.xUnit = "";
		} else {
			this.xUnit = xUnit;
		}
	}

	/**
	 * y轴左上角单位 如: 面积(*.*㎡)
	 */
	public void setyUnit(String yUnit) {
		if (yUnit == null) {
			this.yUnit = "";
		} else {
			this.yUnit = yUnit;
		}
	}

	private int xLength;// x轴总长度
	private int yLength;// y轴总长度
	private int mWidth;
	private int mHeight;
	Rect rect;
	Paint paintShou,paintShu;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 10dp is reserved at the right so the x axis arrow stays inside the view.
		mWidth = MeasureSpec.getSize(widthMeasureSpec)
				- UnitConversionUtils.dip2px(context, 10);
		mHeight = MeasureSpec.getSize(heightMeasureSpec);
		// The x axis length leaves out the y-axis offset and an xStart margin at each end.
		xLength = mWidth - xSpacing - xStart * 2;
		yLength = mHeight - ySpacing;
		// Pixels per y unit: a height of 600 with ySpacing 60 gives yLength 540 and 1.8 px per
		// unit, so a value of 120 has its top at 540 − 216 = 324.
		yDistance = yLength / yMaxValue;
		xDistance = xLength / xMaxValue;

	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// drawXText must run before drawColumn, because it sets the x-label text size that
		// drawColumn measures to place each column pair.
		drawXY(canvas);
		drawTitle(canvas);
		drawYText(canvas);
		drawXText(canvas);
		drawColumn(canvas);
	}

	/**
	 * 绘制柱状图
	 * 
	 * @param canvas
	 */
	private void drawColumn(Canvas canvas) {
		textPaint.setAntiAlias(true);// 消除锯齿
		textPaint.setColor(xTextColor);
		textPaint.setTextSize(UnitConversionUtils.sp2px(context, 10));
		
		// Systolic bands: below 90, 90–139, 140–159, 160–179 and 180 or more; diastolic bands:
		// below 60, 60–89, 90–99, 100–109 and 110 or more; each band picks one of the five paints.
		for (int i = 0; i < data.size(); i++) {
			
			// 画柱状图
			// 收缩压
			if (data.get(i).getyShou() < 90) {
				paintShou = normalPaint;
			} else if (data.get(i).getyShou() >= 90
					&& data.get(i).getyShou() < 140) {
				paintShou = firstHighBloodPressure;
			} else if (data.get(i).getyShou() >= 140
					&& data.get(i).getyShou() < 160) {
				paintShou = secondHighBloodPressure;
			} else if (data.get(i).getyShou() >= 160
					&& data.get(i).getyShou() < 180) {
				paintShou = thirdHighBloodPressure;
			} else if (data.get(i).getyShou() >= 180) {
				paintShou = highestBloodPressure;
			}
			// paintShou and paintShu are fields kept across points and draws, so they are null
			// only if no band has matched yet, and then the loop stops.
			if (paintShou == null) {
				break;
			}
			// 画柱状图
			// 舒张压
			if (data.get(i).getyShu() < 60) {
				paintShu = normalPaint;
			} else if (data.get(i).getyShu() >= 60 && data.get(i).getyShu() < 90) {
				paintShu = firstHighBloodPressure;
			} else if (data.get(i).getyShu() >= 90
					&& data.get(i).getyShu() < 100) {
				paintShu = secondHighBloodPressure;
			} else if (data.get(i).getyShu() >= 100
					&& data.get(i).getyShu() < 110) {
				paintShu = thirdHighBloodPressure;
			} else if (data.get(i).getyShu() >= 110) {
				paintShu = highestBloodPressure;
			}
			if (paintShu == null) {
				break;
			}
			// 画柱图表,实际上是画圆角矩形
			RectF rectFShou = new RectF(xSpacing + xStart + i * xDistance
					+ xTextPaint.measureText((data.get(i).getX())) / 2
					- 1-columnDistance, (float) (yLength - data
					.get(i).getyShou() * yDistance), xSpacing + xStart+ i * xDistance
					+ xTextPaint.measureText((data.get(i).getX())) / 2- 1, yLength - 2);

			// Both columns are centred on the middle of the point's x label with a 2 px gap; with
			// xSpacing 75, xStart 50, slot 100, i = 2 and a 40 px label, the centre is 345, so the
			// columns span 324–344 and 346–366, each stopping 2 px above the axis.
			RectF rectFShu = new RectF(xSpacing + xStart+ i * xDistance
					+ xTextPaint.measureText((data.get(i).getX())) / 2+ 1, (float)( yLength- data.get(i).getyShu() * yDistance),
					xSpacing + xStart+ i * xDistance+xTextPaint.measureText((data.get(i).getX())) / 2
					+ 1+columnDistance, yLength - 2);
			// 圆角矩形
			canvas.drawRoundRect(rectFShou, 5, 5, paintShou);
			// Corner radius of 5 px on both columns.
			canvas.drawRoundRect(rectFShu, 5, 5, paintShu);
			
			// Each value is printed 5 px above its column top, starting at the column's left edge.
			String bushou = data.get(i).getyShou() + "";
			String bushu = data.get(i).getyShu() + "";
			// 柱顶数值
			canvas.drawText(bushou, xSpacing + xStart
					+ i * xDistance
					+ xTextPaint.measureText((data.get(i).getX())) / 2
					- 1-columnDistance, (float) (yLength - data.get(i)
					.getyShou() * yDistance - 5), textPaint);
			// 柱顶数值
			canvas.drawText(bushu, xSpacing + xStart + i * xDistance
					+ xTextPaint.measureText((data.get(i).getX())) / 2 + 1, (float) (yLength - data
					.get(i).getyShu() * yDistance-5), textPaint);
		}
	}

	/**
	 * 绘制x轴刻度
	 * 
	 * @param canvas
	 */
	private void drawXText(Canvas canvas) {
		// No labels are drawn for a null or empty list, and the unit is not drawn either.
		if (data == null) {
			return;
		}
		if (data.size() == 0) {
			return;
		}
		xTextPaint.setAntiAlias(true);// 消除锯齿
		xTextPaint.setColor(xTextColor);
		// Small screens use 10sp labels instead of 14sp.
		if (isSmall) {
			xTextPaint.setTextSize(UnitConversionUtils.sp2px(context, 10));
		} else {
			// 设置文本大小
			xTextPaint.setTextSize(UnitConversionUtils.sp2px(context, 14));
		}
		unitPaint.setAntiAlias(true);// 消除锯齿
		unitPaint.setColor(unitColor);
		unitPaint.setTextSize(UnitConversionUtils.sp2px(context, 11));
		// Runs once per point, since xMaxValue equals the list size after setData.
		for (int i = 0; i < xMaxValue; i++) {
			// rect is shared with drawTitle and drawYText, which normally create it earlier in the
			// same draw.
			if (rect == null) {
				rect = new Rect();
			}
			//为空时不测量
			if(!("".equals(data.get(i).getX()))){
				
				// Only the first character is measured; an empty label keeps the height from the
				// previous measurement.
				xTextPaint.getTextBounds(data.get(i).getX(), 0, 1, rect);
			}
			// Labels start at each slot's left edge, and their baseline sits 10 px plus one
			// character height below the axis; the unit that follows is right-aligned 5 px inside
			// mWidth.
			canvas.drawText(data.get(i).getX(), xSpacing + xStart + i
					* xDistance, yLength + 10 + rect.height(), xTextPaint);
		}
		// 画单位
		canvas.drawText(xUnit, xSpacing + xLength + xStart * 2 - 5
				- unitPaint.measureText(xUnit), yLength + 10 + rect.height(),
				unitPaint);
	}

	/**
	 * 绘制Y轴刻度
	 * 
	 * @param canvas
	 */
	private void drawYText(Canvas canvas) {
		yTextPaint.setAntiAlias(true);// 消除锯齿
		yTextPaint.setColor(yTextColor);
		yTextPaint.setTextSize(UnitConversionUtils.sp2px(context, 11));
		// 画刻度Y轴文字以及刻度线
		for (int i = 0; i <= yMaxValue; i++) {
			// Of the 301 values in the loop, only these seven get a tick and a label, one every 25
			// units.
			if (i == 100 || i == 125 || i == 150 || i == 175 || i == 200
					|| i == 225 || i == 250) {
				// Same scale as the columns: value 150 at 1.8 px per unit sits 270 px above the
				// axis.
				float y = yLength - i * yDistance;// 刻度高度
				// 画刻度线
				canvas.drawLine(xSpacing, y, xSpacing - 10, y, xyPaint);
				if (rect == null) {
					rect = new Rect();
				}
				// The first digit's height is used to centre the label vertically on the tick.
				yTextPaint.getTextBounds("" + i, 0, 1, rect);
				// Labels are right-aligned to the outer end of the 10 px tick mark.
				canvas.drawText("" + i, xSpacing - 10 - yTextPaint.measureText(""
						+ i), y + rect.height() / 2.0F, yTextPaint);
			}
		}

	}

	/**
	 * y轴单位
	 */
	private void drawTitle(Canvas canvas) {
		titlePaint.setAntiAlias(true);// 消除锯齿
		titlePaint.setColor(titleColor);
		// 设置文本大小
		titlePaint.setTextSize(UnitConversionUtils.sp2px(context, 14));
		// Created here because drawTitle is the first draw step to use rect.
		if (rect == null) {
			rect = new Rect();
		}
		//为空时不测量
		if (!"".equals(yUnit)) {
			// Measures only the first character; with an empty unit the rect keeps its old height,
			// which is 0 on the first draw.
			titlePaint.getTextBounds(yUnit, 0, 1, rect);
		}
		// 画y轴单位
		canvas.drawText(yUnit, xSpacing + 15, rect.height() + 5, titlePaint);
	}

	/**
	 * 绘制xy轴
	 */
	private void drawXY(Canvas canvas) {
		// Both axes meet at (xSpacing, yLength); each arrowhead is two strokes 8 px to either side
		// and 15 px back from the tip.
		xyPaint.setAntiAlias(true);// 消除锯齿
		xyPaint.setColor(xyLineColor);
		xyPaint.setStrokeWidth(lineWidth);
		// 画y轴
		canvas.drawLine(xSpacing, 0, xSpacing, yLength, xyPaint);
		// 画y轴箭头
		canvas.drawLine(xSpacing, 0, xSpacing - 8, 15, xyPaint);
		canvas.drawLine(xSpacing, 0, xSpacing + 8, 15, xyPaint);
		// 画x轴
		canvas.drawLine(xSpacing, yLength, mWidth, yLength, xyPaint);
		// 画x轴箭头
		canvas.drawLine(mWidth, yLength, mWidth - 15, yLength - 8, xyPaint);
		// The x axis ends at mWidth, which already excludes the 10dp reserved in onMeasure.
		canvas.drawLine(mWidth, yLength, mWidth - 15, yLength + 8, xyPaint);
	}

}
