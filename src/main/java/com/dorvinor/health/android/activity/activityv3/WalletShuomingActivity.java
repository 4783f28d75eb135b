/*
 * Shows the wallet card explanation page, titled "卡券说明", in a WebView. initData asks the server
 * for the page address with the "viewPointDesc" request. On success shuomingTaskHandler loads that
 * address and installs a WebViewClient. A GIF loading overlay covers the screen until the page
 * finishes loading. Links clicked inside the page are not followed; the WebViewClient stores each
 * link in url and calls interceptUrl.
 */
package com.dorvinor.health.android.activity.activityv3;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.walletShuoming.ShuomingJsonResult;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.view.GifView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class WalletShuomingActivity extends BaseActivity {

    // webview加载Gif
    private LinearLayout ll_loading;
    /**
     * Animated GIF inside ll_loading, stopped once the page finishes loading.
     */
    private GifView gv_loading;
    /**
     * Set in onPageFinished just before the overlay is hidden.
     */
    private boolean isWebLoad;// 是否加载完

    private WebView webView;
    /**
     * First the address from the server, then the latest link address captured by
     * shouldOverrideUrlLoading.
     */
    private String url;//需要跳转的网页地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_shuoming);
        initView();
        setThisTitle("卡券说明");
        initData();
    }

    private void initView() {
        ll_loading = (LinearLayout) this.findViewById(R.id.ll_loading);
        // 显示GIF
        gv_loading = (GifView) this.findViewById(R.id.gv_loading);
        try {
            // The GIF comes from the app assets, and the stream is closed right after setGifStream
            // returns; an IOException is only printed.
            InputStream is = this.getAssets().open("loading_gif.gif");
            gv_loading.setGifStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        webView = (WebView) findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);     //支持js
        settings.setUseWideViewPort(true);       //将图片调整到适合webview的大小
        settings.setLoadWithOverviewMode(true);  //缩放至屏幕的大小
        settings.setBuiltInZoomControls(true);   //设置缩放按钮
        settings.setDisplayZoomControls(false);  //隐藏原生的缩放控件
    }

    private void initData() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        HttpRequestTask httpRequestTask = new HttpRequestTask(shuomingTaskHandler);
        // Makes the task produce a ShuomingJsonResult, which the handler casts to read the URL.
        httpRequestTask.setObjClass(ShuomingJsonResult.class);
        httpRequestTask.execute(new TaskParameters("viewPointDesc", list));
    }

    HttpTaskHandler shuomingTaskHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                ShuomingJsonResult shuomingJsonResult = (ShuomingJsonResult) result;
                // The page address is read from the response data.
                url = shuomingJsonResult.getData().getUrl();
                MsgUtil.LogTag("WalletShuomingActivity:url=" + url);
                webView.loadUrl(url);
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // Once any page finishes loading, the GIF stops and the overlay is hidden.
                        isWebLoad = true;
                        if (isWebLoad) {
                            gv_loading.stop();
                            ll_loading.setVisibility(View.GONE);
                        }
                        super.onPageFinished(view, url);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String webUrl) {
                        url = webUrl;
                        interceptUrl();
                        // Returning true stops the WebView from loading the link itself, so the
                        // shown page stays the same.
                        return true;
                    }
                });
            } else {
                // On failure only an error toast appears; the loading overlay stays visible.
                MsgUtil.ToastError();
            }
        }
    };

    /**
     * 跳转页面拦截
     */
    private void interceptUrl() {
        if (url == null) {

        }
    }
}
