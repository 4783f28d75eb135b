/*
 * Shows the muscle fitness test entry. It reuses the balance layout and BalanceAdapter, and the
 * same two-request flow keyed by category "2". initView starts the training request. Its handler
 * fills imgsData with three cover URLs and gives the strong list to the adapter. onResume and
 * delayLoad fetch the personal scores, and the category "2" entry sets the grade text. A positive
 * score is also published to HApplication.muscle_fitness for other screens to read.
 * Pull-to-refresh clears the covers and repeats only the training request. This screen has no
 * click handling for the test row.
 */
package com.dorvinor.health.android.fragment.fragment4.more;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.adapter.healthLeida.BalanceAdapter;
import com.dorvinor.health.android.entity.prescription.ResultListEntity;
import com.dorvinor.health.android.fragment.BaseFragment;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultExecriseResult;
import com.dorvinor.health.android.task.result.JsonResultTrainResult;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.view.SuperRefreshLayout;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class JirouFragment extends BaseFragment implements SuperRefreshLayout.OnLoadListener,
        SuperRefreshLayout.OnSuperRefreshListener {
    private RelativeLayout rl_test;
    private TextView tv_result;
    private TextView tv_name;
    private TextView tv_tuijian;

    private SuperRefreshLayout mSuperRefreshLayout;
    private SuperRefreshLayout.SuperAdapter mAdapter;
    /**
     * Cover URLs in primary, middle, high order. They are appended by trainTaskHandler and cleared
     * by onRefresh.
     */
    private List<String> imgsData = new ArrayList<String>();
    private BalanceAdapter balanceAdapter;

    /**
     * The last successful training reply, or null before one arrives.
     */
    private JsonResultTrainResult results;

    /**
     * Re-fetches the scores each time the page becomes visible, so the grade and the shared muscle
     * score are renewed.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("JirouFragment");
        MobclickAgent.onResume(getContext());
        TCAgent.onPageStart(getContext(), "JirouFragment");
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("JirouFragment");
        MobclickAgent.onPause(getContext());
        TCAgent.onPageEnd(getContext(), "JirouFragment");
    }

    @Override
    public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the same layout as the balance screen. Only the texts set in initView tell the
        // screens apart.
        return inflater.inflate(R.layout.fragment_balance, container, false);
    }

    @Override
    public void initView() {
        rl_test = (RelativeLayout) findViewById(R.id.rl_test);
        tv_result = (TextView) findViewById(R.id.tv_result);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText("肌肉适能测试");
        tv_tuijian = (TextView) findViewById(R.id.tv_tuijian);
        tv_tuijian.setText("推荐训练");
        mSuperRefreshLayout = (SuperRefreshLayout) findViewById(R.id.mSuperRefreshLayout);

        mSuperRefreshLayout.setOnLoadListener(this);
        mSuperRefreshLayout.setOnSuperRefreshListener(this);


        // Its handler uses balanceAdapter and mAdapter, which are assigned on the next two lines.
        getData();
        balanceAdapter = new BalanceAdapter(imgsData, getActivity());
        mAdapter = mSuperRefreshLayout.setDataAdapter(balanceAdapter);

    }

    /**
     * Sends no parameters. The reply lists every category, and only category "2" is used here.
     */
    private void initData() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        HttpRequestTask conversationTask = new HttpRequestTask(exerciseTaskHandler);
        conversationTask.setObjClass(JsonResultExecriseResult.class);
        conversationTask.execute(new TaskParameters("/baseLibrary/getPersonTestScore", list));
    }

    private void getData() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        // Category "2" matches the case in exerciseTaskHandler, so the training list and the grade
        // belong to the same test.
        list.add(new BasicNameValuePair("category", "2"));
        HttpRequestTask conversationTask = new HttpRequestTask(trainTaskHandler);
        conversationTask.setObjClass(JsonResultTrainResult.class);
        conversationTask.execute(new TaskParameters("/baseLibrary/getFiveMatter", list));
    }

    private HttpTaskHandler exerciseTaskHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult in_result) {
            // An error of "1" shows the network toast. A null or other error value goes on to
            // parsing.
            if (in_result.getError() != null && in_result.getError().equals("1")) {
                MsgUtil.ToastInternetError();
            } else {

                JsonResultExecriseResult results = (JsonResultExecriseResult) in_result;
                List<ResultListEntity> lists = results.getResultList();
                for (ResultListEntity mResultListEntity : lists) {
                    switch (mResultListEntity.getCategory()) {
                        // Every category "2" entry overwrites the text, so the last one in the
                        // list wins.
                        case "2":
                            if (!TextUtils.isEmpty(mResultListEntity.getResult())) {
                                String testResult = mResultListEntity.getResult();
                                // Maps "1" to "5" onto labels from worst to best, so "2" shows 较差.
                                // Other non-empty values appear as received.
                                switch (mResultListEntity.getResult()) {
                                    case "1":
                                        testResult = "差";
                                        break;
                                    case "2":
                                        testResult = "较差";
                                        break;
                                    case "3":
                                        testResult = "一般";
                                        break;
                                    case "4":
                                        testResult = "良好";
                                        break;
                                    case "5":
                                        testResult = "优秀";
                                        break;
                                }
                                tv_result.setText(testResult);
                            } else {
                                // An empty or null result shows the not-assessed label.
                                tv_result.setText("未评估");
                            }
                            // A score of zero or less leaves the shared value as it was rather
                            // than clearing it.
                            if (mResultListEntity.getScore() > 0) {
                                // The int cast drops any fraction before conversion, so the stored
                                // text has no decimal part.
                                HApplication.muscle_fitness = String.valueOf((int) mResultListEntity.getScore());
                            }
                            break;
                        default:
                            break;
                    }
                }
            }

        }
    };

    private HttpTaskHandler trainTaskHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult in_result) {
            // The constant comes first, so a null error is treated as success.
            if ("1".equals(in_result.getError())) {
                MsgUtil.ToastShort("获取数据失败");

            } else {
                results = (JsonResultTrainResult) in_result;

                imgsData.add(results.getPrimaryCoverPic());
                imgsData.add(results.getMiddleCoverPic());
                imgsData.add(results.getHighCoverPic());
                // The count 3 matches the three covers added just above.
                mAdapter.notifyUpdate(3);
                // The adapter receives the new list after the cover update.
                balanceAdapter.setStrongList(results.getStrongList());
            }
        }
    };

    @Override
    public void delayLoad() {
        initData();
    }

    @Override
    public void onLoad() {

    }

    @Override
    public void onRefresh() {
        // Empties the covers so the next reply replaces them instead of adding three more.
        imgsData.removeAll(imgsData);
        getData();
    }

    @Override
    public void onReload() {

    }

}
