/*
 * Shows a paged list of messages, 20 rows per page, of the kind selected by infotypecls. The value
 * "1" binds MyMessageAdapter and any other value binds SysMessageAdapter. Both adapters share
 * mData and report deletions back through onSuccessDel. delayLoad requests the page in
 * requestPage: refresh resets it to 1 and load-more increments it before requesting. setJsonResult
 * merges each response into mData and passes the server total to the refresh layout.
 */
package com.dorvinor.health.android.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.adapter.MyMessageAdapter;
import com.dorvinor.health.android.adapter.SysMessageAdapter;
import com.dorvinor.health.android.entity.frame.Information;
import com.dorvinor.health.android.listener.OnItemDelListener;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultInformationList;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.view.SuperRefreshLayout;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 描述：我的消息fragment
 */

@SuppressLint("ValidFragment")
public class MessageFragment extends BaseFragment implements SuperRefreshLayout.OnSuperRefreshListener, SuperRefreshLayout.OnLoadListener, OnItemDelListener {

    private SuperRefreshLayout mSuperRefreshLayout;
    /**
     * Shared with whichever adapter initView creates, so changes made here appear in the list
     * after superAdapter.notifyUpdate.
     */
    private List<Information> mData = new ArrayList<>();
    /**
     * Counts from 1. It is changed before each request is sent and stepped back when a later page
     * fails.
     */
    private int requestPage = 1;
    private SuperRefreshLayout.SuperAdapter superAdapter;
    /**
     * Taken from each successful response and reduced by one for each local deletion.
     */
    private int total;
    private MyMessageAdapter myMessageAdapter;
    private SysMessageAdapter sysMessageAdapter;
    private String infotypecls;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MessageFragment"); //统计页面
        MobclickAgent.onResume(getContext());
        TCAgent.onPageStart(getContext(), "MessageFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MessageFragment");
        MobclickAgent.onPause(getContext());
        TCAgent.onPageEnd(getContext(), "MessageFragment");
    }

    public MessageFragment() {
    }

    public MessageFragment(String infotypecls) {
        this.infotypecls = infotypecls;
        Bundle args = new Bundle();
        args.putString("infotypecls", infotypecls);
        setArguments(args);
    }

    @Override
    public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments bundle overrides the field every time, so the value set by the
        // one-argument constructor survives when the fragment is recreated.
        if (getArguments() != null) {
            infotypecls = getArguments().getString("infotypecls");
        }
        return View.inflate(getActivity(), R.layout.fragment_message, null);
    }

    @Override
    public void initView() {
        mSuperRefreshLayout = (SuperRefreshLayout) findViewById(R.id.mSuperRefreshLayout);
        mSuperRefreshLayout.setOnSuperRefreshListener(this);
        mSuperRefreshLayout.setOnLoadListener(this);
        // Only the exact string "1" picks the personal adapter; any other value, null included,
        // picks the system adapter.
        if ("1".equals(infotypecls)) {
            myMessageAdapter = new MyMessageAdapter(mData, getActivity());
            myMessageAdapter.setOnItemDelListener(this);
            superAdapter = mSuperRefreshLayout.setDataAdapter(myMessageAdapter);
        } else {
            sysMessageAdapter = new SysMessageAdapter(mData, getActivity());
            sysMessageAdapter.setOnItemDelListener(this);
            superAdapter = mSuperRefreshLayout.setDataAdapter(sysMessageAdapter);
        }
    }

    private HttpTaskHandler msgTaskHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(JsonResult result) {
            // The cast relies on setObjClass(JsonResultInformationList.class) in delayLoad.
            setJsonResult((JsonResultInformationList) result);

        }
    };

    /**
     * 功能描述：初始化数据，当分页从第一页开始，先清空数据
     *
     * @param result
     */
    private void setJsonResult(JsonResultInformationList result) {
        if (result.isSucess()) {
            total = result.getTotal();
            // Page 1 replaces the list and later pages append to it. For example, a refresh clears
            // the old items, and then page 2 adds its rows after the first 20.
            if (requestPage == 1) {
                mData.clear();
            }
            mData.addAll(result.getData());
        } else {
            // A failed load-more steps back one page, so the next onLoad asks for the same page
            // again. For example, if page 3 fails, requestPage goes back to 2 and the next
            // increment requests 3.
            if (requestPage > 1) {
                requestPage--;
            }
            MsgUtil.ToastError();
        }

        // Runs on success and on failure; after a failure it passes the last known total.
        superAdapter.notifyUpdate(total);
    }

    @Override
    public void delayLoad() {
        List<NameValuePair> msgList = new ArrayList<>();
        msgList.add(new BasicNameValuePair("infotypecls", infotypecls));
        // Sends whatever requestPage holds at this moment, so onRefresh and onLoad must set it
        // before calling here.
        msgList.add(new BasicNameValuePair("page", requestPage + ""));
        msgList.add(new BasicNameValuePair("rows", "20"));

        HttpRequestTask messRequestTask = new HttpRequestTask(msgTaskHandler);
        messRequestTask.setObjClass(JsonResultInformationList.class);
        messRequestTask.execute(new TaskParameters("/member/doG020107o", msgList));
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
        // Incremented before the request is sent. setJsonResult undoes the step if the request
        // fails.
        requestPage++;
        delayLoad();
    }

    @Override
    public void onSuccessDel(int delPosition) {
        // delPosition must be a valid index in mData. Lowering total keeps the count passed to the
        // layout in step with the list without asking the server again.
        mData.remove(delPosition);
        total--;
        superAdapter.notifyUpdate(total);
    }
}
