/*
 * Loads a paged member list from /member/getCollectionList into a refreshable list, twenty rows a
 * request with matchcls "D". initView wires the SuperRefreshLayout and an adapter over mData.
 * delayLoad fetches the current page, onReload and onRefresh fetch page 1, and onLoad fetches the
 * next one, all through initData. Each request reports to SchatZeroHandler, which hides the
 * loading view and then either replaces or extends mData and calls notifyUpdate with the server
 * total, or steps page back and shows the network error.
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

public class LessonFragment extends BaseFragment implements SuperRefreshLayout.OnLoadListener, SuperRefreshLayout.OnSuperRefreshListener{

    private SuperRefreshLayout mSuperRefreshLayout;
    private SuperRefreshLayout.SuperAdapter mAdapter;
    private MyAtentionAdapter myAtentionAdapter;
    private List<AtentionMember> mData = new ArrayList<>();
    /**
     * Page sent with each request, starting at 1. onLoad raises it first, onReload resets it, and
     * a failed response lowers it when above 1, so a failed load of page 3 leaves it at 2.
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
        // The returned SuperAdapter is what the handler notifies, so initView has to run before
        // any response is handled.
        mAdapter = mSuperRefreshLayout.setDataAdapter(myAtentionAdapter);
    }

    private void initData() {
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("page", page + ""));
        params.add(new BasicNameValuePair("rows","20"));
        params.add(new BasicNameValuePair("type", 2 + ""));
        params.add(new BasicNameValuePair("searchType", ""));
        params.add(new BasicNameValuePair("matchcls","D"));
        // Every call makes a new task, but all share one handler and the one page field, so
        // overlapping responses land in the same list and read page as it is when they arrive.
        HttpRequestTask conversationTask = new HttpRequestTask(SchatZeroHandler);
        conversationTask.setObjClass(JsonResultAMemberList.class);
        conversationTask.execute(new TaskParameters("/member/getCollectionList",params));
    }
    /**
     * Row count reported by the server; it is given to notifyUpdate instead of mData.size().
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
            // Hidden on success and on failure alike.
            mLoadingView.setVisibility(View.GONE);
            if (result.isSucess()) {
                JsonResultAMemberList conversationList = (JsonResultAMemberList) result;
                total = conversationList.getTotal();
                // Page 1 replaces the contents, even when it comes back null or empty, and later
                // pages append.
                if(page == 1){
                    mData.clear();
                }
                if (conversationList.getData() != null && conversationList.getData().size() > 0) {
                    mData.addAll(conversationList.getData());
                }
                mAdapter.notifyUpdate(total);
            } else {
                // Page 1 is never lowered, so a failed first load or reload stays on page 1.
                if (page > 1) {
                    page--;
                }
                // Only the error view is shown; mData keeps whatever rows it already had.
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
        // Raised before the request so initData sends the next page.
        page++;
        initData();
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh restarts from page 1, the same as a reload.
        onReload();
    }

    @Override
    public void onReload() {
        page = 1;
        initData();
    }


}
