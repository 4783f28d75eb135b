/*
 * Shows the current day's meal plan for a blood pressure programme as breakfast, lunch and dinner
 * lists, and lets the user open a dish or replace a meal's foods. initView finds the views and
 * then calls initData. initData reads the programme member held statically by HealthFragment,
 * fills the calorie labels and, on first use, sorts the stage's items into HealthFragment's three
 * shared meal lists. Each list is shown through a FoodAdapter that wraps the shared list itself,
 * so onActivityResult can swap a meal's contents in place after AddFoodActivity returns and then
 * just notify the adapter. Tapping a row fetches the food record over HTTP and opens one of two
 * detail screens chosen by its type, while recordProgram posts a meal check-in whose outcome
 * committTaskHandler applies using the valueType1 field.
 */
package com.dorvinor.health.android.fragment.fragment4.bloodpressure;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.AddFoodActivity;
import com.dorvinor.health.android.activity.FoodDetailActivity;
import com.dorvinor.health.android.activity.LoginActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activity4.BloodPressureActivity;
import com.dorvinor.health.android.activity.activityv3.FoodMealetailActivity;
import com.dorvinor.health.android.adapter.GalleryAdapter;
import com.dorvinor.health.android.dialog.NormalResultDialog;
import com.dorvinor.health.android.entity.baseLibrary.Food;
import com.dorvinor.health.android.entity.health.Programmeitem;
import com.dorvinor.health.android.fragment.BaseFragment;
import com.dorvinor.health.android.fragment.fragment5.HealthFragment;
import com.dorvinor.health.android.listener.BreakfastItemClickListener;
import com.dorvinor.health.android.listener.DinnerItemClickListener;
import com.dorvinor.health.android.listener.LunchItemClickListener;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultFood;
import com.dorvinor.health.android.task.result.JsonResultProgrammememberList;
import com.dorvinor.health.android.utils.CacheUtil;
import com.dorvinor.health.android.utils.ConstantUtil;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 食谱
 *
 */
public class BPFoodFragment extends BaseFragment implements OnClickListener {
    private TextView tv_stage;
    private LinearLayout layout_back;
    /**
     * Always renders two decimals with at least one integer digit: 1850.456 becomes "1850.46" and
     * 0.5 becomes "0.50".
     */
    private DecimalFormat df = new DecimalFormat("######0.00");

    private ScrollView scrollView;
    /**
     * Per-meal calorie labels: initData fills them from the programme execute record, and
     * onActivityResult overwrites them with the "heat" extra returned by the add screen.
     */
    public TextView tv_breakfase_heat;
    public TextView tv_dinner_heat;
    public TextView tv_lunch_heat;

    private NormalResultDialog normalResultDialog;


    /**
     * Meal code of the check-in in flight ("1", "2" or "3"). recordProgram sets it before sending
     * the request, committTaskHandler reads it when the response arrives, and a successful
     * response resets it to "0".
     */
    private String valueType1;
    /**
     * Gallery adapters held statically: recordProgram checks the size of their data, and
     * committTaskHandler calls remove() on the matching one after a successful check-in.
     */
    public static GalleryAdapter breakfastAdapter;
    public static GalleryAdapter lunchAdapter;
    public static GalleryAdapter dinnerAdapter;
    private LinearLayoutManager linearLayoutManager;
    public ListView rv_breakfast;
    public ListView rv_lunch;
    public ListView rv_dinner;
    private BreakfastItemClickListener breakfastItemClickListener;
    private LunchItemClickListener lunchItemClickListener;
    private DinnerItemClickListener dinnerItemClickListener;
    /**
     * One FoodAdapter per meal, each wrapping the matching HealthFragment list (foodAdapter is the
     * breakfast one); onActivityResult notifies them after replacing that list's contents.
     */
    private FoodAdapter dinnerItemsAdapter;
    private FoodAdapter foodAdapter;
    private FoodAdapter lunchItemsAdapter;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BPFoodFragment"); //统计页面
        MobclickAgent.onResume(getContext());
        TCAgent.onPageStart(getContext(), "BPFoodFragment");

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BPFoodFragment"); //统计页面
        MobclickAgent.onPause(getContext());
        TCAgent.onPageEnd(getContext(), "BPFoodFragment");
    }


    @Override
    public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bp_food, container, false);
    }

    @Override
    public void initView() {
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        // The host must be BloodPressureActivity or this cast throws. When any of its three dialog
        // flags is set, the content is hidden and the no-data view is shown, but initData still
        // runs below.
        BloodPressureActivity activity = (BloodPressureActivity) getActivity();
        if (activity.isShowDialogXueya || activity.isShowDialogXuetang || activity.isShowDialogXuezhi) {
            //弹框显示时隐藏内容，显示无数据视图
            scrollView.setVisibility(View.GONE);
            findViewById(R.id.ll_nodata).setVisibility(View.VISIBLE);
        }

        layout_back = (LinearLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        tv_stage = (TextView) findViewById(R.id.tv_stage);
        rv_breakfast = (ListView) findViewById(R.id.rv_breakfast);
        rv_lunch = (ListView) findViewById(R.id.rv_lunch);
        rv_dinner = (ListView) findViewById(R.id.rv_dinner);
        tv_breakfase_heat = (TextView) findViewById(R.id.tv_breakfase_heat);
        tv_lunch_heat = (TextView) findViewById(R.id.tv_lunch_heat);
        tv_dinner_heat = (TextView) findViewById(R.id.tv_dinner_heat);

        // Replaces the listener set on the same view just above, so tapping back finishes the host
        // activity instead of reaching onClick, which has no case for this view.
        findViewById(R.id.layout_back).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // Header taps for each meal go to onClick, which opens the add-food screen for that meal.
        findViewById(R.id.ll_breakfase).setOnClickListener(this);
        findViewById(R.id.ll_lunch).setOnClickListener(this);
        findViewById(R.id.ll_dinner).setOnClickListener(this);
        initData();
    }

    @Override
    public void delayLoad() {
    }

    /**
     * Fills the screen from HealthFragment.programmemember. When that is null, only a "no meal
     * data" toast is shown and the loading view is left as it is.
     */
    private void initData() {
        if (this != null && HealthFragment.programmemember != null
                && HealthFragment.programmemember != null && HealthFragment.programmemember != null) {
            findViewById(R.id.mLoadView).setVisibility(View.GONE);
            // The daily need comes from the logged-in member and is formatted by df, so 1800.0
            // shows as "1800.00千卡". The three meal labels show the raw calorie values from the
            // execute record.
            tv_stage.setText(df.format(HApplication.member.getDailyEnergyNeed()) + "千卡");
            tv_breakfase_heat.setText(HealthFragment.programmemember.getProgrammestage().getProgrammeexecute().getCalorieBreakfast() + "");
            tv_lunch_heat.setText(HealthFragment.programmemember.getProgrammestage().getProgrammeexecute().getCalorieLunch() + "");
            tv_dinner_heat.setText(HealthFragment.programmemember.getProgrammestage().getProgrammeexecute().getCalorieDinner() + "");


            // The stage's items are split into the shared lists only while all three lists are
            // empty, so re-entering the screen does not append the same items again.
            if (HealthFragment.breakfastItems.size() == 0 && HealthFragment.lunchItems.size() == 0
                    && HealthFragment.dinnerItems.size() == 0) {
                // A null item list is treated as empty, which leaves all three meal lists empty.
                List<Programmeitem> programmeitemList = HealthFragment.programmemember.getProgrammestage().getProgrammeitemList();
                if (programmeitemList == null) {
                    programmeitemList = new ArrayList<Programmeitem>();
                }
                // Only items whose matchcls is "1" are kept. A mealcls of "1", "2" or "3" picks
                // breakfast, lunch or dinner, and any other mealcls is dropped; for example, an
                // item with matchcls "1" and mealcls "2" goes into lunchItems.
                for (Programmeitem programmeitem : programmeitemList) {
                    if ("1".equals(programmeitem.getMatchcls())) {
                        if ("1".equals(programmeitem.getMealcls())) {
                            HealthFragment.breakfastItems.add(programmeitem);
                        } else if ("2".equals(programmeitem.getMealcls())) {
                            HealthFragment.lunchItems.add(programmeitem);
                        } else if ("3".equals(programmeitem.getMealcls())) {
                            HealthFragment.dinnerItems.add(programmeitem);
                        }
                    }
                }

            }

            breakfastItemClickListener = new BreakfastItemClickListener(breakfastAdapter, getActivity(), HealthFragment.programmemember,"0102");
            // The adapter holds the shared list object rather than a copy, so later in-place
            // changes to HealthFragment.breakfastItems appear after notifyDataSetChanged. The row
            // click reads the same list, so the clicked position indexes the list the row came
            // from.
            foodAdapter = new FoodAdapter(HealthFragment.breakfastItems);
            rv_breakfast.setAdapter(foodAdapter);
            rv_breakfast.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    openFoodDetails(HealthFragment.breakfastItems.get(position));

                }
            });

            // Lunch and dinner follow the same pattern, each with its own shared list, adapter and
            // click handler.
            lunchItemsAdapter = new FoodAdapter(HealthFragment.lunchItems);
            rv_lunch.setAdapter(lunchItemsAdapter);
            rv_lunch.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    openFoodDetails(HealthFragment.lunchItems.get(position));

                }
            });

            dinnerItemsAdapter = new FoodAdapter(HealthFragment.dinnerItems);
            rv_dinner.setAdapter(dinnerItemsAdapter);
            rv_dinner.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    openFoodDetails(HealthFragment.dinnerItems.get(position));

                }
            });
        } else {
            MsgUtil.ToastShort("不存在膳食数据");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_breakfase:
                if (!HApplication.isLogin) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, ConstantUtil.REQUEST_SELECT_PLAN);
                } else {
                    if (HealthFragment.programmemember == null) {

                        MsgUtil.ToastBigText(getActivity(), "请先录入关注服务的数据以生成方案");

                    } else {

                        Intent intent1 = new Intent(getActivity(), AddFoodActivity.class);
                        intent1 = new Intent(getActivity(), AddFoodActivity.class);
                        intent1.putExtra("title", "添加早餐");
                        // matchcls "1" and mealcls "1" are the codes initData uses to select
                        // breakfast items, so the add screen works on the same slice of the plan.
                        // The current breakfast list goes along as "foodItems", and the cast needs
                        // the list's runtime type to be serializable.
                        intent1.putExtra("matchcls", "1");
                        intent1.putExtra("mealcls", "1");
                        intent1.putExtra("programmestageid", HealthFragment.programmemember.getProgrammestage().getId());
                        intent1.putExtra("programmeid", HealthFragment.programmemember.getProgramme().getId());
                        // The day number is sent as text by concatenating it with an empty string.
                        intent1.putExtra("daynumber", HealthFragment.programmemember.getProgrammestage().getProgrammeexecute().getDaynumber() + "");
                        Log.e("BPFoodFragment", "daynumber=" + HealthFragment.programmemember.getProgrammestage().getProgrammeexecute().getDaynumber());
                        intent1.putExtra("foodItems", (Serializable) HealthFragment.breakfastItems);
                        // This request code routes the result to the breakfast branch of
                        // onActivityResult.
                        startActivityForResult(intent1, ConstantUtil.REQUEST_BPPLAN_ADDBREAKFAST);
                    }
                }
                break;
            case R.id.ll_lunch:
                if (!HApplication.isLogin) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, ConstantUtil.REQUEST_SELECT_PLAN);
                } else {
                    if (HealthFragment.programmemember == null) {

                        MsgUtil.ToastBigText(getActivity(), "请先录入关注服务的数据以生成方案");

                    } else {

                        Intent intent1 = new Intent(getActivity(), AddFoodActivity.class);
                        intent1.putExtra("title", "添加午餐");
                        intent1.putExtra("matchcls", "1");
                        // mealcls "2" is lunch, as in initData, and the result comes back under
                        // REQUEST_BPPLAN_ADDLUNCH.
                        intent1.putExtra("mealcls", "2");
                        intent1.putExtra("programmestageid", HealthFragment.programmemember.getProgrammestage().getId());
                        intent1.putExtra("programmeid", HealthFragment.programmemember.getProgramme().getId());
                        intent1.putExtra("daynumber", HealthFragment.programmemember.getProgrammestage().getProgrammeexecute().getDaynumber() + "");
                        intent1.putExtra("foodItems", (Serializable) HealthFragment.lunchItems);
                        startActivityForResult(intent1, ConstantUtil.REQUEST_BPPLAN_ADDLUNCH);
                    }
                }
                break;
            case R.id.ll_dinner:
                if (!HApplication.isLogin) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, ConstantUtil.REQUEST_SELECT_PLAN);
                } else {
                    if (HealthFragment.programmemember == null) {

                        MsgUtil.ToastBigText(getActivity(), "请先录入关注服务的数据以生成方案");

                    } else {
                        Intent intent1 = new Intent(getActivity(), AddFoodActivity.class);
                        intent1.putExtra("title", "添加晚餐");
                        intent1.putExtra("matchcls", "1");
                        // mealcls "3" is dinner, as in initData, and the result comes back under
                        // REQUEST_BPPLAN_ADDDINNER.
                        intent1.putExtra("mealcls", "3");
                        intent1.putExtra("programmestageid", HealthFragment.programmemember.getProgrammestage().getId());
                        intent1.putExtra("programmeid", HealthFragment.programmemember.getProgramme().getId());
                        intent1.putExtra("daynumber", HealthFragment.programmemember.getProgrammestage().getProgrammeexecute().getDaynumber() + "");
                        intent1.putExtra("foodItems", (Serializable) HealthFragment.dinnerItems);
                        startActivityForResult(intent1, ConstantUtil.REQUEST_BPPLAN_ADDDINNER);
                    }
                }
                break;
        }
    }



    /**
     * 记录执行情况
     */
    private void recordProgram(String valueType1) {
        if (!HApplication.isLogin) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            getActivity().startActivityForResult(intent, ConstantUtil.REQUEST_SELECT_PLAN);
        } else {

            if ("1".equals(valueType1)) {
                if (breakfastAdapter.getData().size() < 2) {
                    MsgUtil.ToastShort("请先记录");
                    return;
                }
            } else if ("2".equals(valueType1)) {
                if (lunchAdapter.getData().size() < 2) {
                    MsgUtil.ToastShort("请先记录");
                    return;
                }
            } else if ("3".equals(valueType1)) {
                if (dinnerAdapter.getData().size() < 2) {
                    MsgUtil.ToastShort("请先记录");
                    return;
                }
            }
            this.valueType1 = valueType1;
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("programmeid", HealthFragment.programmemember.getId()));
            params.add(new BasicNameValuePair("programmeexecuteid", HealthFragment.programmemember.getProgrammestage().getProgrammeexecute().getId()));
            params.add(new BasicNameValuePair("programmestageid", HealthFragment.programmemember.getProgrammestage().getId()));
            //服务分类
            params.add(new BasicNameValuePair("servicecls", "0102"));
            // Today's date in the device's default time zone. DateFormat.format accepts the Long
            // from currentTimeMillis as milliseconds and yields zero-padded year-month-day text.
            String recordday = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
            params.add(new BasicNameValuePair("recordday", recordday));
            //valueType1：按餐打卡序号；1 早餐，2 午餐，3 晚餐
            params.add(new BasicNameValuePair("valueType1", valueType1));
            //valueResult：打卡结果
            params.add(new BasicNameValuePair("valueResult", "1"));
            params.add(new BasicNameValuePair("typecls", "1"));

            // The response is parsed as JsonResultProgrammememberList and delivered to
            // committTaskHandler.
            HttpRequestTask mTask = new HttpRequestTask(committTaskHandler);
            //json解析类
            mTask.setObjClass(JsonResultProgrammememberList.class);
            mTask.execute(new TaskParameters("health/doG020201i", params));


        }
    }

    /**
     * 执行情况确定接口
     */
    private HttpTaskHandler committTaskHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {
            Tools.showLoading(getActivity());
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(JsonResult result) {

            Tools.disShowDialog();

            // On success, remove() is called on the gallery adapter for the meal named by
            // valueType1, that adapter is refreshed, and the matching finish flag on the execute
            // record is set to "1": finishcls2 for breakfast, finishcls3 for lunch and finishcls4
            // for dinner.
            if (result.isSucess()) {
                if ("1".equals(valueType1)) {
                    breakfastAdapter.remove();
                    breakfastAdapter.notifyDataSetChanged();
                    HealthFragment.programmemember.getProgrammestage().getProgrammeexecute().setFinishcls2("1");

                } else if ("2".equals(valueType1)) {
                    lunchAdapter.remove();
                    lunchAdapter.notifyDataSetChanged();
                    HealthFragment.programmemember.getProgrammestage().getProgrammeexecute().setFinishcls3("1");

                } else if ("3".equals(valueType1)) {
                    dinnerAdapter.remove();
                    dinnerAdapter.notifyDataSetChanged();
                    HealthFragment.programmemember.getProgrammestage().getProgrammeexecute().setFinishcls4("1");
                }
                // Reset to "0" so that no meal branch matches until recordProgram sets a new code.
                // On failure the code is kept and only an error toast appears.
                valueType1 = "0";
            } else {
                MsgUtil.ToastError();
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ConstantUtil.REQUEST_BPPLAN_ADDBREAKFAST:
            case ConstantUtil.REQUEST_BSPLAN_ADDBREAKFAST:
            case ConstantUtil.REQUEST_BFPLAN_ADDBREAKFAST:
                if (resultCode == ConstantUtil.RESULT_PROGREAMITEM_REPLACE_SUCCESS) {
                    if (data != null) {
                        // Calling clear and then addAll keeps the same list object that the
                        // adapter and HealthFragment share, so notifyDataSetChanged is enough to
                        // redraw. The "newFoods" extra must be present, because addAll throws on a
                        // null collection. The label takes the "heat" string extra exactly as
                        // sent.
                        List<Programmeitem> newFoods = (List<Programmeitem>) data.getSerializableExtra("newFoods");
                        HealthFragment.breakfastItems.clear();
                        HealthFragment.breakfastItems.addAll(newFoods);
                        foodAdapter.notifyDataSetChanged();
                        tv_breakfase_heat.setText(data.getStringExtra("heat"));

                    }
                }
                break;
            case ConstantUtil.REQUEST_BPPLAN_ADDLUNCH:
            case ConstantUtil.REQUEST_BSPLAN_ADDLUNCH:
            case ConstantUtil.REQUEST_BFPLAN_ADDLUNCH:
                if (resultCode == ConstantUtil.RESULT_PROGREAMITEM_REPLACE_SUCCESS) {
                    if (data != null) {
                        List<Programmeitem> newFoods = (List<Programmeitem>) data.getSerializableExtra("newFoods");
                        HealthFragment.lunchItems.clear();
                        HealthFragment.lunchItems.addAll(newFoods);
                        lunchItemsAdapter.notifyDataSetChanged();

                        tv_lunch_heat.setText(data.getStringExtra("heat"));

                    }
                }
                break;
            case ConstantUtil.REQUEST_BPPLAN_ADDDINNER:
            case ConstantUtil.REQUEST_BSPLAN_ADDDINNER:
            case ConstantUtil.REQUEST_BFPLAN_ADDDINNER:
                if (resultCode == ConstantUtil.RESULT_PROGREAMITEM_REPLACE_SUCCESS) {
                    if (data != null) {
                        List<Programmeitem> newFoods = (List<Programmeitem>) data.getSerializableExtra("newFoods");
                        HealthFragment.dinnerItems.clear();
                        HealthFragment.dinnerItems.addAll(newFoods);
                        dinnerItemsAdapter.notifyDataSetChanged();
                        tv_dinner_heat.setText(data.getStringExtra("heat"));

                    }
                }
                break;
        }
    }

    /**
     * Fetches the full food record for a plan item by its subid. getFoodHandler handles the result
     * asynchronously and chooses the detail screen; the picture is only logged here.
     */
    protected void openFoodDetails(Programmeitem parent) {
        MsgUtil.LogTag("picture = " + parent.getPicture());
        HttpRequestTask getFoodTask = new HttpRequestTask(getFoodHandler);
        getFoodTask.setObjClass(JsonResultFood.class);
        List<NameValuePair> getFoods = new ArrayList<NameValuePair>();
        getFoods.add(new BasicNameValuePair("id", parent.getSubid()));
        getFoodTask.execute(new TaskParameters("/G020602o", getFoods));
    }

    /**
     * The last food record fetched; getFoodHandler sets it and passes it on as the "food" extra.
     */
    private Food openFood;

    private HttpTaskHandler getFoodHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {
            Tools.showLoading(getActivity());
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(JsonResult result) {
            Tools.disShowDialog();
            // A missing record or a null or empty food1 type is treated as an error. Type "01"
            // opens FoodDetailActivity and "02" opens FoodMealetailActivity; any other type opens
            // nothing and shows no message.
            if (result.isSucess()) {
                // The cast relies on openFoodDetails having set JsonResultFood as the parse class.
                openFood = ((JsonResultFood) result).getData();
                if (openFood == null || openFood.getFood1() == null || "".equals(openFood.getFood1())) {
                    MsgUtil.ToastError();
                } else {
                    //菜色
                    if ("01".equals(openFood.getFood1())) {
                        Intent intent = new Intent(getActivity(), FoodDetailActivity.class);
                        intent.putExtra("food", openFood);
                        getActivity().startActivity(intent);
                    }
                    //餐品
                    else if ("02".equals(openFood.getFood1())) {
                        Intent intent = new Intent(getActivity(), FoodMealetailActivity.class);
                        intent.putExtra("food", openFood);
                        getActivity().startActivity(intent);
                    }
                }
            } else {
                MsgUtil.ToastError();
            }
        }
    };

    /**
     * List adapter over a list of plan items owned by the caller. It keeps the reference, so the
     * caller changes the list and calls notifyDataSetChanged instead of creating a new adapter.
     * Item ids are the positions.
     */
    class FoodAdapter extends BaseAdapter {
        private List<Programmeitem> mData;

        public FoodAdapter(List<Programmeitem> foodItems) {

            mData=foodItems;
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Each row is inflated once and its child views are cached in a ViewHolder stored as
            // the tag. Recycled rows reuse the holder and only rebind the data.
            if(convertView==null){
                convertView=LayoutInflater.from(getActivity()).inflate(R.layout.bp_food_lv_item,parent,false);
                viewHolder=new ViewHolder();
                viewHolder.img =  (NetworkImageView) convertView.findViewById(R.id.img);
                viewHolder.tv =  (TextView) convertView.findViewById(R.id.textView);
                viewHolder.tv_kaluli = (TextView) convertView.findViewById(R.id.tv_kaluli);
                convertView.setTag(viewHolder);
            }else{
                viewHolder= (ViewHolder) convertView.getTag();
            }
            // The placeholder and error images are set on every bind, before the URL. The URL is
            // BASE_PICTURE_URL plus the item's picture path, and the image loads through the
            // shared image loader.
            viewHolder.img.setDefaultImageResId(
                    R.mipmap.default_image1);
            viewHolder.img.setErrorImageResId(
                    R.mipmap.failed_image1);
            viewHolder.img.setImageUrl(HApplication.BASE_PICTURE_URL + mData.get(position).getPicture(),
                    CacheUtil.getImageLoader());
            viewHolder. tv.setText(mData.get(position).getSubname());
            // Row calories are the per-unit calorie text times the item count, shown to two
            // decimals: calorie "120.5" with number 2 shows "241.00千卡". The calorie text must
            // parse as a double, or parseDouble throws.
            viewHolder. tv_kaluli.setText(String.format("%.2f", Double.parseDouble(mData.get(position).getCalorie())
                    * mData.get(position).getNumber()) + "千卡");
            return convertView;
        }

        /**
         * The cached child views of one row, kept in the row's tag.
         */
        class ViewHolder{
            NetworkImageView img;
            TextView tv;
            TextView tv_kaluli;
        }
    }
}
