/*
 * Steps through the exercises passed in the "data" extra one at a time, showing each one's name,
 * picture, summary and an "n/total" counter. onCreate reads the list before building views and
 * drawing item 0, so the list must be present and non-empty. The complete button advances
 * currentProgress and redraws through initData, relabels itself on the last item, and finishes the
 * activity after the last one.
 */
package com.dorvinor.health.android.activity.healthLeida;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.prescription.TrainExerciseEntity;
import com.dorvinor.health.android.utils.ImageLoader;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class BalanceOneActivity extends BaseActivity {
	private TextView tv_title, tv_content, btn_complete, tv_progress;

	/**
	 * Index into dataList of the exercise being shown; starts at the first item.
	 */
	private int currentProgress = 0;
	private ImageView iv_balance;
	private String title;
	private List<TrainExerciseEntity> dataList;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BalanceOneActivity");
		MobclickAgent.onResume(this);
		TCAgent.onPageStart(this, "BalanceOneActivity");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BalanceOneActivity");
		MobclickAgent.onPause(this);
		TCAgent.onPageEnd(this, "BalanceOneActivity");
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance_one);
		initIntentData();
		initView();
		initData();
	}

	/**
	 * Renders dataList[currentProgress]; callers must keep the index below dataList.size().
	 */
	private void initData() {
		tv_title.setText(dataList.get(currentProgress).getSportname());
		
		if(!TextUtils.isEmpty(dataList.get(currentProgress).getPicture())){
			ImageLoader.display(HApplication.BASE_PICTURE_URL
			+ dataList.get(currentProgress).getPicture(), iv_balance,
			R.mipmap.default_image2, R.mipmap.default_image2, 0, 0);
		}else{
			// Clearing the drawable keeps the previous exercise's picture from staying on screen;
			// the launcher icon is then shown as the background instead.
			iv_balance.setImageDrawable(null);
			iv_balance.setBackgroundResource(R.mipmap.ic_launcher);
		}
		
		// Line-break tags in the summary become newlines, because the TextView shows plain text:
		// "Stand<br />Hold" displays as two lines.
		String replace = dataList.get(currentProgress).getSummary().replace("<br />", "\n");
		tv_content.setText(replace);
		// The counter is one-based: index 0 of 4 items shows "1/4".
		tv_progress.setText((currentProgress + 1) + "/" + dataList.size());

	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_content = (TextView) findViewById(R.id.tv_content);
		iv_balance = (ImageView) findViewById(R.id.iv_balance);
		btn_complete = (TextView) findViewById(R.id.btn_complete);
		tv_progress = (TextView) findViewById(R.id.tv_progress);
		findViewById(R.id.layout_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_complete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With 3 items: press at 0 shows item 1, press at 1 shows item 2 and relabels the
				// button, press at 2 reaches 3 and finishes. With a single item the label never
				// changes, because the first press finishes.
				currentProgress++;
				if (currentProgress < dataList.size()) {
					if (currentProgress == dataList.size()-1) {
						btn_complete.setText("我完成了");
					}
					initData();
				}else {
					finish();
				}
			}
		});
		
	}

	private void initIntentData() {
		// Unchecked cast; the caller must put a List of TrainExerciseEntity under "data".
		dataList = (List<TrainExerciseEntity>) getIntent()
				.getSerializableExtra("data");
	}
}
