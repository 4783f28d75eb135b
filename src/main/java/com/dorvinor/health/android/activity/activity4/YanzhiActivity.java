/*
 * Shows the appearance-score home screen, filling it with the user's avatar, nickname, rank, score
 * and a ranking list fetched from /skincare/skincareIndex. The score request runs in initData on
 * every onResume, so the page refreshes each time it returns to the foreground, and queryHandler
 * writes the results into the views. Separately, onCreate starts a one-time, two-step product
 * lookup: getData posts the intent's key to /productDetail, getBuyTaskHandler takes the returned
 * p_id and calls getActiveData, and getActiveHandler copies the goods details into mData. The buy
 * button needs mData, and the other buttons open the test, report, ranking, mask and login
 * screens.
 */
package com.dorvinor.health.android.activity.activity4;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.mingle.widget.LoadingView;
import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.LoginActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activity4.mask.MaskActivity;
import com.dorvinor.health.android.activity.activityv3.ShoppingDetailsActivity;
import com.dorvinor.health.android.adapter.adapter4.YanzhiQiansanAdapter;
import com.dorvinor.health.android.dialog.DialogUsinghelpDialog;
import com.dorvinor.health.android.entity.JsonGoodsDetailsData;
import com.dorvinor.health.android.entity.JsonGoodsDetailsResult;
import com.dorvinor.health.android.entity.YanzhiShouyeResult;
import com.dorvinor.health.android.entity.buy.JsonBuyResult;
import com.dorvinor.health.android.entity.electricity.JsonAllGoodsData;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.NoScrollListView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 颜值检测首页
 */
public class YanzhiActivity extends BaseActivity {
    /**
     * Stays visible until the first score response arrives; queryHandler hides it whether or not
     * the request succeeded.
     */
    private LoadingView mLoadingView;
    private TextView tv_jiance;
    private CircleImageView iv_image;
    private TextView tv_history_report;
    /**
     * Intent extra read in initView; onCreate calls initView before getData, so the value is in
     * place when getData sends it.
     */
    private String key;
    private TextView tv_yanzhi;
    private TextView tv_username;
    private TextView tv_paiming;
    private TextView tv_look;
    private NoScrollListView noScrollListView;
    private ScrollView scrollview;
    /**
     * Replaced as a whole by each successful score response rather than appended to.
     */
    private List<YanzhiShouyeResult.Ranklist> ranklistData = new ArrayList<>();
    //三张奖牌
    private int[] jiangpaiImages = new int[]{R.mipmap.jinpai, R.mipmap.yinpai, R.mipmap.tongpai};
    private YanzhiQiansanAdapter yanzhiQiansanAdapter;
    /**
     * Per-instance guard so the help-dialog check runs only on the first successful score
     * response, even though initData runs again on every onResume.
     */
    private boolean isFirst = true;
    /**
     * Holds the most recent score payload.
     */
    private YanzhiShouyeResult.Data data;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("YanzhiActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
        TCAgent.onPageStart(this, "YanzhiActivity"); //talkingdata
        // Reloads the score and ranking each time the screen resumes, for example after returning
        // from a test or the report.
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("YanzhiActivity");
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this, "YanzhiActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yanzhi);
        initView();
        // Runs only once per creation, so mData stays null for this instance if either step of the
        // product lookup fails.
        getData();
    }

    private ImageView iv_back;

    private void initView() {
        mLoadingView = (LoadingView) findViewById(R.id.mLoadingView);
        scrollview = (ScrollView) findViewById(R.id.scrollview);
        // Scrolls the page back to its top 40 ms after creation, giving the layout time to be
        // measured first.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollview.smoothScrollTo(0, 0);
            }
        }, 40);
        tv_jiance = (TextView) findViewById(R.id.tv_jiance);
        tv_jiance.setOnClickListener(this);
        // Read before getData runs; a missing extra gives null.
        key = getIntent().getStringExtra("key");
        findViewById(R.id.iv_ble).setOnClickListener(this);
        findViewById(R.id.tv_buy).setOnClickListener(this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_image = (CircleImageView) findViewById(R.id.iv_image);
        tv_history_report = (TextView) findViewById(R.id.tv_history_report);
        tv_history_report.setOnClickListener(this);
        tv_yanzhi = (TextView) findViewById(R.id.tv_yanzhi);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_paiming = (TextView) findViewById(R.id.tv_paiming);
        tv_look = (TextView) findViewById(R.id.tv_look);
        //颜值首页右上角查看排行榜
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("查看排行榜");
        UnderlineSpan us = new UnderlineSpan();
        // The range 0 to 5 covers all five characters of the text; the inclusive flags would also
        // extend the underline to text inserted at either end.
        ssb.setSpan(us, 0, 5, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tv_look.setText(ssb);
        tv_look.setOnClickListener(this);
        noScrollListView = (NoScrollListView) findViewById(R.id.noScrollListView);
    }

    private void initData() {
        List<NameValuePair> list = new ArrayList<>();
        // Sends no parameters; the response is parsed as YanzhiShouyeResult and delivered to
        // queryHandler.
        HttpRequestTask task = new HttpRequestTask(queryHandler);
        task.setObjClass(YanzhiShouyeResult.class);
        task.execute(new TaskParameters("/skincare/skincareIndex", list));
    }

    /**
     * 点击事件
     *
     * @param v
     */
    public void onClick(View v) {
        // Receives clicks for every view that initView registered with this activity as its
        // listener.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_buy://购买
                // mData is set only after both product requests succeed, so until then, or after a
                // failure, the buy button shows a network-error toast.
                if (mData != null) {
                    startActivity(new Intent(YanzhiActivity.this, ShoppingDetailsActivity.class)
                            .putExtra("data", mData)
                    );
                } else {
                    MsgUtil.ToastShort("网络错误");
                }
                break;
            case R.id.iv_ble:
                HApplication.getSharedPreferences().getString("mask_deviceName", "");
                startActivity(new Intent(YanzhiActivity.this, MaskActivity.class));
                break;
            case R.id.tv_history_report://历史测试报告
                // The report screen is opened only for a logged-in user; otherwise the login
                // screen opens instead.
                if (HApplication.isLogin){
                    startActivity(new Intent(YanzhiActivity.this, YanzhiReportActivity.class));
                }else{
                    startActivity(new Intent(YanzhiActivity.this, LoginActivity.class));
                }
                break;
            case R.id.tv_jiance://开始检测
                startActivity(new Intent(YanzhiActivity.this, YanzhiTestActivity.class));
                break;
            case R.id.tv_look://查看排行榜
                startActivity(new Intent(YanzhiActivity.this, PaihangbangActivity.class));
                break;
        }
    }

    /**
     * 获取颜值首页接口数据
     */
    private HttpTaskHandler queryHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            // Hidden before the outcome is checked, so a failed response also removes the spinner
            // and shows a toast in its place.
            mLoadingView.setVisibility(View.GONE);
            if (result.isSucess()) {
                YanzhiShouyeResult yanzhiShouyeResult = (YanzhiShouyeResult) result;
                if (yanzhiShouyeResult.getData() != null) {
                    data = yanzhiShouyeResult.getData();
                    // The avatar path from the response is appended to the picture base URL; the
                    // same image serves as placeholder and error fallback.
                    Glide.with(getApplicationContext())
                            .load(HApplication.BASE_PICTURE_URL + data.getMypicture())
                            .asBitmap()
                            .centerCrop()
                            .placeholder(R.mipmap.login_undo)
                            .error(R.mipmap.login_undo)
                            .into(new BitmapImageViewTarget(iv_image) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    // Wraps the loaded bitmap in a circular drawable before
                                    // showing it.
                                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                                    circularBitmapDrawable.setCircular(true);
                                    iv_image.setImageDrawable(circularBitmapDrawable);
                                }
                            });
                    tv_username.setText(data.getMynikename());
                    // Concatenating with "" turns the value into a String, so setText treats it as
                    // text and not as a resource id even if the getter returns a number.
                    tv_paiming.setText("" + data.getMyrankstr());
                    tv_yanzhi.setText("" + data.getMyscore());
                    ranklistData = data.getRanklist();
                    // A new adapter is built for every response and gets the three medal images
                    // along with the ranking rows.
                    yanzhiQiansanAdapter = new YanzhiQiansanAdapter(YanzhiActivity.this, jiangpaiImages, ranklistData);
                    noScrollListView.setAdapter(yanzhiQiansanAdapter);
                    if (isFirst) {
                        //第一次进入的时候弹出使用帮助
                        isFirst = false;
                        //获取目标对象
                        SharedPreferences usinghelp = getSharedPreferences("usinghelp_yanzhi", MODE_PRIVATE);
                        // The flag is keyed by the user's logon id in the "usinghelp_yanzhi"
                        // preferences and defaults to false, so the help dialog shows until true
                        // is stored for that id; HApplication.member must not be null at this
                        // point.
                        boolean aBoolean = usinghelp.getBoolean(HApplication.member.getUserLogonId(), false);
                        Log.e("NoteBpActivity", "aBoolean=" + aBoolean);
                        if (!aBoolean) {
                            new DialogUsinghelpDialog(YanzhiActivity.this, "颜值").show();
                        }
                    }
                } else {
                    MsgUtil.ToastShort("服务器错误!");
                }
            } else {
                MsgUtil.ToastShort("服务器错误!");
            }
        }
    };


    /**
     * Built by getActiveHandler and passed to ShoppingDetailsActivity as the "data" extra when the
     * buy button is tapped.
     */
    private JsonAllGoodsData mData;
    /**
     * 获取购买的数据
     */
    public void getData() {
        List<NameValuePair> list = new ArrayList<>();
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
            if (result.isSucess()) {
                //用p_id获取商品详情
                String p_id = ((JsonBuyResult) result).getData().getP_id();
                getActiveData(p_id);
            } else {
                // On failure the lookup stops here and mData stays null.
                MsgUtil.ToastShort(result.getMessage());
            }
        }
    };
    /**
     * 获取购买的详细数据
     */
    public void getActiveData(String id) {
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("id", id));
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
            // Closes the dialog whatever the outcome of the request.
            Tools.disShowDialog();
            if (result.isSucess()) {
                JsonGoodsDetailsData data = ((JsonGoodsDetailsResult) result).getData();
                // Copies the goods details field by field into a JsonAllGoodsData, the type handed
                // to ShoppingDetailsActivity.
                mData = new JsonAllGoodsData();
                mData.setCatalogID(data.getCatalogID());
                mData.setId(data.getId());
                mData.setIntroduce((data.getIntroduce()));
                mData.setName(data.getName());
                mData.setNowPrice(data.getNowPrice());
                mData.setPicture(data.getPicture());
                mData.setPrice(data.getPrice());
                mData.setSale(data.getSale());
                mData.setSellcount((data.getSellcount()));
                mData.setStock(data.getStock());
                mData.setActivtystr(data.getActivtystr());
                mData.setCouponPrint(data.getCouponPrint());
                mData.setSellerId(data.getSellerId());
                mData.setGiftID(data.getGiftID());
                mData.setCouponContent1(data.getCouponContent1());
                mData.setCouponContent2(data.getCouponContent2());
                mData.setActivtyKeyword(data.getActivtyKeyword());
                mData.setActivtycontent(data.getActivtyContent());
                mData.setActivtyIntroduce(data.getActivtyIntroduce());
                mData.setUnit(data.getUnit());
                mData.setExpressweight(data.getExpressweight());
                mData.setMinGroupCount(data.getMinGroupCount());
                mData.setThirtyFlag(data.getThirtyFlag());
            } else {
                MsgUtil.ToastShort(result.getMessage());
            }
        }
    };


}
