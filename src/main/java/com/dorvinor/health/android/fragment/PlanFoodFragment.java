/*
 * Shows a daily meal plan: it splits the member's daily energy need across three meals, lets the
 * user open a meal-logging screen, and lists programme stages fetched from the server. initView
 * fills the energy labels, wires the click listeners and then calls getExecute. planTaskHandler
 * receives the reply, stores the stages in programmestageList and attaches StageAdapter collapsed
 * to two rows. onClick toggles isOpen and resizes the list between two rows and all rows.
 * refreshFood reads the shared PlanFragment.programmemember to lock meals already marked finished.
 */
package com.dorvinor.health.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.TodayMealActivity;
import com.dorvinor.health.android.entity.health.Programme;
import com.dorvinor.health.android.entity.health.Programmestage;
import com.dorvinor.health.android.entity.member.Attentservice;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultProgramme;
import com.dorvinor.health.android.utils.BasicUtil;
import com.dorvinor.health.android.utils.ConstantUtil;
import com.dorvinor.health.android.utils.MsgUtil;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PlanFoodFragment extends BaseFragment implements View.OnClickListener{
	private TextView tv_breakfast_energy, tv_lunch_energy, tv_dinner_energy,
			tv_total_need;
	private ImageView iv_add_breakfast, iv_add_lunch, iv_add_dinner, iv_open;
	/**
	 * Keeps exactly two decimals and at least one integer digit, so 1800 * 0.3 = 540.0 is shown as
	 * "540.00".
	 */
	private DecimalFormat df = new DecimalFormat("######0.00");
	private ListView lv_execute;
	private List<Programmestage> programmestageList;
	/**
	 * Starts false, which matches the two-row height set when the data first arrives.
	 */
	private boolean isOpen;

	@Override
	public void onResume() {
		super.onResume();
		// The page name must match the one passed to onPageEnd in onPause for both analytics SDKs
		// to pair the start and end events.
		MobclickAgent.onPageStart("膳食方案");
		MobclickAgent.onResume(getContext());
		TCAgent.onPageStart(getContext(), "膳食方案");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("膳食方案");
		MobclickAgent.onPause(getContext());
		TCAgent.onPageEnd(getContext(), "膳食方案");
	}
	@Override
	public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return View.inflate(getActivity(), R.layout.fragment_plan_food, null);
	}

	@Override
	public void initView() {
		tv_breakfast_energy = (TextView) getView().findViewById(R.id.tv_breakfast_energy);
		// The meals get a 30/40/30 percent split that adds up to the full need. For a need of 1800
		// this gives 540.00, 720.00 and 540.00 kcal.
		tv_breakfast_energy.setText(df.format(HApplication.member
				.getDailyEnergyNeed() * 0.3) + "kcal");
		tv_lunch_energy = (TextView) getView().findViewById(R.id.tv_lunch_energy);
		tv_lunch_energy.setText(df.format(HApplication.member
				.getDailyEnergyNeed() * 0.4) + "kcal");
		tv_dinner_energy = (TextView) getView().findViewById(R.id.tv_dinner_energy);
		tv_dinner_energy.setText(df.format(HApplication.member
				.getDailyEnergyNeed() * 0.3) + "kcal");
		tv_total_need = (TextView) getView().findViewById(R.id.tv_total_need);
		// The total is concatenated raw, without df, so it keeps whatever form the getter's value
		// prints in.
		tv_total_need.setText("不胖秘诀,每天摄入不多于"
				+ HApplication.member.getDailyEnergyNeed() + "kcal");
		iv_add_breakfast = (ImageView) getView().findViewById(R.id.iv_add_breakfast);
		iv_add_breakfast.setOnClickListener(this);
		iv_add_lunch = (ImageView) getView().findViewById(R.id.iv_add_lunch);
		iv_add_lunch.setOnClickListener(this);
		iv_add_dinner = (ImageView) getView().findViewById(R.id.iv_add_dinner);
		iv_add_dinner.setOnClickListener(this);
		iv_open = (ImageView) getView().findViewById(R.id.iv_open);
		iv_open.setOnClickListener(this);
		lv_execute = (ListView) findViewById(R.id.lv_execute);
		// The stage list stays empty until the asynchronous reply reaches planTaskHandler, so
		// toggles made before then are ignored.
		getExecute();
	}
	/**
	 * Finishcls2, 3 and 4 drive breakfast, lunch and dinner, and "1" means done. Buttons are only
	 * ever disabled here, never re-enabled. The caller must ensure programmemember and its stage
	 * and execute objects are non-null.
	 */
	public void refreshFood() {
		if ("1".equals(PlanFragment.programmemember.getProgrammestage()
				.getProgrammeexecute().getFinishcls2())) {
			iv_add_breakfast.setImageResource(R.mipmap.meal_item_complete);
			iv_add_breakfast.setEnabled(false);
		}
		if ("1".equals(PlanFragment.programmemember.getProgrammestage()
				.getProgrammeexecute().getFinishcls3())) {
			iv_add_lunch.setImageResource(R.mipmap.meal_item_complete);
			iv_add_lunch.setEnabled(false);
		}
		if ("1".equals(PlanFragment.programmemember.getProgrammestage()
				.getProgrammeexecute().getFinishcls4())) {
			iv_add_dinner.setImageResource(R.mipmap.meal_item_complete);
			iv_add_dinner.setEnabled(false);
		}
	}
	@Override
	public void delayLoad() {
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_add_breakfast:
		case R.id.iv_add_lunch:
		case R.id.iv_add_dinner:
			// All three meal buttons open the same activity. Because it is started through the
			// host activity, the REQUEST_REFRESH_FOOD result is delivered to that activity rather
			// than to this fragment.
			if (PlanFragment.programmemember != null) {
				getActivity()
						.startActivityForResult(
								new Intent(getActivity(),
										TodayMealActivity.class), ConstantUtil.REQUEST_REFRESH_FOOD);
			}else {
				MsgUtil.ToastBigText(getActivity(), "请先录入关注服务的数据以生成方案");
			}
			
			break;
		case R.id.iv_open:
			// A null list means no reply has arrived yet. If the list is empty, no adapter was
			// set, so the resize returns early.
			if (programmestageList != null) {
				isOpen = !isOpen;
				if (isOpen) {
					iv_open.setImageResource(R.mipmap.up);
					setListViewHeightBasedOnChildren(programmestageList.size());
				} else {
					iv_open.setImageResource(R.mipmap.down);
					setListViewHeightBasedOnChildren(2);
				}
			}
			
			break;

		default:
			break;
		}
	}
	private void getExecute() {
		List<NameValuePair> planList = new ArrayList<NameValuePair>();
		// The programme id comes from the first attention service, so the member must have at
		// least one, or get(0) throws.
		planList.add(new BasicNameValuePair("id", HApplication.member
				.getAttentservices().get(0).getProgrammeid()));
		HttpRequestTask conversationTask = new HttpRequestTask(
				planTaskHandler);
		// Tells the task which result class to build, which makes the cast to JsonResultProgramme
		// in onPostExecute valid.
		conversationTask.setObjClass(JsonResultProgramme.class);
		conversationTask.execute(new TaskParameters(
				"/health/doG020109o", planList));
	}
	private HttpTaskHandler planTaskHandler = new HttpTaskHandler() {
		@Override
		public void onPreExecute() {
		}

		@Override
		public void onProgressUpdate(Integer... progress) {
		}

		@Override
		public void onPostExecute(JsonResult result) {
			// A failed request and a missing programme both show the same generic error toast.
			if (result.isSucess()) {
				Programme programme = ((JsonResultProgramme) result).getData();
				if (programme != null) {
					programmestageList = programme.getProgrammestageList();
					// When the list is empty, no adapter is set, so the list stays blank.
					if (programmestageList.size() > 0) {
						lv_execute.setAdapter(new StageAdapter());
						setListViewHeightBasedOnChildren(2);
					}
				} else {
					MsgUtil.ToastError();
				}
			} else {
				MsgUtil.ToastError();
			}
		}
	};

	/**
	 * Reads programmestageList on every call, so rows reflect the field's contents at the time
	 * they are drawn.
	 */
	private class StageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return programmestageList.size();
		}

		@Override
		public Object getItem(int position) {
			return programmestageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// 如果缓存convertView为空，则需要创建View
			if (convertView == null) {
				convertView = View.inflate(getContext(),
						R.layout.item_stage_execute, null);
				holder = new ViewHolder();
				holder.tv_imple = (TextView) convertView
						.findViewById(R.id.tv_imple);
				holder.tv_period = (TextView) convertView
						.findViewById(R.id.tv_period);
				holder.tv_intensity = (TextView) convertView
						.findViewById(R.id.tv_intensity);
				holder.tv_goal = (TextView) convertView
						.findViewById(R.id.tv_goal);
				holder.iv_goal = (ImageView) convertView
						.findViewById(R.id.iv_goal);
				holder.tv_jieduan = (TextView) convertView
						.findViewById(R.id.tv_jieduan);
				convertView.setTag(holder);// 绑定ViewHolder对象
			} else {
				holder = (ViewHolder) convertView.getTag();// 取出ViewHolder对象
			}
			holder.tv_goal.setText(programmestageList.get(position).getTarget());
			holder.tv_period.setText(programmestageList.get(position)
					.getPeriod() + "天");
			holder.tv_jieduan.setText(programmestageList.get(position).getName());
			// Intensity codes 1, 2 and 3 map to low, standard and high. Any other code sets no
			// text on the row.
			if ("1".equals(programmestageList.get(position).getIntensitycls())) {
				holder.tv_intensity.setText("较低强度");
			} else if ("2".equals(programmestageList.get(position)
					.getIntensitycls())) {
				holder.tv_intensity.setText("标准强度");
			} else if ("3".equals(programmestageList.get(position)
					.getIntensitycls())) {
				holder.tv_intensity.setText("较高强度");
			}
			// The current stage is found by comparing its name with BasicUtil.programmestageName.
			// Only that stage shows the unlocked icon and its day count. The getName() result must
			// be non-null, or equals throws.
			if (programmestageList.get(position).getName()
					.equals(BasicUtil.programmestageName)) {
				holder.iv_goal.setImageResource(R.mipmap.plan_unlocked);
				holder.tv_imple.setText("第" + BasicUtil.programmestageExecuteDaynumber
						+ "天");
			} else {
				holder.iv_goal.setImageResource(R.mipmap.plan_locked);
				holder.tv_imple.setText("--");
			}
			return convertView;
		}
	}

	private class ViewHolder {
		TextView tv_imple, tv_period, tv_goal, tv_jieduan, tv_intensity;
		ImageView iv_goal;
	}

	/**
	 * Fixes the ListView height to fit the first num rows. Each row is measured unconstrained and
	 * the heights are summed, then one divider is added between each pair of shown rows. For
	 * example, num = 2 with 120 px rows and a 1 px divider gives 120 + 120 + 1 = 241 px.
	 */
	public void setListViewHeightBasedOnChildren(int num) {
		// 获取listview的adapter
		BaseAdapter adapter = (BaseAdapter) lv_execute.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		// The loop stops at the adapter count, so passing programmestageList.size() or 2 never
		// reads past the end. Rows are built fresh, with a null convertView, only so they can be
		// measured.
		for (int i = 0; i < num && i < adapter.getCount(); i++) {
			View listItem = adapter.getView(i, null, lv_execute);
			// 计算子项View 的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = lv_execute.getLayoutParams();
		// min(num, count) - 1 is the number of dividers. The adapter is only set when the list is
		// non-empty, so for num >= 1 this is never negative.
		params.height = totalHeight
				+ (lv_execute.getDividerHeight() * (Math.min(num, adapter.getCount()) - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度

		lv_execute.setLayoutParams(params);
	}
}
