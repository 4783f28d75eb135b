package com.dorvinor.health.android.orderdata;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 订单详情底部view
 */
public interface OrderContent {
    //是否可以点击
    boolean isClickAble();
    //获取view
    View getView(Context context, View layouView, LayoutInflater inflater);
    //得到layout资源
    int getLayout();
}
