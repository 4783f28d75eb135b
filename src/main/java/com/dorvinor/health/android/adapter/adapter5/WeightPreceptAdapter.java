/*
 * Renders each outer entry, a group of WeightPreceptBean.Data items, as one RecyclerView row that
 * holds a ListView of the group's titles. The row is tinted with the colour of the group's first
 * item. MyAdapter feeds one group into that inner ListView. Tapping a title opens
 * WeightPreceptDetailActivity with the item's title and a page address whose id value is the
 * item's content.
 */
package com.dorvinor.health.android.adapter.adapter5;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activity5.WeightPreceptDetailActivity;
import com.dorvinor.health.android.adapter.BaseViewHolder;
import com.dorvinor.health.android.entity.bean.WeightPreceptBean;
import com.dorvinor.health.android.utils.ShapeUtil;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.List;

public class WeightPreceptAdapter extends SuperRefreshLayout.DataAdapter {
    private Context context;
    /**
     * Each inner list fills one row and must not be empty, because binding reads its first element
     * for the colour.
     */
    private List<List<WeightPreceptBean.Data>> list;

    public WeightPreceptAdapter(Context context, List<List<WeightPreceptBean.Data>> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public List getData() {
        return list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OneViewHolder(LayoutInflater.from(context).inflate(R.layout.item_weight_precept, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        OneViewHolder myHolder = (OneViewHolder) holder;
        // The first item's colour string is passed to ShapeUtil twice, for both colour arguments.
        ShapeUtil.roundedCorner(context, list.get(position).get(0).getColor(), list.get(position).get(0).getColor(), 5, myHolder.list_view);
        // A fresh MyAdapter on every bind makes a recycled ListView show the group for the current
        // row.
        myHolder.list_view.setAdapter(new MyAdapter(list.get(position)));
        myHolder.list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position2, long id) {
                // The outer position picks the group and position2 picks the tapped item inside
                // it; both are read from the list at click time.
                context.startActivity(new Intent(context, WeightPreceptDetailActivity.class).putExtra("title", list.get(position).get(position2).getTitle()).putExtra("url", "https://app.example//m/pages.st?client=app&id=" + list.get(position).get(position2).getContent()));
            }
        });
    }

    /**
     * Not static, so getView can use the outer context; its own list field shadows the outer list
     * of groups.
     */
    class MyAdapter extends BaseAdapter {
        private List<WeightPreceptBean.Data> list;

        public MyAdapter(List<WeightPreceptBean.Data> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the index itself, not the Data item at that index.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new view is inflated on every call and convertView is never reused.
            View inflate = LayoutInflater.from(context).inflate(R.layout.item_tv_weight_precept, parent, false);
            // The title view is found by an id from the cn.sharesdk R class, so
            // item_tv_weight_precept must contain a view with that id.
            TextView text = (TextView) inflate.findViewById(cn.sharesdk.R.id.text);
            text.setText(list.get(position).getTitle());
            return inflate;
        }
    }

    private class OneViewHolder extends BaseViewHolder {
        ListView list_view;

        public OneViewHolder(View itemView) {
            super(itemView);
            list_view = (ListView) itemView.findViewById(R.id.list_view);
        }
    }
}
