/*
 * Shows the order screen by inflating its layout when the activity is created; the shown code adds
 * no handlers, requests or state of its own.
 */
package com.dorvinor.health.android.activity.activityv3;

import android.os.Bundle;

import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;

/**
 * 我的订单
 */

public class MyOrderActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myorder1);
    }
}
