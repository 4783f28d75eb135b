package com.dorvinor.health.android.activity.activity5;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.dialog.LookFamilyPlanWindow;
import com.dorvinor.health.android.entity.frame.SuggestObject;
import com.dorvinor.health.android.entity.member.Relative;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultRelativeList;
import com.dorvinor.health.android.task.result.JsonResultSuggestObject;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.LoadView;
import com.dorvinor.health.android.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mabeijianxi.camera.util.Log;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Shows the user's bound relatives and the binding requests awaiting the user's answer. Loading
 * runs in a fixed chain: relative-title dictionary first, then the relative list, then both lists
 * are filled.
 */
public class FamilyCareActivity extends BaseActivity implements LoadView.OnReloadDataListener{
	private AddBindAdapter adapter;
	private AddUnbindAdpater unbindAdpater;
	private AlertDialog dialog;

	private ImageView iv_back;
	private LoadView loadView;
	private List<Relative> data = new ArrayList<Relative>();
	private List<Relative> unbindData = new ArrayList<Relative>();
	private Map<String,String> relativeMap =new HashMap<String, String>();
	private Map<String,String> relativeVelue =new HashMap<String, String>();
	private TextView btn_cancel;
	private TextView btn_ensure;
	private View view1;
	/**
	 * Row index in data chosen for removal; -1 means none. It is set when the remove button is
	 * tapped and reset after each request is sent.
	 */
	private int unbindItem = -1;
	private NoScrollListView lv_binds;
	private NoScrollListView lv_unbinds;
	private List<SuggestObject> footData;
	/**
	 * Last relative list from the server. It is replaced only on success, so after a failed reload
	 * it still holds the previous result.
	 */
	private List<Relative> getList=new ArrayList<Relative>();
	private LookFamilyPlanWindow lookFamilyPlanWindow ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_care);

		initView();
		// Starts the load chain. The relative list is requested only after this dictionary call
		// returns.
		getFoodView();
	}

	private void initView() {
		setThisTitle("亲情关怀");
		loadView=(LoadView) findViewById(R.id.loadView);
		loadView.setOnReloadDataListener(this);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		
		findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳转添加
				startActivity(new Intent(FamilyCareActivity.this,AddFriendNewActivity.class));
			}
		});
		lv_unbinds = (NoScrollListView) findViewById(R.id.lv_unbinds);
		lv_binds = (NoScrollListView) findViewById(R.id.lv_binds);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_ensure:
			ensure();
			break;
		case R.id.btn_cancel:
			if (dialog != null) {
				dialog.dismiss();
			}
			break;
		default:
			break;
		}
	}
	/*
	 * 确认解除绑定
	 */
	private void ensure() {
		dialog.dismiss();
		// Confirming with no row chosen only closes the dialog.
		if (unbindItem != -1) {
			bindRelative("0", unbindItem);
		}
	}
	/*
	 * 绑定方法
	 */
	protected void bindRelative(String validcls, int position) {
		// position indexes data, the bound list, not unbindData. validcls "0" is the value
		// ensure() sends to remove a binding.
		HttpRequestTask bindRequestTask = new HttpRequestTask(bindHandler);
		List<NameValuePair> bindList = new ArrayList<NameValuePair>();
		bindList.add(new BasicNameValuePair("id", data.get(position).getId()));
		bindList.add(new BasicNameValuePair("validcls", validcls));
		bindRequestTask.execute(new TaskParameters("/member/doG020106i", bindList));
		unbindItem = -1;
	}
	/*
	 * 亲属称呼字典
	 */
	private void getFoodView() {
		HttpRequestTask addLisTask = new HttpRequestTask(addTaskHandler);
		addLisTask.setObjClass(JsonResultSuggestObject.class);
		List<NameValuePair> addList = new ArrayList<NameValuePair>();
		addList.add(new BasicNameValuePair("id", "RELATIVES"));
		addLisTask.execute(new TaskParameters("/doG020501o", addList));
	}

	/**
	 * 获取已绑定父母子女
	 */
	private void getData() {
		// Appends without clearing, so data must be cleared first, as initData() does, or rows
		// repeat on every reload.
		if (getList!=null) {
			MsgUtil.LogTag("getList getData size = "+getList.size());
			for (int i = 0; i < getList.size(); i++) {
				// Kept rows are relatives where someone else is the relative member and validcls
				// is "1".
				if (!HApplication.member.getUserId().equals(getList.get(i).getUserRelativeMember().getUserId())) {
					if ("1".equals(getList.get(i).getValidcls())) {
						data.add(getList.get(i));
					}
				}
			}
			// The adapter is created once and later only notified, because it reads data directly.
			if (adapter == null) {
				adapter = new AddBindAdapter();
				lv_binds.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}
	/*
	 * 获取未绑定父母子女
	 */
	private void getUnbindData() {
		if (getList!=null) {
			for (int i = 0; i < getList.size(); i++) {
				// The mirror of getData(): kept rows are those where the current user is the
				// relative member and validcls is "9", meaning requests the user has not yet
				// answered.
				if (HApplication.member.getUserId().equals(getList.get(i).getUserRelativeMember().getUserId())) {
					if ("9".equals(getList.get(i).getValidcls())) {
						unbindData.add(getList.get(i));
					}
				}
			}
			if (unbindAdpater==null) {
				unbindAdpater = new AddUnbindAdpater();
				lv_unbinds.setAdapter(unbindAdpater);
			} else {
				unbindAdpater.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onReload() {
		loadView.loading();
		getFoodView();
	}
	/**
	 * 提醒是否发送解绑请求的对话框
	 */
	private void unbind() {
		// The dialog and its buttons are built once and reused for every removal.
		if (dialog == null) {
			dialog = new AlertDialog.Builder(this).create();
			view1 = View.inflate(getApplicationContext(),
					R.layout.layout_dialog_cancel_band, null);
			btn_cancel = (TextView) view1.findViewById(R.id.btn_cancel);
			btn_cancel.setOnClickListener(this);
			btn_ensure = (TextView) view1.findViewById(R.id.btn_ensure);
			btn_ensure.setOnClickListener(this);
			dialog.setCanceledOnTouchOutside(false);
		}

		dialog.show();
		// The content view is set after show(), because AlertDialog installs its own layout when
		// it is first shown, which would replace an earlier view.
		dialog.setContentView(view1);
	}
	/*
	 * 同意或拒绝绑定请求
	 */
	protected void unbindRelative(String validcls, int position) {
		HttpRequestTask bindRequestTask = new HttpRequestTask(unbindHandler);
		List<NameValuePair> bindList = new ArrayList<NameValuePair>();
		// position indexes unbindData. validcls "1" accepts the request and "0" rejects it, both
		// on the same endpoint as bindRelative().
		bindList.add(new BasicNameValuePair("id", unbindData.get(position)
				.getId()));
		bindList.add(new BasicNameValuePair("validcls", validcls));
		bindRequestTask.execute(new TaskParameters("/member/doG020106i",bindList));
		unbindItem = -1;
	}

	private void initData() {
		// Both lists are cleared before the request so the handler's appends rebuild them from
		// scratch. Their lists are told at once, so no layout or tap reads the old rows meanwhile.
		data.clear();
		unbindData.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (unbindAdpater != null) {
			unbindAdpater.notifyDataSetChanged();
		}
		connect();
	}

	/**
	 * 网络请求获取已绑定或未绑定的数据
	 */
	private void connect() {
		HttpRequestTask bindLisTask = new HttpRequestTask(bindLisTaskHandler);
		bindLisTask.setObjClass(JsonResultRelativeList.class);
		bindLisTask.execute(new TaskParameters("/member/doG020104o",new ArrayList<NameValuePair>()));
	}

	private class AddBindAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return data.size();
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
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(FamilyCareActivity.this)
						.inflate(R.layout.item_add_bindfamily, parent, false);
				holder.iv_unbind = (ImageView) convertView
						.findViewById(R.id.iv_unbind);
				holder.tv_disagree = (TextView) convertView
						.findViewById(R.id.tv_disagree);
				holder.tv_agree = (TextView) convertView
						.findViewById(R.id.tv_agree);
				holder.tv_phone = (TextView) convertView
						.findViewById(R.id.tv_phone);
				holder.tv_bindname = (TextView) convertView
						.findViewById(R.id.tv_bindname);
				holder.ll_choose = (LinearLayout) convertView
						.findViewById(R.id.ll_choose);
				holder.ll_look = (LinearLayout) convertView
						.findViewById(R.id.ll_look);
				holder.tv_findport = (TextView) convertView
						.findViewById(R.id.tv_findport);
				holder.tv_remove = (TextView) convertView
						.findViewById(R.id.tv_remove);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Relative family = data.get(position);
			// The same filter getData() applied, so every row in data passes it.
			if (!HApplication.member.getUserId().equals(data.get(position).getUserRelativeMember().getUserId())) {
				if ("1".equals(family.getValidcls())) {
					if (family.getRelativecls() != null) {
						holder.tv_bindname.setText(family.getRelativeName());
						Log.e("tag5", "称呼2  ="+family.getRelativeName());
					}
					if (family.getUserRelativeMember().getMobilenum() != null) {
						holder.tv_phone.setText(family.getUserRelativeMember().getMobilenum());
					}
					if ("1".equals(family.getUserRelativeMember().getSexcls())) {
						holder.iv_unbind.setImageResource(R.mipmap.father);
					} else {
						holder.iv_unbind.setImageResource(R.mipmap.mother);
					}
				}

			}
			// Set on every bind because recycled views from either list may have it hidden.
			holder.ll_look.setVisibility(View.VISIBLE);
			// position is captured when the row is bound. Tapping after the list changes but
			// before the next redraw uses that stale index.
			holder.tv_findport.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					//家计划界面
					linkwindow(position);
				}
			});
			holder.tv_remove.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Remembered so ensure() knows which row to remove once the dialog is
					// confirmed.
					unbindItem = position;
					unbind();
				}
			});
			return convertView;
		}
	}
	private void linkwindow(int position) {
		View view =findViewById(R.id.ll_all);
		Relative family = data.get(position);
		MsgUtil.LogTag("family    name="+family.getUserRelativeMember().getUsername());
		lookFamilyPlanWindow = new LookFamilyPlanWindow(view, this, family);
		lookFamilyPlanWindow.show();
		}
	/**
	 * 未绑定亲人适配器
	 */
	public class AddUnbindAdpater extends BaseAdapter {

		@Override
		public int getCount() {
			return unbindData.size();
		}

		@Override
		public Object getItem(int position) {
			return unbindData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(FamilyCareActivity.this)
						.inflate(R.layout.item_add_bindfamily, parent, false);
				holder.iv_unbind = (ImageView) convertView
						.findViewById(R.id.iv_unbind);
				holder.tv_disagree = (TextView) convertView
						.findViewById(R.id.tv_disagree);
				holder.tv_agree = (TextView) convertView
						.findViewById(R.id.tv_agree);
				holder.tv_phone = (TextView) convertView
						.findViewById(R.id.tv_phone);
				holder.tv_bindname = (TextView) convertView
						.findViewById(R.id.tv_bindname);
				holder.ll_choose = (LinearLayout) convertView
						.findViewById(R.id.ll_choose);
				holder.ll_look = (LinearLayout) convertView
						.findViewById(R.id.ll_look);
				holder.tv_findport = (TextView) convertView
						.findViewById(R.id.tv_findport);
				holder.tv_remove = (TextView) convertView
						.findViewById(R.id.tv_remove);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Relative family = unbindData.get(position);
			if (HApplication.member.getUserId().equals(unbindData.get(position).getUserRelativeMember().getUserId())) {
				if ("9".equals(family.getValidcls())) {
					// The accept and reject controls are shown and the view-plan area is hidden.
					// The else branch hides all of them.
					holder.ll_choose.setVisibility(View.VISIBLE);
					holder.tv_agree.setVisibility(View.VISIBLE);
					holder.tv_disagree.setVisibility(View.VISIBLE);
					holder.ll_look.setVisibility(View.GONE);
					if ("1".equals(family.getMember().getSexcls())) {
						holder.iv_unbind.setImageResource(R.mipmap.father);
					} else {
						holder.iv_unbind.setImageResource(R.mipmap.mother);
					}
					if (family.getRelativecls()!= null) {
						// Shows the raw title code first, then replaces it when the dictionary has
						// an entry for it.
						holder.tv_bindname.setText(family.getRelativecls());
						if (relativeMap!=null&&relativeMap.get(family.getRelativecls())!=null) {
							// Dictionary values hold one title, or two titles split by a comma.
							// For "A,B", a member with sexcls "2" sees B and any other member sees
							// A. A single value is shown whatever sexcls is.
							String[] relatives = relativeMap.get(family.getRelativecls()).split(",");
							if (relatives.length==1) {
								holder.tv_bindname.setText(relatives[0]);
							}else{
								if ("2".equals(family.getMember().getSexcls())) {
									holder.tv_bindname.setText(relatives[1]);
								}else{
									holder.tv_bindname.setText(relatives[0]);
								}
							}
						}

					}
					if (family.getMember().getMobilenum() != null) {
						holder.tv_phone.setText(family.getMember().getMobilenum());
					}
					holder.tv_agree.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							MsgUtil.LogTag("下标值="+position);
							unbindRelative("1", position);
						}
					});
					holder.tv_disagree.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							unbindRelative("0", position);
						}
					});
				}else{
					holder.ll_choose.setVisibility(View.GONE);
					holder.tv_agree.setVisibility(View.GONE);
					holder.tv_disagree.setVisibility(View.GONE);
					holder.ll_look.setVisibility(View.GONE);

				}
			}
			return convertView;
		}
	}

	/**
	 * Shared by both adapters, since both inflate item_add_bindfamily.
	 */
	private class ViewHolder {
		ImageView iv_unbind ;
		TextView tv_bindname;
		TextView tv_phone;
		TextView tv_agree;
		TextView tv_disagree;
		LinearLayout ll_choose ;
		LinearLayout ll_look;
		TextView tv_findport ;
		TextView tv_remove ;
	}

	private HttpTaskHandler addTaskHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {
		}

		@Override
		public void onProgressUpdate(Integer... values) {
		}

		@Override
		public void onPostExecute(JsonResult result) {
			// On failure the map stays as it was, so titles fall back to raw codes.
			if (result.isSucess()) {
				loadView.loadComplete();
				JsonResultSuggestObject relativeList = (JsonResultSuggestObject) result;
				footData = relativeList.getData();
				for (SuggestObject ele : footData) {
					relativeMap.put(ele.getId(), ele.getValue());
					relativeVelue.put(ele.getId(), ele.getContent());
				}
			} else {
				loadView.errorNet();
			}
			// Runs whether or not the dictionary loaded, so the relative list is still fetched.
			initData();
		}
	};

	private HttpTaskHandler bindLisTaskHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {
		}

		@Override
		public void onProgressUpdate(Integer... values) {
		}

		@Override
		public void onPostExecute(JsonResult result) {
			if (result.isSucess()) {
				JsonResultRelativeList relativeList = (JsonResultRelativeList) result;
				getList = relativeList.getData();
			} else {
				// data and unbindData were already cleared, and getList still holds the old
				// result, so the calls below refill the lists with that old result.
				loadView.errorNet();
				MsgUtil.ToastShort(result.getMessage());
			}
			getData();
			getUnbindData();
		}
	};

	private HttpTaskHandler unbindHandler = new HttpTaskHandler() {
		@Override
		public void onPreExecute() {
		}

		@Override
		public void onProgressUpdate(Integer... values) {
		}

		@Override
		public void onPostExecute(JsonResult result) {
			if (result.isSucess()) {
				// A successful change reloads both lists, since the row may move between them or
				// disappear.
				initData();
			} else {
				Tools.disShowDialog();
				MsgUtil.ToastShort("错误，请重试");
			}
		}
	};

	private HttpTaskHandler bindHandler = new HttpTaskHandler() {
		@Override
		public void onPreExecute() {
		}

		@Override
		public void onProgressUpdate(Integer... values) {

		}

		@Override
		public void onPostExecute(JsonResult result) {
			if (result.isSucess()) {
				initData();
			} else {
				Tools.disShowDialog();
				MsgUtil.ToastShort("错误，请重试");
			}
		}
	};

}
