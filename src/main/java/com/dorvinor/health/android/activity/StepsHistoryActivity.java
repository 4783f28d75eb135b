/*
 * Shows a scrollable list of daily step records fetched from the server, with step, distance and
 * energy sums above it. onCreate binds the views, registers this class as SuperRefreshLayout's
 * refresh and load-more listener, and sends the first request; onRefresh and onLoad reuse that
 * same request path. A successful reply is appended to mDatas, or replaces it when currentPage is
 * 1. The three sums are then rebuilt from all of mDatas and the adapter is notified with the size
 * of that reply. HistoryAdapter reads mDatas directly, so rows and sums come from the same list.
 */
package com.dorvinor.health.android.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvinor.health.android.R;
import com.dorvinor.health.android.adapter.BaseViewHolder;
import com.dorvinor.health.android.entity.member.StepAmount;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultStepsHistory;
import com.dorvinor.health.android.utils.TimeUtils;
import com.dorvinor.health.android.view.SuperRefreshLayout;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class StepsHistoryActivity extends BaseActivity implements SuperRefreshLayout.OnLoadListener,View.OnClickListener,
        SuperRefreshLayout.OnSuperRefreshListener{
    /**
     * Rows served by HistoryAdapter and summed by the reply handler; it is the adapter's backing
     * list, so it is only cleared and added to, not reassigned.
     */
    private List<StepAmount> mDatas = new ArrayList<>();
    private LinearLayout ll_back;
    private SuperRefreshLayout mSuperRefreshLayout;
    private SuperRefreshLayout.SuperAdapter superAdapter;
    /**
     * A value of 1 makes the next non-empty reply replace mDatas instead of appending; onRefresh
     * resets it and onLoad increments it.
     */
    private int currentPage =1;
    /**
     * Item count of the latest reply only, not of mDatas; 0 when the reply carried no data.
     */
    private int total;
    private int total_steps = 0;
    private double total_energy = 0;
    private double total_distance= 0;
    private TextView tv_total_energy;
    private TextView tv_total_distance;
    private TextView tv_total_steps;
    /**
     * Two fixed decimals for the energy and distance sums, e.g. 12.5 becomes "12.50" and 0.456
     * becomes "0.46".
     */
    private DecimalFormat df = new DecimalFormat("######0.00");
    /**
     * Both analytics SDKs get page start and resume under the same page name that onPause ends, so
     * each visible period is paired.
     */
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("StepsHistory"); // 统计页面
        MobclickAgent.onResume(this);
        TCAgent.onPageStart(this, "StepsHistory");
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("StepsHistory");
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this, "StepsHistory");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_steps_history);
        initView();
        initData();
    }

    private void initView() {
        ll_back =(LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        tv_total_energy = (TextView) findViewById(R.id.tv_total_energy);
        tv_total_distance = (TextView) findViewById(R.id.tv_total_distance);
        tv_total_steps = (TextView) findViewById(R.id.tv_total_steps);
        mSuperRefreshLayout = ((SuperRefreshLayout) findViewById(R.id.mSuperRefreshLayout));

        mSuperRefreshLayout.setOnSuperRefreshListener(this);
        mSuperRefreshLayout.setOnLoadListener(this);
        // setDataAdapter returns the SuperAdapter that the reply handler later notifies; the
        // HistoryAdapter it wraps serves mDatas.
        superAdapter = mSuperRefreshLayout.setDataAdapter(new HistoryAdapter());
    }

    private void initData() {
        HttpGetStepsHistoryList();
    }

    /**
     * Posts to the step-list endpoint with an empty parameter list and has HttpRequestTask parse
     * the reply as JsonResultStepsHistory, which onPostExecute casts back to.
     */
    private void HttpGetStepsHistoryList() {
        List<NameValuePair> list = new ArrayList<>();
        HttpRequestTask getHistoryList = new HttpRequestTask(getHistoryListTaskHandler);
        getHistoryList.setObjClass(JsonResultStepsHistory.class);
        getHistoryList.execute(new TaskParameters("/baseLibrary/getStepAmountList",list));
    }
    private HttpTaskHandler getHistoryListTaskHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(JsonResult result) {
            // A failed reply changes nothing: rows, sums and adapter keep their last state.
            if(result.isSucess()){
                List<StepAmount> lists=((JsonResultStepsHistory)result).getData();
                // A null or empty reply leaves mDatas as it was, even on page 1, so a refresh that
                // returns nothing keeps the old rows.
                if(lists != null && lists.size()>0){
                    if (currentPage == 1) {
                        mDatas.clear();
                    }
                    for (StepAmount temp : lists) {
                        mDatas.add(temp);
                    }
                }
                // Example: a reply of 10 records sets total to 10, whether mDatas now holds 10
                // rows or 30.
                total = lists == null ? 0 : lists.size();
                // 合计值按当前全部数据重新计算
                total_energy = 0;
                total_distance = 0;
                total_steps = 0;
                // Example: records of 1000 and 2500 steps, 0.7 and 1.8 km, and 30.5 and 70.25 kcal
                // give 3500, "2.50" and "100.75".
                for (StepAmount temp : mDatas) {
                        total_energy = total_energy+temp.getEnergyAmount();
                        total_distance= total_distance+temp.getDistanceAmount();
                        total_steps= total_steps+temp.getStepAmount();
                }

                tv_total_energy.setText(""+df.format(total_energy));
                tv_total_distance.setText(""+df.format(total_distance));
                tv_total_steps.setText(""+total_steps );
                superAdapter.notifyUpdate(total);
            }
        }
    };

    /**
     * Zeroing the sums here is only an early reset, since the handler recomputes them from mDatas.
     * Setting currentPage to 1 is what makes the next reply replace the list.
     */
    @Override
    public void onRefresh() {
        total_steps = 0;
        total_distance= 0;
        total_energy = 0;
        currentPage =1;
        initData();
    }

    @Override
    public void onReload() {

    }

    /**
     * The page counter is advanced before the request, so the reply is appended rather than
     * replacing mDatas.
     */
    @Override
    public void onLoad() {
        currentPage += 1;
        initData();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
        }
    }

    private class HistoryAdapter extends SuperRefreshLayout.DataAdapter {
        @Override
        public List getData() {
            return mDatas;
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with the application context and no parent. Each child view is looked up
            // once here, so binding only sets text and visibility.
            View view = View.inflate(getApplicationContext(), R.layout.item_diary_steps_info, null);
            ViewHolder localViewHolder = new ViewHolder(view);
            localViewHolder.ll_year_month =(LinearLayout) view.findViewById(R.id.ll_year_month);
            localViewHolder.tv_year_month = (TextView) view.findViewById(R.id.tv_year_month);
            localViewHolder.tv_day = (TextView) view.findViewById(R.id.tv_day);
            localViewHolder.tv_steps = (TextView) view.findViewById(R.id.tv_steps);
            localViewHolder.tv_distance = (TextView) view.findViewById(R.id.tv_distance);
            localViewHolder.tv_energy = (TextView) view.findViewById(R.id.tv_energy);

            return localViewHolder;
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The formatted date is split at index 8: the first eight characters go to the
            // year-month header and the rest to the day label. The date must therefore be at least
            // eight characters long.
            String date = TimeUtils.formatDateUtil(mDatas.get(position).getCreateTime());
            String year_month = date.substring(0,8);
            String day = date.substring(8);
            ((ViewHolder)holder).tv_year_month.setText(year_month);
            ((ViewHolder)holder).tv_day.setText(day);
            ((ViewHolder)holder).tv_steps.setText(mDatas.get(position).getStepAmount()+"步");
            ((ViewHolder)holder).tv_distance.setText(mDatas.get(position).getDistanceAmount()+"km");
            ((ViewHolder)holder).tv_energy.setText(mDatas.get(position).getEnergyAmount()+"kcal");
            if(position != 0){//第一个不为空，判断年月值，如果相同则不显示，不同则显示
                // The header test compares the first eight characters of the raw createTime of
                // this row and the previous row, not the formatted date.
                String month = mDatas.get(position-1).getCreateTime().substring(0, 8);
                String month_next = mDatas.get(position).getCreateTime().substring(0, 8);
                if(month.equals(month_next)){
                    ((ViewHolder)holder).ll_year_month.setVisibility(View.GONE);
                } else {
                    ((ViewHolder)holder).ll_year_month.setVisibility(View.VISIBLE);
                }
            }
            // Both branches set visibility explicitly because RecyclerView reuses holders, and a
            // reused row would otherwise stay GONE. Example: rows at positions 0 and 1 from the
            // same month show the header only on row 0.
            if(position == 0){
                ((ViewHolder)holder).ll_year_month.setVisibility(View.VISIBLE);
            }

        }

        /**
         * Holds the views found in onCreateViewHolder, which fills these fields after
         * construction.
         */
        private class ViewHolder extends BaseViewHolder {
            LinearLayout ll_year_month;
            TextView tv_year_month;
            TextView tv_day;
            TextView tv_steps;
            TextView tv_distance;
            TextView tv_energy;
            public ViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

}
