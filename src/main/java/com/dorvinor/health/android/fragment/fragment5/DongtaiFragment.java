/*
 * Shows a paged list of posts of types 1 and 4 for the user whose id the host UserActivity holds,
 * fetched from /getConversationList 20 rows at a time. delayLoad sends the first request, onLoad
 * advances page, and onRefresh and onReload restart at page 1. Each response lands in
 * convesationTaskHandler, which writes into mData and then calls notifyUpdate on the wrapper that
 * setDataAdapter returned. mData is the same list instance HotMoreAdapter binds from, so changing
 * it and notifying is enough to redraw. initView must have set superAdapter before any response
 * arrives.
 */
package com.dorvinor.health.android.fragment.fragment5;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activity5.UserActivity;
import com.dorvinor.health.android.activity.activity5.community.ClassRoomPlayerActivity;
import com.dorvinor.health.android.adapter.BaseViewHolder;
import com.dorvinor.health.android.entity.bean.ClassRoomDetailsBean;
import com.dorvinor.health.android.fragment.BaseFragment;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.utils.TimeUtils;
import com.dorvinor.health.android.view.SquareImageView;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DongtaiFragment extends BaseFragment implements SuperRefreshLayout.OnLoadListener,SuperRefreshLayout.OnSuperRefreshListener {
    private RecyclerView recyclerView;
    private SuperRefreshLayout mSuperRefreshLayout;//上拉加载下拉更新
    private SuperRefreshLayout.SuperAdapter superAdapter;

    /**
     * Shared by reference with HotMoreAdapter, so rows the handler adds show up once notifyUpdate
     * runs.
     */
    private List<ClassRoomDetailsBean.Data> mData=new ArrayList<>();
    /**
     * 1-based page sent with each request; onLoad raises it before requesting and the handler
     * lowers it again when a later page fails, so a retry asks for the same page.
     */
    private int page=1;
    /**
     * Row count last reported by the server; kept across failed or empty responses and passed to
     * notifyUpdate after every response.
     */
    private int total;
    @Override
    public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dongtai, container, false);
        return view;
    }

    @Override
    public void initView() {
        mSuperRefreshLayout=(SuperRefreshLayout)findViewById(R.id.mSuperRefreshLayout);
        mSuperRefreshLayout.setOnLoadListener(this);
        mSuperRefreshLayout.setOnSuperRefreshListener(this);
        recyclerView = mSuperRefreshLayout.getmRecyclerView();
        recyclerView.setBackgroundColor(Color.WHITE);
        mSuperRefreshLayout.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter receives mData itself, not a copy, and the returned wrapper is the object
        // the response handler notifies.
        superAdapter = mSuperRefreshLayout.setDataAdapter(new HotMoreAdapter(mData, getActivity()));
    }


    @Override
    public void delayLoad() {
        initData();
    }

    private void initData () {
        List<NameValuePair> conversationList = new ArrayList<>();
        // The host is cast to UserActivity to read userId, so any other host activity throws
        // ClassCastException here.
        conversationList.add(new BasicNameValuePair("member.userId",((UserActivity)getActivity()).userId));
        conversationList.add(new BasicNameValuePair("type","1,4"));
        conversationList.add(new BasicNameValuePair("page",""+page));
        conversationList.add(new BasicNameValuePair("rows","20"));
        HttpRequestTask conversationTask = new HttpRequestTask(convesationTaskHandler);
        conversationTask.setObjClass(ClassRoomDetailsBean.class);
        // The response comes back through convesationTaskHandler, which casts it to
        // ClassRoomDetailsBean, the class set just above.
        conversationTask.execute(new TaskParameters[]{new TaskParameters("/getConversationList", conversationList)});
    }

    @Override
    public void onLoad() {
        // Raised before the request; if that page fails, the handler steps it back.
        page++;
        initData();
    }

    @Override
    public void onRefresh() {
        // With page 1 the handler clears mData before adding, so the list is replaced instead of
        // extended.
        page=1;
        initData();
    }

    @Override
    public void onReload() {
        page=1;
        initData();
    }


    /**
     * Binds mData rows to item_person_dynamic views and opens the player screen for a tapped row;
     * the activity is kept to build that Intent.
     */
    public class HotMoreAdapter extends SuperRefreshLayout.DataAdapter implements BaseViewHolder.OnItemClickListener {
        private List<ClassRoomDetailsBean.Data> mData;
        private Activity activity;


        public HotMoreAdapter(List<ClassRoomDetailsBean.Data> mData, Activity activity) {
            this.mData = mData;
            this.activity = activity;

        }

        @Override
        public List getData() {
            return mData;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(HApplication.getInstance()).inflate(R.layout.item_person_dynamic, parent, false);
            ViewHolder holder = new ViewHolder(view);
            holder.squareImageView= (SquareImageView) view.findViewById(R.id.iv_chat_pic);
            holder.tv_name=(TextView)view.findViewById(R.id.tv_name);
            holder.tv_title=(TextView)view.findViewById(R.id.tv_title);
            holder.tv_times=(TextView)view.findViewById(R.id.tv_times);
            holder.tv_num_comment=(TextView)view.findViewById(R.id.tv_num_comment);
            holder.tv_num_parse=(TextView)view.findViewById(R.id.tv_num_parse);
            // Row taps come back to this adapter's onItemClick with the row position.
            holder.setOnItemClickListener(this);

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder,int position) {
            // picture may hold several comma-separated names and only the first non-empty one is
            // shown, as a thumbnail: "a.jpg,,b.jpg" gives pics [a.jpg, b.jpg] and loads
            // BASE_PICTURE_URL + "a.jpg&thumbnail=1"; when no entry is non-empty only the base URL
            // is loaded.
            if(!TextUtils.isEmpty(mData.get(position).getPicture())){
                List<String> pics=new ArrayList<>();
                String[] picArray = mData.get(position).getPicture().split(",");
                for(int i=0;i<picArray.length;i++){
                    if(!TextUtils.isEmpty(picArray[i])){
                        pics.add(picArray[i]);
                    }
                }
                ImageLoader.display(HApplication.BASE_PICTURE_URL+(pics.isEmpty() ? "" : pics.get(0)+"&thumbnail=1"),
                        ((ViewHolder) holder).squareImageView,R.mipmap.login_undo,R.mipmap.login_undo,0,0);
            }else{
                // For an empty or null picture the raw value is appended to the base URL, with no
                // thumbnail parameter.
                ImageLoader.display(HApplication.BASE_PICTURE_URL+mData.get(position).getPicture(),
                        ((ViewHolder) holder).squareImageView,R.mipmap.login_undo,R.mipmap.login_undo,0,0);
            }

            ((ViewHolder) holder).tv_title.setText(mData.get(position).getTitle());
            // Text under 16 characters is shown whole; longer text keeps its first 15 characters
            // plus an ellipsis, so a 20-character text shows 15, and a 16-character one also loses
            // its last character.
            if(mData.get(position).getInformation().length()<16){
               ((ViewHolder) holder).tv_name.setText(mData.get(position).getInformation());
            }else{
                String newinformation=mData.get(position).getInformation().substring(0,15);
                ((ViewHolder) holder).tv_name.setText(newinformation+"……");
            }
            ((ViewHolder) holder).tv_times.setText(TimeUtils.formatminUtil(mData.get(position).getSendtime()));
            ((ViewHolder) holder).tv_num_comment.setText(""+mData.get(position).getPraisetotal());
            ((ViewHolder) holder).tv_num_parse.setText(""+mData.get(position).getCommenttotal());
        }

        @Override
        public void onItemClick(View v, int position) {
            Intent intent=new Intent(activity,ClassRoomPlayerActivity.class);
            // The whole row item is passed, which putExtra accepts only because Data is
            // Serializable or Parcelable.
            intent.putExtra("data",mData.get(position));
            startActivity(intent);
        }




        /**
         * Holds the row views looked up once in onCreateViewHolder, so binding does no view
         * lookups.
         */
        private class ViewHolder extends BaseViewHolder {
            SquareImageView squareImageView;
            TextView tv_name;
            TextView tv_title;
            TextView tv_times;
            TextView tv_num_comment;
            TextView tv_num_parse;


            public ViewHolder(View itemView) {
                super(itemView);
            }
        }
    }


    private HttpTaskHandler convesationTaskHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(JsonResult result) {
            // Success with at least one row: page 1 replaces mData, later pages append, and total
            // is updated; success with no rows leaves mData and total unchanged.
            if(result.isSucess()){
                ClassRoomDetailsBean conversationList= (ClassRoomDetailsBean) result;
                if(conversationList.getData()!=null&&conversationList.getData().size()>0){
                    if(page==1){
                        mData.clear();
                    }
                    mData.addAll(conversationList.getData());
                    total=conversationList.getTotal();
                }
            } else if (page > 1) {
                // Undoes the increment from onLoad so the next load requests the failed page
                // again; page 1 is never lowered.
                page--;
            }
            // Runs after every response, whatever its outcome, with the last known total.
            superAdapter.notifyUpdate(total);
        }
    };
}
