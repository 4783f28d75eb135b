/*
 * Builds a blood-lipid report screen and the links out of it to diet, exercise and explanation
 * screens. initView binds the widgets, stamps the current time and starts the advice request. When
 * the advice request finishes, its handler calls initData, whether or not the request succeeded.
 * initData's handler may overwrite the time label and calls initPlan, which fills the readings
 * from HApplication.member. initPlan also chooses the result band, setting the describe, damage,
 * suggestion and type fields that onClick later reads, so clicks made before both requests finish
 * see the default values.
 */
package com.dorvinor.health.android.fragment.fragment4.bloodpressure;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.TodayMealActivity;
import com.dorvinor.health.android.activity.activity5.recipe.AloneFoodRecipeActivity;
import com.dorvinor.health.android.activity.activity5.recipe.AloneSportRecipeActivity;
import com.dorvinor.health.android.activity.activity5.zhibiaoYiyi.BfYiyiActivity;
import com.dorvinor.health.android.dialog.NormalResultDialog;
import com.dorvinor.health.android.entity.frame.SuggestObject;
import com.dorvinor.health.android.entity.health.Programmemember;
import com.dorvinor.health.android.fragment.BaseFragment;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultProgrammememberList;
import com.dorvinor.health.android.task.result.JsonResultSuggestObject;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.view.BfManagerView;
import com.dorvinor.health.android.view.LoadView;
import com.dorvinor.health.android.view.WeightBMIView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Registers itself as the click listener for the explanation panel and the four prescription
 * images; the food, sport and back buttons get their own anonymous listeners.
 */
public class BFReportFragment extends BaseFragment implements OnClickListener {

	private Programmemember programmemember;
	private TextView tv_time;
	private TextView tv_bpresult;
	private BfManagerView bf_dgc;
	private BfManagerView bf_dmdzdb;
	private BfManagerView bf_gmdzdb;
	private BfManagerView bf_gysz;

	private TextView tv_dgc;
	private TextView tv_gysz;
	private TextView tv_dmdzdb;
	private TextView tv_gmdzdb;

	private TextView tv_current_weight;
	private TextView tv_best_weight;
	private TextView tv_current_bmi;
	private WeightBMIView weight_bv;

	private LoadView mLoadView;
	private ImageView ima_foodchufang;
	private TextView tv_describtion;

	private LinearLayout ll_food;

	private View include_zhibiaoyiyi;

	private LinearLayout layout_describe;
	private TextView tv_level;
	private LinearLayout layout_level;

	private TextView tv_breakfase_complete;
	private TextView tv_lunch_complete;
	private TextView tv_dinner_complete;

	/**
	 * Starts at 1 and is set to 2 only in initPlan's normal-result branch; nothing sets it back,
	 * so once 2 it stays 2 for this fragment's life.
	 */
	private int type = 1;

	/**
	 * Holds an advice key chosen by initPlan, or null until initPlan picks a band; damage and
	 * suggestion below work the same way and are empty strings in the normal band.
	 */
	private String describe;

	private String damage;

	private String suggestion;

	private String time;
	/**
	 * Maps each SuggestObject id to its content; it is filled by adviceHandler and sent whole to
	 * BfYiyiActivity, where HashMap's Serializable support lets it travel in the Intent.
	 */
	private Map<String, String> advices = new HashMap<String, String>();

	private NormalResultDialog normalResultDialog;

	private LinearLayout layout_suggestion;

	private TextView tv_suggestion;
	private ImageView ima_sportchufang;

	private ImageView ima_doctor;
	private ImageView ima_Mind_soothe;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BFReportFragment");
		MobclickAgent.onResume(getContext());
		TCAgent.onPageStart(getContext(), "BFReportFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BFReportFragment");
		MobclickAgent.onPause(getContext());
		TCAgent.onPageEnd(getContext(), "BFReportFragment");
	}

	@Override
	public View onCreateView_(LayoutInflater inflater, ViewGroup container,
							  Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_bf_report, container, false);
	}

	@Override
	public void initView() {
		// Hidden until initPlan finds an elevated band, so the explanation screen cannot be opened
		// for a normal or unclassified result.
		include_zhibiaoyiyi = findViewById(R.id.include_zhibiaoyiyi);
		include_zhibiaoyiyi.setOnClickListener(this);
		include_zhibiaoyiyi.setVisibility(View.GONE);

		findViewById(R.id.tv_food).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Compares against the exact label initPlan sets only in its normal branch, so any
				// other text, including the layout's initial text, sends normal=false.
				if("恭喜您血脂正常".equals(tv_bpresult.getText().toString())){
					startActivity(new Intent(getActivity(), AloneFoodRecipeActivity.class).putExtra("type", "血脂膳食").putExtra("normal", true));
				}else{
					startActivity(new Intent(getActivity(), AloneFoodRecipeActivity.class).putExtra("type", "血脂膳食").putExtra("normal", false));
				}
				
			}
		});
		findViewById(R.id.tv_sport).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), AloneSportRecipeActivity.class).putExtra("type", "血脂处方"));
			}
		});
		tv_time = (TextView) findViewById(R.id.tv_time);
		// Fills tv_time at once with the local clock so the label is never blank;
		// generatePlanHandler may replace it later with the server's timestamp.
		getTimeString();
		tv_bpresult = (TextView) findViewById(R.id.tv_bpresult);
		mLoadView = (LoadView) findViewById(R.id.mLoadView);
		tv_dgc = (TextView) findViewById(R.id.tv_dgc);
		tv_gysz = (TextView) findViewById(R.id.tv_gysz);
		tv_dmdzdb = (TextView) findViewById(R.id.tv_dmdzdb);
		tv_gmdzdb = (TextView) findViewById(R.id.tv_gmdzdb);

		tv_current_weight = (TextView) findViewById(R.id.tv_current_weight);
		tv_current_bmi = (TextView) findViewById(R.id.tv_current_bmi);
		tv_best_weight = (TextView) findViewById(R.id.tv_best_weight);
		bf_dgc = (BfManagerView) findViewById(R.id.bf_dgc);
		bf_gysz = (BfManagerView) findViewById(R.id.bf_gysz);
		bf_dmdzdb = (BfManagerView) findViewById(R.id.bf_dmdzdb);
		bf_gmdzdb = (BfManagerView) findViewById(R.id.bf_gmdzdb);
		weight_bv = (WeightBMIView) findViewById(R.id.weight_bv);
		ll_food = (LinearLayout) findViewById(R.id.ll_food);
		ima_foodchufang = (ImageView) findViewById(R.id.ima_foodchufang);
		ima_foodchufang.setOnClickListener(this);

		ima_sportchufang = (ImageView) findViewById(R.id.ima_sportchufang);
		ima_sportchufang.setOnClickListener(this);

		ima_doctor = (ImageView) findViewById(R.id.ima_doctor);
		ima_doctor.setOnClickListener(this);

		ima_Mind_soothe = (ImageView) findViewById(R.id.ima_Mind_soothe);
		ima_Mind_soothe.setOnClickListener(this);

		findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}

		});
		// Starts the request chain last, after every view field is bound, because the handlers
		// write to these views.
		getAdvice();
	}

	private void getTimeString() {
		Calendar c = Calendar.getInstance();
		int yyyy = c.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so January reads 0 and becomes 1 here.
		int mm = c.get(Calendar.MONTH) + 1;
		int dd = c.get(Calendar.DAY_OF_MONTH);

		int hh = c.get(Calendar.HOUR_OF_DAY);
		int MM = c.get(Calendar.MINUTE);
		int ss = c.get(Calendar.SECOND);

		// Builds text such as "…日 9:" then pads only the minute, so 9:05 shows as "9:05"; the hour
		// is not padded and the seconds are left out.
		String TimeString = "" + yyyy + "年" + mm + "月" + dd + "日 " + hh + ":";
		if (MM < 10) {
			TimeString += "0" + MM;
		} else {
			TimeString += "" + MM;
		}
		tv_time.setText(TimeString + "测量结果");

	}

	@Override
	public void delayLoad() {

	}

	/**
	 * Runs after the advice request and always calls initData, whether or not it succeeded. On
	 * failure or null data the map simply stays empty and the report still loads.
	 */
	private HttpTaskHandler adviceHandler = new HttpTaskHandler() {
		@Override
		public void onPreExecute() {

		}

		@Override
		public void onProgressUpdate(Integer... values) {

		}

		@Override
		public void onPostExecute(JsonResult result) {
			// A duplicate id overwrites the earlier content, so the last entry with that id wins.
			if (result.isSucess() && ((JsonResultSuggestObject) result).getData() != null) {
				for (SuggestObject suggestObject : ((JsonResultSuggestObject) result).getData()) {
					advices.put(suggestObject.getId(), suggestObject.getContent());
				}
			}
			initData();
		}
	};

	private void getAdvice() {
		// Requests the item with id "ADVICE" and has the JSON parsed into JsonResultSuggestObject,
		// the type adviceHandler casts to.
		HttpRequestTask addLisTask = new HttpRequestTask(adviceHandler);
		addLisTask.setObjClass(JsonResultSuggestObject.class);
		ArrayList<NameValuePair> addList = new ArrayList<NameValuePair>();
		addList.add(new BasicNameValuePair("id", "ADVICE"));
		addLisTask.execute(new TaskParameters("/doG020501o", addList));
	}

	private void initData() {
		// Asks for programme members with servicecls "0302"; the reply is parsed as
		// JsonResultProgrammememberList for generatePlanHandler.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("servicecls", "0302"));
		HttpRequestTask requestTask = new HttpRequestTask(generatePlanHandler);
		requestTask.setObjClass(JsonResultProgrammememberList.class);
		requestTask.execute(new TaskParameters("health/doG020101o", list));
	}

	/**
	 * Uses only the first member of the returned list. A failed request, a null or empty list, or
	 * a null first element all end the same way: the no-data view and a long toast, with initPlan
	 * never called.
	 */
	private HttpTaskHandler generatePlanHandler = new HttpTaskHandler() {
		@Override
		public void onPreExecute() {

		}

		@Override
		public void onProgressUpdate(Integer... values) {

		}

		@SuppressWarnings("unchecked")
		@Override
		public void onPostExecute(JsonResult result) {
			if (result.isSucess()) {
				if (((JsonResultProgrammememberList) result).getData() != null && ((JsonResultProgrammememberList) result).getData().size() > 0) {
					programmemember = ((JsonResultProgrammememberList) result).getData().get(0);
					if (programmemember != null) {
						// Prefers the update time and falls back to the insert time; if both are
						// empty, the local time set in initView stays.
						if (!TextUtils.isEmpty(programmemember.getProgrammestage().getProgrammeexecute().getUpdatetime())) {
							String updatetime = programmemember.getProgrammestage().getProgrammeexecute().getUpdatetime();
							// Keeps the text before the first "." and appends the result label.
							tv_time.setText(updatetime.substring(0, updatetime.indexOf(".")) + " 测量结果");
						} else if (!TextUtils.isEmpty(programmemember.getProgrammestage().getProgrammeexecute().getInserttime())) {
							String updatetime = programmemember.getProgrammestage().getProgrammeexecute().getInserttime();
							tv_time.setText(updatetime.substring(0, updatetime.indexOf(".")) + " 测量结果");
						}
						// Runs even when neither timestamp was present, because the readings come
						// from HApplication.member, not from programmemember.
						initPlan();
					} else {
						mLoadView.noData();
						MsgUtil.ToastLong("请先录入血糖数据！");
					}
				} else {
					mLoadView.noData();
					MsgUtil.ToastLong("请先录入血糖数据！");
				}
			} else {
				mLoadView.noData();
				MsgUtil.ToastLong("请先录入血糖数据！");
			}
		}
	};

	/**
	 * 初始化处方界面
	 */
	private void initPlan() {
		// Every reading comes from the global HApplication.member; the plan fetched above only
		// gates whether this method runs.
		tv_best_weight.setText(HApplication.member.getIdealweight() + " kg");
		tv_current_weight.setText(HApplication.member.getWeight() + "");
		tv_current_bmi.setText(HApplication.member.getBmi() + "");
		weight_bv.setCurrentValue(HApplication.member.getBmi());

		tv_dgc.setText(HApplication.member.getCholesterol() + "");
		tv_gysz.setText(HApplication.member.getTriglyceride() + "");
		tv_dmdzdb.setText(HApplication.member.getLowdensitylipoprotein() + "");
		tv_gmdzdb.setText(HApplication.member.getHighdensitylipoprotein() + "");

		bf_dgc.setCurrentValue(HApplication.member.getCholesterol());
		bf_gysz.setCurrentValue(HApplication.member.getTriglyceride());
		bf_dmdzdb.setCurrentValue(HApplication.member.getLowdensitylipoprotein());
		bf_gmdzdb.setCurrentValue(HApplication.member.getHighdensitylipoprotein());
		// The branches are tested in order, so cholesterol is checked before triglyceride at each
		// level. For example, cholesterol 5.5 with triglyceride 2.4 fails the first test, then
		// matches the second (2.4 ≥ 2.25) and is shown as clearly high.
		if (HApplication.member.getCholesterol() >= 6.19) {
			describe = "0311";
			damage = "0312";
			suggestion = "0313";
			tv_bpresult.setText("您的血脂明显偏高");
			include_zhibiaoyiyi.setVisibility(View.VISIBLE);
		} else if (HApplication.member.getTriglyceride() >= 2.25) {
			describe = "0311";
			damage = "0312";
			suggestion = "0313";
			tv_bpresult.setText("您的血脂明显偏高");
			include_zhibiaoyiyi.setVisibility(View.VISIBLE);
		} else if (HApplication.member.getCholesterol() >= 5.18 && HApplication.member.getCholesterol() < 6.19) {
			describe = "0321";
			damage = "0322";
			suggestion = "0323";
			tv_bpresult.setText("您的血脂轻微偏高");
			include_zhibiaoyiyi.setVisibility(View.VISIBLE);

		} else if (HApplication.member.getTriglyceride() >= 1.7 && HApplication.member.getTriglyceride() < 2.25) {
			describe = "0321";
			damage = "0322";
			suggestion = "0323";
			tv_bpresult.setText("您的血脂轻微偏高");
			include_zhibiaoyiyi.setVisibility(View.VISIBLE);
		} else if (HApplication.member.getCholesterol() > 0 && HApplication.member.getTriglyceride() > 0 && HApplication.member.getCholesterol() < 5.18 && HApplication.member.getTriglyceride() < 1.7) {
			type = 2;
			describe = "0331";
			damage = "";
			suggestion = "";
			tv_bpresult.setText("恭喜您血脂正常");
			include_zhibiaoyiyi.setVisibility(View.GONE);
		}

		// Both branches hide the food section and end the loading view in the same way.
		if (programmemember == null) {
			ll_food.setVisibility(View.GONE);
			mLoadView.loadComplete();
		} else {
			ll_food.setVisibility(View.GONE);
			mLoadView.loadComplete();
		}

	}

	/**
	 * Each image branch checks type: when the result is normal (type 2), all four show the same
	 * dialog instead of their own action.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.include_zhibiaoyiyi:
			Intent intent = new Intent(getActivity(), BfYiyiActivity.class);
			intent.putExtra("advices", (Serializable) advices);
			intent.putExtra("describe", describe);
			intent.putExtra("damage", damage);
			intent.putExtra("suggestion", suggestion);
			startActivity(intent);
			break;
		case R.id.ima_foodchufang:

			if (type == 2) {
				// The dialog is created lazily, on the first click from any of the four images,
				// and is then reused by all of them.
				if (normalResultDialog == null) {
					normalResultDialog = new NormalResultDialog(getActivity(), getActivity());
				}
				normalResultDialog.show();
			} else {
				// For a non-normal or unclassified result, only the food image opens a screen; the
				// other three show a short toast instead.
				startActivity(new Intent(getActivity(), TodayMealActivity.class));
			}
			break;

		case R.id.ima_sportchufang:
			if (type == 2) {
				if (normalResultDialog == null) {
					normalResultDialog = new NormalResultDialog(getActivity(), getActivity());
				}
				normalResultDialog.show();
			} else {
				MsgUtil.ToastShort("对不起，此功能尚未开通");
			}
			break;

		case R.id.ima_doctor:
			if (type == 2) {
				if (normalResultDialog == null) {
					normalResultDialog = new NormalResultDialog(getActivity(), getActivity());
				}
				normalResultDialog.show();
			} else {
				MsgUtil.ToastShort("对不起，此功能尚未开通");
			}
			break;

		case R.id.ima_Mind_soothe:
			if (type == 2) {
				if (normalResultDialog == null) {
					normalResultDialog = new NormalResultDialog(getActivity(), getActivity());
				}
				normalResultDialog.show();
			} else {
				MsgUtil.ToastShort("对不起，此功能尚未开通");
			}
			break;
		}
	}

}
