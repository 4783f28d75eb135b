/*
 * Displays the outcome of a dementia evaluation. It shows a score line from the DementiaevalAnswer
 * passed as "result" and a list of detail texts from the templet list passed as "detail". The
 * detail list is shown through an inline RecyclerView adapter that reads the activity's field
 * directly. A button opens EvaluationHistoryActivity.
 */
package com.dorvinor.health.android.activity.activity5;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.bean.DementiaEvaluationBean;
import com.dorvinor.health.android.entity.bean.DementiaevalAnswer;

import java.util.ArrayList;

/**
 * 测评结果页面
 */
public class EvaluationResultActivity extends BaseActivity {

    private ArrayList<DementiaEvaluationBean.Dementiaevaltemplet> detailEvaluationList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_result);
        setThisTitle("测评结果");
        // Unchecked cast of the "detail" extra. Both extras are used without a null check, so the
        // caller must supply both.
        detailEvaluationList = (ArrayList<DementiaEvaluationBean.Dementiaevaltemplet>) getIntent().getSerializableExtra("detail");

        DementiaevalAnswer dementiaevalAnswer = (DementiaevalAnswer) getIntent().getSerializableExtra("result");

        TextView tv_result = (TextView) findViewById(R.id.tv_result);
        // Example: score 25 with result name "N" produces "您的结果为：25分" followed by a line break and
        // "N".
        tv_result.setText("您的结果为：" + dementiaevalAnswer.getScore() + "分\n" + dementiaevalAnswer.getResultname());

        RecyclerView recycler_view = (RecyclerView) findViewById(R.id.recycler_view);
        recycler_view.setLayoutManager(new LinearLayoutManager(this));

        // The adapter reads detailEvaluationList directly, and its size sets the row count, one
        // row per templet. The list is set once in onCreate and never reloaded.
        recycler_view.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Inflating with the parent but attachToRoot false lets the row use the
                // RecyclerView's layout params, while the RecyclerView itself adds the view.
                return new MyHolder(LayoutInflater.from(EvaluationResultActivity.this).inflate(R.layout.item_evaluation_detail, parent, false));
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                MyHolder myHolder = (MyHolder) holder;
                myHolder.tv_detail.setText(detailEvaluationList.get(position).getTextvalue());
            }

            @Override
            public int getItemCount() {
                return detailEvaluationList.size();
            }

            class MyHolder extends RecyclerView.ViewHolder {
                TextView tv_detail;

                public MyHolder(View itemView) {
                    super(itemView);
                    tv_detail = (TextView) itemView.findViewById(R.id.tv_detail);
                }
            }
        });

        findViewById(R.id.tv_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full history list without passing any extras.
                startActivity(new Intent(EvaluationResultActivity.this, EvaluationHistoryActivity.class));
            }
        });
    }
}
