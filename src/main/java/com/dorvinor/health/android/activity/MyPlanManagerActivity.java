/*
 * Shows the health-plan management screen with a back row, a plan-reset row and a plan-selection
 * row, all handled by one onClick. Reset is allowed only once the first service of the logged-in
 * member carries a programme id. It then opens a reset dialog that is created on first use and
 * reused afterwards. Selection starts the plan-choice screen, and page visits are reported to two
 * analytics agents from onResume and onPause.
 */
package com.dorvinor.health.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.dialog.PlanRestartDialog;
import com.dorvinor.health.android.utils.MsgUtil;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * @ClassName: MyPlanManagerActivity
 * @Description: TODO(健康方案管理的公共类)
 * @Class modifier: public
 * @Class super class: BaseActivity
 * @Class interface: OnClickListener
 */
public class MyPlanManagerActivity extends BaseActivity implements
		View.OnClickListener {

	// 返回按钮
	private LinearLayout layout_back;

	// 计划选择、计划重启按钮
	private LinearLayout ll_my_health_plan_restart, ll_my_health_plan_select;
	private PlanRestartDialog planRestartDialog;

	/**
	 * Page start here and page end in onPause use the same name, so the analytics agents can pair
	 * the two calls.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MyPlanManager");
		MobclickAgent.onResume(this);
		TCAgent.onPageStart(this,"MyPlanManager");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MyPlanManager");
		MobclickAgent.onPause(this);
		TCAgent.onPageEnd(this,"MyPlanManager");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plan_manager);
		initView();
	}

	private void initView() {
		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);

		ll_my_health_plan_restart = (LinearLayout) findViewById(R.id.ll_my_health_manager_restart);
		ll_my_health_plan_restart.setOnClickListener(this);

		ll_my_health_plan_select = (LinearLayout) findViewById(R.id.ll_my_health_manager_select);
		ll_my_health_plan_select.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;

		case R.id.ll_my_health_manager_restart:
			// A null programme id on the first service entry means no plan has been generated yet,
			// so a toast explains that reset is impossible and the method returns before any
			// dialog is touched.
			if(HApplication.member.getAttentservices().get(0).getProgrammeid() == null){
				MsgUtil.ToastShort("您还没有生成方案，无法进行复位操作");
				return;
			}
			//布置复位操作的逻辑
			if(planRestartDialog==null){
				planRestartDialog = new PlanRestartDialog(this);
			}
			planRestartDialog.show();
			break;

		case R.id.ll_my_health_manager_select:
			//方案选择操作  跳转到方案选择页面
			Intent intent = new Intent(getApplicationContext(),SelectPlanActivity.class);
			startActivity(intent);
			break;
		}

	}

}
