/*
 * Shows an order's shipment tracking by loading a server page into a WebView. The order id comes
 * from the "orderId" extra. A looping GIF overlay covers the view until the page finishes loading.
 */
package com.dorvinor.health.android.activity.activityv3;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.view.GifView;

import java.io.IOException;
import java.io.InputStream;

/**
 * 查看物流
 */
public class LooklogisticsActivity extends BaseActivity {

    private WebView wv_content;
    private String id;
    private LinearLayout ll_loading;
    private GifView gv_loading;
    private boolean isWebLoad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logistics);
        initView();
        initPlan();
    }

    private void initView() {
        setThisTitle("查看物流");
        // The order id is read here and appended to the tracking URL in initPlan.
        id = getIntent().getStringExtra("orderId");
        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
        gv_loading = (GifView) findViewById(R.id.gv_loading);
        try {
            // If the asset cannot be opened, the exception is only logged, and the overlay is
            // still shown and hidden later.
            InputStream is = getAssets().open("loading_gif.gif");
            gv_loading.setGifStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        wv_content = (WebView) findViewById(R.id.wv_content);
    }

    private void initPlan() {

        wv_content.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from following links, so it stays on the
                // tracking page.
                return true;
            }

            public void onPageFinished(WebView view, String url) {
                // When the page finishes, the overlay GIF is stopped and the overlay removed.
                isWebLoad = true;
                if (isWebLoad) {
                    gv_loading.stop();
                    ll_loading.setVisibility(View.GONE);
                }
                super.onPageFinished(view, url);
            }

        });
        // The client must be set before loadUrl so that onPageFinished is delivered for this load.
        wv_content.loadUrl(HApplication.BASE_URL + "/shch/order/lookKdniaoTrack.do?orderId=" + id);
    }
}
