/*
 * Detail screen for one organization. It is built entirely from the OrderBean passed in the
 * "mdata" extra. onCreate binds the logo through Glide with a placeholder, the summary, the phone,
 * the email and the full address. Tapping the address row opens OrganizationAddressActivity with
 * the city and a combined address string, which that screen uses as its geocoding query.
 */
package com.dorvinor.health.android.activity.activity5.service;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.order.OrderBean;
import com.dorvinor.health.android.view.CircleImageView;

/**
 * 预约服务界面
 */
public class OrderIntroduce extends BaseActivity {
    CircleImageView circleImageView;
    TextView tv_detail;
    LinearLayout  ll_address;
    OrderBean orderBean;
    TextView tv_emeial,tv_address,tv_phone;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderintroduce);
        // The caller must put the OrderBean under "mdata", because every binding below
        // dereferences orderBean without a check.
        orderBean = (OrderBean) getIntent().getSerializableExtra("mdata");
        circleImageView=(CircleImageView)findViewById(R.id.circleImageView);
        tv_detail=(TextView)findViewById(R.id.tv_detail);
        tv_emeial=(TextView)findViewById(R.id.tv_emeial);
        tv_address=(TextView)findViewById(R.id.tv_address);
        tv_phone=(TextView)findViewById(R.id.tv_phone);
        ll_address=(LinearLayout)findViewById(R.id.ll_address);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //图片异步加载
        Glide.with(this).load(HApplication.BASE_PICTURE_URL+orderBean.getLogo()).asBitmap().placeholder(R.mipmap.login_undo).error(R.mipmap.login_undo).into((ImageView) findViewById(R.id.circleImageView));
        tv_detail.setText(orderBean.getSummary());
        // The extra keys "organizationCity" and "organizationAddress" are the ones
        // OrganizationAddressActivity reads. Region and address are joined with no separator,
        // forming the address text that screen geocodes within the given city.
        ll_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转至地图页
                startActivity(new Intent(OrderIntroduce.this,OrganizationAddressActivity.class)
                .putExtra("organizationCity",orderBean.getCity())
                        .putExtra("organizationAddress",orderBean.getRegion()+orderBean.getAddress()));
            }
        });
        // Phone and email get fixed labels in front; the full address is shown as returned by
        // getFullAdress with no label.
        tv_phone.setText("联系方式 :"+orderBean.getMobilenum());
        tv_emeial.setText("邮箱:"+orderBean.getEmail());
        tv_address.setText(orderBean.getFullAdress());
    }
}
