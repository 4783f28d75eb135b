/*
 * Fills a personal-center screen with the member's avatar and nickname, counts for saved items,
 * pending orders, unread messages and coupons, and a grid of tiles that open other screens. Each
 * resume calls initData and then initCollection, which starts a chain of four HTTP requests. Each
 * handler starts the next request only after its own succeeds: collections, then order counts,
 * then message count, then coupons. Any failed step calls loadView.errorNet() and ends the chain,
 * and the coupon step is the only one that clears the loading state. Tile clicks check
 * HApplication.isLogin and send a logged-out user to LoginActivity, while data loading checks
 * HApplication.member instead.
 */
package com.dorvinor.health.android.fragment.v3fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.LoginActivity;
import com.dorvinor.health.android.activity.MyOrderActivity;
import com.dorvinor.health.android.activity.MySettingActivity;
import com.dorvinor.health.android.activity.MyTopicNewActivity;
import com.dorvinor.health.android.activity.PersonInfoSettingActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.SchemeActivity;
import com.dorvinor.health.android.activity.activity4.MyFocusActivity;
import com.dorvinor.health.android.activity.activity4.MyMessageNewActivity;
import com.dorvinor.health.android.activity.activity4.MyWalletActivity;
import com.dorvinor.health.android.activity.activity5.BenefitServiceActivity;
import com.dorvinor.health.android.activity.activity5.service.MyServiceListActivity;
import com.dorvinor.health.android.activity.activity5.service.RechargeActivity;
import com.dorvinor.health.android.activity.activityv3.GoodsCollectionActivity;
import com.dorvinor.health.android.activity.activityv3.PersonCollectionActivity;
import com.dorvinor.health.android.adapter.PersonalAdapter;
import com.dorvinor.health.android.entity.MessageResult;
import com.dorvinor.health.android.entity.bean.CouponResult;
import com.dorvinor.health.android.entity.collectTotal.CollectData;
import com.dorvinor.health.android.entity.collectTotal.CollectResult;
import com.dorvinor.health.android.entity.orderCount.OrderCountData;
import com.dorvinor.health.android.entity.orderCount.OrderCountResult;
import com.dorvinor.health.android.fragment.BaseFragment;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.ConstantUtil;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.view.CircleImageView;
import com.dorvinor.health.android.view.LoadView;
import com.dorvinor.health.android.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as the click listener for every tile and the avatar, routed through onClick, and as the
 * LoadView reload listener, routed through onReload.
 */
public class PersonalFragmentv5 extends BaseFragment implements View.OnClickListener, LoadView.OnReloadDataListener {
    private LoadView loadView;
    private CircleImageView circleImageView;
    private TextView tv_name;

    private RelativeLayout rl_setting;
    public RelativeLayout rl_message;
    private RelativeLayout rl_goods_collection;
    private RelativeLayout rl_community_collection;
    private RelativeLayout rl_chufang_collection;
    public RelativeLayout rl_focus;
    public RelativeLayout rl_topic;
    private RelativeLayout rl_all_order;
    private RelativeLayout rl_wait_pay;
    private RelativeLayout rl_wait_send;
    private RelativeLayout rl_wait_receive;
    private RelativeLayout rl_wait_envalue;
    private TextView tv_goods_collection;
    private TextView tv_community_collection;
    private TextView tv_chufang_collection;

    private NoScrollListView noScrollListView;

    private TextView tv_pay_num;
    private TextView tv_send_num;
    private TextView tv_receive_num;
    private TextView tv_envalue_num;
    private TextView tv_red_dot;

    /**
     * Stays null until a message-count response with data arrives, and is passed as an extra when
     * the message tile is opened.
     */
    private MessageResult.MessageData messageData;
    /**
     * Both start as empty objects and are replaced by the response data in their handlers.
     */
    private CollectData collectData = new CollectData();
    private OrderCountData orderCountData = new OrderCountData();

    private PersonalAdapter personalAdapter;

    /**
     * Parallel arrays: index i gives the label and icon of list row i, and rows 0, 1 and 2 match
     * the cases in the item click listener.
     */
    private String[] name = {"我的卡券", "亲友充值", "活动记录"};
    private int[] imgs = {R.drawable.icon_coupon, R.drawable.icon_recharge, R.drawable.ic_benefit_service};
    /**
     * Coupon total shown by the adapter: 0 until the coupon request succeeds.
     */
    private int ticketNum = 0;

    @Override
    public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with a null parent, so the view is not attached to the container here.
        return View.inflate(getActivity(), R.layout.fragment_personalv5, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from login, order or collection screens reloads the
        // name, avatar and all the counts.
        initData();
        initCollection();
    }

    /**
     * Third step of the chain, started only by countTaskHandler after the order counts succeed.
     */
    private void initMessage() {
        List<NameValuePair> params = new ArrayList<>();
        HttpRequestTask countRequestTask = new HttpRequestTask(messageTaskHandler);
        countRequestTask.setObjClass(MessageResult.class);
        countRequestTask.execute(new TaskParameters("/member/messageCount", params));
    }

    private HttpTaskHandler messageTaskHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult ret) {
            // Returns early if the fragment is no longer attached, because the steps below need
            // the host activity for the cast and for Toast.
            if (getActivity() == null) return;
            if (ret.isSucess()) {
                MessageResult messageResult = (MessageResult) ret;
                if (messageResult.getData() != null) {
                    messageData = messageResult.getData();
                    if (!TextUtils.isEmpty(messageResult.getData().getAllCount() + "")) {
                        // The cast requires the host to be a SchemeActivity, whose ll_red_dot is
                        // kept in step with this fragment's own dot.
                        SchemeActivity schemeActivity = (SchemeActivity) getActivity();
                        // For example, an allCount of 2 shows both dots, and 0 hides both with
                        // INVISIBLE, which keeps their layout space, unlike the GONE used for the
                        // order badges.
                        if (messageResult.getData().getAllCount() > 0) {
                            tv_red_dot.setVisibility(View.VISIBLE);
                            schemeActivity.ll_red_dot.setVisibility(View.VISIBLE);
                        } else {
                            tv_red_dot.setVisibility(View.INVISIBLE);
                            schemeActivity.ll_red_dot.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        Toast.makeText(getActivity(), "服务器错误！", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(getActivity(), "服务器错误！", Toast.LENGTH_SHORT).show();
                }
                // The coupon request still starts when data is null (the toast path), but a failed
                // response skips it and ends the chain.
                initTicketNum();
            } else {
                loadView.errorNet();
            }
        }

    };

    @Override
    public void delayLoad() {

    }

    @Override
    public void initView() {
        loadView = (LoadView) findViewById(R.id.loadView);
        loadView.setOnReloadDataListener(this);
        // Starts in the completed state so the screen shows at once; collectTaskHandler switches
        // it to loading when a request begins.
        loadView.loadComplete();

        rl_setting = (RelativeLayout) findViewById(R.id.rl_setting);
        rl_setting.setOnClickListener(this);
        rl_message = (RelativeLayout) findViewById(R.id.rl_message);
        rl_message.setOnClickListener(this);
        rl_goods_collection = (RelativeLayout) findViewById(R.id.rl_goods_collection);
        rl_goods_collection.setOnClickListener(this);
        rl_community_collection = (RelativeLayout) findViewById(R.id.rl_community_collection);
        rl_community_collection.setOnClickListener(this);
        rl_chufang_collection = (RelativeLayout) findViewById(R.id.rl_chufang_collection);
        rl_chufang_collection.setOnClickListener(this);
        rl_topic = (RelativeLayout) findViewById(R.id.rl_topic);
        rl_topic.setOnClickListener(this);
        rl_focus = (RelativeLayout) findViewById(R.id.rl_focus);
        rl_focus.setOnClickListener(this);

        circleImageView = (CircleImageView) findViewById(R.id.circleImageView);
        circleImageView.setOnClickListener(this);
        tv_name = (TextView) findViewById(R.id.tv_name);

        tv_goods_collection = (TextView) findViewById(R.id.tv_goods_collection);
        tv_community_collection = (TextView) findViewById(R.id.tv_community_collection);
        tv_chufang_collection = (TextView) findViewById(R.id.tv_chufang_collection);

        rl_wait_pay = (RelativeLayout) findViewById(R.id.rl_wait_pay);
        rl_wait_pay.setOnClickListener(this);
        rl_wait_send = (RelativeLayout) findViewById(R.id.rl_wait_send);
        rl_wait_send.setOnClickListener(this);
        rl_wait_receive = (RelativeLayout) findViewById(R.id.rl_wait_receive);
        rl_wait_receive.setOnClickListener(this);
        rl_wait_envalue = (RelativeLayout) findViewById(R.id.rl_wait_envalue);
        rl_wait_envalue.setOnClickListener(this);
        rl_all_order = (RelativeLayout) findViewById(R.id.rl_all_order);
        rl_all_order.setOnClickListener(this);
        findViewById(R.id.rl_my_service).setOnClickListener(this);

        tv_pay_num = (TextView) findViewById(R.id.tv_pay_num);
        tv_send_num = (TextView) findViewById(R.id.tv_send_num);
        tv_receive_num = (TextView) findViewById(R.id.tv_receive_num);
        tv_envalue_num = (TextView) findViewById(R.id.tv_envalue_num);
        tv_red_dot = (TextView) findViewById(R.id.tv_red_dot);

        noScrollListView = (NoScrollListView) findViewById(R.id.noScrollListView);
        // The first adapter shows a coupon count of 0, and exerciseTaskHandler replaces it once
        // the real total arrives.
        personalAdapter = new PersonalAdapter(name, imgs, getActivity(), ticketNum);
        noScrollListView.setAdapter(personalAdapter);
        noScrollListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each row opens its own screen for a logged-in user, and otherwise opens
                // LoginActivity as a plain start, not for a result.
                switch (position) {
                    case 0:
                        if (HApplication.isLogin) {
                            getActivity().startActivity(new Intent(getActivity(), MyWalletActivity.class));
                        } else {
                            getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                        break;
                    case 1:
                        if (HApplication.isLogin) {

                            getActivity().startActivity(new Intent(getActivity(), RechargeActivity.class));
                        } else {
                            getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                        break;
                    case 2:
                        if (HApplication.isLogin) {
                            getActivity().startActivity(new Intent(getActivity(), BenefitServiceActivity.class));
                        } else {
                            getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                        break;
                }
            }
        });
    }

    /**
     * Last step of the chain: sends a single status parameter "0" and reads only the total from
     * the CouponResult.
     */
    private void initTicketNum() {
        List<NameValuePair> gparams = new ArrayList<>();
        HttpRequestTask conversationTask = new HttpRequestTask(exerciseTaskHandler);
        conversationTask.setObjClass(CouponResult.class);
        gparams.add(new BasicNameValuePair("status", "0"));
        conversationTask.execute(new TaskParameters("/shch/coupon/getCouponList", gparams));
    }

    private HttpTaskHandler exerciseTaskHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(JsonResult ret) {
            if (ret.isSucess()) {
                // Clears the loading state shown in collectTaskHandler.onPreExecute, on the one
                // success path that reaches the end of the chain.
                loadView.loadComplete();
                CouponResult result = (CouponResult) ret;
                ticketNum = result.getTotal();
                // Builds a new adapter with the fresh total rather than changing the old one, and
                // setAdapter makes the list redraw from it.
                personalAdapter = new PersonalAdapter(name, imgs, getActivity(), ticketNum);
                noScrollListView.setAdapter(personalAdapter);
            } else {
                loadView.errorNet();
                // Shows the server's message next to the error state, unlike the other steps,
                // which only set errorNet.
                MsgUtil.ToastShort(ret.getMessage());
            }
        }

    };

    /**
     * Second step of the chain, called by collectTaskHandler; being public, a call from elsewhere
     * runs only this step and the two after it.
     */
    public void initCount() {
        List<NameValuePair> params = new ArrayList<>();
        HttpRequestTask countRequestTask = new HttpRequestTask(countTaskHandler);
        countRequestTask.setObjClass(OrderCountResult.class);
        countRequestTask.execute(new TaskParameters("/shch/order/orderCount", params));
    }

    private HttpTaskHandler countTaskHandler = new HttpTaskHandler() {

        @Override
        public void onProgressUpdate(Integer... arg0) {
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onPostExecute(JsonResult ret) {
            if (ret.isSucess()) {
                OrderCountResult orderCountResult = (OrderCountResult) ret;
                orderCountData = orderCountResult.getData();
                int waitPayCount = orderCountData.getWaitPayCount();
                int waitSendCount = orderCountData.getWaitSendCount();
                int waitReceiveCount = orderCountData.getWaitSignCount();
                int waitCommentCount = orderCountData.getWaitCommentCount();
                // Each of the four badges follows one rule: a count of 3 shows "3", and a count of
                // 0 or less hides the badge with GONE.
                if (waitPayCount > 0) {
                    tv_pay_num.setVisibility(View.VISIBLE);
                    // Adding "" turns the int into text, because TextView.setText(int) would treat
                    // the number as a string resource ID.
                    tv_pay_num.setText(waitPayCount + "");
                } else {
                    tv_pay_num.setVisibility(View.GONE);
                }
                if (waitSendCount > 0) {
                    tv_send_num.setVisibility(View.VISIBLE);
                    tv_send_num.setText(waitSendCount + "");
                } else {
                    tv_send_num.setVisibility(View.GONE);
                }
                if (waitReceiveCount > 0) {
                    tv_receive_num.setVisibility(View.VISIBLE);
                    tv_receive_num.setText(waitReceiveCount + "");
                } else {
                    tv_receive_num.setVisibility(View.GONE);
                }
                if (waitCommentCount > 0) {
                    tv_envalue_num.setVisibility(View.VISIBLE);
                    tv_envalue_num.setText(waitCommentCount + "");
                } else {
                    tv_envalue_num.setVisibility(View.GONE);
                }
                // The message count is asked for only after the order badges are set.
                initMessage();
            } else {
                loadView.errorNet();
            }
        }
    };

    /**
     * First step of the chain; with no member no request is sent, so the loading state is not
     * touched here.
     */
    public void initCollection() {
        if (HApplication.member != null) {
            List<NameValuePair> params = new ArrayList<>();
            HttpRequestTask httpRequestTask = new HttpRequestTask(collectTaskHandler);
            httpRequestTask.setObjClass(CollectResult.class);
            httpRequestTask.execute(new TaskParameters("/member/indexCollect", params));
        }
    }

    private HttpTaskHandler collectTaskHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {
            // Loading starts here and lasts until the coupon handler finishes or some step calls
            // errorNet.
            loadView.loading();
        }

        @Override
        public void onProgressUpdate(Integer... arg0) {
        }

        @Override
        public void onPostExecute(JsonResult ret) {
            if (ret.isSucess()) {
                CollectResult collectResult = (CollectResult) ret;
                collectData = collectResult.getData();
                // Each count has "" added for the same reason as the order badges: setText(int)
                // would look the number up as a resource ID.
                tv_goods_collection.setText(collectData.getProductCount() + "");
                tv_community_collection.setText(collectData.getCommentCount() + "");
                tv_chufang_collection.setText(collectData.getPrescriptionCount() + "");

                // Order counts are asked for only after the collection counts succeed.
                initCount();
            } else {
                loadView.errorNet();
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Most cases open their screen when HApplication.isLogin is set and LoginActivity
        // otherwise; the settings case has no login check.
        switch (v.getId()) {
            case R.id.circleImageView:
                if (HApplication.isLogin) {
                    // Uses the activity's startActivityForResult, so the result goes to the host
                    // activity with REQUEST_PERSONAL_LONIG, not to this fragment.
                    getActivity().startActivityForResult(new Intent(getActivity(), PersonInfoSettingActivity.class), ConstantUtil.REQUEST_PERSONAL_LONIG);
                } else {
                    getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), ConstantUtil.REQUEST_PERSONAL_LONIG);
                }
                break;
            case R.id.rl_message:
                if (HApplication.isLogin) {
                    // messageData may still be null here if the message-count request has not yet
                    // succeeded.
                    startActivity(new Intent(getActivity(), MyMessageNewActivity.class)
                            .putExtra("messageData", messageData));
                } else
                    getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), ConstantUtil.REQUEST_PERSONAL_MESSAGE);

                break;
            case R.id.rl_setting:
                // Opens for both logged-in and logged-out users.
                startActivity(new Intent(getActivity(), MySettingActivity.class));
                break;
            case R.id.rl_goods_collection:
                if (HApplication.isLogin) {
                    startActivity(new Intent(getActivity(),
                            GoodsCollectionActivity.class));
                } else
                    getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), ConstantUtil.REQUEST_PERSONAL_LONIG);

                break;
            case R.id.rl_community_collection:
                if (HApplication.isLogin) {
                    // Both collection tiles open PersonCollectionActivity and differ only in the
                    // "type" extra, "community" here and "chufang" below, started for
                    // REQUEST_MY_COLLECT.
                    Intent intent = new Intent(getActivity(), PersonCollectionActivity.class);
                    intent.putExtra("type", "community");
                    getActivity().startActivityForResult(intent, ConstantUtil.REQUEST_MY_COLLECT);
                } else
                    getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), ConstantUtil.REQUEST_PERSONAL_LONIG);

                break;
            case R.id.rl_chufang_collection:
                if (HApplication.isLogin) {
                    Intent intent = new Intent(getActivity(), PersonCollectionActivity.class);
                    intent.putExtra("type", "chufang");
                    getActivity().startActivityForResult(intent, ConstantUtil.REQUEST_MY_COLLECT);
                } else
                    getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), ConstantUtil.REQUEST_PERSONAL_LONIG);

                break;
            case R.id.rl_topic:
                if (HApplication.isLogin) {
                    startActivity(new Intent(getActivity(),
                            MyTopicNewActivity.class));
                } else
                    getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), ConstantUtil.REQUEST_PERSONAL_TOPIC);
                break;
            case R.id.rl_focus:
                if (HApplication.isLogin) {
                    startActivity(new Intent(getActivity(), MyFocusActivity.class));
                } else
                    getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), ConstantUtil.REQUEST_PERSONAL_ATTENTION);

                break;
            case R.id.rl_my_service:
                if (HApplication.isLogin) {
                    startActivity(new Intent(getActivity(), MyServiceListActivity.class));
                } else
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            case R.id.rl_wait_pay:
                if (HApplication.isLogin) {
                    Intent intent = new Intent(getActivity(), MyOrderActivity.class);
                    // The four order tiles open MyOrderActivity with a statusType of "0", "1", "2"
                    // or "3" in tile order, all for REQUEST_MY_KUAIDI.
                    intent.putExtra("statusType", "0");
                    getActivity().startActivityForResult(intent, ConstantUtil.REQUEST_MY_KUAIDI);
                } else
                    getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), ConstantUtil.REQUEST_PERSONAL_LONIG);

                break;
            case R.id.rl_wait_send:
                if (HApplication.isLogin) {
                    Intent intent = new Intent(getActivity(), MyOrderActivity.class);
                    intent.putExtra("statusType", "1");
                    getActivity().startActivityForResult(intent, ConstantUtil.REQUEST_MY_KUAIDI);
                } else
                    getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), ConstantUtil.REQUEST_PERSONAL_LONIG);

                break;
            case R.id.rl_wait_receive:
                if (HApplication.isLogin) {
                    Intent intent = new Intent(getActivity(), MyOrderActivity.class);
                    intent.putExtra("statusType", "2");
                    getActivity().startActivityForResult(intent, ConstantUtil.REQUEST_MY_KUAIDI);
                } else
                    getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), ConstantUtil.REQUEST_PERSONAL_LONIG);

                break;
            case R.id.rl_wait_envalue:
                if (HApplication.isLogin) {
                    Intent intent = new Intent(getActivity(), MyOrderActivity.class);
                    intent.putExtra("statusType", "3");
                    getActivity().startActivityForResult(intent, ConstantUtil.REQUEST_MY_KUAIDI);
                } else
                    getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), ConstantUtil.REQUEST_PERSONAL_LONIG);

                break;
            case R.id.rl_all_order:
                if (HApplication.isLogin) {
                    // The all-orders tile passes no statusType and starts without asking for a
                    // result.
                    startActivity(new Intent(getActivity(), MyOrderActivity.class));
                } else
                    getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), ConstantUtil.REQUEST_PERSONAL_LONIG);

                break;
        }
    }

    // 设置数据
    public void initData() {
        // picture stays empty when no member exists, so the URL below is the bare BASE_PICTURE_URL
        // and login_undo is passed for both drawable arguments.
        String picture = "";
        if (HApplication.member != null) {
            picture = HApplication.member.getPicture();
            // The nickname comes from HApplication.member; without one the name view shows the
            // fixed login prompt text.
            tv_name.setText(HApplication.member.getNickname());
        } else {
            tv_name.setText("点击登录");
        }
        ImageLoader.display(HApplication.BASE_PICTURE_URL + picture, circleImageView, R.mipmap.login_undo, R.mipmap.login_undo, 0, 0);
    }

    @Override
    public void onReload() {
        // Shows loading first, then reruns the same two steps as onResume.
        loadView.loading();
        initData();
        initCollection();
        // With no member, initCollection sends nothing and no handler would ever clear the loading
        // state, so it is cleared here.
        if (HApplication.member == null) loadView.loadComplete();
    }
}
