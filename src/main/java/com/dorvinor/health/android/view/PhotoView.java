/*
 * Keeps three matrices. baseMatrix fits the picture to the view, suppMatrix holds the user's zoom
 * and pan, and drawMatrix (base followed by supp) is what the ImageView draws with. Gestures
 * change suppMatrix through zoomBy or a translate, then applyMatrix rebuilds drawMatrix and pulls
 * the picture back within the view's edges. enable must be called first; it switches the view to
 * MATRIX scaling, and the base is rebuilt whenever the drawable or the view size changes.
 */
package com.dorvinor.health.android.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that, once enabled, zooms by pinch or double tap and pans the zoomed picture; a
 * single tap still counts as a click.
 */
public class PhotoView extends ImageView {

    /**
     * This is the highest zoom relative to the fitted picture; the lowest zoom is 1, the fitted
     * size.
     */
    private static final float MAX_SCALE = 4f;
    private boolean isEnable;
    private Matrix baseMatrix = new Matrix();
    private Matrix suppMatrix = new Matrix();
    private Matrix drawMatrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Comparing with 1.01 rather than 1 allows for float rounding. A zoomed picture
                // goes back to fitted, and a fitted one doubles at the tap point.
                if (getScale() > 1.01f) {
                    suppMatrix.reset();
                    applyMatrix();
                } else {
                    zoomBy(2f, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The detector's distances are the old position minus the new one, so they are
                // negated to move the picture with the finger.
                suppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
    }

    /**
     * Turns zooming and panning on.
     */
    public void enable() {
        isEnable = true;
        setScaleType(ScaleType.MATRIX);
        resetBase();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (isEnable) {
            resetBase();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (isEnable) {
            resetBase();
        }
    }

    private void resetBase() {
        Drawable drawable = getDrawable();
        suppMatrix.reset();
        baseMatrix.reset();
        // Without a drawable or a measured size, the base stays the identity matrix.
        if (drawable != null && getWidth() > 0 && getHeight() > 0) {
            // The picture starts fitted and centred, as FIT_CENTER would show it.
            baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        }
        applyMatrix();
    }

    private float getScale() {
        float[] values = new float[9];
        suppMatrix.getValues(values);
        // This reads the scale of the user's matrix alone, so 1 means fitted whatever the size of
        // the picture.
        return values[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // The total zoom is clamped to 1–4 and the factor recomputed, e.g. at scale 3 a factor of
        // 2 aims for 6, is held to 4 and becomes 4/3.
        float target = Math.max(1f, Math.min(MAX_SCALE, getScale() * factor));
        factor = target / getScale();
        suppMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // Keeps the picture from being dragged away from the edges of the view.
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            float dx = 0;
            float dy = 0;
            // A dimension smaller than the view is centred; in a larger one, a gap at an edge is
            // closed, e.g. a view width of 1000 with the mapped left at 50 and right at 1550 gives
            // dx -50.
            if (rect.width() <= getWidth()) {
                dx = (getWidth() - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < getWidth()) {
                dx = getWidth() - rect.right;
            }
            if (rect.height() <= getHeight()) {
                dy = (getHeight() - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < getHeight()) {
                dy = getHeight() - rect.bottom;
            }
            // The correction also goes into suppMatrix, so the next gesture starts from the
            // corrected place.
            suppMatrix.postTranslate(dx, dy);
            drawMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(drawMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnable) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        // The gesture detector is skipped during a pinch, so the fingers do not also pan or tap.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // A zoomed picture keeps the gesture from the pager around it.
        getParent().requestDisallowInterceptTouchEvent(getScale() > 1.01f);
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
}
