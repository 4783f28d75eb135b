/*
 * Wraps a RecyclerView so a caller-supplied list shows below fixed header views and above one
 * footer row, which is either a loading indicator or a no-more-data notice. The caller passes its
 * row factory and list through setAdapter(Adapter, List). The inner SuperRecyclerAdapter offsets
 * positions by the header count and hands only data rows to that factory. A scroll listener calls
 * OnLoadListener.onLoad when the last row is fully shown at rest. The caller must then call
 * setTotal on the adapter, which clears the loading flag and picks the footer.
 */
package com.dorvinor.health.android.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.adapter.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SuperRecyclerView extends RecyclerView {
    private OnLoadListener onLoadListener;

    private View onLoadView;
    /**
     * Set when onLoad fires and cleared only by setTotal, so at most one page request is in flight
     * at a time.
     */
    private boolean onLoading;
    private View onLoadNoDataView;
    private boolean onLoadNoData;
    /**
     * setTotal always sets isHaveMore and onLoadNoData as opposites; together they choose which
     * footer the last row shows.
     */
    private boolean isHaveMore = true;
    private List<View> headerViews = new ArrayList<>();

    private Adapter adapter;
    private SuperRecyclerAdapter mAdapter;
    private Context mContext;

    public SuperRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    /**
     * Headers are only appended to the list; no change notification is sent here, so headers added
     * after the adapter is set appear on the next refresh.
     */
    public void addHeaderView(View view) {
        headerViews.add(view);
    }

    private void initView() {
        // Inflated without a parent, so layout params are set by hand to make the footer span the
        // full width.
        onLoadView = LayoutInflater.from(mContext).inflate(R.layout.layout_super_refresh_footer, null, false);
        onLoadView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        onLoadNoDataView = LayoutInflater.from(mContext).inflate(R.layout.layout_load_no_data, null, false);
        onLoadNoDataView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The scroll listener casts the layout manager to LinearLayoutManager, so replacing it
        // with another kind of manager would throw there.
        setLayoutManager(new LinearLayoutManager(mContext));
        addOnScrollListener(new ScrollListener());
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    @Override
    public SuperRecyclerAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * SuperRecyclerAdapter keeps the list by reference, so the caller can append to it and then
     * call setTotal to show the new rows.
     */
    public void setAdapter(Adapter adapter, List data) {
        this.adapter = adapter;
        mAdapter = new SuperRecyclerAdapter(data);
        setAdapter(mAdapter);
    }

    // Triggers loading of the next page once the last item is fully visible and scrolling stops
    private class ScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                int itemCount = layoutManager.getItemCount();
                // Example: 2 headers and 10 rows give 13 items, so loading starts when position
                // 12, the footer, is fully visible.
                if (lastCompletelyVisibleItemPosition == (itemCount - 1) && !onLoading) {
                    if (onLoadListener != null && isHaveMore) {
                        // The flag is raised before the callback so that further idle states at
                        // the bottom do not fire onLoad again before setTotal runs.
                        onLoading = true;
                        onLoadListener.onLoad();
                    }
                }
            }
        }
    }

    public interface OnLoadListener {
        void onLoad();
    }

    public class SuperRecyclerAdapter extends RecyclerView.Adapter {
        /**
         * Both constants are large so they cannot match a header index, which is what
         * onCreateViewHolder tests first.
         */
        private final int ONLOADVIEWTYPE = 1234567890;
        private final int LOADNODATAVIEWTYPE = 987654321;

        private List mData;

        public SuperRecyclerAdapter(List data) {
            this.mData = data == null ? new ArrayList<>() : data;
        }

        // Headers use their index as view type; the trailing item is the loading or no-more-data footer
        @Override
        public int getItemViewType(int position) {
            int result;
            if (position < headerViews.size()) {
                result = position;
            } else {
                if (isHaveMore) {
                    if (position == mData.size() + headerViews.size()) {
                        result = ONLOADVIEWTYPE;
                    } else {
                        // Data rows get their position plus the header count as view type; for
                        // example, with 2 headers, position 3 gives type 5, and
                        // onCreateViewHolder_ receives that value unchanged.
                        result = position + headerViews.size();
                    }
                } else {
                    if (onLoadNoData) {
                        if (position == mData.size() + headerViews.size()) {
                            result = LOADNODATAVIEWTYPE;
                        } else {
                            result = position + headerViews.size();
                        }
                    } else {
                        result = position + headerViews.size();
                    }
                }
            }
            return result;
        }

        @Override
        public int getItemCount() {
            // An empty list shows headers only, with no footer: 2 headers and 0 rows give 2 items,
            // while 2 headers and 5 rows give 8.
            return mData.size() == 0 ? headerViews.size() : mData.size() + 1 + headerViews.size();
        }

        public void setTotal(int total) {
            onLoading = false;
            // Example: 20 loaded of 50 keeps the loading footer; 50 of 50 swaps in the no-data
            // footer and stops further onLoad calls.
            if (mData.size() >= total) {
                isHaveMore = false;
                onLoadNoData = true;
            } else {
                isHaveMore = true;
                onLoadNoData = false;
            }
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder result = null;
            if (viewType < headerViews.size()) {
                result = new HeaderViewHolder(headerViews.get(viewType));
            } else {
                if (viewType == ONLOADVIEWTYPE) {
                    result = new OnLoadViewHolder(onLoadView);
                } else if (viewType == LOADNODATAVIEWTYPE) {
                    result = new LoadNoDataViewHolder(onLoadNoDataView);
                } else {
                    // Returns null when no outer adapter was given.
                    result = adapter != null ? adapter.onCreateViewHolder_(parent, viewType) : null;
                }
            }
            return result;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only BaseViewHolder rows are bound, with the header offset removed so that data
            // position 0 is the first list entry; header and footer holders keep their views as
            // inflated.
            if (holder instanceof BaseViewHolder) {
                position = position - headerViews.size();
                adapter.onBindViewHolder_(holder, position);
            }
        }

        private class OnLoadViewHolder extends RecyclerView.ViewHolder {
            public OnLoadViewHolder(View itemView) {
                super(itemView);
            }
        }

        private class LoadNoDataViewHolder extends RecyclerView.ViewHolder {
            public LoadNoDataViewHolder(View itemView) {
                super(itemView);
            }
        }

        private class HeaderViewHolder extends RecyclerView.ViewHolder {
            public HeaderViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    public interface Adapter {
        RecyclerView.ViewHolder onCreateViewHolder_(ViewGroup parent, int viewType);

        void onBindViewHolder_(RecyclerView.ViewHolder holder, int position);
    }
}
