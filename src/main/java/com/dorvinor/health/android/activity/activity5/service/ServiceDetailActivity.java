/*
 * Shows one service item passed in as the "data" intent extra and lets the user open its
 * organization, open its reviews, or place an order. Placement type "0" is a service received at
 * the organization, so ordering first gets a Baidu location fix. The callback measures the
 * distance to the organization's stored coordinates and asks for confirmation above 3000 before
 * opening ConfirmOrderActivity. Any other placement type goes straight to ConfirmOrderActivity.
 * The LocationClient is created and configured once in onCreate, started only on order taps, and
 * stopped in onDestroy.
 */
package com.dorvinor.health.android.activity.activity5.service;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.bean.SocietyServiceBean;
import com.dorvinor.health.android.utils.LocationUtils;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;

public class ServiceDetailActivity extends BaseActivity {


    /**
     * Created in onCreate and used by onClick and onDestroy; its listener is mListener.
     */
    private LocationClient mLocationClient;//声明LocationClient类

    private SocietyServiceBean.ItemList data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_detail);
        // The extra must be present, since its name sets the title and every field below reads
        // from it.
        data = (SocietyServiceBean.ItemList) getIntent().getSerializableExtra("data");
        setThisTitle(data.getName());

        mLocationClient = new LocationClient(this);     //声明LocationClient类
        // mListener is a field initializer, so it already exists when onCreate runs even though it
        // is declared further down.
        mLocationClient.registerLocationListener(mListener);    //注册监听函数
        initLocation();

        findViewById(R.id.ll_service_organization).setOnClickListener(this);
        findViewById(R.id.ll_comment).setOnClickListener(this);
        findViewById(R.id.tv_place_order).setOnClickListener(this);

        TextView tv_organization_name = (TextView) findViewById(R.id.tv_organization_name);
        TextView tv_service_type = (TextView) findViewById(R.id.tv_service_type);
        TextView tv_comment_number = (TextView) findViewById(R.id.tv_comment_number);
        TextView tv_price_detail = (TextView) findViewById(R.id.tv_price_detail);
        TextView tv_detail_detail = (TextView) findViewById(R.id.tv_detail_detail);
        TextView tv_tb_detail = (TextView) findViewById(R.id.tv_tb_detail);
        tv_organization_name.setText(data.getOrganizationname());
        // placecls "0" and "1" get their own labels; an empty, null or any other value shows "无".
        if (!TextUtils.isEmpty(data.getPlacecls())) {
            if ("0".equals(data.getPlacecls())) {
                tv_service_type.setText("定点服务");
            } else {
                if ("1".equals(data.getPlacecls())) {
                    tv_service_type.setText("上门服务");
                } else {
                    tv_service_type.setText("无");
                }
            }
        } else {
            tv_service_type.setText("无");
        }
        tv_comment_number.setText(data.getAppraiseTotal() + "");

        if (!TextUtils.isEmpty(data.getSummary())) {
            tv_price_detail.setText(data.getSummary());
        } else {
            // An empty section hides its whole row instead of showing a blank label.
            findViewById(R.id.ll_price).setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(data.getContent())) {
            tv_detail_detail.setText(data.getContent());
        } else {
            tv_detail_detail.setText("无");
            findViewById(R.id.ll_service).setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(data.getMemo())) {
            tv_tb_detail.setText(data.getMemo());
        } else {
            findViewById(R.id.ll_tb_detail).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_service_organization:        //服务机构信息
                startActivity(new Intent(this, ServiceOrganizationActivity.class).putExtra("data", data));
                break;
            case R.id.ll_comment:        //查看评论
                // The review screen needs the organization id and the item id, with the item id
                // sent as text.
                startActivity(new Intent(this, ServiceCommentActivity.class).putExtra("companyid", data.getCompanyid()).putExtra("serviceitemid", data.getId() + ""));
                break;
            case R.id.tv_place_order:        //下单
                if ("0".equals(data.getPlacecls())) {
                    Tools.showLoading(this);
                    // The loading dialog stays up until onReceiveLocation dismisses it, whether
                    // the fix succeeds or fails.
                    mLocationClient.restart();
                    mLocationClient.start();
                } else {
                    startActivity(new Intent(this, ConfirmOrderActivity.class).putExtra("data", data));
                }
                break;
        }
    }

    //声明定位回调监听器
    private BDLocationListener mListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // The dialog is dismissed first so that every result path, including the early return,
            // clears the dialog opened by the order tap.
            Tools.disShowDialog();
            if (location.getLocType() == BDLocation.TypeServerError) {
                MsgUtil.ToastLong("服务端定位失败，请您检查是否禁用获取位置信息权限，尝试重新请求定位");
                return;
            }
            switch (location.getLocType()) {
                case BDLocation.TypeGpsLocation:        //GPS定位结果
                case BDLocation.TypeNetWorkLocation:        //网络定位结果
                case BDLocation.TypeOffLineLocation:        //离线定位结果
                    String address = location.getCity() + location.getDistrict() + location.getStreet() + location.getStreetNumber();
                    // Only GPS, network and offline fixes count as a position; every other type
                    // shows the same failure toast.
                    locationSuccess(location.getLatitude(), location.getLongitude());
                    break;
                default:
                    MsgUtil.ToastLong("服务端定位失败，请您检查是否禁用获取位置信息权限，尝试重新请求定位");
                    break;
            }
        }
    };

    private void locationSuccess(double latitude, double longitude) {
        // getDistance takes longitude before latitude for both points. The organization's
        // coordinates are stored as strings and parsed here. A result of 3200 shows the warning,
        // while 2800 opens the order screen directly.
        if (LocationUtils.getDistance(longitude, latitude, Double.parseDouble(data.getLongitude()), Double.parseDouble(data.getLatitude())) > 3000) {
            // Confirming proceeds to the order screen; the null negative listener just closes the
            // dialog.
            new AlertDialog.Builder(ServiceDetailActivity.this).setTitle("警告").setMessage("您的当前位置距离服务机构较远,该服务项目是到服务机构去接受服务,确定要下单吗?").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startActivity(new Intent(ServiceDetailActivity.this, ConfirmOrderActivity.class).putExtra("data", data));
                }
            }).setNegativeButton("取消", null).show();
        } else {
            startActivity(new Intent(this, ConfirmOrderActivity.class).putExtra("data", data));
        }
    }

    /**
     * Applied once in onCreate, before any start call, so every later fix uses these options.
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();

        //设置定位模式为高精度
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

        //设置返回经纬度坐标类型为百度经纬度坐标
        option.setCoorType("bd09ll");

        //设置使用gps
        option.setOpenGps(true);

        //设置当GPS有效时输出GPS结果
        option.setLocationNotify(true);

        //设置在stop的时候不忽略杀死定位进程
        option.setIgnoreKillProcess(false);

        //设置收集Crash信息
        option.SetIgnoreCacheException(false);

        //设置过滤GPS仿真结果
        option.setEnableSimulateGps(false);
        option.setIsNeedAddress(true);      //需要地址信息
        option.setIsNeedLocationDescribe(true);     //需要位置描述信息
        option.setIsNeedLocationPoiList(true);      //需要POI结果
        mLocationClient.setLocOption(option);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed and the client stopped, so no fix is delivered after the
        // activity is destroyed.
        mLocationClient.unRegisterLocationListener(mListener);
        mLocationClient.stop();
    }
}
