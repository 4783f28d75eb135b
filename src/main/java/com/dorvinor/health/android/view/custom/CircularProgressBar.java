/*
 * Draws a ring-shaped progress indicator: a grey full circle as the track, a text label centred
 * inside it, and a gradient arc that starts at the top and sweeps clockwise in proportion to
 * progress over max. Callers set max, progress, colours, stroke width and text. setProgress clamps
 * the value, reports it to the optional change listener and requests a redraw; the other setters
 * only store values that the next draw picks up. onDraw recomputes all geometry from the current
 * view size on every pass.
 */
package com.dorvinor.health.android.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形的进度条，渐变色。
 */

public class CircularProgressBar extends View {

    /**
     * Maximum progress. The arc fraction is mProgress / mDuration, so with the default 720 a
     * progress of 360 draws half a ring.
     */
    private int mDuration = 720; // 时长
    private int mProgress = 0; // 进度
    private String text="12:00";

    private Paint mPaint = new Paint();

    private Paint mProgressPaint = new Paint();
    private Paint mTextPaint=new Paint();


    private RectF mRectF = new RectF();

    private int mBackgroundColor = Color.LTGRAY;

    private int mPrimaryStartColor = Color.parseColor("#88f2b8a0");
    private int mPrimaryEndColor = Color.parseColor("#fff2b8a0");


    /**
     * Ring thickness in pixels, shared by the track and arc paints. onDraw insets the circle by
     * half of it so the stroke stays inside the view bounds.
     */
    private float mStrokeWidth = 20f;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        mPaint.setColor(mBackgroundColor);

        mPaint.setDither(true);
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setStyle(Paint.Style.STROKE);

        mProgressPaint.setDither(true);
        mProgressPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mProgressPaint.setAntiAlias(true);
        mProgressPaint.setStrokeWidth(mStrokeWidth);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mTextPaint.setColor(Color.parseColor("#999999"));
        mTextPaint.setStrokeWidth(mStrokeWidth);
        mTextPaint.setTextSize(80);

    }
    /**
     * Negative values become 0, and getRateOfProgress then returns 0, so no arc is drawn.
     */
    public void setMax(int max) {
		this.mDuration = max < 0 ? 0 : max;
	}

	public int getMax() {
		return mDuration;
	}

	/**
	 * Only the upper bound is clamped; negative values are kept. The listener gets the clamped
	 * value and its fraction, e.g. max 720 and progress 900 give onChange(720, 720, 1.0).
	 */
	public void setProgress(int progress) {

		if (progress > mDuration) {
			progress = mDuration;
		}
		this.mProgress = progress;
		if(mOnChangeListener!=null){
			mOnChangeListener.onChange(mDuration, progress, getRateOfProgress());
		}

		invalidate();
	}

	public int getProgress() {
		return mProgress;
	}

	@Override
	public void setBackgroundColor(int color) {
		mBackgroundColor = color;
		mPaint.setColor(color);
	}

	/**
	 * Gradient ends for the progress arc; onDraw builds a new shader from them on each pass.
	 */
	public void setPrimaryColor(int primaryStartColor,int primaryEndColor) {
		mPrimaryStartColor = primaryStartColor;
		mPrimaryEndColor = primaryEndColor;
	}

	/**
	 * Applies to both the track and the arc; the text paint keeps its own stroke width.
	 */
	public void setCircleWidth(float strokeWidth) {
		mStrokeWidth = strokeWidth;
		mPaint.setStrokeWidth(strokeWidth);
		mProgressPaint.setStrokeWidth(strokeWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int centre = getWidth() / 2; // 获取圆心的x坐标
		// Half the smaller side, e.g. a 300x200 view gives centre 150 and radius 100.
		int radius = centre > getHeight()/2?getHeight()/2:centre; // 圆环的半径

		// The radius shrinks by half the stroke so the outer edge of the ring touches the view's
		// edge.
		canvas.drawCircle(centre, getHeight()/2, radius - mStrokeWidth / 2, mPaint); // 画出圆环
		Rect rect = new Rect();
		// Centres the label from its measured bounds: x is the centre minus half the text width,
		// and the baseline is the vertical middle plus half the text height.
		mTextPaint.getTextBounds(text, 0, text.length(), rect);
		canvas.drawText(text,centre-rect.width()/2,getHeight()/2+rect.height()/2,mTextPaint);

		mProgressPaint.setStrokeCap(Paint.Cap.ROUND); // 定义线段断电形状为圆头
		// The arc's oval matches the track circle: same centre, inset by half the stroke on every
		// side.
		mRectF.top=getHeight()/2-radius+ mStrokeWidth / 2; // 上边界
		mRectF.bottom= getHeight()/2 +radius- mStrokeWidth / 2; // 下边界
		mRectF.left=centre-radius+ mStrokeWidth / 2; // 左边界
		mRectF.right=centre+radius- mStrokeWidth / 2; // 右边界

		// A diagonal gradient from the oval's top-left to its bottom-right, rebuilt on each draw
		// so size and colour changes apply.
		Shader mShader = new LinearGradient(mRectF.left,mRectF.top,mRectF.right,mRectF.bottom,
				mPrimaryStartColor,mPrimaryEndColor, Shader.TileMode.MIRROR);
		mProgressPaint.setShader(mShader);

		// -90 degrees is twelve o'clock; a fraction of 0.25 sweeps 90 degrees clockwise, a quarter
		// ring.
		canvas.drawArc(mRectF, -90, 360 * this.getRateOfProgress(), false, mProgressPaint); // 根据进度画圆弧
		canvas.save();
	}

	private float getRateOfProgress(){
		// Guards against division by zero when max is 0.
		return mDuration == 0 ? 0f : (float) mProgress/ mDuration;
	}

	public void setTextSize(float text){
		mTextPaint.setTextSize(text);
	}
	public void setTextColor(int color){
		mTextPaint.setColor(color);
	}
	public void setText(String text){
		this.text=text;
	}

	//回调
    public interface OnProgressChangeListener{
        void onChange(int duration, int progress, float Rate);
    }
	/**
	 * Optional; while it is null, setProgress only stores the value and redraws.
	 */
	private OnProgressChangeListener mOnChangeListener;

	public void setOnProgressChangeListener(OnProgressChangeListener onChangeListener){
		this.mOnChangeListener=onChangeListener;
	}
}
