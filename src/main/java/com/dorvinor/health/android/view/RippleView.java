/*
 * Draws up to four dashed concentric circles centred in a square view; the circle count cycles 1,
 * 2, 3, 4, 1 while the Handler loop runs. start() posts the first delayed message, each message
 * redraws and posts the next 750 ms later, and stop() removes pending messages.
 */
package com.dorvinor.health.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

/**
 * 类描述：水波纹
 */
public class RippleView extends View{
    private Paint mPaint=new Paint();
    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#4bbccc"));
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(4);
        mPaint.setStyle(Paint.Style.STROKE);
        PathEffect effects = new DashPathEffect(new float[]{4, 5, 4, 5}, 1);
        mPaint.setPathEffect(effects);
    }

    private int mWidth;
    private float mRadius;
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY));
        // The first radius is a quarter of the width less the 4px stroke, and each further ring
        // adds a third of it, so the fourth reaches (width-4)/2; width 404 gives rings at 100,
        // 133.3, 166.7 and 200.
        mRadius=(mWidth-4)/4f;
        smallRadius = mRadius/3;

    }
    private float smallRadius;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i=0;i<num;i++){
            // Outer rings fade: alpha 255, 192, 129 and 66 for i from 0 to 3.
            mPaint.setAlpha(255-i*63);
            canvas.drawCircle(mWidth/2f,mWidth/2f,mRadius+(i*smallRadius),mPaint);
        }


    }
    private int num =1;
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (num==4){
                num=1;
            }else{
                num++;
            }
            invalidate();
            handler.sendEmptyMessageDelayed(0,750);
        }
    };

    public void stop(){
        handler.removeCallbacksAndMessages(null);
    }
    public void start(){
        handler.sendEmptyMessageDelayed(0,750);
    }




}
