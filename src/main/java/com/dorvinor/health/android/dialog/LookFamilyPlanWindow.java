/*
 * Shows a bottom popup with a wheel picker for choosing which report to open for a relative, then
 * opens it. show() builds the popup once and reuses it; wheel scrolling stores the chosen index in
 * type and enlarges the selected row's text. Confirming calls ok(), which maps the index to a
 * service code. The first three indices start a request for the relative's member record, and
 * getPlanHandler then opens the matching report screen. The last index opens the service list
 * directly. familyServiceType is the shared state that carries the chosen code from getPlan() to
 * the asynchronous handler.
 */
package com.dorvinor.health.android.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.FamilyBfReportActivity;
import com.dorvinor.health.android.activity.FamilyBpReportActivity;
import com.dorvinor.health.android.activity.FamilyBsReportActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activity5.service.MyServiceListActivity;
import com.dorvinor.health.android.entity.member.Member;
import com.dorvinor.health.android.entity.member.Relative;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultMember;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.WheelView.AbstractWheelTextAdapter;
import com.dorvinor.health.android.view.WheelView.OnWheelChangedListener;
import com.dorvinor.health.android.view.WheelView.OnWheelScrollListener;
import com.dorvinor.health.android.view.WheelView.WheelView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 选择家人方案的弹出框
 */
public class LookFamilyPlanWindow implements View.OnClickListener {
    /**
     * View the popup is anchored to in showAtLocation; it must already be attached to a window
     * when show() is called.
     */
    private View parent;
    private Activity activity;
    private PopupWindow mPopupWindow;
    private WheelView mWheelView;
    private TextView tv_ok;
    private TextView tv_cancel;
    /**
     * Wheel labels, filled in the constructor. Their order must match the cases in ok(): index 0
     * maps to "0102", 1 to "0202", 2 to "0302", and 3 opens the service list.
     */
    private List<String> wheelData = new ArrayList<>();
    /**
     * Index of the selected wheel row. It is written only when scrolling finishes, so it stays 0
     * (the first row) if the user confirms without scrolling.
     */
    private int type;
    private MyWheelViewAdapter wheelViewAdapter;
    /**
     * Written by getPlan() before the request starts and read by getPlanHandler when it completes.
     * A second request started before the first returns would overwrite it.
     */
    private String familyServiceType;//选择值
    /**
     * Replaced by the parsed response on each successful request; the initial empty Member is
     * never read by the handler.
     */
    private Member member = new Member();

    public LookFamilyPlanWindow(View parent, Activity activity, Relative family) {
        this.parent = parent;
        this.activity = activity;
        this.family = family;
        wheelData.add("血压");
        wheelData.add("血糖");
        wheelData.add("血脂");
        wheelData.add("服务记录");
    }

    public void show() {
        // The popup and its views are built only on the first call. Later calls reuse them, so the
        // wheel keeps its last position and type keeps its last value.
        if (mPopupWindow == null) {
            View view = View.inflate(HApplication.getInstance(), R.layout.window_look_familyplan, null);
            tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
            tv_cancel.setOnClickListener(this);
            tv_ok = (TextView) view.findViewById(R.id.tv_ok);
            tv_ok.setOnClickListener(this);
            mWheelView = (WheelView) view.findViewById(R.id.mWheelView);
            mWheelView.setVisibleItems(4);
            // The adapter starts at row 0. The 16 and 12 passed here are the same sizes that
            // setTextviewSize applies to the selected and other rows.
            wheelViewAdapter = new MyWheelViewAdapter(activity, 0, 16, 12);
            mWheelView.setViewAdapter(wheelViewAdapter);
            // Resizes text while the wheel moves, but does not update type; only the
            // scroll-finished callback below records the selection.
            mWheelView.addChangingListener(new OnWheelChangedListener() {
                @Override
                public void onChanged(WheelView wheel, int oldValue, int newValue) {
                    String currentText = (String) wheelViewAdapter.getItemText(wheel.getCurrentItem());
                    setTextviewSize(currentText, wheelViewAdapter);
                }
            });

            mWheelView.addScrollingListener(new OnWheelScrollListener() {
                @Override
                public void onScrollingStarted(WheelView wheel) {
                }

                @Override
                public void onScrollingFinished(WheelView wheel) {
                    type = wheel.getCurrentItem();
                    String currentText = (String) wheelViewAdapter.getItemText(wheel.getCurrentItem());
                    setTextviewSize(currentText, wheelViewAdapter);
                }
            });

            // Full-screen and focusable, so the popup takes key input and touches while shown. The
            // background drawable is set together with outside-touchable because older platform
            // versions need one for outside touches to dismiss a PopupWindow.
            mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }


    /**
     * 选中后放大字体
     */
    public void setTextviewSize(String curriteItemText, MyWheelViewAdapter adapter) {
        ArrayList<View> arrayList = adapter.getTestViews();
        int size = arrayList.size();
        String currentText;
        // Matches views by their label text rather than by index. For example, after scrolling to
        // the second row, only the view whose text equals wheelData.get(1) gets size 16 and all
        // others get 12. This relies on the four labels being distinct.
        for (int i = 0; i < size; i++) {
            TextView textvew = (TextView) arrayList.get(i);
            currentText = textvew.getText().toString();
            if (curriteItemText.equals(currentText)) {
                textvew.setTextSize(16);
            } else {
                textvew.setTextSize(12);
            }
        }
    }

    /**
     * Feeds wheelData into the wheel using the item_wheel row layout, with the label written into
     * its tempValue text view.
     */
    private class MyWheelViewAdapter extends AbstractWheelTextAdapter {

        protected MyWheelViewAdapter(Context context, int currentItem, int maxsize, int minsize) {
            super(context, R.layout.item_wheel, 0, currentItem, maxsize, minsize);
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItem(int index, View view, ViewGroup viewGroup) {
            View item = super.getItem(index, view, viewGroup);
            return item;
        }

        @Override
        public int getItemsCount() {
            return wheelData.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return wheelData.get(index);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_ok:
                // The popup is dismissed before ok() runs, so any loading dialog or new screen
                // that ok() starts is not covered by it.
                mPopupWindow.dismiss();
                ok();
                break;
            case R.id.tv_cancel:
                mPopupWindow.dismiss();
                break;
            default:
                break;
        }
    }

    public void ok() {
        // Cases 0–2 need the relative's member data from the server before a report screen can
        // open. Case 3 starts MyServiceListActivity right away, passing the relative's user id
        // under the key "userid".
        switch (type) {
            case 0:
                //血压
                getPlan(family, "0102");
                break;
            case 1:
                //血糖
                getPlan(family, "0202");
                break;
            case 2:
                //血脂
                getPlan(family, "0302");
                break;
            case 3:
                //服务记录
                activity.startActivity(new Intent(activity, MyServiceListActivity.class).putExtra("userid", family.getUserRelativeMember().getUserId()));
                break;

            default:
                break;
        }
    }

    private void getPlan(Relative family, String serviceId) {
        // Stores the code before the request runs so that the shared handler knows which report
        // screen to open when the response arrives.
        this.familyServiceType = serviceId;
        HttpRequestTask getPlanTask = new HttpRequestTask(getPlanHandler);
        getPlanTask.setObjClass(JsonResultMember.class);
        List<NameValuePair> getPlanList = new ArrayList<NameValuePair>();
        // The request sends a single "id" parameter: the relative's user id taken from
        // getUserRelativeMember(). The response is parsed into a JsonResultMember.
        getPlanList.add(new BasicNameValuePair("id", family.getUserRelativeMember().getUserId()));
        MsgUtil.LogTag("属性family.getUserRelativeMember().getUserId()==" + family.getUserRelativeMember().getUserId());
        getPlanTask.execute(new TaskParameters("/member/doG010312o", getPlanList));
    }

    /**
     * Single handler shared by every getPlan() call. It shows a loading indicator before the
     * request and hides it on completion, whatever the result.
     */
    private HttpTaskHandler getPlanHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
            Tools.showLoading(activity);
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            Tools.disShowDialog();
            if (result.isSucess()) {
                member = ((JsonResultMember) result).getData();
                // A null or empty attended-services list stops the flow with a toast, and no
                // report screen opens even though the request succeeded.
                if (member.getAttentservices() == null || member.getAttentservices().size() == 0) {
                    MsgUtil.ToastShort("对方没有绑定任何服务");
                    return;
                }
                // Chooses the report activity by comparing against the stored code. Every branch
                // passes the same extras: userId, bestWeight (the ideal weight), weight, bmi and
                // serviceId. A code that matches none of the three opens nothing.
                if ("0102".equals(familyServiceType)) {
                    Intent intent = new Intent(activity, FamilyBpReportActivity.class);
                    intent.putExtra("userId", member.getUserId());
                    intent.putExtra("bestWeight", member.getIdealweight());
                    intent.putExtra("weight", member.getWeight());
                    intent.putExtra("bmi", member.getBmi());
                    intent.putExtra("serviceId", "0102");
                    activity.startActivity(intent);
                } else if ("0202".equals(familyServiceType)) {
                    Intent intent = new Intent(activity, FamilyBsReportActivity.class);
                    intent.putExtra("userId", member.getUserId());
                    intent.putExtra("bestWeight", member.getIdealweight());
                    intent.putExtra("weight", member.getWeight());
                    intent.putExtra("bmi", member.getBmi());
                    intent.putExtra("serviceId", "0202");
                    activity.startActivity(intent);

                } else if ("0302".equals(familyServiceType)) {
                    Intent intent = new Intent(activity, FamilyBfReportActivity.class);
                    intent.putExtra("userId", member.getUserId());
                    intent.putExtra("bestWeight", member.getIdealweight());
                    intent.putExtra("weight", member.getWeight());
                    intent.putExtra("bmi", member.getBmi());
                    intent.putExtra("serviceId", "0302");
                    activity.startActivity(intent);

                }
            } else {
                MsgUtil.ToastShort("失败，请重试");
            }
        }
    };
    /**
     * Set once in the constructor and used by ok() and getPlan() to read the relative's user id
     * through getUserRelativeMember().
     */
    private Relative family;

}
