/*
 * Lets the logged-in member create, edit, cancel or only view an enrollment for one activity,
 * which the "conversationId" intent extra identifies. The "enrollReviewcls" extra picks the mode
 * in onCreate: empty means a new enrollment, "0" loads an editable existing one, and "1" and "2"
 * load it read-only with a result line. Form fields are first prefilled from HApplication.member,
 * and getTaskenroll then overwrites them through initView with the saved enrollment. onClick
 * checks the name and ID card and calls addTaskenroll, modifyTaskenroll or deleteTaskenroll. Each
 * of these posts to a /Taskenroll endpoint and closes the activity on success.
 */
package com.dorvinor.health.android.activity.activity5;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.bean.TaskenrollBean;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.IdCardUtil;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.LoadView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 活动报名
 */
public class JoinTaskenrollActivity extends BaseActivity {

    /**
     * Form inputs. Their text is read again on each click rather than cached, so any edits made
     * after loading are what gets sent.
     */
    private EditText et_name, et_idcard, et_job, et_tc, et_wx, et_qq;
    private RadioButton rb_man, rb_woman;
    /**
     * Mode key from the intent; null or empty means no enrollment exists yet. onClick and initView
     * read it again, so it must not change after onCreate.
     */
    private String enrollReviewcls;
    /**
     * Saved enrollment from the last successful getTaskenroll. modifyTaskenroll and
     * deleteTaskenroll read its id, so those paths need it loaded first; it stays null in
     * new-enrollment mode.
     */
    private TaskenrollBean.Data taskenrollData;
    private LoadView load_view;
    private TextView tv_join_right, tv_join_left, tv_result;
    /**
     * Activity id, sent as "conversationid" when loading or adding an enrollment.
     */
    private String conversationId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With ADJUST_RESIZE the window shrinks when the soft keyboard opens, which keeps the
        // lower fields and the buttons reachable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_join_taskenroll);
        setThisTitle("活动报名");
        load_view = (LoadView) findViewById(R.id.load_view);
        enrollReviewcls = getIntent().getStringExtra("enrollReviewcls");
        conversationId = getIntent().getStringExtra("conversationId");

        TextView tv_phone = (TextView) findViewById(R.id.tv_phone);
        // The phone number is display-only. HApplication.member is dereferenced here and below
        // without a null check, so a logged-in member must exist.
        tv_phone.setText(HApplication.member.getMobilenum());
        et_name = (EditText) findViewById(R.id.et_name);
        rb_man = (RadioButton) findViewById(R.id.rb_man);
        rb_woman = (RadioButton) findViewById(R.id.rb_woman);
        et_idcard = (EditText) findViewById(R.id.et_idcard);
        et_job = (EditText) findViewById(R.id.et_job);
        et_tc = (EditText) findViewById(R.id.et_tc);
        et_wx = (EditText) findViewById(R.id.et_wx);
        et_qq = (EditText) findViewById(R.id.et_qq);
        tv_join_right = (TextView) findViewById(R.id.tv_join_right);
        tv_join_left = (TextView) findViewById(R.id.tv_join_left);
        tv_result = (TextView) findViewById(R.id.tv_result);

        // Both buttons route to this activity's onClick, which tells them apart by view id.
        tv_join_right.setOnClickListener(this);
        tv_join_left.setOnClickListener(this);
        //填充当前会员信息
        if (!TextUtils.isEmpty(HApplication.member.getUsername())) {
            et_name.setText(HApplication.member.getUsername());
        }
        if (!TextUtils.isEmpty(HApplication.member.getSexcls())) {
            // Sex code "1" checks the male button and any other non-empty code checks female; an
            // empty code leaves both unchecked.
            if ("1".equals(HApplication.member.getSexcls())) {
                rb_man.setChecked(true);
            } else {
                rb_woman.setChecked(true);
            }
        }
        if (!TextUtils.isEmpty(HApplication.member.getWebchatid())) {
            et_wx.setText(HApplication.member.getWebchatid());
        }
        if (!TextUtils.isEmpty(HApplication.member.getQqid())) {
            et_qq.setText(HApplication.member.getQqid());
        }
        // ID card, employer and skill come from the nested employee object, which may be absent,
        // hence the extra null check.
        if (HApplication.member.getEmployee() != null) {
            if (!TextUtils.isEmpty(HApplication.member.getEmployee().getIdcard())) {
                et_idcard.setText(HApplication.member.getEmployee().getIdcard());
            }
            if (!TextUtils.isEmpty(HApplication.member.getEmployee().getEmployer())) {
                et_job.setText(HApplication.member.getEmployee().getEmployer());
            }
            if (!TextUtils.isEmpty(HApplication.member.getEmployee().getSkill())) {
                et_tc.setText(HApplication.member.getEmployee().getSkill());
            }
        }

        // After a failed load, errorNet shows the retry state, and a reload repeats getTaskenroll
        // with the same conversationId.
        load_view.setOnReloadDataListener(new LoadView.OnReloadDataListener() {
            @Override
            public void onReload() {
                getTaskenroll();
            }
        });

        // For an existing enrollment the left button becomes modify and the right one becomes
        // cancel enrollment.
        if (!TextUtils.isEmpty(enrollReviewcls)) {
            tv_join_left.setText("修改");
            tv_join_right.setText("取消报名");
            switch (enrollReviewcls) {
                case "0":
                    getTaskenroll();
                    break;
                case "1":
                    // Modes "1" and "2" hide the button row, show tv_result and disable the
                    // inputs, so the loaded enrollment is view-only. Any other non-empty value
                    // sets the button labels but neither fetches nor completes the load view.
                    findViewById(R.id.ll_join).setVisibility(View.GONE);
                    tv_result.setVisibility(View.VISIBLE);
                    noEnabled();
                    getTaskenroll();
                    break;
                case "2":
                    findViewById(R.id.ll_join).setVisibility(View.GONE);
                    tv_result.setVisibility(View.VISIBLE);
                    noEnabled();
                    getTaskenroll();
                    break;
            }
        } else {
            tv_join_left.setText("取消");
            tv_join_right.setText("确定");
            // No fetch runs in new-enrollment mode, so the loading state has to be cleared here or
            // it would stay on screen.
            load_view.loadComplete();
        }
    }

    /**
     * Disables every input; the phone TextView cannot be edited in any case.
     */
    public void noEnabled() {
        et_name.setEnabled(false);
        rb_man.setEnabled(false);
        rb_woman.setEnabled(false);
        et_idcard.setEnabled(false);
        et_job.setEnabled(false);
        et_tc.setEnabled(false);
        et_wx.setEnabled(false);
        et_qq.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's handler runs first, before the ids below are matched.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_join_left://左边
                // The left button only acts in mode "0"; in new mode and in modes "1" and "2" this
                // method does nothing for it.
                if (!TextUtils.isEmpty(enrollReviewcls)) {
                    switch (enrollReviewcls) {
                        case "0":
                            switch (0) {
                                case 0:
                                    // The name is the only required field; the others may be sent
                                    // empty.
                                    if (!TextUtils.isEmpty(et_name.getText().toString())) {
                                        // Sex is sent as "1" or "2", or as an empty string when
                                        // neither button is checked.
                                        String sex = "";
                                        if (rb_man.isChecked()) {
                                            sex = "1";
                                        } else if (rb_woman.isChecked()) {
                                            sex = "2";
                                        }
                                        if (!TextUtils.isEmpty(et_idcard.getText().toString())) {
                                            try {
                                                // Runs only when an ID card was typed. A non-empty
                                                // return value is treated as an error message and
                                                // shown to the user.
                                                String idCardInfo = IdCardUtil.IDCardValidate(et_idcard.getText().toString());
                                                if (!TextUtils.isEmpty(idCardInfo)) {
                                                    //身份证号不合法
                                                    MsgUtil.ToastShort(idCardInfo);
                                                    // This break leaves only the inner switch (0), so
                                                    // modifyTaskenroll is skipped and the user stays on
                                                    // the form.
                                                    break;
                                                }
                                            } catch (ParseException e) {
                                                // A ParseException from validation is only printed,
                                                // and the update is still sent.
                                                e.printStackTrace();
                                            }
                                        }
                                        // The update sends the member's stored mobile number,
                                        // since the phone is not an editable field.
                                        modifyTaskenroll(et_name.getText().toString(), sex,
                                                et_idcard.getText().toString(), et_tc.getText().toString(),
                                                HApplication.member.getMobilenum(), et_wx.getText().toString(),
                                                et_qq.getText().toString(), et_job.getText().toString());
                                    } else {
                                        MsgUtil.ToastShort("请先输入姓名");
                                    }
                                    break;
                            }
                            break;
                        case "1":
                            break;
                        case "2":
                            break;
                    }
                }
                break;
            case R.id.tv_join_right://右边
                if (!TextUtils.isEmpty(enrollReviewcls)) {
                    switch (enrollReviewcls) {
                        case "0":
                            switch (0) {
                                case 0:
                                    // In mode "0" the right button cancels the loaded enrollment
                                    // by its id.
                                    deleteTaskenroll();
                                    break;
                            }

                            break;
                        case "1":
                            break;
                        case "2":
                            break;
                    }
                } else {
                    // A new enrollment goes through the same name and ID card checks as the modify
                    // path.
                    if (!TextUtils.isEmpty(et_name.getText().toString())) {

                        String sex = "";
                        if (rb_man.isChecked()) {
                            sex = "1";
                        } else if (rb_woman.isChecked()) {
                            sex = "2";
                        }

                        if (!TextUtils.isEmpty(et_idcard.getText().toString())) {
                            try {
                                String idCardInfo = IdCardUtil.IDCardValidate(et_idcard.getText().toString());
                                if (!TextUtils.isEmpty(idCardInfo)) {
                                    //身份证号不合法
                                    MsgUtil.ToastShort(idCardInfo);
                                    // Here break exits the outer switch on the view id, so
                                    // addTaskenroll is not reached.
                                    break;
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                        addTaskenroll(et_name.getText().toString(), sex,
                                et_idcard.getText().toString(), et_tc.getText().toString(),
                                HApplication.member.getUserLogonId(), et_wx.getText().toString(),
                                et_qq.getText().toString(), et_job.getText().toString());

                    } else {
                        MsgUtil.ToastShort("请先输入姓名");
                    }
                }
                break;
        }
    }

    //查询活动报名
    public void getTaskenroll() {
        // Looks up this member's enrollment for the activity. initView runs only on success, so a
        // failure leaves the member prefill in place.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("conversationid", conversationId));
        HttpRequestTask requestTask = new HttpRequestTask(new HttpTaskHandler() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onProgressUpdate(Integer... values) {

            }

            @Override
            public void onPostExecute(JsonResult result) {
                // The load view is completed on both outcomes; on failure, errorNet then switches
                // it to the retry state set up in onCreate.
                load_view.loadComplete();
                if (result.isSucess()) {
                    // The cast holds because setObjClass below tells the task to parse the
                    // response as TaskenrollBean.
                    TaskenrollBean bean = (TaskenrollBean) result;
                    taskenrollData = bean.getData();
                    initView();
                } else {
                    MsgUtil.ToastShort(result.getMessage());
                    load_view.errorNet();
                }
            }
        });
        requestTask.setObjClass(TaskenrollBean.class);
        requestTask.execute(new TaskParameters("/Taskenroll/get", params));
    }

    //初始化数据
    private void initView() {
        // Each field is overwritten only when the saved value is non-empty. For example, a saved
        // enrollment with no WeChat id keeps the member's WeChat id from onCreate.
        if (!TextUtils.isEmpty(taskenrollData.getUsername())) {
            et_name.setText(taskenrollData.getUsername());
        }
        if (!TextUtils.isEmpty(taskenrollData.getSex())) {
            // Uses the same sex mapping as the prefill: "1" is male and any other non-empty value
            // is female.
            if ("1".equals(taskenrollData.getSex())) {
                rb_man.setChecked(true);
            } else {
                rb_woman.setChecked(true);
            }
        }
        if (!TextUtils.isEmpty(taskenrollData.getIdcard())) {
            et_idcard.setText(taskenrollData.getIdcard());
        }
        if (!TextUtils.isEmpty(taskenrollData.getEmployer())) {
            et_job.setText(taskenrollData.getEmployer());
        }
        if (!TextUtils.isEmpty(taskenrollData.getSkill())) {
            et_tc.setText(taskenrollData.getSkill());
        }
        if (!TextUtils.isEmpty(taskenrollData.getWebchatid())) {
            et_wx.setText(taskenrollData.getWebchatid());
        }
        if (!TextUtils.isEmpty(taskenrollData.getQqid())) {
            et_qq.setText(taskenrollData.getQqid());
        }
        if (!TextUtils.isEmpty(enrollReviewcls)) {
            switch (enrollReviewcls) {
                case "0":
                    break;
                case "1":
                    // In modes "1" and "2" the review feedback is shown, or "报名成功" when the server
                    // sent none.
                    if (!TextUtils.isEmpty(taskenrollData.getReviewback())) {
                        tv_result.setText(taskenrollData.getReviewback());
                    } else {
                        tv_result.setText("报名成功");
                    }
                    break;
                case "2":
                    if (!TextUtils.isEmpty(taskenrollData.getReviewback())) {
                        tv_result.setText(taskenrollData.getReviewback());
                    } else {
                        tv_result.setText("报名成功");
                    }
                    break;
            }
        }

    }

    //删除活动报名
    public void deleteTaskenroll() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The id is turned into a string for the form parameter, so taskenrollData must already be
        // loaded at this point.
        params.add(new BasicNameValuePair("id", taskenrollData.getId() + ""));
        HttpRequestTask requestTask = new HttpRequestTask(new HttpTaskHandler() {
            @Override
            public void onPreExecute() {
                // A loading dialog stays up while the request runs and is dismissed first thing in
                // onPostExecute.
                Tools.showLoading(JoinTaskenrollActivity.this);
            }

            @Override
            public void onProgressUpdate(Integer... values) {

            }

            @Override
            public void onPostExecute(JsonResult result) {
                Tools.disShowDialog();
                if (result.isSucess()) {
                    MsgUtil.ToastShort(result.getMessage());
                    // On success the server message is shown and the screen closes; on failure the
                    // screen stays open so the user can try again.
                    finish();
                } else {
                    MsgUtil.ToastShort(result.getMessage());
                }
            }
        });
        // Only the success flag and the message are needed, so the plain JsonResult type is used.
        requestTask.setObjClass(JsonResult.class);
        requestTask.execute(new TaskParameters("/Taskenroll/delete", params));
    }

    //添加活动报名
    public void addTaskenroll(String username, String sex, String idcard, String skill,
                              String mobilenum, String webchatid, String qqid, String employer) {
        // A new enrollment is keyed by conversationid because it has no enrollment id yet.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("conversationid", conversationId));
        params.add(new BasicNameValuePair("username", username));
        params.add(new BasicNameValuePair("sex", sex));
        params.add(new BasicNameValuePair("idcard", idcard));
        params.add(new BasicNameValuePair("skill", skill));
        params.add(new BasicNameValuePair("mobilenum", mobilenum));
        params.add(new BasicNameValuePair("webchatid", webchatid));
        params.add(new BasicNameValuePair("qqid", qqid));
        params.add(new BasicNameValuePair("employer", employer));
        HttpRequestTask requestTask = new HttpRequestTask(new HttpTaskHandler() {
            @Override
            public void onPreExecute() {
                Tools.showLoading(JoinTaskenrollActivity.this);
            }

            @Override
            public void onProgressUpdate(Integer... values) {

            }

            @Override
            public void onPostExecute(JsonResult result) {
                Tools.disShowDialog();
                if (result.isSucess()) {
                    MsgUtil.ToastShort(result.getMessage());
                    finish();
                } else {
                    MsgUtil.ToastShort(result.getMessage());
                }
            }
        });
        requestTask.setObjClass(JsonResult.class);
        requestTask.execute(new TaskParameters("/Taskenroll/add", params));
    }

    //修改活动报名
    public void modifyTaskenroll(String username, String sex, String idcard, String skill,
                                 String mobilenum, String webchatid, String qqid, String employer) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // Modify targets the loaded enrollment by its id instead of by the conversation id.
        params.add(new BasicNameValuePair("id", taskenrollData.getId() + ""));
        params.add(new BasicNameValuePair("username", username));
        params.add(new BasicNameValuePair("sex", sex));
        params.add(new BasicNameValuePair("idcard", idcard));
        params.add(new BasicNameValuePair("skill", skill));
        params.add(new BasicNameValuePair("mobilenum", mobilenum));
        params.add(new BasicNameValuePair("webchatid", webchatid));
        params.add(new BasicNameValuePair("qqid", qqid));
        params.add(new BasicNameValuePair("employer", employer));
        HttpRequestTask requestTask = new HttpRequestTask(new HttpTaskHandler() {
            @Override
            public void onPreExecute() {
                Tools.showLoading(JoinTaskenrollActivity.this);
            }

            @Override
            public void onProgressUpdate(Integer... values) {

            }

            @Override
            public void onPostExecute(JsonResult result) {
                Tools.disShowDialog();
                if (result.isSucess()) {
                    MsgUtil.ToastShort(result.getMessage());
                    finish();
                } else {
                    MsgUtil.ToastShort(result.getMessage());
                }
            }
        });
        requestTask.setObjClass(JsonResult.class);
        requestTask.execute(new TaskParameters("/Taskenroll/modify", params));
    }

}
