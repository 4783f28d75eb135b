/*
 * Shows the user's position on a Baidu map and a walking route from there to an organization.
 * onCreate geocodes the city and address extras. The geocode callback records whether coordinates
 * were found and then calls startIntoLocation, which creates the location client and route search
 * and starts locating through initLocation. The location listener centres the map on the user. It
 * then either requests a walking route to the organization or only marks the user's position, and
 * stops the client unless the SDK reported a server error. haveOrganizationAddress, latitude and
 * longitude carry state from the geocode callback to the location listener.
 */
package com.dorvinor.health.android.activity.activity5.service;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.overlayutil.WalkingRouteOverlay;
import com.umeng.analytics.MobclickAgent;

import java.util.Iterator;
import java.util.List;

/**
 * 机构地址
 */
public class OrganizationAddressActivity extends BaseActivity {
    private MapView mMapView;
    private String organizationAddress, organizationCity;
    /**
     * Written only in the geocode callback, which also starts locating. It is therefore always
     * decided before the location listener reads it.
     */
    private boolean haveOrganizationAddress = false;//是否能获取导航实例化机构坐标
    /**
     * Meaningful only while haveOrganizationAddress is true; otherwise they keep their default of
     * 0.0.
     */
    private double latitude, longitude;//机构经纬度

    private TextView tv_detail;

    /**
     * Stays null until the geocode callback has run startIntoLocation, which is why onDestroy
     * checks it; the same applies to mLocationClient.
     */
    private RoutePlanSearch mRouteSearch;

    private GeoCoder mSearch;

    private LocationClient mLocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization_address);
        //获取传过来的机构城市和地址
        organizationCity = getIntent().getStringExtra("organizationCity");
        organizationAddress = getIntent().getStringExtra("organizationAddress");

        findViewById(R.id.iv_back).setOnClickListener(this);
        mMapView = (MapView) findViewById(R.id.bmapView);
        tv_detail = (TextView) findViewById(R.id.tv_detail);
        mSearch = GeoCoder.newInstance();
        // The callback goes on to locating whether or not geocoding succeeded. A failed lookup
        // therefore still centres the map on the user, but no route is drawn.
        OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
            public void onGetGeoCodeResult(GeoCodeResult result) {
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) { //没有检索到结果
                    haveOrganizationAddress = false;
                } else { //具体地址转换成经纬度
                    haveOrganizationAddress = true;
                    MsgUtil.LogTag("纬度:" + result.getLocation().latitude + ",经度:" + result.getLocation().longitude);
                    latitude = result.getLocation().latitude;
                    longitude = result.getLocation().longitude;
                }
                //定位操作
                startIntoLocation();
            }
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
            }
        };
        mSearch.setOnGetGeoCodeResultListener(listener);
        // Geocoding is asynchronous: nothing else is set up until onGetGeoCodeResult fires.
        mSearch.geocode(new GeoCodeOption().city(organizationCity).address(organizationAddress));
    }

    /**
     * 定位操作
     */
    private void startIntoLocation() {
        mLocationClient = new LocationClient(HApplication.context);
        mLocationClient.registerLocationListener(mListener);
        // The route search is created and given its listener before initLocation starts the
        // client. It must be ready before the location listener can call path.
        mRouteSearch = RoutePlanSearch.newInstance();
        mRouteSearch.setOnGetRoutePlanResultListener(planResultListener);
        initLocation();
    }

    private BDLocationListener mListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // The location type decides the branch. A server error only shows a permission hint.
            // GPS, network or offline fixes are used. Any other type shows a plain failure toast.
            int errorCode = location.getLocType();
            if (errorCode == BDLocation.TypeServerError) {
                MsgUtil.ToastShort("服务端定位失败，请您检查是否禁用获取位置信息权限，尝试重新请求定位");
            } else {
                if (errorCode == BDLocation.TypeGpsLocation
                        || errorCode == BDLocation.TypeNetWorkLocation
                        || errorCode == BDLocation.TypeOffLineLocation) {
                    // The fix is in bd09ll, as set in initLocation, and is used for centring, as
                    // the route start or as the marker position.
                    LatLng p1 = new LatLng(location.getLatitude(), location.getLongitude());
                    MapStatus mMapStatus = new MapStatus.Builder().target(p1).build();
                    mMapView.getMap().setMapStatus(MapStatusUpdateFactory.newMapStatus(mMapStatus));
                    if (haveOrganizationAddress) {//机构地址能导航
                        path(p1, new LatLng(latitude, longitude));
                    } else {
                        //标记当前位置
                        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.ic_address);
                        OverlayOptions options = new MarkerOptions().position(p1).icon(bitmapDescriptor);
                        mMapView.getMap().addOverlay(options);
                    }
                } else {
                    MsgUtil.ToastShort("定位失败");
                }
                // Stopping after the first usable or failed fix makes locating one-shot. Without
                // it, the periodic GPS output enabled by setLocationNotify would keep recentring
                // the map and re-requesting routes.
                mLocationClient.stop();
            }
        }
    };

    /**
     * 配置定位参数
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        // Keeps the user's fix in the bd09ll system that the map and the route search receive
        // alongside the geocoded point.
        option.setCoorType("bd09ll");//可选，默认gcj02，设置返回的定位结果坐标系
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        option.setOpenGps(true);//可选，默认false,设置是否使用gps
        option.setLocationNotify(true);//可选，默认false，设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);//可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
        option.setIsNeedLocationPoiList(true);//可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);//可选，默认true，定位SDK内部是一个service，并放到了独立进程。设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)
        option.SetIgnoreCacheException(false);//可选，默认false，设置是否收集CRASH信息，默认收集
        option.setEnableSimulateGps(false);//可选，默认false，设置是否需要过滤GPS仿真结果，默认需要
        mLocationClient.setLocOption(option);
        // start is asynchronous; fixes arrive in mListener.onReceiveLocation.
        mLocationClient.start();
    }

    /**
     * 导航
     */
    OnGetRoutePlanResultListener planResultListener = new OnGetRoutePlanResultListener() {
        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult result) {
            // On a null or failed result the method returns early, so tv_detail stays hidden and
            // the map shows only the centring done earlier.
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                return;
            }
            if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                return;
            }
            // 保存路径规划路线相关的信息
            List<WalkingRouteLine> walkingRouteLines = result.getRouteLines();
            Iterator<WalkingRouteLine> iterator = walkingRouteLines.iterator();
            // Only the first route line is used; hasNext guards against an empty list before
            // get(0) below.
            if (iterator.hasNext()) {
                WalkingRouteLine walkingRouteLine = iterator.next();
                walkingRouteLine.getDistance();
                walkingRouteLine.getDuration();
                walkingRouteLine.getStarting();
                walkingRouteLine.getTerminal();
                List<WalkingRouteLine.WalkingStep> allStep = walkingRouteLine.getAllStep();
                for (WalkingRouteLine.WalkingStep walkingStep : allStep) {
                    walkingStep.getEntrance();
                    walkingStep.getExit();
                    walkingStep.getWayPoints();
                }
                // 显示在地图上
                WalkingRouteOverlay overlay = new WalkingRouteOverlay(mMapView.getMap());
                overlay.setData(walkingRouteLines.get(0));
                // The distance is shown in metres. The duration is divided by 60 with integer
                // division, so 590 seconds shows as 9 minutes.
                tv_detail.setText("距离：" + walkingRouteLines.get(0).getDistance() + "米\n" +
                        "用时：" + (walkingRouteLines.get(0).getDuration() / 60) + "分钟");
                // tv_detail becomes visible only when a route is actually drawn.
                tv_detail.setVisibility(View.VISIBLE);
                Log.e("tag", "起点=" + walkingRouteLines.get(0).getStarting().getLocation().toString());
                Log.e("tag", "终点=" + walkingRouteLines.get(0).getTerminal().getLocation().toString());
                // The overlay is added first and then zoomToSpan fits the camera to the whole
                // route, replacing the centring on the user's fix.
                overlay.addToMap();
                overlay.zoomToSpan();
            }

        }

        @Override
        public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
        }

        @Override
        public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {
        }

        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
        }

        @Override
        public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
        }

        @Override
        public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {
        }
    };

    /**
     * 搜索路径
     */
    private void path(LatLng startAddress, LatLng endAddress) {
        // The start is the user's fix and the end is the geocoded organization. The result comes
        // back asynchronously in planResultListener.onGetWalkingRouteResult.
        PlanNode stNode = PlanNode.withLocation(startAddress);
        PlanNode enNode = PlanNode.withLocation(endAddress);
        WalkingRoutePlanOption walkingRoutePlanOption = new WalkingRoutePlanOption();
        walkingRoutePlanOption.from(stNode);
        walkingRoutePlanOption.to(enNode);
        mRouteSearch.walkingSearch(walkingRoutePlanOption);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //MobclickAgent页面统计代码
        MobclickAgent.onPageStart(getClass().getName());
        // onPageStart and onResume here pair with onPageEnd and onPause in onPause, so each visit
        // to the page is counted between them.
        MobclickAgent.onResume(this);
        //地图生命周期
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //MobclickAgent页面统计代码
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
        //地图生命周期
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        //在activity执行onDestroy()使用mSearch释放地理编码检索实例
        mSearch.destroy();
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(mListener);
            mLocationClient.stop();
        }
        if (mRouteSearch != null) {
            mRouteSearch.destroy();
        }
        //activity销毁时同时销毁地图控制器
        mMapView.onDestroy();
        super.onDestroy();
    }
}
