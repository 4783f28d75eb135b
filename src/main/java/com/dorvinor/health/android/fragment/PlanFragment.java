/*
 * Shows the member's health programme for the first attended service: delayLoad picks that service
 * code, getPlan fetches the programme, and generatePlanHandler either shows the get-plan entry,
 * asks the server to generate a programme through HttpGetPlan and getPlanHandler, or hands an
 * active programme to getData. getData sorts the programme items into static breakfast, lunch,
 * dinner and sport lists and then tells the child PlanSportFragment and PlanFoodFragment to
 * refresh. The sport and meal buttons exist twice, once in the page and once in a top bar that
 * onScroll reveals, and onClick keeps both copies and the visible child fragment in step. Other
 * taps open note, info, camera, picture and plan-selection screens. initView must have run before
 * delayLoad, since the load path writes to the views it looks up.
 */
package com.dorvinor.health.android.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.ExercisePrescriptionActivity;
import com.dorvinor.health.android.activity.HealthBfInfoActivity;
import com.dorvinor.health.android.activity.HealthBsInfoActivity;
import com.dorvinor.health.android.activity.HealthInfoActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.SelectPictureActivity;
import com.dorvinor.health.android.activity.SelectPlanActivity;
import com.dorvinor.health.android.activity.TodayNoteActivity;
import com.dorvinor.health.android.entity.health.Programmeitem;
import com.dorvinor.health.android.entity.health.Programmemember;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultProgrammememberList;
import com.dorvinor.health.android.utils.BasicUtil;
import com.dorvinor.health.android.utils.ConstantUtil;
import com.dorvinor.health.android.utils.DensityUtil;
import com.dorvinor.health.android.utils.MemoryUtil;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.MyScrollView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PlanFragment extends BaseFragment implements View.OnClickListener,
                MyScrollView.OnScrollListener {

        /**
         * Faded in by onScroll, from transparent to opaque, over the first titleHeight pixels of
         * scrolling.
         */
        private View view1; // 自身顶布局
        private ImageView iv_health_radar, iv_plan_choose;
        private MyScrollView mScrollView;
        private TextView tv_target_weight, tv_target_info;
        private RelativeLayout rl_target, rl_today_note, rl_get_plan;
        /**
         * rb_sports/rb_sports_top, rb_meal/rb_meal_top and cb_state/cb_state_top are mirrored
         * pairs; onClick always sets both members of a pair together, so the in-page menu and the
         * top-bar menu show the same choice.
         */
        private RadioButton rb_sports, rb_meal, rb_sports_top, rb_meal_top;
        private CheckBox cb_state, cb_state_top;
        /**
         * Found through getFragmentManager() in initView rather than in this fragment's view;
         * getData calls into both of them after refilling the static lists.
         */
        public PlanSportFragment fragment_sport;
        public PlanFoodFragment fragment_food;
        private LinearLayout ll_camera, ll_picture;
        private RadioGroup rg_top;
        // 个人服务包号
        public static String servicecls;
        /**
         * Latest programme from getPlan, or null when the server returned none; being static, it
         * outlives this fragment instance, and getData reads the stage and its items from here.
         */
        public static Programmemember programmemember;
        /**
         * Filled only by getData, which clears these lists in place rather than reassigning them,
         * so a reference held elsewhere keeps seeing the current items.
         */
        public static List<Programmeitem> sportItems;
        public static List<Programmeitem> breakfastItems;
        public static List<Programmeitem> lunchItems;
        public static List<Programmeitem> dinnerItems;
        /**
         * Set by camera() to the file the camera app is asked to write, but only when external
         * storage is mounted; otherwise it keeps whatever value it had before.
         */
        public Uri outUri;

        /**
         * Scroll distance in pixels, computed in initView by passing 250 to DensityUtil.dip2px,
         * over which view1 fades in and beyond which the top menu is shown.
         */
        private int titleHeight;

        /**
         * Set once a generation request has been sent for the current load, so a programme that
         * is still being generated does not trigger another request.
         */
        private boolean planGenerating;

        static {
                // Created once when the class loads and shared by every instance of the fragment.
                sportItems = new ArrayList<Programmeitem>();
                breakfastItems = new ArrayList<Programmeitem>();
                lunchItems = new ArrayList<Programmeitem>();
                dinnerItems = new ArrayList<Programmeitem>();
        }

        @Override
        public void onResume() {
                // Reports the start of this page to both analytics agents under the same name that
                // onPause ends, so each visit is recorded as one matched start/end pair.
                super.onResume();
                MobclickAgent.onPageStart("三高页面"); // 统计页面
                MobclickAgent.onResume(getContext());
                TCAgent.onPageStart(getContext(), "三高页面");
        }

        @Override
        public void onPause() {
                super.onPause();
                MobclickAgent.onPageEnd("三高页面");
                MobclickAgent.onPause(getContext());
                TCAgent.onPageEnd(getContext(), "三高页面");
        }

        @Override
        public View onCreateView_(LayoutInflater inflater, ViewGroup container,
                        Bundle savedInstanceState) {
                View view = View.inflate(getActivity(),
                                R.layout.fragment_healthplan, null);
                return view;
        }

        @Override
        public void initView() {
                titleHeight = DensityUtil.dip2px(HApplication.getInstance(), 250);
                iv_health_radar = (ImageView) getView().findViewById(
                                R.id.iv_health_radar);
                iv_health_radar.setOnClickListener(this);
                iv_plan_choose = (ImageView) getView().findViewById(
                                R.id.iv_plan_choose);
                iv_plan_choose.setOnClickListener(this);
                mScrollView = (MyScrollView) getView()
                                .findViewById(R.id.mScrollView);
                mScrollView.setOnScrollListener(this);
                view1 = getView().findViewById(R.id.view1);
                tv_target_weight = (TextView) getView().findViewById(
                                R.id.tv_target_weight);
                tv_target_info = (TextView) getView().findViewById(R.id.tv_target_info);
                rl_target = (RelativeLayout) getView().findViewById(R.id.rl_target);
                rl_today_note = (RelativeLayout) getView().findViewById(R.id.rl_today_note);
                rl_today_note.setOnClickListener(this);
                rl_get_plan = (RelativeLayout) getView().findViewById(R.id.rl_get_plan);
                rl_get_plan.setOnClickListener(this);
                rb_sports = (RadioButton) getView().findViewById(R.id.rb_sports);
                rb_sports.setOnClickListener(this);
                rb_meal = (RadioButton) getView().findViewById(R.id.rb_meal);
                rb_meal.setOnClickListener(this);
                cb_state = (CheckBox) getView().findViewById(R.id.cb_state);
                // These children come from the fragment manager, not from getView(), so they must
                // already be registered under these ids when initView runs.
                fragment_sport = (PlanSportFragment) getFragmentManager()
                                .findFragmentById(R.id.fragment_sport);
                fragment_food = (PlanFoodFragment) getFragmentManager()
                                .findFragmentById(R.id.fragment_food);
                ll_camera = (LinearLayout) getView().findViewById(R.id.ll_camera);
                ll_camera.setOnClickListener(this);
                ll_picture = (LinearLayout) getView().findViewById(R.id.ll_picture);
                ll_picture.setOnClickListener(this);

                // 顶部菜单
                rg_top = (RadioGroup) getView().findViewById(R.id.rg_top);
                rb_sports_top = (RadioButton) getView().findViewById(R.id.rb_sports_top);
                rb_sports_top.setOnClickListener(this);
                rb_meal_top = (RadioButton) getView().findViewById(R.id.rb_meal_top);
                rb_meal_top.setOnClickListener(this);
                cb_state_top = (CheckBox) getView().findViewById(R.id.cb_state_top);

                getFragmentManager().beginTransaction()
                                .hide(fragment_food)
                                .show(fragment_sport)
                                .commit();
        }

        @Override
        public void delayLoad() {
                // With no attended service, nothing is requested and servicecls keeps any earlier
                // value, so the page stays as it was last shown.
                if (HApplication.member.getAttentservices() == null
                                || HApplication.member.getAttentservices().size() == 0) {
                } else {
                        // Only the first attended service is used; its id becomes the code sent
                        // with both requests and the code tested in onClick and getData.
                        servicecls = HApplication.member.getAttentservices().get(0).getServiceId();
                        tv_target_weight.setText("体重" + "   "
                                        + HApplication.member.getIdealweight() + " Kg");
                        // Reset on each load, so that this load may send one generation request;
                        // see generatePlanHandler.
                        planGenerating = false;
                        getPlan();
                }
        }
        

        /**
         * Requests the programme for servicecls and parses the reply as
         * JsonResultProgrammememberList; generatePlanHandler handles it, and that handler can lead
         * back here through HttpGetPlan and getPlanHandler.
         */
        private void getPlan() {
                List<NameValuePair> parameters = new ArrayList<>();
                parameters.add(new BasicNameValuePair("servicecls", servicecls));
                HttpRequestTask httpRequestTask = new HttpRequestTask(generatePlanHandler);
                httpRequestTask.setObjClass(JsonResultProgrammememberList.class);
                httpRequestTask.execute(new TaskParameters("health/doG020101o", parameters));
        }
        
        /**
         * There are three outcomes. With no programme, the get-plan entry is shown. With validcls
         * "1", the stage is stored and the lists are built. Any other validcls asks the server to
         * generate a programme, at most once per load.
         */
        private HttpTaskHandler generatePlanHandler = new HttpTaskHandler() {

                @Override
                public void onPreExecute() {
                        // The loading dialog is dismissed first in onPostExecute, whatever the
                        // outcome.
                        Tools.showLoading(getActivity());
                }

                @Override
                public void onProgressUpdate(Integer... progresses) {

                }

                @Override
                public void onPostExecute(JsonResult result) {
                        Tools.disShowDialog();
                        // On a failed result, only the dialog is closed; programmemember and the
                        // views keep their previous state.
                        if (result.isSucess()) {
                                // Only the first entry of the returned list is used; a missing or
                                // empty list counts as no programme.
                                if(((JsonResultProgrammememberList) result).getData() != null && ((JsonResultProgrammememberList) result).getData().size() > 0) {
                                        programmemember = ((JsonResultProgrammememberList) result).getData().get(0);
                                } else {
                                        programmemember = null;
                                }
                                // 未生成方案
                                if (programmemember == null) {
                                        rl_target.setVisibility(View.GONE);
                                        rl_today_note.setVisibility(View.GONE);
                                        rl_get_plan.setVisibility(View.VISIBLE);
                                } else if ("1".equals(programmemember.getValidcls())) {
                                        // An active programme (validcls "1") publishes its stage
                                        // id, name and execute day number through static BasicUtil
                                        // fields before getData fills the lists;
                                        // getProgrammestage() and getProgrammeexecute() must be
                                        // non-null here.
                                        BasicUtil.programmestageId = programmemember
                                                        .getProgrammestage().getId();
                                        BasicUtil.programmestageName = programmemember
                                                        .getProgrammestage().getName();
                                        BasicUtil.programmestageExecuteDaynumber = programmemember
                                                        .getProgrammestage().getProgrammeexecute().getDaynumber();
                                        getData();
                                } else if (!planGenerating) {
                                        // Trace: a first reply that is not "1" sets the flag and
                                        // sends doG020102i. On success, getPlanHandler calls
                                        // getPlan again. If that reply is still not "1", the flag
                                        // stops a second generation request, and the views stay
                                        // unchanged until the next delayLoad.
                                        planGenerating = true;
                                        HttpGetPlan();
                                }
                        }
                }
        };

        /**
         * Handles the generation request from HttpGetPlan; on success it fetches the programme
         * once more, so a programme that was generated quickly is shown at once, and on failure it
         * only shows an error toast.
         */
        private HttpTaskHandler getPlanHandler = new HttpTaskHandler() {

                @Override
                public void onPreExecute() {
                        Tools.showLoading(getActivity());
                }

                @Override
                public void onProgressUpdate(Integer... progresses) {

                }

                @Override
                public void onPostExecute(JsonResult result) {
                        Tools.disShowDialog();
                        if (result.isSucess()) {
                                MsgUtil.ToastShort("方案正在生成");
                                getPlan();
                        } else {
                                MsgUtil.ToastError();
                        }
                }
        };
        
        /**
         * Asks the server at health/doG020102i to generate a programme for servicecls;
         * generatePlanHandler calls this only while planGenerating is false.
         */
        private void HttpGetPlan() {
                List<NameValuePair> getPlanList = new ArrayList<>();
                getPlanList.add(new BasicNameValuePair("servicecls", servicecls));
                HttpRequestTask httpRequestTask = new HttpRequestTask(getPlanHandler);
                httpRequestTask.setObjClass(JsonResultProgrammememberList.class);
                httpRequestTask.execute(new TaskParameters("health/doG020102i", getPlanList));
        }

        @Override
        public void onScroll(int scrollY) {
                // Example with titleHeight 500: a scrollY of 250 gives alpha 0.5 and keeps the top
                // menu hidden, and any scrollY of 500 or more sets full opacity and shows the
                // menu.
                if (scrollY < titleHeight) {
                        view1.setAlpha(scrollY / (float) titleHeight);
                        // Visibility is set only when it differs, because onScroll runs on every
                        // scroll step.
                        if (rg_top.getVisibility() != View.GONE) {
                                rg_top.setVisibility(View.GONE);
                        }
                } else {
                        view1.setAlpha(1);
                        if (rg_top.getVisibility() != View.VISIBLE) {
                                rg_top.setVisibility(View.VISIBLE);
                        }
                }
        }

        @Override
        public void onClick(View v) {
                switch (v.getId()) {
                        // Either meal button, in the page or in the top bar, checks both meal
                        // buttons and both state boxes and then swaps the visible child to the
                        // food list; the sport case below does the mirror image, with the boxes
                        // unchecked.
                        case R.id.rb_meal:
                        case R.id.rb_meal_top:
                                rb_meal.setChecked(true);
                                rb_meal_top.setChecked(true);
                                cb_state.setChecked(true);
                                cb_state_top.setChecked(true);
                                getFragmentManager().beginTransaction()
                                                .hide(fragment_sport)
                                                .show(fragment_food)
                                                .commit();
                                break;
                        case R.id.rl_today_note :
                                // Started from the fragment rather than the activity, so the
                                // REQUEST_REFRESH_PLAN result reaches this fragment's
                                // onActivityResult through the host.
                                startActivityForResult(new Intent(getActivity(), TodayNoteActivity.class), ConstantUtil.REQUEST_REFRESH_PLAN);
                                break;
                        case R.id.rl_get_plan :
                                // The info screen depends on the service code, and for any code
                                // other than these three the tap does nothing; these are started
                                // from the host activity, so their results go to the activity's
                                // onActivityResult.
                                if ("0102".equals(servicecls)) {
                                        getActivity().startActivityForResult(new Intent(getActivity(), HealthInfoActivity.class), ConstantUtil.REQUEST_REFRESH_PLAN);
                                } else if ("0202".equals(servicecls)) {
                                        getActivity().startActivityForResult(new Intent(getActivity(), HealthBsInfoActivity.class), ConstantUtil.REQUEST_REFRESH_PLAN);
                                } else if ("0302".equals(servicecls)) {
                                        getActivity().startActivityForResult(new Intent(getActivity(), HealthBfInfoActivity.class), ConstantUtil.REQUEST_REFRESH_PLAN);
                                }
                                break;
                        case R.id.rb_sports:
                        case R.id.rb_sports_top:
                                rb_sports.setChecked(true);
                                rb_sports_top.setChecked(true);
                                cb_state.setChecked(false);
                                cb_state_top.setChecked(false);
                                getFragmentManager().beginTransaction()
                                                .hide(fragment_food)
                                                .show(fragment_sport)
                                                .commit();
                                break;
                        case R.id.ll_camera :
                                camera();
                                break;
                        case R.id.ll_picture :
                                picture();
                                break;
                        case R.id.iv_health_radar :
                                startActivity(new Intent(getActivity(), ExercisePrescriptionActivity.class));
                                break;
                        case R.id.iv_plan_choose :
                                startActivity(new Intent(getActivity(), SelectPlanActivity.class));
                                break;
                }
        }

        /**
         * Opens a camera app. When external storage is mounted, the capture is pointed at a new
         * jpg named by timestamp in MemoryUtil.getPicCacheDir(), and that file's URI is kept in
         * outUri. Otherwise the intent carries no output location. The result goes to the host
         * activity under REQUEST_PLAN_CAMERA.
         */
        private void camera() {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if ((Environment.getExternalStorageState()).equals(Environment.MEDIA_MOUNTED)) {
                        File externalCacheDir = new File(MemoryUtil.getPicCacheDir());
                        if (!externalCacheDir.exists()) {
                                externalCacheDir.mkdirs();
                        }
                        // Naming by the current milliseconds gives each capture its own file,
                        // unless two captures start in the same millisecond.
                        File tempFile = new File(externalCacheDir, System.currentTimeMillis()+".jpg");
                        outUri = Uri.fromFile(tempFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
                }
                getActivity().startActivityForResult(intent, ConstantUtil.REQUEST_PLAN_CAMERA);
        }

        private void picture() {
                Intent intent = new Intent(getActivity(), SelectPictureActivity.class);
                getActivity().startActivityForResult(intent, ConstantUtil.REQUEST_PLAN_PICTURE);
        }

        /**
         * Shows the programme views and rebuilds the four static item lists from programmemember,
         * which must be non-null with a non-null stage; the target line is fixed text for service
         * codes 0102 and 0202 and is cleared for any other code.
         */
        private void getData(){
                rl_get_plan.setVisibility(View.GONE);
                rl_target.setVisibility(View.VISIBLE);
                rl_today_note.setVisibility(View.VISIBLE);
                if("0102".equals(servicecls)){ // 高血压
                    tv_target_info.setText("血压   " + "120/80 mmHg");
                } else if("0202".equals(servicecls)){ // 高血糖
                    tv_target_info.setText("血糖   " + "3.61~6.11 mmol/L");
                } else {
                    tv_target_info.setText(null);
                }
                List<Programmeitem> programmeitemList = programmemember.getProgrammestage().getProgrammeitemList();
                // A missing item list is treated as empty, so all four lists end up cleared and
                // the children still refresh.
                if(programmeitemList == null) {
                        programmeitemList = new ArrayList<Programmeitem>();
                }
                // Cleared before sorting, so items from an earlier load do not remain.
                breakfastItems.clear();
                lunchItems.clear();
                dinnerItems.clear();
                sportItems.clear();
                // 遍历并分类计划选项
                for (Programmeitem programmeitem : programmeitemList) {
                        // 食物医嘱
                        if("1".equals(programmeitem.getMatchcls())){
                                // 早
                                if("1".equals(programmeitem.getMealcls())){
                                        breakfastItems.add(programmeitem);
                                }
                                // 中
                                else if("2".equals(programmeitem.getMealcls())){
                                        lunchItems.add(programmeitem);
                                }
                                // 晚
                                else if("3".equals(programmeitem.getMealcls())){
                                        dinnerItems.add(programmeitem);
                                }
                        }
                        // 运动医嘱
                        else if("2".equals(programmeitem.getMatchcls()) && " ".equals(programmeitem.getMealcls())){
                                // A sport item needs match class "2" and a meal class of exactly
                                // one space; an item that fits no branch, such as a food item
                                // whose meal class is outside 1 to 3, goes into no list.
                                sportItems.add(programmeitem);
                        }
                }
                // The children are refreshed only after all four lists are complete.
                fragment_sport.setSport();
                fragment_food.refreshFood();
        }
}
