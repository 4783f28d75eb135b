/*
 * Lets the user review every product of one order, which arrives in the launching intent under
 * "mData" and is shown as list rows with a picture, a text box and a star rating. Typing and
 * rating write into the contents and starts maps keyed by product ID, and the adapter reads them
 * back whenever a recycled row is rebound. The submit button requires text for every product, then
 * posts all reviews in one request and finishes with RESULT_OK on success.
 */
package com.dorvinor.health.android.activity.activityv3;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.MyOrderDetailsData;
import com.dorvinor.health.android.entity.myOrder.MyOrderData;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.StarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GoodsEivaluationActivity extends BaseActivity implements View.OnClickListener {

	private ListView mListview;
	private MyOrderData mData;
	private TextView tv_enter;
	/**
	 * Copy of the order's detail rows; onClick and postEvilaOrder walk it, while the adapter reads
	 * mData directly, and both hold the same products.
	 */
	private List<MyOrderDetailsData> data = new ArrayList<MyOrderDetailsData>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_eivaltion);
		intiView();
	}

	private void intiView() {
		this.setThisTitle("订单评价");
		// If the intent has no "mData" extra this is null and the next line throws.
		mData = (MyOrderData) getIntent().getSerializableExtra("mData");
		data.addAll(mData.getOrderdetail());
		mListview = (ListView) findViewById(R.id.lt);
		tv_enter = (TextView) findViewById(R.id.tv_enter);
		tv_enter.setOnClickListener(this);
		mListview.setAdapter(new Myadapter());

	}

	class Myadapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mData.getOrderdetail().size();
		}

		@Override
		public Object getItem(int position) {
			return mData.getOrderdetail().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(GoodsEivaluationActivity.this, R.layout.item_order_pinjia, null);
				holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
				holder.et_text = (EditText) convertView.findViewById(R.id.et_text);
				// A recycled row keeps its one watcher and star listener; they find the product to
				// write to through the view tags set below, not through a captured position.
				holder.et_text.addTextChangedListener(new MyTextChangedListener(holder, contents));
				holder.img_advice = (StarView) convertView.findViewById(R.id.img_advice);
				holder.img_advice.setOnstarListener(new Mystarts(holder, starts));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ImageLoader.display(HApplication.BASE_PICTUREN_URL + mData.getOrderdetail().get(position).getPicture(),
					holder.iv_image, R.mipmap.default_image1, R.mipmap.failed_image1, 70, 70);
			int id = mData.getOrderdetail().get(position).getProductID();
			// Tags must be set before the text and stars are restored, because setText and clear
			// fire the watcher, which stores text under the current tag; restoring first would
			// file it under the product the recycled view showed before.
			holder.et_text.setTag(id);
			holder.img_advice.setTag(id);
			// A row with nothing stored is cleared so it does not show another product's review;
			// clearing stores an empty string, which onClick still counts as unfilled.
			if (!TextUtils.isEmpty(contents.get(id))) {
				holder.et_text.setText(contents.get(id));
			} else {
				holder.et_text.getEditableText().clear();
			}
			// A row bound for the first time gets 5 stars, recorded as "5.0" so a submission sees
			// the default.
			if (!TextUtils.isEmpty(starts.get(id))) {
				holder.img_advice.setStar(Float.parseFloat(starts.get(id)));
			} else {
				holder.img_advice.setStar(5);
				starts.put(id, "5.0");
			}
			return convertView;
		}

	}

	private class ViewHolder {
		ImageView iv_image;
		EditText et_text;
		StarView img_advice;

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_enter:
			boolean filled = true;
			// A product whose row was never displayed has no text entry, so it blocks submission
			// until the user scrolls to it.
			for (MyOrderDetailsData dat : data) {
				if (TextUtils.isEmpty(contents.get(dat.getProductID()))) {
					filled = false;
				}
			}
			if (filled) {
				MsgUtil.LogTag("contents=" + contents);
				MsgUtil.LogTag("starts=" + starts);
				postEvilaOrder();
			} else {
				MsgUtil.ToastShort("请对商品作出评价");
			}
			break;

		default:
			break;
		}

	}

	private HttpTaskHandler postorderTaskHandler = new HttpTaskHandler() {

		@Override
		public void onProgressUpdate(Integer... values) {
		}

		@Override
		public void onPreExecute() {
			Tools.showLoading(GoodsEivaluationActivity.this);
		}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			if (result.isSucess()) {
				MsgUtil.ToastShort(result.getMessage());
				// Returns the launching intent with RESULT_OK so the caller can tell the review
				// was accepted.
				GoodsEivaluationActivity.this.setResult(RESULT_OK, getIntent());
				GoodsEivaluationActivity.this.finish();
			} else {
				MsgUtil.ToastShort(result.getMessage());
			}
		}
	};

	private void postEvilaOrder() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("orderID", mData.getId()));
		for (MyOrderDetailsData dat : data) {
			// After the single orderID pair, each product adds content_<productID> and
			// star_<productID>; products with equal IDs share one map entry and send the same
			// values.
			list.add(new BasicNameValuePair("content_" + dat.getProductID(), contents.get(dat.getProductID())));
			// rows never scrolled into view have no rating yet; use the list's default of 5
			String star = starts.get(dat.getProductID());
			// The rating is truncated to a whole number: "4.5" parses to 4.5 and is sent as 4.
			int satr = TextUtils.isEmpty(star) ? 5 : (int) Float.parseFloat(star);
			list.add(new BasicNameValuePair("star_" + dat.getProductID(), satr + ""));
		}
		HttpRequestTask httpRequestTask = new HttpRequestTask(postorderTaskHandler);
		httpRequestTask.execute(new TaskParameters("/shch/order/commentOrder", list));
	}

	/**
	 * Created with the activity, before onCreate; filled by the row listeners, read by getView to
	 * restore rows and by onClick and postEvilaOrder to check and send.
	 */
	public HashMap<Integer, String> contents = new HashMap<Integer, String>();
	public HashMap<Integer, String> starts = new HashMap<Integer, String>(); 

	public class MyTextChangedListener implements TextWatcher {

		public HashMap<Integer, String> contents;
		public ViewHolder holder;

		public MyTextChangedListener(ViewHolder holder, HashMap<Integer, String> contents) {
			this.holder = holder;
			this.contents = contents;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (holder != null) {
				if (contents != null) {
					// Unboxes the Integer product ID that getView last set, i.e. the product
					// currently bound to this row.
					int id = (int) holder.et_text.getTag();
					contents.put(id, s.toString());
				}
			}
		}
	}
	public class Mystarts implements StarView.OnstarListener {
		public HashMap<Integer, String> starts;
		public ViewHolder holder;

		public Mystarts(ViewHolder holder, HashMap<Integer, String> starts) {
			this.holder = holder;
			this.starts = starts;
		}

		@Override
		public void Start() {
				if (holder != null) {
					if (starts != null) {
						int id = (int) holder.img_advice.getTag();
						// Stores the current value as text, e.g. 3.0f becomes "3.0", which
						// postEvilaOrder later parses and truncates.
						starts.put(id, holder.img_advice.getStar() + "");
					}
				} 
		}
	}

}
