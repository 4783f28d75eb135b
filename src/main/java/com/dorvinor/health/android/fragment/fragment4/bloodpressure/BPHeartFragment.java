/*
 * Blood pressure heart tab with no content of its own. It inflates a fixed layout and reports page
 * start and end to two analytics services, paired by the same page name.
 */
package com.dorvinor.health.android.fragment.fragment4.bloodpressure;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.fragment.BaseFragment;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class BPHeartFragment extends BaseFragment {

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BPHeartFragment"); //统计页面
        MobclickAgent.onResume(getContext());
        TCAgent.onPageStart(getContext(), "BPHeartFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BPHeartFragment"); //统计页面
        MobclickAgent.onPause(getContext());
        TCAgent.onPageEnd(getContext(), "BPHeartFragment");
    }
    @Override
    public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bp_heart, container, false);
    }

    /**
     * initView and delayLoad do nothing, so everything shown comes from the static
     * fragment_bp_heart layout.
     */
    @Override
    public void initView() {

    }

    @Override
    public void delayLoad() {

    }
}
