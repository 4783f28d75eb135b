/*
 * Shows one community group: a header with its picture, comment text, member count and a join
 * checkbox, above a paged list of the group's posts. onCreate reads groupId, title and picture
 * from the intent, loads the user's joined ids, builds the views and sends two requests. The group
 * details go to mchatZeroHandler, which fills the header, and the post pages go to
 * chatZeroHandler, which fills mData. Joining or leaving changes the logged-in member's
 * comma-separated group ids before the server answers, and the listener callbacks then either
 * adjust the shown member count or put back the saved ids.
 */
package com.dorvinor.health.android.activity.activityv3;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvinor.health.android.CricleMasterAdapter;
import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.LoginActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.SendQueryActivity;
import com.dorvinor.health.android.adapter.CricleDetailsAdapter;
import com.dorvinor.health.android.entity.community.Conversation;
import com.dorvinor.health.android.entity.cricle.CricleDetailsData;
import com.dorvinor.health.android.entity.cricle.CricleMember;
import com.dorvinor.health.android.entity.cricle.JsonCricleDetailsResult;
import com.dorvinor.health.android.listener.CricleMasterItemClickListener;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultConversationList;
import com.dorvinor.health.android.utils.ConstantUtil;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.utils.JoinCricleUtils;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.ShapeUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.utils.request.ChatZeroCollectionUtil;
import com.dorvinor.health.android.view.CircleImageView;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 圈子详情
 */

public class CricleDetailsActivity extends BaseActivity implements SuperRefreshLayout.OnLoadListener,
        SuperRefreshLayout.OnSuperRefreshListener, View.OnClickListener, JoinCricleUtils.OnfailListener, JoinCricleUtils.OnSucessListener, ChatZeroCollectionUtil.OnfailListener, ChatZeroCollectionUtil.OnSucessListener {

    private SuperRefreshLayout msuperrelayout;
    private SuperRefreshLayout.SuperAdapter mAdapter;
    /**
     * groupId keys every request and the membership check; newsgroupId holds the id list built
     * when joining.
     */
    private String groupId, title, picture, newsgroupId;
    /**
     * Total row count from the last non-empty successful page, passed to the adapter on every
     * response; it keeps its old value when a page fails or comes back empty.
     */
    private int total;
    private List<Conversation> mData = new ArrayList<>();
    private ImageView iv_send_card, back;
    private TextView tv_cricle_name;
    private View headView;
    private LinearLayoutManager layoutManager;
    private TextView tv_circle_member, tv_cricle_comment;
    private CheckBox cb_atention, cb_circle_join;

    private List<CricleMember> CriclePersonData;
    private JoinCricleUtils joinCricleUtils;
    private ChatZeroCollectionUtil chatZeroCollectionUtil;
    /**
     * Set by the first join checkbox click while logged in; the four listener callbacks do nothing
     * until it is true.
     */
    private boolean IsAtenOrJoin = false;
    /**
     * Member's group id string captured just before a join or leave, written back by onfails and
     * onfailcancel.
     */
    private String oldGroupIds;

    private CircleImageView headcricle;
    /**
     * Null until the details request succeeds, so the count callbacks skip their update before
     * then.
     */
    private CricleDetailsData criData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cricle_details);

        groupId = getIntent().getStringExtra("groupId");
        title = getIntent().getStringExtra("title");
        picture = getIntent().getStringExtra("picture");
        CriclePersonData = new ArrayList<>();
        // initGroup must run before initView, which reads groupIdList to set the join checkbox.
        initGroup();
        initView();
        initData();
    }

    /**
     * 1-based page for the posts list; onRefresh, onReload and a successful post reset it to 1.
     */
    private int page = 1;
    private List<String> groupIdList = new ArrayList<>();

    /**
     * Splits the member's ids on commas, so "3,7,9" gives "3", "7" and "9"; nothing is added when
     * logged out or when the string is empty. Membership is then an exact string match against
     * groupId.
     */
    private void initGroup() {
        if (HApplication.isLogin) {
            String info = HApplication.member.getUsergroupIds();
            if (!TextUtils.isEmpty(info)) {
                String[]group=   info.split(",");
                for (String s:group){
                groupIdList.add(s);
                }
            }
        }
    }

    private CricleDetailsAdapter cricleDetailsAdapter;
    private LinearLayoutManager linearLayoutManager;
    private CricleMasterAdapter cricemasterAdapter;
    private CricleMasterItemClickListener cricleMasterItemClickListener;

    private void initView() {
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        iv_send_card = (ImageView) findViewById(R.id.iv_send_card);
        iv_send_card.setOnClickListener(this);
        tv_cricle_name = (TextView) findViewById(R.id.tv_cricle_name);
        tv_cricle_name.setText(title);
        layoutManager = new LinearLayoutManager(this);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        msuperrelayout = (SuperRefreshLayout) findViewById(R.id.mSuperRefreshLayout);
        // Inflated against the RecyclerView with attachToRoot false so it gets that parent's
        // layout params without being attached, then handed to addHeaderView below.
        headView = LayoutInflater.from(this).inflate(R.layout.headview_cricle, msuperrelayout.mRecyclerView, false);

        tv_circle_member = (TextView) headView.findViewById(R.id.tv_circle_member);

        tv_circle_member.setOnClickListener(this);
        ShapeUtil.roundedCorner(CricleDetailsActivity.this, "#00ffffff", "#ffffffff", 0.00001f, tv_circle_member);
        cb_circle_join = (CheckBox) headView.findViewById(R.id.cb_circle_join);
        cb_circle_join.setOnClickListener(this);
        // Checked means the user already belongs to this group; posting and the join handler both
        // read this state.
        if (groupIdList.contains(groupId))
        {
            cb_circle_join.setChecked(true);
        }else {
            cb_circle_join.setChecked(false);
        }
        headcricle = (CircleImageView) headView.findViewById(R.id.iv_headicon);
        tv_cricle_comment = (TextView) headView.findViewById(R.id.tv_cricle_comment);
        msuperrelayout.setOnSuperRefreshListener(this);
        msuperrelayout.setOnLoadListener(this);
        cricleDetailsAdapter = new CricleDetailsAdapter(mData, this);
        msuperrelayout.addHeaderView(headView);
        // The header is added before setDataAdapter, and the returned SuperAdapter is the one the
        // posts handler notifies.
        mAdapter = msuperrelayout.setDataAdapter(cricleDetailsAdapter);

    }

    private void initData() {
        getinformation();
        getBottominformation();
    }

    /**
     * Posts groupId to /getCommunityGroup; the JsonCricleDetailsResult arrives in
     * mchatZeroHandler, which fills criData and the header.
     */
    private void getinformation() {
        List<NameValuePair> conversationList = new ArrayList<>();
        MsgUtil.LogTag("groupid=" + groupId);
        conversationList.add(new BasicNameValuePair("groupId", groupId));
        HttpRequestTask conversationTask = new HttpRequestTask(mchatZeroHandler);
        conversationTask.setObjClass(JsonCricleDetailsResult.class);
        conversationTask.execute(new TaskParameters("/getCommunityGroup", conversationList));

    }

    private void setDetailsinfromation() {
        // The image comes from the intent's picture, not from criData; an empty value shows the
        // launcher icon, otherwise the path is appended to BASE_PICTURE_URL and login_undo stands
        // in while loading or on error.
        if (TextUtils.isEmpty(picture))
            headcricle.setImageResource(R.mipmap.ic_launcher);
        else
            ImageLoader.display(HApplication.BASE_PICTURE_URL + picture, headcricle, R.mipmap.login_undo, R.mipmap.login_undo, 80, 80);
        tv_cricle_comment.setText("" + criData.getComment());

        tv_circle_member.setText("成员(" + criData.getMembertotal() + ")");
    }

    /**
     * Requests the current page with 20 rows of type 4 for this group; chatZeroHandler clears
     * mData on page 1 and appends later pages.
     */
    private void getBottominformation() {
        List<NameValuePair> conversationList = new ArrayList<>();
        conversationList.add(new BasicNameValuePair("type", "4"));
        conversationList.add(new BasicNameValuePair("page", "" + page));
        conversationList.add(new BasicNameValuePair("rows", "20"));
        conversationList.add(new BasicNameValuePair("groupId", groupId));
        HttpRequestTask conversationTask = new HttpRequestTask(chatZeroHandler);
        conversationTask.setObjClass(JsonResultConversationList.class);
        conversationTask.execute(new TaskParameters("/getConversationList", conversationList));
    }

    @Override
    public void onLoad() {
        // The page advances before the request is sent, and is rolled back if the request fails.
        page++;
        getBottominformation();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts from the first page so the handler replaces the list instead of
        // appending.
        page = 1;
        getBottominformation();
    }

    @Override
    public void onReload() {
        page = 1;
        getBottominformation();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_circle_member://点击成员
                Intent intent_1 = new Intent(CricleDetailsActivity.this, CriclePersonActivity.class);
                intent_1.putExtra("groupId", groupId);
                startActivity(intent_1);
                break;
            case R.id.iv_send_card://发帖
                if (!HApplication.isLogin)//还没有登录去登录
                    startActivity(new Intent(CricleDetailsActivity.this, LoginActivity.class));
                else {
                    // Posting is allowed only while the join checkbox is checked; select turns on
                    // the loading dialog for later list requests, and the outcome returns through
                    // onActivityResult.
                    if (cb_circle_join.isChecked()) {
                        select = true;
                        Intent intent = new Intent(CricleDetailsActivity.this, SendQueryActivity.class);
                        intent.putExtra("type", "4");
                        intent.putExtra("groupId", groupId);
                        startActivityForResult(intent, ConstantUtil.REQUEST_CARDTEXT_CRICLE_COMMENTLIST);
                    } else {
                        MsgUtil.ToastShort("对不起，您还尚未加入圈子");
                    }
                }
                break;
            case R.id.cb_circle_join://加入圈子
                // A CheckBox toggles before onClick runs, so isChecked below already holds the
                // requested state; a logged-out user has the tick undone and is sent to log in.
                if (!HApplication.isLogin) {
                    cb_circle_join.setChecked(false);
                    startActivity(new Intent(CricleDetailsActivity.this, LoginActivity.class));
                } else {
                    IsAtenOrJoin = true;
                    if (joinCricleUtils == null) {
                        joinCricleUtils = new JoinCricleUtils();
                        joinCricleUtils.setOnfailListener(CricleDetailsActivity.this);
                        joinCricleUtils.setOnSucessListener(CricleDetailsActivity.this);
                    }
                    // Saved before the member's ids change so a failure callback can put them
                    // back.
                    oldGroupIds = HApplication.member.getUsergroupIds();
                    if (cb_circle_join.isChecked()) {
                        String membergroupid = HApplication.member.getUsergroupIds();
                        // Appends this id to the member's list, so "3,7" becomes "3,7,9" and an
                        // empty or null list becomes "9"; the list is updated before the server
                        // replies.
                        if (membergroupid != null && !"".equals(membergroupid))
                            newsgroupId = membergroupid + "," + groupId;
                        else
                            newsgroupId = groupId;
                        HApplication.member.setUsergroupIds(newsgroupId);
                        MsgUtil.LogTag("UserGropIdsJoin=" + HApplication.member.getUsergroupIds());
                        joinCricleUtils.postCommunityGroup(this, groupId);
                    } else {
                        // Leaving removes this id from the member's list locally before the delete
                        // request is sent.
                        HApplication.member.setUsergroupIds(getNewGroupId(HApplication.member.getUsergroupIds(), groupId));
                        MsgUtil.LogTag("UserGropIdsdele=" + HApplication.member.getUsergroupIds());
                        joinCricleUtils.deleteCommunityGroup(this, groupId);
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Sets the box checked and adds one to the shown count, so "12" becomes "13". The count
     * changes only once criData is loaded, and membertotal must parse as an int.
     */
    @Override
    public void onSucess() {
        if (IsAtenOrJoin) {
            cb_circle_join.setChecked(true);
            if (criData != null) {
                criData.setMembertotal("" + (Integer.parseInt(criData.getMembertotal()) + 1));
                tv_circle_member.setText("成员(" + criData.getMembertotal() + ")");
            }

        }
    }

    @Override
    public void onfails() {
        // Unchecks the box and puts back the ids saved at the click; the member count is not
        // touched.
        if (IsAtenOrJoin) {
            cb_circle_join.setChecked(false);
            HApplication.member.setUsergroupIds(oldGroupIds);


        }
    }

    /**
     * Sets the box unchecked and subtracts one from the count, so "12" becomes "11". The count
     * changes only once criData is loaded, and membertotal must parse as an int.
     */
    @Override
    public void onfailSucess() {
        if (IsAtenOrJoin) {
            cb_circle_join.setChecked(false);
            if (criData != null) {
                criData.setMembertotal("" + (Integer.parseInt(criData.getMembertotal()) - 1));
                tv_circle_member.setText("成员(" + criData.getMembertotal() + ")");
            }
        }
    }

    @Override
    public void onfailcancel() {
        // Re-checks the box and puts back the saved ids, leaving the member count unchanged.
        if (IsAtenOrJoin) {
            cb_circle_join.setChecked(true);
            HApplication.member.setUsergroupIds(oldGroupIds);
        }
    }

    /**
     * 获取去除对应id的字符串
     */
    public String getNewGroupId(String mGroupId, String newGroupId) {
        //获得id
        int postion = ("," + mGroupId + ",").indexOf("," + newGroupId + ",");
        //获得群组长度
        int length = newGroupId.length();
        //获取字符串总长度
        int Length = mGroupId.length();
        //截取从头到pontion位置
        String mmGroupId1 = mGroupId.substring(0, postion > 0 ? postion - 1 : postion);
        //截取pontion+length到总长度位置
        String mmGroupId3 = mGroupId.substring(postion == 0 ? Math.min(length + 1, Length) : postion + length, Length);
        // Only the first exact entry is cut out together with one adjoining comma. For example,
        // removing "7" from "3,7,9" gives "3,9", and removing "9" gives "3,7". If the id is
        // absent, indexOf returns -1 and substring throws.
        String newString = mmGroupId1 + mmGroupId3;
        //最终获取新字符串
        return newString;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {//第一个参数表示请求码,第二个参数表示结果码,第三个参数表示传递的意图对象
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the post screen reloads the list from page 1, so the list
        // picks up the new post.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {  // 根据上面发送过去的请求码来区分
                case ConstantUtil.REQUEST_CARDTEXT_CRICLE_COMMENTLIST:
                    page = 1;
                    getBottominformation();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Set true only when opening the post screen; from then on each posts request shows the
     * loading dialog.
     */
    private boolean select = false;//是否显示加载框
    private HttpTaskHandler chatZeroHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
            if (select)
                Tools.showLoading(CricleDetailsActivity.this);
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            // The dialog is dismissed on every response, whether or not onPreExecute showed it.
            Tools.disShowDialog();
            if (result.isSucess()) {
                JsonResultConversationList convesationList = (JsonResultConversationList) result;
                // An empty page changes nothing, so on page 1 the old rows stay; a non-empty page
                // 1 replaces the list and later pages append.
                if (convesationList.getData() != null && convesationList.getData().size() > 0) {
                    if (page == 1)
                        mData.clear();
                    mData.addAll(convesationList.getData());
                    total = convesationList.getTotal();
                }


            } else {
                MsgUtil.ToastShort(result.getMessage());
                // A failed load-more steps page back, so if page 3 fails page returns to 2 and the
                // next onLoad asks for 3 again.
                if (page > 1)
                    page--;
            }
            // Runs on success and failure alike, giving the adapter the latest total.
            mAdapter.notifyUpdate(total);


        }
    };

    private HttpTaskHandler mchatZeroHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {

            // On failure criData stays null and the header is left as initView set it.
            if (result.isSucess()) {
                JsonCricleDetailsResult mresult = (JsonCricleDetailsResult) result;
                criData = mresult.getData();
                // Owners are added before members in the combined list.
                CriclePersonData.addAll(criData.getOwerList());
                CriclePersonData.addAll(criData.getMemberList());
                setDetailsinfromation();

            }

        }
    };
}
