/*
 * Exercise-type step of the profile flow. Five radio buttons stand for codes "1" to "5", stored as
 * the member's work kind. initView prechecks the button matching the stored code, and Next writes
 * the checked button's code back before opening ShowUpdateInfoActivity. Next refuses to move on
 * when nothing is checked. Back just finishes.
 */
package com.dorvinor.health.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.utils.MsgUtil;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * 设置运动类型
 */
public class UpdateSportsTypeActivity extends BaseActivity implements View.OnClickListener{

    private Button btn_last,btn_next;
    private RadioButton rb_sleep,rb_little,rb_middle,rb_heavy,rb_perfessional;


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("UpdateSportsType"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
        TCAgent.onPageStart(this,"UpdateSportsType");
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UpdateSportsType"); // 保证 onPageEnd 在onPause 之前调用
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this,"UpdateSportsType");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_information_sports_type);
        initView();
    }


    /**
     * 初始化控件
     */
    private void initView(){
        btn_next = (Button)findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        btn_last = (Button)findViewById(R.id.btn_last);
        btn_last.setOnClickListener(this);

        // The fields are bound to layout ids in the same order as the codes they represent, 1
        // through 5.
        rb_sleep = (RadioButton)findViewById(R.id.type_sleep);
        rb_little = (RadioButton)findViewById(R.id.type_litter);
        rb_middle = (RadioButton)findViewById(R.id.type_middle);
        rb_heavy = (RadioButton)findViewById(R.id.type_heavy);
        rb_perfessional = (RadioButton)findViewById(R.id.type_perfessional);

        // A stored code outside "1" to "5" leaves every button unchecked, which then forces the
        // user to pick one before Next proceeds.
        if(HApplication.member.getWorkkind().equals("1")){
            rb_sleep.setChecked(true);
        }else if(HApplication.member.getWorkkind().equals("2")){
            rb_little.setChecked(true);
        }else if(HApplication.member.getWorkkind().equals("3")){
            rb_middle.setChecked(true);
        }else if(HApplication.member.getWorkkind().equals("4")){
            rb_heavy.setChecked(true);
        }else if(HApplication.member.getWorkkind().equals("5")){
            rb_perfessional.setChecked(true);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_next:
                // Checks the buttons in the same order as initView, and the first checked one
                // wins. For example, with rb_middle checked the saved code is "3".
                if(rb_sleep.isChecked()){
                    HApplication.member.setWorkkind("1");
                }else if(rb_little.isChecked()){
                    HApplication.member.setWorkkind("2");
                }else if(rb_middle.isChecked()){
                    HApplication.member.setWorkkind("3");
                }else if(rb_heavy.isChecked()){
                    HApplication.member.setWorkkind("4");
                }else if(rb_perfessional.isChecked()){
                    HApplication.member.setWorkkind("5");
                }else{
                    // Returning here skips startActivity, so the user stays on this screen and the
                    // member's work kind is left untouched.
                    MsgUtil.ToastShort("请选择一项运动类型");
                    return;
                }
                startActivity(new Intent(this, ShowUpdateInfoActivity.class));
                break;
            case R.id.btn_last:
                finish();
                break;
        }
    }
}
