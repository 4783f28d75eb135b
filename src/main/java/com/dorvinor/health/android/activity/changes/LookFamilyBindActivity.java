/*
 * Shows the signed-in member's bound relatives, incoming bind requests and a grid of relative
 * categories that can still be added, and sends bind-state changes to the server. On creation the
 * category list is fetched first. Its handler fills allFootData and the two id maps, then calls
 * initData, which clears both lists and requests the relative list through connect. That list's
 * handler splits getList into data and unbindData, trims the footer categories and creates or
 * refreshes the three adapters. Each successful bind-state change, and result code 1 from the add
 * screen, goes back through initData, so the screen is rebuilt from a fresh response.
 */
package com.dorvinor.health.android.activity.changes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.BindItemInfoActivity;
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
import com.dorvinor.health.android.view.GifView;
import com.dorvinor.health.android.view.MyGridView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LookFamilyBindActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Holds the most recently created instance; it is set in initView and nothing in this class
	 * clears it.
	 */
	public static Activity instance;

	private RelativeLayout layout_title;
	private LinearLayout ll_loading;
	private GifView gv_loading;	 
	private ListView lv_unbinds;
	private ListView lv_binds;
	private MyGridView gv_foot;
	private AddBindAdapter adapter;
	private FootAdapter footAdapter;
	private AddUnbindAdpater unbindAdpater;
	// 对话框视图
	private View view;
	// 取消按钮
	private TextView btn_cancel;
	// 确定按钮
	private TextView btn_ensure;
	// 对话框
	private AlertDialog dialog;
	private View footView;
	/**
	 * Rows of the bound list: relatives whose related member is another user and whose validcls is
	 * "1".
	 */
	private List<Relative> data = new ArrayList<Relative>();
	/**
	 * Rows of the request list: entries whose related member is the signed-in user and whose
	 * validcls is "9".
	 */
	private List<Relative> unbindData = new ArrayList<Relative>();
	/**
	 * Categories still offered in the footer grid. It is rebuilt as a copy of allFootData on each
	 * getData call and is null until the first relative list arrives.
	 */
	private List<SuggestObject> footData;
	private List<SuggestObject> allFootData = new ArrayList<SuggestObject>();
	/**
	 * Maps category id to its value string. The request list splits this string on commas to pick
	 * a name by sex.
	 */
	private Map<String, String> relativeMap = new HashMap<String, String>();
	/**
	 * Maps category id to its display content, used as the relation label in the bound list.
	 */
	private Map<String, String> relativeVelue = new HashMap<String, String>();
	private LookFamilyPlanWindow lookFamilyPlanWindow;

	private HttpTaskHandler addTaskHandler = new HttpTaskHandler() {

		@Override
		public void onProgressUpdate(Integer... values) {
		}

		@Override
		public void onPreExecute() {
		}

		@Override
		public void onPostExecute(JsonResult result) {
			// The maps are filled only on success. On failure the loading view is hidden here, but
			// the relative list is still requested, so the screen can show bound relatives with no
			// categories.
			if (result.isSucess()) {
				JsonResultSuggestObject relativeList = (JsonResultSuggestObject) result;
				allFootData = relativeList.getData();
				for (SuggestObject suggestObject : allFootData) {
					relativeMap.put(suggestObject.getId(),suggestObject.getValue());
					relativeVelue.put(suggestObject.getId(), suggestObject.getContent());
				}
			} else {
				gv_loading.stop();
				ll_loading.setVisibility(View.GONE);
			}
			// Runs after the category data is in place, because getData copies allFootData and the
			// adapters read both maps.
			initData();
		}
	};

	private HttpTaskHandler bindLisTaskHandler = new HttpTaskHandler() {

		@Override
		public void onProgressUpdate(Integer... values) {
		}

		@Override
		public void onPreExecute() {
		}

		@Override
		public void onPostExecute(JsonResult result) {
			// The loading view is hidden whatever the outcome, since this is the last request of
			// the loading chain.
			gv_loading.stop();
			ll_loading.setVisibility(View.GONE);
			if (result.isSucess()) {
				// On failure getList keeps the previous response, so the lists that initData just
				// cleared are rebuilt from old data rather than left empty.
				getList = ((JsonResultRelativeList) result).getData();
			}else {
				MsgUtil.ToastShort(result.getMessage());
			}
			// getData must run first: it creates the footer adapter, which getUnbindData does not
			// touch.
			getData();
			getUnbindData();
		}
	};

	private List<Relative> getList = new ArrayList<Relative>();
	/**
	 * Position in data of the row chosen for unbinding, or -1 when none is pending. It is set on
	 * long-click and reset after each request is sent.
	 */
	private int unbindItem = -1;

	// 处理绑定请求的结果
	private HttpTaskHandler unbindHandler = new HttpTaskHandler() {

		@Override
		public void onProgressUpdate(Integer... values) {
		}

		@Override
		public void onPreExecute() {
		}

		@Override
		public void onPostExecute(JsonResult result) {

			// On success the screen reloads from the server instead of patching the local lists.
			if (result.isSucess()) {
				initData();
			} else {
				Tools.disShowDialog();
				MsgUtil.ToastShort("错误，请重试");
			}
		}
	};

	// 修改亲属绑定状态的结果
	private HttpTaskHandler bindHandler = new HttpTaskHandler() {

		@Override
		public void onProgressUpdate(Integer... values) {
		}

		@Override
		public void onPreExecute() {
		}

		@Override
		public void onPostExecute(JsonResult result) {
			// Same handling as unbindHandler. On failure only a toast is shown and the lists keep
			// their current rows.
			if (result.isSucess()) {
				initData();
			} else {
				Tools.disShowDialog();
				MsgUtil.ToastShort("错误，请重试");
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Each page start and end is reported to two analytics agents under the same page name.
		// onPause closes what onResume opened.
		MobclickAgent.onPageStart("LookFamilyBind");
		MobclickAgent.onResume(this);
		TCAgent.onPageStart(this, "LookFamilyBind");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LookFamilyBind");
		MobclickAgent.onPause(this);
		TCAgent.onPageEnd(this, "LookFamilyBind");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_bind);
		initView();
		// Only the category request starts here. The relative list is requested once the category
		// result arrives.
		getFoodView();
	}

	private void initView() {
		instance = this;

		layout_title = (RelativeLayout) findViewById(R.id.layout_title);
		layout_title.setOnClickListener(this);
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		gv_loading =  (GifView) findViewById(R.id.gv_loading);
		try {
			// A failure to open the GIF asset is only logged, and the loading view then has no
			// animation.
			InputStream is= 	this.getAssets().open("loading_gif.gif");
			gv_loading.setGifStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		lv_unbinds = (ListView) findViewById(R.id.lv_unbinds);
		lv_binds = (ListView) findViewById(R.id.lv_binds);
		bindsItemClick();
		// The footer grid is inflated once and reused. getData attaches it to the bound list on
		// the first load only.
		footView = View.inflate(getApplicationContext(),R.layout.layout_bind_footview, null);
		gv_foot = (MyGridView) footView.findViewById(R.id.gv_foot);
		gv_foot.setOnItemClickListener(this);
		// A fully transparent selector removes the grid's pressed highlight.
		gv_foot.setSelector(new ColorDrawable(0)); 
	}

	private void bindsItemClick() {

		lv_binds.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});

		// Long-pressing a bound relative remembers its position and asks for confirmation. The
		// actual request is sent from ensure when the dialog's confirm button is pressed.
		lv_binds.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				unbindItem = position;
				unbind();
				// Returning true consumes the event, so the empty short-click listener is not also
				// triggered.
				return true;
			}
		});

	}

	/**
	 * Opens the plan popup for the bound relative at this position, anchored to the activity's
	 * root view.
	 */
	private void linkwindow(int position) {
		View view = findViewById(R.id.familybind_activity);
		Relative family = data.get(position);
		MsgUtil.LogTag("family    name="+ family.getUserRelativeMember().getUsername());
		lookFamilyPlanWindow = new LookFamilyPlanWindow( view,this, family);
		lookFamilyPlanWindow.show();
	}

	/**
	 * 获取亲属类别数据，用于底部GridView
	 */
	private void getFoodView() {
		HttpRequestTask addLisTask = new HttpRequestTask(addTaskHandler);
		addLisTask.setObjClass(JsonResultSuggestObject.class);
		List<NameValuePair> addList = new ArrayList<NameValuePair>();
		// The "id" parameter selects which suggestion list the endpoint returns; the result is
		// parsed as JsonResultSuggestObject.
		addList.add(new BasicNameValuePair("id", "RELATIVES"));
		addLisTask.execute(new TaskParameters("/doG020501o", addList));
	}

	private void initData() {
		// Both lists are emptied and their adapters notified before the request, so stale rows
		// disappear while the new list loads.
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

	private void connect() {
		// 连接网络获取数据
		HttpRequestTask bindLisTask = new HttpRequestTask(bindLisTaskHandler);
		bindLisTask.setObjClass(JsonResultRelativeList.class);
		bindLisTask.execute(new TaskParameters("/member/doG020104o",new ArrayList<NameValuePair>()));
	}

	private void getData() {
		// 给数据集合赋值
		if (getList != null) {
			MsgUtil.LogTag("getList getData size = " + getList.size());
			footData = new ArrayList<SuggestObject>(allFootData);
			for (int i = 0; i < getList.size(); i++) {
				// Keeps entries where someone other than the signed-in user is the related member
				// and validcls is "1". With three entries, one pointing at the user and one with
				// validcls "9", only the third is added.
				if (!HApplication.member.getUserId().equals(
						getList.get(i).getUserRelativeMember().getUserId())
						&& "1".equals(getList.get(i).getValidcls())) {
					data.add(getList.get(i));
				}
			}
			// For each bound relative, the first footer category with the same id is removed, so a
			// relation is not offered twice. Categories "30" and "90" are never removed. Breaking
			// right after the match keeps the index loop from skipping the element that shifts
			// into slot j.
			for (int i = 0; i < data.size(); i++) {
				for (int j = 0; j < footData.size(); j++) {
					if (data.get(i).getRelativecls()
							.equals(footData.get(j).getId())) {
						if (!footData.get(j).getId().equals("30")
								&& !footData.get(j).getId().equals("90")) {
							footData.remove(j);
						}
						break;
					}

				}
			}
			// 适配lv
			if (footAdapter == null) {
				footAdapter = new FootAdapter();
				gv_foot.setAdapter(footAdapter);
				// The footer is attached before the list's adapter is first set, because on older
				// Android versions addFooterView fails once an adapter is present.
				lv_binds.addFooterView(footView);
			} else {
				footAdapter.notifyDataSetChanged();
			}
			if (adapter == null) {
				adapter = new AddBindAdapter();
				lv_binds.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void getUnbindData() {
		if (getList != null) {
			for (int i = 0; i < getList.size(); i++) {
				// This is the inverse of getData's filter: the signed-in user is the related
				// member and validcls is "9", meaning a request is waiting for this user's answer.
				if (HApplication.member.getUserId().equals(
						getList.get(i).getUserRelativeMember().getUserId())
						&& "9".equals(getList.get(i).getValidcls())) {
					unbindData.add(getList.get(i));
				}
			}
			if (unbindAdpater == null) {
				unbindAdpater = new AddUnbindAdpater();
				lv_unbinds.setAdapter(unbindAdpater);
			} else {
				unbindAdpater.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Footer grid click: builds a new Relative carrying only the chosen category and a sex,
		// then opens the detail screen with request code 0.
		Relative bindFamily = new Relative();
		bindFamily.setRelativecls(footData.get(position).getId());
		// Sex is taken from the category's position parity in the full category list: position 0
		// or 2 gives "1", position 1 or 3 gives "2". Filtering footData does not change this mapping.
		int index = allFootData.indexOf(footData.get(position));
		if (index % 2 == 0) {
			bindFamily.getUserRelativeMember().setSexcls("1");
		} else {
			bindFamily.getUserRelativeMember().setSexcls("2");
		}
		Intent intent = new Intent(getApplicationContext(),BindItemInfoActivity.class);
		intent.putExtra("family", bindFamily);
		// Passes the category's display content, not the relativeMap field, under the
		// "relativeMap" key.
		intent.putExtra("relativeMap", footData.get(position).getContent());
		startActivityForResult(intent, 0);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_title:
			finish();
			break;
		// The dialog's confirm and cancel buttons use this same listener, so their ids are handled
		// alongside the title bar.
		case R.id.btn_ensure:
			ensure();
			break;
		case R.id.btn_cancel:
			if (dialog != null) {
				dialog.dismiss();
			}
			break;
		}
	}

	private void unbind() {
		// 初始化对话框
		if (dialog == null) {
			dialog = new AlertDialog.Builder(this).create();
			view = View.inflate(getApplicationContext(),R.layout.layout_dialog_cancel_band, null);
			btn_cancel = (TextView) view.findViewById(R.id.btn_cancel);
			btn_cancel.setOnClickListener(this);
			btn_ensure = (TextView) view.findViewById(R.id.btn_ensure);
			btn_ensure.setOnClickListener(this);
			dialog.setCanceledOnTouchOutside(false);
		}
		dialog.show();
		// The content view is set after show() because AlertDialog installs its own layout when
		// first shown, which would replace a view set earlier.
		dialog.setContentView(view);
	}

	private void ensure() {
		dialog.dismiss();
		// The -1 check skips the request when no row was long-pressed. Sending validcls "0" asks
		// the server to end this binding.
		if (unbindItem != -1) {
			bindRelative("0", unbindItem);
		}
	}

	/** 修改已绑定亲属的绑定状态 **/
	protected void bindRelative(String validcls, int position) {
		HttpRequestTask bindRequestTask = new HttpRequestTask(bindHandler);
		List<NameValuePair> bindList = new ArrayList<NameValuePair>();
		bindList.add(new BasicNameValuePair("id", data.get(position).getId()));
		bindList.add(new BasicNameValuePair("validcls", validcls));
		bindRequestTask.execute(new TaskParameters("/member/doG020106i",bindList));
		unbindItem = -1;
	}

	/** 处理亲属的绑定请求 **/
	protected void unbindRelative(String validcls, int position) {
		HttpRequestTask bindRequestTask = new HttpRequestTask(unbindHandler);
		List<NameValuePair> bindList = new ArrayList<NameValuePair>();
		bindList.add(new BasicNameValuePair("id", unbindData.get(position).getId()));
		bindList.add(new BasicNameValuePair("validcls", validcls));
		bindRequestTask.execute(new TaskParameters("/member/doG020106i",bindList));
		unbindItem = -1;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when the detail screen started from the footer grid returns result code 1.
		// Any other result leaves the lists as they are.
		if (requestCode == 0 && resultCode == 1) {
			initData();
		}
	}


	/**
	 * Renders pending bind requests. Each row's agree and disagree buttons answer the request at
	 * that row's position.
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
		public View getView(final int position, View convertView,ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(),
						R.layout.item_add_bindfamily, null);
				holder.iv_unbind = (ImageView) convertView.findViewById(R.id.iv_unbind);
				holder.tv_disagree = (TextView) convertView.findViewById(R.id.tv_disagree);
				holder.tv_agree = (TextView) convertView.findViewById(R.id.tv_agree);
				holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
				holder.tv_bindname = (TextView) convertView.findViewById(R.id.tv_bindname);
				holder.ll_choose = (LinearLayout) convertView.findViewById(R.id.ll_choose);
				holder.tv_findport= (TextView)convertView.findViewById(R.id.tv_findport);
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final Relative family = unbindData.get(position);
			// Both checks repeat the getUnbindData filter, so every row takes this branch. The
			// displayed sex, phone and icon come from getMember, the requesting side.
			if (HApplication.member.getUserId().equals(
					unbindData.get(position).getUserRelativeMember()
							.getUserId())) {
				if ("9".equals(family.getValidcls())) {
					holder.ll_choose.setVisibility(View.VISIBLE);
					holder.tv_agree.setVisibility(View.VISIBLE);
					holder.tv_disagree.setVisibility(View.VISIBLE);
					holder.tv_findport.setVisibility(View.GONE);
					if ("1".equals(family.getMember().getSexcls())) {
						holder.iv_unbind.setImageResource(R.mipmap.father);
					} else {
						holder.iv_unbind.setImageResource(R.mipmap.mother);
					}
					if (family.getRelativecls() != null) {
						// The raw category id is shown first and kept when relativeMap has no
						// entry for it.
						holder.tv_bindname.setText(family.getRelativecls());
						if (relativeMap != null) {
							if (relativeMap.get(family.getRelativecls()) != null)
							{
								String[] split = relativeMap.get(family.getRelativecls()).split(",");
								// A value with one part is used for either sex. With two or more
								// parts, requesters of sex "2" get the second part and all others
								// the first. For example, "A,B" shows "B" for sex "2".
								if(split.length==1)
								{
									holder.tv_bindname.setText(split[0]); 
								}else
								{
									if("2".equals(family.getMember().getSexcls()))
									{
										holder.tv_bindname.setText(split[1]); 
									}else
									{
										holder.tv_bindname.setText(split[0]); 
									}
								}
							}
						}
					}
					if (family.getMember().getMobilenum() != null) {
						holder.tv_phone.setText(family.getMember().getMobilenum());
					}
					holder.tv_agree.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View arg0) {

							MsgUtil.LogTag("下标值="+position);
							// 同意绑定请求
							unbindRelative("1", position);

						}
					});

					holder.tv_disagree.setOnClickListener(new View.OnClickListener() 
					{
						@Override
						public void onClick(View v) {
							// 拒绝绑定请求
							unbindRelative("0", position);
						}
					});
				} else {
					holder.ll_choose.setVisibility(View.GONE);
					holder.tv_agree.setVisibility(View.GONE);
					holder.tv_disagree.setVisibility(View.GONE);
					holder.tv_findport.setVisibility(View.GONE);
				}
			}
			return convertView;
		}
	}

	/**
	 * Holder for one footer grid cell, cached in the view's tag.
	 */
	class FootViewHolder {
		TextView tv_item;
	}

	private class FootAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return footData.size();
		}

		@Override
		public Object getItem(int position) {
			return footData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			FootViewHolder holder;
			if (convertView == null) {
				holder = new FootViewHolder();
				convertView = View.inflate(getApplicationContext(),
						R.layout.item_gv_footview, null);
				holder.tv_item = (TextView) convertView
						.findViewById(R.id.tv_item);
				convertView.setTag(holder);
			} else {
				holder = (FootViewHolder) convertView.getTag();
			}
			// Each cell shows the category content prefixed with "+ " to mark it as an add action.
			holder.tv_item.setText("+ "+ footData.get(position).getContent());
			return convertView;
		}
	}

	/**
	 * Holder shared by both list adapters, since both inflate the same row layout.
	 */
	private class ViewHolder {
		ImageView iv_unbind;
		TextView tv_disagree;
		TextView tv_agree;
		TextView tv_phone;
		LinearLayout ll_choose;
		TextView tv_bindname;
		TextView tv_findport;
	}

	/**
	 * Renders bound relatives. In every row the find button is visible and opens the plan popup
	 * for that relative.
	 */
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
		public View getView(final int position, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(getApplicationContext(),
						R.layout.item_add_bindfamily, null);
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

				holder.ll_choose = (LinearLayout) convertView.findViewById(R.id.ll_choose);
				holder.tv_findport = (TextView) convertView.findViewById(R.id.tv_findport);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Relative family = data.get(position);

			if (!HApplication.member.getUserId().equals(
					data.get(position).getUserRelativeMember().getUserId()))
					{
				if ("1".equals(family.getValidcls())) {
					if (family.getRelativecls() != null) {
						// The label comes from relativeVelue, keyed by the relative's category id.
						// It is empty when the category list failed to load.
						holder.tv_bindname
								.setText(relativeVelue.get(family
										.getRelativecls()));
					}
					if (family.getUserRelativeMember().getMobilenum() != null) {
						holder.tv_phone.setText(family.getUserRelativeMember().getMobilenum());
					}
					// The icon follows the related member's sex: "1" selects one image and any
					// other value, including null, selects the other.
					if ("1".equals(family.getUserRelativeMember().getSexcls())) {
						holder.iv_unbind.setImageResource(R.mipmap.father);
					} else {
						holder.iv_unbind.setImageResource(R.mipmap.mother);
					}
				}
			}
			// The find button is shown here because the shared row layout also serves the request
			// list, where it is hidden.
			holder.tv_findport.setVisibility(View.VISIBLE);
			holder.tv_findport.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					linkwindow(position);
				}
			});
			return convertView;
		}
	}
	
}
