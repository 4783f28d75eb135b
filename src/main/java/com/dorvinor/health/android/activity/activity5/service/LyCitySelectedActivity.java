/*
 * Lists provinces from the serialized "cityData" extra. Each row shows the province name and a
 * wrapping layout of city chips inflated from its area list. Tapping a chip starts
 * LyServiceActivity with that city's name under "cityName" and FLAG_ACTIVITY_CLEAR_TOP. If
 * LyServiceActivity is already in the back stack, the activities above it, this one included, are
 * finished.
 */
package com.dorvinor.health.android.activity.activity5.service;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.bean.LyCityBean;
import com.dorvinor.health.android.view.AutoNewLineLayout;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 *      乐养服务城市选择
 */
public class LyCitySelectedActivity extends BaseActivity {

    private List<LyCityBean.Data> cityData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ly_city_selected);
        setThisTitle("乐养服务城市选择");
        cityData = (List<LyCityBean.Data>) getIntent().getSerializableExtra("cityData");
        final RecyclerView rv_city = (RecyclerView) findViewById(R.id.rv_city);
        rv_city.setLayoutManager(new LinearLayoutManager(this));
        // CommonAdapter binds each LyCityBean.Data to the item layout, and convert runs for each
        // row as it is bound.
        rv_city.setAdapter(new CommonAdapter<LyCityBean.Data>(this,R.layout.item_ly_city_selected,cityData) {
            @Override
            protected void convert(ViewHolder holder, final LyCityBean.Data data, int position) {
                holder.setText(R.id.tv_province,data.getName());
                AutoNewLineLayout anl_tags = holder.getView(R.id.anl_tags);
                // Rows are recycled, so chips from a previously bound province are removed before
                // this province's are added; without this they would pile up.
                anl_tags.removeAllViews();
                for (int i = 0;i<data.getAreaList().size();i++){
                    View inflate = LayoutInflater.from(LyCitySelectedActivity.this).inflate(R.layout.item_ly_city_selected_city, anl_tags, false);
                    anl_tags.addView(inflate);
                    // The chip's index is stored as its tag so the click listener can find which
                    // area was tapped; data is final so the anonymous listener can capture it.
                    inflate.setTag(i);
                    TextView tv_city = (TextView) inflate.findViewById(R.id.tv_city);
                    tv_city.setText(data.getAreaList().get(i).getName());
                    inflate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(LyCitySelectedActivity.this,LyServiceActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // Reads the index back from the tapped view, so the chip tagged 2
                            // sends the name of the third area.
                            intent.putExtra("cityName", data.getAreaList().get((int) v.getTag()).getName());
                            startActivity(intent);
                        }
                    });
                }
            }
        });
    }
}
