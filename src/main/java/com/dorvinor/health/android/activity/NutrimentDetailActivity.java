/*
 * Shows one food's details, taken from the serializable Food passed in the "food" intent extra.
 * Benefit and suitable-people texts are split on "。" and rebuilt with one sentence per line. The
 * suitable-people and cooking sections are hidden when their text is empty or null. A checkbox
 * adds or removes the food from the user's favourites through CollectionUtil, whose failure
 * callbacks put the checkbox back to its previous state. Users who are not logged in are sent to
 * LoginActivity first, and a login success is passed back to the caller.
 */
package com.dorvinor.health.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.R;
import com.dorvinor.health.android.entity.baseLibrary.Food;
import com.dorvinor.health.android.utils.CollectionUtil;
import com.dorvinor.health.android.utils.ConstantUtil;
import com.dorvinor.health.android.utils.MsgUtil;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * @function   食材详情页
 */
public class NutrimentDetailActivity extends BaseActivity implements View.OnClickListener,
		CollectionUtil.OnCancelCollectionListener, CollectionUtil.OnAddCollectionListener {

	private LinearLayout layout_back;
	private CheckBox cb_collection;
	private ImageView iv_share;

	private TextView tv_nutrimentname;// 膳食名称
	private TextView tv_benefit;// 益处
	private TextView tv_fuction;// 营养功能
	private TextView tv_dingning;// 烹饪方法
	private TextView tv_issue;// 适合人群
	private TextView tv_original_food;// 食材特点
	private TextView tv_suggestion;// 食用建议
	//适应人群和烹饪方法的linearlayout
	private LinearLayout ll_issue;
	private LinearLayout ll_dingning;

	private String title;
	/**
	 * Stays null when the extra is missing; initData and collection both check for that before
	 * using it.
	 */
	private Food food;

	private CollectionUtil collectionUtil;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("NutrimentDetail");
		MobclickAgent.onResume(this);
		TCAgent.onPageStart(this, "NutrimentDetail");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NutrimentDetail");
		MobclickAgent.onPause(this);
		TCAgent.onPageEnd(this, "NutrimentDetail");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nutriment);

		// Read before initView and initData, because initData fills the views from this object.
		food = (Food) getIntent().getSerializableExtra("food");
		initView();
		initData();
	}

	private void initView() {
		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_share.setOnClickListener(this);
		cb_collection = (CheckBox) findViewById(R.id.cb_collection);
		cb_collection.setOnClickListener(this);

		tv_nutrimentname = (TextView) findViewById(R.id.tv_nutrimentname);
		tv_benefit = (TextView) findViewById(R.id.tv_benefit);
		tv_fuction = (TextView) findViewById(R.id.tv_fuction);
		tv_dingning = (TextView) findViewById(R.id.tv_dingning);
		tv_issue = (TextView) findViewById(R.id.tv_issue);
		tv_original_food = (TextView) findViewById(R.id.tv_original_food);
		tv_suggestion = (TextView) findViewById(R.id.tv_suggestion);
		//适应人群和烹饪方法的linearlayout
		ll_issue = (LinearLayout) findViewById(R.id.ll_issue);
		ll_dingning = (LinearLayout) findViewById(R.id.ll_dingning);

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		if (food == null) {
			MsgUtil.ToastError();
		} else {
			// Only the value "1" means the food is already a favourite; any other value, including
			// null, leaves the box unchecked.
			if ("1".equals(food.getHasCollection())) {
				cb_collection.setChecked(true);
			} else {
				cb_collection.setChecked(false);
			}

			title = food.getFoodname();
			tv_nutrimentname.setText(food.getFoodname());
			//对益处进行切割
			String[] benefits = food.getBenefit().split("。");
			String newBenefits = "";
			for(String tips : benefits){
				tips = tips + "。"+"\n";
				newBenefits = newBenefits + tips;
			}
			tv_benefit.setText(newBenefits);
			tv_fuction.setText(food.getNutrition());
			tv_original_food.setText(food.getFeature());
			tv_suggestion.setText(food.getEatingway());

			// A null value passes the first test but fails the second, so both an empty and a null
			// value hide the whole section.
			if(!"".equals(food.getApply()) && food.getApply() != null){
				String[] issues = food.getApply().split("。");
				String newIssues = "";
				for(String tips : issues){
					tips = tips + "。"+"\n";
					newIssues = newIssues + tips;
				}
				tv_issue.setText(newIssues);
			}else{
				//适合人群为空时给予将其隐藏
				ll_issue.setVisibility(View.GONE);
			}
			//如果烹饪方法为空时将其隐藏
			if(!"".equals(food.getCookingsteps()) && food.getCookingsteps() != null){
				tv_dingning.setText(food.getCookingsteps());
			}else{
				ll_dingning.setVisibility(View.GONE);
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_back:
				finish();
				break;
			case R.id.cb_collection:
				collection();
				break;
			case R.id.iv_share:
				// Shares the food's name as the title together with a fixed sentence that contains
				// the name.
				HApplication.shareMsg(this, "分享", title, title + "真是新鲜的食材", null);
				break;
			default:
				break;
		}
	}

	@Override
	public void onCancelSuccess() {
	}

	@Override
	public void onCancelFailed() {
		// The click had already unchecked the box before the cancel request ran, so a failed
		// cancel puts the check back.
		cb_collection.setChecked(true);
	}

	@Override
	public void onAddSuccess() {
	}

	@Override
	public void onAddFailed() {
		// Likewise, a failed add clears the check that the click had set.
		cb_collection.setChecked(false);
	}

	/**
	 * 添加或取消收藏
	 */
	private void collection() {
		// Without a login the favourite change is not sent; the login screen opens and the box is
		// forced unchecked.
		if (!HApplication.isLogin) {
			startActivityForResult(new Intent(this, LoginActivity.class), ConstantUtil.REQUEST_FIND_OPEN_LOGIN);
			cb_collection.setChecked(false);
		} else {
			// CollectionUtil is created on the first logged-in click and reused afterwards, with
			// this activity registered for both add and cancel callbacks.
			if (collectionUtil == null) {
				collectionUtil = new CollectionUtil();
				collectionUtil.setOnCancelCollectionListener(this);
				collectionUtil.setOnAddCollectionListener(this);
			}

			if (food == null) {
				// With no food there is nothing to send, so the toggle that the click just made is
				// undone.
				cb_collection.setChecked(!cb_collection.isChecked());
				return;
			}

			// The state after the click decides the request: checked sends an add with type "1",
			// and unchecked sends a delete.
			if (cb_collection.isChecked()) {
				collectionUtil.addCollection(food.getFoodid(), "1", this);
			} else {
				collectionUtil.delCollection(food.getFoodid(), this);
			}

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a successful login started from the favourite button, the result is passed on so
		// that the opener can refresh its logged-in state.
		if (requestCode == ConstantUtil.REQUEST_FIND_OPEN_LOGIN && resultCode == ConstantUtil.RESULT_LOGIN_SUCCESS) {
			setResult(ConstantUtil.RESULT_LOGIN_SUCCESS);
		}
	}
}
