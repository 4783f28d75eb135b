/*
 * Draws a bar chart of weights, one column per WeightPoint, over a y axis that maps 0 to 150 onto
 * the view height. onMeasure derives the axis lengths and the pixels per unit, setData sets the
 * column count and spacing, and onDraw draws the axes, the y unit title, the y ticks, the x labels
 * and then the columns. Each column's colour depends on how far its weight is from the member's
 * ideal weight. The drawing helpers share one Rect for text bounds and depend on the paints set up
 * by earlier steps in onDraw.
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

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.utils.UnitConversionUtils;

import java.util.ArrayList;
import java.util.List;

public class WeightColumnChart extends View{
	private int xyLineColor = Color.parseColor("#A2D7D4");
	private int titleColor = Color.parseColor("#000000");
	private int xTextColor = Color.parseColor("#403F3F");
	private int unitColor = Color.parseColor("#9F9F9F");
	private int yTextColor = Color.parseColor("#4D4D4D");
	private int xSpacing = 50;  //X轴刻度距离Y轴边距px
	private int ySpacing = 40;   //Y轴刻度距离X轴的距离px
	private int lineWidth = 3;
	private int xStart = 50;   //x轴起始点的位置
	/**
	 * Fixed y range; yDistance = yLength / 150, so a weight of 75 draws halfway up the axis.
	 */
	private float yMaxValue = 150;  //y轴表示的最大值
	private float xMaxValue = 30;   //x轴表示的最大值  
	private float columnDistance = 20f;  //柱状图之间的离px
	private double stardardWeight = HApplication.member.getIdealweight();  //标准体重
	private String yUnit = ""; //y轴坐标单位
	private String xUnit = ""; //x轴坐标单位
	private List<WeightPoint> data = new ArrayList<WeightPoint>();
	private Paint xyPaint = new Paint();
	private Paint titlePaint = new Paint();
	private Paint xTextPaint = new Paint();
	private Paint unitPaint = new Paint();
	private Paint yTextPaint = new Paint();
	private Paint textPaint = new Paint();
	private Paint normalPaint = new Paint();  //正常范围
	private Paint normalSlim = new Paint();  //偏瘦
	private Paint aboveWeight = new Paint();  //超重
	private Paint fat = new Paint();  //肥胖
	
	Paint paintWeight;
	private Context context;
	private int mWidth, mHeight;
	private int xLength;  //x轴的长度
	private int yLength;  //y轴的长度
	private float yDistance;  //Y轴每份等值代表的像素
	private float xDistance;  //X轴每份等值代表的像素
	
	Rect rect;
	private boolean isSmall = false;

	public WeightColumnChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		setContext(context);
		// These replace the px defaults above with dip-based margins; setContext must run first
		// because it stores the context and reads the display size.
		xSpacing = UnitConversionUtils.dip2px(context, 25);
		ySpacing = UnitConversionUtils.dip2px(context, 20);
		set();	
	}
	
	/**
	 * Reads the default display through the window service. Screens of at most 480 by 800 use
	 * 10sp x labels instead of 14sp.
	 */
	private void getThisDisplay(){
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		if (width<=480&&height<=800){
			isSmall = true;
		}else{
			isSmall = false;
		}
	}
	
	private void setContext(Context context){
		this.context = context;
		getThisDisplay();
	}

	private void set() {

		normalSlim.setAntiAlias(true);
		normalSlim.setColor(Color.parseColor("#D0EBE9"));
		normalSlim.setStrokeWidth(lineWidth);
		normalSlim.setStyle(Paint.Style.FILL);
		
        normalPaint.setAntiAlias(true);
        normalPaint.setColor(Color.parseColor("#C4E9C4"));
        normalPaint.setStrokeWidth(lineWidth);
        normalPaint.setStyle(Paint.Style.FILL);
        
        aboveWeight.setAntiAlias(true);
        aboveWeight.setColor(Color.parseColor("#E9F587"));
        aboveWeight.setStrokeWidth(lineWidth);
        aboveWeight.setStyle(Paint.Style.FILL);
        
        fat.setAntiAlias(true);
        fat.setColor(Color.parseColor("#E7D69C"));
        fat.setStrokeWidth(lineWidth);
        fat.setStyle(Paint.Style.FILL);
	
	}

	/**
	 * xMaxValue becomes the column count; onMeasure recomputes xDistance from it, so calling this
	 * before or after layout ends with the same spacing.
	 */
	public void setData(List<WeightPoint> data) {
		this.data = data;
		xMaxValue = data.size();
		xDistance = (float) xLength / xMaxValue;	
		invalidate();
	}

	public void setxUnit(String xUnit) {
		if (xUnit == null) {
			this.xUnit = "";
		} else {
			this.xUnit = xUnit;
		}
	}

	public void setyUnit(String yUnit) {
		if (yUnit == null) {
			this.yUnit = "";
		} else {
			this.yUnit = yUnit;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mWidth = MeasureSpec.getSize(widthMeasureSpec) - UnitConversionUtils.dip2px(context, 10);
		mHeight = MeasureSpec.getSize(heightMeasureSpec);
		// Since mWidth is measured width minus 10 dip, xSpacing + xLength + 2*xStart equals
		// mWidth, the end of the x axis.
		xLength = mWidth - xSpacing - xStart * 2;   //x的宽度
		yLength = mHeight - ySpacing;
		yDistance = (float) yLength / yMaxValue;
		xDistance = (float) xLength / xMaxValue;
	}

	/**
	 * drawXText must run before drawColumn, because the columns measure labels with xTextPaint,
	 * whose text size drawXText sets.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawXY(canvas);
		drawTitle(canvas);
		drawYText(canvas);
		drawXText(canvas);
		drawColumn(canvas);
	}

	private void drawColumn(Canvas canvas) {
		if (data.size() != 0) {	
			textPaint.setAntiAlias(true);
			textPaint.setColor(xTextColor);
			textPaint.setTextSize(UnitConversionUtils.sp2px(context, 10));
			for (int i = 0; i < data.size(); i++) {
				// Bands relative to the ideal weight I: below I-10, from I-10 up to I+10, from
				// I+10 up to I+20, and I+20 or more; for example, with I = 60, weights 49, 65, 75
				// and 82 pick each band in turn.
				if(data.get(i).getyWeight() <HApplication.member.getIdealweight()-10){
					paintWeight = normalSlim;
				}else if(data.get(i).getyWeight() >= HApplication.member.getIdealweight()-10 && data.get(i).getyWeight()<HApplication.member.getIdealweight()+10){
					paintWeight = normalPaint;
				}else if(data.get(i).getyWeight() >= HApplication.member.getIdealweight() + 10 && data.get(i).getyWeight()< HApplication.member.getIdealweight() + 20){
					paintWeight = aboveWeight;
				}else if(data.get(i).getyWeight() >= HApplication.member.getIdealweight()+ 20){
					paintWeight = fat;	
				}
				// paintWeight is a field kept between columns, so it is null only when no band has
				// been chosen yet; drawing stops there.
				if(paintWeight == null){
					return;
				}
				
				// The right edge sits 1 px left of the label's centre and the column is
				// columnDistance (20 px) wide; its top is yLength - weight*yDistance and its
				// bottom stops 2 px above the x axis.
				RectF rectFWeight = new RectF(xSpacing + xStart + i * xDistance +
						xTextPaint.measureText(data.get(i).getX()) / 2-1- columnDistance,
						yLength - data.get(i).getyWeight()
								* yDistance,
						xSpacing + xStart + i * xDistance +
						xTextPaint.measureText(data.get(i).getX()) / 2-1,
						yLength-2);  		
				canvas.drawRoundRect(rectFWeight, 5, 5, paintWeight);		
				// The weight is printed from the column's left edge, 5 px above its top.
				canvas.drawText(""+data.get(i).getyWeight(),
						xSpacing + xStart + i * xDistance +
							xTextPaint.measureText(data.get(i).getX()) / 2-1- columnDistance,
						yLength - data.get(i).getyWeight()
								* yDistance - 5, textPaint);	
			}
		}
	}

	private void drawXText(Canvas canvas) {
		if (data != null) {
			if (data.size() == 0) {
				return;
			}
			xTextPaint.setAntiAlias(true);
			xTextPaint.setColor(xTextColor);
			if(isSmall){
				xTextPaint.setTextSize(UnitConversionUtils.sp2px(context, 10));
			}else{
				xTextPaint.setTextSize(UnitConversionUtils.sp2px(context, 14));
			}
			unitPaint.setAntiAlias(true);
			unitPaint.setColor(unitColor);
			unitPaint.setTextSize(UnitConversionUtils.sp2px(context, 11));
		
			// Runs data.size() times, because setData set xMaxValue to the list size.
			for (int i = 0; i < xMaxValue; i++) {
				if(rect == null){
					rect = new Rect(); 
				}
				// Skipped for an empty label, since measuring chars 0 to 1 needs at least one
				// character; rect then keeps the bounds from the last measurement.
				if(!"".equals(data.get(i).getX())){
				  xTextPaint.getTextBounds(data.get(i).getX(), 0, 1, rect);      
				}
				// The label starts at the column slot's x, and the columns are aligned to this
				// label's centre.
				canvas.drawText(data.get(i).getX(), xSpacing + xStart + i * xDistance,
						yLength + 10 + rect.height(), xTextPaint);
			}
			//绘制完文字之后，用unitPaint画笔画单位
			canvas.drawText(xUnit, xSpacing + xLength + xStart * 2 -5 -unitPaint.measureText(xUnit),
					yLength + 10 + rect.height(), unitPaint);		
		}
	}

	private void drawYText(Canvas canvas) {
		//x轴的Y坐标是yLength
		yTextPaint.setAntiAlias(true);
		yTextPaint.setColor(yTextColor);
		yTextPaint.setTextSize(UnitConversionUtils.sp2px(context, 11));
		//y轴坐标，在50到110之间每10画一个刻度
		for(int i = 0;i <= yMaxValue;i++){
			// Only 50 to 110 in steps of 10 get a 10 px tick; for example, with yLength 400, the
			// 50 tick is at 400 - 50*(400/150) ≈ 266.7.
			if(i == 50 || i == 60|| i == 70|| i == 80|| i == 90|| i == 100|| i == 110){
				canvas.drawLine(xSpacing, yLength - i * yDistance, 
						xSpacing - 10, yLength - i * yDistance, xyPaint);
				if(rect == null){
					rect = new Rect();
				}  
				yTextPaint.getTextBounds(""+i, 0, 1, rect);
				// Right-aligned to the tick's outer end and shifted down by half a digit's height
				// so it is centred vertically on the tick.
				canvas.drawText(""+i, xSpacing - 10 - yTextPaint.measureText(""+i),
					yLength - i * yDistance + rect.height()/2f , yTextPaint);	
			}
			
		}	
	}

	private void drawTitle(Canvas canvas) {
		titlePaint.setAntiAlias(true);
		titlePaint.setColor(titleColor);
		titlePaint.setTextSize(UnitConversionUtils.sp2px(context, 14));
		if(rect == null){
			rect = new Rect();
		}
		//@param bounds 源矩形的边界, 也就是子串的矩形边界
		if(!"".equals(yUnit)){
			// An empty unit is not measured, so the baseline then comes from whatever rect already
			// holds (a zero height on first use).
			titlePaint.getTextBounds(yUnit, 0, 1, rect);
		}
		canvas.drawText(yUnit, xSpacing + 15 , rect.height()+5, titlePaint);		
	}
	
	private void drawXY(Canvas canvas) {
		// The y axis runs from the top to yLength at x = xSpacing and the x axis to mWidth, each
		// ending in an arrowhead made of two 8 px by 15 px strokes.
		xyPaint.setAntiAlias(true);
		xyPaint.setColor(xyLineColor);
		xyPaint.setStrokeWidth(lineWidth);
		//绘制y轴
		canvas.drawLine(xSpacing, 0, xSpacing, yLength, xyPaint);
		//绘制y轴箭头
		canvas.drawLine(xSpacing, 0, xSpacing - 8, 15, xyPaint);
		canvas.drawLine(xSpacing, 0, xSpacing + 8, 15, xyPaint);
		//绘制x轴
		canvas.drawLine(xSpacing, yLength, mWidth, yLength, xyPaint);
		//绘制x轴箭头
		canvas.drawLine(mWidth, yLength, mWidth - 15, yLength - 8, xyPaint);
		canvas.drawLine(mWidth, yLength, mWidth - 15, yLength + 8, xyPaint);
	}

}
