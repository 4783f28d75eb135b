/*
 * Runs a home screen that shows the user's city, a rotating banner and two three-cell grids of
 * shortcuts. The city label comes from a location fix, which the listener saves under the
 * "Location" preference, or from a city picked in SelectCityActivity, which onResume reads from
 * the "selectcity" preference. The banner is fetched in delayLoad; when the response arrives,
 * bannerTaskHandler fills bannerData and calls setBanner, which builds the page dots and starts
 * the shared handler/runnable cycle that advances a page every 5000 ms. A tap on a health cell
 * starts getPlan, whose handler stores the first returned plan member in a static field and, when
 * it is valid, splits its items into static meal and sport lists for other screens to read.
 * initView must run before onResume and onDestroy, because it creates the locationService those
 * methods use.
 */
package com.dorvinor.health.android.fragment.fragment4;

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
import com.dorvinor.health.android.activity.ExerciseSportFoodActivity;
import com.dorvinor.health.android.activity.InputInformationSexActivity;
import com.dorvinor.health.android.activity.LoginActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activity4.MoreActivity;
import com.dorvinor.health.android.activity.activity4.YanzhiActivity;
import com.dorvinor.health.android.activity.activityv3.BindBPActivity;
import com.dorvinor.health.android.activity.activityv3.NoteBfActivity;
import com.dorvinor.health.android.activity.activityv3.NoteBpActivity;
import com.dorvinor.health.android.activity.activityv3.NoteBsActivity;
import com.dorvinor.health.android.activity.activityv3.SelectCityActivity;
import com.dorvinor.health.android.activity.activityv3.ShoppingDetailsActivity;
import com.dorvinor.health.android.entity.JsonGoodsDetailsData;
import com.dorvinor.health.android.entity.JsonGoodsDetailsResult;
import com.dorvinor.health.android.entity.buy.JsonBuyResult;
import com.dorvinor.health.android.entity.content.ContentPages;
import com.dorvinor.health.android.entity.electricity.JsonAllGoodsData;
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
 * The class implements View.OnClickListener for the three radio buttons, the city row and the
 * login prompt. Its own onItemClick is empty; each grid is given its own anonymous item listener
 * instead.
 */
public class PlanFragmentv5 extends BaseFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private MyViewPager vp_banner;
    private LinearLayout ll_point;
    private TextView tv_city;
    private LinearLayout ln_city;
    /**
     * Static, so it outlives this fragment instance and is shared with other screens.
     * generatePlanHandler sets it to the first returned member, or to null when a successful
     * response has no data. A failed response leaves the old value in place.
     */
    public static Programmemember programmemember;
    private RadioButton rb1;
    private RadioButton rb2;
    private RadioButton rb3;
    private TextView tv_login;
    private MyGridView gridView_wojiankang;
    /**
     * Reused by every branch of onClick, which overwrites it before each launch.
     */
    private Intent intent;
    private MyGridView gridView_womeili;
    private BindUtil bindUtil;

    /**
     * Runs parallel to jiankang_resources: index i of the titles goes with index i of the icons,
     * and with case i in the health grid's click switch. The adapter takes its count from this
     * array, so both arrays must keep the same length.
     */
    private String[] jiankang_title = new String[] {
            "血压", "血糖", "血脂"
    };
    /**
     * Icons for the health grid, in the same order as jiankang_title.
     */
    private int[] jiankang_resources = new int[] {
            R.mipmap.xueya_v5, R.mipmap.xuetang_v5,
            R.mipmap.xuezhi_v5
    };
    /**
     * Runs parallel to meili_resources and to the cases of the second grid's click switch. Its
     * length sets that grid's item count.
     */
    private String[] meili_title = new String[] {
            "颜值","体重", "更多"
    };
    /**
     * Icons for the second grid, in the same order as meili_title.
     */
    private int[] meili_resources = new int[] {
            R.mipmap.yanzhi_v5 ,R.mipmap.tizhong_v5,
            R.mipmap.more_v5
    };
    /**
     * Becomes true only when the city row is tapped, and is never reset here. Until then onResume
     * leaves the label to the location listener; afterwards every resume re-reads the preferences.
     */
    private boolean selectcity = false;

    /**
     * Refreshes the city label after the picker has been opened. A saved chosen city wins over the
     * located city, and a placeholder is shown when neither is stored.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(selectcity){
            String city = PrefUtils.getString(getActivity(), "selectcity", null);
            String locationcity = PrefUtils.getString(getActivity(), "Location", null);
            if(city != null && city.length() >0){
                // The location service is stopped here so that a fix arriving later cannot
                // overwrite the city the user chose.
                locationService.unregisterListener(mListener);
                locationService.stop();
                tv_city.setText(city);
            }else if(locationcity != null && locationcity.length() >0){
                tv_city.setText(locationcity);
            }else {
                tv_city.setText("未选择城市");
            }
        }
    }

    @Override
    public View onCreateView_(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_plan_v5, null);
    }

    /**
     * Finds the views and wires the listeners and adapters, then hides the login prompt for a
     * logged-in user. It ends by creating and starting the location service, which onResume and
     * onDestroy rely on existing.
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
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_login.setOnClickListener(this);
        ln_city = (LinearLayout) findViewById(R.id.ln_city);
        ln_city.setOnClickListener(this);
        gridView_wojiankang = (MyGridView) findViewById(R.id.gridView_wojiankang);
        gridView_wojiankang.setAdapter(new WojiankangAdapter());
        gridView_wojiankang
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Each case follows the same gate. A guest goes to LoginActivity, a
                        // logged-in member without a sex value goes to
                        // InputInformationSexActivity, and anyone else triggers a plan fetch and
                        // opens a note screen. For example, tapping index 1 while logged in with a
                        // non-empty sexcls calls getPlan("0202") and opens NoteBsActivity.
                        switch (position) {
                            case 0:
                                if (HApplication.isLogin) {
                                    // A null sexcls and an empty string both count as missing.
                                    if (HApplication.member.getSexcls() == null
                                            || "".equals(HApplication.member
                                            .getSexcls())) {
                                        startActivity(new Intent(
                                                getActivity(),
                                                InputInformationSexActivity.class));
                                    } else {
                                        // getPlan runs asynchronously, so NoteBpActivity starts
                                        // before the response arrives. The static plan fields are
                                        // updated later, when the handler runs.
                                        getPlan("0102");
                                        startActivity(new Intent(getActivity(),
                                                NoteBpActivity.class));
                                    }
                                } else {
                                    // The request is started on the host activity rather than on
                                    // the fragment, so the REQUEST_REFRESH_PLAN result is
                                    // delivered to the activity's onActivityResult.
                                    getActivity().startActivityForResult(
                                            new Intent(getActivity(),
                                                    LoginActivity.class), ConstantUtil.REQUEST_REFRESH_PLAN);
                                }
                                break;
                            case 1:
                                if (HApplication.isLogin) {
                                    if (HApplication.member.getSexcls() == null
                                            || "".equals(HApplication.member
                                            .getSexcls())) {
                                        startActivity(new Intent(
                                                getActivity(),
                                                InputInformationSexActivity.class));
                                    } else {
                                        getPlan("0202");
                                        startActivity(new Intent(getActivity(),
                                                NoteBsActivity.class));
                                    }
                                } else {
                                    getActivity().startActivityForResult(
                                            new Intent(getActivity(),
                                                    LoginActivity.class), ConstantUtil.REQUEST_REFRESH_PLAN);
                                }
                                break;
                            case 2:
                                if (HApplication.isLogin) {
                                    if (HApplication.member.getSexcls() == null
                                            || "".equals(HApplication.member
                                            .getSexcls())) {
                                        startActivity(new Intent(
                                                getActivity(),
                                                InputInformationSexActivity.class));
                                    } else {
                                        getPlan("0302");
                                        startActivity(new Intent(getActivity(),
                                                NoteBfActivity.class));
                                    }
                                } else {
                                    getActivity().startActivityForResult(
                                            new Intent(getActivity(),
                                                    LoginActivity.class), ConstantUtil.REQUEST_REFRESH_PLAN);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
        gridView_womeili = (MyGridView) findViewById(R.id.gridView_womeili);
        gridView_womeili.setAdapter(new WomeiliAdapter());
        gridView_womeili
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Positions follow meili_title. For guests, cases 0 and 2 open
                        // LoginActivity with a plain startActivity, while case 1 uses the
                        // activity-level REQUEST_REFRESH_PLAN request.
                        switch (position) {
                            case 0:
                                if (HApplication.isLogin) {
                                    // The "key" extra passes the same device key string that
                                    // onClick sends for rb_mealas.
                                    startActivity(new Intent(getActivity(),
                                                    YanzhiActivity.class)
                                                    .putExtra("key",
                                                            "p_facemask_id"));
                                } else {
                                    startActivity(new Intent(getActivity(),
                                            LoginActivity.class));
                                }
                                break;
                            case 1:
                                if (HApplication.isLogin) {
                                    Intent intent = new Intent(getActivity(),
                                            ExerciseSportFoodActivity.class);
                                    // ExerciseSportFoodActivity receives a title and the integer
                                    // category 4 as extras.
                                    intent.putExtra("title", "身体成分");
                                    intent.putExtra("category", 4);
                                    startActivity(intent);
                                } else {
                                    getActivity()
                                            .startActivityForResult(
                                                    new Intent(getActivity(),
                                                            LoginActivity.class),
                                                    ConstantUtil.REQUEST_REFRESH_PLAN);
                                }
                                break;
                            case 2:
                                if (HApplication.isLogin) {
                                    startActivity(new Intent(getActivity(),
                                            MoreActivity.class));
                                } else {
                                    startActivity(new Intent(getActivity(),
                                            LoginActivity.class));
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });

        // The login prompt is only ever hidden here. A later login does not bring it back unless
        // this method runs again.
        if (HApplication.isLogin) {
            tv_login.setVisibility(View.GONE);
        }
        // Builds the location client with its default option set and starts it at once. mListener
        // stops it after the first result it handles.
        locationService = new LocationService(getActivity());
        locationService.registerListener(mListener);
        locationService.setLocationOption(locationService
                .getDefaultLocationClientOption());
        locationService.start();
    }

    /**
     * The banner request starts from this hook, separately from the view setup in initView.
     */
    @Override
    public void delayLoad() {
        getBanner();
    }

    /**
     * Posts the given servicecls to "health/doG020101o" and asks for the reply to be parsed as a
     * JsonResultProgrammememberList. The reply is delivered to generatePlanHandler.
     */
    private void getPlan(String servicecls) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("servicecls", servicecls));
        HttpRequestTask httpRequestTask = new HttpRequestTask(
                generatePlanHandler);
        httpRequestTask.setObjClass(JsonResultProgrammememberList.class);
        TaskParameters taskParameters = new TaskParameters("health/doG020101o",
                nvps);
        httpRequestTask.execute(taskParameters);
    }

    /**
     * Shows a loading dialog before the request and dismisses it when the result arrives, whether
     * or not the request succeeded.
     */
    private HttpTaskHandler generatePlanHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {
            Tools.showLoading(getActivity());
        }

        @Override
        public void onProgressUpdate(Integer... values) {}

        @Override
        public void onPostExecute(JsonResult result) {
            Tools.disShowDialog();
            if (result.isSucess()) {
                //valid 1 信息正确
                if (((JsonResultProgrammememberList) result).getData() != null &&
                        ((JsonResultProgrammememberList) result).getData().size() > 0 ) {
                    // Only the first member of the returned list is kept.
                    programmemember = ((JsonResultProgrammememberList) result)
                            .getData().get(0);
                }else{
                    programmemember = null;
                }

                // Only a member with validcls "1" updates the BasicUtil stage fields and rebuilds
                // the item lists. For any other member, the static lists keep whatever they held
                // before.
                if (programmemember != null && "1".equals(programmemember.getValidcls())) {
                    // This chain reads the stage and its execute object without null checks, so a
                    // valid member is expected to carry both.
                    BasicUtil.programmestageId = programmemember.getProgrammestage().getId();
                    BasicUtil.programmestageName = programmemember.getProgrammestage().getName();
                    BasicUtil.programmestageExecuteDaynumber = programmemember.getProgrammestage().
                            getProgrammeexecute().getDaynumber();
                    getData();
                }
            }
        }
    };

    /**
     * Static lists shared across screens. getData rebuilds all four from the current
     * programmemember.
     */
    public static List<Programmeitem> sportItems = new ArrayList<Programmeitem>();
    public static List<Programmeitem> breakfastItems = new ArrayList<Programmeitem>();
    public static List<Programmeitem> lunchItems = new ArrayList<Programmeitem>();
    public static List<Programmeitem> dinnerItems = new ArrayList<Programmeitem>();

    /**
     * Precondition: programmemember and its stage are non-null. Items with matchcls "1" are sorted
     * by mealcls "1", "2" or "3" into breakfast, lunch or dinner. Items with matchcls "2" and a
     * mealcls of exactly one space go to sport. Everything else is dropped. For example, items
     * with (matchcls, mealcls) of ("1","2"), ("2"," ") and ("1","4") put the first in lunchItems
     * and the second in sportItems, and skip the third.
     */
    public void getData() {

        List<Programmeitem> programmeitems = programmemember.getProgrammestage()
                .getProgrammeitemList();
        // A null item list is treated as empty, so the four lists end up cleared.
        if (programmeitems == null) {
            programmeitems = new ArrayList<Programmeitem>();
        }
        // Clearing before the loop stops repeated calls from adding the same items twice.
        breakfastItems.clear();
        lunchItems.clear();
        dinnerItems.clear();
        sportItems.clear();
        for (Programmeitem item : programmeitems) {
            if ("1".equals(item.getMatchcls())) {
                if ("1".equals(item.getMealcls())) {
                    breakfastItems.add(item);
                } else if ("2".equals(item.getMealcls())) {
                    lunchItems.add(item);
                } else if ("3".equals(item.getMealcls())) {
                    dinnerItems.add(item);
                }
            } else if ("2".equals(item.getMatchcls()) && " ".equals(item.getMealcls())) {
                sportItems.add(item);
            }
        }
    }
    

    /**
     * Backs the health grid from the two parallel arrays. getView ignores convertView and inflates
     * a fresh cell every time.
     */
    class WojiankangAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return jiankang_title.length;
        }

        @Override
        public Object getItem(int position) {
            return jiankang_title[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(getActivity(),
                    R.layout.item_gridview_jiankang, null);
            // Both adapters inflate the same cell layout and fill its iv_pic and tv_name views.
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_pic);
            TextView textView = (TextView) view.findViewById(R.id.tv_name);
            imageView.setImageResource(jiankang_resources[position]);
            textView.setText(jiankang_title[position]);
            return view;
        }
    }

    /**
     * Same cell layout as WojiankangAdapter, filled from meili_title and meili_resources.
     */
    class WomeiliAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return meili_title.length;
        }

        @Override
        public Object getItem(int position) {
            return meili_title[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = View.inflate(getActivity(), R.layout.item_gridview_jiankang, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_pic);
            TextView textView = (TextView) view.findViewById(R.id.tv_name);
            imageView.setImageResource(meili_resources[position]);
            textView.setText(meili_title[position]);
            return view;
        }
    }

    /**
     * All three radio buttons open BindBPActivity with a key/type pair: rb_meal sends
     * p_hematomanometer_id with 1, rb_jhbk sends p_glucosemeter_id with 2, and rb_mealas sends
     * p_facemask_id with 3.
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
            case R.id.ln_city:
                // The flag is set before launching, so the onResume that follows the picker's
                // return re-reads the saved city.
                selectcity = true;
                intent = new Intent(getActivity(), SelectCityActivity.class);
                // This uses the fragment's own startActivityForResult. The chosen city is then
                // read from the "selectcity" preference in onResume.
                startActivityForResult(intent , ConstantUtil.REQUEST_PLANFRAGMENTV4_CITY);
                break;
            case R.id.tv_login:
                getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class),ConstantUtil.REQUEST_REFRESH_PLAN);
                break;
            default:
                break;
        }
    }

    /**
     * Handles the first request of the product chain. On success it reads p_id from the
     * JsonBuyResult and passes it to getActiveData; on failure it shows the server message in a
     * toast.
     */
    private HttpTaskHandler getBuyTaskHandler = new HttpTaskHandler() {


        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                String id =  ((JsonBuyResult) result).getData().getP_id();
                getActiveData(id);
            }else{
                MsgUtil.ToastShort(result.getMessage());
            }


        }
    };
    /**
     * Holds the product built in getActiveHandler and sent to ShoppingDetailsActivity as the
     * "data" extra.
     */
    private JsonAllGoodsData mData;
    /**
     * Starts a two-request chain. The key is posted to "/productDetail"; getBuyTaskHandler takes
     * the returned p_id and posts it to "/shopping/productDetail"; getActiveHandler then opens the
     * details screen.
     */
    private void gotoDetail(String key) {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("key", key));
        HttpRequestTask httpRequestTask = new HttpRequestTask(
                getBuyTaskHandler);
        httpRequestTask.setObjClass(JsonBuyResult.class);
        TaskParameters taskParameters = new TaskParameters(
                "/productDetail", nvps);
        httpRequestTask.execute(taskParameters);
    }

    /**
     * Converts the JsonGoodsDetailsData reply into the JsonAllGoodsData type that
     * ShoppingDetailsActivity receives. On failure it shows the server message instead.
     */
    private HttpTaskHandler getActiveHandler = new HttpTaskHandler() {


        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            Tools.disShowDialog();
            if (result.isSucess()) {
                JsonGoodsDetailsData mJsonGoodsDetailsData;
                mJsonGoodsDetailsData = ((JsonGoodsDetailsResult) result).getData();
                // The fields are copied one by one, so a field added to either type reaches the
                // details screen only if a setter call is added here.
                mData = new JsonAllGoodsData();
                mData.setCatalogID(mJsonGoodsDetailsData.getCatalogID());
                mData.setId(mJsonGoodsDetailsData.getId());
                mData.setIntroduce(mJsonGoodsDetailsData.getIntroduce());
                mData.setName(mJsonGoodsDetailsData.getName());
                mData.setNowPrice(mJsonGoodsDetailsData.getNowPrice());
                mData.setPicture(mJsonGoodsDetailsData.getPicture());
                mData.setPrice(mJsonGoodsDetailsData.getPrice());
                mData.setSale(mJsonGoodsDetailsData.getSale());
                mData.setSellcount(mJsonGoodsDetailsData.getSellcount());
                mData.setStock(mJsonGoodsDetailsData.getStock());
                mData.setActivtystr(mJsonGoodsDetailsData.getActivtystr());
                mData.setCouponPrint(mJsonGoodsDetailsData.getCouponPrint());
                mData.setSellerId(mJsonGoodsDetailsData.getSellerId());
                mData.setGiftID(mJsonGoodsDetailsData.getGiftID());
                mData.setCouponContent1(mJsonGoodsDetailsData.getCouponContent1());
                mData.setCouponContent2(mJsonGoodsDetailsData.getCouponContent2());
                mData.setActivtyKeyword(mJsonGoodsDetailsData.getActivtyKeyword());
                mData.setActivtycontent(mJsonGoodsDetailsData.getActivtyContent());
                mData.setActivtyIntroduce(mJsonGoodsDetailsData.getActivtyIntroduce());
                mData.setUnit(mJsonGoodsDetailsData.getUnit());
                mData.setExpressweight(mJsonGoodsDetailsData.getExpressweight());
                mData.setMinGroupCount(mJsonGoodsDetailsData.getMinGroupCount());
                mData.setThirtyFlag(mJsonGoodsDetailsData.getThirtyFlag());
                if (mData != null) {
                    // Passing mData through putExtra needs JsonAllGoodsData to be Serializable or
                    // Parcelable, as those are the object overloads Intent offers.
                    startActivity(new Intent(getActivity(), ShoppingDetailsActivity.class)
                            .putExtra("data", mData));
                } else {
                    MsgUtil.ToastShort("网络错误");
                }
            }else{
                MsgUtil.ToastShort(result.getMessage());
            }


        }
    };
    /**
     * Posts the product id to "/shopping/productDetail" and has the reply parsed as a
     * JsonGoodsDetailsResult for getActiveHandler.
     */
    public void getActiveData(String id){
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        nvps.add(new BasicNameValuePair("id", id));
        HttpRequestTask httpRequestTask = new HttpRequestTask(
                getActiveHandler);
        httpRequestTask.setObjClass(JsonGoodsDetailsResult.class);
        TaskParameters taskParameters = new TaskParameters(
                "/shopping/productDetail", nvps);
        httpRequestTask.execute(taskParameters);
    }


    /**
     * Present only to satisfy the interface; both grids use their own anonymous listeners.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Created and started in initView, then stopped by mListener, by onResume once a city has been
     * chosen, and by onDestroy.
     */
    private LocationService locationService;
    /**
     * Every branch that handles a location ends by unregistering and stopping the service, so each
     * start yields at most one handled fix. Only a non-empty city is saved to the "Location"
     * preference, which onResume uses as its fallback.
     */
    private BDLocationListener mListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            MsgUtil.LogTag("location.getLocType=" + location.getLocType());
            // A location type of 167 takes the failure branch: it shows a toast, sets the label
            // and stops the service before any city is read.
            if (location.getLocType() == 167) {
                MsgUtil.ToastShort("服务端定位失败，请您检查是否禁用获取位置信息权限，尝试重新请求定位");
                tv_city.setText("定位失败");
                locationService.unregisterListener(mListener);
                locationService.stop();
                return;
            }
            if (location != null && location.getLocType() != 167) {

                StringBuffer sb = new StringBuffer(256);
                // The empty check below tests getCity() itself, so a null city never reaches the
                // preference or the label.
                String addressdata = sb.append(location.getCity()).toString();

                // A null or empty city takes the failure branch.
                if (TextUtils.isEmpty(location.getCity())) {
                    locationService.unregisterListener(mListener);
                    locationService.stop();
                    tv_city.setText("定位失败");
                }else{
                    // Saving the city lets onResume show it later when no city has been chosen.
                    PrefUtils.setString(getActivity(), "Location", addressdata);
                    tv_city.setText(addressdata);
                    locationService.unregisterListener(mListener);
                    locationService.stop();
                }



            }
        }
    };

    /**
     * Stops location updates and removes every pending message and runnable on the banner handler.
     * Without the removal, a queued advance could still reach vp_banner after the fragment is
     * gone.
     */
    @Override
    public void onDestroy() {
        locationService.unregisterListener(mListener);
        locationService.stop();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Requests content pages with type2cls "0301" from "/listContentPages" and parses them as a
     * JsonResultContentPagesList for bannerTaskHandler.
     */
    private void getBanner() {
        HttpRequestTask bannerRequestTask = new HttpRequestTask(bannerTaskHandler);
        bannerRequestTask
                .setObjClass(JsonResultContentPagesList.class);
        List<NameValuePair> bannerList = new ArrayList<NameValuePair>();
        bannerList.add(new BasicNameValuePair("type2cls", "0301"));
        bannerRequestTask.execute(new TaskParameters("/listContentPages",
                bannerList));
    }
    /**
     * Shared by BannerAdapter, the page dots and the page-change listener. It is replaced only by
     * a successful response with non-null data.
     */
    private List<ContentPages> bannerData = new ArrayList<>();
    private HttpTaskHandler bannerTaskHandler = new HttpTaskHandler() {

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onPostExecute(JsonResult result) {

            // A failed response, or one without data, leaves the previous banners in place.
            if (result.isSucess()) {
                JsonResultContentPagesList data = (JsonResultContentPagesList) result;
                if (data.getData() != null) {
                    bannerData.clear();
                    bannerData.addAll(data.getData());
                }
            }

            // The dots are cleared and setBanner runs even after a failure, so the pager and dots
            // are rebuilt from whatever bannerData holds.
            ll_point.removeAllViews();
            setBanner();
        }

    };

    /**
     * Adds one 10×10 pixel dot per banner, with a 10 pixel left margin on every dot after the
     * first. Only the first dot starts enabled, marking the current page. It then sets the adapter
     * and page listener, and starts the 5000 ms rotation only when there is at least one banner.
     */
    private void setBanner() {
        // 初始化point
        for (int i = 0; i < bannerData.size(); i++) {
            View pointView = new View(getActivity());

            if (i == 0) {
                pointView.setEnabled(true);
            } else {
                pointView.setEnabled(false);
            }
            pointView.setBackgroundResource(R.drawable.point_bg);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    10, 10);
            if (i != 0) {
                params.leftMargin = 10;
            }

            pointView.setLayoutParams(params);
            ll_point.addView(pointView);
        }
        vp_banner.setAdapter(new BannerAdapter());
        vp_banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // The adapter's count equals bannerData.size(), so the modulo leaves any valid
                // position unchanged; for example, position 2 with 3 banners gives 2.
                int item = position % bannerData.size();
                // Removing pending callbacks and posting again restarts the 5000 ms countdown
                // after every page change, whether it came from a swipe or from the handler.
                handler.removeCallbacksAndMessages(null);
                // Each dot is disabled, then only the dot matching the current page is re-enabled.
                for (int i = 0; i < bannerData.size(); i++) {
                    ll_point.getChildAt(i).setEnabled(false);
                    if (item == i) {
                        ll_point.getChildAt(item).setEnabled(true);
                    }
                }
                handler.postDelayed(runnable, 5000);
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
     * Shows one page per banner, with no looping; wrap-around comes only from the modulo in the
     * handler.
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

            View convertView = View.inflate(getActivity(),
                    R.layout.item_a_niv, null);
            ImageView iv_pic = (ImageView) convertView
                    .findViewById(R.id.iv_pic);

            // The image URL is HApplication.BASE_PICTURE_URL followed by the banner's logo path,
            // loaded at screen width and 300 in height, with placeholder and failure images.
            ImageLoader.display(
                    HApplication.BASE_PICTURE_URL
                            + bannerData.get(position).getLogo(), iv_pic,
                    R.mipmap.default_image2, R.mipmap.failed_image2,
                    HApplication.getWidth(), 300);
            iv_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a banner whose isOut is "1" and whose outRrl is non-null opens a link,
                    // through an ACTION_VIEW intent. Any exception from the launch, such as having
                    // no app to handle the URI, is logged instead of crashing the screen.
                    if("1".equals(bannerData.get(position).getIsOut())){ //外链跳转
                        if(bannerData.get(position).getOutRrl()!=null){
                            try{
                                Intent intent=new Intent();
                                intent.setAction("android.intent.action.VIEW");
                                Uri content_url=Uri.parse(bannerData.get(position).getOutRrl());
                                intent.setData(content_url);
                                startActivity(intent);
                            }catch(Exception exception){
                                MsgUtil.LogException(exception);
                            }
                        }
                    }
                }
            });
            container.addView(convertView);
            return convertView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added and returned as the page key.
            container.removeView((View) object);
        }

    }

    /**
     * Sends an empty message so that the page advance runs in the handler's handleMessage.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }
    };
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            // Wraps to the first page after the last; with 3 banners, current item 2 gives (2 + 1)
            // % 3 = 0.
            int item = (vp_banner.getCurrentItem() + 1)
                    % vp_banner.getAdapter().getCount();
            vp_banner.setCurrentItem(item);
            // Schedules the next advance 5000 ms later, which keeps the rotation going until
            // onDestroy removes the callbacks.
            handler.postDelayed(runnable, 5000);
        }

    };

}
