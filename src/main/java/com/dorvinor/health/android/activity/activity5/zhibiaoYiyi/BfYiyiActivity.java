/*
 * Shows up to three explanation sections for an indicator reading on the shared
 * activity_zhibiaoyiyi layout. initView reads an "advices" map and three key strings (describe,
 * damage, suggestion) from the intent and binds the views. initData must run after it: it trims
 * each key, looks it up in the map and renders the found text as HTML. A section whose key or
 * looked-up text is empty has its LinearLayout hidden.
 */
package com.dorvinor.health.android.activity.activity5.zhibiaoYiyi;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;

import java.util.HashMap;
import java.util.Map;

public class BfYiyiActivity extends BaseActivity{

    private TextView tv_describtion;//描述
    private TextView tv_level;//伤害程度
    private TextView tv_suggestion;//建议

    private LinearLayout layout_describe;
    private LinearLayout layout_level;
    private LinearLayout layout_suggestion;

    /**
     * Replaced in initView by the intent's "advices" map; keys are the trimmed describe, damage
     * and suggestion strings, values are HTML text.
     */
    private Map<String,String> advices=new HashMap<>();//指标意义
    private String describe,damage,suggestion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhibiaoyiyi);

        initView();
        initData();
    }

    private void initView(){
        advices= (Map<String, String>) getIntent().getSerializableExtra("advices");
        describe=getIntent().getStringExtra("describe");
        damage=getIntent().getStringExtra("damage");
        suggestion=getIntent().getStringExtra("suggestion");

        // The layout's back icon simply closes this screen.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout_describe= (LinearLayout) findViewById(R.id.layout_describe);
        layout_level= (LinearLayout) findViewById(R.id.layout_level);
        layout_suggestion= (LinearLayout) findViewById(R.id.layout_suggestion);

        tv_describtion= (TextView) findViewById(R.id.tv_describtion);
        tv_level= (TextView) findViewById(R.id.tv_level);
        tv_suggestion= (TextView) findViewById(R.id.tv_suggestion);
    }

    private void initData(){
        if(!TextUtils.isEmpty(describe)){
            // Trimming lets a key such as " abc " match the map entry "abc".
            String str=advices.get(describe.trim());
            if(!TextUtils.isEmpty(str)){
                tv_describtion.setText(Html.fromHtml(str));
            }else {
                // Hidden both when the key has no entry and when its text is empty, so no blank
                // section is shown.
                layout_describe.setVisibility(View.GONE);
            }
        }else {
            layout_describe.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(damage)){
            String str=advices.get(damage.trim());
            if(!TextUtils.isEmpty(str)){
                tv_level.setText(Html.fromHtml(str));
            }else {
                layout_level.setVisibility(View.GONE);
            }
        }else {
            layout_level.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(suggestion)){
            String str=advices.get(suggestion.trim());
            if(!TextUtils.isEmpty(str)){
                tv_suggestion.setText(Html.fromHtml(str));
            }else {
                layout_suggestion.setVisibility(View.GONE);
            }
        }else {
            layout_suggestion.setVisibility(View.GONE);
        }
    }
}
