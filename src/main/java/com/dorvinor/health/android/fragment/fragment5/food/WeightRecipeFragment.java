/*
 * Shows a paged list of food items fetched from the server inside a pull-to-refresh list. initView
 * wires this fragment as the SuperRefreshLayout's refresh and load-more listener and binds a
 * FoodAdapter over mData_food. delayLoad issues the first request. Refresh resets currentFoodPage
 * to 1 and load-more increments it, and both then call getFood. foodHandler reads currentFoodPage
 * to decide whether to replace or append rows, so every page change must happen before getFood is
 * called.
 */
package com.dorvinor.health.android.fragment.fragment5.food;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.adapter.FoodAdapter;
import com.dorvinor.health.android.adapter.SportAdapter;
import com.dorvinor.health.android.entity.baseLibrary.Food;
import com.dorvinor.health.android.entity.frame.SuggestObject;
import com.dorvinor.health.android.fragment.BaseFragment;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultSuggestObjectFood;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WeightRecipeFragment extends BaseFragment implements SuperRefreshLayout.OnLoadListener,
        SuperRefreshLayout.OnSuperRefreshListener {

    private LinearLayout layout_back;
    private TextView tv_to_test;
    private RadioButton rb_meal;
    private RadioButton rb_sports;
    private ImageView iv_title;
    private TextView tv_title;
    private EditText et_search;
    private CheckBox cb_state;

    private FoodAdapter foodAdapter;
    private SportAdapter sportAdapter;
    private View headerView;

    private String title = "身体成分";
    private int weight;

    private int category;


    @Override
    public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragmnet_weight_recipe, container, false);
    }

    private SuperRefreshLayout.SuperAdapter mAdapter;
    private List<Food> mData_food = new ArrayList<Food>();
    private List<SuggestObject> mData_sport = new ArrayList<SuggestObject>();
    private SuperRefreshLayout mSuperRefreshLayout;
    private int currentSportPage = 1;
    private int currentFoodPage = 1;
    private int foodTotal;


    @Override
    public void initView() {

        // category is fixed at 4, so getFood sends the second type value; 1 would select the other
        // value, and any other number sends no type parameter at all.
        category = 4;

        mSuperRefreshLayout = (SuperRefreshLayout) findViewById(R.id.mSuperRefreshLayout);
        mSuperRefreshLayout.setOnSuperRefreshListener(this);
        mSuperRefreshLayout.setOnLoadListener(this);
        mSuperRefreshLayout.addHeaderView(headerView);
        foodAdapter = new FoodAdapter(mData_food, getActivity());
        foodAdapter.setHasHeader(false);
        sportAdapter = new SportAdapter(mData_sport, getActivity());
        // Only the food adapter is attached; the returned SuperAdapter is kept so foodHandler can
        // report the server's row total after each response.
        mAdapter = mSuperRefreshLayout.setDataAdapter(foodAdapter);

    }

    @Override
    public void delayLoad() {
        getFood();
    }

    /**
     * The request asks for 20 rows of page currentFoodPage, so the caller must set the page number
     * before calling this.
     */
    private void getFood() {
        List<NameValuePair> data = new ArrayList<NameValuePair>();
        data.add(new BasicNameValuePair("food1", "02"));
        if (category == 1)
            data.add(new BasicNameValuePair("type", "24"));
        else if (category == 4)
            data.add(new BasicNameValuePair("type", "25"));

        data.add(new BasicNameValuePair("page", "" + currentFoodPage));
        data.add(new BasicNameValuePair("rows", "20"));

        HttpRequestTask conversationTask = new HttpRequestTask(foodHandler);
        conversationTask.setObjClass(JsonResultSuggestObjectFood.class);
        conversationTask.execute(new TaskParameters("/G020601o", data));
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
            // On success page 1 replaces the list and later pages append to it; a null data list
            // leaves the rows untouched but still updates foodTotal.
            if (result.isSucess()) {
                JsonResultSuggestObjectFood foodList = (JsonResultSuggestObjectFood) result;
                foodTotal = ((JsonResultSuggestObjectFood) result).getTotal();
                if (foodList.getData() != null) {
                    if (currentFoodPage == 1)
                        mData_food.clear();
                    mData_food.addAll(foodList.getData());
                }
            } else if (currentFoodPage > 1) {
                currentFoodPage--;
            }
            // Runs on both success and failure with the last known total, which stays 0 until a
            // successful response arrives.
            mAdapter.notifyUpdate(foodTotal);
        }

    };

    @Override
    public void onRefresh() {
        currentFoodPage = 1;
        getFood();
    }

    @Override
    public void onReload() {
        // A reload is handled exactly like a pull-to-refresh, starting again from page 1.
        onRefresh();
    }

    @Override
    public void onLoad() {
        // The page is advanced before the request; if that request fails, foodHandler undoes the
        // increment.
        currentFoodPage++;
        getFood();
    }
}
