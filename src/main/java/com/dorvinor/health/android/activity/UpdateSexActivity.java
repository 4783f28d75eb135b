/*
 * Sex step of the profile flow. Two radio buttons choose the sex code, and a click on Next stores
 * it in the shared member and opens the birth-date screen.
 */
package com.dorvinor.health.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.dorvinor.health.android.HApplication;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * 设置性别
 */
public class UpdateSexActivity  extends BaseActivity implements View.OnClickListener{

    private Button btn_next;
    private RadioButton rb_mam,rb_womam;



    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("UpdateSex"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
        TCAgent.onPageStart(this,"UpdateSex");
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UpdateSex"); // 保证 onPageEnd 在onPause 之前调用
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this,"UpdateSex");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_information_sex);
        initView();
    }



    /**
     * 初始化控件
     */
    private void initView(){
        btn_next = (Button)findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        rb_mam=(RadioButton)findViewById(R.id.rb_mam);
        rb_womam=(RadioButton)findViewById(R.id.rb_womam);

    }

    /**
     * Only btn_next registers this listener, so the view id is not checked here.
     */
    @Override
    public void onClick(View v) {
        // Stores code "1" for the first button and "2" for the second. With neither checked it
        // falls back to "1", so the flow always continues to the birth-date screen.
        if(rb_mam.isChecked()){
            HApplication.member.setSexcls("1");
        }else if(rb_womam.isChecked()){
            HApplication.member.setSexcls("2");
        }else{
            HApplication.member.setSexcls("1");
        }
        startActivity(new Intent(this, UpdateBirthActivity.class));
    }

}
