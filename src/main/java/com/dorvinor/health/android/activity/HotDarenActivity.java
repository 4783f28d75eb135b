/*
 * Shows one member's profile, passed in as the "Member" intent extra, in a header above a paged
 * list of that member's conversations, loaded 20 rows at a time. currentPage drives paging:
 * refresh resets it to 1, loading more increments it before the request, and the reply handler
 * decrements it when a later page comes back empty or fails. Replies for a page other than the
 * current one are dropped before the handler, so a slow old page cannot overwrite a refreshed
 * list. mData is the adapter's list and is changed in place, then the wrapped adapter is notified
 * with the server total.
 */
package com.dorvinor.health.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.R;
import com.dorvinor.health.android.adapter.HotDarenAdapter;
import com.dorvinor.health.android.entity.community.Conversation;
import com.dorvinor.health.android.entity.member.Member;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.HttpTaskRelay;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultConversationList;
import com.dorvinor.health.android.utils.ConstantUtil;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.CircleImageView;
import com.dorvinor.health.android.view.SuperRefreshLayout;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 热门达人Activity
 */
public class HotDarenActivity extends BaseActivity implements SuperRefreshLayout.OnLoadListener,
        View.OnClickListener, SuperRefreshLayout.OnSuperRefreshListener {


    private LinearLayout layout_back;
    private TextView tv_daren_name;
    private TextView tv_des, tv_location, tv_sexcls, tv_age, tv_height, tv_num_conversation, tv_num_attention;
    private CircleImageView iv_daren_pic;
    /**
     * This same list instance is given to HotDarenAdapter, so the handler mutates it in place
     * rather than replacing it.
     */
    private List<Conversation> mData = new ArrayList<Conversation>();//话题列表
    private SuperRefreshLayout superRefreshLayout;
    private View headView;
    private HotDarenAdapter adapter;
    private Member member;
    /**
     * One-based page number; it must match the page captured by a request for that reply to be
     * applied.
     */
    private int currentPage = 1;
    /**
     * Conversation count reported by the server; it is updated only by a non-empty successful
     * page, then shown in the header and passed to notifyUpdate.
     */
    private int total = 0;
    /**
     * Wrapper returned by setDataAdapter; it is notified after every conversation reply.
     */
    public SuperRefreshLayout.SuperAdapter mAdapter;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("HotDaren");
        MobclickAgent.onResume(this);
        TCAgent.onPageStart(this, "HotDaren");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("HotDaren");
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this, "HotDaren");
    }

    /**
     * getIntentData may call finish(), but onCreate keeps running, so the null check is what stops
     * initView and initData from using a missing member.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_daren);
        getIntentData();
        if (member == null) {
            return;
        }
        initView();
        initData();
    }

    /**
     * With no member in the extras, the user gets an error toast and the activity finishes.
     */
    private void getIntentData() {
        member = (Member) getIntent().getSerializableExtra("Member");
        if (member == null) {
            MsgUtil.ToastError();
            finish();
        }
    }

    /**
     * Only a RESULT_OK reply to the comment-list request code reaches the adapter; any other
     * result or request code is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ConstantUtil.REQUEST_CARDTEXT_OPEN_COMMENTLIST && resultCode == RESULT_OK) {
            adapter.setCommentClsPlus();
        }
    }

    /**
     * The header is inflated without a parent, filled from the member and then added to the
     * refresh layout. The adapter is set before the header is added.
     */
    private void initView() {
        layout_back = (LinearLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        tv_daren_name = (TextView) findViewById(R.id.tv_daren_name);
        superRefreshLayout = (SuperRefreshLayout) findViewById(R.id.mSuperRefreshLayout);
        superRefreshLayout.setOnSuperRefreshListener(this);
        superRefreshLayout.setOnLoadListener(this);
        adapter = new HotDarenAdapter(mData, this);
        mAdapter = superRefreshLayout.setDataAdapter(adapter);
        headView = View.inflate(this, R.layout.layout_headview_hot_daren, null);

        tv_daren_name.setText(member.getUsername());
        iv_daren_pic = (CircleImageView)headView.findViewById(R.id.iv_daren_pic);
        ImageLoader.display(HApplication.BASE_PICTURE_URL + member.getPicture(), iv_daren_pic, R.mipmap.login_undo, R.mipmap.login_undo, 160, 160);

        tv_location = (TextView) headView.findViewById(R.id.tv_location);
        tv_location.setText(member.getCity());

        tv_sexcls = (TextView) headView.findViewById(R.id.tv_sexcls);
        tv_sexcls.setText(member.getSexcls());

        tv_age = (TextView) headView.findViewById(R.id.tv_age);
        // A null birthdate gets past the first test because "".equals(null) is false, and is then
        // caught by the null test, so both cases show the placeholder text.
        if (!"".equals(member.getBirthdate()) && member.getBirthdate() != null){
            tv_age.setText(Tools.getAge(member.getBirthdate()) + "岁");
        }else {
            tv_age.setText("该用户未录入年龄");
        }
        tv_height = (TextView) headView.findViewById(R.id.tv_height);
        tv_height.setText(member.getHeight() + "cm");
        tv_num_conversation = (TextView) headView.findViewById(R.id.tv_num_conversation);
        tv_num_attention = (TextView) headView.findViewById(R.id.tv_num_attention);
        tv_des = (TextView) headView.findViewById(R.id.tv_des);
        superRefreshLayout.addHeaderView(headView);
    }

    /**
     * Requests the current page of the member's conversations with type "1" and 20 rows per page.
     * The page number is captured at send time for the staleness check on the reply.
     */
    private void initData() {
        MsgUtil.LogTag("userid = " + member.getUserId());
        List<NameValuePair> conversationList = new ArrayList<NameValuePair>();
        conversationList.add(new BasicNameValuePair("userId", member.getUserId()));//用户id
        conversationList.add(new BasicNameValuePair("type", "1"));//话题分类
        conversationList.add(new BasicNameValuePair("page", currentPage + ""));//页码
        conversationList.add(new BasicNameValuePair("rows", "20"));//每页显示话题数量
        final int requestPage = currentPage;
        HttpRequestTask conversationTask = new HttpRequestTask(new HttpTaskRelay(convesationTaskHandler) {
            @Override
            public void onPostExecute(JsonResult result) {
                // A reply for a page other than the current one is outdated and is dropped.
                if (requestPage == currentPage) {
                    super.onPostExecute(result);
                }
            }
        });
        conversationTask.setObjClass(JsonResultConversationList.class);
        conversationTask.execute(new TaskParameters("/getConversationList", conversationList));

    }

    /**
     * Restarting at page 1 makes the next successful non-empty reply clear mData before adding
     * rows; onReload does the same.
     */
    @Override
    public void onRefresh() {
        currentPage = 1;
        initData();
    }

    @Override
    public void onReload() {
        onRefresh();
    }

    /**
     * The page is advanced before the request. If page 3 comes back empty or fails, the handler
     * drops currentPage back to 2, so the next load asks for page 3 again.
     */
    @Override
    public void onLoad() {
        currentPage++;
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.layout_back:
                this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Page 1 replaces the list and later pages append to it. A failed or empty reply for a page
     * above 1 undoes the increment from onLoad.
     */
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
                    if (currentPage ==1){
                        mData.clear();
                    }
                    mData.addAll(conversationList.getData());
                    total = conversationList.getTotal();
                } else if (currentPage > 1) {
                    currentPage--;
                }
                tv_num_conversation.setText(total + "");
            } else if (currentPage > 1) {
                currentPage--;
            }
            // Called on every reply path, successful or not, so the layout always learns the
            // request finished, along with the current total.
            mAdapter.notifyUpdate(total);
        }
    };
}
