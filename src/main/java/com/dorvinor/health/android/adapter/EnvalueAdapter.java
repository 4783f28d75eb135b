/*
 * Shows a product's reviews, each row with the reviewer's account, the review text, its creation
 * time and a star rating. Holders are created with their four views looked up once, and binding
 * fills them from the review at that position. No click listener is registered, so rows do not
 * respond to taps.
 */
package com.dorvinor.health.android.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.goodsEnvalue.EnvalueContent;
import com.dorvinor.health.android.view.StarXianView;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.List;

public class EnvalueAdapter extends SuperRefreshLayout.DataAdapter {
    private List<EnvalueContent> mData;
    private Activity activity;

    public EnvalueAdapter(List<EnvalueContent> mData, Activity activity) {
        // The list is stored as given and returned unchanged by getData.
        this.mData = mData;
        this.activity = activity;
    }

    @Override
    public List getData() {
        return mData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_envalue_detail, parent, false);
        AddViewHolder holder = new AddViewHolder(view);
        holder.tv_phone = (TextView) view.findViewById(R.id.tv_phone);
        holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
        holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
        holder.img_advice = (StarXianView) view.findViewById(R.id.img_advice);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((AddViewHolder) holder).tv_phone.setText(mData.get(position).getAccount());
        ((AddViewHolder) holder).tv_content.setText(mData.get(position).getContent());
        ((AddViewHolder) holder).tv_time.setText(mData.get(position).getCreatedate().substring(0, (mData.get(position).getCreatedate().length()) - 2));
        // Shows the review's star value on the custom star view.
        float startCount = mData.get(position).getStar();
        ((AddViewHolder) holder).img_advice.setStar(startCount);
    }

    class AddViewHolder extends BaseViewHolder {
        private TextView tv_phone;
        private TextView tv_content;
        private TextView tv_time;
        private StarXianView img_advice;

        public AddViewHolder(View itemView) {
            super(itemView);
        }
    }
}
