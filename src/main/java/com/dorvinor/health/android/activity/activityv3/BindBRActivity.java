/*
 * Shows a login-gated device screen with two actions. When the user is logged in, the bind view
 * calls BindUtil.bind and the buy view opens BuyActivity. When logged out, both views open
 * LoginActivity instead. No state is kept between taps apart from the views and the one BindUtil
 * created in initView.
 */
package com.dorvinor.health.android.activity.activityv3;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.LoginActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.utils.BindUtil;

public class BindBRActivity extends BaseActivity implements android.view.View.OnClickListener {

    private BindUtil bindUtil;
    private TextView tv_bind;
    private TextView tv_buy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_br);
        initView();
    }

    private void initView() {
        setThisTitle("连接设备");
        tv_bind = (TextView) findViewById(R.id.tv_bind);
        tv_bind.setOnClickListener(this);
        tv_buy = (TextView) findViewById(R.id.tv_buy);
        tv_buy.setOnClickListener(this);
        // Created once per screen and reused by every bind tap.
        bindUtil = new BindUtil(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both cases test HApplication.isLogin at tap time, so logging in elsewhere takes effect
        // on the next tap.
        switch (v.getId()) {
            case R.id.tv_bind:
                if (HApplication.isLogin) {
                    // This screen binds as BP and buys with type 1; BindBSActivity uses the
                    // opposite pair.
                    bindUtil.bind(BindUtil.BP);
                } else {
                    // Only the login screen opens; the bind is not retried after signing in, so
                    // the user must tap again.
                    startActivity(new Intent(BindBRActivity.this, LoginActivity.class));
                }
                break;
            case R.id.tv_buy:
                if (HApplication.isLogin) {
                    Intent intent = new Intent(BindBRActivity.this, BuyActivity.class);
                    intent.putExtra("type", 1);
                    startActivity(intent);
                } else {
                    // Same login fallback as the bind view, without passing the type along.
                    startActivity(new Intent(BindBRActivity.this, LoginActivity.class));
                }
                break;
        }
    }
}
