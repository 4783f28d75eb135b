/*
 * Shows the service catalogue for one city as swipeable tabs, with one LyServiceFragment per
 * category. The city comes from the launching intent's "cityName" extra, else from the
 * application's stored location, else defaults to 杭州市. Loading is a chain: getCityData fetches the
 * service areas, existCity checks the city against them and may reset it, and only then
 * getServiceData requests categories for that city and initFragment builds the pager.
 * lyServiceList, tv_city and cityName are public, so code outside this class can reach them; each
 * fragment itself receives only its index into lyServiceList.
 */
package com.dorvinor.health.android.activity.activity5.service;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.bean.LyCityBean;
import com.dorvinor.health.android.entity.bean.LyServiceListBean;
import com.dorvinor.health.android.fragment.fragment5.ly.LyServiceFragment;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.view.LoadView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * ly services
 */
public class LyServiceActivity extends BaseActivity {
    private TabLayout title;
    private ViewPager viewPager;
    private MyAdapter myAdapter;
    private List<Fragment> fragmentList;
    /**
     * Null until the catalogue request succeeds; entry i supplies the title of tab i and matches
     * fragment i.
     */
    public List<LyServiceListBean.Data> lyServiceList;//信息分类列表
    private LoadView load_view;
    /**
     * Region list from the area request, each holding an area list; null until that request
     * succeeds, then handed whole to the city picker.
     */
    private List<LyCityBean.Data> cityData;
    public TextView tv_city;
    /**
     * Sent as the "city" parameter of the catalogue request; existCity may replace it with the
     * default city.
     */
    public String cityName;//服务城市
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ly_service);
        setThisTitle("乐养服务");

        // An explicit city from the caller takes priority over the stored location.
        String city = getIntent().getStringExtra("cityName");
        if (!TextUtils.isEmpty(city)) {
            cityName = city;
        } else {
            // A null stored location means no location is known, so the default city is used.
            if (HApplication.health_fragment_location == null) {
                cityName = "杭州市";
            } else {
                cityName = HApplication.health_fragment_location.getCity();
            }
        }

        findViewById(R.id.tv_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LyServiceActivity.this, OrderActivity.class));
            }
        });

        title = (TabLayout) findViewById(R.id.tl_title);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        load_view = (LoadView) findViewById(R.id.load_view);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_city.setText(cityName);
        tv_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cityData stays null until the area request succeeds, so a tap before then is
                // ignored.
                if (cityData == null) {
                    return;
                }
                // The whole region and area list travels to LyCitySelectedActivity as a
                // Serializable extra named "cityData".
                startActivity(new Intent(LyServiceActivity.this, LyCitySelectedActivity.class).putExtra("cityData",(Serializable)cityData));
            }
        });
        // Starts the load chain; no tabs exist until both the area and catalogue requests succeed.
        getCityData();
    }

    /**
     * Builds one fragment per category, each told only its position, so fragmentList and
     * lyServiceList must keep the same length and order for getItem and getPageTitle to agree.
     */
    private void initFragment() {
        fragmentList = new ArrayList<>();
        for (int i = 0; i < lyServiceList.size(); i++) {
            LyServiceFragment lyServiceFragment = new LyServiceFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("position", i);
            lyServiceFragment.setArguments(bundle);
            fragmentList.add(lyServiceFragment);
        }
        // Up to four tabs are laid out fixed-width and more become scrollable; with exactly one
        // category the tab strip is hidden. Example: 3 categories give MODE_FIXED with the strip
        // shown, 6 give MODE_SCROLLABLE.
        if (lyServiceList.size() <= 4) {
            title.setTabMode(TabLayout.MODE_FIXED);
            if (lyServiceList.size() == 1) {
                title.setVisibility(View.GONE);
            }
        } else {
            title.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
        myAdapter = new MyAdapter(getSupportFragmentManager());
        viewPager.setAdapter(myAdapter);
        // Runs after setAdapter so the tabs are built from the adapter's page titles.
        title.setupWithViewPager(viewPager);
    }

    /**
     * Pages come from fragmentList and titles from lyServiceList, both indexed by the same
     * position.
     */
    public class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return lyServiceList.get(position).getName();
        }

    }

    //服务城市列表
    public void getCityData() {
        HttpRequestTask bannerRequestTask = new HttpRequestTask(new HttpTaskHandler() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onProgressUpdate(Integer... values) {

            }

            @Override
            public void onPostExecute(JsonResult result) {
                // On success the areas are stored and the city checked before the catalogue
                // request is sent, so that request carries the checked city.
                if (result.isSucess()) {
                    LyCityBean lyCityBean = (LyCityBean) result;
                    cityData = lyCityBean.getData();
                    existCity();
                    getServiceData();
                } else {
                    // On failure the chain stops here and the catalogue is never requested.
                    load_view.errorNet();
                }
            }
        });
        bannerRequestTask.setObjClass(LyCityBean.class);
        List<NameValuePair> bannerList = new ArrayList<>();
        // The area request sends no parameters.
        bannerRequestTask.execute(new TaskParameters[]{new TaskParameters("/tbserviceitem/getServiceArea", bannerList)});
    }

    /**
     * Scans every area of every region for a name equal to cityName and returns on the first
     * match, keeping the city. If nothing matches, for example a located city outside the served
     * areas, both cityName and the label fall back to 杭州市.
     */
    private void existCity() {
        for (LyCityBean.Data data : cityData) {
            for (LyCityBean.AreaList areaList : data.getAreaList()) {
                if (areaList.getName().equals(cityName)) {
                    return;
                }
            }
        }
        cityName = "杭州市";
        tv_city.setText(cityName);
    }

    //服务列表
    public void getServiceData() {
        HttpRequestTask bannerRequestTask = new HttpRequestTask(new HttpTaskHandler() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void onProgressUpdate(Integer... values) {

            }

            @Override
            public void onPostExecute(JsonResult result) {
                // The loading state ends before the result is checked, so a failure then switches
                // the view to the network error state.
                load_view.loadComplete();
                if (result.isSucess()) {
                    LyServiceListBean lyServiceListBean = (LyServiceListBean) result;
                    lyServiceList = lyServiceListBean.getData();
                    // initFragment reads lyServiceList, so it runs only after the list is
                    // assigned.
                    initFragment();
                } else {
                    load_view.errorNet();
                }
            }
        });
        bannerRequestTask.setObjClass(LyServiceListBean.class);
        List<NameValuePair> bannerList = new ArrayList<>();
        bannerList.add(new BasicNameValuePair("city", cityName));
        bannerRequestTask.execute(new TaskParameters[]{new TaskParameters("/tbserviceitem/getServiceCatalog", bannerList)});
    }
}
