/*
 * Hosts one health topic's report screen plus four advice fragments, switched by a radio group.
 * The intent's type picks which report fragment opens first, and userId and time are copied into
 * public fields. initFragment clears any fragments already in the container and adds the report.
 * Each radio check maps the button's text to a fragment, and switchFragment hides the current one
 * and shows or adds the target, so each fragment is created once and keeps its state while hidden.
 */
package com.dorvinor.health.android.activity.activity4;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.fragment.fragment4.bloodpressure.BFReportFragment;
import com.dorvinor.health.android.fragment.fragment4.bloodpressure.BPFoodFragment;
import com.dorvinor.health.android.fragment.fragment4.bloodpressure.BPHeartFragment;
import com.dorvinor.health.android.fragment.fragment4.bloodpressure.BPMedicalFragment;
import com.dorvinor.health.android.fragment.fragment4.bloodpressure.BPReportFragment;
import com.dorvinor.health.android.fragment.fragment4.bloodpressure.BPSportsFragment;
import com.dorvinor.health.android.fragment.fragment4.bloodpressure.BSReportFragment;
import com.dorvinor.health.android.fragment.fragment4.bloodpressure.BWReportFragment;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * 血压管理
 */

public class BloodPressureActivity extends BaseActivity {

    private RadioGroup rg_bp;
    private Fragment currentFragment;
    private Fragment reportFragment;
    private BPFoodFragment foodFragment;
    private BPSportsFragment sportsFragment;
    private BPMedicalFragment medicalFragment;
    private BPHeartFragment heartFragment;
    /**
     * Read from the intent in onCreate and left public; this class itself only assigns it.
     */
    public String userId;
    /**
     * The three flags are public and start false; nothing in this class reads or changes them.
     */
    public boolean isShowDialogXueya=false;
    public boolean isShowDialogXuetang=false;
    public boolean isShowDialogXuezhi=false;
    public String time;
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BloodPressureActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
        TCAgent.onPageStart(this, "BloodPressureActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BloodPressureActivity");
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this, "BloodPressureActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_pressure);
         userId = getIntent().getStringExtra("userId");
         time = getIntent().getStringExtra("time");
        initView();
        initFragment();
    }

    private void initFragment() {
        // The type extra must be one of these four labels for reportFragment to be set.
        switch ( getIntent().getStringExtra("type")){
            case "血压":
                reportFragment = new BPReportFragment();
                break;
            case "血糖":
                reportFragment = new BSReportFragment();
                break;
            case "体重":
                reportFragment = new BWReportFragment();
                break;
            case "血脂":
                reportFragment = new BFReportFragment();
                break;
        }

        foodFragment = new BPFoodFragment();
        sportsFragment = new BPSportsFragment();
        medicalFragment = new BPMedicalFragment();
        heartFragment = new BPHeartFragment();
        // The report is the first visible fragment, so it becomes currentFragment before any
        // switch.
        currentFragment = reportFragment;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // After the activity is recreated the fragment manager may already hold fragments in
        // fl_context; removing them in the same transaction that adds the new report keeps old and
        // new screens from overlapping.
        if (getSupportFragmentManager().getFragments() != null) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment != null && fragment.getId() == R.id.fl_context) {
                    transaction.remove(fragment);
                }
            }
        }
        transaction.add(R.id.fl_context, reportFragment).commit();
    }

    private void initView() {
        rg_bp = (RadioGroup) findViewById(R.id.rg_bp);
        rg_bp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
                // Matching is done on the button's visible text, so the labels in the layout must
                // equal the cases in switchFragment(String).
                String text = radioButton.getText().toString();
                switchFragment(text);
            }
        });
    }

    private void switchFragment(String text) {
        switch (text) {
            case "检测报告":
                switchFragment(currentFragment, reportFragment);
                break;
            case "膳食处方":
                switchFragment(currentFragment, foodFragment);
                break;
            case "运动处方":
                switchFragment(currentFragment, sportsFragment);
                break;
            case "医疗介护":
                switchFragment(currentFragment, medicalFragment);
                break;
            case "心灵抚慰":
                switchFragment(currentFragment, heartFragment);
                break;
        }
    }

    private void switchFragment(Fragment from, Fragment to) {
        // Choosing the tab that is already showing does nothing.
        if (currentFragment != to) {
            currentFragment = to;
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction().setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            // A fragment is added the first time it is chosen and only shown after that, so the
            // others stay in the container with their views and state while hidden.
            if (!to.isAdded()) {
                transaction.hide(from).add(R.id.fl_context, to).commit();
            } else {
                transaction.hide(from).show(to).commit();
            }
        }
    }
}
