/*
 * Lists assessment records, one row per entry showing organization, evaluation time and result,
 * and opens the full report as a web page when a row's detail button is tapped. The host passes in
 * its list, which getData exposes to SuperRefreshLayout for paging and refresh.
 */
package com.dorvinor.health.android.adapter.adapter5;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activity5.BaseWebActivity;
import com.dorvinor.health.android.activity.activity5.EvaluateListActivity;
import com.dorvinor.health.android.adapter.BaseViewHolder;
import com.dorvinor.health.android.entity.bean.EvaluateListBean;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.List;

public class EvaluateListAdapter extends SuperRefreshLayout.DataAdapter {
    private final Context context;
    private final List<EvaluateListBean.Data> list;

    /**
     * Accepts only EvaluateListActivity but stores it as a plain Context, used for inflating rows
     * and starting activities.
     */
    public EvaluateListAdapter(EvaluateListActivity context, List<EvaluateListBean.Data> mData) {
        this.context = context;
        this.list = mData;
    }

    @Override
    public List getData() {
        return list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OneViewHolder(LayoutInflater.from(context).inflate(R.layout.item_evaluate_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        OneViewHolder oneViewHolder = (OneViewHolder) holder;
        oneViewHolder.tv_org.setText(list.get(position).getOrganizationname());
        oneViewHolder.tv_date.setText(list.get(position).getEvaltime());
        oneViewHolder.tv_result.setText(list.get(position).getResult());
        oneViewHolder.tv_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report URL is HApplication.BASE_URL plus getElderevalH5.do, with the entry's
                // id as the query. The entry is read from the list at the position captured at
                // bind time, and the title extra is the fixed report heading.
                context.startActivity(new Intent(context,BaseWebActivity.class).putExtra("title","能力评估报告").putExtra("url", HApplication.BASE_URL + "getElderevalH5.do?id="+list.get(position).getId()));
            }
        });

    }


    /**
     * Looks up the four row views once so that each bind can reuse them.
     */
    private class OneViewHolder extends BaseViewHolder {

        TextView tv_date;
        TextView tv_org;
        TextView tv_result;
        TextView tv_detail;

        public OneViewHolder(View itemView) {
            super(itemView);
            tv_org = (TextView) itemView.findViewById(R.id.tv_org);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            tv_result = (TextView) itemView.findViewById(R.id.tv_result);
            tv_detail = (TextView) itemView.findViewById(R.id.tv_detail);

        }
    }
}
