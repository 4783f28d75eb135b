/*
 * Shows a training screen for one category: a header with a picture and a test link sits above one
 * paged list that toggles between sport and food items. Three separate requests feed it. getMatter
 * fills the header picture plus describe and testList, which the test link later forwards, while
 * getSport and getFood each fill their own cached list at their own page counter. Each reply lands
 * in its own handler, which merges into that cache and refreshes the shared adapter wrapper only
 * if that list is the one showing. Refresh, search and resume reset both counters to 1 before
 * requesting, and load-more advances only the visible list.
 */
package com.dorvinor.health.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.R;
import com.dorvinor.health.android.activity.healthLeida.WeightTestActivity;
import com.dorvinor.health.android.adapter.FoodAdapter;
import com.dorvinor.health.android.adapter.SportAdapter;
import com.dorvinor.health.android.entity.baseLibrary.Food;
import com.dorvinor.health.android.entity.frame.SuggestObject;
import com.dorvinor.health.android.entity.prescription.ExamnationListEntity;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultSuggestObject;
import com.dorvinor.health.android.task.result.JsonResultSuggestObjectFood;
import com.dorvinor.health.android.task.result.JsonResultTrainResult;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.view.SuperRefreshLayout;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Screen that switches one paged list between sport and food items under a shared header. isSport
 * decides which adapter is shown and which page counter load-more changes.
 */
public class ExerciseSportFoodActivity extends BaseActivity
        implements View.OnClickListener, TextView.OnEditorActionListener,  SuperRefreshLayout.OnLoadListener,
        SuperRefreshLayout.OnSuperRefreshListener {
    private LinearLayout layout_back;
    private TextView tv_title;
    private ImageView iv_title;
    /**
     * Although initialised to true, initView sets this to false, so the screen opens on the food
     * list. Both response handlers and onLoad branch on it.
     */
    private boolean isSport = true;
    private SportAdapter sportAdapter;
    private FoodAdapter foodAdapter;
    /**
     * Wrapper returned by setDataAdapter for whichever adapter is active. It is replaced on every
     * switch, and the handlers notify through this field, so an update always reaches the list now
     * showing.
     */
    private SuperRefreshLayout.SuperAdapter mAdapter;
    private SuperRefreshLayout mSuperRefreshLayout;
    private CheckBox cb_state;
    private EditText et_search;
    private RadioButton rb_sports, rb_meal;
    private TextView tv_to_test;
    private List<ExamnationListEntity> testList;
    /**
     * Each list keeps its cached items while the other list is shown, so switching back can redraw
     * without a request.
     */
    private List<Food> mData_food = new ArrayList<Food>();
    private List<SuggestObject> mData_sport = new ArrayList<SuggestObject>();
    private View headerView;
    /**
     * Filled by the getMatter reply and forwarded with testList to the examination screen. It
     * stays null until that reply arrives.
     */
    private String describe;
    private String title;
    private int category;
    private int weight;
    /**
     * Page numbers sent to the server, starting at 1. A reply for page 1 makes its handler clear
     * the cache before adding, while any higher page appends.
     */
    private int currentSportPage = 1, currentFoodPage = 1;
    /**
     * Total count reported by the food reply. The food list is told this count rather than the
     * cached size, and the count keeps its last value when a reply fails.
     */
    private int foodTotal;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ExerciseSportFood"); // 统计页面
        MobclickAgent.onResume(this);
        TCAgent.onPageStart(this, "ExerciseSportFood");
        // Sends all three requests on every resume, starting both lists again from page 1.
        currentSportPage = 1;
        currentFoodPage = 1;
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ExerciseSportFood");
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this, "ExerciseSportFood");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_food);
        getIntentData();
        initView();
        initData();
    }

    private void getIntentData() {
        title = getIntent().getStringExtra("title");
        // Category defaults to 0 when absent, which sends neither type filter in getFood.
        category = getIntent().getIntExtra("category", 0);
        weight = getIntent().getIntExtra("weight", 1);
    }

    private void initView() {
        layout_back = (LinearLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(title + "训练");

        headerView = View.inflate(getApplicationContext(), R.layout.layout_headview_sport_food, null);
        tv_to_test = (TextView) headerView.findViewById(R.id.tv_to_test);
        tv_to_test.setOnClickListener(this);
        iv_title = (ImageView) headerView.findViewById(R.id.iv_title);
        rb_sports = (RadioButton) headerView.findViewById(R.id.rb_sports);
        rb_sports.setOnClickListener(this);
        rb_meal = (RadioButton) headerView.findViewById(R.id.rb_meal);
        rb_meal.setOnClickListener(this);
        cb_state = (CheckBox) headerView.findViewById(R.id.cb_state);
        et_search = (EditText) headerView.findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(this);

        mSuperRefreshLayout = (SuperRefreshLayout) findViewById(R.id.mSuperRefreshLayout);
        mSuperRefreshLayout.setOnSuperRefreshListener(this);
        mSuperRefreshLayout.setOnLoadListener(this);

        // The header is attached once, before any adapter is set, and is not added again when
        // setDataAdapter swaps lists.
        mSuperRefreshLayout.addHeaderView(headerView);


        foodAdapter = new FoodAdapter(mData_food, this);
        foodAdapter.setHasHeader(true);
        sportAdapter = new SportAdapter(mData_sport, this);

        // Starts on the food list. A checked cb_state marks food as active, matching showFood.
        isSport = false;
        cb_state.setChecked(true);
        mAdapter = mSuperRefreshLayout.setDataAdapter(foodAdapter);
    }

    /**
     * Sends all three requests with the current counters and search text. Each reply goes to its
     * own handler and touches only its own fields, so the order of replies does not matter.
     */
    private void initData() {
        getMatter();
        getSport();
        getFood();
    }

    private void getMatter() {
        final List<NameValuePair> list = new ArrayList<NameValuePair>();
        // Only the category goes to this request, so the search text does not change the header.
        list.add(new BasicNameValuePair("category", category + ""));
        HttpRequestTask conversationTask = new HttpRequestTask(mHandler);
        conversationTask.setObjClass(JsonResultTrainResult.class);
        conversationTask.execute(new TaskParameters("/baseLibrary/getFiveMatter", list));
    }

    private void getSport() {
        final List<NameValuePair> sportList = new ArrayList<NameValuePair>();
        // Search text is trimmed, and an empty string is sent when the box is blank.
        sportList.add(new BasicNameValuePair("name", et_search.getText().toString().trim()));
        sportList.add(new BasicNameValuePair("isNew", "true"));
        sportList.add(new BasicNameValuePair("page", currentSportPage + ""));
        // Page size is fixed at 20 for both lists.
        sportList.add(new BasicNameValuePair("rows", 20 + ""));
        HttpRequestTask conversationTask = new HttpRequestTask(sportHandler);
        conversationTask.setObjClass(JsonResultSuggestObject.class);
        conversationTask.execute(new TaskParameters("/G020603o", sportList));
    }

    private void getFood() {
        final List<NameValuePair> foodList = new ArrayList<NameValuePair>();
        foodList.add(new BasicNameValuePair("name", et_search.getText().toString().trim()));
        foodList.add(new BasicNameValuePair("food1", "02"));
        // Category 1 and category 4 each add their own type value. Any other category sends no
        // type parameter at all.
        if (category == 1) {
            foodList.add(new BasicNameValuePair("type", "24"));
        } else if (category == 4) {
            foodList.add(new BasicNameValuePair("type", "25"));
        }
        foodList.add(new BasicNameValuePair("page", currentFoodPage + ""));
        foodList.add(new BasicNameValuePair("rows", 20 + ""));
        HttpRequestTask conversationTask = new HttpRequestTask(foodHandler);
        conversationTask.setObjClass(JsonResultSuggestObjectFood.class);
        conversationTask.execute(new TaskParameters("/G020601o", foodList));
    }

    private HttpTaskHandler mHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(JsonResult result) {
            // This code is handled as a failure: its message is toasted, and describe, testList
            // and the picture keep their previous values.
            if ("E90009".equals(result.getMessageCode())) {
                MsgUtil.ToastShort(result.getMessage());
            } else {
                // Every other code is read as a train result.
                JsonResultTrainResult trainResult = (JsonResultTrainResult) result;
                MsgUtil.LogTag(trainResult.getDescribe() + ";" + trainResult.getPicture() + ";" + (trainResult.getTestList() == null ? 0 : trainResult.getTestList().size()));
                if (trainResult != null) {
                    describe = trainResult.getDescribe();
                    testList = trainResult.getTestList();
                    // The picture is requested at screen width and a fixed height of 400, with
                    // placeholder and failure images taken from resources.
                    ImageLoader.display(HApplication.BASE_PICTURE_URL + trainResult.getPicture(), iv_title,
                            R.mipmap.default_image2, R.mipmap.failed_image2, HApplication.getWidth(), 400);
                }
            }
        }
    };

    private HttpTaskHandler sportHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(JsonResult result) {
            // A failed reply adds nothing. It still re-notifies the sport list below, with the
            // unchanged count, if that list is showing.
            if (result.isSucess()) {
                List<SuggestObject> resultList = ((JsonResultSuggestObject) result).getData();
                // A null page changes nothing. Page 1 replaces the cached sport items, even when
                // it is empty.
                if (resultList != null) {
                    if (currentSportPage == 1) {
                        mData_sport.clear();
                    }
                    for (SuggestObject object : resultList) {
                        mData_sport.add(object);
                    }
                }
            }
            if (isSport) {
                // The sport list is told its cached size, unlike food, which uses the server
                // total.
                mAdapter.notifyUpdate(mData_sport.size());
            }
        }
    };

    private HttpTaskHandler foodHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                JsonResultSuggestObjectFood foodList = (JsonResultSuggestObjectFood) result;
                // The total is taken even when the data list in the reply is null.
                foodTotal = foodList.getTotal();
                if (foodList.getData() != null) {
                    if (currentFoodPage == 1) {
                        mData_food.clear();
                    }
                    // Worked case: after onLoad raises currentFoodPage to 2, a 20-item reply is
                    // appended, so the cache grows from 20 to 40, while notifyUpdate still
                    // receives foodTotal.
                    mData_food.addAll(foodList.getData());
                }
            }
            if (!isSport) {
                mAdapter.notifyUpdate(foodTotal);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                finish();
                break;
            case R.id.rb_meal:
                showFood();
                break;
            case R.id.rb_sports:
                showSport();
                break;
            case R.id.tv_to_test:
                // One fixed title value opens the weight test with no extras. Every other title
                // opens the timed examination with title, testList and describe, and these may
                // still be null if getMatter has not answered yet.
                if ("身体成分".equals(title)) {
                    Intent intent = new Intent(this, WeightTestActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, CountTimeExamnationActivity.class);
                    intent.putExtra("title", title);
                    // The cast selects the Serializable overload of putExtra. A null list passes
                    // through as null.
                    intent.putExtra("test", (Serializable) testList);
                    intent.putExtra("text", describe);
                    startActivity(intent);
                }

                break;
            default:
                break;
        }
    }

    private void showSport() {
        isSport = true;
        cb_state.setChecked(false);
        mAdapter = mSuperRefreshLayout.setDataAdapter(sportAdapter);
        // An empty cache triggers all three requests at the current page counters. A filled cache
        // only redraws with its size and sends nothing.
        if (mData_sport.size() == 0) {
            initData();
        } else {
        	mAdapter.notifyUpdate(mData_sport.size());
        }
    }

    private void showFood() {
        isSport = false;
        cb_state.setChecked(true);
        mAdapter = mSuperRefreshLayout.setDataAdapter(foodAdapter);
        // Works the same way as showSport, except that the food list is redrawn with foodTotal.
        if (mData_food.size() == 0) {
            initData();
        } else {
            mAdapter.notifyUpdate(foodTotal);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        //判断是否是搜索键或回车键
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            String name = et_search.getText().toString().trim();
            // An empty query is ignored: nothing is requested and the keyboard stays open.
            // Clearing the filter goes through onRefresh instead.
            if ("".equals(name)) {
                return true;
            }
            // Both lists go back to page 1, since initData requests both with the new name filter.
            currentSportPage = 1;
            currentFoodPage = 1;
            initData();
            //隐藏软键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
            return true;
        }
        return false;
    }

    @Override
    public void onRefresh() {
    	// The text is cleared before initData so every request reads an empty name filter.
    	// Swapping these lines would fetch again with the old search.
    	et_search.setText("");
        currentSportPage = 1;
        currentFoodPage = 1;
        initData();
    }

    @Override
    public void onReload() {
        // Reload behaves exactly like a pull-to-refresh, including clearing the search.
        onRefresh();
    }

    @Override
    public void onLoad() {
        if (isSport) {
            // Only the active list advances a page, and only that list is requested.
            currentSportPage++;
            getSport();
        } else {
            currentFoodPage++;
            getFood();
        }
    }
}
