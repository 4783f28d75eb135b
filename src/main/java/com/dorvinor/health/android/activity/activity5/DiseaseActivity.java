/*
 * Shows a person's disease, medication and allergy history, taken from a PresentationEntity that
 * the launching Intent carries under the key "data". onCreate inflates the layout before initView
 * runs, because initView looks up the three text views in it.
 */
package com.dorvinor.health.android.activity.activity5;

import android.os.Bundle;
import android.widget.TextView;

import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.PresentationEntity;

public class DiseaseActivity extends BaseActivity {
    private TextView tv_jb;
    private TextView tv_yy;
    private TextView tv_gm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disease);
        setThisTitle("疾病史");
        initView();
    }

    private void initView() {
        tv_jb = (TextView) findViewById(R.id.tv_jb);
        tv_yy = (TextView) findViewById(R.id.tv_yy);
        tv_gm = (TextView) findViewById(R.id.tv_gm);
        // The caller must put a PresentationEntity under "data". If it is missing,
        // getSerializableExtra returns null and the following setText calls dereference it.
        PresentationEntity myPresentation = (PresentationEntity) getIntent().getSerializableExtra("data");
        tv_jb.setText(myPresentation.getDiseaseHistory());
        tv_yy.setText(myPresentation.getMedicationHistory());
        tv_gm.setText(myPresentation.getAllergyHistory());
    }

}
