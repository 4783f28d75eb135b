package com.dorvinor.health.android.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView that asks for a refresh when pulled down at its top and for the next page when
 * scrolled to its end. Only a footer is added, so item positions stay those of the adapter.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    private OnRefreshListener onRefreshListener;
    private TextView footerView;
    private boolean isLoading;
    private float downY = -1;
    private int pullDistance;

    public RefreshListView(Context context) {
        this(context, null);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pullDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setTextColor(Color.parseColor("#999999"));
        footerView.setPadding(0, pullDistance / 4, 0, pullDistance / 4);
        footerView.setText("正在加载...");
        footerView.setVisibility(GONE);
        addFooterView(footerView, null, false);
        setOnScrollListener(this);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    /**
     * Ends the refresh or page load that is running, successful or not.
     */
    public void onRefreshComplete(boolean success) {
        isLoading = false;
        footerView.setVisibility(GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A pull of 60dp starting with the first row fully shown is a refresh.
                boolean atTop = getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
                if (downY >= 0 && atTop && ev.getY() - downY > pullDistance && !isLoading && onRefreshListener != null) {
                    isLoading = true;
                    onRefreshListener.onRefresh();
                }
                downY = -1;
                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() >= getCount() - 1 && getCount() > 1
                && !isLoading && onRefreshListener != null) {
            isLoading = true;
            footerView.setVisibility(VISIBLE);
            onRefreshListener.onLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();
    }
}
