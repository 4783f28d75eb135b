/*
 * Shows one member's profile header and a paged list of their conversations, and lets the viewer
 * follow or unfollow that member. onCreate reads the extras, builds the views, then starts two
 * independent async requests: /getMemberInfo fills the header through setMerberInformation, and
 * /getConversationList fills mData page by page. Both handlers write to views, so they rely on
 * initView having run first. The follow checkbox goes through ChatZeroCollectionUtil, whose four
 * callbacks set the checkbox to the confirmed state and set the activity result. hemember stays
 * null until the profile arrives, and the click handlers check it before acting.
 */
package com.dorvinor.health.android.activity.activityv3;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.dorvinor.health.android.entity.member.Member;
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
 * 达人信息页面
 */
public class HotPersonActivity extends BaseActivity implements SuperRefreshLayout.OnLoadListener,
        SuperRefreshLayout.OnSuperRefreshListener, View.OnClickListener, ChatZeroCollectionUtil.OnfailListener, ChatZeroCollectionUtil.OnSucessListener {

    private ImageView back;
    private TextView tv_daren_name;
    private CheckBox cb_atention;
    private SuperRefreshLayout msuperrelayout;
    private SuperRefreshLayout.SuperAdapter mAdapter;
    private HotMoreAdapter hotMoreAdapter;
    /**
     * Shared with HotMoreAdapter and changed in place, so the adapter sees each clear and addAll
     * without being recreated.
     */
    private List<Conversation> mData = new ArrayList<>();
    private View headView;
    private CircleImageView iv_daren_pic;
    private TextView tv_location, tv_sexcls, tv_age, tv_height, tv_num_conversation, tv_num_attention, tv_des, tv_renzheng;
    /**
     * Last total reported by the conversation list response. It is kept when a later page comes
     * back empty and is passed to notifyUpdate after every response.
     */
    private int total;
    /**
     * userId comes from the "Member" extra. position is only echoed back in the result after a
     * successful unfollow.
     */
    private String userId, username,position;
    private Member member;
    /**
     * Null until /getMemberInfo succeeds with data.
     */
    private HeMember hemember;
    /**
     * Created lazily on the first follow click that passes the login and profile checks.
     */
    private ChatZeroCollectionUtil chatZeroCollectionUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_person);
        // Extras must be read first, because initView shows username and both requests send
        // userId.
        getIntentData();
        initView();
        initMerberData();
        initData();
    }

    private void getIntentData() {
        userId = getIntent().getStringExtra("Member");
        username = getIntent().getStringExtra("username");
        position=getIntent().getStringExtra("position");
    }

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        tv_daren_name = (TextView) findViewById(R.id.tv_daren_name);
        tv_daren_name.setText(username);
        cb_atention = (CheckBox) findViewById(R.id.cb_atention);
        cb_atention.setOnClickListener(this);
        msuperrelayout = (SuperRefreshLayout) findViewById(R.id.mSuperRefreshLayout);
        msuperrelayout.setOnSuperRefreshListener(this);
        msuperrelayout.setOnLoadListener(this);
        hotMoreAdapter = new HotMoreAdapter(mData, this);
        // setDataAdapter wraps hotMoreAdapter and returns the SuperAdapter that the list handler
        // notifies.
        mAdapter = msuperrelayout.setDataAdapter(hotMoreAdapter);

        headView = View.inflate(HotPersonActivity.this, R.layout.layout_headview_hot_daren, null);
        iv_daren_pic = (CircleImageView) headView.findViewById(R.id.iv_daren_pic);
        tv_location = (TextView) headView.findViewById(R.id.tv_location);
        tv_sexcls = (TextView) headView.findViewById(R.id.tv_sexcls);
        tv_age = (TextView) headView.findViewById(R.id.tv_age);
        tv_height = (TextView) headView.findViewById(R.id.tv_height);
        tv_num_conversation = (TextView) headView.findViewById(R.id.tv_num_conversation);
        tv_num_attention = (TextView) headView.findViewById(R.id.tv_num_attention);
        tv_num_attention.setOnClickListener(this);
        tv_des = (TextView) headView.findViewById(R.id.tv_des);
        tv_renzheng = (TextView) headView.findViewById(R.id.tv_renzheng);
        // The inflated header holds every profile field that setMerberInformation fills, and it is
        // added above the conversation rows.
        msuperrelayout.addHeaderView(headView);

    }

    private void initMerberData() {
        List<NameValuePair> conversationList = new ArrayList<>();
        conversationList.add(new BasicNameValuePair("userId", userId));
        HttpRequestTask conversationTask = new HttpRequestTask(mconvesationTaskHandler);
        conversationTask.setObjClass(JsonResultHotOrExpertList.class);
        // The request is asynchronous, and the reply is handled by mconvesationTaskHandler.
        conversationTask.execute(new TaskParameters[]{new TaskParameters("/getMemberInfo", conversationList)});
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
            // On a failed reply or null data, hemember stays null and the header keeps its layout
            // defaults.
            if (result.isSucess()) {
                JsonResultHotOrExpertList conversationList = (JsonResultHotOrExpertList) result;
                if (conversationList.getData() != null) {
                    hemember = conversationList.getData();
                    setMerberInformation();
                }
            }
        }
    };

    private void setMerberInformation() {
        ImageLoader.display(HApplication.BASE_PICTURE_URL + hemember.getPicture(), iv_daren_pic, R.mipmap.login_undo, R.mipmap.login_undo, 100, 100);
        tv_location.setText(hemember.getCity());
        tv_sexcls.setText(hemember.getSex().getContent());
        // The age is computed only for a non-empty birthdate, and the fallback text covers both an
        // empty and a null value.
        if (!"".equals(hemember.getBirthdate()) && hemember.getBirthdate() != null) {
            tv_age.setText(Tools.getAge(hemember.getBirthdate()) + "岁");
        } else {
            tv_age.setText("未知");
        }
        tv_height.setText(hemember.getHeight() + "cm");
        tv_num_attention.setText("粉丝（" + hemember.getAttentiontotal() + "）");
        // Only the string "1" checks the box. Any other value, including null, unchecks it.
        if ("1".equals(hemember.getHasAttention())) {
            cb_atention.setChecked(true);
        } else {
            cb_atention.setChecked(false);
        }
        // The expert label wins over the hot label: a member with membertypecls "2" and isHot "1"
        // gets the expert text. Anyone with neither gets the plain member label.
        if ("2".equals(hemember.getMembertypecls())) {
            tv_renzheng.setText("认证：安和认证专家");
        } else if ("1".equals(hemember.getIsHot())) {
            tv_renzheng.setText("认证：安和认证达人");
        } else {
            tv_renzheng.setText("认证：安和认证会员");
        }
    }

    private void initData() {
        List<NameValuePair> conversationList = new ArrayList<>();
        // Asks for this member's conversations of types "1,4", 20 rows per page, starting at the
        // current page value.
        conversationList.add(new BasicNameValuePair("member.userId", userId));
        conversationList.add(new BasicNameValuePair("type", "1,4"));
        conversationList.add(new BasicNameValuePair("page", page + ""));
        conversationList.add(new BasicNameValuePair("rows", "20"));
        HttpRequestTask conversationTask = new HttpRequestTask(convesationTaskHandler);
        conversationTask.setObjClass(JsonResultConversationList.class);
        conversationTask.execute(new TaskParameters[]{new TaskParameters("/getConversationList", conversationList)});
    }

    /**
     * The page number is 1-based. onLoad increments it before requesting, while onRefresh and
     * onReload reset it to 1.
     */
    private int page = 1;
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
                if (conversationList.getData() != null && conversationList.getData().size() > 0) {
                    // Page 1 replaces the whole list and any later page appends.
                    if (page == 1) {
                        mData.clear();
                    }
                    mData.addAll(conversationList.getData());
                    total = conversationList.getTotal();
                } else if (page > 1) {
                    page--;
                }

                // Set on every successful reply, so an empty page still shows the previous total.
                tv_num_conversation.setText("动态（" + total + "）");

            } else if (page > 1) {
                page--;
            }
            // Runs after every reply, failures included, with the last known total.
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
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.cb_atention:
                // A guest cannot follow: the toggle the click just made is undone and the login
                // screen opens instead.
                if (!HApplication.isLogin) {
                    cb_atention.setChecked(false);
                    startActivity(new Intent(HotPersonActivity.this, LoginActivity.class));
                    return;
                }
                // The profile has not loaded yet, so there is no userId to send, and the click's
                // toggle is reversed.
                if (hemember == null) {
                    cb_atention.setChecked(!cb_atention.isChecked());
                    return;
                }
                if (chatZeroCollectionUtil == null) {
                    chatZeroCollectionUtil = new ChatZeroCollectionUtil();
                    chatZeroCollectionUtil.setOnSucessListener(this);
                    chatZeroCollectionUtil.setOnfailListener(this);
                }
                // After the click, isChecked is the state the user wants: checked sends an add and
                // unchecked sends a delete.
                if (cb_atention.isChecked()) {
                    chatZeroCollectionUtil.addCollection(hemember.getUserId(), "2", "6", HotPersonActivity.this);
                } else {
                    chatZeroCollectionUtil.delCollection(hemember.getUserId(), HotPersonActivity.this);
                }
                break;
            case R.id.tv_num_attention:
                // Opens the fans list only when the profile has loaded and the follower count is non-zero.
                if (hemember != null && hemember.getAttentiontotal() != 0) {
                    Intent intent = new Intent(HotPersonActivity.this, FansActivity.class);
                    intent.putExtra("userid", hemember.getUserId());
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onSucess() {
        // A follow success sets RESULT_OK for the launching screen and confirms the checked state.
        setResult(RESULT_OK);
        cb_atention.setChecked(true);
        MsgUtil.ToastShort("关注成功");
    }

    @Override
    public void onfails() {
        // A failed follow reverts the box to unchecked.
        cb_atention.setChecked(false);
        MsgUtil.ToastShort("关注失败");
    }

    @Override
    public void onfailSucess() {
        // The result code 118 with the original position is set only when the launcher passed a
        // position.
        if (!TextUtils.isEmpty(position)){
            Intent intent=new Intent();
            intent.putExtra("position",position);
            setResult(118,intent);
        }
        cb_atention.setChecked(false);
        MsgUtil.ToastShort("取消关注成功");
    }

    @Override
    public void onfailcancel() {
        // A failed unfollow restores the checked state.
        cb_atention.setChecked(true);
        MsgUtil.ToastShort("取消关注失败");
    }
}
