/*
 * Shows the video posts of the user whose profile is open in the hosting UserActivity as a
 * three-column grid of square thumbnails. delayLoad, onRefresh and onLoad set the page number and
 * call getData, and queryHandler merges each reply into mData. Tapping a thumbnail puts that post
 * into NoveltyFragment's static data field and opens the player.
 */
package com.dorvinor.health.android.fragment.fragment5.community;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activity5.UserActivity;
import com.dorvinor.health.android.activity.activity5.community.NoveltyPlayerActivity;
import com.dorvinor.health.android.adapter.BaseViewHolder;
import com.dorvinor.health.android.entity.bean.NoveltyBean;
import com.dorvinor.health.android.fragment.BaseFragment;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class VideoProductionFragment extends BaseFragment implements SuperRefreshLayout.OnLoadListener, SuperRefreshLayout.OnSuperRefreshListener {

    private SuperRefreshLayout mSuperRefreshLayout;
    private RecyclerView recyclerView;
    private SuperRefreshLayout.SuperAdapter superAdapter;
    /**
     * Backing list returned as-is by the adapter, so every change must be followed by an adapter
     * notification.
     */
    private List<NoveltyBean.Data> mData = new ArrayList<>();
    /**
     * One-based page number; page 1 makes queryHandler replace the list instead of appending to
     * it.
     */
    private int page = 1;

    @Override
    public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_production, container, false);
    }

    @Override
    public void initView() {
        mSuperRefreshLayout = (SuperRefreshLayout) findViewById(R.id.mSuperRefreshLayout);
        mSuperRefreshLayout.setOnLoadListener(this);
        mSuperRefreshLayout.setOnSuperRefreshListener(this);
        recyclerView = mSuperRefreshLayout.getmRecyclerView();
        recyclerView.setBackgroundColor(Color.WHITE);
        // Three columns, matching the width/3 square cells built in onCreateViewHolder.
        mSuperRefreshLayout.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        superAdapter = mSuperRefreshLayout.setDataAdapter(new NoveltyAdapter());
    }

    @Override
    public void delayLoad() {
        getData();
    }

    @Override
    public void onLoad() {
        ++page;
        getData();
    }

    @Override
    public void onRefresh() {
        page = 1;
        getData();
    }

    @Override
    public void onReload() {
        onRefresh();
    }

    private HttpTaskHandler queryHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            // The indicator is stopped before the result is checked, so it also ends on failure.
            mSuperRefreshLayout.mLoadView.loadComplete();
            if (result.isSucess()) {
                final NoveltyBean mResult = (NoveltyBean) result;
                if (mResult.getData() != null && mResult.getData().size() > 0) {
                    if (page == 1)
                        mData.clear();
                    mData.addAll(mResult.getData());
                    superAdapter.notifyUpdate(mResult.getTotal());
                } else {
                    // An empty reply shows the no-data view on any page, not only on the first.
                    mSuperRefreshLayout.mLoadView.noData();
                }
            } else {
                mSuperRefreshLayout.mLoadView.errorNet();
            }
        }
    };

    private void getData() {
        List<NameValuePair> list = new ArrayList<>();
        // The host activity must be a UserActivity, because the cast reads its userId, and only
        // that user's posts of type "6" are requested.
        list.add(new BasicNameValuePair("member.userId", ((UserActivity) getActivity()).userId));
        list.add(new BasicNameValuePair("type", "6"));
        list.add(new BasicNameValuePair("page", page + ""));
        list.add(new BasicNameValuePair("rows", "10"));
        HttpRequestTask queryTask = new HttpRequestTask(queryHandler);
        queryTask.setObjClass(NoveltyBean.class);
        queryTask.execute(new TaskParameters("/getConversationList", list));
    }

    public class NoveltyAdapter extends SuperRefreshLayout.DataAdapter {

        @Override
        public List getData() {
            return mData;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the cell size comes only from the layout params set
            // below.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_item_person_center, null, false);
            ViewHolder holder = new ViewHolder(view);
            holder.iv_image = (ImageView) view.findViewById(R.id.iv_image);
            ViewGroup.LayoutParams layoutParams = holder.iv_image.getLayoutParams();
            // square cell, a third of the screen width
            int height = layoutParams.height = layoutParams.width = getActivity().getWindowManager().getDefaultDisplay().getWidth() / 3;
            holder.iv_image.setLayoutParams(layoutParams);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            // Each cell shows the post's cover picture, and the placeholder is used both while
            // loading and on error.
            Glide.with(getActivity()).load(HApplication.BASE_PICTURE_URL + mData.get(position).getPicture())
                    .placeholder(R.mipmap.login_undo).error(R.mipmap.login_undo).into(viewHolder.iv_image);
            viewHolder.iv_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only NoveltyFragment.data is set, not currentClickPosition, and the item is
                    // taken from the position bound when this listener was attached.
                    NoveltyFragment.data = mData.get(position);
                    startActivity(new Intent(getActivity(), NoveltyPlayerActivity.class));
                }
            });
        }

        class ViewHolder extends BaseViewHolder {
            private ImageView iv_image;

            public ViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
