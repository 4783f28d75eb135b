/*
 * Shows a full-screen popup at the bottom of the parent view that lists product parameters as name
 * and value rows. getprodParameters posts the id field to the product parameter endpoint. The
 * handler appends the returned rows to mData, and initPlan then puts a new adapter on lt_view.
 * initPlan uses lt_view, which only show() creates, so show() must have run before a successful
 * response arrives. The popup and its views are built on the first show() and reused after that.
 */
package com.dorvinor.health.android.dialog;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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

public class ShoppingActiveWindow implements View.OnClickListener {

	private Activity activity;
	private View parent;
	private ListView lt_view;
	private TextView tv_close;
	private List<JsonProductParamterData> mData = new ArrayList<JsonProductParamterData>();
	private PopupWindow mPopupWindow;
	private String id;
	/**
	 * The loading dialog opened here is closed on both paths: by initPlan on success, and directly
	 * on failure.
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
		public void onPostExecute(final JsonResult result) {
			if(result.isSucess())
			{
				// This cast holds because getprodParameters registers
				// JsonProductParamterResultList as the task's result class.
				JsonProductParamterResultList resultdata= (JsonProductParamterResultList)result;
				// The rows are appended, never cleared, so a second successful request adds its
				// rows after the first set.
				mData.addAll(resultdata.getData());
				initPlan();
			}
			else
			{
				Tools.disShowDialog();
			}
		}
	};

	public ShoppingActiveWindow(View parent, Activity activity) {
		this.parent = parent;
		this.activity = activity;
	}

	public void show() {

		// The view tree and popup are created once, so tv_close, lt_view and its adapter stay the
		// same across repeated show() calls.
		if (mPopupWindow == null) {
			View view = View.inflate(activity, R.layout.window_shopping_active,
					null);
			tv_close = (TextView) view.findViewById(R.id.tv_close);
			lt_view = (ListView) view.findViewById(R.id.lt_view);
			tv_close.setOnClickListener(this);
			// The fourth argument makes the popup focusable. With outside touch enabled and a
			// background drawable set, a touch outside the content dismisses it.
			mPopupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT, true);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		}

		// The parent is used as the anchor window, and the popup sits at the bottom with no
		// offset.
		mPopupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}

	private void getprodParameters() {
		List<NameValuePair> goodslist = new ArrayList<NameValuePair>();
		// The only parameter is the id field. The server's reply comes back through
		// parmqueryHandler.
		goodslist.add(new BasicNameValuePair("id", id));
		final HttpRequestTask queryTask = new HttpRequestTask(parmqueryHandler);
		queryTask.setObjClass(JsonProductParamterResultList.class);
		queryTask.execute(new TaskParameters(
				"/shopping/productParamterList", goodslist));
	}

	// 产品参数初始化
	private void initPlan() {
		// A new adapter is built from the whole of mData on each call. The loading dialog opened
		// in onPreExecute is closed here on a successful response.
		lt_view.setAdapter(new MyAdapter());
		Tools.disShowDialog();
	}

	@Override
	public void onClick(View v) {
		// Only the close text is handled. Any other id falls through and does nothing.
		switch (v.getId()) {

		case R.id.tv_close:
			mPopupWindow.dismiss();
			break;
		}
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
			// The row id is just the list position, so ids change if mData is reordered.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is ignored, so rows are never
			// recycled. Each row shows its item's name and value.
			View view = View.inflate(activity, R.layout.item_prod_parametes,
					null);
			TextView tv_key = (TextView) view.findViewById(R.id.tv_key);
			TextView tv_value = (TextView) view.findViewById(R.id.tv_value);
			tv_key.setText(mData.get(position).getName());
			tv_value.setText(mData.get(position).getValue());
			return view;
		}
	}
}
