/*
 * Shows the sex, birth date, height and activity level held in HApplication.member so the user can
 * confirm them, submit them, or start entering them again. Submitting posts the values through
 * commitInfoHandler. On success that handler starts a fetch of the member record, and
 * getuserinfoHandler stores the result in HApplication.member and opens SchemeActivity. Each
 * handler hides the loading dialog that its own onPreExecute showed. Every value displayed or sent
 * is read from HApplication.member, so that field must be set before onCreate runs.
 */
package com.dorvinor.health.android.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.R;
import com.dorvinor.health.android.entity.member.Member;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultMember;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ShowUpdateInfoActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_complete;
    private TextView tv_reset,tv_show_birthday,tv_show_height,tv_show_sportstype;
    private ImageView iv_show_sex;

    //获取个人信息
    private HttpTaskHandler getuserinfoHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
            MsgUtil.ToastShort("正在获取最新信息");
            Tools.showLoading(ShowUpdateInfoActivity.this);
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        // Finishes the chain begun by a successful submit. On failure only a generic error toast
        // appears and the activity stays open, so the user can press the button again.
        @Override
        public void onPostExecute(JsonResult result) {
            Tools.disShowDialog();
            if (result.isSucess()) {
                Member member = ((JsonResultMember) result).getData();
                // Replaces the shared member with the server's copy, so HApplication.member holds
                // what the server stored rather than the locally entered values.
                HApplication.member = member;
                Intent intent = new Intent(ShowUpdateInfoActivity.this, SchemeActivity.class);
                startActivity(intent);
                finishAll("01");
            } else {
                MsgUtil.ToastError();
            }
        }
    };

    //修改个人信息
    private HttpTaskHandler commitInfoHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
            Tools.showLoading(ShowUpdateInfoActivity.this);
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        // Success does not open the next screen directly. It starts a fresh fetch so the shared
        // member is reloaded before SchemeActivity starts. On failure the server's own message is
        // shown instead of a generic error.
        @Override
        public void onPostExecute(JsonResult result) {
            Tools.disShowDialog();
            if (result.isSucess()) {
                HttpGetUserInfo();
            } else {
                MsgUtil.ToastShort(result.getMessage());
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计页面
        MobclickAgent.onPageStart("ShowUpdateInfo");
        MobclickAgent.onResume(this);
        //talking data统计
        TCAgent.onPageStart(this, "ShowUpdateInfo");
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计页面
        MobclickAgent.onPageEnd("ShowUpdateInfo");
        MobclickAgent.onPause(this);
        //talking data统计
        TCAgent.onPageEnd(this, "ShowUpdateInfo");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_input_information);
        initView();
    }

    private void initView() {
        btn_complete = (Button) findViewById(R.id.btn_complete);
        btn_complete.setOnClickListener(this);

        tv_reset = (TextView) findViewById(R.id.tv_reset);
        // Setting the paint flags directly makes the reset link appear underlined without any
        // styled text.
        tv_reset.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        tv_reset.getPaint().setAntiAlias(true);//抗锯齿
        tv_reset.setOnClickListener(this);

        iv_show_sex = (ImageView) findViewById(R.id.iv_show_sex);
        // Sex code "2" selects the girl image; any other value, including null, falls through to
        // the boy image.
        if ("2".equals(HApplication.member.getSexcls())) {
            iv_show_sex.setImageResource(R.mipmap.girl);
        } else {
            iv_show_sex.setImageResource(R.mipmap.boy);
        }

        tv_show_birthday = (TextView) findViewById(R.id.tv_show_birthday);
        tv_show_birthday.setText(HApplication.member.getBirthdate());

        tv_show_height = (TextView) findViewById(R.id.tv_show_height);
        // Height is shown with a "cm" suffix, so a height of 170 displays as "170cm".
        tv_show_height.setText(HApplication.member.getHeight()+"cm");

        tv_show_sportstype = (TextView) findViewById(R.id.tv_show_sportstype);
        // Activity-level codes "1" to "5" map to labels from bed rest to professional athlete. Any
        // other code leaves the text view with its layout default.
        if ("1".equals(HApplication.member.getWorkkind())){
            tv_show_sportstype.setText("卧床休息");
        }else if ("2".equals(HApplication.member.getWorkkind())){
            tv_show_sportstype.setText("轻体力");
        }else if ("3".equals(HApplication.member.getWorkkind())){
            tv_show_sportstype.setText("中体力");
        }else if ("4".equals(HApplication.member.getWorkkind())){
            tv_show_sportstype.setText("重体力");
        }else if ("5".equals(HApplication.member.getWorkkind())){
            tv_show_sportstype.setText("专业运动员");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_complete:
                HttpPostUserInputInfo();
                break;
            case R.id.tv_reset:
                // Going back to UpdateSexActivity restarts input from the first step; the values
                // already in HApplication.member are not cleared here.
                Intent intent = new Intent(this, UpdateSexActivity.class);
                startActivity(intent);
                finishAll("02");
                break;
        }
    }

    /**
     * 获取个人信息
     */
    private void HttpGetUserInfo() {
        // Sends no parameters, and the result class is set to JsonResultMember so that
        // onPostExecute can cast the result and call getData.
        HttpRequestTask task = new HttpRequestTask(getuserinfoHandler);
        task.setObjClass(JsonResultMember.class);
        task.execute(new TaskParameters("member/doG010308o", null));
    }

    /**
     * 提交录入人的基本信息
     */
    private void HttpPostUserInputInfo() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("sexcls", HApplication.member.getSexcls()));
        // Converts the displayed date to dash form, so "1990年5月3日" becomes "1990-5-3"; 年 and 月
        // become dashes and 日 is dropped.
        String birthdate = HApplication.member.getBirthdate().replaceAll("[年]|[月]", "-").replaceAll("[日]", "");
        params.add(new BasicNameValuePair("birthdate", birthdate));
        // Calendar and height are turned into strings by appending "" to them.
        params.add(new BasicNameValuePair("calendar", HApplication.member.getCalendar() + ""));
        params.add(new BasicNameValuePair("height", HApplication.member.getHeight() + ""));
        params.add(new BasicNameValuePair("workkind", HApplication.member.getWorkkind()));
        HttpRequestTask task = new HttpRequestTask(commitInfoHandler);
        task.setObjClass(JsonResultMember.class);
        task.execute(new TaskParameters("member/doG010308i", params));
    }
}
