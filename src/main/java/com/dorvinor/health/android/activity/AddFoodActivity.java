/*
 * Keeps two parallel lists, foods and checked, whose indexes line up: the first chosenCount rows
 * come from the foodItems extra, already checked, and the rest are the latest search page,
 * unchecked. onCreate reads the extras, builds the list and loads an unfiltered first page; each
 * editor search replaces only the rows past chosenCount. Tapping a row flips its flag, and ensure
 * gathers the checked rows into newFoods, posts their subids as one comma-joined string and, on
 * success, hands newFoods back together with the calorie figure picked by mealcls.
 */
package com.dorvinor.health.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.entity.baseLibrary.Food;
import com.dorvinor.health.android.entity.health.Programmeexecute;
import com.dorvinor.health.android.entity.health.Programmeitem;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultProgrammememberList;
import com.dorvinor.health.android.task.result.JsonResultSuggestObjectFood;
import com.dorvinor.health.android.utils.ConstantUtil;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Screen for picking the foods of one meal of a programme day. The meal's foods come in checked,
 * search results are listed below them. Confirming posts the checked ids and returns them as the
 * "newFoods" extra with the meal's new calories as "heat", under result code 118.
 */
public class AddFoodActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {
    private LinearLayout layout_back;
    private TextView tv_title;
    private TextView tv_ensure;
    private EditText et_search;
    private ListView lv_food;
    private FoodListAdapter adapter;
    /**
     * The programme keys come from the extras unchanged and are sent back to the server in ensure;
     * matchcls and mealcls are also stamped on every search result item.
     */
    private String programmestageid, programmeid, daynumber, matchcls, mealcls;
    private List<Programmeitem> foods = new ArrayList<Programmeitem>();
    /**
     * One flag per entry of foods at the same index; every add or remove touches both lists, so
     * getView and onItemClick can index either one.
     */
    private List<Boolean> checked = new ArrayList<Boolean>();
    /**
     * Filled by ensure from the checked rows and returned as the result extra; it is cleared first
     * so a second confirm does not duplicate entries.
     */
    private List<Programmeitem> newFoods = new ArrayList<Programmeitem>();
    /** Rows that came in with the meal; search results go after them. */
    private int chosenCount;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AddFood");
        MobclickAgent.onResume(this);
        TCAgent.onPageStart(this, "AddFood");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AddFood");
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this, "AddFood");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_food);
        // Must run before initView and the first search: the adapter, the trim in foodHandler and
        // hasFood all depend on the preselected rows and chosenCount already being set.
        getIntentData();
        initView();
        // The response is handled in foodHandler, which appends the results after the preselected
        // rows.
        getFoods("%");
    }

    private void getIntentData() {
        programmestageid = getIntent().getStringExtra("programmestageid");
        programmeid = getIntent().getStringExtra("programmeid");
        daynumber = getIntent().getStringExtra("daynumber");
        matchcls = getIntent().getStringExtra("matchcls");
        mealcls = getIntent().getStringExtra("mealcls");
        // Unchecked cast of the serialized list; a missing extra leaves only search results on
        // screen, with chosenCount 0.
        List<Programmeitem> hasFood = (List<Programmeitem>) getIntent().getSerializableExtra("foodItems");
        if (hasFood != null) {
            for (Programmeitem item : hasFood) {
                // The "add" entry is the list's add button, not a food.
                if (!"add".equals(item.getId())) {
                    foods.add(item);
                    checked.add(true);
                }
            }
        }
        // Fixed from here on: search results are trimmed back to this size, so preselected rows
        // are never removed, and hasFood scans only this prefix.
        chosenCount = foods.size();
    }

    private void initView() {
        layout_back = (LinearLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(getIntent().getStringExtra("title"));
        tv_ensure = (TextView) findViewById(R.id.tv_ensure);
        tv_ensure.setOnClickListener(this);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(this);
        lv_food = (ListView) findViewById(R.id.lv_food);
        adapter = new FoodListAdapter();
        lv_food.setAdapter(adapter);
        lv_food.setOnItemClickListener(this);
    }

    /**
     * Requests the first 20 foods matching name; "%" matches all.
     */
    private void getFoods(String name) {
        List<NameValuePair> foodList = new ArrayList<NameValuePair>();
        foodList.add(new BasicNameValuePair("name", name));
        foodList.add(new BasicNameValuePair("page", "1"));
        // Every search asks for page 1 with 20 rows, so at most the first 20 matches are shown and
        // there is no further paging.
        foodList.add(new BasicNameValuePair("rows", "20"));
        HttpRequestTask foodTask = new HttpRequestTask(foodHandler);
        foodTask.setObjClass(JsonResultSuggestObjectFood.class);
        foodTask.execute(new TaskParameters("/G020601o", foodList));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                finish();
                break;
            case R.id.tv_ensure:
                ensure();
                break;
            default:
                break;
        }
    }

    private void ensure() {
        newFoods.clear();
        String id = "";
        for (int i = 0; i < foods.size(); i++) {
            if (checked.get(i)) {
                // The id string keeps a trailing comma and follows list order, preselected rows
                // first; e.g. checked subids 5 and 9 give "5,9,".
                id += foods.get(i).getSubid() + ",";
                newFoods.add(foods.get(i));
            }
        }
        // With nothing checked no request is sent, so the server never receives an empty id
        // string.
        if (newFoods.size() == 0) {
            MsgUtil.ToastShort("请选择食物");
            return;
        }
        List<NameValuePair> replaceList = new ArrayList<NameValuePair>();
        replaceList.add(new BasicNameValuePair("programmestageid", programmestageid));
        replaceList.add(new BasicNameValuePair("programmeid", programmeid));
        replaceList.add(new BasicNameValuePair("matchcls", matchcls));
        replaceList.add(new BasicNameValuePair("mealcls", mealcls));
        replaceList.add(new BasicNameValuePair("daynumber", daynumber));
        replaceList.add(new BasicNameValuePair("id", id));
        HttpRequestTask replaceTask = new HttpRequestTask(replaceTaskHandler);
        replaceTask.setObjClass(JsonResultProgrammememberList.class);
        replaceTask.execute(new TaskParameters("health/addProgrammeitem", replaceList));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The ListView has no header views, so its position indexes foods and checked directly.
        checked.set(position, !checked.get(position));
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Accepts either the keyboard's search action or an Enter key; event may be null, hence
        // the check before reading its key code.
        if ((actionId == EditorInfo.IME_ACTION_SEARCH) || ((event != null) && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            String name = et_search.getText().toString().trim();
            // A blank query becomes the wildcard, so clearing the box and searching brings back
            // the unfiltered list.
            getFoods("".equals(name) ? "%" : name);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
            return true;
        }
        return false;
    }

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
                // The meal's own foods stay; the previous search results are replaced.
                while (foods.size() > chosenCount) {
                    foods.remove(foods.size() - 1);
                    checked.remove(checked.size() - 1);
                }
                // A null data list leaves only the preselected rows after the trim above.
                List<Food> data = ((JsonResultSuggestObjectFood) result).getData();
                if (data != null) {
                    for (Food food : data) {
                        // Results whose food id is already among the preselected rows are skipped,
                        // so a food cannot appear twice with different check states.
                        if (!hasFood(food.getFoodid())) {
                            Programmeitem item = new Programmeitem();
                            item.setSubid(food.getFoodid());
                            item.setSubname(food.getFoodname());
                            item.setPicture(food.getPicture());
                            item.setMatchcls(matchcls);
                            item.setMealcls(mealcls);
                            foods.add(item);
                            checked.add(false);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            } else {
                // On failure the earlier results stay on screen, because the trim runs only on
                // success.
                MsgUtil.ToastShort(result.getMessage());
            }
        }
    };

    /**
     * Only the first chosenCount rows are scanned; a null foodid never matches.
     */
    private boolean hasFood(String foodid) {
        for (int i = 0; i < chosenCount; i++) {
            if (foodid != null && foodid.equals(foods.get(i).getSubid())) {
                return true;
            }
        }
        return false;
    }

    private HttpTaskHandler replaceTaskHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
            Tools.showLoading(AddFoodActivity.this);
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(JsonResult result) {
            // The loading dialog is closed before the result is checked, so it goes away on
            // failure too.
            Tools.disShowDialog();
            if (result.isSucess()) {
                Intent intent = new Intent();
                // newFoods is created as an ArrayList, so the cast to Serializable holds.
                intent.putExtra("newFoods", (Serializable) newFoods);
                // The meal's calories as the server counts them after the change.
                JsonResultProgrammememberList list = (JsonResultProgrammememberList) result;
                // Only the first entry of the response is read; its stage's execute record holds
                // one calorie total per meal.
                if (list.getData() != null && list.getData().size() > 0) {
                    Programmeexecute execute = list.getData().get(0).getProgrammestage().getProgrammeexecute();
                    // mealcls "1" takes breakfast, "2" lunch, and any other value dinner; e.g.
                    // mealcls "3" reads getCalorieDinner.
                    double heat = "1".equals(mealcls) ? execute.getCalorieBreakfast()
                            : "2".equals(mealcls) ? execute.getCalorieLunch() : execute.getCalorieDinner();
                    // The double becomes text such as "350.0"; with an empty or null data list no
                    // heat extra is added at all.
                    intent.putExtra("heat", heat + "");
                }
                setResult(ConstantUtil.RESULT_PROGREAMITEM_REPLACE_SUCCESS, intent);
                finish();
            } else {
                MsgUtil.ToastShort(result.getMessage());
            }
        }
    };

    /**
     * Reads the activity's foods and checked lists directly; rows are recycled, so every view in a
     * row is set again on each bind.
     */
    private class FoodListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return foods.size();
        }

        @Override
        public Object getItem(int position) {
            return foods.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(AddFoodActivity.this, R.layout.item_add_food, null);
            }
            ImageView iv_food = (ImageView) convertView.findViewById(R.id.iv_food);
            TextView tv_food = (TextView) convertView.findViewById(R.id.tv_food);
            CheckBox cb_food = (CheckBox) convertView.findViewById(R.id.cb_food);
            // Picture paths are relative and are prefixed with the picture base URL; the two
            // drawables are the placeholder and the error image.
            ImageLoader.display(HApplication.BASE_PICTURE_URL + foods.get(position).getPicture(), iv_food,
                    R.mipmap.default_image1, R.mipmap.failed_image1, 90, 90);
            tv_food.setText(foods.get(position).getSubname());
            // Set from checked on every bind so a recycled row never keeps the previous row's
            // check state.
            cb_food.setChecked(checked.get(position));
            return convertView;
        }
    }
}
