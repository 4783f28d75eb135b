/*
 * Lists experts from the expert-list endpoint, 30 per page, in a popup that drops down below the
 * parent view, and lets the user pick exactly one. The constructor sends the first request.
 * Pull-to-refresh resets page to 1, and load-more moves it forward. msendTaskHandler replaces or
 * appends ExpertData and refreshes the adapter. Clicking an item marks only that expert and
 * rebuilds NAME and sendQusionData. Confirming dismisses the popup only when an expert is chosen.
 * Any dismissal passes sendQusionData to the OnDismissListener. A secondary category popup below
 * tvname has four buttons, and each only shows a toast.
 */
package com.dorvinor.health.android.dialog;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.expertlist.ExpertData;
import com.dorvinor.health.android.entity.expertlist.ExpertJsonResult;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.CircleImageView;
import com.dorvinor.health.android.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SpecialistWindow implements View.OnClickListener ,android.widget.AdapterView.OnItemClickListener {

	private Activity activity;
	private View parent;
	private PopupWindow mPopupWindow;
	private Button bt_center;
	private SpecialistAdapter specialistadapter;
	private TextView bt_xianshi;
	private PopupWindow popupWindow;
	private View tvname;
	/**
	 * This is the adapter's backing list. The task handler and onItemClick both change it.
	 */
	private List<ExpertData> ExpertData = new ArrayList<ExpertData>();
	private RefreshListView lv_sp;
	/**
	 * page starts at 1, so the constructor's first request sends page=1. Only a response while
	 * page is 1 clears the list.
	 */
	private int page = 1;
	/**
	 * Holds the user id of the one selected expert, or nothing. Confirm checks whether it is
	 * empty.
	 */
	private ArrayList<String> NAME = new ArrayList<String>();
	// 保存： 1.咨询金额 ；2.专家图像id；3.专家类型名称；4.服务用户id
	private List<String> sendQusionData = new ArrayList<String>();

	public SpecialistWindow(Activity activity, View parent, View name) {
		this.activity = activity;
		this.parent = parent;
		this.tvname = name;
		// The request goes out before show(). The handler uses specialistadapter and lv_sp, which
		// show() creates, so show() must have run by the time the response comes back.
		initList();
	}

	public void show() {

		if (mPopupWindow == null) {
			// The popup layout is inflated with the application instance, not the activity.
			View view = View.inflate(HApplication.getInstance(),
					R.layout.window_specialist_list, null);
			bt_xianshi = (TextView) view.findViewById(R.id.xianshi);
			// The confirm button is looked up with the picker library's R id. onClick matches that
			// same id.
			bt_center = (Button) view.findViewById(com.bigkoo.pickerview.R.id.center);
			bt_center.setOnClickListener(this);
			lv_sp = (RefreshListView) view.findViewById(R.id.lv_sp);
			specialistadapter = new SpecialistAdapter();
			lv_sp.setAdapter(specialistadapter);
			
			lv_sp.setOnItemClickListener(this);
			lv_sp.setOnRefreshListener(new RefreshListView.OnRefreshListener() {

				@Override
				public void onRefresh() {
					// Resetting to page 1 makes the handler clear the list before adding the new
					// results.
					page = 1;
					initList();
				}
				@Override
				public void onLoadMore() {
					// Any page after 1 is appended to the list already shown.
					page++;
					initList();
				}
			});
			
			mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, true);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setFocusable(true);
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			// This fires on every dismissal, including an outside touch or back press, not only on
			// confirm. If no expert was chosen, the listener gets an empty list.
			mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					if(onDismissListener != null)
					{
						onDismissListener.onDismiss(sendQusionData);
					}
					
				}
			});
			
			 bt_xianshi.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showpopwindow();
				}
			});

		}
		mPopupWindow.showAsDropDown(parent);
	}

	
	/**
	 * 显示分类选择弹出框
	 */
	public void showpopwindow() {
		// The category popup is built once, sized to its content, and shown below tvname.
		if (popupWindow == null) {
			View fView = View.inflate(activity, R.layout.layout_popwindow_fl,
					null);
			popupWindow = new PopupWindow(fView, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, true);
			popupWindow.setAnimationStyle(R.style.popupDialog);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());

			TextView btn_nutrition = (TextView) fView
					.findViewById(R.id.btn_nutrition);
			TextView btn_sport = (TextView) fView.findViewById(R.id.btn_sport);
			TextView btn_medical = (TextView) fView
					.findViewById(R.id.btn_medical);
			TextView btn_heart = (TextView) fView.findViewById(R.id.btn_heart);

			btn_nutrition.setOnClickListener(this);
			btn_sport.setOnClickListener(this);
			btn_medical.setOnClickListener(this);
			btn_heart.setOnClickListener(this);

		}
		popupWindow.showAsDropDown(tvname);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case com.bigkoo.pickerview.R.id.center:
			// NAME is filled only in onItemClick, so if it is empty no expert has been tapped yet.
			if (NAME.isEmpty()) {
				Toast.makeText(activity, "请选择一位专家", Toast.LENGTH_SHORT).show();
			} else {
				mPopupWindow.dismiss();
			}
			
			break;
		case R.id.btn_nutrition:
			// Each of the four category buttons shows the same toast and closes the category
			// popup.
			Toast.makeText(activity, "对不起此功能尚未开通", Toast.LENGTH_SHORT).show();
			popupWindow.dismiss();
			break;
		case R.id.btn_sport:
			Toast.makeText(activity, "对不起此功能尚未开通", Toast.LENGTH_SHORT).show();
			popupWindow.dismiss();
			break;
		case R.id.btn_medical:
			Toast.makeText(activity, "对不起此功能尚未开通", Toast.LENGTH_SHORT).show();
			popupWindow.dismiss();
			break;
		case R.id.btn_heart:
			Toast.makeText(activity, "对不起此功能尚未开通", Toast.LENGTH_SHORT).show();
			popupWindow.dismiss();
			break;
		}
	}

	/**
	 * 专家适配器
	 */
	class SpecialistAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return ExpertData.size();
		}

		@Override
		public Object getItem(int position) {
			return ExpertData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled through the ViewHolder tag. That is why the checkbox is set in
			// both directions on every bind: a reused row would otherwise keep the previous item's
			// state.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(activity, R.layout.item_m_list, null);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.cb_add_food = (CheckBox) convertView
						.findViewById(R.id.cb_add_food);
				holder.pic_special= (CircleImageView)convertView.findViewById(R.id.iv_headicon_zhuanjia);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (ExpertData.get(position).getIsCheck()) {
				holder.cb_add_food.setChecked(true);
			} else {
				holder.cb_add_food.setChecked(false);
			}
			holder.tv_name.setText(ExpertData.get(position).getExpert().getTypeName());
			// The image URL is BASE_PICTURE_URL plus the expert's picture path, loaded at 60 by
			// 60. login_undo is used both while loading and on error.
			ImageLoader.display(HApplication.BASE_PICTURE_URL+
					ExpertData.get(position).getPicture(),
					holder.pic_special, R.mipmap.login_undo,
					R.mipmap.login_undo,60,60);
			return convertView;
		}
	}

	private class ViewHolder {
		TextView tv_name;
		CheckBox cb_add_food;
		CircleImageView pic_special;
		
	}

	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Every expert is unchecked and both selection lists are emptied, so only the tapped
		// expert ends up selected.
		for (ExpertData expertData : ExpertData) {
			expertData.setIsCheck(false);
			NAME.clear();
			sendQusionData.clear();
		}
		ExpertData.get(position).setIsCheck(true);
		NAME.add(ExpertData.get(position).getUserId());
		// 保存选中的专家信息1.价格
		double d = ExpertData.get(position).getExpert().getCommision();
		String monney = (d/100)+"";
		sendQusionData.add(monney+"");
		// 保存选中的专家信息2.专家图片
		sendQusionData.add(ExpertData.get(position).getPicture());
		// 保存选中的专家信息3.专家类型名称
		sendQusionData.add(ExpertData.get(position).getExpert().getTypeName());
		// 保存选中的专家信息4.服务用户ID
		sendQusionData.add(ExpertData.get(position).getUserId());
		// This redraws the rows so the checkboxes match the new single selection.
		specialistadapter.notifyDataSetChanged();
		
	}
	
	private OnDismissListener onDismissListener;
	public void setOnDismissListener(OnDismissListener onDismissListener){
		this.onDismissListener = onDismissListener;
	}
	public interface OnDismissListener{
		void onDismiss(List<String> sendData);
	}
	/**
	 * 获取专家列表的Task任务
	 */
	private HttpTaskHandler msendTaskHandler = new HttpTaskHandler() {
		@Override
		public void onProgressUpdate(Integer... values) {
		}

		@Override
		public void onPreExecute() {
			Tools.showLoading(activity);
		}

		@Override
		public void onPostExecute(JsonResult result) {
			// The loading dialog closes before the result is checked, whether or not the request
			// succeeded.
			Tools.disShowDialog();
			if (result.isSucess()) {
				ExpertJsonResult Expert = (ExpertJsonResult) result;
				// A failed result or null data skips the list update, and the refresh ends with
				// false.
				if (Expert.getData() != null) {
					// Page 1 replaces the list. Any later page, such as 3, adds its 30 rows to the
					// end.
					if (page == 1) {
						ExpertData.clear();
					}
					ExpertData.addAll(Expert.getData());
					// 刷新ListVIew数据
					specialistadapter.notifyDataSetChanged();
					lv_sp.onRefreshComplete(true);
					return;
				}
			}
			lv_sp.onRefreshComplete(false);
		}
	};

    private void initList() {
		final HttpRequestTask sendRequestTask = new HttpRequestTask(
				msendTaskHandler);
		List<NameValuePair> sendList = new ArrayList<NameValuePair>();
		// The page is sent as text, and the page size is fixed at 30 rows.
		sendList.add(new BasicNameValuePair("page", page + ""));
		sendList.add(new BasicNameValuePair("rows", "30"));
		sendRequestTask.setObjClass(ExpertJsonResult.class);
		sendRequestTask.execute(new TaskParameters("/getExpertList", sendList));
	}

}
