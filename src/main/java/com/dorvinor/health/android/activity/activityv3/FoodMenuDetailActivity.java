/*
 * Shows the detail screen for one recipe-style Food record, passed in the launching Intent under
 * "food", and lets a logged-in user add it to or remove it from their collection. onCreate reads
 * the record and initView binds every view and click handler. initData then copies the record's
 * texts, picture and numeric component values into those views, so initView must run first. Clicks
 * on the collection checkbox go through collection(), which uses a CollectionUtil created on first
 * use; its failure callbacks put the checkbox back. Without a login it opens the login screen
 * instead, and a successful login is passed back to this screen's own caller as its result.
 */
package com.dorvinor.health.android.activity.activityv3;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.LoginActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.baseLibrary.Food;
import com.dorvinor.health.android.utils.CollectionUtil;
import com.dorvinor.health.android.utils.ConstantUtil;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.utils.MsgUtil;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * Function：营养食谱详情
 */
public class FoodMenuDetailActivity extends BaseActivity implements View.OnClickListener,
		CollectionUtil.OnCancelCollectionListener, CollectionUtil.OnAddCollectionListener {

	/**
	 * Text views filled from the record in initData; each keeps its layout text when the matching
	 * value is null or empty.
	 */
	private TextView tv_food, tv_cailiao, tv_tiaoweiliao, tv_cookingsteps, tv_function, tv_kufeel;

	private LinearLayout layout_back;

	private CheckBox cb_collection;

	private ImageView iv_share, iv_pic;

	private TextView tv_yi, tv_ji;

	/**
	 * Food name kept for the share action; it stays null when no record was passed.
	 */
	private String title;
	/**
	 * Number-suffixed views for the record's component values; initData sets each of them with no
	 * empty check.
	 */
	private TextView tv_component2, tv_component3, tv_component4, tv_component5, tv_component6,
			tv_component7, tv_component10, tv_component11, tv_component12, tv_component13,
			tv_component14, tv_component15, tv_component16, tv_component17;

	private TextView tv_component18, tv_component19, tv_component20, tv_component21,
			tv_component22, tv_component23, tv_component24, tv_component25, tv_component26,
			tv_component27;

	private TextView tv_component31, tv_component32, tv_component33, tv_component34,
			tv_component35, tv_component36, tv_component37;

	/**
	 * Record deserialized from the Intent extra; may be null, in which case initData only shows an
	 * error toast.
	 */
	private Food food;

	/**
	 * Created on the first collection click by a logged-in user and reused afterwards, so its two
	 * listeners are registered only once.
	 */
	private CollectionUtil collectionUtil;

	@Override
	protected void onResume() {
		super.onResume();
		// Page start/end and resume/pause are reported in matching pairs under the same page name
		// as in onPause, so both analytics agents can time the visit.
		MobclickAgent.onPageStart("PrescationFoodDetail");
		MobclickAgent.onResume(this);
		TCAgent.onPageStart(this, "PrescationFoodDetail");

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("PrescationFoodDetail");
		MobclickAgent.onPause(this);
		TCAgent.onPageEnd(this, "PrescationFoodDetail");

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prescation_food_detailv3);

		// The cast expects the caller to have put a Food under "food"; a missing extra gives null
		// rather than an exception.
		food = (Food) getIntent().getSerializableExtra("food");

		// Order matters: initData writes into the views that initView looks up.
		initView();
		initData();

	}

	private void initView() {

		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_share.setOnClickListener(this);
		cb_collection = (CheckBox) findViewById(R.id.cb_collection);
		// A CheckBox toggles its own checked state before onClick runs, so collection() reads the
		// state the user just chose.
		cb_collection.setOnClickListener(this);
		tv_food = (TextView) findViewById(R.id.tv_food);
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		tv_cailiao = (TextView) findViewById(R.id.tv_cailiao);
		tv_tiaoweiliao = (TextView) findViewById(R.id.tv_tiaoweiliao);
		tv_cookingsteps = (TextView) findViewById(R.id.tv_cookingsteps);
		tv_function = (TextView) findViewById(R.id.tv_function);
		tv_kufeel = (TextView) findViewById(R.id.tv_kufeel);
		tv_yi = (TextView) findViewById(R.id.bendi_yi);
		tv_ji = (TextView) findViewById(R.id.bendi_ji);

		tv_component2 = (TextView) findViewById(R.id.tv_component2);
		tv_component3 = (TextView) findViewById(R.id.tv_component3);
		tv_component4 = (TextView) findViewById(R.id.tv_component4);
		tv_component5 = (TextView) findViewById(R.id.tv_component5);
		tv_component6 = (TextView) findViewById(R.id.tv_component6);
		tv_component7 = (TextView) findViewById(R.id.tv_component7);

		tv_component10 = (TextView) findViewById(R.id.tv_component10);
		tv_component11 = (TextView) findViewById(R.id.tv_component11);
		tv_component12 = (TextView) findViewById(R.id.tv_component12);
		tv_component12 = (TextView) findViewById(R.id.tv_component12);
		tv_component13 = (TextView) findViewById(R.id.tv_component13);
		tv_component14 = (TextView) findViewById(R.id.tv_component14);
		tv_component15 = (TextView) findViewById(R.id.tv_component15);
		tv_component16 = (TextView) findViewById(R.id.tv_component16);
		tv_component17 = (TextView) findViewById(R.id.tv_component17);

		tv_component18 = (TextView) findViewById(R.id.tv_component18);
		tv_component19 = (TextView) findViewById(R.id.tv_component19);
		tv_component20 = (TextView) findViewById(R.id.tv_component20);
		tv_component21 = (TextView) findViewById(R.id.tv_component21);
		tv_component22 = (TextView) findViewById(R.id.tv_component22);
		tv_component23 = (TextView) findViewById(R.id.tv_component23);
		tv_component24 = (TextView) findViewById(R.id.tv_component24);
		tv_component25 = (TextView) findViewById(R.id.tv_component25);
		tv_component26 = (TextView) findViewById(R.id.tv_component26);
		tv_component27 = (TextView) findViewById(R.id.tv_component27);

		tv_component31 = (TextView) findViewById(R.id.tv_component31);
		tv_component32 = (TextView) findViewById(R.id.tv_component32);
		tv_component33 = (TextView) findViewById(R.id.tv_component33);
		tv_component34 = (TextView) findViewById(R.id.tv_component34);
		tv_component35 = (TextView) findViewById(R.id.tv_component35);
		tv_component36 = (TextView) findViewById(R.id.tv_component36);
		tv_component37 = (TextView) findViewById(R.id.tv_component37);

	}

	private void initData() {


		// No record: only an error toast is shown and every view keeps its layout content.
		if (food == null) {

			MsgUtil.ToastError();

		} else {
			// Only the exact string "1" marks the item as already collected; null or any other
			// value leaves the box unchecked.
			if ("1".equals(food.getHasCollection())) {
				cb_collection.setChecked(true);

			} else {
				cb_collection.setChecked(false);
			}

			title = food.getFoodname();

			tv_food.setText(food.getFoodname());
			// Loads BASE_PICTURE_URL plus the record's picture path into iv_pic, showing
			// default_image2 while loading and failed_image2 on error, with
			// HApplication.getWidth() and 400 passed as the size arguments.
			ImageLoader.display(HApplication.BASE_PICTURE_URL + food.getFoodPic(), iv_pic,
					R.mipmap.default_image2, R.mipmap.failed_image2, HApplication.getWidth(), 400);

			// Each optional text is applied only when it is non-null and non-empty, so a blank
			// value leaves whatever text the layout defines.
			if (food.getFeature() != null && !"".equals(food.getFeature())) {
				tv_cailiao.setText(food.getFeature());
			}
			if (food.getEatingway() != null && !"".equals(food.getEatingway())) {
				tv_tiaoweiliao.setText(food.getEatingway());
			}

			if (food.getCookingsteps() != null && !"".equals(food.getCookingsteps())) {
				tv_cookingsteps.setText(food.getCookingsteps());
			}

			if (food.getBenefit() != null && !"".equals(food.getBenefit())) {
				tv_function.setText(food.getBenefit());
			}
			if (food.getNutrition() != null && !"".equals(food.getNutrition())) {
				tv_kufeel.setText(food.getNutrition());
			}
			if (food.getSuitable() != null && !"".equals(food.getSuitable())) {
				tv_yi.setText(food.getSuitable());
			}
			if (food.getAvoid() != null && !"".equals(food.getAvoid())) {
				tv_ji.setText(food.getAvoid());
			}

			// String concatenation turns each getter's return value into text; a null reference
			// would show as the word null, since these lines have no empty check.
			tv_component2.setText("" + food.getComponent3());
			tv_component3.setText("" + food.getComponent4());
			tv_component4.setText("" + food.getComponent5());
			tv_component5.setText("" + food.getComponent6());
			tv_component6.setText("" + food.getComponent7());
			tv_component7.setText("" + food.getComponent8());

			tv_component10.setText("" + food.getComponent10());
			tv_component11.setText("" + food.getComponent11());
			tv_component12.setText("" + food.getComponent12());
			tv_component13.setText("" + food.getComponent13());
			tv_component14.setText("" + food.getComponent14());
			tv_component15.setText("" + food.getComponent15());
			tv_component16.setText("" + food.getComponent16());
			tv_component17.setText("" + food.getComponent17());

			tv_component18.setText("" + food.getComponent18());
			tv_component19.setText("" + food.getComponent19());
			tv_component20.setText("" + food.getComponent20());
			tv_component21.setText("" + food.getComponent21());
			tv_component22.setText("" + food.getComponent22());
			tv_component23.setText("" + food.getComponent23());
			tv_component24.setText("" + food.getComponent24());
			tv_component25.setText("" + food.getComponent25());
			tv_component26.setText("" + food.getComponent26());
			tv_component27.setText("" + food.getComponent27());

			tv_component31.setText("" + food.getComponent31());
			tv_component32.setText("" + food.getComponent32());
			tv_component33.setText("" + food.getComponent33());
			tv_component34.setText("" + food.getComponent34());
			tv_component35.setText("" + food.getComponent35());
			tv_component36.setText("" + food.getComponent36());
			tv_component37.setText("" + food.getComponent37());

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			// Back finishes without setting a result of its own; if a login succeeded earlier,
			// onActivityResult has already set one.
			case R.id.layout_back:
				finish();
				break;
			case R.id.cb_collection:
				collection();
				break;
			// Shares the kept name with fixed text appended to it, e.g. a food named Apple gives
			// the title Apple and a message that begins with Apple.
			case R.id.iv_share:
				HApplication.shareMsg(this, "分享", title, title + "真是新鲜的食材", null);
				break;
		}

	}

	/**
	 * Nothing to do on success, because the checkbox already shows the new state.
	 */
	@Override
	public void onCancelSuccess() {

	}

	/**
	 * The delete failed, so re-check the box to match the still-collected state.
	 */
	@Override
	public void onCancelFailed() {
		cb_collection.setChecked(true);

	}

	/**
	 * Nothing to do on success, because the box was already checked by the click.
	 */
	@Override
	public void onAddSuccess() {

	}

	/**
	 * The add failed, so uncheck the box to undo the user's toggle.
	 */
	@Override
	public void onAddFailed() {
		cb_collection.setChecked(false);

	}

	private void collection() {
		// Not logged in: open the login screen and uncheck the box whatever its state was, since
		// no request is sent.
		if (!HApplication.isLogin) {
			startActivityForResult(new Intent(this, LoginActivity.class), ConstantUtil.REQUEST_FIND_OPEN_LOGIN);
			cb_collection.setChecked(false);

		} else {
			if (collectionUtil == null) {
				collectionUtil = new CollectionUtil();
				collectionUtil.setOnCancelCollectionListener(this);
				collectionUtil.setOnAddCollectionListener(this);
			}

			// isChecked is the state after the click: checked means add with type "1", unchecked
			// means delete; the outcome arrives later through the listener callbacks.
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

		// A successful login is only passed on as this activity's result; the collection request
		// is not sent again, so the user must tap once more.
		if (requestCode == ConstantUtil.REQUEST_FIND_OPEN_LOGIN && resultCode == ConstantUtil.RESULT_LOGIN_SUCCESS) {

			setResult(ConstantUtil.RESULT_LOGIN_SUCCESS);

		}
	}

}
