/*
 * Confirmation screen after a booking succeeds, with buttons to go home or to the user's service
 * orders. Every exit calls finishAll("02"): the home button, the order button, the back key and
 * the inherited click handler. The order button first starts MyServiceListActivity.
 */
package com.dorvinor.health.android.activity.activity5.service;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;

public class ServicePaySuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_pay_success);
        setThisTitle("预约成功");
        findViewById(R.id.tv_toHome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAll("02");
            }
        });
        findViewById(R.id.tv_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ServicePaySuccessActivity.this, MyServiceListActivity.class));
                finishAll("02");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks that reach the inherited click path end the same way as the back key.
        this.finishAll("02");
    }

    @Override
    public void onBackPressed() {
        this.finishAll("02");
    }
}
