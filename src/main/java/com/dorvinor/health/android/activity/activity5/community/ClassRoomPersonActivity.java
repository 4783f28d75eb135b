/*
 * Shows a paged list of the members of one classroom group, chosen by the "groupId" intent extra.
 * onCreate builds the views and requests page 1. Pull-to-refresh and reload reset the page to 1,
 * load-more advances it, and all three call initData. Its handler merges the response into a list
 * it shares with the adapter and passes the new total to the refresh layout. Tapping a row opens
 * UserActivity with that member's id, nickname and row position.
 */
package com.dorvinor.health.android.activity.activity5.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activity5.UserActivity;
import com.dorvinor.health.android.adapter.BaseViewHolder;
import com.dorvinor.health.android.entity.cricle.CricleMember;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultCriclePersonList;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.view.CircleImageView;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The activity itself receives the layout's refresh, reload and load-more callbacks, and the back
 * button's clicks.
 */
public class ClassRoomPersonActivity extends BaseActivity implements SuperRefreshLayout.OnSuperRefreshListener, SuperRefreshLayout.OnLoadListener {

    private TextView tv_title;
    private ImageView back;
    private SuperRefreshLayout mSuperRefreshLayout;
    private SuperRefreshLayout.SuperAdapter mAdapter;
    private CriclePersonDetailsAdapter criclePersonDetailsAdapter;
    /**
     * Total member count from the last non-empty response; it is passed to notifyUpdate even when
     * a later response brings no rows.
     */
    private int total;
    /**
     * The adapter holds this same list object, so it must be changed in place with clear and
     * addAll; assigning a new list here would leave the adapter showing the old one.
     */
    private List<CricleMember> mData = new ArrayList<CricleMember>();
    /**
     * Page of the latest request: onLoad raises it before asking, and the handler lowers it again
     * when that page brings nothing.
     */
    private int page = 1;//默认请求数据页数
    private String groupId;//课堂Id

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cricle_person);
        // A missing extra leaves groupId null, and it is sent to the server as it is.
        groupId = getIntent().getStringExtra("groupId");

        // initView must run first, because the request handler calls mAdapter, which is only set
        // in initView.
        initView();
        initData();
    }

    /**
     * 界面相关初始化
     */
    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("课堂成员");
        back = (ImageView) findViewById(R.id.back);
        // The click goes to this activity's onClick, which closes the screen for the back id.
        back.setOnClickListener(this);
        mSuperRefreshLayout = (SuperRefreshLayout) findViewById(R.id.mSuperRefreshLayout);
        mSuperRefreshLayout.setOnSuperRefreshListener(this);
        mSuperRefreshLayout.setOnLoadListener(this);
        criclePersonDetailsAdapter = new CriclePersonDetailsAdapter(mData, this);
        // setDataAdapter returns the handle the request handler uses to report the new total.
        mAdapter = mSuperRefreshLayout.setDataAdapter(criclePersonDetailsAdapter);
    }

    /**
     * 服务器请求返回后更新数据
     */
    private HttpTaskHandler convesationTaskHandler = new HttpTaskHandler() {
        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPreExecute() {

        }

        // Page 1 replaces the list and later pages append to it. Example: if load-more asks for
        // page 3 and gets a failure or an empty list, page drops back to 2, so the next load-more
        // asks for page 3 again.
        @Override
        public void onPostExecute(JsonResult result) {
            boolean loaded = false;
            if (result.isSucess()) {
                JsonResultCriclePersonList conversationList = (JsonResultCriclePersonList) result;
                if (conversationList.getData() != null && conversationList.getData().size() > 0) {
                    // Only a refresh or reload (page 1) clears the old rows, so a failed refresh
                    // keeps the current list on screen.
                    if (page == 1) {

                        mData.clear();
                    }
                    mData.addAll(conversationList.getData());
                    total = conversationList.getTotal();
                    loaded = true;
                }
            }
            if (!loaded && page > 1) {
                page--;
            }
            // Called on every outcome, including failure, with the last known total.
            mAdapter.notifyUpdate(total);
        }
    };

    /**
     * 请求服务器端数据
     */
    private void initData() {
        // Asks for 20 rows per page, with the page number sent as text.
        List<NameValuePair> conversationList = new ArrayList<>();
        conversationList.add(new BasicNameValuePair("page", page + ""));
        conversationList.add(new BasicNameValuePair("rows", "20"));
        conversationList.add(new BasicNameValuePair("groupId", groupId));

        // Each call makes a new task, and the handler casts its result to
        // JsonResultCriclePersonList, so the class set next must match that cast.
        HttpRequestTask conversationTask = new HttpRequestTask(convesationTaskHandler);
        conversationTask.setObjClass(JsonResultCriclePersonList.class);
        conversationTask.execute(new TaskParameters("/getCommunityGroupMembers", conversationList));
    }

    /**
     * load加载
     */
    @Override
    public void onLoad() {
        page++;
        initData();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        page = 1;
        initData();
    }

    /**
     * 重新加载
     */
    @Override
    public void onReload() {
        page = 1;
        initData();
    }

    @Override
    public void onClick(View v) {
        // The base class handling runs first, then the back id closes the screen.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Adapter
     */
    class CriclePersonDetailsAdapter extends SuperRefreshLayout.DataAdapter implements BaseViewHolder.OnItemClickListener {

        /**
         * The same list object as the activity's mData, so rows added by the request handler show
         * up here once the layout is notified.
         */
        private List<CricleMember> mData;
        private Activity activity;

        public CriclePersonDetailsAdapter(List<CricleMember> mData, Activity activity) {
            this.mData = mData;
            this.activity = activity;
        }

        @Override
        public List getData() {
            return mData;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the parent for layout sizing but not attached, as RecyclerView
            // requires.
            View view = LayoutInflater.from(HApplication.getInstance()).inflate(R.layout.item_cricle_person, parent, false);
            ViewHolder holder = new ViewHolder(view);
            holder.circleImageView = (CircleImageView) view.findViewById(R.id.iv_user_head);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            // The holder passes row clicks with their adapter position to onItemClick below.
            holder.setOnItemClickListener(this);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // 数据绑定
            ((ViewHolder) holder).tv_name.setText(mData.get(position).getNickname());
            // The picture path is appended to BASE_PICTURE_URL, and login_undo serves as both the
            // placeholder and the error image.
            ImageLoader.display(HApplication.BASE_PICTURE_URL + mData.get(position).getPicture(), ((ViewHolder) holder).circleImageView, R.mipmap.login_undo, R.mipmap.login_undo, 0, 0);
        }

        @Override
        public void onItemClick(View v, int position) {
            Intent intent=new Intent(activity, UserActivity.class);
            // The "Member" extra carries the member's user id, not the member object.
            intent.putExtra("Member",mData.get(position).getUserId());
            intent.putExtra("username",mData.get(position).getNickname());
            intent.putExtra("position",position);
            activity.startActivity(intent);
        }

        private class ViewHolder extends BaseViewHolder {

            CircleImageView circleImageView;
            TextView tv_name;

            public ViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
