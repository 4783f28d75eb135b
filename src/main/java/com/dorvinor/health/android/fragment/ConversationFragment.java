/*
 * Shows a paged list of community conversations of one type in a pull-to-refresh list, loading 20
 * rows per request from the conversation-list endpoint. Refresh resets to page 1 and load-more
 * advances the page. Both go through delayLoad, whose async result reaches setJsonResult, which
 * replaces the list on page 1, appends on later pages and passes the server total to the adapter.
 * mData is handed to whichever adapter initView picks, and each change to it is followed by
 * notifyUpdate. Deleting through an adapter removes the row locally and lowers the total without
 * refetching.
 */
package com.dorvinor.health.android.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.adapter.Conversation1Adapter;
import com.dorvinor.health.android.adapter.Conversation2Adapter;
import com.dorvinor.health.android.entity.community.Conversation;
import com.dorvinor.health.android.listener.OnItemDelListener;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultConversationList;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.view.SuperRefreshLayout;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The constructor takes an argument, which this annotation allows. It also keeps the type in the
 * fragment arguments, so that a fragment the system recreates gets it back.
 */
@SuppressLint("ValidFragment")
public class ConversationFragment extends BaseFragment implements SuperRefreshLayout.OnSuperRefreshListener, SuperRefreshLayout.OnLoadListener, OnItemDelListener {

    /**
     * Page number sent with the next request, starting at 1. onLoad raises it and a failed
     * response lowers it again, never below 1.
     */
    private int requestPage = 1;

    private SuperRefreshLayout.SuperAdapter superAdapter;
    /**
     * Total row count reported by the server and passed to notifyUpdate. onSuccessDel lowers it by
     * one for each local delete.
     */
    private int total;
    /**
     * Sent as the "type" request parameter. The exact value "1,4" also selects
     * Conversation1Adapter.
     */
    private String type;
    private List<Conversation> mData;
    private Conversation1Adapter conversation1Adapter;
    private Conversation2Adapter conversation2Adapter;

    private SuperRefreshLayout mSuperRefreshLayout;

    /**
     * Receives every list response. The cast holds because delayLoad gives the task
     * JsonResultConversationList as its result class.
     */
    private HttpTaskHandler topicTaskHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {

            setJsonResult((JsonResultConversationList) result);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ConversationFragment");
        MobclickAgent.onResume(getContext());
        TCAgent.onPageStart(getContext(), "ConversationFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ConversationFragment");
        MobclickAgent.onPause(getContext());
        TCAgent.onPageEnd(getContext(), "ConversationFragment");
    }

    public ConversationFragment() {
        mData = new ArrayList<Conversation>();
    }

    public ConversationFragment(String type) {
        this.type = type;
        mData = new ArrayList<Conversation>();
        Bundle args = new Bundle();
        args.putString("type", type);
        setArguments(args);
    }

    @Override
    public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reading the arguments here sets type even when the fragment was built through the
        // no-argument constructor.
        if (getArguments() != null) {
            type = getArguments().getString("type");
        }
        return View.inflate(getContext(), R.layout.fragment_conversation, null);
    }

    @Override
    public void initView() {

        mSuperRefreshLayout = (SuperRefreshLayout) findViewById(R.id.mSuperRefreshLayout);
        mSuperRefreshLayout.setOnSuperRefreshListener(this);
        mSuperRefreshLayout.setOnLoadListener(this);

        // Any other value, including null, falls to Conversation2Adapter. Both adapters report
        // deletes back through onSuccessDel.
        if ("1,4".equals(type)) {
            conversation1Adapter = new Conversation1Adapter(mData, getActivity());
            conversation1Adapter.setOnItemDelListener(this);
            superAdapter = mSuperRefreshLayout.setDataAdapter(conversation1Adapter);
        } else {

            conversation2Adapter = new Conversation2Adapter(mData, getActivity());
            conversation2Adapter.setOnItemDelListener(this);
            superAdapter = mSuperRefreshLayout.setDataAdapter(conversation2Adapter);
        }
    }

    @Override
    public void delayLoad() {

        List<NameValuePair> conversationList = new ArrayList<>();
        // A null type is sent as the text "null" because of the string concatenation.
        conversationList.add(new BasicNameValuePair("type", "" + type));
        conversationList.add(new BasicNameValuePair("page", "" + requestPage));
        conversationList.add(new BasicNameValuePair("rows", "20"));

        HttpRequestTask conversationTask = new HttpRequestTask(topicTaskHandler);
        conversationTask.setObjClass(JsonResultConversationList.class);
        conversationTask.execute(new TaskParameters("/community/getConversationList", conversationList));
    }

    private void setJsonResult(JsonResultConversationList result) {

        if (result.isSucess()) {
            // total is taken even when data is null, so the adapter still gets the new count.
            total = result.getTotal();
            if (result.getData() != null) {
                // Page 1 replaces the list and later pages append. For example, page 3 adds rows
                // 41 to 60 after the 40 already held.
                if (requestPage == 1) {
                    mData.clear();
                }
                mData.addAll(result.getData());
            }

        } else {
            // Undoes the increment from onLoad so a retry asks for the same page. On page 1
            // nothing changes.
            if (requestPage > 1) {
                requestPage--;
            }
            MsgUtil.ToastShort(result.getMessage());
        }

        // Runs after both branches, so the adapter is notified after every response.
        superAdapter.notifyUpdate(total);
    }

    @Override
    public void onRefresh() {

        requestPage = 1;
        delayLoad();
    }

    @Override
    public void onReload() {

        onRefresh();
    }

    @Override
    public void onLoad() {

        // The page advances before the request and is stepped back if it fails, so the next load
        // asks for the same page again.
        requestPage++;
        delayLoad();
    }

    @Override
    public void onSuccessDel(int delPosition) {

        // delPosition must be a valid index into mData. The row is removed locally without a
        // reload, and total drops by one to match.
        mData.remove(delPosition);
        total--;
        superAdapter.notifyUpdate(total);
    }
}
