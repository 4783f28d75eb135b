/*
 * Shows one fitness test report from a Prescription passed in the intent, along with a title extra
 * that picks the page heading, column labels and which recipe button appears. onCreate runs
 * initView before initData, because initData reads the title and fills the text views that
 * initView looks up. onClick uses the same title again to pick which recipe screen to open and
 * what type string to pass it. onResume and onPause pair page start and end events for both
 * analytics SDKs under one page name.
 */
package com.dorvinor.health.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvinor.health.android.activity.activity5.recipe.AloneFoodRecipeActivity;
import com.dorvinor.health.android.activity.activity5.recipe.AloneSportRecipeActivity;
import com.dorvinor.health.android.entity.baseLibrary.Prescription;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class ResultReportActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout layout_back;
	private TextView tv_sport, tv_food, tv_title;
	private TextView tv_col1, tv_col2;
	private TextView tv_content1, tv_content2, tv_content_suggest;
	private String title;

	/**
	 * Holds the report passed in the "prescription" extra; initData reads every displayed section
	 * from it.
	 */
	private Prescription p;
	private String result;

	@Override
	protected void onResume() {
		super.onResume();
		// The page name must match the one in onPause so each SDK can pair the start and end of
		// this page.
		MobclickAgent.onPageStart("ResultReport");
		MobclickAgent.onResume(this);
		TCAgent.onPageStart(this, "ResultReport");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ResultReport");
		MobclickAgent.onPause(this);
		TCAgent.onPageEnd(this, "ResultReport");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result_report);
		initView();
		initData();
	}

	private void initView() {
		title = getIntent().getStringExtra("title");
		tv_food = (TextView) findViewById(R.id.tv_food);
		tv_food.setOnClickListener(this);
		tv_sport = (TextView) findViewById(R.id.tv_sport);
		tv_sport.setOnClickListener(this);
		// For the cardio title only the food button shows, and for the other three listed titles
		// only the sport button shows; any other title leaves both at their layout visibility.
		if (title.equals("平衡性")) {
			tv_food.setVisibility(View.GONE);
			tv_sport.setVisibility(View.VISIBLE);
		} else if (title.equals("心肺适能")) {
			tv_food.setVisibility(View.VISIBLE);
			tv_sport.setVisibility(View.GONE);
		} else if (title.equals("肌肉适能")) {
			tv_food.setVisibility(View.GONE);
			tv_sport.setVisibility(View.VISIBLE);
		} else if (title.equals("柔韧性")) {
			tv_food.setVisibility(View.GONE);
			tv_sport.setVisibility(View.VISIBLE);
		}

		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);

		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_col1 = (TextView) findViewById(R.id.tv_col1);
		tv_col2 = (TextView) findViewById(R.id.tv_col2);
		tv_content1 = (TextView) findViewById(R.id.tv_content1);
		tv_content2 = (TextView) findViewById(R.id.tv_content2);
		tv_content_suggest = (TextView) findViewById(R.id.tv_content_suggest);
	}

	private void initData() {
		p = (Prescription) getIntent().getSerializableExtra("prescription");
		result = p.getResult();
		tv_title.setText(title + "测试报告");
		// Only the body composition title relabels the two column headers; every other title keeps
		// the layout's headers.
		if ("身体成分".equals(title)) {
			tv_col1.setText("基本描述");
			tv_col2.setText("危害");
		}
		// Each section is set only when its field is non-null and non-empty, and is parsed as
		// HTML; otherwise the view keeps its layout text.
		if (p.getDescribe() != null && !"".equals(p.getDescribe()))
			tv_content1.setText(Html.fromHtml(p.getDescribe()));
		if (p.getDamage() != null && !"".equals(p.getDamage()))
			tv_content2.setText(Html.fromHtml(p.getDamage()));
		if (p.getSuggestion() != null && !"".equals(p.getSuggestion()))
			tv_content_suggest.setText(Html.fromHtml(p.getSuggestion()));

		// Keywords are checked from high to low, so a suggestion containing both the high and low
		// keywords gives HIGH; with no keyword, type stays 0.
		if (p.getSuggestion() != null) {
			if (p.getSuggestion().contains("高级")) {
				type = HIGH;
			} else if (p.getSuggestion().contains("中级")) {
				type = MIDDLE;
			} else if (p.getSuggestion().contains("初级")) {
				type = LOW;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;
		// Only the cardio title opens a food recipe screen, matching the one title for which
		// initView shows this button.
		case R.id.tv_food:
			if (title.equals("平衡性")) {

			} else if (title.equals("心肺适能")) {
				startActivity(new Intent(this, AloneFoodRecipeActivity.class)
						.putExtra("type", "心肺适能膳食"));
			} else if (title.equals("肌肉适能")) {

			} else if (title.equals("柔韧性")) {
				
			}
			break;
		// Three titles open the sport recipe screen, each passing its own prescription type
		// string, while the cardio title does nothing here.
		case R.id.tv_sport:
			if (title.equals("平衡性")) {
				startActivity(new Intent(this, AloneSportRecipeActivity.class)
						.putExtra("type", "平衡性处方"));
			} else if (title.equals("心肺适能")) {

			} else if (title.equals("肌肉适能")) {
				startActivity(new Intent(this, AloneSportRecipeActivity.class)
						.putExtra("type", "肌肉适能处方"));
			} else if (title.equals("柔韧性")) {
				startActivity(new Intent(this, AloneSportRecipeActivity.class)
						.putExtra("type", "柔韧性处方"));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Level codes that initData assigns to type; a type of 0 means no level keyword was found.
	 */
	private int LOW = 10, MIDDLE = 20, HIGH = 30;

	private int type;

}
