/*
 * Records an approximate vertical scroll offset of a RecyclerView and can later scroll by that
 * distance. After initEnvent, the offset is recorded each time scrolling stops. restore smoothly
 * scrolls by the recorded amount, which lands on the saved place only when started from the top.
 */
package com.dorvinor.health.android.utils;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class MRecyclerView {
    private RecyclerView mRecyclerView;
    private int scrolledY;

    public MRecyclerView(RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
    }

    public void initEnvent() {
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 0 is the idle state, so the offset is recorded once scrolling has come to
                // rest.
                if(newState == 0) {
                    record();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    public void record() {
        scrolledY = getScrollY();
    }

    public int getScrollY() {
        int y = 0;
        View c = mRecyclerView.getChildAt(0);
        if (c != null) {
            int firstVisiblePosition = mRecyclerView.getChildAdapterPosition(c);
            int top = c.getTop();
            // Assumes every row has the first visible child's height, e.g. position 3, rows 200 px
            // high and top at -50 give 3*200+50 = 650; with no children the result is 0.
            y = -top + firstVisiblePosition * c.getHeight();
        }
        return y;
    }

    public void restore() {
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.smoothScrollBy(0, scrolledY);
            }
        });
    }
}
