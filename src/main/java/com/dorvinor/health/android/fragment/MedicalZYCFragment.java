/*
 * Shows a tabbed page of food categories, one tab per category fetched from the server. When
 * delayLoad runs, a request is sent with the fixed id FOODCLS2. The response handler hides the
 * loading animation that initView set up, keeps only entries whose numeric id is 50 to 79, and
 * refills two parallel lists of titles and ids. The inner pager adapter reads those lists by
 * position to build one MealFoodFragment per tab. A login-success result returned from a detail
 * screen is passed on to the host activity.
 */
package com.dorvinor.health.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.frame.SuggestObject;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultSuggestObject;
import com.dorvinor.health.android.utils.ConstantUtil;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.view.GifView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MedicalZYCFragment extends BaseFragment {
    private TabLayout tl_medicalmeal;
    private ViewPager vp_medicalmeal;
    private MealFoodAdapter adapter;
    /**
     * Parallel with foodIds: index i of each list describes the same tab. The adapter reads both
     * by position, so they are always cleared and filled together.
     */
    private List<String> foodTitles = new ArrayList<String>();
    private List<String> foodIds = new ArrayList<String>();
    private GifView gv_loading;
    private LinearLayout ll_loading;

    @Override
    public void onResume() {
        super.onResume();
        // Both analytics agents get a page-start here and a matching page-end in onPause, so the
        // page name string must be the same in both methods.
        MobclickAgent.onPageStart("MedicalZYCFragment"); //统计页面
        MobclickAgent.onResume(getContext());
        TCAgent.onPageStart(getContext(), "MedicalZYCFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MedicalZYCFragment");
        MobclickAgent.onPause(getContext());
        TCAgent.onPageEnd(getContext(), "MedicalZYCFragment");
    }

    @Override
    public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 1.加载主页面
        return View.inflate(getActivity(), R.layout.layout_medical_meal, null);
    }

    @Override
    public void initView() {
        ll_loading = ((LinearLayout) getView().findViewById(R.id.ll_loading));
        gv_loading = ((GifView) getView().findViewById(R.id.gv_loading));
        try {
            // If the asset cannot be opened, the IOException only prints its trace, and the page
            // still loads without the animation.
            InputStream is = getActivity().getAssets().open("loading_gif.gif");
            gv_loading.setGifStream(is);//设置背景动画
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // These views are looked up in initView and used later by the response handler, so
        // initView must run before any response arrives.
        vp_medicalmeal = ((ViewPager) getView().findViewById(R.id.vp_medicalmeal));
        tl_medicalmeal = ((TabLayout) getView().findViewById(R.id.tl_medicalmeal));
    }

    @Override
    public void delayLoad() {
        initTabData();
    }


    private void initTabData() {
        List<NameValuePair> mealfoodlist = new ArrayList<NameValuePair>();
        // The request carries this single fixed parameter. Because setObjClass is called before
        // execute, the handler can cast the result to JsonResultSuggestObject.
        mealfoodlist.add(new BasicNameValuePair("id", "FOODCLS2"));

        HttpRequestTask queryTask = new HttpRequestTask(mealfoodhandler);
        queryTask.setObjClass(JsonResultSuggestObject.class);
        queryTask.execute(new TaskParameters("/doG020501o", mealfoodlist));
    }

    /**
     * Created as a field initializer, so the handler already exists when initTabData passes it to
     * the task.
     */
    private HttpTaskHandler mealfoodhandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            /* 1. 隐藏加载loading */
            if (ll_loading.getVisibility() == View.VISIBLE) {
                // Checking visibility first means the animation is stopped and hidden only on the
                // first response; later responses skip this block.
                gv_loading.stop();//如果gif图片在播放，请停止播放
                ll_loading.setVisibility(View.GONE);
            }
            // On a failed result nothing is shown, and the tabs keep their previous contents.
            if (result.isSucess()) {
                JsonResultSuggestObject meallist = (JsonResultSuggestObject) result;
                List<SuggestObject> list = meallist.getData();

                if (list == null) {
                    MsgUtil.ToastError();
                } else {
                    // Clearing before refilling makes a repeated response replace the tabs instead
                    // of appending duplicate ones.
                    foodTitles.clear();
                    foodIds.clear();
                    for (SuggestObject s : list) {
                        // Keeps ids whose numeric value is from 50 up to but not including 80. For
                        // example, "65" is kept and "80" is dropped. An id that is not numeric
                        // makes parseInt throw a NumberFormatException out of the handler.
                        if (Integer.parseInt(s.getId()) >= 50 && Integer.parseInt(s.getId()) < 80) {
                            foodTitles.add(s.getContent());
                            foodIds.add(s.getId());
                        }
                    }
                    //关联
                    if (vp_medicalmeal.getAdapter() == null) {
                        // The adapter is created once for each view. The child fragment manager is
                        // used because the pages are nested inside this fragment.
                        adapter = new MealFoodAdapter(getChildFragmentManager());
                        vp_medicalmeal.setAdapter(adapter);
                    } else {
                        // On later responses the existing adapter is told that the lists changed,
                        // so getCount re-reads foodTitles.size().
                        adapter.notifyDataSetChanged();
                    }

                    // Called on every successful response, so the tabs are rebuilt from the
                    // adapter's current page titles.
                    tl_medicalmeal.setupWithViewPager(vp_medicalmeal);
                }
            }
        }
    };


    /* 1. ViewPager的适配器 */
    private class MealFoodAdapter extends FragmentPagerAdapter {
        public MealFoodAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The position must be below getCount, which is the size of foodTitles; foodIds is
            // read at the same index in getItem.
            return foodTitles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page receives typecls "medical_yc", its title as arg and its category id as
            // type.
            Fragment fragment = new MealFoodFragment();
            Bundle args = new Bundle();
            args.putString("typecls", "medical_yc");
            args.putString("arg", foodTitles.get(position));
            args.putString("type", foodIds.get(position));
            fragment.setArguments(args);
            return fragment;
        }


        @Override
        public int getCount() {
            return foodTitles.size();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a login success from this request code goes up to the activity; every other result
        // stops at the super call.
        if (requestCode == ConstantUtil.REQUEST_FIND_OPEN_DETAIL) {
            if (resultCode == ConstantUtil.RESULT_LOGIN_SUCCESS) {
                getActivity().setResult(ConstantUtil.RESULT_LOGIN_SUCCESS);//将结果码传给宿主Activity
            }
        }
    }
}
