/*
 * Draws a five-axis radar chart: a web of five nested pentagons with spokes, five text labels
 * beyond the outer vertices, and an orange polygon for the current values. onMeasure derives the
 * height, centre, radius and outer vertex fields from the width, and onDraw then paints labels,
 * web and data in that order. All three steps share one Paint, so each step sets the colour or
 * style it relies on. The label boxes in drawButton use the same bounds that onTouchEvent
 * hit-tests to choose one of five listener callbacks.
 */
package com.dorvinor.health.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.dorvinor.health.android.utils.DensityUtil;

/**
 * 类描述：雷达图
 */
public class RadarChartView extends View {

    private Paint mPaint = new Paint();
    private int mWidth;
    private int mHeight;
    private float mRadius;
    /**
     * Outer vertices clockwise from the top: 1 top, 2 upper right, 3 lower right, 4 lower left, 5
     * upper left; set only in onMeasure and reused for labels, spokes and touch areas.
     */
    private float x1,y1,x2,y2,x3,y3,x4,y4,x5,y5;
    private double angle = 2 * Math.PI / 5;
    /**
     * These initialisers call getContext() safely because Java runs them after the View super
     * constructor has stored the context.
     */
    float radian = DensityUtil.dip2px(getContext(),5);
    float distance = DensityUtil.dip2px(getContext(),3);
    float dis33 = DensityUtil.dip2px(getContext(),33);
    float dis115 = DensityUtil.dip2px(getContext(),11.5f);
    float dis66 = DensityUtil.dip2px(getContext(),66);
    float dis26 = DensityUtil.dip2px(getContext(),26);
    float dis69 = DensityUtil.dip2px(getContext(),69);
    private float centerX;
    private float centerY;
    /**
     * Values in drawing order, index 0 at the upper-right vertex through index 4 at the top; a
     * value of maxValue reaches the outer ring.
     */
    private double[] data = {0, 0, 0, 0, 0};
    private double maxValue=5;
    public RadarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to width minus 86dp, and the radius leaves 69dp on each side for
        // labels; at density 1 and width 360 this gives height 274, radius 111, centre (180,137),
        // top vertex y 26 and upper-right vertex about (285.6,102.7).
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        Log.e("tag2", "宽度=" + mWidth);
        mHeight = mWidth-DensityUtil.dip2px(getContext(),86);
        mRadius = (mWidth-DensityUtil.dip2px(getContext(), 138)) / 2f;
        centerX = mWidth / 2f;
        centerY = mHeight/2f;
        Log.e("tag2", "中心点=" + centerX+","+centerY );
        x1 = centerX;
        y1 = centerY - mRadius;
        x2 = (float) (centerX + mRadius * Math.sin(angle));
        y2 = (float) (centerY - mRadius * Math.cos(angle));
        x3 = (float) (centerX + mRadius * Math.sin(angle/2.0));
        y3 = (float) (centerY + mRadius * Math.cos(angle/2.0));
        x4 = (float) (centerX - mRadius * Math.sin(angle/2.0));
        y4 = (float) (centerY + mRadius * Math.cos(angle/2.0));
        x5 = (float) (centerX - mRadius * Math.sin(angle));
        y5 = (float) (centerY - mRadius * Math.cos(angle));
        // The derived height goes in as an exact spec, so the parent's height request is replaced.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY));

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Until onMeasure has run, the vertex fields hold no usable positions.
        if (mWidth == 0 || mHeight == 0) {
            return;
        }
        drawButton(canvas);
        drawView(canvas);
        drawRegion(canvas);
    }

    /**
     * Fills five label boxes with a fully transparent colour, so nothing visible is painted, but
     * the boxes match onTouchEvent: top and bottom boxes are 66dp wide, centred on their vertex
     * and 3dp to 26dp away, while side boxes start 3dp past the vertex and are 23dp tall.
     */
    private void drawButton(Canvas canvas) {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.parseColor("#00ffffff"));

        RectF rectF = new RectF(x1 - dis33, y1 - dis26, x1 + dis33, y1 - distance);
        canvas.drawRoundRect(rectF,radian,radian,mPaint);
        RectF rectF1 = new RectF( x2 + distance, y2 - dis115, x2 + dis69, y2 + dis115);
        canvas.drawRoundRect(rectF1,radian,radian,mPaint);
        RectF rectF2 = new RectF( x3 - dis33, y3 + distance, x3 + dis33, y3 + dis26);
        canvas.drawRoundRect(rectF2,radian,radian,mPaint);
        RectF rectF3 = new RectF( x4 - dis33, y4 + distance, x4 + dis33, y4 + dis26);
        canvas.drawRoundRect(rectF3,radian,radian,mPaint);
        RectF rectF4 = new RectF(x5 - dis69, y5 - dis115, x5 - distance, y5 + dis115);
        canvas.drawRoundRect(rectF4,radian,radian,mPaint);

        mPaint.setTextSize(DensityUtil.sp2px(getContext(),14));
        mPaint.setColor(Color.parseColor("#88000000"));
        Rect rect = new Rect();
        mPaint.getTextBounds("体重",0,1,rect);
        // Each label is centred in a 66dp span as left edge plus (66dp minus text width)/2; the
        // top baseline is 9dp above its vertex, the others 6dp above their box bottom.
        canvas.drawText("体重",x1+(dis66-mPaint.measureText("体重"))/2-dis33,y1-distance*3,mPaint);
        canvas.drawText("平衡性",x2+distance+(dis66-mPaint.measureText("平衡性"))/2,y2+dis115-distance*2,mPaint);
        canvas.drawText("心肺适能",x3-dis33+(dis66-mPaint.measureText("心肺适能"))/2,y3+dis26-distance*2,mPaint);
        canvas.drawText("肌肉适能",x4-dis33+(dis66-mPaint.measureText("肌肉适能"))/2,y4+dis26-distance*2,mPaint);
        canvas.drawText("柔韧性",x5-dis69+(dis66-mPaint.measureText("柔韧性"))/2,y5+dis115-distance*2,mPaint);


    }




    /**
     * Draws rings at one to five fifths of the radius, then spokes to the centre. No style is set
     * here; Canvas.drawLine strokes regardless of the FILL style drawButton left.
     */
    private void drawView(Canvas canvas) {
        mPaint.setColor(Color.parseColor("#B5B5B5"));
        mPaint.setStrokeWidth(DensityUtil.dip2px(getContext(), 1));
        for (int i = 1; i < 6; i++) {
            float currentRadius = mRadius / 5 * i;

            // These loop locals shadow the vertex fields and start at the upper-right vertex, so
            // local x1 matches field x2; the spokes after the loop use the fields again.
            float x1 = (float) (centerX + currentRadius * Math.sin(angle));
            float y1 = (float) (centerY - currentRadius * Math.cos(angle));

            float x2 = (float) (centerX + currentRadius * Math.sin(angle/2.0));
            float y2 = (float) (centerY + currentRadius * Math.cos(angle/2.0));

            float x3 = (float) (centerX - currentRadius * Math.sin(angle/2.0));
            float y3 = (float) (centerY + currentRadius * Math.cos(angle/2.0));

            float x4 = (float)(centerX - currentRadius * Math.sin(angle));
            float y4 = (float)(centerY - currentRadius * Math.cos(angle));

            float x5 = centerX;
            float y5 = centerY - currentRadius;
            canvas.drawLine(x1, y1, x2, y2, mPaint);
            canvas.drawLine(x2, y2, x3, y3, mPaint);
            canvas.drawLine(x3, y3, x4, y4, mPaint);
            canvas.drawLine(x4, y4, x5, y5, mPaint);
            canvas.drawLine(x5, y5, x1, y1, mPaint);
        }
        canvas.drawLine(x1, y1, centerX, centerY, mPaint);
        canvas.drawLine(x2, y2, centerX, centerY, mPaint);
        canvas.drawLine(x3, y3, centerX, centerY, mPaint);
        canvas.drawLine(x4, y4, centerX, centerY, mPaint);
        canvas.drawLine(x5, y5, centerX, centerY, mPaint);
    }

    // 触摸事件：点击各个标签区域
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Tests the boxes clockwise from the top, and the first match fires: onSTCF top, onPHX
        // upper right, onXFSN lower right, onJRSN lower left, onRRX upper left. The action type is
        // not checked.
        if (event.getX() >= x1-dis33&&event.getX()<=x1+dis33&&event.getY()>=y1-dis26&&event.getY()<=y1-distance){
            if (onButtonClickListener!=null){
                onButtonClickListener.onSTCF();
            }
        }else if (event.getX() >= x2 + distance&&event.getX()<=x2+dis69&&event.getY()>=y2-dis115&&event.getY()<=y2+dis115){
            if (onButtonClickListener!=null){
                onButtonClickListener.onPHX();
            }
        }else if (event.getX() >=x3-dis33&&event.getX()<=x3+dis33&&event.getY()>=y3+distance&&event.getY()<=y3+dis26){
            if (onButtonClickListener!=null){
                onButtonClickListener.onXFSN();
            }
        }else if (event.getX() >=x4-dis33&&event.getX()<=x4+dis33&&event.getY()>=y4+distance&&event.getY()<=y4+dis26){
            if (onButtonClickListener!=null){
                onButtonClickListener.onJRSN();
            }
        }else if (event.getX() >=x5-dis69&&event.getX()<=x5-distance&&event.getY()>=y5-dis115&&event.getY()<=y5+dis115){
            if (onButtonClickListener!=null){
                onButtonClickListener.onRRX();
            }
        }


        // View's default handling decides the return value and so whether later events of the
        // gesture reach this view.
        return super.onTouchEvent(event);
    }
    private OnButtonClickListener onButtonClickListener;
    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener){
        this.onButtonClickListener=onButtonClickListener;
    }

    public interface OnButtonClickListener{
        void onSTCF();
        void onPHX();
        void onXFSN();
        void onJRSN();
        void onRRX();
    }

    /**
     * Reads indices 0 to 4, so a shorter array throws ArrayIndexOutOfBoundsException. Values are
     * copied rotated: input 3 goes to the top, 4 upper right, 0 lower right, 1 lower left and 2
     * upper left.
     */
    public void setData(double[] data) {
        this.data[0] =data[4];
        this.data[1] =data[0];
        this.data[2] =data[1];
        this.data[3] =data[2];
        this.data[4] =data[3];
        invalidate();
    }



    /**
     * Each value is scaled by a fifth of the radius, so 5 lands on the outer ring. Any value other
     * than exactly 5 is reduced modulo 5 first: 3 stays 3, 5 stays 5, 7 becomes 2 and 10 becomes
     * 0.
     */
    private void drawRegion(Canvas canvas) {
        mPaint.setColor(Color.parseColor("#F39700"));
        Path path = new Path();
        mPaint.setAlpha(255);
        float r = mRadius / 5;
        double percent0;
        if (data[0]!=maxValue){
            percent0=data[0]%maxValue;
        }else{
            percent0=maxValue;
        }
        float x1 = (float) (centerX + r * percent0 * Math.sin(angle));
        float y1 = (float) (centerY - r * percent0 * Math.cos(angle));
        path.moveTo(x1, y1);
        canvas.drawCircle(x1, y1, 5, mPaint);
        double percent1;
        if (data[1]!=maxValue){
            percent1=data[1]%maxValue;
        }else{
            percent1=maxValue;
        }
        float x2 = (float) (centerX + r * percent1 * Math.sin(angle/2.0));
        float y2 = (float) (centerY + r * percent1 * Math.cos(angle/2.0));
        path.lineTo(x2,y2);
        canvas.drawCircle(x2,y2,5,mPaint);
        double percent2;
        if (data[2]!=maxValue){
            percent2=data[2]%maxValue;
        }else{
            percent2=maxValue;
        }
        float x3 = (float) (centerX - r * percent2 * Math.sin(angle/2.0));
        float y3 = (float) (centerY + r * percent2 * Math.cos(angle/2.0));
        path.lineTo(x3,y3);
        canvas.drawCircle(x3,y3,5,mPaint);
        double percent3;
        if (data[3]!=maxValue){
            percent3=data[3]%maxValue;
        }else{
            percent3=maxValue;
        }
        float x4 = (float) (centerX - r * percent3 * Math.sin(angle));
        float y4 = (float) (centerY - r * percent3 * Math.cos(angle));
        path.lineTo(x4,y4);
        canvas.drawCircle(x4,y4,5,mPaint);
        double percent4;
        if (data[4]!=maxValue){
            percent4=data[4]%maxValue;
        }else{
            percent4=maxValue;
        }
        float x5 = centerX;
        float y5 =(float) (centerY - r * percent4);
        path.lineTo(x5,y5);
        canvas.drawCircle(x5,y5,5,mPaint);
        path.lineTo(x1, y1);
        path.close();
        // The path is drawn twice, first as an opaque outline, then filled at alpha 90 so the web
        // shows through. setColor resets alpha, so the next frame's colours are not dimmed.
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, mPaint);
        mPaint.setAlpha(90);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawPath(path, mPaint);
    }
}
