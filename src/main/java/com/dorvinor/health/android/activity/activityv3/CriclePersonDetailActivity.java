/*
 * Shows one circle member's profile and a paged list of that member's posts. onCreate reads a
 * CricleMember from the intent extra "CricleMember". If the extra is missing, it shows an error
 * toast and finishes before any view is set up. Otherwise initView builds the list and its header,
 * and two separate HTTP tasks start: /getMemberInfo fills the header through
 * mconvesationTaskHandler, and /getConversationList fills mData page by page through
 * convesationTaskHandler. The page field is shared by the refresh and load callbacks and the list
 * handler, which uses it to choose between replacing and appending. The follow checkbox calls
 * ChatZeroCollectionUtil, and the result comes back through this activity's four listener
 * callbacks.
 */
package com.dorvinor.health.android.activity.activityv3;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.LoginActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.adapter.HotMoreAdapter;
import com.dorvinor.health.android.entity.HeMember;
import com.dorvinor.health.android.entity.community.Conversation;
import com.dorvinor.health.android.entity.cricle.CricleMember;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultConversationList;
import com.dorvinor.health.android.task.result.JsonResultHotOrExpertList;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.utils.request.ChatZeroCollectionUtil;
import com.dorvinor.health.android.view.CircleImageView;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 描述：体魄个人详情 更多activity
 */
public class CriclePersonDetailActivity extends BaseActivity implements
        SuperRefreshLayout.OnLoadListener,
        SuperRefreshLayout.OnSuperRefreshListener, View.OnClickListener, ChatZeroCollectionUtil.OnfailListener, ChatZeroCollectionUtil.OnSucessListener {
    private SuperRefreshLayout msuperrelayout;
    private List<Conversation> mData = new ArrayList<Conversation>();
    private ImageView back;
    private TextView tv_location, tv_sexcls, tv_age, tv_height, tv_num_conversation, tv_num_attention, tv_des,tv_renzhengs;
    private CircleImageView iv_daren_pic;
    private View headView;
    private CheckBox cb_atention;
    private TextView tv_daren_name;
    private HotMoreAdapter hotMoreAdapter;
    private SuperRefreshLayout.SuperAdapter mAdapter;
    private CricleMember cricleMember;
    private HeMember heMember;
    private ChatZeroCollectionUtil chatZeroCollectionUtil;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_person);
        // The extra must be read before getIntentData, because that method only checks this field.
        cricleMember = (CricleMember) getIntent().getSerializableExtra("CricleMember");
        getIntentData();
        // finish() inside getIntentData does not stop onCreate, so this return keeps initView and
        // both requests from using a null cricleMember.
        if (cricleMember == null) {
            return;
        }
        initView();
        initMerberData();
        initData();
    }

    private void getIntentData() {
        if (cricleMember == null) {
            MsgUtil.ToastError();
            finish();
        }
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        tv_daren_name = (TextView) findViewById(R.id.tv_daren_name);
        tv_daren_name.setText(cricleMember.getUsername());

        cb_atention = (CheckBox) findViewById(R.id.cb_atention);
        cb_atention.setOnClickListener(this);
        msuperrelayout = (SuperRefreshLayout) findViewById(R.id.mSuperRefreshLayout);
        msuperrelayout.setOnSuperRefreshListener(this);
        msuperrelayout.setOnLoadListener(this);
        hotMoreAdapter = new HotMoreAdapter(mData, this);
        // The returned SuperAdapter wrapper is what the list handler notifies after it changes
        // mData.
        mAdapter = msuperrelayout.setDataAdapter(hotMoreAdapter);
        headView = View.inflate(this, R.layout.layout_headview_cricle_daren, null);
        iv_daren_pic = (CircleImageView) headView.findViewById(R.id.iv_daren_pic);
        // The avatar URL is BASE_PICTURE_URL followed by the member's picture path, and login_undo
        // is passed as both fallback images.
        ImageLoader.display(HApplication.BASE_PICTURE_URL + cricleMember.getPicture()
                , iv_daren_pic, R.mipmap.login_undo,
                R.mipmap.login_undo, 100, 100);
        tv_location = (TextView) headView.findViewById(R.id.tv_location);
        tv_sexcls = (TextView) headView.findViewById(R.id.tv_sexcls);
        tv_age = (TextView) headView.findViewById(R.id.tv_age);
        tv_height = (TextView) headView.findViewById(R.id.tv_height);
        tv_num_conversation = (TextView) headView.findViewById(R.id.tv_num_conversation);
        tv_num_attention = (TextView) headView.findViewById(R.id.tv_num_attention);
        // Tapping the fan count opens FansActivity; onClick handles the guard.
        tv_num_attention.setOnClickListener(this);
        tv_des = (TextView) headView.findViewById(R.id.tv_des);
        tv_renzhengs = (TextView) headView.findViewById(R.id.tv_renzhengs);
        // The header shows layout defaults until setMerberInformation fills it from the
        // member-info response.
        msuperrelayout.addHeaderView(headView);

    }

    /**
     * Asks /getMemberInfo for this userId. The JsonResultHotOrExpertList result returns a single
     * HeMember from getData.
     */
    private void initMerberData() {
        List<NameValuePair> conversationList = new ArrayList<NameValuePair>();
        conversationList.add(new BasicNameValuePair("userId", cricleMember.getUserId()));
        HttpRequestTask conversationTask = new HttpRequestTask(
                mconvesationTaskHandler);
        conversationTask.setObjClass(JsonResultHotOrExpertList.class);
        conversationTask.execute(new TaskParameters("/getMemberInfo",
                conversationList));
    }

    private HttpTaskHandler mconvesationTaskHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            // On failure or null data, the header keeps its defaults and heMember stays null,
            // which onClick checks before opening the fans page.
            if (result.isSucess()) {
                JsonResultHotOrExpertList conversationList = (JsonResultHotOrExpertList) result;
                if (conversationList.getData() != null) {
                    heMember = conversationList.getData();
                    setMerberInformation();
                }

            }
        }
    };

    /**
     * Only called once heMember is non-null.
     */
    private void setMerberInformation() {
        tv_location.setText(heMember.getCity());
        tv_sexcls.setText(heMember.getSex().getContent());
        // "".equals(null) is false, so a null birthdate gets past the first test and is caught by
        // the null check. Both null and "" give "未知"; any other value is passed to Tools.getAge.
        if (!"".equals(heMember.getBirthdate()) && heMember.getBirthdate() != null) {
            tv_age.setText(Tools.getAge(heMember.getBirthdate()) + "岁");
        } else {
            tv_age.setText("未知");
        }
        tv_height.setText(heMember.getHeight() + "cm");
        tv_num_attention.setText("粉丝（" + heMember.getAttentiontotal() + "）");
        // Only the flag "1" checks the follow box; any other value, including null, unchecks it.
        if ("1".equals(heMember.getHasAttention())) {
            cb_atention.setChecked(true);
        } else {
            cb_atention.setChecked(false);
        }
        // A membertypecls of "2" wins over isHot, so a member with both gets the expert label.
        // Otherwise isHot "1" gives the 达人 label, and everyone else gets the member label.
        if ("2".equals(heMember.getMembertypecls())) {
            tv_renzhengs.setText("认证：事亲健康认证专家");
        } else {
            if ("1".equals(heMember.getIsHot())) {
                tv_renzhengs.setText("认证：事亲健康认证达人");
            } else {
                tv_renzhengs.setText("认证：事亲健康认证会员");
            }
        }

    }

    /**
     * The page number starts at 1. onRefresh and onReload reset it to 1, and onLoad increments it
     * before requesting.
     */
    private int page = 1;

    /**
     * Requests 20 conversations per page for this member, sending the type filter "1,4" unchanged.
     */
    private void initData() {
        List<NameValuePair> conversationList = new ArrayList<NameValuePair>();
        conversationList.add(new BasicNameValuePair("member.userId", cricleMember.getUserId()));
        conversationList.add(new BasicNameValuePair("type", "1,4"));
        conversationList.add(new BasicNameValuePair("page", "" + page));
        conversationList.add(new BasicNameValuePair("rows", "20"));
        HttpRequestTask conversationTask = new HttpRequestTask(
                convesationTaskHandler);
        conversationTask.setObjClass(JsonResultConversationList.class);
        conversationTask.execute(new TaskParameters("/getConversationList",
                conversationList));
    }

    /**
     * Holds the total from the last successful non-empty page. It drives both the post-count label
     * and notifyUpdate.
     */
    private int total;
    private HttpTaskHandler convesationTaskHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                JsonResultConversationList conversationList = (JsonResultConversationList) result;
                // An empty or null page leaves both mData and total untouched, so the count label
                // repeats the previous total.
                if (conversationList.getData() != null
                        && conversationList.getData().size() > 0) {
                    // Page 1 replaces the list and later pages append. For example, after onLoad
                    // sets page 2, its 20 rows go after the first 20.
                    if (page == 1) {
                        mData.clear();
                    }
                    mData.addAll(conversationList.getData());
                    total = conversationList.getTotal();
                }
                tv_num_conversation.setText("动态（" + total + "）");
            } else if (page > 1) {
                page--;
            }
            // Runs on every outcome, including failure, passing the current total.
            mAdapter.notifyUpdate(total);

        }
    };

    @Override
    public void onLoad() {
        page++;
        initData();
    }

    @Override
    public void onRefresh() {
        page = 1;
        initData();
    }

    @Override
    public void onReload() {
        page = 1;
        initData();
    }

    @Override
    public void onClick(View v) {
        // BaseActivity's click handling runs before the ids below are matched.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.cb_atention:
                // When not logged in, LoginActivity opens instead of sending a request.
                if (HApplication.isLogin) {
                    // The helper is created once on the first click and then reused, so its
                    // listeners are registered only once.
                    if (chatZeroCollectionUtil == null) {
                        chatZeroCollectionUtil = new ChatZeroCollectionUtil();
                        chatZeroCollectionUtil.setOnSucessListener(this);
                        chatZeroCollectionUtil.setOnfailListener(this);
                    }
                    // A CheckBox toggles before its click listener runs, so isChecked is already
                    // the new state. Checked sends a follow request (passing "2" and "6"
                    // unchanged), and unchecked sends an unfollow.
                    if (cb_atention.isChecked()) {
                        chatZeroCollectionUtil.addCollection(cricleMember.getUserId(), "2", "6", this);
                    } else {
                        chatZeroCollectionUtil.delCollection(cricleMember.getUserId(), this);
                    }
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.tv_num_attention:
                // There is no fans page before member info has loaded or when the fan count is 0.
                if (heMember == null || heMember.getAttentiontotal() == 0) {
                    break;
                }
                Intent intent = new Intent(this, FansActivity.class);
                intent.putExtra("userid", heMember.getUserId());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * The follow outcome sets the box to match the server: success keeps it checked, and onfails
     * unchecks it.
     */
    @Override
    public void onSucess() {
        cb_atention.setChecked(true);
        MsgUtil.ToastShort("关注成功");
    }

    @Override
    public void onfails() {
        cb_atention.setChecked(false);
        MsgUtil.ToastShort("关注失败");
    }

    /**
     * The unfollow outcome works the same way: success leaves the box unchecked, and onfailcancel
     * re-checks it.
     */
    @Override
    public void onfailSucess() {
        cb_atention.setChecked(false);
        MsgUtil.ToastShort("取消关注成功");
    }

    @Override
    public void onfailcancel() {
        cb_atention.setChecked(true);
        MsgUtil.ToastShort("取消关注失败");
    }

}
