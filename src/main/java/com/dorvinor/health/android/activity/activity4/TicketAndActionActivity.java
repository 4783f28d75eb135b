/*
 * Shows a web page whose URL is fetched from the server. onCreate takes the title and the "type2"
 * value from the launching intent and posts "type2" to viewPageDesc. shuomingTaskHandler then
 * loads the returned URL into the WebView while a GIF loading overlay is shown. The overlay is
 * hidden when a page finishes loading. If the request fails, the activity hides the web view,
 * shows the hint text and finishes.
 */
package com.dorvinor.health.android.activity.activity4;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import org.apache.http.message.BasicNameValuePair;

/**
 * 类:卡券说明
 */
public class TicketAndActionActivity extends BaseActivity {
    private String url;
    private LinearLayout ll_loading;
    private TextView tv_tishi;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_shuoming);
        initView();
        // Both the title and the request key come from intent extras set by the caller.
        setThisTitle(getIntent().getStringExtra("title"));
        initData(getIntent().getStringExtra("type2"));
    }

    private GifView gv_loading;

    private void initView() {
        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
        gv_loading = (GifView) findViewById(R.id.gv_loading);
        tv_tishi = (TextView) findViewById(R.id.tv_tishi);
        try {
            // The loading animation is read from the app's assets. If opening it fails, the stack
            // trace is printed and setup carries on to the web view lookup.
            InputStream is = getAssets().open("loading_gif.gif");
            gv_loading.setGifStream(is);
            is.close();
        } catch (IOException e) {

            e.printStackTrace();
        }
        webView = (WebView) findViewById(R.id.webView);
    }

    private void initData(String type2) {
        List<NameValuePair> list = new ArrayList<>();
        HttpRequestTask httpRequestTask = new HttpRequestTask(shuomingTaskHandler);
        list.add(new BasicNameValuePair("type2", type2));
        httpRequestTask.setObjClass(ShuomingJsonResult.class);
        httpRequestTask.execute(new TaskParameters("viewPageDesc", list));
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
                // The URL is kept in a field so shouldOverrideUrlLoading can overwrite it with the
                // link that was followed.
                url = shuomingJsonResult.getData().getUrl();
                MsgUtil.LogTag("WalletShuomingActivity:url=" + url);

                webView.loadUrl(url);
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        isWebLoad = true;
                        if (isWebLoad) {
                            gv_loading.stop();
                            ll_loading.setVisibility(View.GONE);
                        }
                        super.onPageFinished(view, url);
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        TicketAndActionActivity.this.url = url;
                        interceptUrl();
                        return true;
                    }
                });
            } else {
                // On failure this stops the animation, swaps the web view for the hint text and
                // then closes the activity.
                gv_loading.stop();
                ll_loading.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
                tv_tishi.setVisibility(View.VISIBLE);
                finish();
            }
        }
    };


    private boolean isWebLoad;

    /**
     * 拦截URL
     */
    private void interceptUrl() {
        if (url == null) {

        }
    }

}
