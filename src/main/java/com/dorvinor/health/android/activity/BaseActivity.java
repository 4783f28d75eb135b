/*
 * Base screen that keeps the app-wide activity list up to date and finishes screens that are being
 * recreated from saved state. It also offers ways to close every screen, sets up a title bar with
 * a back button, and fixes the font scale at its default.
 */
package com.dorvinor.health.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.R;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each screen joins HApplication.activities here and leaves it in onDestroy, so finishAll
        // sees only live screens.
        HApplication.activities.add(this);
        Log.e("---Base", this.getClass().getName());
        // A saved state means the screen is being recreated. Without HApplication.AppID the app
        // restarts from SplashActivity and the process exits; otherwise only this screen closes.
        if (savedInstanceState != null) {
            if (HApplication.AppID == null) {
                startActivity(new Intent(this, SplashActivity.class));
                finishAll();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HApplication.activities.remove(this);
    }

    /**
     * Finishes every tracked screen, stops analytics and ShareSDK, then ends the process.
     */
    public void finishAll() {// 强制关闭应用
        for (Activity activity : HApplication.activities) {
            activity.finish();
        }
        MobclickAgent.onKillProcess(getApplicationContext());
        ShareSDK.stopSDK(this);
        System.exit(0);
    }

    /**
     * "01" finishes every tracked screen and "02" every one except SchemeActivity; any other type
     * does nothing.
     */
    public void finishAll(String type) {// 正常关闭应用
        if ("01".equals(type)) {
            for (Activity activity : HApplication.activities) {
                activity.finish();
            }
        } else if ("02".equals(type)) {
            for (Activity activity : HApplication.activities) {
                if (activity instanceof SchemeActivity) {
                } else {
                    activity.finish();
                }
            }
        }
    }

    /**
     * 设置当前标题栏内容并添加返回键监听
     */
    public void setThisTitle(String title) {
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(title);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public Resources getResources() {//禁止字体放大
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
