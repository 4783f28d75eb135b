/*
 * A picker that shows visibleItems adapter rows stacked in a vertical LinearLayout, centred on
 * currentItem, and moves the selection one row for each item height dragged. setViewAdapter,
 * setVisibleItems and setCurrentItem all rebuild the rows through buildItems, which reuses the
 * views kept in itemViews for each slot. The wheel takes touches from its children and keeps the
 * parent from intercepting them. A drag shifts the rows by the leftover offset. Changing listeners
 * hear of each new item, and scrolling listeners hear of the start and end of a drag.
 */
package com.dorvinor.health.android.view.WheelView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical picker wheel: shows visibleItems items with the current one in the middle, and
 * moves to the previous or next item as it is dragged.
 */
public class WheelView extends FrameLayout {

    private int visibleItems = 5;
    private int currentItem;
    private WheelViewAdapter viewAdapter;
    private LinearLayout itemsLayout;
    private List<View> itemViews = new ArrayList<View>();
    private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
    private float lastY;
    private float offset;
    private boolean isScrolling;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        addView(itemsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        buildItems();
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        // Clearing the cached slot views keeps the new adapter from being handed rows made by the
        // old one.
        itemViews.clear();
        buildItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        // Out-of-range indexes clamp to the ends: with 10 items, 12 becomes 9 and -3 becomes 0.
        // Setting the item already current does nothing, so listeners hear only real changes.
        index = Math.max(0, Math.min(viewAdapter.getItemsCount() - 1, index));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            buildItems();
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    private int getItemHeight() {
        // This is zero before layout, which onTouchEvent treats as nothing to scroll. A 250px-high
        // wheel with five items gives 50px.
        return getHeight() > 0 ? getHeight() / visibleItems : 0;
    }

    /**
     * Fills the slots with the items around the current one; slots before the first item or
     * after the last are empty, and stay blank where the adapter gives no empty item.
     */
    private void buildItems() {
        itemsLayout.removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        // The text adapter needs the current index before getItem runs, so that the middle row
        // gets the large text size.
        if (viewAdapter instanceof AbstractWheelTextAdapter) {
            ((AbstractWheelTextAdapter) viewAdapter).setCurrentIndex(currentItem);
        }
        // With five visible items half is 2, so current item 7 fills the slots with indexes 5 to
        // 9. An even count puts the current item just below the middle.
        int half = visibleItems / 2;
        for (int slot = 0; slot < visibleItems; slot++) {
            int index = currentItem - half + slot;
            View cached = slot < itemViews.size() ? itemViews.get(slot) : null;
            View view = index >= 0 && index < viewAdapter.getItemsCount()
                    ? viewAdapter.getItem(index, cached, itemsLayout) : viewAdapter.getEmptyItem(cached, itemsLayout);
            // An adapter may return null, and a plain View keeps the slot so every slot still
            // takes its share of the height.
            if (view == null) {
                view = new View(getContext());
            }
            if (slot < itemViews.size()) {
                itemViews.set(slot, view);
            } else {
                itemViews.add(view);
            }
            // Zero height with weight 1 splits the layout's height equally among the slots.
            itemsLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting every event keeps taps and drags from reaching the rows themselves.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (viewAdapter == null || getItemHeight() == 0) {
            // This still returns true, so the gesture stays with the wheel even when it cannot
            // scroll.
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                offset = 0;
                // This keeps a scrolling parent from taking over a drag that started here.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isScrolling) {
                    isScrolling = true;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                offset += event.getY() - lastY;
                lastY = event.getY();
                int itemHeight = getItemHeight();
                // Dragging down by half an item brings up the previous item, dragging up the next.
                while (offset > itemHeight / 2f && currentItem > 0) {
                    offset -= itemHeight;
                    // Each step removes one item height from the offset: with 50px items, a 110px
                    // downward drag steps back twice and leaves 10px.
                    setCurrentItem(currentItem - 1);
                }
                while (offset < -itemHeight / 2f && currentItem < viewAdapter.getItemsCount() - 1) {
                    offset += itemHeight;
                    setCurrentItem(currentItem + 1);
                }
                // At the first or last item the loops stop, so the offset is capped at half an
                // item, which limits how far the rows slide past the end.
                offset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, offset));
                itemsLayout.setTranslationY(offset);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting drops any partial offset, and the wheel settles on the current item
                // without animation.
                offset = 0;
                itemsLayout.setTranslationY(0);
                if (isScrolling) {
                    isScrolling = false;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingFinished(this);
                    }
                }
                break;
        }
        return true;
    }
}
