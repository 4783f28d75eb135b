/*
 * Supplies the sport half of the plan page: it inflates fragment_plan_sport and reports its page
 * start and end to both analytics agents. Its initView, delayLoad, onClick and setSport hooks run
 * no code, so the view shows only what the layout defines; PlanFragment calls setSport after
 * refilling its static sportItems list.
 */
package com.dorvinor.health.android.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvinor.health.android.activity.R;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class PlanSportFragment extends BaseFragment implements View.OnClickListener{
	private ImageView iv_jibu;
	public TextView tv_target_steps,tv_steps,tv_distance;
	private LinearLayout ll_sports;
	private ImageView iv_add_sports;
	private Intent addSportIntent;
	private SharedPreferences sp;

	@Override
	public void onResume() {
		super.onResume();
		// Uses the same page name that onPause ends, so each start is paired with an end.
		MobclickAgent.onPageStart("PlanSportFragment"); //统计页面
		MobclickAgent.onResume(getContext());
		TCAgent.onPageStart(getContext(), "PlanSportFragment");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PlanSportFragment");
		MobclickAgent.onPause(getContext());
		TCAgent.onPageEnd(getContext(), "PlanSportFragment");
	}
	@Override
	public View onCreateView_(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.fragment_plan_sport, null);
		return view;
	}
	@Override
	public void delayLoad() {
	
	}

	@Override
	public void initView() {
		
	}
	
	
	public void setSport() {
	}
	@Override
	public void onClick(View v) {
	}
	
}
