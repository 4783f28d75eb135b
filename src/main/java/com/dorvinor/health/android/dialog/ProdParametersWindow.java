/*
 * Bottom popup that lists a product's parameters as key/value rows. The constructor immediately
 * requests /shopping/productParamterList for the given id. show() builds the PopupWindow on first
 * call and reuses it after that. On success the rows are appended to mData and an adapter is set
 * on lt_view, which only show() assigns. So show() must have run before the response arrives, or
 * initPlan throws NullPointerException.
 */
package com.dorvinor.health.android.dialog;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.product.JsonProductParamterData;
import com.dorvinor.health.android.entity.product.JsonProductParamterResultList;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**    
* @Description: 产品展示参数
*/
public class ProdParametersWindow implements View.OnClickListener {

	private View parent;
	private PopupWindow mPopupWindow;
	private Activity activity;
	private String id;
	private ListView lt_view;
	private TextView tv_enter;
	/**
	 * Filled once by the response; addAll appends, so a second fetch on the same instance would
	 * duplicate rows.
	 */
	private List<JsonProductParamterData> mData = new ArrayList<JsonProductParamterData>();

	public ProdParametersWindow(View parent, Activity activity, String id) {
		this.parent = parent;
		this.activity = activity;
		this.id = id;
		
		// The fetch starts at construction, so loading begins before the popup is shown.
		getprodParameters();

	}

	public void show() {

		// Only the first call inflates the layout and wires listeners; later calls redisplay the
		// same popup and list.
		if (mPopupWindow == null) {
			View view = View.inflate(activity, R.layout.window_prod_parmeters, null);
			// Tapping this view closes the popup, the same as tv_enter.
			view.findViewById(R.id.view).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopupWindow.dismiss();
				}
			});
			tv_enter = (TextView) view.findViewById(R.id.tv_enter);
			tv_enter.setOnClickListener(this);
			lt_view = (ListView) view.findViewById(R.id.mlt);
			// Full-screen and focusable, so the popup takes key and touch input while open.
			mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
			mPopupWindow.setOutsideTouchable(true);
			// A non-null background is set alongside setOutsideTouchable so outside touches can
			// dismiss the popup.
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
	
	private void getprodParameters(){
		List<NameValuePair> goodslist = new ArrayList<NameValuePair>();
		goodslist.add(new BasicNameValuePair("id", id));
		HttpRequestTask queryTask = new HttpRequestTask(parmqueryHandler);
		queryTask.setObjClass(JsonProductParamterResultList.class);
    	queryTask.execute(new TaskParameters[] { new TaskParameters("/shopping/productParamterList", goodslist) });
	}
	/**
	 * 产品参数获取处理
	 */
	private HttpTaskHandler parmqueryHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {
			Tools.showLoading(activity);
		}

		@Override
		public void onProgressUpdate(Integer... values) {
		}

		@Override
		public void onPostExecute(JsonResult result) {
			// On success, initPlan hides the loading indicator after binding the list; on failure
			// only the indicator is hidden and the list stays empty.
			if (result.isSucess()) {
				JsonProductParamterResultList resultdata = (JsonProductParamterResultList) result;
				mData.addAll(resultdata.getData());
				initPlan();
			} else {
				Tools.disShowDialog();
			}
		}
	};


	private void initPlan() {
		
		lt_view.setAdapter(new MyAdapter());
	
		Tools.disShowDialog();
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id because the items carry no id used here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call rather than reusing convertView; the key and
			// value come from the item's name and value.
			View view = LayoutInflater.from(activity).inflate(R.layout.item_prod_parametes, parent, false);
			TextView tv_key = (TextView) view.findViewById(R.id.tv_key);
			TextView tv_value = (TextView) view.findViewById(R.id.tv_value);
			tv_key.setText(mData.get(position).getName());
			tv_value.setText(mData.get(position).getValue());
			return view;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_enter:
			mPopupWindow.dismiss();
			break;

		default:
			break;
		}
	}

}
