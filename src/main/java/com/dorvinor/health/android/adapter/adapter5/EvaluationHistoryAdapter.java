/*
 * Binds a list of DementiaevalAnswer records into rows of a SuperRefreshLayout list, showing a
 * name, a shortened insert time, and the score with a trimmed result label. getData returns the
 * same list the rows are drawn from. onCreateViewHolder inflates a row whose holder looks up its
 * views once, and onBindViewHolder fills them from the entry at the row's position.
 */
package com.dorvinor.health.android.adapter.adapter5;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.adapter.BaseViewHolder;
import com.dorvinor.health.android.entity.bean.DementiaevalAnswer;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.List;

import mabeijianxi.camera.util.Log;

public class EvaluationHistoryAdapter extends SuperRefreshLayout.DataAdapter {
    private Context context;
    private List<DementiaevalAnswer> list;

    /**
     * The raw-typed list is stored as passed, not copied, and its elements are only cast to
     * DementiaevalAnswer when a row is bound.
     */
    public EvaluationHistoryAdapter(Context context, List list) {
        this.context = context;
        this.list = list;
    }


    @Override
    public List getData() {
        return list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Myholder(LayoutInflater.from(context).inflate(R.layout.item_evaluation_history, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Myholder myHolder = (Myholder) holder;
        Log.e("tag5", list.get(position).getA02());
        // A null or empty A02 shows the fixed placeholder text instead of a blank name.
        if (!TextUtils.isEmpty(list.get(position).getA02())) {
            myHolder.tv_name.setText(list.get(position).getA02());
        } else {
            myHolder.tv_name.setText("无");
        }
        // Keeps the insert time up to its first '.', so "10:30:15.0" shows "10:30:15"; the time
        // text must contain a '.', since substring(0, -1) throws.
        myHolder.tv_time.setText(list.get(position).getInserttime().substring(0, list.get(position).getInserttime().indexOf(".")));
        // Drops the result name from its first '(' on, so score 12 with "Mild (x)" shows "12分 Mild
        // "; a name without '(' is shown whole.
        int i = list.get(position).getResultname().indexOf("(");
        if (i != -1) {
            myHolder.tv_result.setText(list.get(position).getScore() + "分 " + list.get(position).getResultname().substring(0, i));

        } else {
            myHolder.tv_result.setText(list.get(position).getScore() + "分 " + list.get(position).getResultname());
        }
    }

    class Myholder extends BaseViewHolder {
        TextView tv_name, tv_time, tv_result;

        public Myholder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_result = (TextView) itemView.findViewById(R.id.tv_result);
        }
    }
}
