/*
 * Hosts one report fragment chosen by the "type" string extra: 血压, 血糖, 体重 and 血脂 map to
 * BPReportFragment, BSReportFragment, BWReportFragment and BFReportFragment, which is then added
 * into the ll_context container.
 */
package com.dorvinor.health.android.activity.activity5;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.fragment.fragment4.bloodpressure.BFReportFragment;
import com.dorvinor.health.android.fragment.fragment4.bloodpressure.BPReportFragment;
import com.dorvinor.health.android.fragment.fragment4.bloodpressure.BSReportFragment;
import com.dorvinor.health.android.fragment.fragment4.bloodpressure.BWReportFragment;

public class ReportActivity extends BaseActivity {

    private Fragment reportFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        String type = getIntent().getStringExtra("type");

        // The extra must equal one of these four labels exactly, because reportFragment is
        // assigned only in these cases before it is added below.
        switch (type){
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
      getSupportFragmentManager().beginTransaction().add(R.id.ll_context,reportFragment).commit();

    }
}
