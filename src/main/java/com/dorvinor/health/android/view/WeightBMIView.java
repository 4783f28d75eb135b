/*
 * Draws a horizontal BMI scale that runs from BMI 14.5 to 35 in five coloured bands, with a
 * location marker placed at the current BMI. onMeasure stores the view size, and setFloat turns it
 * into the bar's corners and the pixels per BMI unit (distance). onDraw then paints dashed
 * dividers, the bands, the band names below the bar, the boundary values above it, and the marker
 * bitmap. setCurrentValue only stores a clamped offset, so the marker moves on the next draw.
 */
package com.dorvinor.health.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.utils.DensityUtil;
import com.dorvinor.health.android.utils.UnitConversionUtils;

public class WeightBMIView extends View{
	/**
	 * Pixels per BMI unit, set in setFloat; every x position in onDraw is leftStart plus a BMI
	 * offset times this.
	 */
	private float distance;
	private int viewHeight = 20;//刻度矩形的高度
	private Paint psPaint = new Paint(); //瘦色画笔
	private Paint zcPaint = new Paint(); //正常画笔
	private Paint fat_porPaint = new Paint(); //偏胖前期
	private Paint fat_IPaint = new Paint(); //I度肥胖
	private Paint fat_IIPaint = new Paint(); //II、III度肥胖
	private Paint textPaint = new Paint(); //文字画笔
	private Paint pointPaint = new Paint(); //BMI当前值标识
	private int psColor = Color.parseColor("#D0EBE9");  //瘦色
	private int zcColor = Color.parseColor("#C4E9C4");  //正常
	private int fat_porColor = Color.parseColor("#E9F587");  //偏胖前期
	private int fat_IColor = Color.parseColor("#E7D69C");  //I度肥胖
	private int fat_IIColor = Color.parseColor("#FF4500");  //II、III度肥胖
	private int textColor =  Color.parseColor("#7F7F7F");
	
	private int mWidth,mHeight;
	private float topStart; //bmi刻度起始Y坐标
	private float leftStart; //bmi刻度起始X坐标
	private float bottomEnd; //bmi刻度结束Y坐标
	private float rightEnd;  //bmi刻度结束X坐标
	/**
	 * The scale covers BMI 14.5 to 35, which is 20.5 units.
	 */
	private float mMax = 20.5f;  //刻度总数20.5
	
	/**
	 * Stored as an offset from BMI 14.5, so 0 is the left end of the bar and 20.5 is the right
	 * end.
	 */
	private double currentValue=0;  //bmi当前值
	 
	private Context context;

	public WeightBMIView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mWidth = MeasureSpec.getSize(widthMeasureSpec);
		mHeight = MeasureSpec.getSize(heightMeasureSpec);
		setFloat();
	}
	
	/**
	 * Needs mWidth and mHeight, so it only gives usable values once onMeasure has run.
	 */
	private void setFloat(){
		//坐标点赋值
		leftStart = DensityUtil.dip2px(getContext(), 10);//刻度起始右偏10dp
		// Both side margins are taken out before dividing; for example, a 1080 px width with a 30
		// px margin gives (1080 - 60) / 20.5 ≈ 49.76 px per BMI unit.
		distance =  (mWidth - 2 * leftStart) / mMax; //每个刻度的距离
		// Integer division before storing to float, so an odd remainder is dropped; for example, a
		// height of 101 gives (101 - 20) / 2 = 40.
		topStart =  (mHeight - viewHeight)/2;
		rightEnd =  leftStart + mMax * distance;
		bottomEnd = (mHeight +viewHeight )/2;
		
	}


	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
				
		Rect rect = new Rect();  
		textPaint.setColor(textColor);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(UnitConversionUtils.sp2px(context, 13));
		// Only the first character is measured, and its height is reused to place both rows of
		// text.
		textPaint.getTextBounds("偏瘦", 0, 1, rect);
		
		//画刻度线
		float startY = (mHeight - viewHeight)/4;
		// Steps down 21 times by 3 dip and draws only on even steps, giving 11 dashes with equal
		// gaps at the 18.5 boundary (offset 4).
		for(int i = 0; i < 21; i++){
			if(i%2 == 0){
				canvas.drawLine(leftStart + 4*distance, startY, leftStart + 4*distance, 
						startY+UnitConversionUtils.dip2px(context, 3), textPaint);
			}
			startY += UnitConversionUtils.dip2px(context, 3);
		}
		startY = (mHeight - viewHeight)/4;
		for(int i = 0; i < 21; i++){
			if(i%2 == 0){
				canvas.drawLine(leftStart + 9.5f*distance, startY, leftStart + 9.5f*distance, 
						startY+UnitConversionUtils.dip2px(context, 3), textPaint);
			}
			startY += UnitConversionUtils.dip2px(context, 3);
		}
		
		startY = (mHeight - viewHeight)/4;
		for(int i = 0; i < 21; i++){
			if(i%2 == 0){
				canvas.drawLine(leftStart + 12.5f*distance, startY, leftStart + 12.5f*distance, 
						startY+UnitConversionUtils.dip2px(context, 3), textPaint);
			}
			startY += UnitConversionUtils.dip2px(context, 3);
		}
		
		startY = (mHeight - viewHeight)/4;
		for(int i = 0; i < 21; i++){
			if(i%2 == 0){
				canvas.drawLine(leftStart + 15.5f*distance, startY, leftStart + 15.5f*distance, 
						startY+UnitConversionUtils.dip2px(context, 3), textPaint);
			}
			startY += UnitConversionUtils.dip2px(context, 3);
		}
		
		//画矩形
		psPaint.setStyle(Paint.Style.FILL);  
		psPaint.setColor(psColor);  
		psPaint.setAntiAlias(true); // 设置画笔的锯齿效果   
		// A rounded rect one bar-height wide makes the left end round; the next drawRect starts at
		// its middle so only its left corners stay visible.
		RectF mtRectF = new RectF(leftStart,topStart,leftStart + viewHeight,bottomEnd);  
		canvas.drawRoundRect(mtRectF, 14, 14, psPaint); //绘制圆角矩形
		canvas.drawRect(leftStart + viewHeight/2, topStart, leftStart +4*distance,bottomEnd, psPaint);  
		
		zcPaint.setStyle(Paint.Style.FILL);  
		zcPaint.setColor(zcColor);  
		zcPaint.setAntiAlias(true); // 设置画笔的锯齿效果   
		canvas.drawRect(leftStart + 4*distance, topStart,leftStart + 9.5f*distance,bottomEnd, zcPaint);  
		
		fat_porPaint.setStyle(Paint.Style.FILL);  
		fat_porPaint.setColor(fat_porColor);  
		fat_porPaint.setAntiAlias(true); // 设置画笔的锯齿效果   
		canvas.drawRect(leftStart + 9.5f*distance,topStart,leftStart + 12.5f*distance,bottomEnd, fat_porPaint);  
		
		fat_IPaint.setStyle(Paint.Style.FILL);  
		fat_IPaint.setColor(fat_IColor);  
		fat_IPaint.setAntiAlias(true); // 设置画笔的锯齿效果   
		canvas.drawRect(leftStart + 12.5f*distance, topStart,leftStart + 15.5f*distance,bottomEnd, fat_IPaint);  
		
		fat_IIPaint.setStyle(Paint.Style.FILL);  
		fat_IIPaint.setColor(fat_IIColor);  
		fat_IIPaint.setAntiAlias(true); // 设置画笔的锯齿效果   
		// The right end uses the same trick: a rounded rect ending at rightEnd, with the flat band
		// stopping half a bar-height before it.
		RectF fpRectF = new RectF(rightEnd - viewHeight,topStart,rightEnd,bottomEnd);  
		canvas.drawRoundRect(fpRectF, 14, 14, fat_IIPaint); //绘制圆角矩形
		canvas.drawRect(leftStart + 15.5f*distance,topStart, rightEnd - viewHeight/2,bottomEnd, fat_IIPaint);  
		 
		//绘制文字
		canvas.drawText("偏瘦", leftStart + 2*distance - textPaint.measureText("偏瘦") /2,
				bottomEnd + UnitConversionUtils.dip2px(context, 5) + rect.height(), textPaint);
		// Each name is centred on leftStart + k*distance by subtracting half its measured width,
		// and its baseline sits 5 dip plus one glyph height below the bar.
		canvas.drawText("正常", leftStart + 6.75f*distance - textPaint.measureText("正常") /2,
				bottomEnd + UnitConversionUtils.dip2px(context, 5) + rect.height(), textPaint);
		canvas.drawText("偏胖前期", leftStart + 10.5f*distance - textPaint.measureText("偏胖前期") /2,
				bottomEnd + UnitConversionUtils.dip2px(context, 5) + rect.height(), textPaint);
		canvas.drawText("I度肥胖", leftStart + 14.0f*distance - textPaint.measureText("I度肥胖") /2,
				bottomEnd + UnitConversionUtils.dip2px(context, 5) + rect.height(), textPaint);
		canvas.drawText("II/III度肥胖", leftStart + 18.0f*distance - textPaint.measureText("II/III度肥胖") /2,
				bottomEnd + UnitConversionUtils.dip2px(context, 5) + rect.height(), textPaint);
		//绘制刻度值
		canvas.drawText("18.5", leftStart + 4*distance - textPaint.measureText("18.5") /2,
				(mHeight - viewHeight)/4 - rect.height()/2f, textPaint);
		// These values sit at the same offsets as the dashes and band edges, since 14.5 plus 4,
		// 9.5, 12.5 and 15.5 gives 18.5, 24, 27 and 30.
		canvas.drawText("24", leftStart + 9.5f*distance - textPaint.measureText("24") /2,
				(mHeight - viewHeight)/4 - rect.height()/2f, textPaint);
		canvas.drawText("27", leftStart + 12.5f*distance - textPaint.measureText("27") /2,
				(mHeight - viewHeight)/4 - rect.height()/2f, textPaint);
		canvas.drawText("30", leftStart + 15.5f*distance - textPaint.measureText("30") /2,
				(mHeight - viewHeight)/4 - rect.height()/2f, textPaint);
		
		pointPaint.setAntiAlias(true);
		// The resource is decoded on every draw; the SuppressLint above silences the warning about
		// allocating in onDraw.
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.location);
		// Centred horizontally on the value and resting on top of the bar; for example, BMI 22
		// gives offset 7.5, which falls in the normal band between 4 and 9.5.
		canvas.drawBitmap(bitmap, leftStart + (float)currentValue*distance - bitmap.getWidth()/2f, topStart - bitmap.getHeight(), 
				pointPaint);
		
	}

	public double getCurrentValue() {
		return currentValue;
	}

	/**
	 * Clamps to [14.5, 35] and stores the offset from 14.5; for example, 40 becomes 20.5 and 10
	 * becomes 0.
	 */
	public void setCurrentValue(double currentValue) {
		//限制在14.5~35之间，并换算成距刻度起点的值
		if (currentValue<=14.5)
			currentValue=14.5;
		else if (currentValue>=35.0)
			currentValue=35.0;
		this.currentValue = currentValue-14.5;
	}
	

}
