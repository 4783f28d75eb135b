/*
 * Fetches a paged list of members from /member/getCollectionList, with matchcls "6" and twenty
 * rows per page, and shows it in a SuperRefreshLayout. initView binds the layout's listeners and
 * sets a MyAtentionAdapter over mData. delayLoad requests the current page, onRefresh and onReload
 * go back to page 1, and onLoad moves to the next. initData sends each request to
 * SchatZeroHandler, which hides the loading view and then either rebuilds or extends mData and
 * notifies with the server total, or undoes the page step and shows a network error.
 */
package com.dorvinor.health.android.fragment.fragment4.myFocus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mingle.widget.LoadingView;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.adapter.MyAtentionAdapter;
import com.dorvinor.health.android.entity.AtentionMember;
import com.dorvinor.health.android.entity.JsonResultAMemberList;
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

public class UserFragment extends BaseFragment implements SuperRefreshLayout.OnLoadListener, SuperRefreshLayout.OnSuperRefreshListener{

    private SuperRefreshLayout mSuperRefreshLayout;
    private SuperRefreshLayout.SuperAdapter mAdapter;
    private MyAtentionAdapter myAtentionAdapter;
    private List<AtentionMember> mData = new ArrayList<>();
    /**
     * 1-based page number. onLoad increments it before the request and the handler decrements it
     * after a failure, never below 1, so a failed load of page 2 returns it to 1.
     */
    private int page = 1;
    private LoadingView mLoadingView;

    @Override
    public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user, container, false);
    }

    @Override
    public void initView() {
        mLoadingView = (LoadingView) findViewById(R.id.mLoadingView);
        mSuperRefreshLayout = (SuperRefreshLayout) findViewById(R.id.mSuperRefreshLayout);
        mSuperRefreshLayout.setOnLoadListener(this);
        mSuperRefreshLayout.setOnSuperRefreshListener(this);
        myAtentionAdapter = new MyAtentionAdapter(mData,getActivity());
        // setDataAdapter returns the SuperAdapter that the handler calls notifyUpdate on, so
        // responses are expected only after initView.
        mAdapter = mSuperRefreshLayout.setDataAdapter(myAtentionAdapter);
    }

    private void initData() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("page", page + ""));
        params.add(new BasicNameValuePair("rows","20"));
        params.add(new BasicNameValuePair("type", 2 + ""));
        params.add(new BasicNameValuePair("searchType", ""));
        params.add(new BasicNameValuePair("matchcls","6"));
        // A fresh task per call, each reporting to the same handler, which reads the shared page
        // field when the response arrives rather than the page that was sent.
        HttpRequestTask conversationTask = new HttpRequestTask(SchatZeroHandler);
        conversationTask.setObjClass(JsonResultAMemberList.class);
        conversationTask.execute(new TaskParameters("/member/getCollectionList",params));
    }
    /**
     * Server-side total, used for notifyUpdate in place of the local list size.
     */
    private int total;
    private HttpTaskHandler SchatZeroHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
        }
        @Override
        public void onProgressUpdate(Integer... values) {
        }
        @Override
        public void onPostExecute(JsonResult result) {
            // Hidden whatever the outcome.
            mLoadingView.setVisibility(View.GONE);
            if (result.isSucess()) {
                JsonResultAMemberList conversationList = (JsonResultAMemberList) result;
                total = conversationList.getTotal();
                // On page 1 the old rows are dropped, even when no rows came back, and later pages
                // are appended.
                if(page == 1){
                    mData.clear();
                }
                if (conversationList.getData() != null && conversationList.getData().size() > 0) {
                    mData.addAll(conversationList.getData());
                }
                mAdapter.notifyUpdate(total);
            } else {
                // A failed first page is not lowered, so page stays at 1 at least.
                if (page > 1) {
                    page--;
                }
                // The rows already in mData stay; only the error state is shown.
                mSuperRefreshLayout.mLoadView.errorNet();
            }
        }
    };

    @Override
    public void delayLoad() {
        initData();
    }

    @Override
    public void onLoad() {
        // The increment comes first so the request carries the new page.
        page++;
        initData();
    }

    @Override
    public void onRefresh() {
        // Refreshing is the same as a reload from page 1.
        onReload();
    }

    @Override
    public void onReload() {
        page = 1;
        initData();
    }


}
