/*
 * Loads the description and pictures of one fitness test from the server and lets the user time it
 * or enter a value, then submits the result. The test comes from the "category" argument and the
 * layout from the "name" argument. delayLoad calls getData, whose callback fills results and runs
 * getIntentData and then initData to set up the panel and picture pager. A self-reposting Handler
 * message 1 counts seconds into timeusedhavegone while isStop is false. HttpCommittInfo builds the
 * request from title, state, data and the elapsed seconds. Its callback commits the saved values,
 * opens the report screen and resets the timer.
 */
package com.dorvinor.health.android.fragment.fragment5.health;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.ResultReportActivity;
import com.dorvinor.health.android.dialog.NoteWeightDialog;
import com.dorvinor.health.android.entity.baseLibrary.Prescription;
import com.dorvinor.health.android.entity.prescription.ExamnationListEntity;
import com.dorvinor.health.android.fragment.BaseFragment;
import com.dorvinor.health.android.fragment.PicVideoFragment;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultPrescription;
import com.dorvinor.health.android.task.result.JsonResultTrainResult;
import com.dorvinor.health.android.utils.HesvitUtil;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.ClockView;
import com.dorvinor.health.android.view.LoadView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 运动处方Fragment：fragment_balance_test.xml
 */
public class BalanceTestFragment extends BaseFragment implements View.OnClickListener, HesvitUtil.OnGetDataListener {

    private LinearLayout layout_back;
    private LoadView loadView;
    private TextView tv_title;
    private TextView tv_content_time;
    private LinearLayout layout_counttime;
    private LinearLayout layout_countnum;
    private ViewPager vp_pic;
    private EditText et_num_examnation;
    private TextView tv_second; // 秒
    private TextView tv_min; // 分
    private TextView tv_test; // 测试框
    private TextView tv_dot_unit; // 单位
    private TextView tv_luru; // 录入提示
    private ClockView mClockView;
    private CheckBox cb_start;
    private TextView btn_admitt_time;
    private TextView btn_admitt_num;

    /**
     * Test entries from the server response, one pager page per non-null entry; null entries are
     * skipped in initData.
     */
    private List<ExamnationListEntity> test;
    /**
     * Description text from the server, rendered as HTML in initData.
     */
    private String text;
    private JsonResultTrainResult results;
    /**
     * Set from the "name" argument and compared by exact string everywhere to choose the layout,
     * the request parameters and the stored keys.
     */
    private String title;// 要测试的内容
    private PicTextAdapter adapter;
    /**
     * Editor for the "ts_health_leida" preferences; HttpCommittInfo only puts values, and they are
     * written only when committTaskHandler sees a successful submission.
     */
    private SharedPreferences.Editor  health_leida;
    private NoteWeightDialog note_weight;
    /**
     * Value text sent as the score, taken from the input field, or from its hint when the field is
     * empty.
     */
    private String data;
    /**
     * Category code sent on submission, set by initData from one of the constants below; it stays
     * 0 if the title matches no branch.
     */
    private int state;



    /** 异步回调：获取运动处方内容 */
    private HttpTaskHandler trainTaskHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(JsonResult result) {
            // An error field of exactly "1" counts as failure: only a toast is shown and the load
            // view is not completed.
            if ("1".equals(result.getError())) {
                MsgUtil.ToastShort("获取数据失败");
            } else {
                loadView.loadComplete();
                // The cast holds because getData registers JsonResultTrainResult as the result
                // class; getIntentData must run before initData, which reads test, text and title.
                results = (JsonResultTrainResult) result;
                getIntentData();
                initData();
            }
        }
    };



    /**
     * Elapsed seconds, one per tick of message 1; reset to 0 only after a successful submission,
     * and both submit paths refuse while it is 0.
     */
    private long timeusedhavegone;
    private List<Integer> typeLists = new ArrayList<Integer>();
    /**
     * Checked on each tick before rescheduling, so setting it true ends the one-second loop at the
     * next tick.
     */
    private boolean isStop = false;
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 1:
                if (!isStop) {
                    updateUiView();
                    // Reposting itself makes the timer a loop of one tick per second until isStop
                    // turns true or message 1 is removed.
                    handler.sendEmptyMessageDelayed(1, 1 * 1000);
                }
                break;
            }
        };
    };
    private boolean isFirst = false;
    /**
     * Category codes sent as "category" on submission, chosen by title in initData.
     */
    private int BODY=4;
    private int BALANCE=5;
    private int HEART=1;
    private int MUSCLE=2;
    private int FLEX=3;

    /** 异步回调：录入运动成绩 */
    private HttpTaskHandler committTaskHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {
            // Shows a loading dialog until onPostExecute dismisses it.
            Tools.showLoading(getActivity());
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(JsonResult result) {
            Tools.disShowDialog();
            if (result.isSucess()) {
                // Committing only here means stored values change only after the server accepts
                // the score.
                health_leida.commit();
                // The cast holds because HttpCommittInfo registers JsonResultPrescription as the
                // result class.
                Prescription prescription = ((JsonResultPrescription) result).getData();
                Intent intent = new Intent(getActivity(), ResultReportActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("prescription", prescription);
                startActivity(intent);
                // Resets the counter and the shown 00:00 so the next test starts from zero;
                // tv_test is set back to its start prompt.
                timeusedhavegone=0;
                tv_test.setText("点击开始测试");
                tv_min.setText("00");
                tv_second.setText("00");
                // The heart test's dialog switches to the number panel, so this restores the timer
                // panel and clears the entered value for the next run.
                if (title.equals("心肺适能")) {
                    layout_countnum.setVisibility(View.GONE);
                    layout_counttime.setVisibility(View.VISIBLE);
                    et_num_examnation.setText("");
                }

            } else {
                MsgUtil.ToastShort(result.getMessage());
            }
        }
    };



    /**
     * Kept in step with typeLists: index i of both comes from the same entity, and the adapter
     * reads both by position.
     */
    private List<String> picLists = new ArrayList<String>();


    @Override
    public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_balance_test, container, false);
    }

    @Override
    public void initView() {
        // Obtained once; values put by each submission accumulate in this editor until a
        // successful commit.
        health_leida = getActivity().getSharedPreferences("ts_health_leida", Activity.MODE_PRIVATE).edit();
        loadView = (LoadView) findViewById(R.id.loadView);
        layout_counttime = (LinearLayout) findViewById(R.id.layout_counttime);
        layout_countnum = (LinearLayout) findViewById(R.id.layout_countnum);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_luru = (TextView) findViewById(R.id.tv_luru);
        vp_pic = (ViewPager) findViewById(R.id.vp_pic);
        tv_content_time = (TextView) findViewById(R.id.tv_content_time);
        tv_dot_unit = (TextView) findViewById(R.id.tv_dot_unit);
        et_num_examnation = (EditText) findViewById(R.id.et_num_examnation);
        tv_min = (TextView) findViewById(R.id.tv_min);
        tv_second = (TextView) findViewById(R.id.tv_second);
        mClockView= (ClockView) findViewById(R.id.mClockView);
        cb_start = (CheckBox) findViewById(R.id.cb_start);
        cb_start.setOnClickListener(this);
        btn_admitt_time= (TextView) findViewById(R.id.btn_admitt_time);
        btn_admitt_time.setOnClickListener(this);
        btn_admitt_num= (TextView) findViewById(R.id.btn_admitt_num);
        btn_admitt_num.setOnClickListener(this);
        // Registers this fragment so device readings arrive through the setter callbacks, of which
        // only setXinlv acts.
        HesvitUtil.getInstance().setOnGetDataListener(this);
        tv_test= (TextView) findViewById(R.id.tv_test);
        tv_test.setOnClickListener(this);

    }

    @Override
    public void delayLoad() {
        // Runs after initView, which the callbacks need because they write to the views found
        // there.
        getData();
    }

    @Override
    public void onDestroy() {
        // Stops the timer loop so no tick touches the views after the fragment is destroyed.
        isStop = true;
        handler.removeMessages(1);
        super.onDestroy();
    }


    private void getData() {

        List<NameValuePair> request1 = new ArrayList<NameValuePair>();
        // The test category comes from the fragment arguments; the response goes to
        // trainTaskHandler.
        request1.add(new BasicNameValuePair("category", getArguments().getString("category")));
        HttpRequestTask conversationTask = new HttpRequestTask(trainTaskHandler);
        conversationTask.setObjClass(JsonResultTrainResult.class);
        conversationTask.execute(new TaskParameters[] { new TaskParameters( "/baseLibrary/getFiveMatter", request1) });
    }

    private void getIntentData() {
        test = results.getTestList();
        text = results.getDescribe();
        // Reads title from the arguments here, so it is set only after the first successful load.
        title = getArguments().getString("name");
    }

    // 初始化布局和数据
    private void initData() {
        // 对心肺适能、肌肉适能、柔韧性进行布局，初始化数据
        if ("肌肉适能".equals(title)) {
            // Muscle fitness: number panel, whole-number input, prefilled from the last value kept
            // in HApplication.
            layout_countnum.setVisibility(View.VISIBLE);
            layout_counttime.setVisibility(View.GONE);
            btn_admitt_num.setVisibility(View.VISIBLE);
            tv_test.setVisibility(View.GONE);
            tv_dot_unit.setText("次");
            et_num_examnation.setHint("输入数据");
            et_num_examnation.setText(HApplication.muscle_fitness);
            state=MUSCLE;
            et_num_examnation.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else if ("柔韧性".equals(title)) {
            // Flexibility: number panel in cm with decimal input, prefilled from
            // HApplication.suppleness.
            layout_countnum.setVisibility(View.VISIBLE);
            layout_counttime.setVisibility(View.GONE);
            btn_admitt_num.setVisibility(View.VISIBLE);
            tv_test.setVisibility(View.GONE);
            tv_dot_unit.setText("cm");
            et_num_examnation.setHint("输入数据");
            et_num_examnation.setText(HApplication.suppleness);
            et_num_examnation.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            state=FLEX;
        } else if ("身体成分".equals(title)) {
            // Body composition: the field cannot take focus, so tapping it goes to onClick, which
            // opens the weight dialog instead of the keyboard.
            layout_countnum.setVisibility(View.VISIBLE);
            layout_counttime.setVisibility(View.GONE);
            tv_luru.setText("录入体重");
            tv_dot_unit.setText("kg");
            et_num_examnation.setHint("输入数据");
            et_num_examnation.setOnClickListener(this);
            et_num_examnation.setFocusable(false);
            et_num_examnation.setFocusableInTouchMode(false);
            et_num_examnation.setInputType(InputType.TYPE_CLASS_NUMBER);
            state=BODY;
        } else if ("心肺适能".equals(title)) {
            // Heart fitness keeps the default timer panel; ShowWatchDialog switches to number
            // entry after timing.
            tv_luru.setText("录入心率");
            state=HEART;
        } else if("平衡性".equals(title)){
            state=BALANCE;
            et_num_examnation.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        // Clearing before refilling keeps a repeated load from appending duplicate pages.
        if (picLists.size() > 0 || picLists != null) {
            picLists.clear();
        }
        if (typeLists.size() > 0 || typeLists != null) {
            typeLists.clear();
        }
        for (ExamnationListEntity entity : test) {
            if (entity != null) {
                picLists.add(entity.getPicture());
                // Integer.parseInt throws NumberFormatException when typecls is not a whole-number
                // string.
                typeLists.add(Integer.parseInt(entity.getTypecls()));
            }
        }
        tv_content_time.setText(Html.fromHtml(text));
        // The adapter is created once; later loads only notify it of the refilled lists.
        if (adapter == null) {
            adapter = new PicTextAdapter(getChildFragmentManager());
            vp_pic.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        isFirst = true;
    }


    /**
     * Counts one second and redraws: for 125 seconds m = 2 and s = 5, shown as "02" and "05".
     * Minutes wrap at 60 because of the % 60, so 3600 seconds shows 00:00.
     */
    private void updateUiView() {
        timeusedhavegone++;
        int m = (int) ((timeusedhavegone / 60) % 60);
        int s = (int) (timeusedhavegone % 60);
        if (m<10){
            tv_min.setText("0"+m);
        }else{
            tv_min.setText(""+m);
        }
        if (s<10){
            tv_second.setText("0"+s);
        }else{
            tv_second.setText(""+s);
        }

        // Clock progress is seconds divided by 60, so 90 seconds gives 1.5.
        mClockView.setCurrentProgress(Double.parseDouble(String.valueOf(timeusedhavegone)) /60d);
    }

    /**
     * Builds one PicVideoFragment per picture, passing the entity's type and picture as arguments;
     * the count comes from picLists, which has the same length as typeLists.
     */
    private class PicTextAdapter extends FragmentPagerAdapter {
        public PicTextAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            PicVideoFragment itemFragment = new PicVideoFragment();
            Bundle args = new Bundle();
            args.putInt("type", typeLists.get(position));
            args.putString("pic", picLists.get(position));
            itemFragment.setArguments(args);
            return itemFragment;
        }

        @Override
        public int getCount() {
            return picLists.size();
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.et_num_examnation:
                // Empty or "0" opens the dialog with no starting weight; any other text is parsed
                // as the starting weight, and text that fails to parse falls back to the empty
                // dialog.
                if ("0".equals(et_num_examnation.getText().toString().trim()) || "".equals(et_num_examnation.getText().toString().trim())) {
                    note_weight=new NoteWeightDialog(getActivity());
                }else {
                    try {
                        note_weight=new NoteWeightDialog(getActivity(),Double.parseDouble(et_num_examnation.getText().toString().trim()));
                    }catch (Exception e){
                        note_weight=new NoteWeightDialog(getActivity());
                    }
                }
                note_weight.setDataCompleteListener(new NoteWeightDialog.DataCompleteListener() {
                    @Override
                    public void setComplete() {
                        // The chosen weight is turned into text by string concatenation and
                        // becomes the value submitted.
                        et_num_examnation.setText(note_weight.getWeight()+"");
                    }
                });

                note_weight.show();
                break;
            case R.id.cb_start:
                // Removing any pending tick first keeps two timer loops from running at once.
                handler.removeMessages(1);
                String info = cb_start.getText().toString();
                // The button label doubles as the timer state: "开始" starts counting and becomes
                // "暂停", and "暂停" pauses and turns back to "开始".
                if (info.equals("开始")) {
                    handler.sendEmptyMessage(1);
                    isStop = false;
                    cb_start.setText("暂停");
                } else if (info.equals("暂停")) {
                    handler.sendEmptyMessage(0);
                    isStop = true;
                    cb_start.setText("开始");
                }
                break;
            case R.id.btn_admitt_time:
                // Refuses to submit before the timer has counted at least one second.
                if (timeusedhavegone==0){
                    MsgUtil.ToastShort("请先进行计时操作");
                    break;
                }

                // Heart fitness still needs a heart-rate value, so it asks how to enter it; other
                // tests submit the elapsed time directly.
                if ("心肺适能".equals(title)) {
                    ShowWatchDialog();
                }else {
                    MsgUtil.ToastShort("平衡性");
                    HttpCommittInfo(state);
                }
                break;
            case R.id.btn_admitt_num:
                // Input must parse as a double, so an empty field is rejected here. Only the exact
                // text "0" is rejected as zero, so "0.0" passes.
                data = et_num_examnation.getText().toString().trim();
                try {
                    double data1=Double.parseDouble(data);
                }catch (Exception e){
                    MsgUtil.ToastShort("录入格式出错，请输入正确格式数据");
                    break;
                }
                if ("0".equals(data)) {
                    MsgUtil.ToastShort("录入格式出错，请输入正确格式数据");
                    break;
                }
                if ("".equals(data)) {
                    data = et_num_examnation.getHint().toString().trim();
                }
                HttpCommittInfo(state);
                break;
            case R.id.tv_test:
                // The label text acts as state: the first tap starts the timer and changes the
                // label, and the next tap stops it and submits.
                if ("点击开始提交".equals(tv_test.getText().toString())){
                    //停止计时
                    if (timeusedhavegone==0){
                        MsgUtil.ToastShort("请先进行计时操作");
                        break;
                    }
                    handler.sendEmptyMessage(0);
                    isStop = true;
                    if ("心肺适能".equals(title)){
                        // A value already in the field, for example from a device reading through
                        // setXinlv, is submitted without asking; otherwise the entry-method dialog
                        // opens.
                        if (!TextUtils.isEmpty(et_num_examnation.getText().toString())){
                            data = et_num_examnation.getText().toString().trim();
                            HttpCommittInfo(state);
                            break;
                        }
                        ShowWatchDialog();
                    }else {
                        HttpCommittInfo(state);
                    }
                }else{
                    tv_test.setText("点击开始提交");
                    handler.sendEmptyMessage(1);
                    isStop = false;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Offers manual entry or a device reading. Manual switches to the number panel with unit F and
     * decimal input; device asks HesvitUtil for data, which arrives later through setXinlv.
     * Neither choice submits; the user submits afterwards.
     */
    private void ShowWatchDialog(){
        new AlertDialog.Builder(getActivity()).setTitle("温馨提示")
                .setMessage("请选择录入方式")
                .setNegativeButton("手动录入", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        layout_countnum.setVisibility(View.VISIBLE);
                        layout_counttime.setVisibility(View.GONE);
                        tv_dot_unit.setText("F");
                        et_num_examnation.setHint("输入数据(F)");
                        et_num_examnation.setInputType(InputType.TYPE_CLASS_NUMBER
                                | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                        dialog.dismiss();
                    }
                }).setPositiveButton("智能设备连接", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                HesvitUtil.getInstance().getData(getActivity());
                layout_countnum.setVisibility(View.VISIBLE);
                layout_counttime.setVisibility(View.GONE);
                dialog.dismiss();
            }
        })
                .show();
    }

    // 网络请求，运动成绩录入
    private void HttpCommittInfo(int state) {
        // ----- 录入运动成绩
        List<NameValuePair> request2 = new ArrayList<NameValuePair>();
        // Sends the category code chosen in initData; it is 0 if the title matched none.
        request2.add(new BasicNameValuePair("category", ""+state));
        if (title.equals("身体成分")) {
            request2.add(new BasicNameValuePair("number", data));
            Log.i("tag", "身体成分=" + data);
            health_leida.putString("身体成分", data+"kg");

        } else if (title.equals("心肺适能")) {
            request2.add(new BasicNameValuePair("time", "" + timeusedhavegone));
            request2.add(new BasicNameValuePair("number", data));
            Log.i("tag", "心肺适能=" + data);
            health_leida.putString("心肺适能", data+"F");
        } else if (title.equals("平衡性")){
            request2.add(new BasicNameValuePair("time","" + timeusedhavegone));
        }
        else {
            request2.add(new BasicNameValuePair("time", data));
            Log.i("tag", "time=" + data);
            // Muscle fitness must be a whole number, so "12.5" passes the button's double check
            // but is rejected here and nothing is sent.
            if (title.equals("肌肉适能")) {
                try{
                    int muscle = Integer.parseInt(data);
                }catch (Exception e){
                    MsgUtil.ToastShort("录入格式出错，请输入正确格式数据");
                    return;
                }
                // Kept before the server answers, so initData prefills it on the next load even if
                // this submission fails.
                HApplication.muscle_fitness = data+"";
            } else if (title.equals("柔韧性")) {
                try{
                    double suppleness = Double.parseDouble(data);
                    Log.e("tag2","柔韧性="+data);
                }catch (Exception e){
                    MsgUtil.ToastShort("录入格式出错，请输入正确格式数据");
                    return;
                }
                HApplication.suppleness = data+"";
            }
        }
        HttpRequestTask requestTask = new HttpRequestTask(committTaskHandler);
        requestTask.setObjClass(JsonResultPrescription.class);
        requestTask.execute(new TaskParameters[] { new TaskParameters("/baseLibrary/getTestModuleByScore",request2) });
    }



    /**
     * Device callbacks other than setXinlv are left empty, so those readings are ignored.
     */
    @Override
    public void setSteps(String s) {
    }

    @Override
    public void setDistance(String s) {
    }

    @Override
    public void setKall(String s) {
    }

    @Override
    public void setSleep(String s) {
    }

    @Override
    public void setXinlv(String s) {
        // A heart-rate reading fills the input field and clears the unit; tapping tv_test then
        // submits it without the dialog.
        et_num_examnation.setText(s);
        tv_dot_unit.setText("");
    }

    @Override
    public void setSbpwd(String s) {
    }

    @Override
    public void setWansd(String s) {
    }

    @Override
    public void setWanwd(String s) {
    }

    @Override
    public void setQiya(String s) {
    }


}
