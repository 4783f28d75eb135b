/*
 * Shows a product's HTML description in a WebView. initView reads the id argument and starts a
 * loading GIF from assets. delayLoad requests /shopping/productDetail with that id, and on success
 * initPlan loads the record's P_productHTML URL. When the page finishes, the GIF stops and the
 * loading layer is hidden. Links inside the page are not followed, because the client returns true
 * for every URL.
 */
package com.dorvinor.health.android.fragment.v3fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.JsonGoodsDetailsData;
import com.dorvinor.health.android.entity.JsonGoodsDetailsResult;
import com.dorvinor.health.android.fragment.BaseFragment;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.GifView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**商品加载界面**/
public class GoodsFragmengt extends BaseFragment{
	private String id;
	private WebView wv_content;
	private LinearLayout ll_loading;
	private GifView gv_loading;
	private JsonGoodsDetailsData mData;
	/**
	 * Set only in onPageFinished.
	 */
	private boolean isWebLoad;
	private HttpTaskHandler queryHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {

		}

		@Override
		public void onProgressUpdate(Integer... values) {

		}

		@Override
		public void onPostExecute(JsonResult result) {

			// The dialog is dismissed on both success and failure; on failure the loading layer
			// stays visible.
			Tools.disShowDialog();
			if (result.isSucess()) {
				JsonGoodsDetailsResult resultdata = (JsonGoodsDetailsResult) result;
				mData = resultdata.getData();
				initPlan();

			}
		}
	};
	@Override
	public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return View.inflate(getActivity(), R.layout.fragment_goods,null);
	}

	@Override
	public void initView() {
		Bundle mBundle = getArguments();
		// Requires an arguments Bundle; without one, getString is called on null and throws.
		id=mBundle.getString("id");
		MsgUtil.LogTag("id="+id);
		
		ll_loading=(LinearLayout)findViewById(R.id.ll_loading);
		gv_loading=(GifView)findViewById(R.id.gv_loading);
		try {
			// If the asset cannot be opened, the stack trace is printed and setup continues.
			InputStream is=getActivity().getAssets().open("loading_gif.gif");
			gv_loading.setGifStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		wv_content=(WebView)findViewById(R.id.wv_content);
	}

	@Override
	public void delayLoad() {
		List<NameValuePair> goodslist = new ArrayList<NameValuePair>();
		goodslist.add(new BasicNameValuePair("id", id));
		HttpRequestTask queryTask = new HttpRequestTask(queryHandler);
		queryTask.setObjClass(JsonGoodsDetailsResult.class);
		queryTask.execute(new TaskParameters("/shopping/productDetail", goodslist));
		
	}

	private void initPlan() {
		wv_content.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView from loading the tapped URL, and nothing else
				// opens it, so tapped links stay on the current page.
				return true;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				// The flag is set just before the test, so the loading layer is hidden each time a
				// page finishes.
				isWebLoad=true;
				if(isWebLoad){
					gv_loading.stop();
					ll_loading.setVisibility(View.GONE);
				}
				super.onPageFinished(view, url);
			}
		});
		// The productHTML field is loaded as a URL, not as inline HTML.
		wv_content.loadUrl(mData.getP_productHTML());
	}
}
