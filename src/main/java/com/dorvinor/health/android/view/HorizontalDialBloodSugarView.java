/*
 * Draws a horizontal ruler dial. Ticks are a tenth of a unit apart, labels 0 to 20 mark each whole
 * unit, and the value that sits under a fixed pink centre line is the one selected. Dragging moves
 * the scale by changing startPosition, the x of tick 0. Each move re-derives currentValue and
 * notifies the listener. Lifting the finger snaps the nearest tick onto the line. onMeasure fixes
 * the centre line and re-centres the scale, so setters called before layout only store the value
 * until measuring positions it.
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

public class HorizontalDialBloodSugarView extends View{

	private float moveX = 0;
	private float startX = 0;
	/**
	 * Pixel gap between neighbouring ticks; every position and value conversion divides or
	 * multiplies by it.
	 */
	private float average = 15f;    //最短刻度间距
	private float disX = 0;
	/**
	 * Held as value times ten, which is a tick index; the default 100 stands for value 10.0.
	 */
	private int startData = 100;
	private int mWidth;
	private int mHeight;
	private int radius=10;  //边缘roundrect半径
	private int greyColor=Color.parseColor("#808080"); // 灰色
	private int cyanColor=Color.parseColor("#40BEBD"); //青色
	private int pinkColor=Color.parseColor("#FFBEB4"); //粉色
	private float currentPinkLine; //当前粉线位置
	private float currentValue; //当前值
	/**
	 * The initializer runs before any width is known; onMeasure replaces it with a centred offset.
	 */
	private float startPosition = -startData*average;  //第0刻度位置
	private Paint borderPaint = new Paint(); //轮廓画笔
	private Paint fillPaint=new Paint(); //填充画笔
	private Paint shortLinePaint =new Paint(); //灰色短线画笔
	private Paint longLinePaint =new Paint(); //青色长线画笔
	private Paint currentLinePaint =new Paint(); //粉色当前画笔
	private Paint currentPicPaint =new Paint();  //当前图片
	private Paint textPaint =new Paint();  //文字画笔
	private Context context;
	
	public HorizontalDialBloodSugarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Integer division, but exact here because 100 is a multiple of ten, giving 10.
		currentValue = startData/10; 
	}

	public void setAverage(float average) {
		if(average<=0){
			this.average = 15f;
		}else{
			this.average = average;
		}
	} 
	
	/**
	 * Inputs above 20 clamp to tick 200, the last tick drawn. Others truncate to one decimal, for
	 * example 7.35 becomes tick 73, value 7.3.
	 */
	public void setStartData(float startData) {
		if(startData<0){
			this.startData = 0;
		}else if(startData>20) {
			this.startData = 200;
		}else {
			this.startData = (int) (startData*10);
		}
		currentValue = this.startData / 10.0f;
		// Puts tick startData under the pink line; before the first measure currentPinkLine is
		// still 0.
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
		// The box and pink line stop 10dp short of the bottom, while the marker bitmap aligns to
		// the full getHeight().
		mHeight=MeasureSpec.getSize(heightMeasureSpec)-UnitConversionUtils.dip2px(context, 10);
		currentPinkLine=mWidth/2.0f;
		// Example: width 600, value 10, gap 15 gives 300 - 1500 = -1200, so tick 100 lands at x
		// 300.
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
		canvas.drawBitmap(bitmap, (mWidth - bitmap.getWidth()) / 2.0f, getHeight()-bitmap.getHeight(), currentPicPaint);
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
		// Only the first character is measured; its height sets the label baseline 5px below the
		// 50px long ticks.
		textPaint.getTextBounds("999cm", 0, 1, rect);
		for(int i=0 ;i<=200; i++){
			
			if(i%10 == 0){ //长刻度
				canvas.drawLine(startPosition + i*average, 0, startPosition + i*average, 50, longLinePaint);
				// The label is centred on its tick by subtracting half its measured width.
				canvas.drawText(""+i/10,startPosition + i*average -textPaint.measureText(""+i/10)/2.0f, 50+5+rect.height(), textPaint);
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
				// move, so the scale follows the finger without accumulating.
				disX= moveX - startX;
				startPosition+=disX;
				// These clamps keep tick 0 from passing right of the pink line and tick 200 from
				// passing left of it, bounding the value to 0..20.
				if(startPosition>currentPinkLine){
					startPosition = currentPinkLine;
				}
				if(startPosition<currentPinkLine-200*average){
					startPosition = currentPinkLine-200*average;
				}

				// Rounds to the nearest tick, for example startPosition -1207 gives 1507/15 =
				// 100.47, plus 0.5 truncates to 100, value 10.0.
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
				// Snaps so the selected tick sits exactly on the line.
				startPosition = currentPinkLine-10.0f*currentValue*average;
				invalidate();
				break;
		}
		// Consuming ACTION_DOWN is what makes the later move and up events arrive here.
		return true;
	}

	private DataChangerListener dataChangerListener;
	
	public void setDataChangerListener(DataChangerListener dataChangerListener) {
		this.dataChangerListener = dataChangerListener;
	}

	/**
	 * Called with no arguments on every drag step; receivers read getCurrentValue.
	 */
	public interface DataChangerListener{
		void listener();
	}
	
}
