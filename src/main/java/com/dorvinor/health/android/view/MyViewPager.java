/*
 * Decides for each gesture whether a parent side menu may take over touches from this ViewPager.
 * The view claims the gesture on touch down. On each move it releases the gesture for vertical
 * drags and for horizontal drags past the first or last page. Every event still reaches the
 * ViewPager.
 */
package com.dorvinor.health.android.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 类描述：自定义viewpager，使其和侧滑菜单兼容
 */

public class MyViewPager extends ViewPager {

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyViewPager(Context context) {
        super(context);
    }

    private float downX;
    private float downY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Blocking the parent here keeps the gesture until the first move is judged; the
                // down point is the origin for every later move.
                getParent().requestDisallowInterceptTouchEvent(true);
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getX();
                float moveY = ev.getY();
                float disX = moveX - downX;
                float disY = moveY - downY;
                // Horizontal when the X distance exceeds the Y distance. The last-page test needs
                // an adapter to be set.
                if (Math.abs(disX) > Math.abs(disY)) {

                    //左右滑动
                    if (getCurrentItem() == 0 && disX > 0) {
                        //第0页手指向右滑动让左边栏出现
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else if (getCurrentItem() == getAdapter().getCount() - 1 && disX < 0) {
                        //最后一页手指向左滑动让右边栏出现
                        getParent().requestDisallowInterceptTouchEvent(false);
                    } else {
                        //其余情况由viewpager处理，侧边栏不出现
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }

                } else {
                    //上下滑动，交给父控件处理
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;

        }
        return super.dispatchTouchEvent(ev);
    }
}
