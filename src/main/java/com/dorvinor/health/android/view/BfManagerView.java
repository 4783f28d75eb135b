/*
 * Draws a horizontal body-fat scale. It has a bar of five coloured bands, each 15 units wide,
 * across a 75-unit range, with dashed dividers between bands, labels 1.5 to 6.0 above them, and a
 * location marker at the current value. onMeasure works out the geometry: the margins, mSpacing as
 * pixels per unit, and the top and bottom of a bar centred vertically. onDraw reads that geometry
 * in a fixed order: lines, bar, labels, marker. setCurrentValue multiplies its input by 10 to
 * place it in unit space and then redraws, so one unit stands for 0.1 of the input, and 1.5 sits
 * at unit 15.
 */
package com.dorvinor.health.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.utils.DensityUtil;

/***
 * 体脂管理
 */
public class BfManagerView extends View {
    /**
     * Shared by drawBar, drawNumber and drawPoint; the colour and text size set in one carry over
     * into the next call in draw order.
     */
    private Paint mPaint;
    private int mWidth;
    private int mHeight;
    private double top;//线条上边
    private double left;//线条左边
    private double right;//线条右边
    private double bottom;//线条下边
    private double mSpacing;//线条之间的距离

    //左侧第一颜色块左右两半圆高度值
    private int viewHeight;

    //当前值
    private double currentValue=0;

    public BfManagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // The bar's thickness, 10dp in pixels, which is also the width of each rounded end cap.
        viewHeight= DensityUtil.dip2px(context,10);
    }

    //设置当前值（放大10倍后限制在0~75之间）
    public void setCurrentValue(double currentValue){
        // For example, 2.34 becomes 23.4 units, 8 becomes 80 and is capped at 75, and any negative
        // input becomes 0.
        currentValue=currentValue*10;
        if(currentValue<0){
            this.currentValue=0;
        }else if(currentValue>75){
            this.currentValue=75;
        }else{
            this.currentValue = currentValue;
        }
        // Requests onDraw so that the marker moves to the new value.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Uses the spec size whatever its mode, so the view takes the full size its parent offers.
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        left= DensityUtil.dip2px(getContext(),10);
        right=mWidth-left;
        // Splits the bar into 75 units; for example, with left at 30 px on a 720 px view, right is
        // 690 and each unit is 660/75 = 8.8 px, so band edges fall every 132 px.
        mSpacing=(right-left)/75;
        // Centres the bar vertically; for example, a 90 px view with a 30 px bar gives top
        // 45-15=30 and bottom 60.
        top=(mHeight-viewHeight)/2.0;
        bottom=(mHeight+viewHeight)/2.0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before the first measure the geometry is unset, so nothing is drawn.
        if (mWidth == 0 || mHeight == 0) {
            return;
        }
        //绘制虚线
        drawLine(canvas);
        //绘制色块条
        drawBar(canvas);
        //绘制刻度数字
        drawNumber(canvas);
        //绘制当前点
        drawPoint(canvas);
    }

    //绘制虚线
    private void drawLine(Canvas canvas){
        // The dashes reach 15dp above and 15dp below the bar.
        double lineStartY=top- DensityUtil.dip2px(getContext(),15);
        double lineEndY=bottom+ DensityUtil.dip2px(getContext(),15);
        //虚线
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#7F7F7F"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtil.dip2px(getContext(),0.5f));
        float spacingPolyLine=DensityUtil.dip2px(getContext(),3);
        // Dashes and gaps are each 3dp long, and the phase of 5 shifts where the pattern starts.
        PathEffect effects = new DashPathEffect(new float[]{spacingPolyLine,spacingPolyLine,spacingPolyLine,spacingPolyLine}, 5);
        paint.setPathEffect(effects);
        // Draws four dividers at units 15, 30, 45 and 60, each moved right by 0.25dp, which is
        // half the 0.5dp stroke width.
        for(int i = 0; i < 4; i++){
            canvas.drawLine((float)(left+15*mSpacing*(1+i))+DensityUtil.dip2px(getContext(),0.25f),(float)lineStartY, (float)(left+15*mSpacing*(1+i))+DensityUtil.dip2px(getContext(),0.25f), (float)lineEndY, paint);
        }
    }

    /**
     * 绘制进度条
     */
    private void  drawBar(Canvas canvas){
        mPaint.setStyle(Paint.Style.FILL);
        //过轻
        mPaint.setColor(Color.parseColor("#D0EBE9"));
        // The first band starts with a rounded cap as wide as the bar is high. A rectangle from
        // the cap's midpoint to unit 15 then covers the cap's right-hand corners. The corner
        // radius is 14 raw pixels and is not scaled by density.
        RectF rectf =new RectF((float)left,(float)top,(float)(left+viewHeight),(float)bottom);
        //绘制圆角矩形
        canvas.drawRoundRect(rectf, 7*2, 7*2, mPaint);
        //绘制直角矩形
        canvas.drawRect((float)(left+viewHeight/2.0),(float)top,(float)(left+15*mSpacing),(float)bottom,mPaint);
        //适中
        mPaint.setColor(Color.parseColor("#C4E9C4"));
        canvas.drawRect((float)(left+15*mSpacing),(float)top,(float)(left+30*mSpacing),(float)bottom,mPaint);
        //偏重
        mPaint.setColor(Color.parseColor("#E9F587"));
        canvas.drawRect((float)(left+30*mSpacing),(float)top,(float)(left+45*mSpacing),(float)bottom,mPaint);
        //肥胖
        mPaint.setColor(Color.parseColor("#E7D69C"));
        canvas.drawRect((float)(left+45*mSpacing),(float)top,(float)(left+60*mSpacing),(float)bottom,mPaint);
        //超肥
        mPaint.setColor(Color.parseColor("#FF4500"));
        // The last band mirrors the first: a rounded cap at the right end, plus a rectangle from
        // unit 60 to the cap's midpoint.
        rectf =new RectF((float)(right-viewHeight),(float)top,(float)right,(float)bottom);
        //绘制圆角矩形
        canvas.drawRoundRect(rectf, 7*2, 7*2, mPaint);
        //绘制直角矩形
        canvas.drawRect((float)(left+60*mSpacing),(float)top,(float)(right-viewHeight/2.0),(float)bottom,mPaint);
    }

    //绘制数字
    private void drawNumber(Canvas canvas){
        double lineStartY=top- DensityUtil.dip2px(getContext(),15);
        Rect rect = new Rect();
        mPaint.setColor(Color.parseColor("#7F7F7F"));
        mPaint.setTextSize(DensityUtil.sp2px(getContext(),13));
        // The height of the digit 9 stands in for the text height when lifting the labels above
        // the dashes.
        mPaint.getTextBounds("9",0,1,rect);
        // Each label is centred on its divider by subtracting half its measured width, and its
        // baseline sits 3dp plus half a digit height above the top of the dashes.
        canvas.drawText("1.5",(float)(left+15*mSpacing-mPaint.measureText("1.5")/2.0),(float)(lineStartY-DensityUtil.dip2px(getContext(),3)-rect.height()/2.0),mPaint);
        canvas.drawText("3.0",(float)(left+30*mSpacing-mPaint.measureText("3.0")/2.0),(float)(lineStartY-DensityUtil.dip2px(getContext(),3)-rect.height()/2.0),mPaint);
        canvas.drawText("4.5",(float)(left+45*mSpacing-mPaint.measureText("4.5")/2.0),(float)(lineStartY-DensityUtil.dip2px(getContext(),3)-rect.height()/2.0),mPaint);
        canvas.drawText("6.0",(float)(left+60*mSpacing-mPaint.measureText("6.0")/2.0),(float)(lineStartY-DensityUtil.dip2px(getContext(),3)-rect.height()/2.0),mPaint);
    }

    //绘制当前点
    private void drawPoint(Canvas canvas){
        if(canvas!=null){
            // The marker bitmap is decoded again on every draw.
            Bitmap bitmap=BitmapFactory. decodeResource(getContext().getResources(),R.mipmap.location);
            // Centres the marker on left + currentValue*mSpacing, with its bottom edge on the
            // bar's top; for example, a value of 23.4 at 8.8 px per unit puts it 205.9 px right of
            // left.
            canvas.drawBitmap(bitmap,(float)(left+currentValue*mSpacing-bitmap.getWidth()/2.0),(float)(top-bitmap.getHeight()),mPaint);
        }
    }
}
