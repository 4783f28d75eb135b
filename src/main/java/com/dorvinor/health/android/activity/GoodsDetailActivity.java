/*
 * Shows one product's details using two chained requests. The first, keyed by the "key" extra,
 * loads the goods data: image, name, price and an HTML page URL. Only when it succeeds does the
 * second request use that data's product id to load coupon and promotion text. Each request has
 * its own handler object. The buy button passes both loaded objects to the purchase screen when
 * the user is logged in, and otherwise opens the login screen.
 */
package com.dorvinor.health.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.R;
import com.dorvinor.health.android.activity.activity4.FirstPageBuyActivity;
import com.dorvinor.health.android.entity.JsonGoodsDetailsData;
import com.dorvinor.health.android.entity.JsonGoodsDetailsResult;
import com.dorvinor.health.android.entity.buy.JsonBuyResult;
import com.dorvinor.health.android.entity.buy.JsongoodsData;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.LoadView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 商品详情
 * 
 */
public class GoodsDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView tv_buy, tv_name, tv_monney, tv_keduihuan, tv_manelifan;
	private ImageView iamage;
	private WebView mWebView;
	/**
	 * The key comes from the launching intent and is sent as the lookup parameter of the first
	 * request.
	 */
	private String key;
	private int type;
	/**
	 * mgoodsData is filled by the first reply and jsonGoodsDetailsData by the second; both stay
	 * null until their reply arrives.
	 */
	private JsongoodsData mgoodsData;
	private JsonGoodsDetailsData jsonGoodsDetailsData;
	private LoadView mLoadView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_detail);
		initView();
		// Must run after initView, because initView reads key from the intent.
		getData();
	}

	private void initView() {
		setThisTitle("商品详情");
		key = getIntent().getStringExtra("key");
		type = getIntent().getIntExtra("type", 0);
		iamage = (ImageView) findViewById(R.id.imag_shebei);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_monney = (TextView) findViewById(R.id.tv_monney);
		tv_buy = (TextView) findViewById(R.id.tv_buy);
		tv_keduihuan = (TextView) findViewById(R.id.tv_keduihuan);
		tv_manelifan = (TextView) findViewById(R.id.tv_manelifan);
		tv_buy.setOnClickListener(this);

		mLoadView = (LoadView) findViewById(R.id.mLoadView);
		mWebView = (WebView) findViewById(R.id.mWebView);

	}

	public void getData() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("key", key));
		HttpRequestTask task = new HttpRequestTask(getBuyTaskHandler);
		task.setObjClass(JsonBuyResult.class);
		task.execute(new TaskParameters("/productDetail", list));
	}

	private HttpTaskHandler getBuyTaskHandler = new HttpTaskHandler() {
		@Override
		public void onPreExecute() {

		}

		@Override
		public void onProgressUpdate(Integer... values) {

		}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			if (result.isSucess()) {
				// This cast relies on the task having been given JsonBuyResult as its result
				// class.
				mgoodsData = ((JsonBuyResult) result).getData();
				// getActiveData reads mgoodsData.getP_id(), so it must run after the assignment
				// above.
				initPlan();
				getActiveData();
			} else {
				// On failure, the LoadView switches to its network-error state and the server
				// message is toasted.
				mLoadView.errorNet();
				MsgUtil.ToastShort(result.getMessage());
			}
		}
	};

	public void getActiveData() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("id", mgoodsData.getP_id()));
		HttpRequestTask task = new HttpRequestTask(getActiveHandler);
		task.setObjClass(JsonGoodsDetailsResult.class);
		task.execute(new TaskParameters("/shopping/productDetail", list));
	}

	private HttpTaskHandler getActiveHandler = new HttpTaskHandler() {
		@Override
		public void onPreExecute() {

		}

		@Override
		public void onProgressUpdate(Integer... values) {

		}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			if (result.isSucess()) {
				jsonGoodsDetailsData = ((JsonGoodsDetailsResult) result)
						.getData();
				// The coupon and promotion labels are made visible only when their text is
				// non-empty; otherwise they keep the visibility set by the layout.
				if (!TextUtils.isEmpty(jsonGoodsDetailsData.getCouponPrint())) {
					tv_keduihuan.setVisibility(View.VISIBLE);
					tv_keduihuan.setText(jsonGoodsDetailsData.getCouponPrint());
				}
				if (!TextUtils.isEmpty(jsonGoodsDetailsData.getActivtystr())) {
					tv_manelifan.setVisibility(View.VISIBLE);
					tv_manelifan.setText(jsonGoodsDetailsData.getActivtystr());
				}
			} else {
				mLoadView.errorNet();
				MsgUtil.ToastShort(result.getMessage());
			}
		}
	};

	private void initPlan() {
		// The image URL is the base picture URL followed by the product's picture path, with
		// login_undo used as both the placeholder and the error image.
		ImageLoader.display(
				HApplication.BASE_PICTUREN_URL + mgoodsData.getP_picture(),
				iamage, R.mipmap.login_undo, R.mipmap.login_undo, 0, 0);
		tv_name.setText(mgoodsData.getP_name());
		tv_monney.setText("￥" + mgoodsData.getP_price());
		String url = mgoodsData.getP_productHTML();
		// The product description is loaded into the WebView as a URL, and then the LoadView is
		// marked complete.
		mWebView.loadUrl(url);
		mLoadView.loadComplete();
	}

	public void onClick(android.view.View v) {
		// BaseActivity gets the click first, so its own clickable views are still handled.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_buy:
			// The login flag is checked when the button is clicked, not when the screen opens.
			if (HApplication.isLogin) {
				Intent intent = new Intent(GoodsDetailActivity.this,
						FirstPageBuyActivity.class);
				intent.putExtra("mgoodsData", mgoodsData);
				// This extra is null if the second request has not returned yet or failed.
				intent.putExtra("activeData", jsonGoodsDetailsData);
				intent.putExtra("activity", "shiqin");
				startActivity(intent);
			} else {
				startActivity(new Intent(GoodsDetailActivity.this,
						LoginActivity.class));
			}
			break;
		}
	}
}
