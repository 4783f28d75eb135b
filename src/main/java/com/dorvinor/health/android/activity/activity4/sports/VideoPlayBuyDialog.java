/*
 * Shows a full-screen purchase dialog whose button displays the given price followed by "购买".
 * Tapping the button forwards to WindowBuyListener without closing the dialog, while the mask and
 * back images close it.
 */
package com.dorvinor.health.android.activity.activity4.sports;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorvinor.health.android.activity.R;

public class VideoPlayBuyDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private String price;
    /**
     * Read at click time, so it can be set before or after the dialog is shown; if it is null, a
     * buy tap does nothing.
     */
    private WindowBuyListener onToShopping;
    public VideoPlayBuyDialog(Context context,String price)
    {
        super(context,R.style.Full_Dialog);
        this.context =context;
        this.price = price;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_video_window);
        // initView has to follow setContentView, because its findViewById lookups need the
        // inflated layout.
        initView();
    }

    private void initView() {
        findViewById(R.id.tv_window_buy).setOnClickListener(this);
        findViewById(R.id.iv_window_buy_full).setOnClickListener(this);
        findViewById(R.id.iv_window_buy_back).setOnClickListener(this);
        TextView tv_small_buy = findViewById(R.id.tv_window_buy);
        // The price string is shown as given, with no formatting, e.g. "9.9" becomes "9.9购买".
        tv_small_buy.setText(price+"购买");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_window_buy:  // 购买
                if (onToShopping!=null)
                    onToShopping.onToShopping();
                break;
            case R.id.iv_window_buy_full:  // 全屏蒙版
                dismiss();
                break;
            case R.id.iv_window_buy_back:
                dismiss();
                break;
            default:
                break;
        }
    }

    public void setOnToShopping(WindowBuyListener onToShopping) {
        this.onToShopping = onToShopping;
    }

    public interface WindowBuyListener {
        void onToShopping();
    }
}
