/*
 * Loads the product catalog from the server, builds one clickable tab per category in a vertical
 * scroll view, and shows an AllCategroriesFragment3 for the selected category in the frame layout.
 * Each tab view's id is its list index, which onClick uses to index mData and the view arrays.
 * initPlan builds the tabs only after the response arrives, because the arrays are sized from
 * foodTitles. An optional "code" intent extra picks the first category shown, and it is passed on
 * to that fragment.
 */
package com.dorvinor.health.android.activity.activityv3;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.electricity.JsonAllCategroriesData1;
import com.dorvinor.health.android.entity.electricity.JsonAllCategroriesResultList;
import com.dorvinor.health.android.fragment.v3fragment.AllCategroriesFragment3;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.view.GifView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ElectricityAllCategoriesActivity extends BaseActivity implements View.OnClickListener {
    private ScrollView mScrollView;
    private FrameLayout mFrameLayout;
    /**
     * Parallel arrays indexed by category position, filled by addView.
     */
    private TextView[] textViewArray;
    private View[] views;
    private ImageView iv_back;
    private LinearLayout ll_loading;
    private GifView gv_loading;
    private RelativeLayout rl_search;
    /**
     * Category names in the same order as mData.
     */
    private List<String> foodTitles = new ArrayList<String>();
    private List<JsonAllCategroriesData1> mData = new ArrayList<JsonAllCategroriesData1>();
    /**
     * Optional intent extra; when non-empty it selects the initial category and is forwarded to
     * the first fragment.
     */
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_categories);
        initView();
        initTabData();
    }

    public void initView() {
        code = getIntent().getStringExtra("code");
        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
        gv_loading = (GifView) findViewById(R.id.gv_loading);
        rl_search = (RelativeLayout) findViewById(R.id.rl_search);
        rl_search.setOnClickListener(this);
        // The GIF is read from assets and the stream is closed after it is handed to the view; an
        // IOException is only printed.
        InputStream is;
        try {
            is = getAssets().open("loading_gif.gif");
            gv_loading.setGifStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mScrollView = (ScrollView) findViewById(R.id.scrollview);
        mFrameLayout = (FrameLayout) findViewById(R.id.framelayout);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
    }

    private HttpTaskHandler mealfoodhandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
        }

        @Override
        public void onPostExecute(JsonResult result) {
            // Hides the loading view whether or not the request succeeded; the visibility check
            // stops the animation only once.
            if (ll_loading.getVisibility() == View.VISIBLE) {
                gv_loading.stop();
                ll_loading.setVisibility(View.GONE);
            }
            if (result.isSucess()) {
                JsonAllCategroriesResultList meallist = (JsonAllCategroriesResultList) result;
                // mData is replaced by the server list while foodTitles is appended to, so the two
                // stay aligned because the request runs once per onCreate.
                mData = meallist.getData();
                for (JsonAllCategroriesData1 jsonAllCategroriesData1 : mData) {
                    foodTitles.add(jsonAllCategroriesData1.getName());
                }
                initPlan();
            }
        }
    };

    private void initTabData() {
        List<NameValuePair> mealfoodlist = new ArrayList<NameValuePair>();
        mealfoodlist.add(new BasicNameValuePair("type", "p"));
        HttpRequestTask queryTask = new HttpRequestTask(mealfoodhandler);
        // Tells the task to parse the reply as JsonAllCategroriesResultList, which onPostExecute
        // casts the result to.
        queryTask.setObjClass(JsonAllCategroriesResultList.class);
        queryTask.execute(new TaskParameters("/shopping/loadCatalogs", mealfoodlist));
    }

    private void initPlan() {
        // Chooses the first category whose code is a substring of the extra, e.g. extra "A01B"
        // matches category "A01"; if none match, position stays 0.
        if (!TextUtils.isEmpty(code)) {
            int position = 0;
            for (int i = 0; i < mData.size(); i++) {
                if (code.contains(mData.get(i).getCode())) {
                    position = i;
                    break;
                }
            }
            textViewArray = new TextView[foodTitles.size()];
            views = new View[foodTitles.size()];
            addView();
            changeTextColor(position);
            changeTextLocation(position);
            // The fragment receives both the chosen category and the code extra.
            Fragment fragment = new AllCategroriesFragment3();
            Bundle args = new Bundle();
            args.putSerializable("arg", mData.get(position));
            args.putSerializable("code", code);
            fragment.setArguments(args);
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, fragment).commit();
            }
        } else {
            // Without a code, the first category is highlighted and shown with no scroll;
            // mData.get(0) needs at least one category.
            textViewArray = new TextView[foodTitles.size()];
            views = new View[foodTitles.size()];
            addView();
            changeTextColor(0);
            Fragment fragment = new AllCategroriesFragment3();
            Bundle args = new Bundle();
            args.putSerializable("arg", mData.get(0));
            fragment.setArguments(args);
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, fragment).commit();
            }
        }
    }

    private void addView() {
        LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.linearlayout);
        for (int x = 0; x < foodTitles.size(); x++) {
            View view = View.inflate(this, R.layout.item_scrollview, null);
            // The id equals the index x, which onClick's last branch relies on.
            view.setId(x);
            view.setOnClickListener(this);
            TextView tv = (TextView) view.findViewById(R.id.textview);
            tv.setText(foodTitles.get(x));
            mLinearLayout.addView(view);
            textViewArray[x] = tv;
            views[x] = view;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.rl_search) {
            startActivity(new Intent(this, SearchActivity.class));
        } else {
            // Any other click comes from a tab, so its id is used directly as the category index.
            changeTextColor(v.getId());
            changeTextLocation(v.getId());
            Fragment fragment = new AllCategroriesFragment3();
            Bundle args = new Bundle();
            args.putSerializable("arg", mData.get(v.getId()));
            fragment.setArguments(args);
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().replace(R.id.framelayout, fragment).commit();
            }
        }
    }

    /**
     * The selected tab gets a white background and common_bg text; every other tab gets a
     * transparent background and black text.
     */
    private void changeTextColor(int id) {
        for (int i = 0; i < textViewArray.length; i++) {
            if (i != id) {
                textViewArray[i].setBackgroundResource(android.R.color.transparent);
                textViewArray[i].setTextColor(Color.BLACK);
            } else {
                textViewArray[id].setBackgroundResource(android.R.color.white);
                textViewArray[id].setTextColor(getResources().getColor(R.color.common_bg));
            }
        }
    }

    private void changeTextLocation(int index) {
        // Scrolls so the tab's top sits at the middle of the scroll view, e.g. top 600 and height
        // 800 give a target of 600 - 400 = 200.
        int x = views[index].getTop() - mScrollView.getHeight() / 2;
        mScrollView.smoothScrollTo(0, x);
    }
}
