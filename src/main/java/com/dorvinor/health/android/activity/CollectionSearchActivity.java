/*
 * Asks for a search term and hands it back to the calling activity with RESULT_OK under the extra
 * "search", then closes. The back button closes it without setting a result. onResume and onPause
 * report the page as "CollectionSearch" to both MobclickAgent and TCAgent, and each start call in
 * onResume is paired with an end call in onPause.
 */
package com.dorvinor.health.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvinor.health.android.R;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * 收藏搜索界面
 *
 */
public class CollectionSearchActivity extends BaseActivity implements View.OnClickListener {
    
    private EditText et_search;
    private LinearLayout layout_back;
    private TextView tv_ok;
    
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("CollectionSearch");
        MobclickAgent.onResume(this);
        TCAgent.onPageStart(this, "CollectionSearch");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CollectionSearch");
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this, "CollectionSearch");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_search);
        initView();
    }
    
    private void initView(){
        layout_back = (LinearLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        
        et_search = (EditText) findViewById(R.id.et_search);
        
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.layout_back:
            finish();
            break;
        case R.id.tv_ok:
            // After trimming, empty input leaves the activity open with no result set.
            String search = et_search.getText().toString().trim();
            if(search != null && !"".equals(search)){
                // The target class is set on the Intent, but setResult returns it to whichever
                // activity started this one for a result.
                Intent data = new Intent(this, MyCollectionActivity.class);
                data.putExtra("search", search);
                setResult(RESULT_OK, data);
                finish();
            }
            break;
        default:
            break;
        }
    }
}
