/*
 * Clips drawing to a rounded rectangle the size of the view, then lets ImageView draw the image
 * inside the clip.
 */
package com.dorvinor.health.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 类描述：自定义圆角图片，可以保留以前的宽和高
 */
public class RoundCornerImageView extends ImageView {

    private int angle ;

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }


    @Override
    protected void onDraw(Canvas canvas) {
        Path clipPath = new Path();
        int w = this.getWidth();
        int h = this.getHeight();

       if (angle!=0){
           // Radii go as x,y pairs for top-left, top-right, bottom-right and bottom-left, so angle
           // rounds only the two left corners; with angle 0 all four corners get 14px.
           clipPath.addRoundRect(new RectF(0, 0, w, h),
                   new float[]{angle, angle, 0, 0, 0, 0, angle, angle}, Path.Direction.CW);
       }else{
           clipPath.addRoundRect(new RectF(0, 0, w, h),
                  14,14, Path.Direction.CW);
       }
        canvas.clipPath(clipPath);
        super.onDraw(canvas);

    }

    public void setAngle(int angle) {
        this.angle = angle;
        this.invalidate();
    }
}
