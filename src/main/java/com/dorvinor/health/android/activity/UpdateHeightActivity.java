/*
 * Height step of the profile flow. A vertical dial starts at the member's stored height and
 * reports changes through the listener callback, which keeps a local copy and shows it in a label.
 * Next saves that copy into the shared member and opens the sports-type screen. Back just
 * finishes.
 */
package com.dorvinor.health.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.view.VerticalDialView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * 设置身高
 */
public class UpdateHeightActivity  extends BaseActivity implements View.OnClickListener,VerticalDialView.DataChangerListener {

    private Button btn_last,btn_next;

    private VerticalDialView height_view;
    private TextView tv_Value;

    /**
     * Read when the activity object is constructed, so if the dial is never moved, Next saves the
     * previously stored height unchanged.
     */
    private double height = HApplication.member.getHeight();


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("UpdateHeight"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
        TCAgent.onPageStart(this,"UpdateHeight");
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UpdateHeight"); // 保证 onPageEnd 在onPause 之前调用
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this,"UpdateHeight");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_information_height);
        initView();
    }

    private void initView(){
        btn_last = (Button)findViewById(R.id.btn_last);
        btn_last.setOnClickListener(this);
        btn_next = (Button)findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);

        tv_Value = (TextView)findViewById(R.id.tv_Value);
        height_view = (VerticalDialView)findViewById(R.id.height_view);
        // The dial takes an int, so a stored 172.5 starts the dial at 172.
        height_view.setStartData((int)HApplication.member.getHeight());
        height_view.setDataChangerListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_next:
                HApplication.member.setHeight(height);
                startActivity(new Intent(this, UpdateSportsTypeActivity.class));
                break;
            case R.id.btn_last:
                finish();
                break;
        }
    }

    @Override
    public void listener() {
        height = height_view.getCurrentValue();
        // Concatenating with an empty string prints the double, so a value of 170 shows as
        // "170.0".
        tv_Value.setText(""+height);
    }
}
