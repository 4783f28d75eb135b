/*
 * Lists a fixed set of three experts, built in code with local header images, and opens a detail
 * screen for the tapped one. The data list is created in the constructor, filled once in onCreate,
 * and shared by the list adapter and the click handler, which both index it by position. Rows
 * reuse their views through a holder stored in each row's tag.
 */
package com.dorvinor.health.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvinor.health.android.R;
import com.dorvinor.health.android.test.Expert;
import com.dorvinor.health.android.utils.CacheUtil;
import com.dorvinor.health.android.view.RoundAngleNetWorkImageView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 查找专家
 */
public class ExpertFindActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private LinearLayout ll_back;
    private ListView lv_expert;
    /**
     * Shared by ExpertAdapter and onItemClick. List positions match adapter positions because
     * nothing reorders the list.
     */
    private List<Expert> data;

    public ExpertFindActivity() {
        data = new ArrayList<Expert>();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ExpertFind"); // 统计页面
        MobclickAgent.onResume(this);
        TCAgent.onPageStart(this, "ExpertFind");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ExpertFind");
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this, "ExpertFind");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expert_find);
        initView();
        initData();
    }

    private void initView() {
        ll_back = (LinearLayout) findViewById(R.id.layout_back);
        ll_back.setOnClickListener(this);
        lv_expert = (ListView) findViewById(R.id.lv_expert);
        lv_expert.setOnItemClickListener(this);
    }

    /**
     * Entries are built in code, not fetched. onCreate is the only caller, so the list holds
     * exactly three items for the life of the screen.
     */
    private void initData() {
        Expert e1 = new Expert();
        e1.setIv_headicon_local(R.mipmap.expert_1);
        e1.setTv_expert_name("王明");
        e1.setTv_info("《中国蒸功夫》系列丛书作者");
        // The keshi value is stored on the Expert but is not shown in the row view.
        e1.setTv_expert_keshi("膳食专家");
        data.add(e1);

        Expert e2 = new Expert();
        e2.setIv_headicon_local(R.mipmap.expert_2);
        e2.setTv_expert_name("李华");
        e2.setTv_info("宗圣道*兴家旺族传承体系 创始人/导师");
        e2.setTv_expert_keshi("奇迹能量疗愈师");
        data.add(e2);

        Expert e3 = new Expert();
        e3.setIv_headicon_local(R.mipmap.expert_3);
        e3.setTv_expert_name("张伟");
        e3.setTv_info("宗圣道*家族传承体系 创始人/导师");
        e3.setTv_expert_keshi("奇迹能量疗愈师");
        data.add(e3);


        // The adapter is set after all entries are added, so the first layout already sees three
        // rows.
        lv_expert.setAdapter(new ExpertAdapter());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ExpertInfoActivity.class);
        // The whole Expert object is passed under the key "Expert". position indexes data directly
        // because the list has no header.
        intent.putExtra("Expert", data.get(position));
        startActivity(intent);
    }

    /**
     * Adapter over data, where each item id is simply the position.
     */
    class ExpertAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                // A new row is inflated only when no recycled view is offered. Its child views are
                // looked up once and kept in the holder.
                convertView = View.inflate(getApplicationContext(), R.layout.item_expert, null);
                holder.iv_headicon = (RoundAngleNetWorkImageView) convertView.findViewById(R.id.iv_expert_headicon);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_expert_name);
                holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // With a null URL there is nothing to fetch. The same local resource is set as both
            // the default image and the error image.
            holder.iv_headicon.setDefaultImageResId(data.get(position).getIv_headicon_local());
            holder.iv_headicon.setErrorImageResId(data.get(position).getIv_headicon_local());
            holder.iv_headicon.setImageUrl(null, CacheUtil.getImageLoader());
            holder.tv_name.setText(data.get(position).getTv_expert_name());
            holder.tv_info.setText(data.get(position).getTv_info());
            return convertView;
        }
    }

    /**
     * Holds the three child views of a row, so getView can skip repeated lookups on recycled rows.
     */
    private class ViewHolder {
        RoundAngleNetWorkImageView iv_headicon;
        TextView tv_name;
        TextView tv_info;
    }

}
