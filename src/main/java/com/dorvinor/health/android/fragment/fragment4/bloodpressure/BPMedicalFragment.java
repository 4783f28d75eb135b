/*
 * Shows the blood-pressure medical-information page: it inflates a fixed layout and reports page
 * start and end to both analytics agents, with no views bound and no data loaded.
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

/**
 * @Description: 血压 就医信息
 */
public class BPMedicalFragment extends BaseFragment {

	/**
	 * Each page start here is paired with the page end in onPause under the same page name, so
	 * both agents can time the visit.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BPMedicalFragment");
		MobclickAgent.onResume(getContext());
		TCAgent.onPageStart(getContext(), "BPMedicalFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BPMedicalFragment");
		MobclickAgent.onPause(getContext());
		TCAgent.onPageEnd(getContext(), "BPMedicalFragment");
	}
	
	@Override
	public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_bp_medical, container, false);
		return view;
	}

	@Override
	public void initView() {
	}

	@Override
	public void delayLoad() {
	}
}
