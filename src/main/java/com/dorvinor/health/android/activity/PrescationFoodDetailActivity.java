/*
 * Shows the details of a food item passed in the launching Intent, and lets the user collect
 * (favourite) it or share it. onCreate reads the item, then initView binds the widgets and
 * initData fills them. A click on the collection checkbox goes to collection(), which either asks
 * the user to log in or calls CollectionUtil to add or delete the item. The failure callbacks then
 * undo the checkbox change. onResume and onPause bracket a page view in both analytics SDKs under
 * the same page name.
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
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.utils.MsgUtil;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * 
 * 处方食材详情
 * 
 */
public class PrescationFoodDetailActivity extends BaseActivity implements
		View.OnClickListener, CollectionUtil.OnCancelCollectionListener, CollectionUtil.OnAddCollectionListener {
	private LinearLayout layout_back;

	private ImageView iv_pic,iv_share;

	private TextView tv_cailiao,tv_tiaoweiliao, tv_cookingsteps, tv_function,tv_food;

	private CheckBox cb_collection;
	
	/**
	 * Set from the food name in initData and used as the share title and text; it stays null when
	 * no food was passed.
	 */
	private String title;

	private Food food;
	
	/**
	 * Created lazily on the first collection click by a logged-in user, with this activity
	 * registered as both the add and the cancel listener.
	 */
	private CollectionUtil collectionUtil;
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PrescationFoodDetail"); //手动统计页面("PrescationFoodDetail"为页面名称，可自定义)
        MobclickAgent.onResume(this);          //统计时长 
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
		setContentView(R.layout.activity_prescation_food_detail);
		
		// May be null when the extra is missing; initData and collection() both check for that.
		food = (Food) getIntent().getSerializableExtra("food");// 获取详情
		
		// initView must run before initData, because initData writes into the views that initView
		// looks up.
		initView();
		initData();
	}
	
	/**
	 * 初始化组件
	 */
	private void initView() {
		layout_back = (LinearLayout) findViewById(R.id.layout_back); // 返回
		layout_back.setOnClickListener(this);
		
		iv_share=(ImageView) findViewById(R.id.iv_share); //分享
		iv_share.setOnClickListener(this);
		
		cb_collection=(CheckBox)findViewById(R.id.cb_collection); // 收藏
		cb_collection.setOnClickListener(this);
		
		tv_food=(TextView)findViewById(R.id.tv_food);
		
		iv_pic=(ImageView)findViewById(R.id.iv_pic);
		
		tv_cailiao=(TextView)findViewById(R.id.tv_cailiao);
		
		tv_tiaoweiliao=(TextView)findViewById(R.id.tv_tiaoweiliao);
		
		tv_cookingsteps=(TextView)findViewById(R.id.tv_cookingsteps);
		
		tv_function=(TextView)findViewById(R.id.tv_function);
		
		
	}
	
    private void initData() {
		// With no food, only an error toast is shown and every view keeps its layout default.
		if (food == null) {
			//提示获取失败
			MsgUtil.ToastError();
		} else {
			//是否收藏；
			if ("1".equals(food.getHasCollection())) {
				cb_collection.setChecked(true);
			} else {
				cb_collection.setChecked(false);
			}
			
			
			title=food.getFoodname();
			tv_food.setText(food.getFoodname());// 标题
			//图像
			ImageLoader.display(HApplication.BASE_PICTURE_URL + food.getFoodPic(), iv_pic,
					 R.mipmap.default_image2, R.mipmap.failed_image2, HApplication.getWidth(), 400);
			//材料组成
			if (food.getFeature()!=null&&!"".equals(food.getFeature())) {
				tv_cailiao.setText(food.getFeature());
			}
			//调味料
			if (food.getEatingway()!=null&&!"".equals(food.getEatingway())) {
				tv_tiaoweiliao.setText(food.getEatingway());
			}
			//烹饪步骤
			if (food.getCookingsteps()!=null&&!"".equals(food.getCookingsteps())) {
				tv_cookingsteps.setText(food.getCookingsteps());
			}
			//功效
			if (food.getBenefit()!=null&&!"".equals(food.getBenefit())) {
				tv_function.setText(food.getBenefit());
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back: // 返回
			finish();
			break;
			
		case R.id.cb_collection: // 收藏
			collection();
			break;
			
		case R.id.iv_share:// 分享
			// For a food named X, the share text becomes "X真是新鲜的食材".
			HApplication.shareMsg(PrescationFoodDetailActivity.this,"分享", title, title+"真是新鲜的食材", null);
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Nothing to do on success: the CheckBox has already toggled itself before onClick ran, so it
	 * already shows the new state.
	 */
	@Override
	public void onCancelSuccess() {
	}
	
	@Override
	public void onCancelFailed() {
		// Cancelling failed, so the box is re-checked to match the still-collected state.
		cb_collection.setChecked(true);
	}
	
	@Override
	public void onAddSuccess() {
	}
	
	@Override
	public void onAddFailed() {
		// Adding failed, so the box is unchecked again.
		cb_collection.setChecked(false);
	}
	
	/**
	 * 收藏
	 */
	private void collection() {
		// The login screen is opened for a result, and the box is forced unchecked because the
		// click has already toggled it.
		if (!HApplication.isLogin) {
			startActivityForResult(new Intent(this, LoginActivity.class),ConstantUtil.REQUEST_FIND_OPEN_LOGIN);
			cb_collection.setChecked(false);
		} else if (food == null) {
			// With no food there is nothing to send, so the click's toggle is reversed.
			cb_collection.setChecked(!cb_collection.isChecked());
		} else {
			if (collectionUtil == null) {
				collectionUtil = new CollectionUtil();
				collectionUtil.setOnCancelCollectionListener(this);
				collectionUtil.setOnAddCollectionListener(this);
			}

			// isChecked is the state after the click, so checked means the user just asked to add
			// the item and unchecked means remove it.
			if (cb_collection.isChecked()) {
				collectionUtil.addCollection(food.getFoodid(), "1", this);
			} else {

				collectionUtil.delCollection( food.getFoodid(), this);
			}

		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Passes a successful login on to this activity's own caller, so the opener also learns
		// that the user is now logged in.
		if(requestCode == ConstantUtil.REQUEST_FIND_OPEN_LOGIN && resultCode == ConstantUtil.RESULT_LOGIN_SUCCESS){
			setResult(ConstantUtil.RESULT_LOGIN_SUCCESS);
		}
	}
	

}
