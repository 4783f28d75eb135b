/*
 * Loads one member's blood-pressure diet plan and shows its breakfast, lunch and dinner foods with
 * calorie totals. delayLoad reads the "type" argument and passes it to getPlan, which posts it to
 * health/doG020101o. generatePlanHandler keeps the first returned Programmemember; when its
 * validcls is "1" it publishes stage data to BasicUtil and calls setData to sort items into the
 * meal lists, then initData fills the labels and binds one FoodAdapter per meal. Tapping a meal
 * header opens AddFoodActivity with that meal's list, and onActivityResult refills the list in
 * place from the returned "newFoods". Tapping a food row fetches its details and opens a detail
 * screen chosen by the food's food1 code.
 */
package com.dorvinor.health.android.fragment.fragment5.food;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.dorvinor.health.android.activity.activity5.recipe.AloneFoodRecipeActivity;
import com.dorvinor.health.android.activity.activityv3.FoodMealetailActivity;
import com.dorvinor.health.android.adapter.GalleryAdapter;
import com.dorvinor.health.android.dialog.NormalResultDialog;
import com.dorvinor.health.android.entity.baseLibrary.Food;
import com.dorvinor.health.android.entity.health.Programmeitem;
import com.dorvinor.health.android.entity.health.Programmemember;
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
import com.dorvinor.health.android.utils.BasicUtil;
import com.dorvinor.health.android.utils.CacheUtil;
import com.dorvinor.health.android.utils.ConstantUtil;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.LoadView;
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
 * 血压食谱
 */
public class BpRecipeFragment extends BaseFragment implements View.OnClickListener {


    /**
     * The meal lists hold items whose matchcls is "1", split by mealcls "1", "2" and "3";
     * sportItems holds items with matchcls "2". The FoodAdapters wrap these same list objects, so
     * every refill clears and re-adds in place instead of assigning a new list.
     */
    public List<Programmeitem> sportItems = new ArrayList<>();
    public List<Programmeitem> breakfastItems = new ArrayList<>();
    public List<Programmeitem> lunchItems = new ArrayList<>();
    public List<Programmeitem> dinnerItems = new ArrayList<>();
    /**
     * The pattern prints at least one integer digit and exactly two decimals, so a daily need of
     * 1850.5 becomes "1850.50" before "千卡" is appended.
     */
    private DecimalFormat df = new DecimalFormat("######0.00");


    /**
     * These gallery adapters are static, so every instance of this fragment shares them;
     * recordProgram checks their sizes and committTaskHandler updates them after a record
     * succeeds.
     */
    public static GalleryAdapter breakfastAdapter;
    public static GalleryAdapter lunchAdapter;
    public static GalleryAdapter dinnerAdapter;

    private DinnerItemClickListener dinnerItemClickListener;
    private LunchItemClickListener lunchItemClickListener;
    private BreakfastItemClickListener breakfastItemClickListener;

    private NormalResultDialog normalResultDialog;
    private TextView tv_stage;

    public TextView tv_breakfase_heat;
    public TextView tv_lunch_heat;
    public TextView tv_dinner_heat;


    private LinearLayoutManager linearLayoutManager;

    /**
     * Holds the current plan. It stays null until generatePlanHandler receives a non-empty list,
     * and onClick, initData and recordProgram all read its stage and execute record.
     */
    public Programmemember programmemember;

    /**
     * Remembers which meal ("1", "2" or "3") recordProgram submitted, because committTaskHandler
     * only learns the outcome later, asynchronously. It is reset to "0" after a successful record.
     */
    private String valueType1;

    /**
     * Created in initData and bound to the three ListViews; onActivityResult calls
     * notifyDataSetChanged on them after it refills the backing lists.
     */
    private FoodAdapter foodAdapter;
    private FoodAdapter lunchItemsAdapter;
    private FoodAdapter dinnerItemsAdapter;

    public ListView rv_breakfast;
    public ListView rv_lunch;
    public ListView rv_dinner;

    private LinearLayout layout_back;
    private LoadView loadView;
    private ScrollView scrollView;

    /**
     * The page name "BPFoodFragment" is the same one onPause ends, so each analytics SDK can pair
     * the start and end events for this page.
     */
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
        MobclickAgent.onPageEnd("BPFoodFragment");
        MobclickAgent.onPause(getContext());
        TCAgent.onPageEnd(getContext(), "BPFoodFragment");
    }

    @Override
    public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false leaves attaching the inflated view to the container instead of adding it
        // here.
        return inflater.inflate(R.layout.fragment_bp_food, container, false);
    }

    @Override
    public void initView() {
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        loadView = (LoadView) findViewById(R.id.mLoadView);

        // When the host is AloneFoodRecipeActivity with its normal flag set, the scroll content is
        // hidden and the no-data layout is shown. The view lookups below still run, so later code
        // that touches these views keeps working.
        if (getActivity() instanceof AloneFoodRecipeActivity) {
            AloneFoodRecipeActivity activity = (AloneFoodRecipeActivity) getActivity();
            if (activity.normal) {
                scrollView.setVisibility(View.GONE);
                findViewById(R.id.ll_nodata).setVisibility(View.VISIBLE);
            }
        }
        layout_back = (LinearLayout) findViewById(R.id.layout_back);
        // A View holds only one OnClickListener, so the anonymous listener set on the same view a
        // few lines below replaces this one, and pressing back finishes the host activity.
        layout_back.setOnClickListener(this);

        tv_stage = (TextView) findViewById(R.id.tv_stage);

        rv_breakfast = (ListView) findViewById(R.id.rv_breakfast);
        rv_lunch = (ListView) findViewById(R.id.rv_lunch);
        rv_dinner = (ListView) findViewById(R.id.rv_dinner);

        tv_breakfase_heat = (TextView) findViewById(R.id.tv_breakfase_heat);
        tv_lunch_heat = (TextView) findViewById(R.id.tv_lunch_heat);
        tv_dinner_heat = (TextView) findViewById(R.id.tv_dinner_heat);

        findViewById(R.id.layout_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        findViewById(R.id.ll_breakfase).setOnClickListener(this);
        findViewById(R.id.ll_lunch).setOnClickListener(this);
        findViewById(R.id.ll_dinner).setOnClickListener(this);
    }

    @Override
    public void delayLoad() {
        // The "type" argument must be present; its value goes to the server unchanged as
        // servicecls.
        String servicecls = getArguments().getString("type");
        getPlan(servicecls);
    }

    /**
     * Fills the screen from programmemember: the target calories come from HApplication.member,
     * and the per-meal calories come from the plan's execute record, turned into text by appending
     * an empty string. It then binds a FoodAdapter and a row-click handler to each meal list.
     * generatePlanHandler calls it only with a non-null plan.
     */
    private void initData() {
        if (this != null) {
            if (programmemember != null && programmemember != null && programmemember != null) {
                //初始化显示数据

                //目标热量 ：千卡
                tv_stage.setText(df.format(HApplication.member.getDailyEnergyNeed()) + "千卡");

                //早餐热量
                tv_breakfase_heat.setText(programmemember.getProgrammestage().getProgrammeexecute().getCalorieBreakfast() + "");

                //午餐热量
                tv_lunch_heat.setText(programmemember.getProgrammestage().getProgrammeexecute().getCalorieLunch() + "");

                //晚餐热量
                tv_dinner_heat.setText(programmemember.getProgrammestage().getProgrammeexecute().getCalorieDinner() + "");

                //动态创建食谱item，加载三种item
                if (breakfastItems.size() == 0 && lunchItems.size() == 0 && dinnerItems.size() == 0) {
                    // Items are grouped here only while all three meal lists are empty. When setData has
                    // already run for a valid plan, the lists are full and regrouping would add
                    // every item twice.
                    List<Programmeitem> programmeitemList = programmemember.getProgrammestage().getProgrammeitemList();
                    // A missing item list is treated as empty, so the loop adds nothing and the
                    // three meal lists stay empty.
                    if (programmeitemList == null) {
                        programmeitemList = new ArrayList<>();
                    }
                    // Only food items (matchcls "1") are grouped here, and a mealcls outside "1"
                    // to "3" is skipped. This path fills the lists when setData did not run, which
                    // happens when the plan's validcls is not "1".
                    for (Programmeitem programmeitem : programmeitemList) {
                        if ("1".equals(programmeitem.getMatchcls())) {
                            if ("1".equals(programmeitem.getMealcls())) {
                                breakfastItems.add(programmeitem);
                            } else if ("2".equals(programmeitem.getMealcls())) {
                                lunchItems.add(programmeitem);
                            } else if ("3".equals(programmeitem.getMealcls())) {
                                dinnerItems.add(programmeitem);
                            }
                        }
                    }
                }

                // The service code "0102" matches the servicecls that recordProgram sends when
                // recording a meal.
                breakfastItemClickListener = new BreakfastItemClickListener(breakfastAdapter, getActivity(), programmemember, "0102");
                // The adapter keeps a reference to breakfastItems itself, so replacing the list
                // contents in onActivityResult appears on screen after notifyDataSetChanged.
                foodAdapter = new FoodAdapter(breakfastItems);
                rv_breakfast.setAdapter(foodAdapter);
                rv_breakfast.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The row position indexes the same list the adapter draws, so a tap
                        // resolves to the item shown in that row.
                        openFoodDetails(breakfastItems.get(position));
                    }
                });

                lunchItemsAdapter = new FoodAdapter(lunchItems);
                rv_lunch.setAdapter(lunchItemsAdapter);
                rv_lunch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        openFoodDetails(lunchItems.get(position));
                    }
                });
                dinnerItemsAdapter = new FoodAdapter(dinnerItems);
                rv_dinner.setAdapter(dinnerItemsAdapter);
                rv_dinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        openFoodDetails(dinnerItems.get(position));
                    }
                });

            } else {
                MsgUtil.ToastShort("不存在膳食数据");
            }
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_breakfase:
                if (HApplication.isLogin) {
                    if (programmemember == null) {
                        MsgUtil.ToastBigText(getActivity(), "请先录入关注服务的数据以生成方案");
                        return;
                    }
                    // The plan object goes into HealthFragment's static field so the launched
                    // screen can reach the same instance.
                    HealthFragment.programmemember = programmemember;
                    Intent intent = new Intent(getActivity(), AddFoodActivity.class);
                    intent.putExtra("title", "添加早餐");
                    intent.putExtra("matchcls", "1");
                    intent.putExtra("mealcls", "1");
                    intent.putExtra("programmestageid", programmemember.getProgrammestage().getId());
                    intent.putExtra("programmeid", programmemember.getProgramme().getId());
                    // daynumber is sent as a String, made by appending an empty string to the
                    // value.
                    intent.putExtra("daynumber", programmemember.getProgrammestage().getProgrammeexecute().getDaynumber() + "");

                    Log.e("BpRecipeFragment", "daynumber=" + programmemember.getProgrammestage().getProgrammeexecute().getDaynumber());
                    // ArrayList is Serializable, so the cast holds. The list is marshalled into
                    // the Intent, so changes made by the other screen come back only through the
                    // "newFoods" result extra.
                    intent.putExtra("foodItems", (Serializable) breakfastItems);


                    startActivityForResult(intent, ConstantUtil.REQUEST_BPPLAN_ADDBREAKFAST);
                } else {
                    // REQUEST_SELECT_PLAN has no case in onActivityResult below, so coming back
                    // from login goes to the default branch and does not reload the plan here.
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), ConstantUtil.REQUEST_SELECT_PLAN);
                }
                break;
            case R.id.ll_lunch:
                if (HApplication.isLogin) {
                    if (programmemember == null) {
                        MsgUtil.ToastBigText(getActivity(), "请先录入关注服务的数据以生成方案");
                        return;
                    }
                    HealthFragment.programmemember = programmemember;
                    Intent intent = new Intent(getActivity(), AddFoodActivity.class);
                    intent.putExtra("title", "添加午餐");
                    intent.putExtra("matchcls", "1");
                    intent.putExtra("mealcls", "2");
                    intent.putExtra("programmestageid", programmemember.getProgrammestage().getId());
                    intent.putExtra("programmeid", programmemember.getProgramme().getId());
                    intent.putExtra("daynumber", programmemember.getProgrammestage().getProgrammeexecute().getDaynumber() + "");
                    intent.putExtra("foodItems", (Serializable) lunchItems);

                    startActivityForResult(intent, ConstantUtil.REQUEST_BPPLAN_ADDLUNCH);
                } else {
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), ConstantUtil.REQUEST_SELECT_PLAN);
                }
                break;
            case R.id.ll_dinner:
                if (HApplication.isLogin) {
                    if (programmemember == null) {
                        MsgUtil.ToastBigText(getActivity(), "请先录入关注服务的数据以生成方案");
                        return;
                    }
                    HealthFragment.programmemember = programmemember;
                    Intent intent = new Intent(getActivity(), AddFoodActivity.class);
                    intent.putExtra("title", "添加晚餐");
                    intent.putExtra("matchcls", "1");
                    intent.putExtra("mealcls", "3");
                    intent.putExtra("programmestageid", programmemember.getProgrammestage().getId());
                    intent.putExtra("programmeid", programmemember.getProgramme().getId());
                    intent.putExtra("daynumber", programmemember.getProgrammestage().getProgrammeexecute().getDaynumber() + "");
                    intent.putExtra("foodItems", (Serializable) dinnerItems);

                    startActivityForResult(intent, ConstantUtil.REQUEST_BPPLAN_ADDDINNER);
                } else {
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class), ConstantUtil.REQUEST_SELECT_PLAN);

                }

                break;
        }

    }

    /**
     * Records one meal as done for today. A guest is sent to login. Otherwise the meal's gallery
     * adapter must hold at least two entries, or a "请先记录" toast ends the call; a type outside "1"
     * to "3" skips that check. The form sends the plan's ids, servicecls "0102", today's date,
     * valueResult "1" and typecls "1" to health/doG020201i.
     */
    private void recordProgram(String type) {
        if (!HApplication.isLogin) {
            // The request is started on the host activity, so Android delivers its result to the
            // activity rather than to this fragment's onActivityResult.
            getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), ConstantUtil.REQUEST_SELECT_PLAN);
            return;
        }
        if ("1".equals(type)) {
            if (breakfastAdapter.getData().size() < 2) {
                MsgUtil.ToastShort("请先记录");
                return;
            }
        } else if ("2".equals(type)) {
            if (lunchAdapter.getData().size() < 2) {
                MsgUtil.ToastShort("请先记录");
                return;
            }


        } else if ("3".equals(type)) {
            if (dinnerAdapter.getData().size() < 2) {
                MsgUtil.ToastShort("请先记录");
                return;
            }
        }
        // Stored before the request starts because the handler reads it only after the response
        // arrives.
        valueType1 = type;

        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("programmeid", programmemember.getId()));
        list.add(new BasicNameValuePair("programmeexecuteid", programmemember.getProgrammestage().getProgrammeexecute().getId()));
        list.add(new BasicNameValuePair("programmestageid", programmemember.getProgrammestage().getId()));
        list.add(new BasicNameValuePair("servicecls", "0102"));

        // The pattern gives a four-digit year, a two-digit month and a two-digit day joined by
        // hyphens, taken from the device's current clock and default time zone.
        String recordday = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
        list.add(new BasicNameValuePair("recordday", recordday));
        list.add(new BasicNameValuePair("valueType1", type));
        list.add(new BasicNameValuePair("valueResult", "1"));
        list.add(new BasicNameValuePair("typecls", "1"));
        HttpRequestTask requestTask = new HttpRequestTask(committTaskHandler);
        requestTask.setObjClass(JsonResultProgrammememberList.class);
        requestTask.execute(new TaskParameters("health/doG020201i", list));
    }

    /**
     * Shows a loading dialog while the record request runs and dismisses it on completion. On
     * success it calls remove() on the matching gallery adapter, refreshes it and marks the meal
     * done: breakfast sets finishcls2, lunch finishcls3 and dinner finishcls4. On failure it shows
     * an error toast and leaves valueType1 unchanged.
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
            if (result.isSucess()) {
                if ("1".equals(valueType1)) {
                    breakfastAdapter.remove();
                    breakfastAdapter.notifyDataSetChanged();
                    programmemember.getProgrammestage().getProgrammeexecute().setFinishcls2("1");
                } else if ("2".equals(valueType1)) {
                    lunchAdapter.remove();
                    lunchAdapter.notifyDataSetChanged();
                    programmemember.getProgrammestage().getProgrammeexecute().setFinishcls3("1");
                } else if ("3".equals(valueType1)) {
                    dinnerAdapter.remove();
                    dinnerAdapter.notifyDataSetChanged();
                    programmemember.getProgrammestage().getProgrammeexecute().setFinishcls4("1");
                }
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
                if (resultCode == ConstantUtil.RESULT_PROGREAMITEM_REPLACE_SUCCESS && data != null) {
                    // The "newFoods" extra must hold a List of Programmeitem; the cast is
                    // unchecked, and addAll throws NullPointerException if the extra is missing.
                    List<Programmeitem> newFoods = (List<Programmeitem>) data.getSerializableExtra("newFoods");
                    // clear plus addAll keeps the same list object that foodAdapter wraps, so
                    // notifyDataSetChanged shows the new foods. The calorie label takes the
                    // returned "heat" text as it is.
                    breakfastItems.clear();
                    breakfastItems.addAll(newFoods);
                    foodAdapter.notifyDataSetChanged();
                    tv_breakfase_heat.setText(data.getStringExtra("heat"));
                }
                break;
            case ConstantUtil.REQUEST_BPPLAN_ADDLUNCH:
            case ConstantUtil.REQUEST_BSPLAN_ADDLUNCH:
            case ConstantUtil.REQUEST_BFPLAN_ADDLUNCH:
                if (resultCode == ConstantUtil.RESULT_PROGREAMITEM_REPLACE_SUCCESS && data != null) {
                    List<Programmeitem> newFoods = (List<Programmeitem>) data.getSerializableExtra("newFoods");
                    lunchItems.clear();
                    lunchItems.addAll(newFoods);
                    lunchItemsAdapter.notifyDataSetChanged();
                    tv_lunch_heat.setText(data.getStringExtra("heat"));
                }
                break;
            case ConstantUtil.REQUEST_BPPLAN_ADDDINNER:
            case ConstantUtil.REQUEST_BSPLAN_ADDDINNER:
            case ConstantUtil.REQUEST_BFPLAN_ADDDINNER:
                if (resultCode == ConstantUtil.RESULT_PROGREAMITEM_REPLACE_SUCCESS && data != null) {
                    List<Programmeitem> newFoods = (List<Programmeitem>) data.getSerializableExtra("newFoods");
                    dinnerItems.clear();
                    dinnerItems.addAll(newFoods);
                    dinnerItemsAdapter.notifyDataSetChanged();
                    tv_dinner_heat.setText(data.getStringExtra("heat"));
                }
                break;
            default:
                break;
        }
    }

    /**
     * A list adapter over the Programmeitem list passed to its constructor. Each row shows the
     * item's image, subname and calorie total, and the row position serves as the item id.
     */
    class FoodAdapter extends BaseAdapter {
        private List<Programmeitem> mData;

        public FoodAdapter(List<Programmeitem> breakfastItems) {
            this.mData = breakfastItems;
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
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder = null;
            // A new row is inflated and its child views are cached in a ViewHolder tag. A recycled
            // row reuses the cached views, so every field is set again below on each bind.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.bp_food_lv_item, parent, false);
                holder = new ViewHolder();
                holder.img = (NetworkImageView) view.findViewById(R.id.img);
                holder.tv = (TextView) view.findViewById(R.id.textView);
                holder.tv_kaluli = (TextView) view.findViewById(R.id.tv_kaluli);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.img.setDefaultImageResId(R.mipmap.default_image1);
            holder.img.setErrorImageResId(R.mipmap.failed_image1);
            // The image URL is the base picture URL followed by the item's picture path.
            // NetworkImageView shows the default image while loading and the failure image if the
            // load fails.
            holder.img.setImageUrl(HApplication.BASE_PICTURE_URL + mData.get(position).getPicture(), CacheUtil.getImageLoader());
            holder.tv.setText(mData.get(position).getSubname());
            // The calorie text must parse as a double, or parseDouble throws
            // NumberFormatException; it is multiplied by the item's number and shown with two
            // decimals. For example, calorie "52.5" with number 2 gives "105.00千卡".
            holder.tv_kaluli.setText(String.format("%.2f", Double.parseDouble(mData.get(position).getCalorie()) * mData.get(position).getNumber()) + "千卡");
            return view;
        }

        /**
         * Caches the three child views so a recycled row skips repeated findViewById calls.
         */
        class ViewHolder {
            NetworkImageView img;
            TextView tv;
            TextView tv_kaluli;
        }
    }

    /**
     * 点击食谱的item
     */
    private Food openFood;

    /**
     * Requests full food details using the item's subid as "id". The path "/G020602o" starts with
     * a slash, unlike the "health/" paths used elsewhere in this class. getFoodHandler handles the
     * response.
     */
    protected void openFoodDetails(Programmeitem onclicListitem) {
        MsgUtil.LogTag("picture = " + onclicListitem.getPicture());
        HttpRequestTask getFoodTask = new HttpRequestTask(getFoodHandler);
        getFoodTask.setObjClass(JsonResultFood.class);
        List<NameValuePair> getFoods = new ArrayList<>();
        getFoods.add(new BasicNameValuePair("id", onclicListitem.getSubid()));
        getFoodTask.execute(new TaskParameters("/G020602o", getFoods));

    }

    /**
     * Shows a loading dialog for the detail request. The food1 code picks the screen: "01" opens
     * FoodDetailActivity and "02" opens FoodMealetailActivity. Any other non-empty code opens
     * nothing, and a failed request, null data or empty food1 shows an error toast.
     */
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
            if (result.isSucess()) {
                openFood = ((JsonResultFood) result).getData();
                // Null data and an empty food1 code both fall through to the error toast in the
                // else branch.
                if (openFood != null && openFood.getFood1() != null && !"".equals(openFood.getFood1())) {
                    //先判别食材跟食谱，食材跳到食材详情，食谱跳到食谱详情
                    if ("01".equals(openFood.getFood1())) {
                        Intent intent = new Intent(getActivity(), FoodDetailActivity.class);
                        intent.putExtra("food", openFood);
                        getActivity().startActivity(intent);
                    } else if ("02".equals(openFood.getFood1())) {
                        Intent intent = new Intent(getActivity(), FoodMealetailActivity.class);
                        intent.putExtra("food", openFood);
                        getActivity().startActivity(intent);
                    }
                } else {
                    MsgUtil.ToastError();
                }

            } else {
                MsgUtil.ToastError();
            }
        }
    };


    /**
     * Handles the plan response without a loading dialog; loadView shows progress, completion and
     * network errors instead. Only the first plan in the response is used. An empty or null list
     * sets programmemember to null and skips initData, so the views keep their earlier state.
     */
    private HttpTaskHandler generatePlanHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                loadView.loadComplete();
                if (((JsonResultProgrammememberList) result).getData() != null && ((JsonResultProgrammememberList) result).getData().size() > 0) {
                    programmemember = ((JsonResultProgrammememberList) result).getData().get(0);
                } else {
                    programmemember = null;
                }

                if (programmemember != null) {
                    // Only a plan whose validcls is "1" has its stage id, name and day number
                    // published to BasicUtil's static fields and its items sorted by setData.
                    // initData runs for any non-null plan.
                    if ("1".equals(programmemember.getValidcls())) {
                        BasicUtil.programmestageId = programmemember.getProgrammestage().getId();
                        BasicUtil.programmestageName = programmemember.getProgrammestage().getName();
                        BasicUtil.programmestageExecuteDaynumber = programmemember.getProgrammestage().getProgrammeexecute().getDaynumber();
                        setData();
                    }
                    initData();
                }
            } else {
                loadView.errorNet();
            }
        }
    };

    /**
     * Sends the servicecls taken from the fragment arguments and parses the reply as a
     * JsonResultProgrammememberList for generatePlanHandler.
     */
    private void getPlan(String servicecls) {
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("servicecls", servicecls));
        HttpRequestTask requestTask = new HttpRequestTask(generatePlanHandler);
        requestTask.setObjClass(JsonResultProgrammememberList.class);
        requestTask.execute(new TaskParameters("health/doG020101o", list));
    }

    /**
     * 给食谱、运动集合添加数据
     */
    public void setData() {
        // Needs a non-null programmemember with a stage. All four lists are cleared first so a
        // repeated load does not duplicate items, and because they end up filled, initData's own
        // grouping step then skips.
        List<Programmeitem> programmeitemList = programmemember.getProgrammestage().getProgrammeitemList();
        if (programmeitemList == null) {
            programmeitemList = new ArrayList<>();
        }
        breakfastItems.clear();
        lunchItems.clear();
        dinnerItems.clear();
        sportItems.clear();
        for (Programmeitem programmeitem : programmeitemList) {
            if ("1".equals(programmeitem.getMatchcls())) {
                if ("1".equals(programmeitem.getMealcls())) {
                    breakfastItems.add(programmeitem);
                } else if ("2".equals(programmeitem.getMealcls())) {
                    lunchItems.add(programmeitem);
                } else if ("3".equals(programmeitem.getMealcls())) {
                    dinnerItems.add(programmeitem);
                }
            } else if ("2".equals(programmeitem.getMatchcls()) && " ".equals(programmeitem.getMealcls())) {
                sportItems.add(programmeitem);
            }
        }
    }
}
