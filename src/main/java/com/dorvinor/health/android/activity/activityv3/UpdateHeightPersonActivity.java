/*
 * Lets the member pick a new height on a VerticalDialView that starts at the stored height, then
 * saves it. Dial changes arrive in listener, which updates the height field and the label.
 * btn_next posts height to /member/modifyHeight. On success commitInfoHandler updates
 * HApplication.member, returns the height as a string extra and finishes. btn_last closes the
 * screen without saving.
 */
package com.dorvinor.health.android.activity.activityv3;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultMember;
import com.dorvinor.health.android.utils.ConstantUtil;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.VerticalDialView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UpdateHeightPersonActivity extends BaseActivity implements View.OnClickListener, VerticalDialView.DataChangerListener {

    private Button btn_last;

    private Button btn_next;

    // 身高
    private VerticalDialView height_view;

    private TextView tv_Value;

    /**
     * Set when the activity is constructed, so if the dial never moves the unchanged stored height
     * is sent.
     */
    private double height = HApplication.member.getHeight();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_height);
        initView();
    }

    private void initView() {

        btn_last = (Button) findViewById(R.id.btn_last);
        btn_last.setOnClickListener(this);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);
        tv_Value = (TextView) findViewById(R.id.tv_Value);
        // The cast drops the fraction, e.g. 175.6 shows as "175", while later updates from
        // listener show the double form.
        tv_Value.setText("" + (int) HApplication.member.getHeight());
        height_view = (VerticalDialView) findViewById(R.id.height_view);
        height_view.setStartData((int) HApplication.member.getHeight());
        height_view.setDataChangerListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                setHeight();

                break;
            case R.id.btn_last:
                finish();
                break;

            default:
                break;
        }
    }

    private void setHeight() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        // height is a double, so the value is sent like "175.0".
        list.add(new BasicNameValuePair("height", height + ""));

        HttpRequestTask requestTask = new HttpRequestTask(commitInfoHandler);
        requestTask.setObjClass(JsonResultMember.class);
        requestTask.execute(new TaskParameters("/member/modifyHeight", list));
    }

    private HttpTaskHandler commitInfoHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {
            // Loading dialog shown here is dismissed first thing in onPostExecute.
            Tools.showLoading(UpdateHeightPersonActivity.this);
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            Tools.disShowDialog();
            if (result.isSucess()) {
                // The cached member is updated only after the server reports success, so a failure
                // leaves the old height in place.
                HApplication.member.setHeight(height);
                MsgUtil.ToastShort("修改成功！");

                Intent intent = new Intent();
                intent.putExtra("height", height + "");
                // The caller receives REQUEST_PERSONAL_HEIGHT as the result code, with the height
                // in the "height" extra.
                setResult(ConstantUtil.REQUEST_PERSONAL_HEIGHT, intent);
                finish();

            } else {
                MsgUtil.ToastShort(result.getMessage());
            }
        }

    };

    @Override
    public void listener() {

        // Dial movement only changes the local field and label; nothing is saved until btn_next is
        // clicked.
        height = height_view.getCurrentValue();
        tv_Value.setText(height + "");

    }

}
