/*
 * Lists recharge records as rows with user name, record time and amount inside a
 * SuperRefreshLayout list. getData returns the same list the rows read. onCreateViewHolder
 * inflates a row whose holder looks up its three text views once, and onBindViewHolder fills them
 * from the entry at that position.
 */
package com.dorvinor.health.android.adapter.adapter5;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.adapter.BaseViewHolder;
import com.dorvinor.health.android.entity.bean.RechargeDetailBean;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.List;

public class RechargeDetailAdapter extends SuperRefreshLayout.DataAdapter {
    private Context context;
    private List<RechargeDetailBean.Data> data;

    public RechargeDetailAdapter(Context context, List data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public List getData() {
        return data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ServiceViewHolder(LayoutInflater.from(context).inflate(R.layout.item_recharge_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ServiceViewHolder myHolder = (ServiceViewHolder) holder;
        myHolder.tv_name.setText(data.get(position).getUsername());
        // Concatenating with "" turns whatever getRecordtime returns into text, so a null time
        // shows as "null".
        myHolder.tv_time.setText("" + data.get(position).getRecordtime());
        // The amount is parsed with Double.valueOf and shown to two decimals after the yuan sign,
        // so "30" gives "¥30.00"; a null or non-numeric amount throws.
        myHolder.tv_money.setText("¥" + String.format("%.2f", Double.valueOf(data.get(position).getAmount())));

    }

    private class ServiceViewHolder extends BaseViewHolder {
        TextView tv_name, tv_time, tv_money;

        public ServiceViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_money = (TextView) itemView.findViewById(R.id.tv_money);
        }
    }
}
