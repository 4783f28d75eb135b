/*
 * Shows a full-screen advertising image for three seconds, then opens SchemeActivity. In onCreate
 * the product id from the intent is requested at once, and the image is loaded from the intent's
 * iconAddress. A countdown timer labels the seconds left. The user can skip to SchemeActivity, or
 * tap the image to open ShoppingDetailsActivity for the advertised product once getActiveHandler
 * has copied the product details into mData. Each way out calls finish, and onDestroy cancels the
 * timer so it cannot open SchemeActivity after another path has already left.
 */
package com.dorvinor.health.android.activity.activity4;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.SchemeActivity;
import com.dorvinor.health.android.activity.activityv3.ShoppingDetailsActivity;
import com.dorvinor.health.android.entity.JsonGoodsDetailsData;
import com.dorvinor.health.android.entity.JsonGoodsDetailsResult;
import com.dorvinor.health.android.entity.electricity.JsonAllGoodsData;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AdvertisementActivity extends BaseActivity {

    private TextView tv_time;
    /**
     * Kept as a field so the skip button and onDestroy can cancel it.
     */
    private CountDownTimer cdt;
    /**
     * Null until the product request succeeds; the image tap checks it to know whether the details
     * are ready.
     */
    private JsonAllGoodsData mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advertisement);
        String id = getIntent().getStringExtra("id");
        // Sent before the views are set up; the reply arrives later and only fills mData.
        getActiveData(id);
        // From API 21 the layout extends under a transparent status bar, and the view with id view
        // is made visible only in this case.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View decorView = getWindow().getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            findViewById(R.id.view).setVisibility(View.VISIBLE);
        }
        LinearLayout ll_skip = (LinearLayout) findViewById(R.id.ll_skip);
        tv_time = (TextView) findViewById(R.id.tv_time);
        ImageView img = (ImageView) findViewById(R.id.img);
        Glide.with(this).load(getIntent().getStringExtra("iconAddress")).into(img);
        ll_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling stops the timer's onFinish from launching SchemeActivity a second
                // time after this tap has already done so.
                if (cdt != null) {
                    Log.e("tag2", "跳过");
                    cdt.cancel();
                }
                startActivity(new Intent(getApplicationContext(), SchemeActivity.class));
                finish();
            }
        });
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mData == null) {
                    // Details are not loaded yet, so only the loading dialog is shown and the user
                    // must tap again; getActiveHandler closes it when the reply comes, and the
                    // countdown keeps running meanwhile.
                    Tools.showLoading(AdvertisementActivity.this);
                } else {
                    startActivity(new Intent(AdvertisementActivity.this, ShoppingDetailsActivity.class)
                            .putExtra("data", mData).putExtra("advertisement", true));
                    finish();
                }
            }
        });
        // Three seconds in total, with a tick every second.
        cdt = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates the remaining milliseconds, so 2,400 ms left shows as
                // 2S; onFinish writes 0S itself.
                int s = (int) (millisUntilFinished / 1000);
                tv_time.setText(s + "S");
            }

            @Override
            public void onFinish() {
                tv_time.setText("0S");
                startActivity(new Intent(getApplicationContext(), SchemeActivity.class));
                finish();
            }
        };
        cdt.start();
    }

    public void getActiveData(String id) {
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("id", id));
        HttpRequestTask requestTask = new HttpRequestTask(getActiveHandler);
        requestTask.setObjClass(JsonGoodsDetailsResult.class);
        requestTask.execute(new TaskParameters("/shopping/productDetail", list));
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
            // Closes any loading dialog the image tap opened; it runs on every reply, success or
            // not.
            Tools.disShowDialog();
            if (result.isSucess()) {
                JsonGoodsDetailsData jsonGoodsDetailsData = ((JsonGoodsDetailsResult) result).getData();
                // The product-detail reply is copied field by field into the JsonAllGoodsData type
                // that ShoppingDetailsActivity receives; a field not copied here is absent from
                // what that screen gets.
                mData = new JsonAllGoodsData();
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
                mData.setGiftID(jsonGoodsDetailsData.getGiftID());// 赠品
                mData.setCouponContent1(jsonGoodsDetailsData.getCouponContent1()); // 优惠券1
                mData.setCouponContent2(jsonGoodsDetailsData.getCouponContent2()); // 优惠券2
                mData.setActivtyKeyword(jsonGoodsDetailsData.getActivtyKeyword()); //活动关键字
                mData.setActivtycontent(jsonGoodsDetailsData.getActivtyContent());//活动内容
                mData.setActivtyIntroduce(jsonGoodsDetailsData.getActivtyIntroduce());//活动介绍
                mData.setUnit(jsonGoodsDetailsData.getUnit());//单位
                mData.setExpressweight(jsonGoodsDetailsData.getExpressweight());//每个商品重量
                mData.setMinGroupCount(jsonGoodsDetailsData.getMinGroupCount());//最低拼团数量
                mData.setThirtyFlag(jsonGoodsDetailsData.getThirtyFlag());
            } else {
                // On failure mData stays null and the server's message is toasted.
                MsgUtil.ToastShort(result.getMessage());
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Cancelling here covers exits by image tap or back key, where onFinish would otherwise
        // still start SchemeActivity.
        if (cdt != null) {
            cdt.cancel();
        }
        super.onDestroy();
    }
}
