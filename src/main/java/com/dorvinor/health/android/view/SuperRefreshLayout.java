package com.dorvinor.health.android.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dorvinor.health.android.activity.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A list with pull-to-refresh, header views, a load-more footer and a LoadView over it. The
 * screen's DataAdapter creates and binds the data rows; SuperAdapter wraps it with the headers
 * and the footer.
 */
public class SuperRefreshLayout extends FrameLayout {

    public RecyclerView mRecyclerView;
    public LoadView mLoadView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private List<View> headerViews = new ArrayList<>();
    private SuperAdapter mAdapter;
    private OnSuperRefreshListener onSuperRefreshListener;
    private OnLoadListener onLoadListener;
    /**
     * True while a next page is requested; cleared by notifyUpdate, errorNetWork or any
     * LoadView state.
     */
    private boolean isLoading;
    /**
     * Whether the server has more rows than the adapter holds, from the total given to
     * notifyUpdate.
     */
    private boolean isHaveMore = true;

    public SuperRefreshLayout(Context context) {
        this(context, null);
    }

    public SuperRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSwipeRefreshLayout = new SwipeRefreshLayout(context);
        mSwipeRefreshLayout.setEnabled(false);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mSwipeRefreshLayout.addView(mRecyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        addView(mSwipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mLoadView = new LoadView(context);
        addView(mLoadView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mLoadView.onStateChangeListener = new Runnable() {
            @Override
            public void run() {
                stopRefreshing();
            }
        };
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (onSuperRefreshListener != null) {
                    onSuperRefreshListener.onRefresh();
                } else {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    public void setOnSuperRefreshListener(final OnSuperRefreshListener onSuperRefreshListener) {
        this.onSuperRefreshListener = onSuperRefreshListener;
        mSwipeRefreshLayout.setEnabled(onSuperRefreshListener != null);
        mLoadView.setOnReloadDataListener(onSuperRefreshListener == null ? null : new LoadView.OnReloadDataListener() {
            @Override
            public void onReload() {
                onSuperRefreshListener.onReload();
            }
        });
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public RecyclerView getmRecyclerView() {
        return mRecyclerView;
    }

    /**
     * Adds a header above the data rows; null (a header its caller never made) adds none.
     */
    public void addHeaderView(View view) {
        if (view == null) {
            return;
        }
        headerViews.add(view);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // Headers and the footer take a whole row of the grid.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return mAdapter != null && !mAdapter.isDataPosition(position) ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void setSpanCount(int spanCount) {
        setLayoutManager(new GridLayoutManager(getContext(), spanCount));
    }

    public SuperAdapter setDataAdapter(DataAdapter dataAdapter) {
        mAdapter = new SuperAdapter(dataAdapter);
        mRecyclerView.setAdapter(mAdapter);
        return mAdapter;
    }

    /**
     * A failed request: ends the refresh or page load, and shows the retry view while the list is
     * still empty.
     */
    public void errorNetWork() {
        stopRefreshing();
        if (mAdapter == null || mAdapter.dataAdapter.getData() == null || mAdapter.dataAdapter.getData().isEmpty()) {
            mLoadView.errorNet();
        }
    }

    private void stopRefreshing() {
        isLoading = false;
        mSwipeRefreshLayout.setRefreshing(false);
    }

    private void loadMore() {
        if (onLoadListener != null && isHaveMore && !isLoading) {
            isLoading = true;
            onLoadListener.onLoad();
        }
    }

    public interface OnSuperRefreshListener {
        void onRefresh();

        void onReload();
    }

    public interface OnLoadListener {
        void onLoad();
    }

    /**
     * The screen's own rows; positions given to it are indexes into getData().
     */
    public static abstract class DataAdapter {
        public abstract List getData();

        public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, int position);

        public int getItemViewType(int position) {
            return 0;
        }
    }

    public class SuperAdapter extends RecyclerView.Adapter {
        /**
         * Header types count down from this value and the footer has its own, so they never meet
         * the data types a DataAdapter returns.
         */
        private static final int HEADER_TYPE = -1000;
        private static final int FOOTER_TYPE = -999;
        private DataAdapter dataAdapter;

        public SuperAdapter(DataAdapter dataAdapter) {
            this.dataAdapter = dataAdapter;
        }

        /**
         * Rows were added, replaced or removed; total is the number the server holds, so the
         * footer keeps loading pages while the data is shorter than it.
         */
        public void notifyUpdate(int total) {
            isHaveMore = getDataCount() < total;
            notifyUpdateinstance();
        }

        /**
         * Redraws the list after a change that leaves the total as it was.
         */
        public void notifyUpdateinstance() {
            if (getDataCount() == 0 && headerViews.isEmpty()) {
                mLoadView.noData();
            } else {
                mLoadView.loadComplete();
            }
            notifyDataSetChanged();
        }

        private int getDataCount() {
            return dataAdapter.getData() == null ? 0 : dataAdapter.getData().size();
        }

        boolean isDataPosition(int position) {
            return position >= headerViews.size() && position < headerViews.size() + getDataCount();
        }

        @Override
        public int getItemCount() {
            // The footer follows the data only when there is data.
            return headerViews.size() + getDataCount() + (getDataCount() > 0 ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerViews.size()) {
                return HEADER_TYPE - position;
            } else if (isDataPosition(position)) {
                return dataAdapter.getItemViewType(position - headerViews.size());
            }
            return FOOTER_TYPE;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == FOOTER_TYPE) {
                return new FooterViewHolder(new FrameLayout(parent.getContext()));
            } else if (viewType <= HEADER_TYPE && HEADER_TYPE - viewType < headerViews.size()) {
                View headerView = headerViews.get(HEADER_TYPE - viewType);
                if (headerView.getParent() != null) {
                    ((ViewGroup) headerView.getParent()).removeView(headerView);
                }
                return new HeaderViewHolder(headerView);
            }
            return dataAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof FooterViewHolder) {
                ((FooterViewHolder) holder).bind();
                if (isHaveMore) {
                    // Reaching the footer asks for the next page, posted so that the request
                    // does not start inside the layout pass.
                    mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            loadMore();
                        }
                    });
                }
            } else if (!(holder instanceof HeaderViewHolder)) {
                dataAdapter.onBindViewHolder(holder, position - headerViews.size());
            }
        }

        private class HeaderViewHolder extends RecyclerView.ViewHolder {
            HeaderViewHolder(View itemView) {
                super(itemView);
                itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }

        /**
         * Shows the loading footer while pages remain and the no-more-data footer after the last.
         */
        private class FooterViewHolder extends RecyclerView.ViewHolder {
            private View onLoadView;
            private View noDataView;

            FooterViewHolder(FrameLayout itemView) {
                super(itemView);
                itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                onLoadView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.layout_super_refresh_footer, itemView, false);
                noDataView = LayoutInflater.from(itemView.getContext()).inflate(R.layout.layout_load_no_data, itemView, false);
                itemView.addView(onLoadView);
                itemView.addView(noDataView);
            }

            void bind() {
                onLoadView.setVisibility(isHaveMore ? VISIBLE : GONE);
                noDataView.setVisibility(isHaveMore ? GONE : VISIBLE);
            }
        }
    }
}
