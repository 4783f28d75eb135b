package com.dorvinor.health.android.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Covers a screen's content while it loads: a spinner while loading, a message when there is no
 * data, and a tap-to-retry message after a network error. loadComplete hides it.
 */
public class LoadView extends LinearLayout implements View.OnClickListener {

    private ProgressBar progressBar;
    private TextView tv_message;
    private boolean isError;
    private OnReloadDataListener onReloadDataListener;
    /**
     * Told of every state change; SuperRefreshLayout uses it to end its own refreshing state.
     */
    Runnable onStateChangeListener;

    public LoadView(Context context) {
        this(context, null);
    }

    public LoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        setClickable(true);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tv_message = new TextView(context);
        tv_message.setTextColor(Color.parseColor("#666666"));
        tv_message.setTextSize(15);
        tv_message.setGravity(Gravity.CENTER);
        tv_message.setPadding(0, 20, 0, 0);
        addView(tv_message, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(this);
        loading();
    }

    public void setOnReloadDataListener(OnReloadDataListener onReloadDataListener) {
        this.onReloadDataListener = onReloadDataListener;
    }

    public void loading() {
        show(true, "加载中...", false);
    }

    public void noData() {
        show(false, "暂无数据", false);
    }

    public void errorNet() {
        show(false, "网络不给力，点击重新加载", true);
    }

    public void loadComplete() {
        isError = false;
        setVisibility(GONE);
        stateChanged();
    }

    private void show(boolean isLoading, String message, boolean isError) {
        this.isError = isError;
        progressBar.setVisibility(isLoading ? VISIBLE : GONE);
        tv_message.setText(message);
        setVisibility(VISIBLE);
        stateChanged();
    }

    private void stateChanged() {
        if (onStateChangeListener != null) {
            onStateChangeListener.run();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the error state reloads; the other states just keep taps off the content below.
        if (isError && onReloadDataListener != null) {
            loading();
            onReloadDataListener.onReload();
        }
    }

    public interface OnReloadDataListener {
        void onReload();
    }
}
