/*
 * Shows a paged food list filtered by category, with a row of category tabs and a text search.
 * onCreate picks one of three fixed four-entry label/id sets by servicecls, then initView wires
 * the tabs and the refresh layout, and initData requests extra tabs and the first page of foods.
 * Tab taps, search, pull-to-refresh, load-more and the menu window all send requests that end in
 * foodHandler, which replaces mData on page 1 and appends to it otherwise. requestPage, mreflash
 * and searchinfo are shared state that decide which query a load-more repeats, and Food and Foodid
 * must stay aligned by index because a tab position indexes both.
 */
package com.dorvinor.health.android.activity.activityv3;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.adapter.FoodAdapter;
import com.dorvinor.health.android.dialog.DownFoodMenuWindow;
import com.dorvinor.health.android.entity.baseLibrary.Food;
import com.dorvinor.health.android.entity.gridviewbean.GridViewBean;
import com.dorvinor.health.android.entity.offood1.FoodQuerresult;
import com.dorvinor.health.android.entity.offood1.QuerFood;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultSuggestObjectFood;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PumDownFoodMenuActivity
		extends
			BaseActivity
		implements
			View.OnClickListener,
			SuperRefreshLayout.OnLoadListener,
			SuperRefreshLayout.OnSuperRefreshListener,
			DownFoodMenuWindow.OnDismissListener {
	private LinearLayout layout_back_bt;
	private GridView gbmenu;
	private GbmenuAdapter adapter;
	/**
	 * Tab labels; entry i belongs to the id at index i of Foodid.
	 */
	private List<String> Food = new ArrayList<>();
	private List<String> Foodid = new ArrayList<>();
	/**
	 * Assigned only in onDismiss.
	 */
	private List<String> foodIds = new ArrayList<>();
	private DownFoodMenuWindow downFoodMenuWindow;
	private RelativeLayout relativeLayout;
	private EditText et_search;
	private TextView btn_search;
	private ImageView imag;
	private FoodAdapter foodAdapter;
	private SuperRefreshLayout.SuperAdapter mAdapter;
	private List<Food> mData = new ArrayList<>();
	private SuperRefreshLayout mSuperRefreshLayout;
	private String searchinfo;
	private int total;
	private String servicecls;
	private GridViewBean gridviewbean;
	/**
	 * Default tageid, replaced by the member's first attended service id in initDetailitemData.
	 */
	private String IDservicecls = "0102";
	/**
	 * True after a tab tap: load-more then follows the id and position stored in gridviewbean and
	 * that tab is highlighted. False: tab 0 is highlighted and load-more goes through initData.
	 */
	private boolean mreflash = false;
	/**
	 * One-based page of the food query; reset to 1 for each new query, raised by onLoad and
	 * lowered again when a later page fails.
	 */
	private int requestPage = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pum_down_food_menu);

		servicecls = getIntent().getStringExtra("servicecls");
		gridviewbean = new GridViewBean();
		// Any other servicecls, including null, takes the third set.
		if ("0202".equals(servicecls)) {
			Food.add("降糖食材");
			Food.add("降糖营养素");
			Food.add("降糖药膳");
			Food.add("家常菜");
			Foodid.add("142");
			Foodid.add("41");
			Foodid.add("131");
			Foodid.add("026");
		} else if ("0302".equals(servicecls)) {
			Food.add("降脂食材");
			Food.add("降脂营养素");
			Food.add("降脂药膳");
			Food.add("家常菜");
			Foodid.add("141");
			Foodid.add("43");
			Foodid.add("999");
			Foodid.add("026");
		} else {
			Food.add("降压食材");
			Food.add("降压营养素");
			Food.add("降压药膳");
			Food.add("家常菜");
			Foodid.add("143");
			Foodid.add("42");
			Foodid.add("130");
			Foodid.add("026");
		}
		initView();
		initData();
	}

	private void initView() {
		relativeLayout = (RelativeLayout) findViewById(R.id.relativel_back);
		layout_back_bt = (LinearLayout) findViewById(R.id.layout_back_bt);
		imag = (ImageView) findViewById(R.id.pb_add_food_menu);
		TextView texttitle = (TextView) findViewById(R.id.food_title);
		if ("0202".equals(servicecls)) {
			texttitle.setText("降糖食谱");
		} else if ("0302".equals(servicecls)) {
			texttitle.setText("降脂食谱");
		} else {
			texttitle.setText("降压食谱");
		}
		gbmenu = (GridView) findViewById(R.id.pb_pfmenu);
		adapter = new GbmenuAdapter();
		gbmenu.setAdapter(adapter);
		gbmenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// mreflash and requestPage are set before the request so that foodHandler clears
				// the list for page 1 and the tab adapter repaints the highlight.
				mreflash = true;
				requestPage = 1;
				gridviewbean.setFoodid(Foodid.get(position));
				gridviewbean.setPosition(position);
				// Scrolls to the top because the list is about to be replaced.
				mSuperRefreshLayout.getmRecyclerView().scrollToPosition(0);
				adapter.notifyDataSetChanged();
				initDetailitemData(Foodid.get(position), position, requestPage);
			}
		});
		imag.setOnClickListener(this);
		relativeLayout.setOnClickListener(this);
		layout_back_bt.setOnClickListener(this);

		et_search = (EditText) findViewById(R.id.et_search);
		btn_search = (TextView) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);
		btn_search.requestFocus();

		mSuperRefreshLayout = (SuperRefreshLayout) findViewById(R.id.mSuperRefreshLayout);
		mSuperRefreshLayout.setOnSuperRefreshListener(this);
		mSuperRefreshLayout.setOnLoadListener(this);

		foodAdapter = new FoodAdapter(mData, this);
		mAdapter = mSuperRefreshLayout.setDataAdapter(foodAdapter);
		mSuperRefreshLayout.setFocusable(false);
	}

	private void initData() {
		initFoodTitleidData();
		initDetailData();
	}

	private void initDetailData() {
		HttpRequestTask conversationTask = new HttpRequestTask(foodHandler);
		List<NameValuePair> foodList = new ArrayList<NameValuePair>();
		conversationTask.setObjClass(JsonResultSuggestObjectFood.class);
		foodList.add(new BasicNameValuePair("page", requestPage + ""));
		foodList.add(new BasicNameValuePair("rows", "20"));
		// While searching, the query carries name and suitable=1 plus one parameter per tab: the
		// first three ids as "type", and every later id as a "tageid" and "foodarea" pair. With
		// four fixed tabs and one fetched tab that is three type values and two pairs.
		if (!TextUtils.isEmpty(searchinfo)) {
			foodList.add(new BasicNameValuePair("name", searchinfo));
			foodList.add(new BasicNameValuePair("suitable", "1"));
			for (int i = 0; i < Foodid.size(); i++) {
				if (i >= 3) {
					if (servicecls == null) {
						foodList.add(new BasicNameValuePair("tageid", "0102"));
					} else {
						foodList.add(new BasicNameValuePair("tageid",
								servicecls));
					}
					foodList.add(new BasicNameValuePair("foodarea", Foodid
							.get(i)));
				} else {
					foodList.add(new BasicNameValuePair("type", Foodid.get(i)));
				}
			}
		} else {
			// Without a search a single type is sent: "0302" gives 141, "0202" gives 142, and null
			// or any other value gives 143, matching the first tab of each set.
			if (servicecls == null) {
				foodList.add(new BasicNameValuePair("type", "143"));
			} else if (servicecls.equals("0302")) {
				foodList.add(new BasicNameValuePair("type", "141"));
			} else if (servicecls.equals("0202")) {
				foodList.add(new BasicNameValuePair("type", "142"));
			} else {
				foodList.add(new BasicNameValuePair("type", "143"));
			}
		}
		conversationTask.execute(new TaskParameters("/G020605o", foodList));
	}

	private HttpTaskHandler foodHandler = new HttpTaskHandler() {
		@Override
		public void onPreExecute() {
			// The loading dialog appears only during a search, and the same test dismisses it.
			if (!TextUtils.isEmpty(searchinfo)) {
				Tools.showLoading(PumDownFoodMenuActivity.this);
			}
		}

		@Override
		public void onPostExecute(JsonResult result) {
			if (!TextUtils.isEmpty(searchinfo)) {
				Tools.disShowDialog();
			}
			if (result.isSucess()) {
				JsonResultSuggestObjectFood foodList = ((JsonResultSuggestObjectFood) result);
				// total is kept from the last successful response and passed to notifyUpdate even
				// after a failure.
				total = foodList.getTotal();
				if (foodList.getData() != null) {
					// Page 1 replaces the list and later pages append, e.g. 20 items on page 1 and
					// 20 on page 2 give 40.
					if (requestPage == 1) {
						mData.clear();
					}
					mData.addAll(foodList.getData()); // 获取数据
				}
			} else if (requestPage > 1) {
				requestPage--;
			}
			mAdapter.notifyUpdate(total);
		}

		@Override
		public void onProgressUpdate(Integer... values) {
		}
	};

	@Override
	public void onClick(View v) {
		// The keyboard is hidden on every click before it is dispatched.
		InputMethodManager inputmanger = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputmanger.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
		switch (v.getId()) {
			case R.id.layout_back_bt :
				this.finish();
				break;
			case R.id.pb_add_food_menu :
				mreflash = false;
				requestPage = 1;
				// The window receives the current lists and returns edits through onDismiss; the
				// food list is also requested again right away from page 1.
				downFoodMenuWindow = new DownFoodMenuWindow(relativeLayout,
						PumDownFoodMenuActivity.this, Food, Foodid);
				downFoodMenuWindow.setOnDismissListener(this);
				downFoodMenuWindow.show();
				adapter.notifyDataSetChanged();
				initDetailData();
				break;
			case R.id.btn_search :
				// Empty text does nothing; otherwise initData also asks for the extra tabs again.
				searchinfo = et_search.getText().toString();
				if (!TextUtils.isEmpty(searchinfo)) {
					requestPage = 1;
					mreflash = false;
					adapter.notifyDataSetChanged();
					initData();
				}
				break;
		}
	}

	class GbmenuAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return Food.size();
		}

		@Override
		public Object getItem(int position) {
			return Food.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = View.inflate(PumDownFoodMenuActivity.this
					.getBaseContext(), R.layout.item_pd_food, null);
			TextView tv = (TextView) view.findViewById(R.id.item_add_food);
			// Only the selected tab, or tab 0 when no tab is selected, is painted red; the others
			// keep the layout's color.
			if (mreflash) {
				if (position == gridviewbean.getPosition()) {
					tv.setTextColor(Color.RED);
				}
			} else {
				if (position == 0) {
					tv.setTextColor(Color.RED);
				}
			}
			tv.setText(Food.get(position));
			return view;
		}
	}

	@Override
	public void onDismiss(List<String> data, List<String> id,
			List<String> foodid) {
		// Takes the window's lists as the new tab state; the tabs repaint from Food, and later tab
		// taps index Foodid with the same positions.
		Food = data;
		Foodid = id;
		foodIds = foodid;
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onLoad() {
		// Raised before choosing the path, so both branches request the next page.
		requestPage++;
		if (mreflash) {
			initDetailitemData(gridviewbean.getFoodid(), gridviewbean
					.getPosition(), requestPage);
		} else {
			mreflash = false;
			initData();
		}
	}

	@Override
	public void onRefresh() {
		// Clears the search and the tab selection and starts again at page 1.
		et_search.setText(null);
		searchinfo = null;
		requestPage = 1;
		mreflash = false;
		initData();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onReload() {
		// Reload behaves exactly like a pull-to-refresh.
		onRefresh();
	}

	private void initDetailitemData(String id, int position, int page) {
		// Written back to the shared field so foodHandler's page-1 check applies to this request.
		requestPage = page;
		// 请求参数
		List<NameValuePair> foodList = new ArrayList<NameValuePair>();
		foodList.add(new BasicNameValuePair("page", requestPage + ""));
		foodList.add(new BasicNameValuePair("rows", "20"));
		// Tabs at index three and above send "tageid" and "foodarea". tageid is "0102" when
		// servicecls is null; otherwise it is the first attended service of HApplication.member,
		// which must be set and have at least one entry. Lower tabs send the id as "type".
		if (position >= 3) {
			if (servicecls == null) {
				foodList.add(new BasicNameValuePair("tageid", "0102"));
			} else {
				IDservicecls = HApplication.member.getAttentservices().get(0)
						.getServiceId();
				foodList.add(new BasicNameValuePair("tageid", IDservicecls));
			}
			foodList.add(new BasicNameValuePair("foodarea", id));
		} else {
			foodList.add(new BasicNameValuePair("type", id));
		}
		HttpRequestTask conversationTask = new HttpRequestTask(foodHandler);
		conversationTask.setObjClass(JsonResultSuggestObjectFood.class);
		conversationTask.execute(new TaskParameters("/G020605o", foodList));
	}

	private void initFoodTitleidData() {
		List<NameValuePair> mealIDfoodlist = new ArrayList<NameValuePair>();
		// Uses the shared requestPage with 10 rows, so a load-more that reaches initData asks for
		// that page of tabs as well.
		mealIDfoodlist.add(new BasicNameValuePair("page", requestPage + ""));
		mealIDfoodlist.add(new BasicNameValuePair("rows", "10"));
		HttpRequestTask queryTask = new HttpRequestTask(titlefoodidhandler);
		queryTask.setObjClass(QuerFood.class);
		queryTask.execute(new TaskParameters(
				"/member/getCollectionList4FoodArea", mealIDfoodlist));
	}

	private HttpTaskHandler titlefoodidhandler = new HttpTaskHandler() {
		@Override
		public void onPreExecute() {

		}

		@Override
		public void onPostExecute(JsonResult result) {
			if (result.isSucess()) {
				QuerFood foodmeallist = (QuerFood) result;
				List<FoodQuerresult> data = foodmeallist.getData();
				// Each fetched entry whose name and id are both new is appended, with all spaces
				// stripped from the id, e.g. " 5 1" becomes "51". The loop stops at the first
				// entry whose name or id is already present.
				for (FoodQuerresult f : data) {
					if (!Food.contains(f.getSubname())
							&& !Foodid.contains(f.getSubid())) {
						String FF = f.getSubid().replaceAll(" +", "");
						Foodid.add(FF);
						System.out.println("Foodid=" + Foodid);
						Food.add(f.getSubname());
						System.out.println("Food=" + Food);
						adapter.notifyDataSetChanged();
					} else {
						adapter.notifyDataSetChanged();
						return;
					}
				}
			}
		}

		@Override
		public void onProgressUpdate(Integer... values) {

		}
	};
}
