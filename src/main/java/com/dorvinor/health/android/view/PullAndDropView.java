/*
 * Extends ListView with a load-more footer that is driven by its own scroll listener. Reaching the
 * last item adds the footer once and clears the bottom padding to show it. If scrolling has
 * stopped there, the listener's pullToLoad runs once until the host calls setOnLoad(false). That
 * call clears the flag, hides the footer behind negative padding and replays the last saved
 * onScroll call. onScroll removes the footer when every row fits and the list is at its top.
 */
package com.dorvinor.health.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dorvinor.health.android.activity.R;

/**
 * 类描述：带加载更多的自定义ListView
 * <p>
 * 要实现此功能，请实现接口{@link OnPullToLoadListener}.
 */
public class PullAndDropView extends ListView implements AbsListView.OnScrollListener {

    public PullAndDropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //获取屏幕密度
        float density = context.getResources().getDisplayMetrics().density;
        //底部load_more占的像素点。
        bottomPadding = (int) (60 * density + 0.5f);
        footView = View.inflate(context, R.layout.layout_pull_up_load, null);
        //设置滑动监听器
        setOnScrollListener(this);
    }

    /**
     * The footer height hidden by setOnLoad(false): 60dp rounded to pixels. For example, density
     * 2.0 gives (int) 120.5 = 120.
     */
    private int bottomPadding;

    /**
     * 正在加载更多
     */
    public boolean onLoad = false;
    /**
     * 是否已经添加了footView
     */
    private boolean isAddFooterView = false;
    /**
     * 底部加载更多控件
     */
    private View footView;

    /**
     * Optional; with none set, reaching the bottom still shows the footer but starts no load.
     */
    private OnPullToLoadListener onPullToLoadListener;
    public void setOnPullToLoadListener(OnPullToLoadListener onPullToLoadListener) {
        this.onPullToLoadListener  = onPullToLoadListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            if (view.getLastVisiblePosition() == view.getCount() - 1) {
                //滑到底部
                if (!isAddFooterView) {
                    //isAddFooterView为false，表示footerview还没添加,所以add进去
                    addFooterView(footView);
                    //表示footerview已经添加
                    isAddFooterView = true;
                }
                //设置加载的布局显示出来
                setOnLoad(true);
                // onLoad stays true until setOnLoad(false), so stopping at the bottom again during
                // a load does not call pullToLoad twice. setOnLoad(true) only changes the padding.
                if(onPullToLoadListener!=null&& !onLoad ){
                    onLoad = true;
                    onPullToLoadListener.pullToLoad();
                }
            }
        } else {
            // During a drag or fling the footer is shown, but no load starts until scrolling stops
            // at the bottom.
            if (view.getLastVisiblePosition() == view.getCount() - 1) {
                //滑到底部
                if (!isAddFooterView) {
                    //isAddFooterView为false，表示footerview还没添加,所以add进去
                    addFooterView(footView);
                    //表示footerview已经添加
                    isAddFooterView = true;
                }
                //设置加载的布局显示出来
                setOnLoad(true);
            }
        }
    }

    /**
     * 加载更多接口
     */
    public interface OnPullToLoadListener {
        /**
         * 拖拽了，加载更多
         */
        public void pullToLoad();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // All rows fit on screen and the first row's top is not cut off, so the footer is removed.
        // The arguments are saved so that setOnLoad(false) can rerun this check.
        if (visibleItemCount == view.getCount() && getAdapter() != null
                && getFirstVisiblePosition() == 0) {
            if (getChildAt(0) != null && getChildAt(0).getTop() >= 0) {
                // 如果滚动到最上方
                if (isAddFooterView) {
                    this.isOnScroll = true;
                    this.view = view;
                    this.firstVisibleItem = firstVisibleItem;
                    this.visibleItemCount = visibleItemCount;
                    this.totalItemCount = totalItemCount;
                    removeFooterView(footView);
                    isAddFooterView = false;
                }
            } else {
                isOnScroll = false;
            }
        }

    }

    /**
     * The last arguments onScroll saw when it removed the footer; setOnLoad(false) replays them.
     */
    boolean isOnScroll;
    AbsListView view;
    int visibleItemCount;
    int firstVisibleItem;
    int totalItemCount;

    /**
     * 设置是否加载
     *
     * @param isLoad true为加载(布局显示到查看更多)，false不加载(显示查看更多以上)
     */
    public void setOnLoad(boolean isLoad) {
        if (isLoad) {
            //底部padding设置为0
            this.setPadding(0, 0, 0, 0);
        } else {
            onLoad = false;
            //底部padding，不加载更多控件出来
            this.setPadding(0, 0, 0, -bottomPadding);
            // Reruns the footer check in onScroll without waiting for a scroll event.
            if (isOnScroll) {
                onScroll(view, firstVisibleItem, visibleItemCount,
                        totalItemCount);
            }
        }
    }
}
