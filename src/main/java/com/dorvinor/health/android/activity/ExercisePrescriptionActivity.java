/*
 * Shows the user's test scores on a five-axis radar chart and opens a detail page when an axis
 * button is pressed. A score request is sent at creation and again on every resume, so scores are
 * fetched anew whenever the user comes back from a detail page. The response handler loads a
 * picture, writes each result into data at index category minus one, and passes the array to the
 * chart. Category "4" carries a state code that is mapped to a chart value, while the other
 * categories are parsed directly as doubles. Categories 2, 3 and 5 open ExamnationResultActivity
 * and categories 1 and 4 open ExerciseSportFoodActivity, each with title and category extras.
 */
package com.dorvinor.health.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.entity.prescription.ResultListEntity;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultExecriseResult;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.view.RadarChartView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class ExercisePrescriptionActivity extends BaseActivity implements View.OnClickListener,RadarChartView.OnButtonClickListener{



    private TextView tv_introfuce;
    private RadarChartView chartView;
    private TextView tv_num_class;
    private TextView tv_title;
    private ImageView iv_sport_prescription;
    private LinearLayout layout_back;
    /**
     * Kept between responses, so a category missing from a later response keeps its earlier value,
     * which starts at 0. For example, category "2" with result "3.5" sets data[1] to 3.5.
     */
    private double[] data = new double[]{0, 0, 0, 0, 0};//雷达图数据，下标为类别减1
    private HttpTaskHandler exerciseTaskHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {

            // The result is cast and read without checking isSucess.
            JsonResultExecriseResult results = (JsonResultExecriseResult) result;
            // The picture is requested at 600 by 600.
            ImageLoader.display(HApplication.BASE_PICTURE_URL + results.getPicture(), iv_sport_prescription, R.mipmap.default_image2,
                    R.mipmap.failed_image2, 600, 600);

            List<ResultListEntity> lists = results.getResultList();
            for (ResultListEntity entity : lists) {
                // For category "4", state 1 maps to 4, state 2 to 5, state 3 to 3, state 4 to 2,
                // and states 5 or 6 to 1; any other state leaves data[3] unchanged. For example,
                // result "2" sets data[3] to 5.
                if (!"4".equals(entity.getCategory())) {

                    data[Integer.parseInt(entity.getCategory()) - 1] = Double.parseDouble(entity.getResult());

                } else {

                    int state = Integer.parseInt(entity.getResult());
                    switch (state) {
                        case 1:
                            data[Integer.parseInt(entity.getCategory()) - 1] = 4;
                            MsgUtil.LogTag("data1=" + (Integer.parseInt(entity.getCategory()) - 1));
                            break;
                        case 2:
                            data[Integer.parseInt(entity.getCategory()) - 1] = 5;
                            MsgUtil.LogTag("data2=" + (Integer.parseInt(entity.getCategory()) - 1));
                            break;
                        case 3:
                            data[Integer.parseInt(entity.getCategory()) - 1] = 3;
                            MsgUtil.LogTag("data3=" + (Integer.parseInt(entity.getCategory()) - 1));
                            break;
                        case 4:
                            data[Integer.parseInt(entity.getCategory()) - 1] = 2;
                            MsgUtil.LogTag("data4=" + (Integer.parseInt(entity.getCategory()) - 1));
                            break;
                        case 5:
                        case 6:
                            data[Integer.parseInt(entity.getCategory()) - 1] = 1;
                            MsgUtil.LogTag("data6=" + (Integer.parseInt(entity.getCategory()) - 1));
                            break;
                    }
                }

            }

            // The same array instance is passed to the chart on every response.
            chartView.setData(data);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ExercisePrescription");
        MobclickAgent.onResume(this);
        TCAgent.onPageStart(this, "ExercisePrescription");
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ExercisePrescription");
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this, "ExercisePrescription");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exercise_prescription);
        initView();
        initData();
    }


    private void initView() {
        layout_back = (LinearLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        iv_sport_prescription = (ImageView) findViewById(R.id.iv_sport_prescription);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_introfuce = (TextView) findViewById(R.id.tv_introfuce);
        tv_num_class = (TextView) findViewById(R.id.tv_num_class);
        chartView = (RadarChartView) findViewById(R.id.radarchartView);
        chartView.setOnButtonClickListener(this);


    }

    private void initData() {
        // The request carries no parameters.
        List<NameValuePair> list = new ArrayList<>();

        HttpRequestTask conversationTask = new HttpRequestTask(exerciseTaskHandler);
        conversationTask.setObjClass(JsonResultExecriseResult.class);
        conversationTask.execute(new TaskParameters("/baseLibrary/getPersonTestScore", list));
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                finish();
                break;

        }
    }

    /**
     * Body composition, category 4, opens ExerciseSportFoodActivity rather than the examination
     * result page; this matches the separate state-code handling of category "4" above.
     */
    @Override
    public void onSTCF() {
        Intent intent = new Intent(this, ExerciseSportFoodActivity.class);
        intent.putExtra("title","身体成分");
        intent.putExtra("category",4);
        startActivity(intent);
    }

    @Override
    public void onRRX() {
        Intent intent = new Intent(this, ExamnationResultActivity.class);
        intent.putExtra("title","柔韧性");
        intent.putExtra("category",3);
        startActivity(intent);
    }

    @Override
    public void onPHX() {
        Intent intent = new Intent(this, ExamnationResultActivity.class);
        intent.putExtra("title","平衡性");
        intent.putExtra("category",5);
        startActivity(intent);
    }

    @Override
    public void onJRSN() {

        Intent intent = new Intent(this, ExamnationResultActivity.class);
        intent.putExtra("title","肌肉适能");
        intent.putExtra("category",2);
        startActivity(intent);

    }

    @Override
    public void onXFSN() {
        // Cardiopulmonary fitness, category 1, also goes to ExerciseSportFoodActivity; categories
        // 2, 3 and 5 open ExamnationResultActivity.
        Intent intent = new Intent(this, ExerciseSportFoodActivity.class);
        intent.putExtra("title","心肺适能");
        intent.putExtra("category",1);
        startActivity(intent);

    }
}
