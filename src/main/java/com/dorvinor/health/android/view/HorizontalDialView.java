/*
 * Draws a horizontal length ruler in centimetres from 0 to 200 with tenth-centimetre ticks,
 * reading the value under a fixed pink centre line. Dragging shifts startPosition, the x of tick
 * 0. Each move rounds to the nearest tick, stores currentValue and calls the listener. Release
 * snaps that tick onto the line. onMeasure sets the centre line at half the width and re-centres
 * the scale on currentValue. setAverage and setStartData recompute the offset immediately from the
 * last measured centre.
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

public class HorizontalDialView extends View{

	private float moveX = 0;
	private float startX = 0;
	private float average = 15f;    //最短刻度间距
	private float disX = 0;
	/**
	 * Tick index, value times ten; the default 1000 means 100.0 cm.
	 */
	private int startData = 1000;
	private int mWidth;
	private int mHeight;
	private int radius=10;  //边缘roundrect半径
	private int greyColor=Color.parseColor("#808080"); // 灰色
	private int cyanColor=Color.parseColor("#40BEBD"); //青色
	private int pinkColor=Color.parseColor("#FFBEB4"); //粉色
	private float currentPinkLine; //当前粉线位置
	private float currentValue; //当前值
	private float startPosition = -startData*average;  //第0刻度位置
	private Paint borderPaint = new Paint(); //轮廓画笔
	private Paint fillPaint=new Paint(); //填充画笔
	private Paint shortLinePaint =new Paint(); //灰色短线画笔
	private Paint longLinePaint =new Paint(); //青色长线画笔
	private Paint currentLinePaint =new Paint(); //粉色当前画笔
	private Paint currentPicPaint =new Paint();  //当前图片
	private Paint textPaint =new Paint();  //文字画笔
	private Context context;
	
	public HorizontalDialView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Integer division, exact because 1000 is a multiple of ten, giving 100.
		currentValue = startData/10; 
	}

	public void setAverage(float average) {
		if(average<=0){
			this.average = 15f;
		}else{
			this.average = average;
		}
		// Re-derives the offset with the new gap so the current value stays under the line.
		startPosition = currentPinkLine-10.0f*currentValue*this.average;  //第0刻度位置
		invalidate();
	} 
	
	/**
	 * Values above 200 clamp to tick 2000. Others truncate to a tenth, for example 170.56 becomes
	 * tick 1705, value 170.5.
	 */
	public void setStartData(float startData) {
		if(startData<0){
			this.startData = 0;
		}else if(startData>200) {
			this.startData = 2000; 
		}else {
			this.startData = (int) (startData*10);
		}
		currentValue = this.startData / 10.0f;
		// Before the first measure currentPinkLine is 0, so the tick lands at x 0 until onMeasure
		// re-centres it.
		startPosition = currentPinkLine-this.startData*average;  //第0刻度位置
		invalidate();
	}
	
	public float getCurrentValue() {
		return currentValue;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mWidth=MeasureSpec.getSize(widthMeasureSpec);
		mHeight=MeasureSpec.getSize(heightMeasureSpec)-UnitConversionUtils.dip2px(context, 10);
		currentPinkLine=mWidth/2.0f;
		// Example: width 800, value 100, gap 15 gives 400 - 15000 = -14600.
		startPosition=currentPinkLine-10.0f*currentValue*average;  //第0刻度位置
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawBackGround(canvas);
		drawDate(canvas);
	}

	// 绘制背景
	private void drawBackGround(Canvas canvas){
		RectF border = new RectF(0, 0, mWidth, mHeight);
		//填充背景
		fillPaint.setAntiAlias(true);
		fillPaint.setColor(Color.parseColor("#FFFFFF"));
		fillPaint.setStyle(Paint.Style.FILL);
		canvas.drawRoundRect(border, radius, radius, fillPaint);
		//绘制边框
		borderPaint.setAntiAlias(true);
		borderPaint.setColor(greyColor);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(3.0f);
		canvas.drawRoundRect(border, radius, radius, borderPaint);	
		//绘制当前位置
		currentLinePaint.setAntiAlias(true);
		currentLinePaint.setColor(pinkColor);
		currentLinePaint.setStrokeWidth(3.0f);
		canvas.drawLine(currentPinkLine, 0, currentPinkLine, mHeight, currentLinePaint);
		
		//当前标记
		currentPicPaint.setAntiAlias(true);
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.zhizhen_up);
		canvas.drawBitmap(bitmap, (mWidth - bitmap.getWidth())/2f, getHeight()-bitmap.getHeight(), currentPicPaint);
	}
	
	// 短 长 刻度线及刻度值
	private void drawDate(Canvas canvas){
		
		shortLinePaint.setAntiAlias(true);
		shortLinePaint.setColor(greyColor);
		shortLinePaint.setStrokeWidth(3.0f);
		
		longLinePaint.setAntiAlias(true);
		longLinePaint.setColor(cyanColor);
		longLinePaint.setStrokeWidth(5.0f);
		
		textPaint.setAntiAlias(true);
		textPaint.setColor(greyColor);
		textPaint.setTextSize(UnitConversionUtils.sp2px(context, 12));
		Rect rect=new Rect();
		// Only the first character's bounds are taken; its height offsets the labels below the
		// 50px ticks.
		textPaint.getTextBounds("999cm", 0, 1, rect);
		// 2001 ticks in all; every tenth is long and labelled with whole centimetres.
		for(int i=0 ;i<=2000; i++){
			
			if(i%10 == 0){ //长刻度
				canvas.drawLine(startPosition + i*average, 0, startPosition + i*average, 50, longLinePaint);
				canvas.drawText(i/10+"cm",startPosition + i*average -textPaint.measureText(i/10+"cm")/2.0f, 50+5+rect.height(), textPaint);
			}else {  //短刻度
				canvas.drawLine(startPosition + i*average, 0, startPosition + i*average, 20, shortLinePaint);
			}
			
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startX = event.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				moveX = event.getX();
				// The delta is taken from the previous event, because startX advances after each
				// move.
				disX= moveX - startX;
				startPosition+=disX;
				// These clamps confine the line between tick 0 and tick 2000, so the value stays
				// within 0..200.
				if(startPosition>currentPinkLine){
					startPosition = currentPinkLine;
				}
				if(startPosition<currentPinkLine-2000*average){
					startPosition = currentPinkLine-2000*average;
				}

				// Adding 0.5 before truncating picks the nearest tick, for example 400 - (-14610)
				// = 15010 / 15 = 1000.67, plus 0.5 gives 1001, value 100.1.
				float data=(currentPinkLine-startPosition)/average+0.5f;
				currentValue=((int)data)/10.0f;
				if(dataChangerListener !=null){
					dataChangerListener.listener();
				}
				invalidate();
				startX = moveX;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Snaps the chosen tick exactly under the line.
				startPosition = currentPinkLine-10.0f*currentValue*average;
				invalidate();
				break;
		}
		// Returning true keeps the move and up events coming after ACTION_DOWN.
		return true;
	}

	private DataChangerListener dataChangerListener;
	
	public void setDataChangerListener(DataChangerListener dataChangerListener) {
		this.dataChangerListener = dataChangerListener;
	}

	/**
	 * Fired on every drag step with no arguments; receivers call getCurrentValue.
	 */
	public interface DataChangerListener{
		void listener();
	}
	
}
