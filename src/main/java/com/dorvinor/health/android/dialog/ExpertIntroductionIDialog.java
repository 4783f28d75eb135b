/*
 * Shows a profile dialog for an Expert by matching its name against three hard-coded names, each
 * with its own image and three lines of fixed text. onCreate inflates the layout, binds the views
 * and only then fills them, so the expert must already be set when the dialog is created. Tapping
 * the root layout closes the dialog.
 */
package com.dorvinor.health.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.test.Expert;

public class ExpertIntroductionIDialog extends Dialog implements View.OnClickListener{

	private LinearLayout ll_dialog;
	private ImageView iv_expert_headicon;
	private TextView tv_expert_name;
	private TextView tv_expert_info1;
	private TextView tv_expert_info2;
	private TextView tv_expert_info3;
	private Expert  expert;
	
	public ExpertIntroductionIDialog(Context context) {
		super(context,R.style.MyDialog);
	}
	
	public ExpertIntroductionIDialog(Context context, Expert expert) {
		super(context,R.style.MyDialog);
		this.expert = expert;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_expert_introduction);
		initViews();
		initData();
	}

	private void initViews() {
		ll_dialog = (LinearLayout) findViewById(R.id.ll_dialog);
		// The whole root layout is the dismiss target, so a tap anywhere on the content closes the
		// dialog.
		ll_dialog.setOnClickListener(this);
		iv_expert_headicon = (ImageView) findViewById(R.id.iv_expert_headicon);
		tv_expert_name = (TextView) findViewById(R.id.tv_expert_name);
		tv_expert_info1 = (TextView) findViewById(R.id.tv_expert_info1);
		tv_expert_info2 = (TextView) findViewById(R.id.tv_expert_info2);
		tv_expert_info3 = (TextView) findViewById(R.id.tv_expert_info3);
	}

	private void initData() {
		// Matching is exact string equality on the name; a name equal to none of the three leaves
		// every view as the layout defines it.
		if(expert.getTv_expert_name().equals("林安")){
			iv_expert_headicon.setImageResource(R.mipmap.expert_gbh);
			tv_expert_name.setText("林安");
			tv_expert_info1.setText("祖籍:杭州");
			tv_expert_info2.setText("出生:1968年");
			tv_expert_info3.setText("硕士学历先后毕业于浙江大学药学系，浙江工业大学工商管理专业。蒸功夫/蒸上缘/日行一膳品牌创始人，《中国蒸功夫》系列丛书作者，健康餐饮五大标准起草人。浙大等多所知名大学校外导师。");
		}else if(expert.getTv_expert_name().equals("陈宁")){
			iv_expert_headicon.setImageResource(R.mipmap.expert_zy);
			tv_expert_name.setText("陈宁");
			tv_expert_info1.setText("曾子\t第74代");
			tv_expert_info2.setText("曾国藩\t第5代");
			tv_expert_info3.setText("浙江大学《宗亲文化课题组》 首席专家\n央视华人频道\t\t\t\t\t主讲嘉宾\n浙江省文明办               特聘教授 \n宗圣道*兴家旺族传承体系\t  创始人/导师\n奇迹能量疗愈师\n");
		}else if(expert.getTv_expert_name().equals("周然")){
			iv_expert_headicon.setImageResource(R.mipmap.expert_zc);
			tv_expert_name.setText("周然");
			tv_expert_info1.setText("浙江大学\t\t\t\t\t   特聘讲师");
			tv_expert_info2.setText("喜悦行教育       \t\t\t   创始人");
			tv_expert_info3.setText("宗圣道*家族传承体系        创始人/导师");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_dialog:
				dismiss();
				break;
		}
	}
}
