/*
 * Shows the user's score, rank, nickname, avatar and a ranking list, plus two ways into a product
 * page, all driven by chained HTTP tasks whose handlers start one another. Each onResume fetches
 * /skincare/skincareIndex through initData, and queryHandler fills the views. delayLoad starts a
 * chain in which /productDetail turns a key into a product id, /shopping/productDetail turns that
 * id into details kept in mData for the tv_buy button, and /shopping/getKeyValue then sets up
 * tv_new_buy before the index is fetched again. Tapping tv_new_buy runs a second chain (getData2,
 * getActiveData2) that opens the product page directly and leaves mData unchanged.
 */
package com.dorvinor.health.android.fragment.fragment5.health;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activity4.PaihangbangActivity;
import com.dorvinor.health.android.activity.activity4.YanzhiTestActivity;
import com.dorvinor.health.android.activity.activity4.mask.MaskActivity;
import com.dorvinor.health.android.activity.activityv3.ShoppingDetailsActivity;
import com.dorvinor.health.android.adapter.adapter4.YanzhiQiansanAdapter;
import com.dorvinor.health.android.entity.JsonGoodsDetailsData;
import com.dorvinor.health.android.entity.JsonGoodsDetailsResult;
import com.dorvinor.health.android.entity.SkincareKeyResult;
import com.dorvinor.health.android.entity.YanzhiShouyeResult;
import com.dorvinor.health.android.entity.buy.JsonBuyResult;
import com.dorvinor.health.android.entity.electricity.JsonAllGoodsData;
import com.dorvinor.health.android.fragment.BaseFragment;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.LoadView;
import com.dorvinor.health.android.view.NoScrollListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * One onClick serves every clickable view bound in initView. Implementing OnReloadDataListener
 * lets the LoadView retry the whole delayLoad chain after errorNet.
 */
public class YanzhiMonitorFragment extends BaseFragment implements View.OnClickListener, LoadView.OnReloadDataListener {
    private TextView tv_jiance, tv_new_buy, tv_yanzhi, tv_username, tv_paiming, tv_look;
    private CircleImageView iv_image;
    private ScrollView scrollview;
    private YanzhiQiansanAdapter yanzhiQiansanAdapter;
    private NoScrollListView noScrollListView;
    /**
     * Replaced by the server's list on each successful index response, then handed to a new
     * adapter.
     */
    private List<YanzhiShouyeResult.Ranklist> ranklistData = new ArrayList<>();
    /**
     * Three drawables passed to the adapter together with the ranking list.
     */
    private int[] jiangpaiImages = new int[]{R.mipmap.jinpai, R.mipmap.yinpai, R.mipmap.tongpai};
    /**
     * Last index payload, overwritten only when a successful response carries non-null data.
     */
    private YanzhiShouyeResult.Data data;
    private LoadView loadView;
    /**
     * Product details built by getActiveHandler. It stays null until that chain succeeds, which is
     * why the tv_buy click checks it before starting ShoppingDetailsActivity.
     */
    private JsonAllGoodsData mData;

    @Override
    public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_yanzhi_monitor, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The index request runs each time the fragment returns to the foreground, for example
        // after an activity started from onClick closes, so score and rank are reloaded without a
        // LoadView retry.
        initData();
    }

    private boolean isFirst = true;

    @Override
    public void initView() {
        loadView = (LoadView) findViewById(R.id.loadView);
        loadView.setOnReloadDataListener(this);

        scrollview = (ScrollView) findViewById(R.id.scrollview);
        // Scrolls back to the top 100 ms after the views are bound, so the screen starts at its
        // top once the first layout pass has run.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollview.smoothScrollTo(0, 0);
            }
        }, 100);
        tv_new_buy = (TextView) findViewById(R.id.tv_new_buy);
        tv_new_buy.setOnClickListener(this);
        tv_jiance = (TextView) findViewById(R.id.tv_jiance);
        tv_jiance.setOnClickListener(this);
        findViewById(R.id.iv_ble).setOnClickListener(this);
        findViewById(R.id.tv_buy).setOnClickListener(this);
        iv_image = (CircleImageView) findViewById(R.id.iv_image);
        tv_yanzhi = (TextView) findViewById(R.id.tv_yanzhi);
        tv_username = (TextView) findViewById(R.id.tv_username);

        tv_paiming = (TextView) findViewById(R.id.tv_paiming);

        tv_look = (TextView) findViewById(R.id.tv_look);
        // The underline runs from index 0 to 5, which covers the whole five-character label.
        SpannableStringBuilder style = new SpannableStringBuilder();
        style.append("查看排行榜");
        UnderlineSpan underl = new UnderlineSpan();
        style.setSpan(underl, 0, 5, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tv_look.setText(style);

        tv_look.setOnClickListener(this);
        noScrollListView = (NoScrollListView) findViewById(R.id.noScrollListView);
        // With focus disabled, the list inside the ScrollView does not take focus, so taking focus
        // cannot scroll the page down to it.
        noScrollListView.setFocusable(false);
    }

    @Override
    public void delayLoad() {
        // product lookup, then key value, then the index data
        getData("p_facemask_id");

    }

    /**
     * The index request sends no parameters. The response is parsed as YanzhiShouyeResult and
     * handled by queryHandler.
     */
    private void initData() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        HttpRequestTask queryTask = new HttpRequestTask(queryHandler);
        queryTask.setObjClass(YanzhiShouyeResult.class);
        queryTask.execute(new TaskParameters("/skincare/skincareIndex", params));

    }

    private HttpTaskHandler queryHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
        }

        @Override
        public void onPostExecute(JsonResult result) {
            // Cleared before any branch, so the loading state ends even when the response fails or
            // has no data.
            loadView.loadComplete();
            if (result.isSucess()) {
                YanzhiShouyeResult yanzhiShouyeResult = (YanzhiShouyeResult) result;
                if (yanzhiShouyeResult.getData() != null) {
                    data = yanzhiShouyeResult.getData();
                    // Loads the avatar from the picture base URL plus the returned path as a
                    // center-cropped bitmap, with the same drawable used as placeholder and on
                    // error.
                    Glide.with(getActivity())
                            .load(HApplication.BASE_PICTURE_URL + data.getMypicture())
                            .asBitmap().centerCrop()
                            .placeholder(R.mipmap.login_undo)
                            .error(R.mipmap.login_undo)
                            .into(new BitmapImageViewTarget(iv_image) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(getResources(), resource);

                                    circularBitmapDrawable.setCircular(true);
                                    iv_image.setImageDrawable(circularBitmapDrawable);
                                }
                            });
                    tv_username.setText(data.getMynikename());
                    // Concatenating with an empty string makes the argument a String, so setText
                    // treats it as text and not as a resource id if the getter returns an int.
                    tv_paiming.setText("" + data.getMyrankstr());
                    tv_yanzhi.setText(data.getMyscore() + "");
                    ranklistData = data.getRanklist();

                    // A new adapter is created on every response instead of updating the old one,
                    // so the list always shows the latest ranking data.
                    yanzhiQiansanAdapter = new YanzhiQiansanAdapter(getActivity(), jiangpaiImages, ranklistData);
                    noScrollListView.setAdapter(yanzhiQiansanAdapter);
                    if (isFirst) {
                        isFirst = false;
                    }
                } else {
                    // A null data block and a failed request both show the same toast, and neither
                    // switches the LoadView to its error state.
                    MsgUtil.ToastShort("服务器错误!");
                }
            } else {
                MsgUtil.ToastShort("服务器错误!");
            }
        }
    };

    /**
     * Key-value data from /shopping/getKeyValue, kept after each successful response.
     */
    private SkincareKeyResult.Data keyData;
    private HttpTaskHandler taskHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
        }

        @Override
        public void onPostExecute(JsonResult result) {

            if (result.isSucess()) {
                SkincareKeyResult mResult = (SkincareKeyResult) result;
                if (mResult.getData() != null) {

                    keyData = mResult.getData();
                    // If value and memo are both set, the button becomes active, styled and
                    // labelled with memo. If only memo is set, it shows memo but ignores taps. If
                    // both are empty, the button keeps its previous state.
                    if (!TextUtils.isEmpty(keyData.getValue()) && !TextUtils.isEmpty(keyData.getMemo())) {
                        tv_new_buy.setClickable(true);
                        tv_new_buy.setBackgroundResource(R.drawable.healthplan_record_button);
                        tv_new_buy.setTextColor(Color.parseColor("#ffffff"));
                        tv_new_buy.setText(keyData.getMemo());
                    } else if (!TextUtils.isEmpty(keyData.getMemo())) {
                        tv_new_buy.setText(keyData.getMemo());
                        tv_new_buy.setClickable(false);
                    }
                } else {
                    // With no data the button stays inactive and its label is left as it was.
                    tv_new_buy.setClickable(false);

                }
                // After the key value succeeds, the chain ends by refreshing the index, whatever
                // the key data held.
                initData();
            } else {
                tv_new_buy.setText("(数据仅供参考)");
                tv_new_buy.setClickable(false);
                MsgUtil.ToastShort(result.getMessage());
                // The error state offers a reload, and onReload restarts the chain at getData, not
                // at this request.
                loadView.errorNet();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_ble:
                HApplication.getSharedPreferences().getString("mask_deviceName", "");
                startActivity(new Intent(getActivity(), MaskActivity.class));
                break;

            case R.id.tv_look:
                startActivity(new Intent(getActivity(), PaihangbangActivity.class));
                break;
            case R.id.tv_jiance:
                startActivity(new Intent(getActivity(), YanzhiTestActivity.class));
                break;
            case R.id.tv_new_buy:
                // The tap starts its own product lookup instead of reusing mData, and opens the
                // product page when the lookup finishes.
                getData2("p_skincare_id");
                break;
            case R.id.tv_buy:
                // Works only after the delayLoad chain has filled mData. Before that, or after a
                // failed chain, the tap just shows a toast.
                if (mData != null) {
                    startActivity(new Intent(getActivity(), ShoppingDetailsActivity.class).putExtra("data", mData));
                } else {
                    MsgUtil.ToastShort("网络错误");
                }

                break;

        }
    }

    /**
     * Sends the given key as the "key" parameter. getBuyTaskHandler reads the product id from the
     * JsonBuyResult response and carries the chain on.
     */
    public void getData(String value) {

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("key", value));
        HttpRequestTask requestTask = new HttpRequestTask(getBuyTaskHandler);
        requestTask.setObjClass(JsonBuyResult.class);
        requestTask.execute(new TaskParameters("/productDetail", params));
    }

    private HttpTaskHandler getBuyTaskHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
        }

        @Override
        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                // The product id from the lookup becomes the "id" parameter of the details
                // request.
                String id = ((JsonBuyResult) result).getData().getP_id();
                getActiveData(id);
            } else {
                MsgUtil.ToastShort(result.getMessage());
            }
        }
    };

    /**
     * Fetches full product details for the id. getActiveHandler turns them into mData.
     */
    public void getActiveData(String id) {

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", id));
        HttpRequestTask requestTask = new HttpRequestTask(getActiveHandler);
        requestTask.setObjClass(JsonGoodsDetailsResult.class);
        requestTask.execute(new TaskParameters("/shopping/productDetail", params));
    }

    private HttpTaskHandler getActiveHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
        }

        @Override
        public void onPostExecute(JsonResult result) {
            // Dismisses the shared loading dialog, if one is showing, before either branch runs.
            Tools.disShowDialog();
            if (result.isSucess()) {
                JsonGoodsDetailsData jsonGoodsDetailsData = ((JsonGoodsDetailsResult) result).getData();
                // A fresh object replaces any earlier mData. It copies 23 detail fields, including
                // MinGroupCount and ThirtyFlag, into the type that ShoppingDetailsActivity
                // receives as its "data" extra.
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
                mData.setGiftID(jsonGoodsDetailsData.getGiftID());
                mData.setCouponContent1(jsonGoodsDetailsData.getCouponContent1());
                mData.setCouponContent2(jsonGoodsDetailsData.getCouponContent2());
                mData.setActivtyKeyword(jsonGoodsDetailsData.getActivtyKeyword());
                mData.setActivtycontent(jsonGoodsDetailsData.getActivtyContent());
                mData.setActivtyIntroduce(jsonGoodsDetailsData.getActivtyIntroduce());
                mData.setUnit(jsonGoodsDetailsData.getUnit());
                mData.setExpressweight(jsonGoodsDetailsData.getExpressweight());
                mData.setMinGroupCount(jsonGoodsDetailsData.getMinGroupCount());
                mData.setThirtyFlag(jsonGoodsDetailsData.getThirtyFlag());

                // The key-value request is sent only after details succeed, so a failure here
                // stops the chain before tv_new_buy is updated or the index is refreshed.
                getNewData();

            } else {
                MsgUtil.ToastShort(result.getMessage());
            }
        }
    };

    /**
     * Always asks for the p_skincare_id key. taskHandler sets up tv_new_buy from the answer and
     * then calls initData.
     */
    private void getNewData() {

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("key", "p_skincare_id"));
        HttpRequestTask requestTask = new HttpRequestTask(taskHandler);
        requestTask.setObjClass(SkincareKeyResult.class);
        requestTask.execute(new TaskParameters("/shopping/getKeyValue", params));
    }

    @Override
    public void onReload() {
        // Retrying restarts from the first product lookup, so mData, the tv_new_buy state and the
        // index are all rebuilt.
        delayLoad();
    }


    /**
     * Sends the same request as getData, but the answer goes to getBuyTaskHandler2, which opens
     * the product page instead of storing mData.
     */
    public void getData2(String value) {

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("key", value));
        HttpRequestTask requestTask = new HttpRequestTask(getBuyTaskHandler2);
        requestTask.setObjClass(JsonBuyResult.class);
        requestTask.execute(new TaskParameters("/productDetail", params));
    }

    private HttpTaskHandler getBuyTaskHandler2 = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
            // Shows the loading dialog when the lookup starts. It is dismissed on failure below,
            // or in getActiveHandler2 once the details request returns.
            Tools.showLoading(getActivity());
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
        }

        @Override
        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                String id = ((JsonBuyResult) result).getData().getP_id();
                getActiveData2(id);
            } else {
                Tools.disShowDialog();
                MsgUtil.ToastShort(result.getMessage());
            }
        }
    };

    public void getActiveData2(String id) {

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", id));
        HttpRequestTask requestTask = new HttpRequestTask(getActiveHandler2);
        requestTask.setObjClass(JsonGoodsDetailsResult.class);
        requestTask.execute(new TaskParameters("/shopping/productDetail", params));
    }

    private HttpTaskHandler getActiveHandler2 = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
        }

        @Override
        public void onPostExecute(JsonResult result) {
            Tools.disShowDialog();
            if (result.isSucess()) {
                JsonGoodsDetailsData jsonGoodsDetailsData = ((JsonGoodsDetailsResult) result).getData();
                // This local variable hides the mData field, so the tv_buy button's data is not
                // changed. It copies the detail fields up to Expressweight.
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
                mData.setActivtycontent(jsonGoodsDetailsData.getActivtyContent());
                mData.setActivtyIntroduce(jsonGoodsDetailsData.getActivtyIntroduce());
                mData.setUnit(jsonGoodsDetailsData.getUnit());
                mData.setExpressweight(jsonGoodsDetailsData.getExpressweight());
                // Opens the product page at once with the freshly built object as the "data"
                // extra.
                startActivity(new Intent(getActivity(), ShoppingDetailsActivity.class).putExtra("data", mData));

            } else {
                MsgUtil.ToastShort(result.getMessage());
            }
        }
    };


}
