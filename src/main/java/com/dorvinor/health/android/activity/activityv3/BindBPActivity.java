/*
 * Shows one product's details and lets a logged-in user start a measurement or buy the product.
 * Two requests run in a chain. getData fetches the product by the intent's key. Only on success
 * does initPlan fill the header and web page, and getActiveData then fetches promotion details by
 * the product's p_id. The buy button depends on that second response, and the measure button
 * depends on the type extra read in initView. If either request fails, the load view is marked as
 * a network error and the server message is shown as a toast.
 */
package com.dorvinor.health.android.activity.activityv3;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.LoginActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activity4.FirstPageBuyActivity;
import com.dorvinor.health.android.activity.activity5.HealthMeasureActivity;
import com.dorvinor.health.android.entity.JsonGoodsDetailsData;
import com.dorvinor.health.android.entity.JsonGoodsDetailsResult;
import com.dorvinor.health.android.entity.buy.JsonBuyResult;
import com.dorvinor.health.android.entity.buy.JsongoodsData;
import com.dorvinor.health.android.entity.electricity.JsonAllGoodsData;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.BindUtil;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.LoadView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BindBPActivity extends BaseActivity implements
		android.view.View.OnClickListener {

	private BindUtil bindUtil;
	private ImageView iamage;
	private TextView tv_name;
	private TextView tv_monney;
	private TextView tv_bind;
	private TextView tv_keduihuan;
	private TextView tv_manelifan;
	private TextView tv_buy;
	private LoadView mLoadView;
	private WebView mWebView;

	/**
	 * Set by the first response; getActiveData, initPlan and the buy branch all read it, so none
	 * of them may run before that response succeeds.
	 */
	private JsongoodsData mgoodsData;
	/**
	 * Intent type with default 0. Values 1, 2 and 3 select a measurement kind and the
	 * details-style purchase screen. Any other value makes the measure button do nothing for a
	 * logged-in user and routes buying to FirstPageBuyActivity.
	 */
	private int type;
	private String key;
	/**
	 * Null until the second request succeeds; while it is null, the buy button ignores taps from a
	 * logged-in user.
	 */
	private JsonGoodsDetailsData jsonGoodsDetailsData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_bp);
		initView();
		getData();
	}

	private void initView() {
		setThisTitle(getIntent().getStringExtra("title"));
		key = getIntent().getStringExtra("key");
		type = getIntent().getIntExtra("type", 0);
		tv_bind = (TextView) findViewById(R.id.tv_bind);
		tv_bind.setOnClickListener(this);
		// Only type 3 gets the alternate label; 0, 1, 2 and every other value share the default
		// one.
		if (type == 3) {
			tv_bind.setText("我要使用");
		} else {
			tv_bind.setText("我要检测");
		}
		iamage = (ImageView) findViewById(R.id.imag_shebei);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_monney = (TextView) findViewById(R.id.tv_monney);
		tv_keduihuan = (TextView) findViewById(R.id.tv_keduihuan);
		tv_manelifan = (TextView) findViewById(R.id.tv_manelifan);
		tv_buy = (TextView) findViewById(R.id.tv_buy);
		tv_buy.setOnClickListener(this);
		mLoadView = (LoadView) findViewById(R.id.mLoadView);
		bindUtil = new BindUtil(this);
		mWebView = (WebView) findViewById(R.id.mWebView);
	}

	public void getData() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("key", key));
		HttpRequestTask requestTask = new HttpRequestTask(getBuyTaskHandler);
		requestTask.setObjClass(JsonBuyResult.class);
		// The response is parsed as JsonBuyResult, which getBuyTaskHandler casts back to read the
		// product.
		requestTask.execute(new TaskParameters("/productDetail", list));
	}

	public void getActiveData() {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// Reads mgoodsData, so this is only called from the first handler's success branch, after
		// that field is set.
		list.add(new BasicNameValuePair("id", mgoodsData.getP_id()));
		HttpRequestTask requestTask = new HttpRequestTask(getActiveHandler);
		requestTask.setObjClass(JsonGoodsDetailsResult.class);
		requestTask.execute(new TaskParameters("/shopping/productDetail", list));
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
				mgoodsData = ((JsonBuyResult) result).getData();
				initPlan();
				getActiveData();
			} else {
				mLoadView.errorNet();
				MsgUtil.ToastShort(result.getMessage());
			}

		}
	};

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
				// Each promotion text appears only when the first response's activity status is
				// the string "1" and that text is non-empty; otherwise its view is left untouched.
				if ("1".equals(mgoodsData.getActivitySatus())) {
					if (!TextUtils.isEmpty(jsonGoodsDetailsData
							.getCouponPrint())) {
						tv_keduihuan.setVisibility(View.VISIBLE);
						tv_keduihuan.setText(jsonGoodsDetailsData
								.getCouponPrint());
					}
					if (!TextUtils.isEmpty(jsonGoodsDetailsData
							.getActivtystr())) {
						tv_manelifan.setVisibility(View.VISIBLE);
						tv_manelifan.setText(jsonGoodsDetailsData
								.getActivtystr());
					}
				}

			} else {
				mLoadView.errorNet();
				MsgUtil.ToastShort(result.getMessage());
			}
		}
	};

	private void initPlan() {
		// The picture URL is the app-wide base URL plus the product's picture path, and the same
		// mipmap serves as both placeholder and error image.
		Glide.with(getApplicationContext())
				.load(HApplication.BASE_PICTUREN_URL + mgoodsData.getP_picture()).placeholder(R.mipmap.login_undo).error(R.mipmap.login_undo)
				.into(iamage);
		tv_name.setText(mgoodsData.getP_name());
		// The price gets a currency-sign prefix; for example, "12.5" is shown as "￥12.5".
		tv_monney.setText("￥" + mgoodsData.getP_price());
		String url = mgoodsData.getP_productHTML();
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Only a finished page clears the loading view; the header fields were already
				// filled before the load started.
				mLoadView.loadComplete();
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true cancels every link navigation, so taps inside the description
				// page never leave it.
				return true;
			}
		});

		mWebView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_bind:
			// A logged-out user is sent to log in instead, and the tap is not repeated afterwards.
			if (HApplication.isLogin) {
				if (type == 1) {
					// Each known type maps to a measurement-kind string passed as the "type"
					// extra.
					startActivity(new Intent(this,HealthMeasureActivity.class).putExtra("type", "血压"));
				} else if (type == 2) {
					startActivity(new Intent(this,HealthMeasureActivity.class).putExtra("type", "血糖"));
				} else if (type == 3) {
					startActivity(new Intent(this,HealthMeasureActivity.class).putExtra("type", "美颜"));
				}
			} else {
				startActivity(new Intent(BindBPActivity.this,
						LoginActivity.class));
			}
			break;
		case R.id.tv_buy:
			if (HApplication.isLogin) {
				// Ignores taps that come before the promotion-details request succeeds, including
				// after it fails.
				if (jsonGoodsDetailsData == null) {
					break;
				}
				// Copies the detail fields into the list-item entity that both purchase screens
				// receive in their "data" extra.
				JsonAllGoodsData mData = new JsonAllGoodsData();
				mData.setCatalogID(jsonGoodsDetailsData.getCatalogID());
				mData.setId(jsonGoodsDetailsData.getId());
				mData.setIntroduce(jsonGoodsDetailsData.getIntroduce());
				mData.setName(jsonGoodsDetailsData.getName());
				mData.setNowPrice(jsonGoodsDetailsData.getNowPrice());
				mData.setPicture(jsonGoodsDetailsData.getPicture());
				mData.setPrice(jsonGoodsDetailsData.getPrice());
				mData.setSale(jsonGoodsDetailsData.getSale());
				mData.setSellcount(jsonGoodsDetailsData.getSellcount());
				mData.setStock(jsonGoodsDetailsData.getStock());
				mData.setActivtystr(jsonGoodsDetailsData.getActivtystr());
				mData.setCouponPrint(jsonGoodsDetailsData.getCouponPrint());
				mData.setSellerId(jsonGoodsDetailsData.getSellerId());
				mData.setGiftID(jsonGoodsDetailsData.getGiftID());
				mData.setCouponContent1(jsonGoodsDetailsData.getCouponContent1());
				mData.setCouponContent2(jsonGoodsDetailsData.getCouponContent2());
				mData.setActivtyKeyword(jsonGoodsDetailsData.getActivtyKeyword());
				mData.setActivtyIntroduce(jsonGoodsDetailsData.getActivtyIntroduce());
				mData.setExpressweight(jsonGoodsDetailsData.getExpressweight());
				mData.setMinGroupCount(jsonGoodsDetailsData.getMinGroupCount());
				mData.setThirtyFlag(jsonGoodsDetailsData.getThirtyFlag());
				MsgUtil.LogTag("aaa...........jsonGoodsDetailsData.getSellerId()="+jsonGoodsDetailsData.getSellerId());
				// Types 1 to 3 all open the same details screen with only the data extra.
				if (type == 3) {
					startActivity(new Intent(this,ShoppingDetailsActivity.class).putExtra("data", mData));
				} else if (type == 1 || type == 2) {
					startActivity(new Intent(this,ShoppingDetailsActivity.class).putExtra("data", mData));
				} else {
					// Other types buy directly with quantity "1", the first response's price, and
					// a flag saying whether that response's activity status is "1".
					Intent intent = new Intent(BindBPActivity.this,
							FirstPageBuyActivity.class);
					intent.putExtra("data", mData);
					intent.putExtra("openActition", "1".equals(mgoodsData
							.getActivitySatus()));
					intent.putExtra("numbers", "1");
					intent.putExtra("price", mgoodsData.getP_price());
					startActivity(intent);
				}
			} else {
				startActivity(new Intent(BindBPActivity.this,LoginActivity.class));
			}
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
