/*
 * Shows a plan home screen: a grid of six tiles, three device buttons, a city label and a banner
 * pager that turns on its own. initView binds the views and starts a one-shot location lookup, and
 * delayLoad fetches the banner list. bannerTaskHandler then calls setBanner, which builds the
 * indicator dots and the adapter and starts a 5-second Handler loop. Tapping one of the first four
 * tiles, when logged in with a sex set, sends getPlan for that tile and opens its note activity.
 * generatePlanHandler stores the returned member in a static field, and getData sorts that
 * member's plan items into static meal and sport lists.
 */
package com.dorvinor.health.android.fragment.v3fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.InputInformationSexActivity;
import com.dorvinor.health.android.activity.LoginActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activityv3.BindBPActivity;
import com.dorvinor.health.android.activity.activityv3.NoteBfActivity;
import com.dorvinor.health.android.activity.activityv3.NoteBpActivity;
import com.dorvinor.health.android.activity.activityv3.NoteBsActivity;
import com.dorvinor.health.android.activity.activityv3.NoteWeightActivity;
import com.dorvinor.health.android.activity.activityv3.SelectCityActivity;
import com.dorvinor.health.android.entity.content.ContentPages;
import com.dorvinor.health.android.entity.health.Programmeitem;
import com.dorvinor.health.android.entity.health.Programmemember;
import com.dorvinor.health.android.fragment.BaseFragment;
import com.dorvinor.health.android.service.LocationService;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultContentPagesList;
import com.dorvinor.health.android.task.result.JsonResultProgrammememberList;
import com.dorvinor.health.android.utils.BasicUtil;
import com.dorvinor.health.android.utils.BindUtil;
import com.dorvinor.health.android.utils.ConstantUtil;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.PrefUtils;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.MyGridView;
import com.dorvinor.health.android.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as its own click and item-click listener: onClick serves the buttons and city row, and
 * onItemClick serves the grid tiles by position.
 */
public class PlanFragmentv4 extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private LinearLayout ln_city;
    private OnItemSelectListener onItemSelectListener;
    private MyGridView mainGbview;
    private Intent intent;
    private TextView tv_city, tv_login, tv_shanghaiDianxin;
    private MyViewPager vp_banner;
    private RadioButton rb1, rb2, rb3;
    /**
     * Holds the first member from the latest successful plan response, or null when that response
     * had no data; it is static, so it outlives this instance.
     */
    public static Programmemember programmemember;
    private LinearLayout ll_point;
    /**
     * Set only when the city picker is opened; until then onResume leaves the city label to the
     * location callback.
     */
    private boolean selectcity = false;
    /**
     * These four static lists are rebuilt together by getData, and only after a valid plan
     * arrives.
     */
    public static List<Programmeitem> sportItems = new ArrayList<Programmeitem>();
    public static List<Programmeitem> breakfastItems = new ArrayList<Programmeitem>();
    public static List<Programmeitem> lunchItems = new ArrayList<Programmeitem>();
    public static List<Programmeitem> dinnerItems = new ArrayList<Programmeitem>();
    private BindUtil bindUtil;

    /**
     * Parallel to resources: index i of both arrays is the grid tile at position i, and
     * onItemClick's switch depends on this order.
     */
    private String[] title = {
            "血压",
            "血糖",
            "体重",
            "血脂",
            "心率",
            "更多",};
    /**
     * Must be at least as long as title, because the adapter takes its count from title and
     * indexes this array with the same position.
     */
    private int[] resources = {
            R.mipmap.gb1,
            R.mipmap.gb3,
            R.mipmap.gb2,
            R.mipmap.gb4,
            R.mipmap.gb5,
            R.mipmap.plan_more
    };

    /**
     * After the picker has been used, a saved chosen city wins over the saved located city.
     * Picking a city also stops location, so a late fix cannot overwrite the label. With neither
     * saved, a fixed text is shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (selectcity) {
            String city = PrefUtils.getString(getActivity(), "selectcity", null);
            String locationcity = PrefUtils.getString(getActivity(), "Location", null);
            if (city != null && city.length() > 0) {
                PlanFragmentv4.this.locationService.unregisterListener(mListener); //注销掉监听
                PlanFragmentv4.this.locationService.stop(); //停止定位服务
                tv_city.setText(city);
            } else if (locationcity != null && locationcity.length() > 0) {
                tv_city.setText(locationcity);
            } else {
                tv_city.setText("未选择城市");
            }
        }
    }

    @Override
    public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_plan, null);
    }

    /**
     * Binds the views and starts location. Location stops once any result arrives, when a chosen
     * city is seen in onResume, or in onDestroy.
     */
    @Override
    public void initView() {

        vp_banner = (MyViewPager) findViewById(R.id.vp_banner);
        ll_point = (LinearLayout) findViewById(R.id.ll_point);
        rb1 = (RadioButton) findViewById(R.id.rb_meal);
        rb1.setOnClickListener(this);
        rb2 = (RadioButton) findViewById(R.id.rb_jhbk);
        rb2.setOnClickListener(this);
        rb3 = (RadioButton) findViewById(R.id.rb_mealas);
        rb3.setOnClickListener(this);

        tv_shanghaiDianxin = (TextView) findViewById(R.id.tv_shanghaiDianxin);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_login.setOnClickListener(this);
        ln_city = (LinearLayout) findViewById(R.id.ln_city);
        ln_city.setOnClickListener(this);

        mainGbview = (MyGridView) findViewById(R.id.gd_jianche);
        mainGbview.setAdapter(new Mainadapter());
        mainGbview.setOnItemClickListener(this);

        // Login state is checked only when the view is built, so the login text is hidden here but
        // never shown again.
        if (HApplication.isLogin) {
            tv_login.setVisibility(View.GONE);
        }
        locationService = new LocationService(getActivity());
        locationService.registerListener(mListener);    //注册监听函数
        // The SDK must be configured before start, so the option is set first.
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        locationService.start();// 定位SDK

    }

    /**
     * Banners are requested only here, so the pager stays empty until this runs.
     */
    @Override
    public void delayLoad() {
        getBanner();
    }

    /**
     * Posts the servicecls code to health/doG020101o and parses the reply as a member list for
     * generatePlanHandler. onItemClick passes "0102", "0202", "0402" or "0302" depending on the
     * tile.
     */
    private void getPlan(String servicecls) {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("servicecls", servicecls));

        HttpRequestTask requestTask = new HttpRequestTask(generatePlanHandler);
        requestTask.setObjClass(JsonResultProgrammememberList.class);
        requestTask.execute(new TaskParameters[]{new TaskParameters("health/doG020101o", list)});
    }

    private HttpTaskHandler generatePlanHandler = new HttpTaskHandler() {

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPreExecute() {
            Tools.showLoading(getActivity());
        }

        // Takes the first member. Only when its validcls is "1" does it copy the stage id, name
        // and execute day number into BasicUtil and rebuild the item lists. A failed result
        // changes nothing, so the earlier static values stay.
        @Override
        public void onPostExecute(JsonResult result) {
            Tools.disShowDialog();
            if (result.isSucess()) {
                if (((JsonResultProgrammememberList) result).getData() != null && ((JsonResultProgrammememberList) result).getData().size() > 0) {
                    programmemember = ((JsonResultProgrammememberList) result).getData().get(0);
                } else {
                    programmemember = null;
                }
                if (programmemember != null && "1".equals(programmemember.getValidcls())) {
                    BasicUtil.programmestageId = programmemember.getProgrammestage().getId();
                    BasicUtil.programmestageName = programmemember.getProgrammestage().getName();
                    BasicUtil.programmestageExecuteDaynumber = programmemember.getProgrammestage().getProgrammeexecute().getDaynumber();
                    getData();
                }
            }

        }
    };

    /**
     * Relies on the caller having checked that programmemember and its stage are present. A null
     * item list counts as empty, so all four lists end up cleared.
     */
    private void getData() {
        List<Programmeitem> list = programmemember.getProgrammestage().getProgrammeitemList();
        if (list == null) {
            list = new ArrayList<Programmeitem>();
        }
        breakfastItems.clear();
        lunchItems.clear();
        dinnerItems.clear();
        sportItems.clear();
        for (Programmeitem pro : list) {
            // Sorting rule: matchcls "1" with mealcls "1", "2" or "3" goes to breakfast, lunch or
            // dinner. matchcls "2" goes to sport only when mealcls is a single space, so an item
            // with mealcls "" is dropped.
            if ("1".equals(pro.getMatchcls())) {
                if ("1".equals(pro.getMealcls())) {
                    breakfastItems.add(pro);
                } else if ("2".equals(pro.getMealcls())) {
                    lunchItems.add(pro);
                } else if ("3".equals(pro.getMealcls())) {
                    dinnerItems.add(pro);
                }
            } else if ("2".equals(pro.getMatchcls())) {
                if (" ".equals(pro.getMealcls())) {
                    sportItems.add(pro);
                }
            }
        }
    }

    /**
     * The three radio buttons each open BindBPActivity with a preference key name and a type of 1,
     * 2 or 3 for that button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_meal:
                intent = new Intent(getActivity(), BindBPActivity.class);
                intent.putExtra("key", "p_hematomanometer_id");
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
            case R.id.rb_jhbk:
                intent = new Intent(getActivity(), BindBPActivity.class);
                intent.putExtra("key", "p_glucosemeter_id");
                intent.putExtra("type", 2);
                startActivity(intent);
                break;
            case R.id.rb_mealas:
                intent = new Intent(getActivity(), BindBPActivity.class);
                intent.putExtra("key", "p_facemask_id");
                intent.putExtra("type", 3);
                startActivity(intent);
                break;
            case R.id.ln_city://选择城市
                // Set before the picker opens so that onResume rereads the chosen city on return.
                selectcity = true;
                intent = new Intent(getActivity(), SelectCityActivity.class);
                startActivityForResult(intent, ConstantUtil.REQUEST_PLANFRAGMENTV4_CITY);
                break;
            case R.id.tv_login:
                // Started from the host activity, so the REQUEST_REFRESH_PLAN result goes to the
                // activity's onActivityResult, not this fragment's.
                getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), ConstantUtil.REQUEST_REFRESH_PLAN);
                break;
            default:
                break;

        }

    }

    /**
     * Positions follow the title array. For tiles 0 to 3, a logged-out user is sent to login, a
     * member without a sex goes to sex entry, and otherwise the plan request is fired and the note
     * screen opens at once, without waiting for the reply.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        switch (position) {
            case 0:

                if (HApplication.isLogin) {
                    if (HApplication.member.getSexcls() == null || "".equals(HApplication.member.getSexcls())) {
                        startActivity(new Intent(getActivity(), InputInformationSexActivity.class));
                    } else {
                        getPlan("0102");
                        startActivity(new Intent(getActivity(), NoteBpActivity.class));
                    }
                } else {
                    getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), ConstantUtil.REQUEST_REFRESH_PLAN);
                }
                break;
            case 1:
                if (HApplication.isLogin) {
                    if (HApplication.member.getSexcls() == null || "".equals(HApplication.member.getSexcls())) {
                        startActivity(new Intent(getActivity(), InputInformationSexActivity.class));
                    } else {
                        getPlan("0202");
                        startActivity(new Intent(getActivity(), NoteBsActivity.class));
                    }

                } else {
                    getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), ConstantUtil.REQUEST_REFRESH_PLAN);
                }
                break;
            case 2:
                if (HApplication.isLogin) {
                    if (HApplication.member.getSexcls() == null || "".equals(HApplication.member.getSexcls())) {
                        startActivity(new Intent(getActivity(), InputInformationSexActivity.class));
                    } else {
                        getPlan("0402");
                        startActivity(new Intent(getActivity(), NoteWeightActivity.class));
                    }
                } else {
                    getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), ConstantUtil.REQUEST_REFRESH_PLAN);
                }
                break;
            case 3:
                if (HApplication.isLogin) {
                    if (HApplication.member.getSexcls() == null || "".equals(HApplication.member.getSexcls())) {
                        startActivity(new Intent(getActivity(), InputInformationSexActivity.class));
                    } else {
                        getPlan("0302");
                        startActivity(new Intent(getActivity(), NoteBfActivity.class));
                    }
                } else {
                    getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), ConstantUtil.REQUEST_REFRESH_PLAN);
                }
                break;
            case 4:
                // Tile 4 only shows a toast and opens nothing.
                MsgUtil.ToastShort("尚未开通，谢谢");
                break;

            case 5:
                // Tile 5 is handed to the host through the listener; nothing happens if none was
                // set.
                if (onItemSelectListener != null)
                    onItemSelectListener.SelectService();
                break;
            default:
                break;
        }

    }

    /**
     * Builds a fresh item view on every call and never reuses convertView; this is fine for six
     * tiles.
     */
    class Mainadapter extends BaseAdapter {

        @Override
        public int getCount() {
            return title.length;
        }

        @Override
        public Object getItem(int position) {
            return title[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(getActivity(), R.layout.item_fragment_plan, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_pic);
            TextView textView = (TextView) view.findViewById(R.id.tv_name);
            // The icon and the label come from the same position in the two parallel arrays.
            imageView.setImageResource(resources[position]);
            textView.setText(title[position]);
            return view;
        }

    }

    /***
     * Stop location service
     */
    @Override
    public void onDestroy() {
        locationService.unregisterListener(mListener); //注销掉监听
        locationService.stop(); //停止定位服务
        // Drops the pending banner runnable and messages so the turning loop stops touching
        // vp_banner after the fragment is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /*****
     * 百度定位监听
     */
    private LocationService locationService;
    /**
     * One-shot listener: every branch that runs unregisters it and stops the service. Location
     * type 167 is shown as a failure. Otherwise a non-empty city is saved under the "Location"
     * pref, which onResume falls back to.
     */
    private BDLocationListener mListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            MsgUtil.LogTag("location.getLocType=" + location.getLocType());
            if (location.getLocType() == 167) {
                MsgUtil.ToastShort("服务端定位失败，请您检查是否禁用获取位置信息权限，尝试重新请求定位");
                tv_city.setText("定位失败");
                PlanFragmentv4.this.locationService.unregisterListener(mListener); //注销掉监听
                PlanFragmentv4.this.locationService.stop(); //停止定位服务
            } else if (location != null && location.getLocType() != 167) {
                StringBuffer sb = new StringBuffer(256);
                // The empty check below reads getCity directly, so a null city goes to the failure
                // branch, not the "null" text this append would give.
                String city = sb.append(location.getCity()).toString();
                if (TextUtils.isEmpty(location.getCity())) {
                    PlanFragmentv4.this.locationService.unregisterListener(mListener); //注销掉监听
                    PlanFragmentv4.this.locationService.stop(); //停止定位服务
                    tv_city.setText("定位失败");
                    return;
                } else {
                    // Saved so that a later onResume can show the located city when no city has
                    // been chosen.
                    PrefUtils.setString(getActivity(), "Location", city);
                    tv_city.setText(city);
                    PlanFragmentv4.this.locationService.unregisterListener(mListener); //注销掉监听
                    PlanFragmentv4.this.locationService.stop(); //停止定位服务
                }

            }
        }

    };

    /**
     * The list is changed in place, so BannerAdapter, the page listener and the dots all read the
     * same items.
     */
    private List<ContentPages> bannerData = new ArrayList<ContentPages>();
    private HttpTaskHandler bannerTaskHandler = new HttpTaskHandler() {

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPreExecute() {

        }

        // On failure or null data the old bannerData is kept. The dots are still cleared first and
        // rebuilt, so repeated loads do not stack duplicate dots.
        @Override
        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                JsonResultContentPagesList contentList = (JsonResultContentPagesList) result;
                if (contentList.getData() != null) {
                    bannerData.clear();
                    bannerData.addAll(contentList.getData());
                }
            }
            ll_point.removeAllViews();
            setBanner();
        }
    };

    /**
     * Asks /listContentPages for content of type2cls "0301"; the reply goes to bannerTaskHandler.
     */
    private void getBanner() {
        HttpRequestTask bannerRequestTask = new HttpRequestTask(bannerTaskHandler);
        bannerRequestTask.setObjClass(JsonResultContentPagesList.class);
        List<NameValuePair> bannerList = new ArrayList<NameValuePair>();
        bannerList.add(new BasicNameValuePair("type2cls", "0301"));
        bannerRequestTask.execute(new TaskParameters[]{new TaskParameters("/listContentPages", bannerList)});
    }

    /**
     * Adds one 10x10 px dot per banner, with only the first enabled and a 10 px left margin on the
     * rest. With 3 banners the dots start at x = 0, 20 and 40. The loop is started only when there
     * is at least one banner.
     */
    private void setBanner() {
        for (int i = 0; i < bannerData.size(); i++) {
            View v = new View(getActivity());
            if (i == 0) {
                v.setEnabled(true);
            } else {
                v.setEnabled(false);
            }
            v.setBackgroundResource(R.drawable.point_bg);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10,
                    10);
            if (i != 0) {
                params.leftMargin = 10;
            }
            v.setLayoutParams(params);
            ll_point.addView(v);
        }

        vp_banner.setAdapter(new BannerAdapter());
        vp_banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The adapter count equals bannerData.size(), so pos equals position. For example,
                // with 3 banners position 2 gives 2 % 3 = 2.
                int pos = position % bannerData.size();
                // Clearing and re-posting on each page change restarts the 5-second countdown,
                // including after a manual swipe.
                handler.removeCallbacksAndMessages(null);
                for (int i = 0; i < bannerData.size(); i++) {
                    ll_point.getChildAt(i).setEnabled(false);
                    if (pos == i) {
                        ll_point.getChildAt(pos).setEnabled(true);
                    }
                }
                handler.postDelayed(runnable, 5000);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        if (bannerData.size() != 0) {
            handler.postDelayed(runnable, 5000);
        }
    }

    /**
     * One page per banner item. instantiateItem returns the inflated view itself, so
     * isViewFromObject can compare by identity and destroyItem can remove that view.
     */
    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return bannerData.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View convertView = View.inflate(getActivity(), R.layout.item_a_niv, null);
            ImageView iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            // The image URL is BASE_PICTURE_URL followed by the item's logo, shown at screen width
            // and a height of 300.
            ImageLoader.display(HApplication.BASE_PICTURE_URL + bannerData.get(position).getLogo(), iv_pic, R.mipmap.default_image2, R.mipmap.failed_image2, HApplication.getWidth(), 300);
            iv_pic.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the outside link only when isOut is "1" and the link is non-null. Any
                    // failure from parsing or startActivity, such as no app to handle it, is
                    // logged rather than thrown.
                    if ("1".equals(bannerData.get(position).getIsOut()) && bannerData.get(position).getOutRrl() != null) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(bannerData.get(position).getOutRrl());
                            intent.setData(content_url);
                            startActivity(intent);
                        } catch (Exception e) {
                            MsgUtil.LogException(e);
                        }
                    }

                }
            });
            container.addView(convertView);
            return convertView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Just posts message 0, so the page change runs in handleMessage on the handler's thread.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }
    };
    /**
     * Moves one page forward and wraps. With 3 pages and current item 2, (2 + 1) % 3 = 0 goes back
     * to the first page. The runnable is then posted again for the next step.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int curItem = (vp_banner.getCurrentItem() + 1) % vp_banner.getAdapter().getCount();
            vp_banner.setCurrentItem(curItem);
            handler.postDelayed(runnable, 5000);
        }

    };


    /**
     * Stores the host callback that onItemClick uses only for tile 5.
     */
    public void setOnItemSelectLisstener(OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }

    /**
     * Callback a host registers to react to grid tile 5.
     */
    public interface OnItemSelectListener {

        public void SelectService();

    }
}
