/*
 * Draws a static scale from 0 to 10 as eleven evenly spaced columns of small dots, each with its
 * number below. Columns 0, 5 and 10 get five dots and a lower label; the rest get two dots and a
 * higher label. Horizontal spacing comes from the padded width, and the vertical step is 10 dp
 * converted by dip2px. One white paint, with its text size from a dimension resource, draws both
 * dots and digits.
 */
package com.dorvinor.health.android.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.dorvinor.health.android.activity.R;

/**
 *  刻度条View，0到10的刻度圆点和数字
 */
public class MyProgressButtom extends View {
    private Paint paint;
    private Context context;
    private int width;
    private int height;
    public MyProgressButtom(Context context) {
        this(context,null);
    }

    public MyProgressButtom(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public MyProgressButtom(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        paint = new Paint();

        paint.setStrokeWidth(5.0f);
        paint.setTextSize(context.getResources().getDimension(R.dimen.progress_text_size));
        paint.setAntiAlias(true);
        paint.setColor(0xffffffff);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        height = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Integer division: a 305 px content width gives a space of 30, so mark 10 sits at x 300
        // and the last 5 px stay empty.
        int space = width / 10;
        // Dots in each column sit at y = j * ySpace for j = 1, 2, and so on; a label goes one step
        // below its last dot.
        int ySpace = dip2px(10.0f);
        //圆点半径
        int radius = dip2px(1.0f);
        for (int i = 0; i <=10; i ++) {
            String text = i + "";
            Rect rect = new Rect();
            paint.getTextBounds(text, 0, text.length(), rect);
            // The end marks shift inward by one radius so their dots are not clipped at the left
            // and right edges, and the labels shift with them.
            if (i == 0) {
                for (int j = 1; j <= 5;j ++) {
                    canvas.drawCircle(i * space +radius + getPaddingLeft(), ySpace * j, radius, paint);
                }
                // The baseline is 6 * ySpace plus the text height, one step below the fifth dot; x
                // centres the digit on its dot column.
                canvas.drawText(text, radius + i * space  - rect.width() / 2 + getPaddingLeft(), 6 * ySpace + rect.height(), paint);
            }else if (i == 10) {
                for (int j = 1; j <= 5;j ++) {
                    Log.e("tag", "ySpace=" + ySpace * j);
                    canvas.drawCircle( i * space - radius + getPaddingLeft(), ySpace * j, radius, paint);
                }
                canvas.drawText(text, i * space - radius - rect.width() / 2 + getPaddingLeft(), 6 * ySpace + rect.height(), paint);
            }else if (i == 5) {
                for (int j = 1; j <= 5;j ++) {
                    canvas.drawCircle(i * space + getPaddingLeft(), ySpace * j, radius, paint);
                }
                canvas.drawText(text, i * space  - rect.width() / 2 + getPaddingLeft(), 6 * ySpace + rect.height(), paint);
            }else {
                for (int j = 1; j <= 2;j ++) {
                    canvas.drawCircle(i * space + getPaddingLeft(), j * ySpace, radius, paint);
                }
                canvas.drawText(text, i * space  - rect.width() / 2 + getPaddingLeft(), 3 * ySpace + rect.height(), paint);
            }
        }
    }
    /**
     * Converts dp to px and rounds to the nearest integer, e.g. 1 dp at density 2.75 gives 3.25,
     * which truncates to 3.
     */
    public int dip2px(float dpValue) {
        final float scale = this.context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
