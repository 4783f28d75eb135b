/*
 * Shows one recipe's details from a Food passed in the "food" intent extra and lets a logged-in
 * user add it to or remove it from their collection. setViews flattens the recipe text into the
 * shared data list as section titles followed by their rows, and records each section's row count
 * in the length_ fields. MyMealAdapter then classifies rows purely by position using those counts,
 * so data and the counts must be built together. Tapping the checkbox goes through collection(),
 * and the CollectionUtil failure callbacks undo the checkbox change.
 */
package com.dorvinor.health.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.entity.baseLibrary.Food;
import com.dorvinor.health.android.utils.CollectionUtil;
import com.dorvinor.health.android.utils.ConstantUtil;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class MealDetailActivity extends BaseActivity implements View.OnClickListener,
		CollectionUtil.OnCancelCollectionListener, CollectionUtil.OnAddCollectionListener {

	private TextView tv_meal;
	private Food meal;
	private ImageView layout_back;
	private ListView lsv_meal;
	private MyMealAdapter adapter;

	private ImageView iamgefood;
	private NetworkImageView iv_meal;
	private CheckBox cb_collection;
	private CollectionUtil collectionUtil;
	/**
	 * Flat row list for the ListView: "材料" then ingredient rows, optionally "调味料" and seasoning
	 * rows, then "做法" with step rows and "功效" with benefit rows.
	 */
	private List<String> data = new ArrayList<>();
	/**
	 * title is set only when the food has a name; text is overwritten by MyMealAdapter with the
	 * last content row it bound and is used as the share body.
	 */
	private String title, titleurl, text, imageurl;
	private TextView tv_fortion;
	private TextView tv_nutrition;

	/**
	 * Row counts of the four sections; getItemViewType derives every title position from them.
	 */
	private int length_cailiao, length_tiaoweiliao, length_cooking, length_fun;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("食谱详情页");
		MobclickAgent.onResume(this);
		TCAgent.onPageStart(this, "食谱详情页");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("食谱详情页");
		MobclickAgent.onPause(this);
		TCAgent.onPageEnd(this, "食谱详情页");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meal_detail);

		meal = (Food) getIntent().getSerializableExtra("food");

		// initView must run before setViews, which writes into the views it looks up.
		initView();

		setViews();
		setListener();

	}

	private void setListener() {
		layout_back.setOnClickListener(this);
		cb_collection.setOnClickListener(this);
	}

	protected void setViews() {

		if (meal.getFoodname() != null) {
			title = meal.getFoodname();
			tv_meal.setText(meal.getFoodname());
		} else {

			tv_meal.setText("无");
		}

		// The checkbox starts checked only when hasCollection is the string "1".
		if ("1".equals(meal.getHasCollection())) {

			cb_collection.setChecked(true);

		} else {
			cb_collection.setChecked(false);
		}

		ImageLoader.display(HApplication.BASE_PICTURE_URL + meal.getPicture(), iamgefood, R.mipmap.default_image2,
				R.mipmap.failed_image2, HApplication.getWidth(), 120);

        if(meal.getNutrition()!=null){
            tv_nutrition.setText(meal.getNutrition());
        }

		data.add("材料");
		try {

			if (meal.getFeature() != null) {
				// The character class splits on any of ',', '|', '。' or '，', so "a，b。c" gives
				// three pieces, each passed to Tools.regex.
				String[] cailiao = meal.getFeature().split("[,|。|，]");
				// length_cailiao counts only the pieces that Tools.regex splits into a name and
				// amount and that add a row. The adapter's index arithmetic assumes one row
				// per counted piece.
				length_cailiao = 0;
				for (int i = 0; i < cailiao.length; i++) {
					String[] meal = Tools.regex(cailiao[i]);
					String mealname = meal[0];
					String mealamount = meal[1];
					if (mealname != null && mealamount != null) {
						data.add(mealname + mealamount);
						length_cailiao++;
					}
				}
			} else {
				// A missing ingredient text still yields one placeholder row, so the materials
				// section always has at least one counted row.
				data.add("无");
				length_cailiao = 1;
			}

			// The seasoning section, title included, is added only for a non-empty eatingway,
			// which is the same test getItemViewType uses to choose its layout.
			if (meal.getEatingway() != null && !meal.getEatingway().equals("")) {
				data.add("调味料");
				String[] tiaoweiliao = meal.getEatingway().split("[,|。|，]");
				length_tiaoweiliao = 0;
				for (int i = 0; i < tiaoweiliao.length; i++) {
					String[] meal = Tools.regex(tiaoweiliao[i]);
					String mealname = meal[0];
					String mealamount = meal[1];
					if (mealname != null && mealamount != null) {
						data.add(mealname + mealamount);
						length_tiaoweiliao++;
					}
				}

			}

			data.add("做法");

			if (meal.getCookingsteps() != null) {
				String step = meal.getCookingsteps();
				// Steps are split on '。' only and every piece becomes a row; Java's split drops
				// trailing empty pieces, so text ending in '。' adds no blank row.
				String[] cooking = step.split("[。]");
				length_cooking = cooking.length;
				for (int i = 0; i < cooking.length; i++) {
					data.add(cooking[i]);
				}
			} else {
				data.add("无");
				length_cooking = 1;
			}

			data.add("功效");

			if (meal.getBenefit() != null) {
				// Benefit text is split on the ASCII ':' only, each piece becoming one row.
				String[] cooking = meal.getBenefit().split("[:]");
				length_fun = cooking.length;
				for (int i = 0; i < cooking.length; i++) {
					data.add(cooking[i]);
				}
			} else {
				data.add("无");
				length_fun = 1;
			}
		} catch (Exception e) {
			MsgUtil.LogException(e);
		}
		// Rows added before any exception remain in data and are still shown; a later call would
		// only refresh the existing adapter.
		if (adapter == null) {
			adapter = new MyMealAdapter(getApplicationContext());
			lsv_meal.setAdapter(adapter);

		} else {

			adapter.notifyDataSetChanged();
		}
	}

	private void initView() {
		tv_meal = (TextView) findViewById(R.id.tv_meal_name);
		layout_back = (ImageView) findViewById(R.id.layout_back);
		cb_collection = (CheckBox) findViewById(R.id.cb_collection);

		tv_nutrition = (TextView) findViewById(R.id.tv_nutrition);
		lsv_meal = (ListView) findViewById(R.id.lsv_meal);

		iamgefood = (ImageView) findViewById(R.id.imag_food);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			onBackPressed();
			break;

		case R.id.cb_collection:

			collection();

			break;
		case R.id.iv_share:
			// Shares the food name together with whichever content row the adapter bound last.
			HApplication.shareMsg(this, "分享", title, title + "的功能：" + text, null);
			break;

		default:
			break;
		}

	}

	@Override
	public void onCancelSuccess() {
		// 取消收藏成功
	}

	/**
	 * Restores the checked state, because the click had already unchecked the box before the
	 * delete request was sent.
	 */
	@Override
	public void onCancelFailed() {
		// 取消收藏失败
		cb_collection.setChecked(true);
	}

	@Override
	public void onAddSuccess() {
		// 添加收藏成功
	}

	/**
	 * Unchecks the box again, since the add request was sent from a checked state.
	 */
	@Override
	public void onAddFailed() {
		// 添加收藏失败
		cb_collection.setChecked(false);
	}

	/***
	 * 按钮的点击事件，点一下切换一下状态
	 */
	private void collection() {
		// The checkbox has already toggled when onClick runs, so isChecked below is the state the
		// user asked for; without a login the box is reset and the login screen opens instead.
		if (!HApplication.isLogin) {
			// 未登录
			startActivityForResult(new Intent(this, LoginActivity.class), ConstantUtil.REQUEST_FIND_OPEN_LOGIN);
			cb_collection.setChecked(false);
		} else {

			// Created on first use and then reused, with this activity receiving both add and
			// cancel results.
			if (collectionUtil == null) {
				collectionUtil = new CollectionUtil();
				collectionUtil.setOnAddCollectionListener(this);
				collectionUtil.setOnCancelCollectionListener(this);
			}

			if (cb_collection.isChecked()) {
				collectionUtil.addCollection(meal.getFoodid(), "1", this);
			} else {
				collectionUtil.delCollection(meal.getFoodid(), this);
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Propagates a successful login result to the activity that opened this one.
		if (requestCode == ConstantUtil.REQUEST_FIND_OPEN_LOGIN && resultCode == ConstantUtil.RESULT_LOGIN_SUCCESS) {
			setResult(ConstantUtil.RESULT_LOGIN_SUCCESS);
		}
	}

	private class MyMealAdapter extends BaseAdapter {

		Context mContext;
		LayoutInflater inflater;

		final int TYPE_TITLE = 0;
		final int TYPE_CAILIAO = 1;
		final int TYPE_CONTENT = 2;

		public MyMealAdapter(Context context) {
			super();
			mContext = context;
			inflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		/**
		 * Returns 0 for section titles, 1 for ingredient or seasoning rows and 2 for step and
		 * benefit rows, using only the position and the length_ counts. With seasoning, titles sit
		 * at 0, Lc+1, Lc+2+Lt and Lc+3+Lt+Lk. For example, Lc=2, Lt=1, Lk=3 and Lf=1 give 11 rows:
		 * titles at 0, 3, 5 and 9, type 1 at 1, 2 and 4, and type 2 at 6–8 and 10.
		 */
		@Override
		public int getItemViewType(int position) {
			int type = 0;

			if (meal.getEatingway() != null && !meal.getEatingway().equals("")) {
				int totalsize = length_cailiao + length_tiaoweiliao + length_cooking + length_fun + 4;
				int temp = position % totalsize;
				boolean istitle = temp == 0 | (temp == 0 + length_cailiao + 1) | (temp == 0 + length_cailiao + 2 + length_tiaoweiliao) | (temp == (0 + length_cailiao + 3 + length_tiaoweiliao + length_cooking));

				if (!istitle) {

					boolean isCaiLiao = (temp < length_cailiao + 1 && temp > 0) | (length_cailiao + 1 < temp && temp < (length_cailiao + 2 + length_tiaoweiliao));

					if (isCaiLiao) {
						type = 1;
					} else {
						type = 2;
					}

				}

			} else {
				// Without seasoning there are three titles; with Lc=2, Lk=3 and Lf=1 the total is
				// 9, titles fall at 0, 3 and 7, rows 1–2 are type 1 and the rest are type 2.
				int totalsize = length_cailiao + length_cooking + length_fun + 3;
				int temp = position % totalsize;
				boolean istitle = temp == 0 | (temp == 0 + length_cailiao + 1) | (temp == (0 + length_cailiao + 2 + length_cooking));
				if (!istitle) {
					boolean isCaiLiao = temp < length_cailiao + 1 && temp > 0;
					if (isCaiLiao) {
						type = 1;
					} else {
						type = 2;
					}
				}
			}

			return type;
		}

		@Override
		public int getViewTypeCount() {
			// Matches the three type constants, so ListView recycles a row view only into a
			// position of the same type, which keeps the getTag casts in getView matching the
			// holder class.
			return 3;
		}

		@Override
		public Object getItem(int position) {

			return data.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			viewHolder1 holder1 = null;
			viewHolder2 holder2 = null;
			viewHolder3 holder3 = null;
			int type = getItemViewType(position);
			if (convertView != null) {
				switch (type) {
				case TYPE_TITLE:
					holder1 = (viewHolder1) convertView.getTag();
					break;
				case TYPE_CAILIAO:
					holder2 = (viewHolder2) convertView.getTag();
					break;
				case TYPE_CONTENT:
					holder3 = (viewHolder3) convertView.getTag();
					break;

				default:
					break;
				}

			} else {

				switch (type) {
				case TYPE_TITLE:

					convertView = inflater.inflate(R.layout.item_title, parent, false);
					holder1 = new viewHolder1();
					holder1.tv_titlename = (TextView) convertView.findViewById(R.id.tv_titlename);

					convertView.setTag(holder1);
					break;

				case TYPE_CAILIAO:

					convertView = inflater.inflate(R.layout.item_cailiao, parent, false);
					holder2 = new viewHolder2();
					holder2.tv_cailiaoname = (TextView) convertView.findViewById(R.id.tv_cainiaoname);
					holder2.tv_cailiaoamout = (TextView) convertView.findViewById(R.id.tv_cainiao_amount);
					convertView.setTag(holder2);
					break;

				case TYPE_CONTENT:

					convertView = inflater.inflate(R.layout.item_textcontent, parent, false);
					holder3 = new viewHolder3();
					holder3.tv_content = (TextView) convertView.findViewById(R.id.tv_mealcontent);
					convertView.setTag(holder3);
					break;

				default:
					break;
				}
			}

			switch (type) {
			case TYPE_TITLE:
				holder1.tv_titlename.setText(data.get(position));
				break;

			case TYPE_CAILIAO:
				String str = data.get(position);

				// The stored row is the joined name and amount, so Tools.regex splits it again; if
				// no name is found, the whole text is shown as the name.
				String[] meal = Tools.regex(str);

				holder2.tv_cailiaoname.setText(meal[0] != null ? meal[0] : str);

				holder2.tv_cailiaoamout.setText(meal[1]);

				break;

			case TYPE_CONTENT:
				// Records the most recently bound content row for the share text, so its value
				// depends on what has been scrolled into view.
				text = data.get(position);
				holder3.tv_content.setText(data.get(position));

				break;

			default:
				break;
			}

			return convertView;
		}
	}

	class viewHolder1 {
		TextView tv_titlename;
	}

	class viewHolder2 {
		TextView tv_cailiaoname;
		TextView tv_cailiaoamout;
	}

	class viewHolder3 {
		TextView tv_content;
	}

}
