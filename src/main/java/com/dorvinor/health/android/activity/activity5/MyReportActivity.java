/*
 * Shows the signed-in member's latest health report: a profile header built from
 * HApplication.member, plus tiles filled from two server requests that onCreate starts together
 * through HttpRequestTask. taskHandler reads the member/getHealthLatestRecord rows, sorted by list
 * class and service code, to colour, fill and reveal tiles, and it caches the raw test values of
 * the rl_balance, rl_xinfei, rl_jirou and rl_rouren tiles. AllHandler fills the disease history,
 * vision and foot sections from tbcustomer/displayInformation. Taps go through onClick, which
 * opens a measurement or report screen or, for an incomplete profile, returns to the caller. For
 * the four cached tiles, getReportData fetches a prescription, and committTaskHandler then opens
 * ResultReportActivity titled with the stored reportType.
 */
package com.dorvinor.health.android.activity.activity5;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.ResultReportActivity;
import com.dorvinor.health.android.activity.activity4.YanzhiReportActivity;
import com.dorvinor.health.android.activity.activityv3.BwReportActivity;
import com.dorvinor.health.android.entity.MyPresentation;
import com.dorvinor.health.android.entity.MyReportResult;
import com.dorvinor.health.android.entity.baseLibrary.Prescription;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultPrescription;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.TimeUtils;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.LoadView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implements OnReloadDataListener so the LoadView error state can re-run both server requests
 * through onReload; click handling comes from BaseActivity, which the views register with via
 * setOnClickListener(this).
 */
public class MyReportActivity extends BaseActivity implements LoadView.OnReloadDataListener {
    private LoadView loadView;
    /**
     * Replaced wholesale by the server's row list in taskHandler; starts empty so it is never null
     * before the first response.
     */
    private List<MyReportResult.Data> mData = new ArrayList<MyReportResult.Data>();
    private ImageView iv_history_image, ophthalmic_image, tv_evaluate_result_image, iv_foot;
    private TextView tv_test_shousuo, tv_normal_shousuo, tv_weight_test, tv_xnxg, tv_jiance,
            tv_test_shuzhang, tv_normal_shuzhang, tv_test_xuetang, tv_normal_xuetang,
            tv_test_danguchun, tv_normal_danguchun, tv_test_ganyou, tv_mormal_ganyou,
            tv_test_dimidu, tv_normal_dimidu, tv_test_gaomidu, tv_normal_gaomidu,
            tv_weight, tv_bmi, tv_xinfei,
            tv_jirou, tv_rouren, tv_yanzhi, tv_dementia_evaluation, tv_balance, right_vision, left_vision, ophthalmic_type,
            tv_history_of_disease, tv_evaluate_result, tv_evaluate_result1, tv_foot_message;

    private RelativeLayout rl_vison, rl_xueya, rl_xuetang, rl_xuezhi,
            rl_xinfei, rl_jirou, rl_rouren, rl_weight, rl_yanzhi, rl_dementia_evaluation,
            rl_balance;
    private LinearLayout ll_threehigh;

    /**
     * Holds the last prescription received by committTaskHandler; it is written only there and
     * read only to build the ResultReportActivity intent.
     */
    private Prescription prescription;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must exist before initData starts the requests, because the handlers write
        // straight into the fields that initView assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_report);
        initView();
        initData();
    }

    /**
     * Binds every view field, fills the profile header from HApplication.member and registers this
     * activity as click listener for the tappable tiles. HApplication.member is read without a
     * null check, so it must already be set when this screen opens.
     */
    private void initView() {
        setThisTitle("我的报告");
        loadView = (LoadView) findViewById(R.id.loadView);
        loadView.setOnReloadDataListener(this);
        ImageView iv_user_head = (ImageView) findViewById(R.id.iv_user_head);
        // With no picture, the login_undo placeholder is shown directly; otherwise the picture
        // path is appended to BASE_PICTURE_URL, and the same placeholder is used while loading and
        // on failure.
        if (TextUtils.isEmpty(HApplication.member.getPicture())) {
            iv_user_head.setImageResource(R.mipmap.login_undo);
        } else {
            ImageLoader.display(HApplication.BASE_PICTURE_URL + HApplication.member.getPicture(), iv_user_head, R.mipmap.login_undo,
                    R.mipmap.login_undo, 0, 0);
        }
        TextView tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_user_name.setText(HApplication.member.getNickname());
        TextView tv_sex = (TextView) findViewById(R.id.tv_sex);
        // Only the codes "1" and "2" map to a sex label; null, empty or any other code shows 无.
        if ("1".equals(HApplication.member.getSexcls())) {
            tv_sex.setText("男");
        } else {
            if ("2".equals(HApplication.member.getSexcls())) {
                tv_sex.setText("女");
            } else {
                tv_sex.setText("无");
            }
        }
        TextView tv_age = (TextView) findViewById(R.id.tv_age);
        if (TextUtils.isEmpty(HApplication.member.getBirthdate())) {
            tv_age.setText("无");
        } else {
            // Age is counted by calendar year only, plus one: taking the first four characters of
            // the birth date as the year, a birth year ten years before the current year shows 11,
            // whatever the month and day. A birth date whose first four characters are not digits
            // throws NumberFormatException here.
            int year = Integer.parseInt(HApplication.member.getBirthdate().substring(0, 4));
            Calendar c = Calendar.getInstance();
            int currentyear = c.get(Calendar.YEAR);
            tv_age.setText("" + (currentyear - year + 1));
        }
        TextView tv_heigh = (TextView) findViewById(R.id.tv_heigh);
        // A height of 0 is treated as "not entered" and shows 无 rather than 0cm.
        if (HApplication.member.getHeight() == 0) {
            tv_heigh.setText("无");
        } else {
            tv_heigh.setText(HApplication.member.getHeight() + "cm");
        }

        // These three arrows get listeners now but stay hidden until taskHandler finds the
        // matching 0102, 0202 or 0302 row and makes them visible.
        findViewById(R.id.iv_to_xy).setOnClickListener(this);
        findViewById(R.id.iv_to_xt).setOnClickListener(this);
        findViewById(R.id.iv_to_xz).setOnClickListener(this);
        tv_test_shousuo = (TextView) findViewById(R.id.tv_test_shousuo);
        tv_normal_shousuo = (TextView) findViewById(R.id.tv_normal_shousuo);
        tv_weight_test = (TextView) findViewById(R.id.tv_weight_test);
        tv_xnxg = (TextView) findViewById(R.id.tv_xnxg);
        tv_test_shuzhang = (TextView) findViewById(R.id.tv_test_shuzhang);
        tv_normal_shuzhang = (TextView) findViewById(R.id.tv_normal_shuzhang);
        tv_test_xuetang = (TextView) findViewById(R.id.tv_test_xuetang);
        tv_normal_xuetang = (TextView) findViewById(R.id.tv_normal_xuetang);
        tv_test_danguchun = (TextView) findViewById(R.id.tv_test_danguchun);
        tv_normal_danguchun = (TextView) findViewById(R.id.tv_normal_danguchun);
        tv_test_ganyou = (TextView) findViewById(R.id.tv_test_ganyou);
        tv_mormal_ganyou = (TextView) findViewById(R.id.tv_mormal_ganyou);
        tv_test_dimidu = (TextView) findViewById(R.id.tv_test_dimidu);
        tv_normal_dimidu = (TextView) findViewById(R.id.tv_normal_dimidu);
        tv_test_gaomidu = (TextView) findViewById(R.id.tv_test_gaomidu);
        tv_normal_gaomidu = (TextView) findViewById(R.id.tv_normal_gaomidu);
        tv_weight = (TextView) findViewById(R.id.tv_weight);
        tv_bmi = (TextView) findViewById(R.id.tv_bmi);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
        tv_xinfei = (TextView) findViewById(R.id.tv_xinfei);
        tv_jirou = (TextView) findViewById(R.id.tv_jirou);
        tv_rouren = (TextView) findViewById(R.id.tv_rouren);
        tv_yanzhi = (TextView) findViewById(R.id.tv_yanzhi);
        tv_dementia_evaluation = (TextView) findViewById(R.id.tv_dementia_evaluation);
        iv_history_image = (ImageView) findViewById(R.id.iv_history_image);
        ophthalmic_image = (ImageView) findViewById(R.id.ophthalmic_image);
        iv_foot = (ImageView) findViewById(R.id.iv_foot);

        tv_history_of_disease = (TextView) findViewById(R.id.tv_history_of_disease);
        right_vision = (TextView) findViewById(R.id.right_vision);
        left_vision = (TextView) findViewById(R.id.left_vision);
        ophthalmic_type = (TextView) findViewById(R.id.ophthalmic_type);
        tv_foot_message = (TextView) findViewById(R.id.tv_foot_message);
        tv_evaluate_result_image = (ImageView) findViewById(R.id.tv_evaluate_result_image);
		tv_jiance = (TextView) findViewById(R.id.tv_jiance);
        rl_vison = (RelativeLayout) findViewById(R.id.rl_vison);
        rl_xueya = (RelativeLayout) findViewById(R.id.rl_xueya);
        rl_xuetang = (RelativeLayout) findViewById(R.id.rl_xuetang);
        rl_xuezhi = (RelativeLayout) findViewById(R.id.rl_xuezhi);
        rl_weight = (RelativeLayout) findViewById(R.id.rl_weight);
        // Only the tiles that onClick handles get this activity as listener; rl_vison, rl_xueya,
        // rl_xuetang and rl_xuezhi are just bound for display.
        rl_weight.setOnClickListener(this);
        rl_balance = (RelativeLayout) findViewById(R.id.rl_balance);
        rl_balance.setOnClickListener(this);
        rl_xinfei = (RelativeLayout) findViewById(R.id.rl_xinfei);
        rl_xinfei.setOnClickListener(this);
        rl_jirou = (RelativeLayout) findViewById(R.id.rl_jirou);
        rl_jirou.setOnClickListener(this);
        rl_rouren = (RelativeLayout) findViewById(R.id.rl_rouren);
        rl_rouren.setOnClickListener(this);
        rl_yanzhi = (RelativeLayout) findViewById(R.id.rl_yanzhi);
        rl_yanzhi.setOnClickListener(this);
        rl_yanzhi = (RelativeLayout) findViewById(R.id.rl_yanzhi);
        rl_yanzhi.setOnClickListener(this);
        rl_dementia_evaluation = (RelativeLayout) findViewById(R.id.rl_dementia_evaluation);
        rl_dementia_evaluation.setOnClickListener(this);
        // rl_xnxg is not kept in a field; its click is handled by id only, and its text lives in
        // tv_xnxg.
        findViewById(R.id.rl_xnxg).setOnClickListener(this);
        ll_threehigh = (LinearLayout) findViewById(R.id.ll_threehigh);
        tv_evaluate_result = (TextView) findViewById(R.id.tv_evaluate_result);
        tv_evaluate_result1 = (TextView) findViewById(R.id.tv_evaluate_result1);
        // The evaluation image opens EvaluateListActivity; taskHandler makes it visible only when
        // a list class 3, service 1 row arrives.
        tv_evaluate_result_image.setOnClickListener(this);


    }

    /**
     * Starts both report requests at once with empty parameter lists; each result is parsed into
     * the class given by setObjClass and handed to its own handler, so the two can finish in
     * either order. onReload calls this again after a failure.
     */
    private void initData() {

        List<NameValuePair> list = new ArrayList<NameValuePair>();
        HttpRequestTask requestTask = new HttpRequestTask(taskHandler);
        requestTask.setObjClass(MyReportResult.class);
        requestTask.execute(new TaskParameters("member/getHealthLatestRecord", list));

        List<NameValuePair> list1 = new ArrayList<>();
        HttpRequestTask requestTask1 = new HttpRequestTask(AllHandler);
        requestTask1.setObjClass(MyPresentation.class);
        requestTask1.execute(new TaskParameters("tbcustomer/displayInformation", list1));

    }

    /**
     * Asks the server for a prescription for one of the four fitness tiles. type becomes the title
     * for the result screen and picks which cached test value goes in as "time", and state is sent
     * as "category"; onClick passes the pairs 平衡性/5, 心肺适能/1, 肌肉适能/2 and 柔韧性/3.
     */
    private void getReportData(String type, String state) {
        // Stored in a field because the response arrives later in committTaskHandler, which has no
        // other way to know which tile was tapped.
        reportType = type;
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("category", state));
        // The time values come only from list class 2 rows in taskHandler, so a tile tapped before
        // such a row has been received sends the field's initial null. A type outside these four
        // cases adds no time parameter at all.
        switch (type) {
            case "平衡性":
                list.add(new BasicNameValuePair("time", balanceData));
                break;
            case "心肺适能":
                list.add(new BasicNameValuePair("time", xinfeiData));
                break;
            case "肌肉适能":
                list.add(new BasicNameValuePair("time", jirouData));
                break;
            case "柔韧性":
                list.add(new BasicNameValuePair("time", rourenData));
                break;
        }

        HttpRequestTask requestTask = new HttpRequestTask(committTaskHandler);
        requestTask.setObjClass(JsonResultPrescription.class);
        requestTask.execute(new TaskParameters("/baseLibrary/getTestModuleByScore", list));
    }

    /**
     * Shared state between the handlers: taskHandler writes the four cached test values,
     * getReportData writes reportType and reads the rest, and committTaskHandler reads reportType.
     */
    private String balanceData, rourenData, xinfeiData, jirouData, reportType;

    /**
     * Fills the disease history, vision and foot sections. A failed result is ignored here, with
     * no error view, unlike taskHandler.
     */
    private HttpTaskHandler AllHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... progress) {
        }

        @Override
        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                final MyPresentation myPresentation= (MyPresentation) result;
                // Each field below is written only when it is non-null and non-empty, so missing
                // values keep whatever text the layout already shows.
                if (myPresentation.getData() != null && !"".equals(myPresentation.getData())) {
                    if (!"".equals(myPresentation.getData().getDiseaseHistory()) && myPresentation.getData().getDiseaseHistory() != null) {
                        tv_history_of_disease.setText(myPresentation.getData().getDiseaseHistory());
                    }
                    if (!"".equals(myPresentation.getData().getRightVision()) && myPresentation.getData().getRightVision() != null) {
                        right_vision.setText("" + myPresentation.getData().getRightVision());
                    }
                    if (!"".equals(myPresentation.getData().getLeftVision()) && myPresentation.getData().getLeftVision() != null) {
                        left_vision.setText("" + myPresentation.getData().getLeftVision());
                    }
                    if (!"".equals(myPresentation.getData().getEyeExamineNames()) && myPresentation.getData().getEyeExamineNames() != null) {
                        ophthalmic_type.setText(""+myPresentation.getData().getEyeExamineNames());
                    }
                    if (!"".equals(myPresentation.getData().getPedicureExamineNames()) && myPresentation.getData().getPedicureExamineNames() != null) {
                        tv_foot_message.setText("" + myPresentation.getData().getPedicureExamineNames());
                    }
                    // The three arrow images are revealed by the same non-empty tests that decide
                    // whether their text was written, so an arrow shows only when its section has
                    // content.
                    if (!"".equals(myPresentation.getData().getDiseaseHistory()) && myPresentation.getData().getDiseaseHistory() != null) {
                        iv_history_image.setVisibility(View.VISIBLE);
                    }
                    if (!"".equals(myPresentation.getData().getPedicureExamineNames()) && myPresentation.getData().getPedicureExamineNames() != null) {
                        iv_foot.setVisibility(View.VISIBLE);
                    }
                    if (!"" .equals(myPresentation.getData().getEyeExamineNames()) && myPresentation.getData().getEyeExamineNames() != null) {
                        ophthalmic_image.setVisibility(View.VISIBLE);
						// Both vision values are concatenated as they come, so a null or empty
						// right or left value prints as such in tv_jiance even though the
						// individual vision views skipped it.
						tv_jiance.setText("右眼视力\n\n"+myPresentation.getData().getRightVision()+"\n\n\n\n\n\n左眼视力\n\n"+myPresentation.getData().getLeftVision());
                    }
                    // Listeners are attached whenever data is present, even to images left hidden.
                    // Only the history screen receives the data object, under the "data" extra;
                    // the foot and eye screens are opened with no extras.
                    iv_history_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(MyReportActivity.this, DiseaseActivity.class).putExtra("data", myPresentation.getData()));
                        }
                    });
                    iv_foot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            startActivity(new Intent(MyReportActivity.this, FootActivity.class));
                        }
                    });
                    ophthalmic_image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(MyReportActivity.this, EyeActivity.class));
                        }
                    });
                }
            }
        }
        };
    /**
     * Handles the latest-record request, which drives the LoadView state: success clears loading,
     * failure shows the network error whose reload calls onReload. A successful but empty list
     * changes no tiles.
     */
    private HttpTaskHandler taskHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... progress) {
        }

        @Override
        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                loadView.loadComplete();
                MyReportResult mResult = (MyReportResult) result;
                if (mResult.getData() != null && mResult.getData().size() > 0) {

                    mData = mResult.getData();
                    int showNum = 0;
                    Log.e("-------", mResult.getData().size() + "");
                    for (MyReportResult.Data data : mData) {
                        Log.e("----------", data.getTestvalue1() + data.getServicecls());
                        // Rows are grouped by list class: "1" covers the three lab tiles under
                        // ll_threehigh, "2" the fitness, weight and other measured tiles, and "3"
                        // the evaluation result. Unknown classes or service codes are skipped, and
                        // a later row of the same code overwrites an earlier one.
                        if ("1".equals(data.getListcls())) {
                            switch (data.getServicecls()) {
                                case "0102":
                                    // the numeric value ends where its unit text starts at the first 'm'
                                    String st = data.getTestvalue1();
                                    // For a test value such as "120mmHg" the substring is "120".
                                    // If the text has no 'm', indexOf returns -1 and substring
                                    // throws StringIndexOutOfBoundsException, and a non-numeric
                                    // prefix throws NumberFormatException.
                                    int shousuo = Integer.parseInt(st.substring(0, st.indexOf("m")));
                                    String shuzhang = data.getTestvalue2();
                                    int shuzhang1 = Integer.parseInt(shuzhang.substring(0, shuzhang.indexOf("m")));

                                    // Both bounds are inclusive and both readings must pass: 120
                                    // and 80 give the normal background, while 145 and 80, or 120
                                    // and 95, give the abnormal one.
                                    if (shousuo >= 90 && shousuo <= 140 && shuzhang1 >= 60 && shuzhang1 <= 90) {
                                        rl_xueya.setBackgroundResource(R.drawable.icon_illness_normal);
                                    } else {
                                        rl_xueya.setBackgroundResource(R.drawable.icon_illness_no_normal);
                                    }
                                    // ll_threehigh is shown by whichever of the three lab rows
                                    // arrives first; it stays visible even if only one row is
                                    // present.
                                    ll_threehigh.setVisibility(View.VISIBLE);
                                    rl_xueya.setVisibility(View.VISIBLE);
                                    showNum++;
                                    findViewById(R.id.iv_to_xy).setVisibility(View.VISIBLE);
                                    tv_test_shousuo.setText(data.getTestvalue1());
                                    tv_test_shuzhang.setText(data.getTestvalue2());
                                    tv_normal_shousuo.setText(data.getNormalvalue1());
                                    tv_normal_shuzhang.setText(data.getNormalvalue2());
                                    break;
                                case "0202":
                                    String xuetang=data.getTestvalue1();
                                    // Parsed as a float so decimal readings work; for example
                                    // "5.2mmol/L" yields 5.2, which lies inside the 3.61 to 6.11
                                    // range and gives the normal background.
                                    float xuetang1=Float.parseFloat(xuetang.substring(0, xuetang.indexOf("m")));
                                    if (xuetang1 >=3.61&& xuetang1<=6.11){
                                        rl_xuetang.setBackgroundResource(R.drawable.icon_illness_normal);
                                    }else{
                                        rl_xuetang.setBackgroundResource(R.drawable.icon_illness_no_normal);
                                    }
                                    ll_threehigh.setVisibility(View.VISIBLE);
                                    rl_xuetang.setVisibility(View.VISIBLE);
                                    showNum++;
                                    Log.e("aaa","data.getTestvalue1()="+data.getTestvalue1());
                                    tv_test_xuetang.setText(data.getTestvalue1());
                                    findViewById(R.id.iv_to_xt).setVisibility(View.VISIBLE);
                                    tv_normal_xuetang.setText(data.getNormalvalue1());
                                    break;
                                case "0302":
                                    String danguchun = data.getTestvalue1();
                                    String ganyou = data.getTestvalue2();
                                    String dimidu = data.getTestvalue3();
                                    String gaomidu = data.getTestvalue4();
                                    float danguchun1 = Float.parseFloat(danguchun.substring(0, danguchun.indexOf("m")));
                                    float ganyou1 = Float.parseFloat(ganyou.substring(0, ganyou.indexOf("m")));
                                    float dimidu1 = Float.parseFloat(dimidu.substring(0, dimidu.indexOf("m")));
                                    float gaomidu1 = Float.parseFloat(gaomidu.substring(0, gaomidu.indexOf("m")));

                                    // All four readings must be inside their inclusive ranges for
                                    // the normal background; a single value out of range, such as
                                    // a second value of 1.80, turns the whole tile abnormal.
                                    if (danguchun1 >= 2.80 && danguchun1 <= 5.17 && ganyou1 >= 0.56 && ganyou1 <= 1.70 && dimidu1 >= 0.00 && dimidu1 <= 3.12 && gaomidu1 >= 0.9 && gaomidu1 <= 1.55) {
                                        rl_xuezhi.setBackgroundResource(R.drawable.icon_illness_normal);
                                    } else {
                                        rl_xuezhi.setBackgroundResource(R.drawable.icon_illness_no_normal);
                                    }
                                    ll_threehigh.setVisibility(View.VISIBLE);
                                    rl_xuezhi.setVisibility(View.VISIBLE);
                                    showNum++;
                                    findViewById(R.id.iv_to_xz).setVisibility(View.VISIBLE);
                                    // The displayed text is the raw server string with its unit;
                                    // the parsed floats above serve only the colour decision.
                                    tv_test_danguchun.setText(data.getTestvalue1());
                                    tv_test_ganyou.setText(data.getTestvalue2());
                                    tv_test_dimidu.setText(data.getTestvalue3());
                                    tv_test_gaomidu.setText(data.getTestvalue4());


                                    tv_normal_danguchun.setText(data.getNormalvalue1());
                                    tv_mormal_ganyou.setText(data.getNormalvalue2());
                                    tv_normal_dimidu.setText(data.getNormalvalue3());
                                    tv_normal_gaomidu.setText(data.getNormalvalue4());
                                    break;

                            }
                        } else if ("2".equals(data.getListcls())) {
                            switch (data.getServicecls()) {
                                case "1":
                                    // Only the two labels 差 and 较差 get the abnormal background;
                                    // any other label, including an empty one, counts as normal.
                                    // The same rule applies to the jirou, rouren and balance rows.
                                    if (data.getNormalvalue1().equals("差") || data.getNormalvalue1().equals("较差")) {
                                        rl_xinfei.setBackgroundResource(R.drawable.icon_bodily_bg_no_normal);
                                    } else {
                                        rl_xinfei.setBackgroundResource(R.drawable.icon_bodily_bg_normal);
                                    }
                                    tv_xinfei.setText(data.getNormalvalue1());
                                    // The raw test value is cached for getReportData, which sends
                                    // it as the "time" parameter when this tile is tapped.
                                    xinfeiData = data.getTestvalue1();
                                    break;
                                case "2":
                                    if (data.getNormalvalue1().equals("差") || data.getNormalvalue1().equals("较差")) {
                                        rl_jirou.setBackgroundResource(R.drawable.icon_bodily_bg_no_normal);
                                    } else {
                                        rl_jirou.setBackgroundResource(R.drawable.icon_bodily_bg_normal);
                                    }
                                    tv_jirou.setText(data.getNormalvalue1());
                                    jirouData = data.getTestvalue1();
                                    break;
                                case "3":
                                    if (data.getNormalvalue1().equals("差") || data.getNormalvalue1().equals("较差")) {
                                        rl_rouren.setBackgroundResource(R.drawable.icon_bodily_bg_no_normal);
                                    } else {
                                        rl_rouren.setBackgroundResource(R.drawable.icon_bodily_bg_normal);
                                    }
                                    tv_rouren.setText(data.getNormalvalue1());
                                    rourenData = data.getTestvalue1();
                                    break;
                                case "4":
                                    // The weight tile reverses the rule of the fitness tiles: only
                                    // the exact label 正常 is normal and every other label is
                                    // abnormal.
                                    if (data.getNormalvalue1().equals("正常")) {
                                        rl_weight.setBackgroundResource(R.drawable.icon_bodily_bg_normal);
                                    } else {
                                        rl_weight.setBackgroundResource(R.drawable.icon_bodily_bg_no_normal);
                                    }
                                    tv_weight.setText(data.getNormalvalue1());
                                    tv_bmi.setText(data.getTestvalue2());
                                    // An empty or "0" third value hides tv_weight_test. Otherwise
                                    // it is parsed as a double and mapped by getShowText, so "15"
                                    // shows the level-15 text and "20" shows 未知.
                                    if (!TextUtils.isEmpty(data.getTestvalue3()) && !"0".equals(data.getTestvalue3())) {
                                        tv_weight_test.setText(getShowText(Double.parseDouble(data.getTestvalue3())));
                                    } else {
                                        tv_weight_test.setVisibility(View.GONE);
                                    }
                                    break;
                                case "5":
                                    if (data.getNormalvalue1().equals("差") || data.getNormalvalue1().equals("较差")) {
                                        rl_balance.setBackgroundResource(R.drawable.icon_bodily_bg_no_normal);
                                    } else {
                                        rl_balance.setBackgroundResource(R.drawable.icon_bodily_bg_normal);
                                    }
                                    tv_balance.setText(data.getNormalvalue1());
                                    balanceData = data.getTestvalue1();
                                    break;
                                case "0502":
                                    tv_yanzhi.setText(data.getTestvalue1());
                                    break;
                                case "0602":
                                    // Unlike the weight row, this value goes through
                                    // Integer.parseInt, so it must be a plain integer string; "40"
                                    // maps to the level-40 text, while "40.0" throws
                                    // NumberFormatException.
                                    if (!TextUtils.isEmpty(data.getTestvalue1()) && !"0".equals(data.getTestvalue1())) {
                                        tv_xnxg.setText(getShowText(Integer.parseInt(data.getTestvalue1())));
                                    } else {
                                        tv_xnxg.setText("未测量");
                                    }
                                    break;
                                case "0702":
                                    // Only testvalue2 is checked for emptiness, but testvalue4 is
                                    // shown in front of it; a null testvalue4 therefore prints as
                                    // "null(...)".
                                    if (!TextUtils.isEmpty(data.getTestvalue2())) {
                                        tv_dementia_evaluation.setText(data.getTestvalue4() + "(" + data.getTestvalue2() + ")");
                                    } else {
                                        tv_dementia_evaluation.setText("未测量");
                                    }
                                    break;
                            }

                        } else if ("3".equals(data.getListcls())) {
                            // Only service code "1" is handled for list class 3; it fills both
                            // evaluation texts and reveals the image that leads to
                            // EvaluateListActivity.
                            switch (data.getServicecls()) {
                                case "1":
                                    Log.e("----------", data.getTestvalue1());
                                    tv_evaluate_result.setText(data.getTestvalue1());
                                    tv_evaluate_result1.setText(data.getTestvalue2());
                                    tv_evaluate_result_image.setVisibility(View.VISIBLE);
                                    break;
                            }
                        }
                    }
                }
            } else {
                loadView.errorNet();
            }

        }
    };
    /**
     * Handles the prescription request from getReportData. The loading dialog opened in
     * onPreExecute is closed first in onPostExecute so it never outlives the request; a failure
     * shows the server message as a short toast.
     */
    private HttpTaskHandler committTaskHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {
            Tools.showLoading(MyReportActivity.this);
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
        }

        @Override
        public void onPostExecute(JsonResult result) {
            Tools.disShowDialog();
            if (result.isSucess()) {
                // The prescription is kept in a field and passed as an extra, so its class must be
                // one that Intent.putExtra accepts. The title is whatever reportType the most
                // recent getReportData call stored.
                prescription = ((JsonResultPrescription) result).getData();
                Intent intent = new Intent(MyReportActivity.this, ResultReportActivity.class);
                intent.putExtra("title", reportType);
                intent.putExtra("prescription", prescription);
                startActivity(intent);
            } else {
                MsgUtil.ToastShort(result.getMessage());
            }
        }
    };

    @Override
    public void onClick(final View v) {
        // The base class sees every click first; the switch below then adds the handling specific
        // to this screen.
        super.onClick(v);
        switch (v.getId()) {
            // The three lab arrows all open ReportActivity, differing only in the "type" extra,
            // and they are reachable only after taskHandler has made them visible.
            case R.id.iv_to_xy:
                Intent intent = new Intent(MyReportActivity.this, ReportActivity.class);
                intent.putExtra("type", "血压");
                startActivity(intent);
                break;
            case R.id.iv_to_xt:
                Intent intent_2 = new Intent(MyReportActivity.this, ReportActivity.class);
                intent_2.putExtra("type", "血糖");
                startActivity(intent_2);
                break;
            case R.id.iv_to_xz:
                Intent intent_3 = new Intent(MyReportActivity.this, ReportActivity.class);
                intent_3.putExtra("type", "血脂");
                startActivity(intent_3);
                break;
            case R.id.rl_weight:
                // Tile pattern shared by the cases below: a tile whose text still equals 未测量
                // either returns to the caller, when sex, height, work kind or birth date is
                // missing, or opens HealthMeasureActivity with this tile's type. A tile with a
                // result opens its report screen instead.
                if ("未测量".equals(tv_weight.getText().toString())) {
                    if (HApplication.member.getSexcls() == null || "".equals(HApplication.member.getSexcls()) || HApplication.member.getHeight() == 0 || TextUtils.isEmpty(HApplication.member.getWorkkind()) || TextUtils.isEmpty(HApplication.member.getBirthdate())) {
                        // The launching intent is reused as the result with typeIn set to true, so
                        // the caller receives RESULT_OK and the flag once this screen finishes.
                        Intent intent_2_ = getIntent();
                        intent_2_.putExtra("typeIn", true);
                        setResult(RESULT_OK, intent_2_);
                        finish();
                    } else {
                        startActivity(new Intent(MyReportActivity.this, HealthMeasureActivity.class).putExtra("type", "体重"));
                    }
                } else {
                    Intent intent_1 = new Intent(MyReportActivity.this, BwReportActivity.class);
                    // The weight report is opened with the current time in milliseconds as its
                    // "time" extra, so it has no dependence on the cached test values.
                    intent_1.putExtra("time", TimeUtils.getcurrentTimeMillis());
                    startActivity(intent_1);
                }
                break;
            case R.id.rl_balance:
                if ("未测量".equals(tv_balance.getText().toString())) {
                    if (HApplication.member.getSexcls() == null || "".equals(HApplication.member.getSexcls()) || HApplication.member.getHeight() == 0 || TextUtils.isEmpty(HApplication.member.getWorkkind()) || TextUtils.isEmpty(HApplication.member.getBirthdate())) {
                        Intent intent_2_ = getIntent();
                        intent_2_.putExtra("typeIn", true);
                        setResult(RESULT_OK, intent_2_);
                        finish();
                    } else {
                        startActivity(new Intent(MyReportActivity.this, HealthMeasureActivity.class).putExtra("type", "平衡性"));
                    }
                } else {
                    // A measured balance tile fetches a prescription rather than opening a screen
                    // directly; the new screen opens only when committTaskHandler gets a
                    // successful response.
                    getReportData("平衡性", "5");
                }
                break;
            case R.id.rl_xinfei:
                if ("未测量".equals(tv_xinfei.getText().toString())) {
                    if (HApplication.member.getSexcls() == null || "".equals(HApplication.member.getSexcls()) || HApplication.member.getHeight() == 0 || TextUtils.isEmpty(HApplication.member.getWorkkind()) || TextUtils.isEmpty(HApplication.member.getBirthdate())) {
                        Intent intent_2_ = getIntent();
                        intent_2_.putExtra("typeIn", true);
                        setResult(RESULT_OK, intent_2_);
                        finish();
                    } else {
                        startActivity(new Intent(MyReportActivity.this, HealthMeasureActivity.class).putExtra("type", "心肺适能"));
                    }
                } else {
                    getReportData("心肺适能", "1");
                }
                break;
            case R.id.rl_jirou:
                if ("未测量".equals(tv_jirou.getText().toString())) {
                    if (HApplication.member.getSexcls() == null || "".equals(HApplication.member.getSexcls()) || HApplication.member.getHeight() == 0 || TextUtils.isEmpty(HApplication.member.getWorkkind()) || TextUtils.isEmpty(HApplication.member.getBirthdate())) {
                        Intent intent_2_ = getIntent();
                        intent_2_.putExtra("typeIn", true);
                        setResult(RESULT_OK, intent_2_);
                        finish();
                    } else {
                        startActivity(new Intent(MyReportActivity.this, HealthMeasureActivity.class).putExtra("type", "肌肉适能"));
                    }
                } else {
                    getReportData("肌肉适能", "2");
                }
                break;
            case R.id.rl_rouren:
                if ("未测量".equals(tv_rouren.getText().toString())) {
                    if (HApplication.member.getSexcls() == null || "".equals(HApplication.member.getSexcls()) || HApplication.member.getHeight() == 0 || TextUtils.isEmpty(HApplication.member.getWorkkind()) || TextUtils.isEmpty(HApplication.member.getBirthdate())) {
                        Intent intent_2_ = getIntent();
                        intent_2_.putExtra("typeIn", true);
                        setResult(RESULT_OK, intent_2_);
                        finish();
                    } else {
                        startActivity(new Intent(MyReportActivity.this, HealthMeasureActivity.class).putExtra("type", "柔韧性"));
                    }
                } else {
                    getReportData("柔韧性", "3");
                }
                break;
            case R.id.rl_yanzhi:
                if ("未测量".equals(tv_yanzhi.getText().toString())) {
                    if (HApplication.member.getSexcls() == null || "".equals(HApplication.member.getSexcls()) || HApplication.member.getHeight() == 0 || TextUtils.isEmpty(HApplication.member.getWorkkind()) || TextUtils.isEmpty(HApplication.member.getBirthdate())) {
                        Intent intent_2_ = getIntent();
                        intent_2_.putExtra("typeIn", true);
                        setResult(RESULT_OK, intent_2_);
                        finish();
                    } else {
                        startActivity(new Intent(MyReportActivity.this, HealthMeasureActivity.class).putExtra("type", "美颜"));
                    }
                } else {
                    // A measured yanzhi tile opens YanzhiReportActivity with no extras.
                    startActivity(new Intent(MyReportActivity.this, YanzhiReportActivity.class));
                }
                break;
            case R.id.rl_xnxg:
                // rl_xnxg skips the 未测量 check and always goes to measurement, or back to the
                // caller when the profile is incomplete, even after taskHandler has filled
                // tv_xnxg.
                if (HApplication.member.getSexcls() == null || "".equals(HApplication.member.getSexcls()) || HApplication.member.getHeight() == 0 || TextUtils.isEmpty(HApplication.member.getWorkkind()) || TextUtils.isEmpty(HApplication.member.getBirthdate())) {
                    Intent intent_2_ = getIntent();
                    intent_2_.putExtra("typeIn", true);
                    setResult(RESULT_OK, intent_2_);
                    finish();
                } else {
                    startActivity(new Intent(MyReportActivity.this, HealthMeasureActivity.class).putExtra("type", "心脑血管"));
                }
                break;
            case R.id.rl_dementia_evaluation:
                if ("未测量".equals(tv_dementia_evaluation.getText().toString())) {
                    if (HApplication.member.getSexcls() == null || "".equals(HApplication.member.getSexcls()) || HApplication.member.getHeight() == 0 || TextUtils.isEmpty(HApplication.member.getWorkkind()) || TextUtils.isEmpty(HApplication.member.getBirthdate())) {
                        Intent intent_2_ = getIntent();
                        intent_2_.putExtra("typeIn", true);
                        setResult(RESULT_OK, intent_2_);
                        finish();
                    } else {
                        startActivity(new Intent(MyReportActivity.this, HealthMeasureActivity.class).putExtra("type", "智力测评"));
                    }

                } else {
                    // A measured dementia evaluation opens the history list; taskHandler writes
                    // 未测量 into this text itself when testvalue2 is empty, so that case leads to
                    // measurement.
                    startActivity(new Intent(MyReportActivity.this, EvaluationHistoryActivity.class));
                }
                break;
            case R.id.tv_evaluate_result_image:
                startActivity(new Intent(MyReportActivity.this, EvaluateListActivity.class));
                break;
        }
    }

    /**
     * Maps a level reading to its label. The cast truncates toward zero, so 40.9 matches case 40,
     * while any value outside the six listed levels, 0 or negative values included, gives 未知. Int
     * callers are widened to double automatically.
     */
    public String getShowText(double type) {
        String text;
        switch ((int) type) {
            case 1:
                text = "尿液色(正常)";
                break;
            case 5:
                text = "有一点脂肪分解(5)";
                break;
            case 15:
                text = "脂肪分解好(15)";
                break;
            case 40:
                text = "真正启动脂肪分解(40)";
                break;
            case 80:
                text = "脂肪分解很好(80)";
                break;
            case 160:
                text = "脂肪分解浓度过高(160)";
                break;
            default:
                text = "未知";
                break;
        }
        return text;
    }

    @Override
    public void onReload() {

        loadView.loading();
        initData();
    }

}
