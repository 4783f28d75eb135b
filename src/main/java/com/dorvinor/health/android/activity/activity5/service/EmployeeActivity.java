/*
 * Shows one employee's profile, passed in as the "data" extra. A header holds the avatar, name and
 * summary, above a list fed by an EmployeeAdapter built from the same data. Pull-to-refresh only
 * re-notifies the adapter with its current size, since no data is fetched again, and reload and
 * load-more do nothing. JCVideoPlayer is tied to the lifecycle: back is offered to the player
 * first, and all videos are released on pause.
 */
package com.dorvinor.health.android.activity.activity5.service;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.adapter.adapter5.EmployeeAdapter;
import com.dorvinor.health.android.entity.bean.ServiceOrganizationBean;
import com.dorvinor.health.android.view.CircleImageView;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

public class EmployeeActivity extends BaseActivity implements SuperRefreshLayout.OnSuperRefreshListener, SuperRefreshLayout.OnLoadListener {
    private SuperRefreshLayout msuperrelayout;
    private EmployeeAdapter employeeAdapter;
    private SuperRefreshLayout.SuperAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employee);
        ServiceOrganizationBean.EmployeeList data = (ServiceOrganizationBean.EmployeeList) getIntent().getSerializableExtra("data");
        setThisTitle("人员介绍");
        msuperrelayout = (SuperRefreshLayout) findViewById(R.id.mSuperRefreshLayout);
        msuperrelayout.setLayoutManager(new LinearLayoutManager(this));
        msuperrelayout.setOnSuperRefreshListener(this);
        msuperrelayout.setOnLoadListener(this);
        // Inflated against the inner RecyclerView without attaching it, so its layout params come
        // from that parent before addHeaderView inserts it.
        View inflate = LayoutInflater.from(this).inflate(R.layout.header_employee_info, msuperrelayout.mRecyclerView, false);
        msuperrelayout.addHeaderView(inflate);
        CircleImageView circleImageView = (CircleImageView) inflate.findViewById(R.id.circleImageView);
        TextView tv_name = (TextView) inflate.findViewById(R.id.tv_name);
        TextView tv_detail = (TextView) inflate.findViewById(R.id.tv_detail);
        // A null or empty summary shows a fixed "none" text after the label instead.
        if (!TextUtils.isEmpty(data.getSummary()))
            tv_detail.setText("个人简介：" + data.getSummary());
        else
            tv_detail.setText("个人简介：无");
        tv_name.setText(data.getUsername());
        // The picture path is appended to BASE_PICTURE_URL, and the same placeholder image is
        // shown while loading and on error.
        Glide.with(this).load(HApplication.BASE_PICTURE_URL + data.getPicture()).asBitmap().placeholder(R.mipmap.login_undo).error(R.mipmap.login_undo).into(circleImageView);
        employeeAdapter = new EmployeeAdapter(this, data);
        mAdapter = msuperrelayout.setDataAdapter(employeeAdapter);
        // notifyUpdate is given the item count of the adapter's data, the same call that onRefresh
        // repeats.
        mAdapter.notifyUpdate(employeeAdapter.getData().size());
    }

    @Override
    public void onRefresh() {
        mAdapter.notifyUpdate(employeeAdapter.getData().size());
    }

    @Override
    public void onReload() {

    }

    @Override
    public void onLoad() {

    }

    @Override
    public void onBackPressed() {
        // backPress returns true when the player consumed the back press; only when it returns
        // false does the activity handle back normally.
        if (JCVideoPlayer.backPress()) {
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases every player when the activity pauses, so playback does not continue off
        // screen.
        JCVideoPlayer.releaseAllVideos();
    }
}
