/*
 * Shows a paged list of community groups of type 2 from /getCommunityGroupList, 20 rows per page.
 * delayLoad sends the first request, onLoad advances page, and onRefresh and onReload restart at
 * page 1. Each response reaches cricleHandler, which writes into mData and calls notifyUpdate on
 * the wrapper returned by setDataAdapter. mData is the same list CriclemainAdapter binds from, so
 * updating it and notifying is enough to redraw. Tapping a group opens ClassRoomDetailsActivity
 * with its id, name and picture URL.
 */
package com.dorvinor.health.android.fragment.fragment5.community;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activity5.community.ClassRoomDetailsActivity;
import com.dorvinor.health.android.adapter.BaseViewHolder;
import com.dorvinor.health.android.entity.cricle.CricleData;
import com.dorvinor.health.android.entity.cricle.JsonCricleResult;
import com.dorvinor.health.android.fragment.BaseFragment;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.view.CircleImageView;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import mabeijianxi.camera.util.Log;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ClassRoomFragment extends BaseFragment implements SuperRefreshLayout.OnLoadListener,
        SuperRefreshLayout.OnSuperRefreshListener {

    private SuperRefreshLayout msuperrefreshlayout;

    /**
     * 数据集合
     */
    private List<CricleData> mData = new ArrayList<>();

    /**
     * The adapter itself; mAdapter below is the wrapper from setDataAdapter and is the one
     * notified after responses.
     */
    private CriclemainAdapter criclemainAdapter;

    /**
     * 分页
     */
    private int page = 1;
    /**
     * Server-reported total, passed to notifyUpdate after every response and left unchanged when a
     * request fails.
     */
    private int total;
    private SuperRefreshLayout.SuperAdapter mAdapter;

    @Override
    public View onCreateView_(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        // Inflated with no parent, so layout_ attributes on the layout's root are not applied.
        return View.inflate(getActivity(), R.layout.fragment_cricle, null);
    }

    @Override
    public void initView() {
        msuperrefreshlayout = (SuperRefreshLayout) findViewById(R.id.mSuperRefreshLayout);
        msuperrefreshlayout.setOnLoadListener(this);
        msuperrefreshlayout.setOnSuperRefreshListener(this);
        criclemainAdapter=new CriclemainAdapter(mData,getActivity());
        mAdapter = msuperrefreshlayout.setDataAdapter(criclemainAdapter);
    }

    @Override
    public void onLoad() {
        // Raised before the request; cricleHandler lowers it again if this page fails.
        page++;
        getData();
    }

    @Override
    public void onRefresh() {
        // With page 1 the handler clears mData before adding the new rows.
        page = 1;
        getData();
    }

    @Override
    public void onReload() {
        page = 1;
        getData();
    }

    @Override
    public void delayLoad() {
        getData();
    }

    /**
     * 获取数据
     */
    private void getData() {
        List<NameValuePair> conversationList = new ArrayList<>();
        conversationList.add(new BasicNameValuePair("page", ""+page));
        conversationList.add(new BasicNameValuePair("rows","20"));
        // No user parameter is sent; paging and type 2 are the only request values.
        conversationList.add(new BasicNameValuePair("type","2"));
        HttpRequestTask conversationTask = new HttpRequestTask(cricleHandler);
        // cricleHandler casts the response to JsonCricleResult, the class set here.
        conversationTask.setObjClass(JsonCricleResult.class);
        conversationTask.execute(new TaskParameters[]{new TaskParameters("/getCommunityGroupList", conversationList)});
    }

    class CriclemainAdapter extends SuperRefreshLayout.DataAdapter implements BaseViewHolder.OnItemClickListener{
        /**
         * The initial list is replaced in the constructor by the fragment's mData, so adapter and
         * fragment see the same rows.
         */
        private List<CricleData> mData=new ArrayList<>();
        private Activity activity;

        public CriclemainAdapter(List<CricleData> mData,Activity activity){
            this.mData=mData;
            this.activity=activity;
        }
        @Override
        public List getData() {
            return mData;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_cricle_chat,parent,false);
            ViewHolder holder = new ViewHolder(view);//将创建的View注册点击事件
            holder.circleImageView= (CircleImageView) view.findViewById(R.id.iv_headicon);
            holder.tv_title= (TextView) view.findViewById(R.id.tv_title);
            holder.tv_describtion= (TextView) view.findViewById(R.id.tv_describtion);
            holder.tv_renshu= (TextView) view.findViewById(R.id.tv_renshu);
            holder.setOnItemClickListener(this);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Glide loads the picture as a Bitmap into the circular view, with ic_launcher as
            // placeholder and error image.
            Glide
                    .with(activity)
                    .load(HApplication.BASE_PICTURE_URL+mData.get(position).getPicture())
                    .asBitmap()//强制Glide返回一个Bitmap对象
                    .error(R.mipmap.ic_launcher)
                    .placeholder(R.mipmap.ic_launcher)
                    .into(((ViewHolder)holder).circleImageView);
            ((ViewHolder)holder).tv_title.setText(mData.get(position).getName());
            ((ViewHolder)holder).tv_renshu.setText(mData.get(position).getMembertotal());
            // Comments under 30 characters are shown whole; longer ones keep only their first 30
            // characters with no ellipsis, so a 45-character comment shows 30.
            if(mData.get(position).getComment().length()<30){
                ((ViewHolder)holder).tv_describtion.setText(mData.get(position).getComment());
            }else{
                String newinformation=mData.get(position).getComment().substring(0,30);
                ((ViewHolder)holder).tv_describtion.setText(newinformation);
            }
        }

        @Override
        public void onItemClick(View v, int position) {
            Intent intent=new Intent(activity,ClassRoomDetailsActivity.class);
            Log.e("tag2","groupId = "+mData.get(position).getId());
            // The detail screen gets the group id, the name as title, and the full picture URL
            // built from the same base URL used when binding.
            intent.putExtra("groupId",mData.get(position).getId());
            intent.putExtra("title",mData.get(position).getName());
            intent.putExtra("picture",HApplication.BASE_PICTURE_URL+mData.get(position).getPicture());
            activity.startActivity(intent);
        }
        private class ViewHolder extends BaseViewHolder{
            private CircleImageView circleImageView;
            private TextView tv_title;
            private TextView tv_describtion;
            private TextView tv_renshu;
            public ViewHolder(View v) {
                super(v);
            }
        }
    }

    //-----------------------------网络请求---------------------------------\\
    private HttpTaskHandler cricleHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            // Success with non-null data, even an empty list: page 1 clears mData first, so an
            // empty first page empties the list, while later pages append.
            if(result.isSucess()){
                JsonCricleResult conversationList= (JsonCricleResult) result;
                if(conversationList.getData()!=null){
                    if(page==1){
                        mData.clear();
                    }
                    mData.addAll(conversationList.getData());
                    total=conversationList.getTotal();
                }
            } else if (page > 1) {
                // Steps page back so the next load asks for the failed page again.
                page--;
            }
            // Called after every response, whatever its outcome, with the last known total.
            mAdapter.notifyUpdate(total);
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }
    };

}
