/*
 * Fetches the food category list for id "FOODCLS2" when delayLoad runs, keeps the entries whose
 * numeric id is from 50 up to 79, and turns each one into a tab row in a scrolling column.
 * foodTitles and foodIds are filled in the same order, and each tab view's id is its index, so a
 * click maps straight back to both lists. The first tab, and later each clicked tab, gets a new
 * MealFoodFragment in the framelayout with that tab's title and id as arguments. The chosen tab is
 * also highlighted and scrolled toward the middle of the column.
 */
package com.dorvinor.health.android.fragment.v3fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.frame.SuggestObject;
import com.dorvinor.health.android.fragment.BaseFragment;
import com.dorvinor.health.android.fragment.MealFoodFragment;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultSuggestObject;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.view.GifView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FoodMedicalFragmengt2 extends BaseFragment implements View.OnClickListener {
    private FrameLayout mFrameLayout;
    private ScrollView mScrollView;
    private LinearLayout ll_loading;
    private GifView gv_loading;

    @Override
    public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_new_food, null);
    }

    @Override
    public void initView() {
        ll_loading = (LinearLayout) getView().findViewById(R.id.ll_loading);
        gv_loading = (GifView) getView().findViewById(R.id.gv_loading);
        // Reads the loading GIF from assets. If opening fails, the stack trace is printed and the
        // GIF view gets no stream.
        InputStream is;
        try {
            is = getActivity().getAssets().open("loading_gif.gif");
            gv_loading.setGifStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mScrollView = (ScrollView) findViewById(R.id.scrollview);
        mFrameLayout = (FrameLayout) findViewById(R.id.framelayout);
    }

    @Override
    public void delayLoad() {
        // Tabs are requested only here, not in initView.
        initTabData();
    }


    /**
     * The two lists are index-aligned: entry i of foodIds belongs to the title at entry i of
     * foodTitles.
     */
    private List<String> foodIds = new ArrayList<>();
    private List<String> foodTitles = new ArrayList<>();

    private void initTabData() {
        List<NameValuePair> mealfoodlist = new ArrayList<>();
        mealfoodlist.add(new BasicNameValuePair("id", "FOODCLS2"));
        HttpRequestTask queryTask = new HttpRequestTask(mealfoodhandler);
        queryTask.setObjClass(JsonResultSuggestObject.class);
        queryTask.execute(new TaskParameters[]{new TaskParameters("/doG020501o", mealfoodlist)});
    }

    private HttpTaskHandler mealfoodhandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(JsonResult result) {
            // The loading panel is hidden on the first response, whether it succeeded or not.
            if (ll_loading.getVisibility() == View.VISIBLE) {
                gv_loading.stop();
                ll_loading.setVisibility(View.GONE);
            }
            // A failed response leaves the tab column empty and shows no message.
            if (result.isSucess()) {
                JsonResultSuggestObject meallist = (JsonResultSuggestObject) result;
                List<SuggestObject> list = meallist.getData();
                if (list == null) {
                    MsgUtil.ToastError();
                } else {
                    // Both lists are cleared before refilling, so they hold only this response's
                    // entries.
                    foodTitles.clear();
                    foodIds.clear();
                    for (SuggestObject s : list) {
                        // Keeps ids 50 through 79. For example, "49" and "80" are dropped while
                        // "50" and "79" are kept. parseInt throws NumberFormatException for an id
                        // that is not a whole number.
                        if (Integer.parseInt(s.getId()) >= 50 && Integer.parseInt(s.getId()) < 80) {
                            foodTitles.add(s.getContent());
                            foodIds.add(s.getId());

                        }
                    }
                    initPlan();
                }
            }
        }

    };

    private TextView[] textViewArray;
    private View[] views;

    /**
     * 添加并初始化Fragment
     */
    private void initPlan() {
        // The arrays are sized to the kept entries. addView must fill them before changeTextColor
        // reads them.
        textViewArray = new TextView[foodTitles.size()];
        views = new View[foodTitles.size()];
        // 动态添加
        addView();
        //默认选择第一个
        changeTextColor(0);
        if (foodTitles.isEmpty()) {
            return;
        }
        // 写代码初始化第一个Fragment
        Fragment fragment = new MealFoodFragment();
        Bundle args = new Bundle();
        // The arguments pass the fixed class "food", plus the first tab's title and category id.
        args.putString("typecls", "food");
        args.putString("arg", foodTitles.get(0));
        args.putString("type", foodIds.get(0));
        fragment.setArguments(args);
        getFragmentManager().beginTransaction().replace(R.id.framelayout, fragment).commit();

    }

    /**
     * 动态创建
     * xml->view
     */
    private void addView() {
        LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.linearlayout);
        for (int x = 0; x < foodTitles.size(); x++) {
            // 添加选项
            View view = View.inflate(getActivity(), R.layout.item_scrollview, null);
            // The view id doubles as the index into foodTitles, foodIds, textViewArray and views.
            view.setId(x);
            view.setOnClickListener(this);
            // 设置字体
            TextView tv = (TextView) view.findViewById(R.id.textview);
            tv.setText(foodTitles.get(x));
            // 添加到布局
            mLinearLayout.addView(view);
            // 添加到集合
            textViewArray[x] = tv;
            views[x] = view;
        }
    }

    @Override
    public void onClick(View v) {
        // v.getId() is the index set in addView. For example, clicking the third tab uses index 2
        // for both lists.
        changeTextColor(v.getId());
        changeTextLocation(v.getId());
        // A new fragment replaces the old one on every click, even when the shown tab is clicked
        // again.
        Fragment fragment = new MealFoodFragment();
        Bundle args = new Bundle();
        args.putString("typecls", "food");
        args.putString("arg", foodTitles.get(v.getId()));
        args.putString("type", foodIds.get(v.getId()));
        fragment.setArguments(args);
        getFragmentManager().beginTransaction().replace(R.id.framelayout, fragment).commit();
    }

    /**
     * 改变字体颜色和背景色
     */
    private void changeTextColor(int id) {
        for (int i = 0; i < textViewArray.length; i++) {
            // Only the tab at index id gets the white background and the opaque 0xFFFF5D5E text.
            // All other tabs get a transparent background with black text.
            if (i != id) {
                textViewArray[i].setBackgroundResource(android.R.color.transparent);
                textViewArray[i].setTextColor(Color.BLACK);
            } else {
                textViewArray[id].setBackgroundResource(android.R.color.white);
                textViewArray[id].setTextColor(0xFFFF5D5E);
            }
        }
    }

    /**
     * 根据位置跳转ScrollView位置
     */
    private void changeTextLocation(int index) {
        // 滚动到指定位置
        int x = views[index].getTop() - mScrollView.getHeight() / 2;
        // The target places the tab's top half a viewport below the top edge. For example, a tab
        // at top 600 in a 400 px tall ScrollView scrolls to 400.
        mScrollView.smoothScrollTo(0, x);
    }

}
