/*
 * Lists the options of one single-choice question as numbered rows and keeps the chosen option's
 * code in a DementiaEvaluationAdapter, keyed by the option's group id. Each getView asks that
 * adapter for its group's stored value to decide whether the row's number is shown selected. A tap
 * writes the new value back and then refreshes, so the selection lives in the parent adapter and
 * not in these rows.
 */
package com.dorvinor.health.android.adapter.adapter5;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.bean.DementiaEvaluationBean;

import java.util.List;

public class OneChoiceAdapter extends BaseAdapter {
    private int index = -1;
    private Context context;
    private List<DementiaEvaluationBean.Dementiaevaltemplet> elderevaltempletParamList;

    /**
     * Owner of the answers: getValue and putValue read and write the chosen code for a group id.
     */
    private final DementiaEvaluationAdapter dementiaEvaluationAdapter;

    public OneChoiceAdapter(Context context, List<DementiaEvaluationBean.Dementiaevaltemplet> elderevaltempletParamList, DementiaEvaluationAdapter dementiaEvaluationAdapter) {
        this.context = context;
        this.elderevaltempletParamList = elderevaltempletParamList;
        this.dementiaEvaluationAdapter = dementiaEvaluationAdapter;
    }

    @Override
    public int getCount() {
        return elderevaltempletParamList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the option object.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call inflates a fresh row, so the text, selection and listener are all set from
        // scratch.
        View view = LayoutInflater.from(context).inflate(R.layout.item_one_choice, parent, false);
        final TextView tv_detail = (TextView) view.findViewById(R.id.tv_detail);
        final TextView tv_choice = (TextView) view.findViewById(R.id.tv_choice);
        // Shown numbers start at 1, so position 0 shows "1".
        tv_choice.setText((position + 1) + "");
        EditText text = (EditText) view.findViewById(R.id.et_input);
        tv_detail.setText(elderevaltempletParamList.get(position).getTextvalue());
        String value = dementiaEvaluationAdapter.getValue(elderevaltempletParamList.get(position).getGroupid());
        // A row is selected only when its group's stored value is non-empty and equals its text
        // code; the value must not be null, since length() is called on it.
        if (value.length() > 0 && value.equals(elderevaltempletParamList.get(position).getTextcode())) {
            tv_choice.setSelected(true);
        } else {
            tv_choice.setSelected(false);
        }
        final int finalPosition = position;
        tv_choice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the selected row clears its group to "", and tapping any other row
                // stores its code over the earlier choice, which keeps one choice per group.
                if (tv_choice.isSelected()) {
                    dementiaEvaluationAdapter.putValue(elderevaltempletParamList.get(finalPosition).getGroupid(), "");
                } else {
                    dementiaEvaluationAdapter.putValue(elderevaltempletParamList.get(finalPosition).getGroupid(), elderevaltempletParamList.get(finalPosition).getTextcode());
                }
                // For the option with group "a01" and code "1", the parent's selectedMe runs
                // instead of refreshing this list, whether the tap set or cleared the value; every
                // other tap redraws the rows so the marks follow the stored value.
                if ("a01".equals(elderevaltempletParamList.get(finalPosition).getGroupid()) && elderevaltempletParamList.get(finalPosition).getTextcode().equals("1")) {
                    dementiaEvaluationAdapter.selectedMe();
                } else {
                    notifyDataSetChanged();
                }
            }
        });
        return view;
    }
}
