/*
 * Shows a login-gated device screen with a bind view and a buy view. A logged-in user's bind tap
 * calls BindUtil.bind, and a buy tap opens BuyActivity with a type extra. A logged-out user gets
 * LoginActivity from either view. The only state kept is the views and one BindUtil built in
 * initView.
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

public class BindBSActivity extends BaseActivity implements android.view.View.OnClickListener {

    private BindUtil bindUtil;
    private TextView tv_bind;
    private TextView tv_buy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_bs);
        initView();
    }

    private void initView() {
        setThisTitle("连接设备");
        tv_bind = (TextView) findViewById(R.id.tv_bind);
        tv_bind.setOnClickListener(this);
        tv_buy = (TextView) findViewById(R.id.tv_buy);
        tv_buy.setOnClickListener(this);
        // Built once here and reused for each bind tap.
        bindUtil = new BindUtil(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Login is checked at tap time, so each case reads HApplication.isLogin afresh.
        switch (v.getId()) {
            case R.id.tv_bind:
                if (HApplication.isLogin) {
                    // This screen binds as BS and buys with type 2; BindBRActivity uses the
                    // opposite pair.
                    bindUtil.bind(BindUtil.BS);
                } else {
                    // Opens login only; after signing in, the user has to tap bind again.
                    startActivity(new Intent(BindBSActivity.this, LoginActivity.class));
                }
                break;
            case R.id.tv_buy:
                if (HApplication.isLogin) {
                    Intent intent = new Intent(BindBSActivity.this, BuyActivity.class);
                    intent.putExtra("type", 2);
                    startActivity(intent);
                } else {
                    // Login fallback for buying; the chosen type is not carried through login.
                    startActivity(new Intent(BindBSActivity.this, LoginActivity.class));
                }
                break;
        }

    }
}
