/*
 * Draws a draggable vertical scale from 230 at the top down to 0, inside a tube outline with a
 * rounded cap and a bottom bulb. A fixed pink line with a pointer bitmap marks the selected value,
 * and dragging slides the scale under it. The shared state is startPosition, the y of the 230
 * tick: onMeasure, setStartData and touch release derive it from currentValue. Dragging moves
 * startPosition, derives currentValue back from it and notifies the listener.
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

/**
 * 类描述：血压尺，从230到0
 */
public class SphygmomanometerView extends View {
    private Paint borderPaint;
    private Paint fillPaint;
    private Paint shortLinePaint;
    private Paint longLinePaint;
    private int greyColor ;
    private int cyanColor ;
    private int pinkColor ;
    private int topArcHeight;
    private int bottomArcHeight;
    private int spacing =30;
    private Paint currentLinePaint;
    private float currentPinkLine;
    private int mHeight;
    private int mWidth;
    private float startY,moveY,disY;
    /**
     * Tick i is drawn at startPosition + average * (230 - i).
     */
    private float startPosition;
    private Context context;
    private Paint currentPicPaint;
    private Paint textPaint;
    private float average = 15;// 每个刻度对应的距离
    private int startData = 80;//开始数据
    private Paint whitePaint;
    private int currentValue ;

    public SphygmomanometerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        borderPaint = new Paint();
        fillPaint = new Paint();
        whitePaint = new Paint();
        shortLinePaint = new Paint();
        longLinePaint = new Paint();
        currentLinePaint = new Paint();
        currentPicPaint = new Paint();
        textPaint = new Paint();
        topArcHeight=150;
        greyColor=Color.parseColor("#808080");
        cyanColor=Color.parseColor("#40BEBD");
        pinkColor=Color.parseColor("#FFBEB4");
        currentValue = startData;

    }


    /**
     * Non-positive input falls back to 15px. startPosition is not recomputed here, so the new
     * spacing shows the next time it is derived from currentValue.
     */
    public void setAverage(float average) {
        if (average<=0){
            this.average = 15;
        }else{
            this.average = average;
        }
    }

    /**
     * Clamps to 0..230 and selects that value. Before the first measure currentPinkLine is still
     * 0, but onMeasure recomputes startPosition from currentValue afterwards.
     */
    public void setStartData(int startData) {
        if (startData<0){
            this.startData=0;
        }else if (startData>230){
            this.startData=230;
        }else{
            this.startData=startData;
        }
        currentValue = this.startData;
        startPosition = currentPinkLine-(230-this.startData)*average;
        invalidate();
    }

    public int getCurrentValue() {
        return currentValue;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (mHeight==0||mWidth==0){
            return;
        }
        // The cap is width minus both 30px margins and 20px, and the bulb is as tall as the view
        // is wide. With width 300 and height 900, cap 220 and bulb 300 put the pink line at
        // (900+110-300+3)/2 = 356.5, midway between the tube top at 113 and the bulb top at 600.
        topArcHeight=((mWidth/2-spacing-10)*2);
        bottomArcHeight =mWidth;
        currentPinkLine=(mHeight-topArcHeight/2f-bottomArcHeight-3)/2f+3+topArcHeight/2f;
        startPosition = currentPinkLine-(230-currentValue)*average;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackGround(canvas);
        drawData(canvas);
    }

    /**
     * Each shape is stroked grey, then filled white over the inner half of the border. The bulb is
     * a 270 degree pie starting at -45 degrees, leaving its top quarter open. The white rectangle
     * drawn after it covers the pie's radius lines inside the tube.
     */
    private void drawBackGround(Canvas canvas) {
        whitePaint.setAntiAlias(true);
        whitePaint.setColor(Color.parseColor("#FFFFFF"));
        whitePaint.setStrokeWidth(5);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.parseColor("#FFFFFF"));
        fillPaint.setStyle(Paint.Style.FILL);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(greyColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(3);
        RectF topRectF = new RectF(spacing, 3, mWidth - spacing, topArcHeight*2);
        canvas.drawRoundRect(topRectF, topArcHeight/2, topArcHeight/2, borderPaint);
        canvas.drawRoundRect(topRectF, topArcHeight/2, topArcHeight/2, fillPaint);
        canvas.drawLine(spacing,topArcHeight/2f+3,mWidth-spacing,topArcHeight/2f+3,whitePaint);
        canvas.drawLine(spacing,topArcHeight/2f,spacing,mHeight-bottomArcHeight/2f, borderPaint);
        canvas.drawLine(mWidth-spacing,topArcHeight/2f,mWidth-spacing,mHeight-bottomArcHeight/2f, borderPaint);
        RectF bottomRectF = new RectF(3,  mHeight- bottomArcHeight, mWidth - 3, mHeight - 3);
        canvas.drawArc(bottomRectF, -45, 270, true, borderPaint);
        canvas.drawArc(bottomRectF, -45, 270, true, fillPaint);
        RectF  border= new RectF(spacing, topArcHeight/2f, mWidth - spacing, mHeight - bottomArcHeight/2f-3);
        canvas.drawRoundRect(border, 0, 0, fillPaint);
        currentLinePaint.setAntiAlias(true);
        currentLinePaint.setColor(pinkColor);
        currentLinePaint.setStrokeWidth(3);
        canvas.drawLine(spacing,currentPinkLine,mWidth-30,currentPinkLine,currentLinePaint);
        currentPicPaint.setAntiAlias(true);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.zhizhen);
        // The pointer is centred vertically on the pink line near the right margin.
        canvas.drawBitmap(bitmap,getWidth()-spacing-bitmap.getWidth()+16,currentPinkLine-bitmap.getHeight()/2f,currentPicPaint);

    }

    private void drawData(Canvas canvas) {
        shortLinePaint.setAntiAlias(true);
        shortLinePaint.setColor(greyColor);
        shortLinePaint.setStrokeWidth(3);
        longLinePaint.setAntiAlias(true);
        longLinePaint.setColor(cyanColor);
        longLinePaint.setStrokeWidth(5);
        textPaint.setAntiAlias(true);
        textPaint.setColor(greyColor);
        textPaint.setTextSize(UnitConversionUtils.sp2px(context,12));
        Rect rect = new Rect();
        // The height of the first character is used to centre each label's digits on its tick.
        textPaint.getTextBounds("999Kpa",0,1,rect);

        for (int i = 230; i >= 0; i--) {
            // Skips ticks above the cap's midline or below the bulb's top.
            if (startPosition+average*(230-i)>mHeight - bottomArcHeight||startPosition+average*(230-i)<topArcHeight/2f){
                continue;
            }
            // Every tenth value gets a 50px cyan tick and a label; the rest get a 20px grey tick.
            if (i % 10 == 0) {
                canvas.drawLine(spacing,startPosition+average*(230-i),spacing+50,startPosition+average*(230-i),longLinePaint);
                canvas.drawText(i+"Kpa",spacing+50,startPosition+average*(230-i)+rect.height()/2f-2,textPaint);
            }else{
                canvas.drawLine(spacing,startPosition+average*(230-i),spacing+20,startPosition+average*(230-i),shortLinePaint);
            }
        }



    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every action keeps the whole gesture coming to this view.
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                startY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:

                moveY =event.getY();
                disY = moveY-startY;
                // startPosition at the pink line selects 230, and 230 steps above it selects 0.
                startPosition +=disY;
                if (startPosition>currentPinkLine){
                    startPosition=currentPinkLine;
                }
                if (startPosition<currentPinkLine-230*average){
                    startPosition=currentPinkLine-230*average;
                }

                float data = (currentPinkLine-startPosition)/average;
                // Rounds to the nearest tick: with average 15, an offset of 2244px gives 149.6,
                // which rounds to 150, so the value is 80.
                currentValue = 230-(int) (0.5f+data);
                if (dataChangerListener!=null){
                    dataChangerListener.listener();
                }
                invalidate();
                startY=moveY;
                break;
            case MotionEvent.ACTION_UP:
                // On release or cancel the scale snaps so the selected tick sits exactly on the
                // pink line.
                startPosition = currentPinkLine-(230-currentValue)*average;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                startPosition = currentPinkLine-(230-currentValue)*average;
                invalidate();
                break;
        }
        return true;
    }

    private DataChangerListener dataChangerListener;
    public void setDataChangerListener(DataChangerListener dataChangerListener){
        this.dataChangerListener=dataChangerListener;
    }
    public interface DataChangerListener{
        void listener();
    }


}
