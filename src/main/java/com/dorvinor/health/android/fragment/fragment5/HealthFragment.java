/*
 * Adds the health tab's own flow on top of the plan page. initView wires the two tile grids and
 * the entry links and starts a location service; delayLoad asks the server for the member's plan.
 * planHandler then fills the shared static plan fields and meal lists through setData. The first
 * usable location fix stops the service and starts WeatherTask, whose reply is kept in weatherBean
 * and weatherCity for the weather screen. Screens that need an account open LoginActivity for a
 * result under REQUEST_REFRESH_PLAN; clicks on other ids fall through to PlanFragmentv5.onClick.
 */
package com.dorvinor.health.android.fragment.fragment5;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.InputInformationSexActivity;
import com.dorvinor.health.android.activity.LoginActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.StepsActivity;
import com.dorvinor.health.android.activity.activity5.FamilyCareActivity;
import com.dorvinor.health.android.activity.activity5.HealthMeasureActivity;
import com.dorvinor.health.android.activity.activity5.MyReportActivity;
import com.dorvinor.health.android.activity.activity5.WeatherActivity;
import com.dorvinor.health.android.activity.activity5.service.LyServiceActivity;
import com.dorvinor.health.android.entity.bean.WeatherBean;
import com.dorvinor.health.android.entity.health.Programmeitem;
import com.dorvinor.health.android.fragment.fragment4.PlanFragmentv5;
import com.dorvinor.health.android.service.LocationService;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultProgrammememberList;
import com.dorvinor.health.android.utils.BasicUtil;
import com.dorvinor.health.android.utils.ConstantUtil;
import com.dorvinor.health.android.utils.HttpClientUtils;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.PrefUtils;
import com.google.gson.Gson;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Health tab: the banner, city and tiles of PlanFragmentv5, the member's plan, the weather, and
 * the entries to the health screens. The plan and its meal lists are the static fields of
 * PlanFragmentv5, so both names share them.
 */
public class HealthFragment extends PlanFragmentv5 {

    /** Weather web API (area + needIndex); the "health.weather" system property points it elsewhere. */
    private static final String WEATHER_URL = System.getProperty("health.weather", "https://route.showapi.com/9-2");

    /** Types of HealthMeasureActivity for the tiles 血压 血糖 血脂 and 颜值 体重 更多. */
    private String[] jiankang_types = new String[]{"血压", "血糖", "血脂"};
    /**
     * Indexed by position in the second grid; its third entry is null, so the third tile opens
     * HealthMeasureActivity with a null type extra.
     */
    private String[] meili_types = new String[]{"美颜", "体重", null};

    private TextView tv_plan;
    private TextView tv_weather;
    /**
     * Null until onPostExecute accepts a weather reply; until then the weather tile shows only a
     * toast.
     */
    private WeatherBean weatherBean;
    /**
     * The city the accepted weather was asked for, passed to WeatherActivity together with
     * weatherBean.
     */
    private String weatherCity;
    /**
     * Created anew on each initView; any earlier instance is stopped and detached first.
     */
    private LocationService healthLocationService;

    @Override
    public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; BaseFragment keeps this view and serves findViewById from it.
        return View.inflate(getActivity(), R.layout.fragment_health, null);
    }

    @Override
    public void initView() {
        // Runs PlanFragmentv5's setup before the health views are wired.
        super.initView();
        ((AdapterView) findViewById(R.id.gridView_wojiankang)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes jiankang_types, so the first tile opens the 血压 page.
                startMeasure(jiankang_types[position]);
            }
        });
        ((AdapterView) findViewById(R.id.gridView_womeili)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 and 1 give 美颜 and 体重; position 2 gives null.
                startMeasure(meili_types[position]);
            }
        });
        tv_plan = (TextView) findViewById(R.id.tv_plan);
        tv_weather = (TextView) findViewById(R.id.tv_weather);
        // These five views share the onClick below, which hands any other id on to PlanFragmentv5.
        findViewById(R.id.ll_weather).setOnClickListener(this);
        findViewById(R.id.tv_report).setOnClickListener(this);
        findViewById(R.id.tv_family).setOnClickListener(this);
        findViewById(R.id.tv_service).setOnClickListener(this);
        findViewById(R.id.tv_steps).setOnClickListener(this);

        // initView runs again whenever the view is rebuilt, so the old client is detached and
        // stopped before a new one replaces it.
        if (healthLocationService != null) {
            healthLocationService.unregisterListener(healthListener);
            healthLocationService.stop();
        }
        healthLocationService = new LocationService(getActivity());
        healthLocationService.registerListener(healthListener);
        // This is the same option the constructor already set: a scan every 3 s, so fixes keep
        // coming until the listener accepts one.
        healthLocationService.setLocationOption(healthLocationService.getDefaultLocationClientOption());
        // Fixes arrive at healthListener, which stops this service after the first usable one.
        healthLocationService.start();
    }

    @Override
    public void delayLoad() {
        // Runs PlanFragmentv5's loading before the plan request.
        super.delayLoad();
        // The plan of the first service the member follows.
        if (HApplication.isLogin && HApplication.member.getAttentservices() != null
                && HApplication.member.getAttentservices().size() != 0) {
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            // servicecls carries that service's id; the member's other followed services are not
            // asked for.
            nvps.add(new BasicNameValuePair("servicecls", HApplication.member.getAttentservices().get(0).getServiceId()));
            HttpRequestTask httpRequestTask = new HttpRequestTask(planHandler);
            // The reply is parsed as JsonResultProgrammememberList; planHandler relies on this
            // when it casts.
            httpRequestTask.setObjClass(JsonResultProgrammememberList.class);
            httpRequestTask.execute(new TaskParameters("health/doG020101o", nvps));
        } else {
            // With no login or no followed service, no request is sent and the shared plan fields
            // keep whatever they held.
            tv_plan.setText("暂无方案");
        }
    }

    /**
     * Handles the plan reply on the main thread; onPreExecute and onProgressUpdate do nothing.
     */
    private HttpTaskHandler planHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(JsonResult result) {
            // A failed reply (error "1") changes nothing: neither the plan fields nor the plan
            // text.
            if (result.isSucess()) {
                JsonResultProgrammememberList list = (JsonResultProgrammememberList) result;
                if (list.getData() != null && list.getData().size() > 0) {
                    // Only the first plan in the list is used.
                    programmemember = list.getData().get(0);
                } else {
                    // An empty or missing list clears the shared plan.
                    programmemember = null;
                }
                // Only a plan whose validcls is "1" is sorted and shown; any other value, or no
                // plan at all, shows the no-plan text and leaves the meal lists as they were.
                if (programmemember != null && "1".equals(programmemember.getValidcls())) {
                    // The stage id, name and day number are copied into BasicUtil's static fields.
                    BasicUtil.programmestageId = programmemember.getProgrammestage().getId();
                    BasicUtil.programmestageName = programmemember.getProgrammestage().getName();
                    BasicUtil.programmestageExecuteDaynumber = programmemember.getProgrammestage().getProgrammeexecute().getDaynumber();
                    // Must run after programmemember is set, because setData reads the stage from
                    // it.
                    setData();
                    // tv_plan is null until initView has run.
                    if (tv_plan != null) {
                        // Example: stage name 减脂期 on day 5 shows "减脂期  第5天".
                        tv_plan.setText(programmemember.getProgrammestage().getName() + "  第"
                                + programmemember.getProgrammestage().getProgrammeexecute().getDaynumber() + "天");
                    }
                } else if (tv_plan != null) {
                    tv_plan.setText("暂无方案");
                }
            }
        }
    };

    /**
     * Sorts the items of the current plan stage into the meal and sport lists.
     */
    public static void setData() {
        // Precondition: programmemember and its stage are non-null, which planHandler checks
        // before calling.
        List<Programmeitem> programmeitems = programmemember.getProgrammestage().getProgrammeitemList();
        // A missing item list is treated as empty, so all four lists end up cleared.
        if (programmeitems == null) {
            programmeitems = new ArrayList<Programmeitem>();
        }
        // All four shared lists are emptied first, so items of a new plan never mix with those of
        // the last one.
        breakfastItems.clear();
        lunchItems.clear();
        dinnerItems.clear();
        sportItems.clear();
        for (Programmeitem item : programmeitems) {
            // matchcls "1" marks a meal item, and mealcls "1", "2" or "3" picks breakfast, lunch
            // or dinner; any other meal code is dropped. Example: matchcls "1" with mealcls "2"
            // goes to lunchItems.
            if ("1".equals(item.getMatchcls())) {
                if ("1".equals(item.getMealcls())) {
                    breakfastItems.add(item);
                } else if ("2".equals(item.getMealcls())) {
                    lunchItems.add(item);
                } else if ("3".equals(item.getMealcls())) {
                    dinnerItems.add(item);
                }
            } else if ("2".equals(item.getMatchcls()) && " ".equals(item.getMealcls())) {
                // Sport items need matchcls "2" and a mealcls of exactly one space; one with a
                // null or empty mealcls is dropped.
                sportItems.add(item);
            }
        }
    }

    /**
     * Opens the measure screen on the page of type; a member needs a login and a sex first.
     */
    private void startMeasure(String type) {
        if (!HApplication.isLogin) {
            // Started from the activity, so the login result under REQUEST_REFRESH_PLAN goes to
            // the activity's onActivityResult, not to this fragment.
            getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), ConstantUtil.REQUEST_REFRESH_PLAN);
        } else if (HApplication.member.getSexcls() == null || "".equals(HApplication.member.getSexcls())) {
            // A null or empty sexcls opens the sex input screen instead; the measure screen is not
            // opened in this pass.
            startActivity(new Intent(getActivity(), InputInformationSexActivity.class));
        } else {
            // The type extra picks the page; for example, the second health tile passes 血糖.
            startActivity(new Intent(getActivity(), HealthMeasureActivity.class).putExtra("type", type));
        }
    }

    @Override
    public void onClick(View v) {
        // Report, family and steps each need a login; without one, the login screen opens the same
        // way as in startMeasure.
        switch (v.getId()) {
            case R.id.ll_weather:
                // weatherBean is set only after an accepted weather reply.
                if (weatherBean != null) {
                    startActivity(new Intent(getActivity(), WeatherActivity.class)
                            .putExtra("weatherBean", weatherBean).putExtra("city", weatherCity));
                } else {
                    MsgUtil.ToastShort("暂无天气信息");
                }
                break;
            case R.id.tv_report:
                if (HApplication.isLogin) {
                    startActivity(new Intent(getActivity(), MyReportActivity.class));
                } else {
                    getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), ConstantUtil.REQUEST_REFRESH_PLAN);
                }
                break;
            case R.id.tv_family:
                if (HApplication.isLogin) {
                    startActivity(new Intent(getActivity(), FamilyCareActivity.class));
                } else {
                    getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), ConstantUtil.REQUEST_REFRESH_PLAN);
                }
                break;
            case R.id.tv_service:
                // A city picked by hand wins; otherwise LyServiceActivity uses the located one.
                startActivity(new Intent(getActivity(), LyServiceActivity.class)
                        .putExtra("cityName", PrefUtils.getString(getActivity(), "selectcity", null)));
                break;
            case R.id.tv_steps:
                if (HApplication.isLogin) {
                    startActivity(new Intent(getActivity(), StepsActivity.class));
                } else {
                    getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), ConstantUtil.REQUEST_REFRESH_PLAN);
                }
                break;
            default:
                // Ids not handled here, such as PlanFragmentv5's own views, go to its onClick.
                super.onClick(v);
                break;
        }
    }

    /** Keeps the location for the other screens and asks the weather of its city once. */
    private BDLocationListener healthListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix, a fix of type 167 or one without a city is ignored; the service stays on
            // and the next fix is tried.
            if (location == null || location.getLocType() == 167 || location.getCity() == null) {
                return;
            }
            // Kept in a static field of HApplication, where other code can read it.
            HApplication.health_fragment_location = location;
            // Detach first, then stop, so only the first usable fix starts a weather request.
            healthLocationService.unregisterListener(healthListener);
            healthLocationService.stop();
            // The city name becomes the area parameter of the weather request.
            new WeatherTask().execute(location.getCity());
        }
    };

    /**
     * Fetches the weather for one city off the main thread; onPostExecute then stores or drops the
     * result on the main thread.
     */
    private class WeatherTask extends AsyncTask<String, Integer, WeatherBean> {
        private String city;

        @Override
        protected WeatherBean doInBackground(String... params) {
            // Written in doInBackground and read in onPostExecute; AsyncTask runs the two in that
            // order.
            city = params[0];
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            nvps.add(new BasicNameValuePair("area", city));
            // needIndex "1" is sent with every request.
            nvps.add(new BasicNameValuePair("needIndex", "1"));
            try {
                // Any failure, network or parse alike, is logged and turned into null, which
                // onPostExecute ignores.
                return new Gson().fromJson(HttpClientUtils.httpRequest(WEATHER_URL, nvps), WeatherBean.class);
            } catch (Throwable e) {
                MsgUtil.LogThrowable(e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(WeatherBean bean) {
            // A reply missing its body, its now part or its getF1 part is dropped, and weatherBean
            // keeps its earlier value.
            if (bean == null || bean.getShowapi_res_body() == null || bean.getShowapi_res_body().getNow() == null
                    || bean.getShowapi_res_body().getF1() == null) {
                return;
            }
            // Bean and city are stored together, so WeatherActivity gets the city that this
            // weather belongs to.
            weatherBean = bean;
            weatherCity = city;
            WeatherBean.F1 f1 = bean.getShowapi_res_body().getF1();
            if (tv_weather != null) {
                // The night temperature comes before the day one. Example: city 杭州, weather 晴,
                // night 12 and day 25 show "杭州  晴  12-25℃".
                tv_weather.setText(city + "  " + bean.getShowapi_res_body().getNow().getWeather() + "  "
                        + f1.getNight_air_temperature() + "-" + f1.getDay_air_temperature() + "℃");
            }
        }
    }

    @Override
    public void onDestroy() {
        // Still running if no usable fix ever came; it is detached and stopped here so the client
        // no longer calls this fragment's listener.
        if (healthLocationService != null) {
            healthLocationService.unregisterListener(healthListener);
            healthLocationService.stop();
        }
        super.onDestroy();
    }
}
