/*
 * Draws a blood-pressure trend chart: an L-shaped pair of axes, a title, fixed Y ticks from 100 to
 * 250, one X label per reading, and two colored polylines for the systolic and diastolic values of
 * each Point. onMeasure sets the plot extents and the pixel-per-unit scales that every draw step
 * uses, and setData swaps the list and rescales X. onDraw runs the axis, title, Y text, X text and
 * point steps in that order. The text steps share one Rect for measuring glyph heights. Each
 * reading's colors come from banded thresholds, so a connecting segment takes the color of its
 * right-hand reading.
 */
package com.dorvinor.health.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.dorvinor.health.android.utils.UnitConversionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 自定义图表
 *
 */
public class LineChart extends View {

    /**
     * x,y轴颜色，字体颜色
     */
    private int xyLineColor = Color.parseColor("#A2D7D4");
    private int titleColor = Color.parseColor("#000000");
    private int xTextColor = Color.parseColor("#9F9F9F");
    private int yTextColor = Color.parseColor("#4D4D4D");

    /**
     * 控件宽高
     */
    private int mWidth, mHeight;
    /**
     * x轴y轴数据长度
     */
    private int xLength, yLength;
    /**
     * x轴y轴箭头和文字间离开的空间
     */
    private int xSpacing = 50;
    /**
     * The constructor replaces both gaps with 25dp and 20dp converted to pixels; xSpacing is the
     * left gutter for Y labels and ySpacing the band under the X axis for X labels.
     */
    private int ySpacing = 40;
    /**
     * x轴y轴线条宽度
     */
    private int lineWidth = 3;
    /**
     * 起始x位置，第一个坐标点前空出的距离
     */
    private int xStart = 50;

    /**
     * x和y轴上每单位刻度之间的距离
     */
    private float xDistance, yDistance;
    /**
     * x，y刻度的最大值
     */
    private float yMaxValue = 300;
    /**
     * yMaxValue is the value drawn at the canvas top. setData overwrites xMaxValue with the number
     * of readings, and it is the divisor for the X step, so with no data each step is a thirtieth
     * of the plot width.
     */
    private float xMaxValue = 30;

    /**
     * Never null through setTitle, which maps null to an empty string.
     */
    private String title = "";


    /**
     * Readings in plotting order; reading i is drawn i times xDistance to the right of the first
     * one.
     */
    private List<Point> data = new ArrayList<Point>();

    private Context context;

    private Paint xyPaint = new Paint();
    private Paint titlePaint = new Paint();
    private Paint xTextPaint = new Paint();
    private Paint yTextPaint = new Paint();
    private Paint circlePaint = new Paint();

    /**
     * One paint per pressure band. drawPoint uses each for both the hollow rings and the
     * connecting lines of a series.
     */
    private Paint normalPaint = new Paint();
    private Paint normalHighBloodPressure = new Paint();
    private Paint isolatedSystolicHypertension = new Paint();
    private Paint firstHighBloodPressure = new Paint();
    private Paint secondHighBloodPressure = new Paint();
    private Paint thirdHighBloodPressure = new Paint();

    /**
     * The paints chosen for the systolic and diastolic series of the current reading. They persist
     * between draws, so a reading that matches no band keeps the previous choice.
     */
    Paint paintShou;
    Paint paintShu;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Converted here because dp-to-pixel conversion needs the Context.
        xSpacing = UnitConversionUtils.dip2px(context, 25);
        ySpacing = UnitConversionUtils.dip2px(context, 20);
        set();
    }

    /**
     * The band paints differ only in color and share lineWidth as stroke width; circlePaint is the
     * white fill for the inner dots.
     */
    private void set() {
        normalPaint.setAntiAlias(true);
        normalPaint.setColor(Color.parseColor("#4FADCC"));
        normalPaint.setStrokeWidth(lineWidth);

        normalHighBloodPressure.setAntiAlias(true);
        normalHighBloodPressure.setColor(Color.parseColor("#4EC69D"));
        normalHighBloodPressure.setStrokeWidth(lineWidth);

        isolatedSystolicHypertension.setAntiAlias(true);
        isolatedSystolicHypertension.setColor(Color.parseColor("#E7D69C"));
        isolatedSystolicHypertension.setStrokeWidth(lineWidth);

        firstHighBloodPressure.setAntiAlias(true);
        firstHighBloodPressure.setColor(Color.parseColor("#EEBF98"));
        firstHighBloodPressure.setStrokeWidth(lineWidth);

        secondHighBloodPressure.setAntiAlias(true);
        secondHighBloodPressure.setColor(Color.parseColor("#ED7652"));
        secondHighBloodPressure.setStrokeWidth(lineWidth);

        thirdHighBloodPressure.setAntiAlias(true);
        thirdHighBloodPressure.setColor(Color.parseColor("#E8410E"));
        thirdHighBloodPressure.setStrokeWidth(lineWidth);

        circlePaint.setAntiAlias(true);
        circlePaint.setColor(Color.parseColor("#FFFFFF"));

        circlePaint.setStrokeWidth(lineWidth);
        circlePaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 加载所有数据
     */
    public void setData(List<Point> list) {

        // The list is kept by reference and a null list throws at size(). For example, xLength 650
        // and 10 readings give (650 - 50) / 10 = 60 px between points. An empty list makes the
        // float divisor zero and the step infinite, but both drawing steps return early on empty
        // data.
        data = list;
        xMaxValue = list.size();
        xDistance = (xLength - xStart) / xMaxValue;
        invalidate();
    }

    /**
     * Does not invalidate, so a new title shows only on the next draw.
     */
    public void setTitle(String mTitle) {
        if (mTitle == null) {
            title = "";
        } else {
            title = mTitle;
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The width leaves 10dp at the right edge. xLength then subtracts the left gutter and 30
        // px more, and yLength keeps ySpacing free below the X axis for labels.
        mWidth = MeasureSpec.getSize(widthMeasureSpec) - UnitConversionUtils.dip2px(context, 10);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        xLength = mWidth - xSpacing - 30;
        yLength = mHeight - ySpacing;
        // Scales values so that yMaxValue sits at the canvas top. A height of 640 with ySpacing 40
        // gives yLength 600 and 2 px per unit, which puts 150 at y = 600 - 300 = 300.
        yDistance = (float) yLength / yMaxValue;
        // Recomputed here because setData can run before the first measure, while xLength is still
        // 0.
        xDistance = (xLength - xStart) / xMaxValue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Order matters: drawTitle creates the shared rect, and drawXText sets up xTextPaint,
        // which drawPoint reuses for the series tags.
        drawXY(canvas);
        drawTitle(canvas);
        drawYText(canvas);
        drawXText(canvas);
        drawPoint(canvas);
    }

    /**
     * 画点
     */
    //并设置点的属性
    private void drawPoint(Canvas canvas) {
        // Also guards the data.get(0) calls below.
        if (data.size() == 0) {
            return;
        }
        // The systolic ring color follows bands: 140 and up over a diastolic below 90 first, then
        // below 120, 120 to 139, 140 to 159, 160 to 179, and 180 and up.
        if (data.get(0).getyShou() >= 140 && data.get(0).getyShu() < 90) {
            paintShou = isolatedSystolicHypertension;
        } else if (data.get(0).getyShou() < 120) {
            paintShou = normalPaint;
        } else if (data.get(0).getyShou() >= 120 && data.get(0).getyShou() < 140) {
            paintShou = normalHighBloodPressure;
        } else if (data.get(0).getyShou() >= 140 && data.get(0).getyShou() < 160) {
            paintShou = firstHighBloodPressure;
        } else if (data.get(0).getyShou() >= 160 && data.get(0).getyShou() < 180) {
            paintShou = secondHighBloodPressure;
        } else if (data.get(0).getyShou() >= 180) {
            paintShou = thirdHighBloodPressure;
        }
        // Null only if no band has ever matched; nothing is drawn then.
        if (paintShou == null) {
            return;
        }

        // Diastolic bands are below 80, 80 to 89, 90 to 99, 100 to 109, and 110 and up. For
        // example, 150/85 takes the isolated systolic paint for the upper series and the 80-to-89
        // paint for the lower one.
        if (data.get(0).getyShu() < 80) {
            paintShu = normalPaint;
        } else if (data.get(0).getyShu() >= 80 && data.get(0).getyShu() < 90) {
            paintShu = normalHighBloodPressure;
        } else if (data.get(0).getyShu() >= 90 && data.get(0).getyShu() < 100) {
            paintShu = firstHighBloodPressure;
        } else if (data.get(0).getyShu() >= 100 && data.get(0).getyShu() < 110) {
            paintShu = secondHighBloodPressure;
        } else if (data.get(0).getyShu() >= 110) {
            paintShu = thirdHighBloodPressure;
        }
        if (paintShu == null) {
            return;
        }
        // The band paints are shared, so the stroke style is set on every use. The first reading's
        // radius-5 rings sit at x = xSpacing + xStart. Screen Y is yLength minus value times
        // yDistance, so larger readings sit higher and 0 lands on the X axis.
        paintShou.setStyle(Paint.Style.STROKE);
        paintShu.setStyle(Paint.Style.STROKE);
        //绘制每第一个点
        canvas.drawCircle(xSpacing + xStart, (float) (yLength - data.get(0).getyShou() * yDistance), 5, paintShou);
        canvas.drawCircle(xSpacing + xStart, (float) (yLength - data.get(0).getyShu() * yDistance), 5, paintShu);
        // Each pass picks colors for reading i, draws its rings, and joins it to reading i - 1 in
        // reading i's colors. It then paints white dots over reading i - 1.
        for (int i = 1; i < data.size(); i++) {


            // The isolated systolic test must come first because it overlaps the 140-and-up bands.
            if (data.get(i).getyShou() >= 140 && data.get(i).getyShu() < 90) {
                paintShou = isolatedSystolicHypertension;
            } else if (data.get(i).getyShou() < 120) {
                paintShou = normalPaint;
            } else if (data.get(i).getyShou() >= 120 && data.get(i).getyShou() < 140) {
                paintShou = normalHighBloodPressure;
            } else if (data.get(i).getyShou() >= 140 && data.get(i).getyShou() < 160) {
                paintShou = firstHighBloodPressure;
            } else if (data.get(i).getyShou() >= 160 && data.get(i).getyShou() < 180) {
                paintShou = secondHighBloodPressure;
            } else if (data.get(i).getyShou() >= 180) {
                paintShou = thirdHighBloodPressure;
            }
            if (paintShou == null) {
                return;
            }
            if (data.get(i).getyShu() < 80) {
                paintShu = normalPaint;
            } else if (data.get(i).getyShu() >= 80 && data.get(i).getyShu() < 90) {
                paintShu = normalHighBloodPressure;
            } else if (data.get(i).getyShu() >= 90 && data.get(i).getyShu() < 100) {
                paintShu = firstHighBloodPressure;
            } else if (data.get(i).getyShu() >= 100 && data.get(i).getyShu() < 110) {
                paintShu = secondHighBloodPressure;
            } else if (data.get(i).getyShu() >= 110) {
                paintShu = thirdHighBloodPressure;
            }
            if (paintShu == null) {
                return;
            }
            paintShou.setStyle(Paint.Style.STROKE);
            paintShu.setStyle(Paint.Style.STROKE);
            //绘制每个点
            canvas.drawCircle(xSpacing + xStart + i * xDistance,
                    (float) yLength - (float) (data.get(i).getyShou() * yDistance), 5, paintShou);
            canvas.drawCircle(xSpacing + xStart + i * xDistance, (float) (yLength - data.get(i).getyShu() * yDistance), 5, paintShu);
            //绘制坐标轴之间的坐标线条
            canvas.drawLine(xSpacing + xStart + (i - 1) * xDistance, (float) (yLength - data.get(i - 1).getyShou() * yDistance)
                    , xSpacing + xStart + i * xDistance, (float) (yLength - data.get(i).getyShou() * yDistance), paintShou);
            canvas.drawLine(xSpacing + xStart + (i - 1) * xDistance, (float) (yLength - data.get(i - 1).getyShu() * yDistance)
                    , xSpacing + xStart + i * xDistance, (float) (yLength - data.get(i).getyShu() * yDistance), paintShu);

            // Both segments that touch reading i - 1 are already drawn at this point, so the white
            // dot lies on top of their ends.
            canvas.drawCircle(xSpacing + xStart + (i - 1) * xDistance, (float) (yLength - data.get(i - 1).getyShou() * yDistance), 3, circlePaint);
            canvas.drawCircle(xSpacing + xStart + (i - 1) * xDistance, (float) (yLength - data.get(i - 1).getyShu() * yDistance), 3, circlePaint);
        }
        // The last reading has no following segment, so its dots are added after the loop.
        canvas.drawCircle(xSpacing + xStart + (data.size() - 1) * xDistance, (float) (yLength - data.get(data.size() - 1).getyShou() * yDistance), 3, circlePaint);
        canvas.drawCircle(xSpacing + xStart + (data.size() - 1) * xDistance, (float) (yLength - data.get(data.size() - 1).getyShu() * yDistance), 3, circlePaint);

        // The tags sit 5 px right of and 5 px below the last reading's center, in the text style
        // that drawXText set.
        canvas.drawText("(收)", xSpacing + xStart + (data.size() - 1) * xDistance + 5, (float) (yLength - data.get(data.size() - 1).getyShou() * yDistance + 5), xTextPaint);
        canvas.drawText("(舒)", xSpacing + xStart + (data.size() - 1) * xDistance + 5, (float) (yLength - data.get(data.size() - 1).getyShu() * yDistance + 5), xTextPaint);
    }

    /**
     * 绘制X轴上的文字
     */
    private void drawXText(Canvas canvas) {

        // The loop below reads data.get(i) up to xMaxValue - 1, so it relies on xMaxValue matching
        // the list size as setData sets it.
        if (data == null || data.size() == 0) {
            return;
        }

        xTextPaint.setAntiAlias(true);
        xTextPaint.setColor(xTextColor);
        xTextPaint.setTextSize(UnitConversionUtils.sp2px(context, 11));
        for (int i = 0; i < xMaxValue; i++) {
            // Shared with drawYText and drawTitle. drawTitle runs first in onDraw, so the rect
            // normally exists already.
            if (rect == null) {
                rect = new Rect();
            }
            // Only the first character is measured, to get a line height. An empty label keeps the
            // previous bounds, from an earlier label or the title.
            if (!"".equals(data.get(i).getX())) {
                xTextPaint.getTextBounds(data.get(i).getX(), 0, 1, rect);
            }
            // Centers each label under its point by subtracting half the text width; the baseline
            // sits the glyph height plus 5 px below the axis.
            canvas.drawText(data.get(i).getX(),
                    xSpacing + xStart - xTextPaint.measureText(data.get(i).getX()) / 2 + i * xDistance, yLength + 5 + rect.height(), xTextPaint);
        }

    }

    Rect rect;

    /**
     * 绘制Y轴上的文字
     */
    private void drawYText(Canvas canvas) {
        yTextPaint.setAntiAlias(true);
        yTextPaint.setColor(yTextColor);
        yTextPaint.setTextSize(UnitConversionUtils.sp2px(context, 11));
        // Walks every integer up to yMaxValue, but only the seven values 100, 125 … 250 get a 10
        // px tick left of the axis and a label.
        for (int i = 0; i <= yMaxValue; i++) {
            if (i == 100 || i == 125 || i == 150 || i == 175 || i == 200 || i == 225 || i == 250) {
                canvas.drawLine(xSpacing, yLength - i * yDistance, xSpacing - 10, yLength - i * yDistance, xyPaint);  //画y轴上的刻度值
                if (rect == null) {
                    rect = new Rect();
                }
                // The first digit's height centers the label vertically on its tick, and the
                // label's right edge ends at the tick's outer end.
                yTextPaint.getTextBounds(i + "", 0, 1, rect);
                canvas.drawText(i + "",
                        xSpacing - 10 - yTextPaint.measureText(i + ""),
                        yLength - i * yDistance + rect.height() / 2.0F, yTextPaint);
            }

        }

    }

    /**
     * 绘制标题
     */
    private void drawTitle(Canvas canvas) {
        titlePaint.setAntiAlias(true);
        titlePaint.setColor(titleColor);
        titlePaint.setTextSize(UnitConversionUtils.sp2px(context, 14));
        if (rect == null) {
            rect = new Rect();
        }
        // An untitled chart skips measuring, so its baseline uses the rect's current height plus 5
        // px.
        if (!"".equals(title)) {
            titlePaint.getTextBounds(title, 0, 1, rect);
        }
        canvas.drawText(title,
                xSpacing + 15,
                rect.height() + 5, titlePaint);
    }

    /**
     * 绘制xy轴
     */
    private void drawXY(Canvas canvas) {
        xyPaint.setAntiAlias(true);
        xyPaint.setColor(xyLineColor);
        xyPaint.setStrokeWidth(lineWidth);
        // The Y axis runs from the canvas top to yLength at x = xSpacing, with an arrowhead 8 px
        // to each side and 15 px tall. The X axis runs from there to mWidth and has a matching
        // arrowhead.
        canvas.drawLine(xSpacing, 0, xSpacing, yLength, xyPaint);               //画y轴
        canvas.drawLine(xSpacing, 0, xSpacing - 8, 15, xyPaint);     //画箭头
        canvas.drawLine(xSpacing, 0, xSpacing + 8, 15, xyPaint);     //画箭头
        canvas.drawLine(xSpacing, yLength, mWidth, yLength, xyPaint);           //画x轴
        canvas.drawLine(mWidth, yLength, mWidth - 15, yLength - 8, xyPaint);//画箭头
        canvas.drawLine(mWidth, yLength, mWidth - 15, yLength + 8, xyPaint);//画箭头
    }
}
