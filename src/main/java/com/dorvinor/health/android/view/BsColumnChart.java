/*
 * Draws a horizontally scrollable blood-glucose column chart. onMeasure lays out the axis origin
 * and a 0–20 y scale, and onDraw paints the unit labels, the axes with arrowheads, the y tick
 * labels and then the columns, all shifted by drawPosition. While the finger drags, touch events
 * change drawPosition directly; on release a clamped velocity goes to slide(), which re-posts
 * itself every 50 ms on the Handler and decays the speed until it reaches zero or an edge.
 * drawData recomputes maxDrawPosition and isCanSlide on every draw, and both the drag and fling
 * code clamp against those values, so the scroll limits follow the data as it was last drawn.
 */
package com.dorvinor.health.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.dorvinor.health.android.utils.DensityUtil;

import java.util.List;

/**
 * 血糖柱形图
 */
@SuppressWarnings("WeakerAccess")
public class BsColumnChart extends View {
    private Paint mPaint = new Paint();
    private float originXleft;//左边x轴起点
    private float originYtop;//左右y轴起点
    private float originYbottom;//左右y轴终点
    private float originXright;//右边x轴终点
    private float sp11 = DensityUtil.sp2px(getContext(), 11);//11sp
    private float sp13 = DensityUtil.sp2px(getContext(), 13);//13sp
    private float dp1 = DensityUtil.dip2px(getContext(), 1);//1dp
    private float dp2 = DensityUtil.dip2px(getContext(), 2);//2dp
    private float dp3 = DensityUtil.dip2px(getContext(), 3);//3dp
    private float dp4 = DensityUtil.dip2px(getContext(), 4);//4dp
    private float dp5 = DensityUtil.dip2px(getContext(), 5);//5dp
    private float dp10 = DensityUtil.dip2px(getContext(), 10);//10dp
    private float dp15 = DensityUtil.dip2px(getContext(), 15);//15dp
    private Rect mRect = new Rect();//尺寸框
    /**
     * Distance between the centres of neighbouring columns; each column is only dp10 wide (dp5
     * either side of its centre).
     */
    private float columnDistance = DensityUtil.dip2px(getContext(), 30);//柱间距当柱宽用
    /**
     * Pixel height of one y unit; set in onMeasure and recomputed in drawUnit when a y unit label
     * takes space at the top.
     */
    private float ySpacing;//y轴各数值之间的间距
    /**
     * Cleared by drawData when the last column is drawn whole, which blocks further leftward
     * dragging and flinging.
     */
    private boolean isCanSlide = true;//是否可滑动
    private int mWidth;
    private int mHeight;

    /**
     * Runs the fling steps posted by slide(); ACTION_DOWN clears it so a new touch stops any fling
     * in progress.
     */
    private Handler handler = new Handler();
    private Paint xTextPaint = new Paint();
    private List<BloodSugarPoint> mData;

    //单位
    private String yUnit;
    private String xUnit;
    //跟随手指移动x轴坐标
    private float drawPosition;
    private float downX;
    /**
     * Most negative drawPosition allowed; stays 0 until drawData has run with data.
     */
    private float maxDrawPosition;//手指最大滑动位置

    /**
     * Fling speed in pixels per 50 ms, capped to ±350 on release.
     */
    private int mSpeed;//滑动速度
    private VelocityTracker mVelocityTracker;

    public BsColumnChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        //抗锯齿
        mPaint.setAntiAlias(true);
        xTextPaint.setAntiAlias(true);
        xTextPaint.setTextSize(sp11);
        // Leaves mRect holding the bounds of the first character of "20" at 11sp; later draw steps
        // overwrite it.
        xTextPaint.getTextBounds("20", 0, 1, mRect);

    }

    public void setUnit(String xUnit, String yUnit) {
        this.xUnit = xUnit;
        this.yUnit = yUnit;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        //计算位置
        mPaint.setTextSize(sp11);
        // Leaves room left of the y axis for the widest tick label "20" plus a 7dp gap.
        originXleft = mPaint.measureText("20") + DensityUtil.dip2px(getContext(), 7);
        originXright = mWidth;
        mPaint.setTextSize(sp13);
        mPaint.getTextBounds("99.99", 0, 1, mRect);
        originYtop = 0;
        // Reserves space under the x axis for one line of 13sp text plus 3dp.
        originYbottom = mHeight - mRect.height() - dp3;
        // Splits the axis height minus a 12dp top margin into 20 units, so value 20 sits 12dp
        // below the top; e.g. originYbottom 400 px with 12dp = 24 px gives (400 - 24) / 20 = 18.8
        // px per unit.
        ySpacing = (originYbottom - originYtop - DensityUtil.dip2px(getContext(), 12)) / 20;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until onMeasure has supplied a non-zero size; drawUnit runs first
        // because it moves originYtop, originXright and ySpacing, which the later steps read.
        if (mWidth != 0 && mHeight != 0) {
            //画xy坐标轴上的说明
            drawUnit(canvas);
            //画XY轴线,带箭头
            drawXY(canvas);
            //画出y轴文字
            drawYtext(canvas);
            //画出数据柱
            drawData(canvas);
        }
    }

    /**
     * 画xy坐标轴上的说明
     *
     * @param canvas 画布
     */
    private void drawUnit(Canvas canvas) {
        if (xUnit != null || yUnit != null) {
            mPaint.setTextSize(sp13);
            mPaint.setColor(Color.parseColor("#9F9F9F"));
            if (yUnit != null) {
                mPaint.getTextBounds(yUnit, 0, 1, mRect);
                // Pushes the top of the y axis below the unit text and recomputes ySpacing so the
                // 0–20 scale still fits under it.
                originYtop = mRect.height() + dp3;
                ySpacing = (originYbottom - originYtop - DensityUtil.dip2px(getContext(), 12)) / 20;
                canvas.drawText(yUnit, dp5, mRect.height(), mPaint);
            }
            if (xUnit != null) {
                mPaint.getTextBounds(xUnit, 0, 1, mRect);
                // Shortens the x axis so its arrow stops 3dp before the unit text, which is drawn
                // flush with the right edge.
                originXright = mWidth - mPaint.measureText(xUnit) - dp3;
                canvas.drawText(xUnit, mWidth - mPaint.measureText(xUnit), originYbottom + mRect.height() / 2f, mPaint);
            }
        }
    }

    /**
     * 画我y轴刻度上的文字
     *
     * @param canvas 画布
     */
    private void drawYtext(Canvas canvas) {
        mPaint.setColor(Color.parseColor("#4D4D4D"));
        mPaint.setTextSize(sp11);
        mPaint.getTextBounds("20", 0, 1, mRect);
        // Only the even values 2 through 20 are labelled; 0 gets no label.
        for (int i = 2; i <= 20; i += 2) {
            // Right-aligns each label against the width of "20" so the numbers end at the same x
            // beside the axis.
            canvas.drawText(i + "", mPaint.measureText("20") - mPaint.measureText(i + ""), originYbottom - i * ySpacing + mRect.height() / 2f, mPaint);
        }
    }

    /**
     * 画xy坐标轴
     *
     * @param canvas 画布
     */
    private void drawXY(Canvas canvas) {
        mPaint.setStrokeWidth(DensityUtil.dip2px(getContext(), 1));
        mPaint.setColor(Color.parseColor("#A2D7D4"));
        //绘制y轴
        canvas.drawLine(originXleft, originYtop, originXleft, originYbottom, mPaint);
        //绘制x轴
        canvas.drawLine(originXleft, originYbottom, originXright, originYbottom, mPaint);
        //绘制y轴左侧箭头
        canvas.drawLine(originXleft, originYtop, originXleft - dp3, originYtop + dp4, mPaint);
        //绘制y轴右侧箭头
        canvas.drawLine(originXleft, originYtop, originXleft + dp3, originYtop + dp4, mPaint);
        //绘制x轴箭头下侧
        canvas.drawLine(originXright, originYbottom, originXright - dp4, originYbottom + dp3, mPaint);
        //绘制x轴箭头上侧
        canvas.drawLine(originXright, originYbottom, originXright - dp4, originYbottom - dp3, mPaint);
        //绘制y 轴上的各刻度
        for (int i = 2; i <= 20; i += 2) {
            // Each tick runs 4dp left of the y axis at the same heights as the labels.
            canvas.drawLine(originXleft, originYbottom - i * ySpacing, originXleft - dp4, originYbottom - i * ySpacing, mPaint);
        }
    }

    /**
     * 用来接收数据
     *
     * @param data data
     */
    public void setData(List<BloodSugarPoint> data) {
        // drawPosition is reset, so a new list starts at the first column.
        this.mData = data;
        drawPosition = 0;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                //移除回调函数中的所有要执行的对象
                handler.removeCallbacksAndMessages(null);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Units of 50 ms give pixels per 50 ms, the same interval slide() uses, so each
                // fling step moves about as far as the finger moved in that time.
                mVelocityTracker.computeCurrentVelocity(50);

                mSpeed = (int) mVelocityTracker.getXVelocity();
                if (mSpeed > 350) {
                    mSpeed = 350;
                }
                if (mSpeed < -350) {
                    mSpeed = -350;
                }
                slide();
                break;
            case MotionEvent.ACTION_MOVE:
                //已到最左端时不再右滑，不可滑动时不再左滑
                if (drawPosition >= 0 && (event.getX() - downX) > 0 || ((event.getX() - downX) < 0 && !isCanSlide)) {
                    break;
                }
                // Applies only the movement since the previous event, because downX is moved to
                // the current x at the end of this case.
                drawPosition += event.getX() - downX;
                if (drawPosition > 0) {
                    drawPosition = 0;
                }
                if (drawPosition < maxDrawPosition) {
                    drawPosition = maxDrawPosition;
                }
                invalidate();
                downX = event.getX();
                break;
        }
        return true;
    }

    private void slide() {
        // Each step first decays the speed by 20 toward zero and then moves; starting at 100, the
        // steps move 80, 60, 40, 20 and 0 pixels, and the next call returns at once.
        if (mSpeed == 0) {
            return;
        }
        if (mSpeed > 0) {
            // A rightward fling stops as soon as the left end is reached.
            if (drawPosition >= 0) {
                return;
            }
            mSpeed -= 20;
            if (mSpeed < 0) {
                mSpeed = 0;
            }
        } else {
            // A leftward fling stops once drawData has shown the last column whole.
            if (!isCanSlide) {
                return;
            }
            mSpeed += 20;
            if (mSpeed > 0) {
                mSpeed = 0;
            }
        }
        drawPosition += mSpeed;
        if (drawPosition > 0) {
            drawPosition = 0;
        }
        if (drawPosition < maxDrawPosition) {
            drawPosition = maxDrawPosition;
        }
        invalidate();

        /*This method adds the Runnable element to the message queue.
        This Runnable will be run on the main UI thread.*/
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                slide();
            }
        }, 50);
    }

    /**
     * 画出数据（柱状图）
     *
     * @param canvas 画布
     */
    private void drawData(Canvas canvas) {
        if (mData != null && mData.size() != 0) {
            //x轴左、右都留出一柱的位置
            maxDrawPosition = -(mData.size() * dp10 + (mData.size() - 1) * (columnDistance - dp10) - ((originXright - originXleft) - columnDistance * 2 + dp5));
            //FILL:实心  STROKE:空心
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.parseColor("#4FADCC"));
            //循环画出每个数值
            for (int i = 0; i < mData.size(); i++) {
                // Reset on every column so that only the last column drawn whole leaves it false.
                isCanSlide = true;
                //左上
                float left = drawPosition + originXleft + (i + 1) * columnDistance - dp5;
                float top = originYbottom - mData.get(i).getyBs() * ySpacing;
                //右下
                float bottom = originYbottom - dp1;
                float right = drawPosition + originXleft + (i + 1) * columnDistance + dp5;
                //超过最左端的柱子截在左边界处
                if (right <= originXleft + columnDistance - dp5) {
                    continue;
                }
                // A column partly past the left clip line is drawn narrowed from that line and
                // gets no labels.
                if (left < originXleft + columnDistance - dp5) {
                    RectF column = new RectF(originXleft + columnDistance - dp5, top, right, bottom);
                    canvas.drawRoundRect(column, dp2, dp2, mPaint);
                } else if (right > originXright - columnDistance) {//超出最右边
                    RectF column = new RectF(left, top, originXright - columnDistance, bottom);
                    canvas.drawRoundRect(column, dp2, dp2, mPaint);
                    break;
                } else {
                    RectF column = new RectF(left, top, right, bottom);
                    canvas.drawRoundRect(column, dp2, dp2, mPaint);
                    // For an empty label mRect keeps the previous bounds, which then set the
                    // baseline below.
                    if (!"".equals(mData.get(i).getX())) {
                        xTextPaint.getTextBounds(mData.get(i).getX(), 0, 1, mRect);
                    }
                    // The x label is centred under the column, its baseline one text height plus
                    // 3dp below the axis.
                    canvas.drawText(mData.get(i).getX(),
                            drawPosition + originXleft + (i + 1) * columnDistance - xTextPaint.measureText((mData.get(i).getX())) / 2,
                            originYbottom + dp3 + mRect.height(),
                            xTextPaint);
                    // The value is printed centred 3dp above the column top.
                    canvas.drawText(mData.get(i).getyBs() + "",
                            drawPosition + originXleft + (i + 1) * columnDistance - xTextPaint.measureText(mData.get(i).getyBs() + "") / 2,
                            top - dp3,
                            xTextPaint);
                    // Reaching the last index in this branch means the last column is fully inside
                    // the visible band.
                    if (i >= mData.size() - 1) {
                        isCanSlide = false;
                    } else {
                        isCanSlide = true;
                    }
                }
            }

        }
    }
}
