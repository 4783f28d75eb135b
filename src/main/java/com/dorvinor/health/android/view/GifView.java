/*
 * Decodes a gif into a Movie and draws the frame for the time elapsed since its first draw,
 * posting another redraw after each frame while it is playing. stop only ends that re-posting and
 * leaves the last frame on screen; a new setGifStream starts again from zero.
 */
package com.dorvinor.health.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

/**
 * Plays an animated gif read from a stream, centred, until stop is called.
 */
public class GifView extends View {

    private Movie movie;
    private long movieStart;
    private boolean isPlaying;

    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movie needs software drawing.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Decodes the whole stream at once, so the caller may close it right after.
     */
    public void setGifStream(InputStream is) {
        movie = Movie.decodeStream(is);
        // Zero marks the gif as not started, and the first onDraw sets the real start time.
        movieStart = 0;
        isPlaying = movie != null;
        requestLayout();
        invalidate();
    }

    public void stop() {
        isPlaying = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie != null) {
            // The view takes the gif's own size, within the limits the parent allows.
            setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec), resolveSize(movie.height(), heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        // A zero duration cannot be used as the modulus below, so one second is used instead.
        int duration = movie.duration() > 0 ? movie.duration() : 1000;
        // The elapsed time wraps around the duration so the gif loops, e.g. 2500 ms into a 1000 ms
        // gif shows the frame at 500 ms.
        movie.setTime((int) ((now - movieStart) % duration));
        movie.draw(canvas, (getWidth() - movie.width()) / 2f, (getHeight() - movie.height()) / 2f);
        if (isPlaying) {
            postInvalidateOnAnimation();
        }
    }
}
