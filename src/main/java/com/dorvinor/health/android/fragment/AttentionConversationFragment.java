/*
 * Fragment that pages through one of two server lists, chosen by type. When type is 1 it requests
 * the attended-conversation list and shows it in a SuperRefreshLayout through
 * Conversation1Adapter. For any other type it requests the attention list and collects it in
 * mAtentionData. Pull-down refresh resets requestPage to 1 and load-more increments it, then both
 * call delayLoad, which sends an HttpRequestTask for 20 rows per page. The shared attentionHandler
 * casts each result by type and passes it on; page 1 replaces the list and later pages append,
 * while total follows the server count and local deletions.
 */
package com.dorvinor.health.android.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.adapter.Conversation1Adapter;
import com.dorvinor.health.android.entity.atention.AtentionData;
import com.dorvinor.health.android.entity.atention.AtentionResult;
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

@SuppressLint("ValidFragment")
public class AttentionConversationFragment extends BaseFragment implements SuperRefreshLayout.OnSuperRefreshListener, SuperRefreshLayout.OnLoadListener, OnItemDelListener {
    /**
     * This 1-based page index is sent with every request; onRefresh resets it to 1 and onLoad
     * raises it before requesting.
     */
    private int requestPage = 1;
    /**
     * Holds the item count from the last successful response and is passed to notifyUpdate;
     * onSuccessDel lowers it by one after each local deletion.
     */
    private int total;
    private SuperRefreshLayout mSuperRefreshLayout;
    /**
     * Set only in initView when type is 1, so it stays null for every other type.
     */
    private SuperRefreshLayout.SuperAdapter superAdapter;
    private Conversation1Adapter conversation1Adapter;

    /**
     * 获取关注的问答回答
     */
    private HttpTaskHandler attentionHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            // One handler serves both requests, so this cast relies on type matching what
            // delayLoad sent: type 1 requested JsonResultConversationList, any other type
            // requested AtentionResult.
            if (type == 1) {
                setJsonResult((JsonResultConversationList) result);
            } else {
                setAtenJsonResult((AtentionResult) result);
            }
        }
    };


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AttentionConversationFragment"); //统计页面
        MobclickAgent.onResume(getContext());          //统计时长
        // The page name passed here must match the one given to TCAgent.onPageEnd in onPause.
        TCAgent.onPageStart(getContext(), "AttentionConversationFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AttentionConversationFragment"); // 保证 onPageEnd 在onPause 之前调用
        MobclickAgent.onPause(getContext());
        TCAgent.onPageEnd(getContext(), "AttentionConversationFragment");
    }

    /**
     * Handed to Conversation1Adapter in initView; setJsonResult and onSuccessDel change it and
     * then call notifyUpdate.
     */
    private List<Conversation> mData = new ArrayList<Conversation>();
    private List<AtentionData> mAtentionData = new ArrayList<AtentionData>();
    /**
     * Set by the constructor, which also keeps it in the arguments so that a fragment the system
     * recreates gets it back. It chooses both the request and whether an adapter exists.
     */
    private int type;

    /**
     * Without arguments type keeps its default 0, so this instance takes the non-conversation
     * path.
     */
    public AttentionConversationFragment() {
        super();
    }

    public AttentionConversationFragment(int type) {
        super();
        this.type = type;
        Bundle args = new Bundle();
        args.putInt("type", type);
        setArguments(args);
    }

    @Override
    public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Restores type after recreation; getInt gives 0 when the key is missing, which also
        // selects the non-conversation path.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
        // Inflated with no parent, so layout parameters from container are not applied to the root
        // view.
        return View.inflate(getContext(), R.layout.fragment_conversation, null);
    }

    @Override
    public void initView() {
        mSuperRefreshLayout = (SuperRefreshLayout) findViewById(R.id.mSuperRefreshLayout);
        mSuperRefreshLayout.setOnSuperRefreshListener(this);
        mSuperRefreshLayout.setOnLoadListener(this);
        // For any other type superAdapter stays null; setAtenJsonResult checks for that, but
        // setJsonResult and onSuccessDel call it directly, so they depend on type being 1.
        if (type == 1) {
            conversation1Adapter = new Conversation1Adapter(mData, getActivity());
            // Deletions made through the adapter come back to onSuccessDel with the position to
            // remove.
            conversation1Adapter.setOnItemDelListener(this);
            superAdapter = mSuperRefreshLayout
                    .setDataAdapter(conversation1Adapter);
        }
    }

    @Override
    public void delayLoad() {
        // Called for the first load and again by onRefresh and onLoad after they set requestPage.
        if (type == 1) {
            getChatList();
        } else {
            getExpertfoculs();
        }
    }

    /**
     * 获取关注专家列表
     */
    private void getExpertfoculs() {
        List<NameValuePair> attentionList = new ArrayList<NameValuePair>();
        // Example: a refresh followed by two onLoad calls sends page=3 with rows=20.
        attentionList.add(new BasicNameValuePair("page", requestPage + ""));
        attentionList.add(new BasicNameValuePair("rows", 20 + ""));
        HttpRequestTask attentionTask = new HttpRequestTask(attentionHandler);
        // This class must match the AtentionResult cast in attentionHandler for types other than
        // 1.
        attentionTask.setObjClass(AtentionResult.class);
        attentionTask.execute(new TaskParameters(
                "/member/getAttentionList", attentionList));
    }

    /**
     * 获取对话列表
     */
    private void getChatList() {
        List<NameValuePair> attentionList = new ArrayList<NameValuePair>();
        // Only this request sends type, which is always 1 on this path.
        attentionList.add(new BasicNameValuePair("type", type + ""));
        attentionList.add(new BasicNameValuePair("page", requestPage + ""));
        attentionList.add(new BasicNameValuePair("rows", 20 + ""));
        HttpRequestTask attentionTask = new HttpRequestTask(attentionHandler);
        attentionTask.setObjClass(JsonResultConversationList.class);
        attentionTask.execute(new TaskParameters(
                "/community/getConversationAttentionList", attentionList));
    }

    private void setJsonResult(JsonResultConversationList result) {
        // On success total is updated even when data is null, so the count can change while the
        // list stays as it was; on failure the old total is kept.
        if (result.isSucess()) {
            total = result.getTotal();
            if (result.getData() != null) {
                // Example: page 1 with 20 items and then page 2 with 5 items leaves 25 items in
                // mData.
                if (requestPage == 1) {
                    mData.clear();
                }
                mData.addAll(result.getData());
            }
        } else {
            MsgUtil.ToastShort(result.getMessage());
        }
        // Runs after both success and failure, and passes total rather than mData.size().
        superAdapter.notifyUpdate(total);
    }

    private void setAtenJsonResult(AtentionResult result) {
        if (result.isSucess()) {
            // Keeps the same replace-or-append rule as setJsonResult, applied to mAtentionData.
            total = result.getTotal();
            if (result.getData() != null) {
                if (requestPage == 1) {
                    mAtentionData.clear();
                }
                mAtentionData.addAll(result.getData());
            }
        } else {
            MsgUtil.ToastShort(result.getMessage());
        }
        // 只有 type == 1 时才创建了适配器
        if (superAdapter != null) {
            superAdapter.notifyUpdate(total);
        }
    }

    /**
     * 下拉刷新回调
     */
    @Override
    public void onRefresh() {
        // 当前页置为第一页
        requestPage = 1;
        // 数据请求...
        delayLoad();

    }

    @Override
    public void onReload() {
        // A reload behaves exactly like a pull-down refresh and restarts from page 1.
        this.onRefresh();
    }

    @Override
    public void onLoad() {
        // 上拉加载 请求下一页数据
        requestPage = this.requestPage + 1;
        // requestPage has already been raised, so delayLoad sends the next page number; for
        // example, 1 becomes 2.
        delayLoad();
    }

    @Override
    public void onSuccessDel(int delPosition) {
        // Removes by index, so delPosition must be a valid index into mData; total drops to match,
        // for example from 25 to 24.
        mData.remove(delPosition);
        total--;
        superAdapter.notifyUpdate(total);
    }

}
