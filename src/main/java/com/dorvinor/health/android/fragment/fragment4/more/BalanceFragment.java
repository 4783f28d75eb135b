/*
 * Shows the balance test entry: the user's grade and a list of recommended training. Two separate
 * server requests feed it. initView starts the training request (category "5"). Its handler
 * appends three cover URLs to imgsData, gives the strong list to the adapter and keeps the reply
 * in results for the test row. onResume and delayLoad fetch the personal scores, and that handler
 * turns the category "5" entry into the grade text. Pull-to-refresh clears the covers and repeats
 * only the training request.
 */
package com.dorvinor.health.android.fragment.fragment4.more;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvinor.health.android.activity.CountTimeExamnationActivity;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BalanceFragment extends BaseFragment implements SuperRefreshLayout.OnLoadListener,
        SuperRefreshLayout.OnSuperRefreshListener, View.OnClickListener {
    private RelativeLayout rl_test;
    private TextView tv_result;
    private TextView tv_name;
    private TextView tv_tuijian;


    private SuperRefreshLayout mSuperRefreshLayout;
    private SuperRefreshLayout.SuperAdapter mAdapter;
    /**
     * Cover URLs in primary, middle, high order. trainTaskHandler appends them three at a time and
     * onRefresh empties the list.
     */
    private List<String> imgsData = new ArrayList<String>();
    private BalanceAdapter balanceAdapter;

    /**
     * The last successful training reply. It stays null until the first one arrives, and onClick
     * ignores taps until then.
     */
    private JsonResultTrainResult results;

    /**
     * Besides page tracking for both analytics services, this re-fetches the scores on every
     * return to the page.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BalanceFragment");
        MobclickAgent.onResume(getContext());
        TCAgent.onPageStart(getContext(), "BalanceFragment");
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BalanceFragment");
        MobclickAgent.onPause(getContext());
        TCAgent.onPageEnd(getContext(), "BalanceFragment");
    }

    @Override
    public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_balance, container, false);
    }

    @Override
    public void initView() {
        rl_test = (RelativeLayout) findViewById(R.id.rl_test);
        rl_test.setOnClickListener(this);
        tv_result = (TextView) findViewById(R.id.tv_result);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText("平衡性测试");
        tv_tuijian = (TextView) findViewById(R.id.tv_tuijian);
        tv_tuijian.setText("推荐训练");
        mSuperRefreshLayout = (SuperRefreshLayout) findViewById(R.id.mSuperRefreshLayout);

        mSuperRefreshLayout.setOnLoadListener(this);
        mSuperRefreshLayout.setOnSuperRefreshListener(this);


        // The handler of this request uses balanceAdapter and mAdapter, which are assigned on the
        // next two lines.
        getData();
        balanceAdapter = new BalanceAdapter(imgsData, getActivity());
        mAdapter = mSuperRefreshLayout.setDataAdapter(balanceAdapter);
    }

    /**
     * Sends no parameters, so the reply holds the scores of every category. The handler keeps only
     * category "5".
     */
    private void initData() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        HttpRequestTask conversationTask = new HttpRequestTask(exerciseTaskHandler);
        conversationTask.setObjClass(JsonResultExecriseResult.class);
        conversationTask.execute(new TaskParameters("/baseLibrary/getPersonTestScore", list));
    }

    private void getData() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        // The same code the score handler matches, so both requests concern the balance test.
        list.add(new BasicNameValuePair("category", "5"));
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
            // An error value of "1" marks a failed request. A null or any other value goes on to
            // parsing.
            if (in_result.getError() != null && in_result.getError().equals("1")) {
                MsgUtil.ToastInternetError();
            } else {

                // The cast relies on initData having set this class on the task.
                JsonResultExecriseResult results = (JsonResultExecriseResult) in_result;
                List<ResultListEntity> lists = results.getResultList();
                for (ResultListEntity mResultListEntity : lists) {
                    // Only category "5" entries change the text. If there are several, the last
                    // one wins because each overwrites tv_result.
                    switch (mResultListEntity.getCategory()) {
                        case "5":
                            if (!TextUtils.isEmpty(mResultListEntity.getResult())) {
                                String testResult = mResultListEntity.getResult();
                                // Maps grades "1" to "5" onto labels from worst to best, so "4"
                                // shows 良好. Any other non-empty value is shown unchanged.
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
            // The constant comes first, so a null error counts as success instead of throwing.
            if ("1".equals(in_result.getError())) {
                MsgUtil.ToastShort("获取数据失败");

            } else {
                // Kept so that onClick can pass on its test list and description.
                results = (JsonResultTrainResult) in_result;

                imgsData.add(results.getPrimaryCoverPic());
                imgsData.add(results.getMiddleCoverPic());
                imgsData.add(results.getHighCoverPic());
                // The count 3 matches the three covers appended above.
                mAdapter.notifyUpdate(3);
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

    /**
     * Clears the covers first so the new reply replaces the old ones. Without this, one refresh
     * would leave six entries.
     */
    @Override
    public void onRefresh() {
        imgsData.removeAll(imgsData);
        getData();
    }

    @Override
    public void onReload() {

    }

    /**
     * Opens the timed test screen with a title, the test list and the describe text of the last
     * training reply.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_test:
                if (results == null) {
                    break;
                }
                Intent intent = new Intent(getActivity(), CountTimeExamnationActivity.class);
                intent.putExtra("title", "平衡性");
                // The cast lets the list travel as an extra, so its runtime type must be
                // serializable.
                intent.putExtra("test", (Serializable) results.getTestList());
                intent.putExtra("text", results.getDescribe());
                startActivity(intent);
                break;
        }
    }

}
