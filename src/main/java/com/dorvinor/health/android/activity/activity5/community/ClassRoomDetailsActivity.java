/*
 * Shows one community classroom group: a header with the group's picture, comment text, follow
 * state and member count, above a paged list of entries. Loading is ordered. getinformation
 * fetches the group header, and only after mchatZeroHandler stores it in classroomHeadData does
 * getClassRoomData request a page, because that request sends the header's id. Refresh restarts
 * this chain at page 1, load-more asks for the next page of ten, and chatZeroHandler merges each
 * page into mData. The follow button sends one of two requests, and their handlers update the
 * cached header and the labels locally.
 */
package com.dorvinor.health.android.activity.activity5.community;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.LoginActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.adapter.BaseViewHolder;
import com.dorvinor.health.android.entity.bean.ClassRoomDetailsBean;
import com.dorvinor.health.android.entity.bean.ClassroomHeadBean;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.CircleImageView;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ClassRoomDetailsActivity extends BaseActivity implements SuperRefreshLayout.OnSuperRefreshListener, SuperRefreshLayout.OnLoadListener {
    private String groupId;
    private String picture;
    private TextView tv_cricle_comment;
    private TextView tv_attention;
    private TextView tv_circle_member;
    private String title;
    private SuperRefreshLayout msuperrelayout;
    private SuperRefreshLayout.SuperAdapter mAdapter;
    /**
     * Entries loaded across all fetched pages. The adapter reads this same list through getData.
     */
    private List<ClassRoomDetailsBean.Data> mData = new ArrayList<>();
    /**
     * Null until the header request succeeds. Both click branches check it, and getClassRoomData
     * relies on it being set.
     */
    private ClassroomHeadBean.Data classroomHeadData;
    /**
     * Next page to request, starting at 1. chatZeroHandler steps it back when a later page fails.
     */
    private int page = 1;
    /**
     * Item count last reported by the server. It is passed to notifyUpdate on every list reply.
     */
    private int total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classroom_details);
        groupId = getIntent().getStringExtra("groupId");
        title = getIntent().getStringExtra("title");
        picture = getIntent().getStringExtra("picture");
        initView();
        getinformation();
    }

    private void initView() {
        setThisTitle(title);
        msuperrelayout = (SuperRefreshLayout) findViewById(R.id.mSuperRefreshLayout);

        // Inflating against the RecyclerView without attaching gives the header that parent's
        // layout params. addHeaderView below places it above the items.
        View headView = LayoutInflater.from(this).inflate(R.layout.headview_classroom, msuperrelayout.mRecyclerView, false);
        CircleImageView headcricle = (CircleImageView) headView.findViewById(R.id.iv_headicon);
        // Loads the picture URL from the intent into the round avatar. The same placeholder image
        // is shown while loading and on error.
        Glide.with(this).load(picture).placeholder(R.mipmap.login_undo).error(R.mipmap.login_undo).into(headcricle);
        tv_cricle_comment = (TextView) headView.findViewById(R.id.tv_cricle_comment);
        tv_attention = (TextView) headView.findViewById(R.id.tv_attention);
        // Both header buttons are handled by this activity's onClick.
        tv_attention.setOnClickListener(this);
        tv_circle_member = (TextView) headView.findViewById(R.id.tv_circle_member);
        tv_circle_member.setOnClickListener(this);
        msuperrelayout.setLayoutManager(new LinearLayoutManager(this));
        msuperrelayout.addHeaderView(headView);
        msuperrelayout.setOnSuperRefreshListener(this);
        msuperrelayout.setOnLoadListener(this);
        mAdapter = msuperrelayout.setDataAdapter(new ClassRoomDetailsAdapter());
    }

    /**
     * Must run only after classroomHeadData is set. Only the value "1" counts as followed, so the
     * empty flag stored by the unfollow handler reads as not followed.
     */
    private void initData() {
        tv_cricle_comment.setText(classroomHeadData.getComment());
        if ("1".equals(classroomHeadData.getHasAttention())) {
            tv_attention.setText("取消关注");
        } else {
            tv_attention.setText("关注");
        }
        tv_circle_member.setText("成员(" + classroomHeadData.getMembertotal() + ")");
    }

    @Override
    public void onRefresh() {
        // Resetting page makes chatZeroHandler clear mData when the first page returns. The header
        // is refetched first, which then triggers the list request.
        page = 1;
        getinformation();
    }

    @Override
    public void onReload() {
        onRefresh();
    }

    @Override
    public void onLoad() {
        // Advances the page before the request. If the request fails, chatZeroHandler steps page
        // back, so the same page is asked for again. Example: page 2 fails, page returns to 1, and
        // the next onLoad requests page 2 again.
        page++;
        getClassRoomData();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_circle_member:
                if (classroomHeadData == null) {
                    break;
                }
                Intent intent_1 = new Intent(this, ClassRoomPersonActivity.class);
                intent_1.putExtra("groupId", classroomHeadData.getId());
                startActivity(intent_1);
                break;
            case R.id.tv_attention:
                // Following needs a login. Logged-out users are sent to LoginActivity and no
                // request is made.
                if (!HApplication.isLogin) {
                    startActivity(new Intent(this, LoginActivity.class));
                    break;
                }
                if (classroomHeadData == null) {
                    break;
                }
                // The button's current text acts as the follow state. "关注" means not yet followed,
                // so a tap follows; any other text sends an unfollow.
                if (tv_attention.getText().toString().equals("关注")) {
                    initaddCollection(classroomHeadData.getId());
                } else {
                    initDeletdata(classroomHeadData.getId());
                }
                break;
        }
    }

    class ClassRoomDetailsAdapter extends SuperRefreshLayout.DataAdapter implements BaseViewHolder.OnItemClickListener {

        /**
         * Tapping the first entry gives position 1, which maps to mData index 0.
         */
        @Override
        public void onItemClick(View v, int position) {
            // position includes the header view
            startActivity(new Intent(ClassRoomDetailsActivity.this, ClassRoomPlayerActivity.class)
                    .putExtra("data", (Serializable) mData.get(position - 1)));

        }

        /**
         * Returns the activity's own mData, so what the handlers put into it is what the adapter
         * shows.
         */
        @Override
        public List getData() {
            return mData;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with the application context and registers the adapter as each holder's
            // click listener.
            View view = LayoutInflater.from(HApplication.getInstance()).inflate(R.layout.item_classroom_detail, parent, false);
            MyViewHolder holder = new MyViewHolder(view);
            holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
            holder.tv_times = (TextView) view.findViewById(R.id.tv_times);
            holder.tv_num_comment = (TextView) view.findViewById(R.id.tv_num_comment);
            holder.tv_num_parse = (TextView) view.findViewById(R.id.tv_num_parse);
            holder.setOnItemClickListener(this);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            MyViewHolder holder = (MyViewHolder) viewHolder;
            String sendtime = mData.get(position).getSendtime();
            // Drops everything from the last "." onward, so "10:15:30.0" shows as "10:15:30". A
            // value with no "." makes lastIndexOf return -1, and substring throws.
            holder.tv_times.setText(sendtime.substring(0, sendtime.lastIndexOf(".")));
            holder.tv_title.setText(mData.get(position).getTitle());
            // The view named tv_num_comment receives the praise total, and tv_num_parse receives
            // the comment total.
            holder.tv_num_comment.setText(mData.get(position).getPraisetotal() + "");
            holder.tv_num_parse.setText(mData.get(position).getCommenttotal() + "");
        }

        private class MyViewHolder extends BaseViewHolder {
            TextView tv_title;
            TextView tv_times;
            TextView tv_num_comment;
            TextView tv_num_parse;

            public MyViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    /**
     * Handles the follow reply. On success it updates the button text, marks the cached header as
     * followed and raises the shown member count by one, without refetching the group.
     */
    private HttpTaskHandler idfoodhandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
            Tools.showLoading(ClassRoomDetailsActivity.this);
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            Tools.disShowDialog();
            if (result.isSucess()) {
                tv_attention.setText("取消关注");
                classroomHeadData.setHasAttention("1");
                classroomHeadData.setMembertotal(classroomHeadData.getMembertotal() + 1);
                tv_circle_member.setText("成员(" + classroomHeadData.getMembertotal() + ")");
                MsgUtil.ToastShort("已关注");
            } else {
                MsgUtil.ToastShort(result.getMessage());
            }
        }
    };

    /**
     * Handles the unfollow reply. It resets the button to "关注", stores an empty follow flag and
     * lowers the shown member count by one.
     */
    private HttpTaskHandler deletidhandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
            Tools.showLoading(ClassRoomDetailsActivity.this);
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            Tools.disShowDialog();
            if (result.isSucess()) {
                tv_attention.setText("关注");
                classroomHeadData.setHasAttention("");
                classroomHeadData.setMembertotal(classroomHeadData.getMembertotal() - 1);
                tv_circle_member.setText("成员(" + classroomHeadData.getMembertotal() + ")");
                MsgUtil.ToastShort("已取消关注");
            } else {
                MsgUtil.ToastShort(result.getMessage());
            }
        }
    };

    private HttpTaskHandler mchatZeroHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        // Stores the header, fills the header views and only then requests the entry list, which
        // needs the header's id. On failure the list is never requested and the load view shows a
        // network error.
        @Override
        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                ClassroomHeadBean mresult = (ClassroomHeadBean) result;
                classroomHeadData = mresult.getData();
                initData();
                getClassRoomData();
            } else {
                msuperrelayout.mLoadView.errorNet();
            }

        }
    };

    private HttpTaskHandler chatZeroHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                ClassRoomDetailsBean conversationList = (ClassRoomDetailsBean) result;
                // An empty or missing page leaves mData as it is and does not step page back.
                if (conversationList.getData() != null && conversationList.getData().size() > 0) {
                    // Only a first page replaces the list. Later pages are appended.
                    if (page == 1) {
                        mData.clear();
                    }
                    mData.addAll(conversationList.getData());
                    total = conversationList.getTotal();
                }
            } else if (page > 1) {
                page--;
            }
            // Runs on every reply, success or not, using the last total seen.
            mAdapter.notifyUpdate(total);
        }
    };

    /**
     * Sends the group id to follow. The id comes from classroomHeadData, not from the intent.
     */
    private void initaddCollection(String idp) {
        List<NameValuePair> addfoodandid = new ArrayList<>();
        addfoodandid.add(new BasicNameValuePair("groupId", idp));
        HttpRequestTask queryTask = new HttpRequestTask(idfoodhandler);
        queryTask.setObjClass(JsonResult.class);
        queryTask.execute(new TaskParameters("/community/postCommunityGroup", addfoodandid));
    }

    private void initDeletdata(String iddata) {
        List<NameValuePair> deletdata = new ArrayList<>();
        deletdata.add(new BasicNameValuePair("groupId", iddata));
        HttpRequestTask queryTask = new HttpRequestTask(deletidhandler);
        queryTask.setObjClass(JsonResult.class);
        queryTask.execute(new TaskParameters("/community/deleteCommunityGroup", deletdata));
    }

    /**
     * Uses the groupId from the intent. The id returned in the reply is what later requests send.
     */
    private void getinformation() {
        List<NameValuePair> conversationList = new ArrayList<>();
        conversationList.add(new BasicNameValuePair("groupId", groupId));
        HttpRequestTask conversationTask = new HttpRequestTask(mchatZeroHandler);
        conversationTask.setObjClass(ClassroomHeadBean.class);
        conversationTask.execute(new TaskParameters("/getCommunityGroup", conversationList));
    }

    /**
     * Requests ten rows of the current page, with a fixed type of "4", for the header's group id.
     * classroomHeadData must already be set when this runs.
     */
    private void getClassRoomData() {
        List<NameValuePair> conversationList = new ArrayList<>();
        conversationList.add(new BasicNameValuePair("type", "4"));
        conversationList.add(new BasicNameValuePair("page", page + ""));
        conversationList.add(new BasicNameValuePair("rows", "10"));
        conversationList.add(new BasicNameValuePair("groupId", classroomHeadData.getId()));
        HttpRequestTask conversationTask = new HttpRequestTask(chatZeroHandler);
        conversationTask.setObjClass(ClassRoomDetailsBean.class);
        conversationTask.execute(new TaskParameters("/getConversationList", conversationList));
    }
}
