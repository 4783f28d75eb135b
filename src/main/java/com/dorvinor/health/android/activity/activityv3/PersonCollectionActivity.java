/*
 * Shows one of two collection lists, chosen by the "type" intent extra, fetched page by page from
 * /member/getCollectionList with type 1. The extra sets the title and matchcls once in initView.
 * After that, refresh, reload and onResume ask for page 1, load-more asks for the next page, and
 * every reply goes through SchatZeroHandler into mData, the list shared with
 * PersonCollectionAdapter. A delete starts in delctType, called by the adapter, and sends the
 * item's subid through ChatZeroCollectionUtil with this activity as its listener: onfailSucess
 * removes the item and onfailcancel only logs.
 */
package com.dorvinor.health.android.activity.activityv3;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.ChufangSearchActivity;
import com.dorvinor.health.android.activity.CommunitySearchActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.adapter.PersonCollectionAdapter;
import com.dorvinor.health.android.entity.personc.Convisonmy;
import com.dorvinor.health.android.entity.personc.JsonResultMyCollectionList;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.utils.request.ChatZeroCollectionUtil;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 个人收藏列表（处方收藏、社区收藏）
 */
public class PersonCollectionActivity extends BaseActivity implements SuperRefreshLayout.OnLoadListener, SuperRefreshLayout.OnSuperRefreshListener, View.OnClickListener, TextView.OnEditorActionListener, PersonCollectionAdapter.OnDelectListener, ChatZeroCollectionUtil.OnfailListener{
    private int total;
    private SuperRefreshLayout mSuperRefreshLayout;
    private List<Convisonmy> mData = new ArrayList<>();
    private SuperRefreshLayout.SuperAdapter mAdapter;
    private PersonCollectionAdapter personCollectionAdapter;
    private EditText seach;

    private RelativeLayout rl_search;
    private LinearLayout ll_back;
    private RelativeLayout ll_faq;
    private String title;
    /**
     * Default filter, replaced in initView when type is "chufang"; it stays for "community" and
     * any other type.
     */
    private String matchcls="5,C";
    private boolean isSelect = false;
    private int page = 1;
    /**
     * Set by delctType for reference only; removal works from delItem, not from this index.
     */
    private int position;
    /**
     * The item picked in delctType, kept so onfailSucess can find it again by subid after the list
     * may have been reloaded.
     */
    private Convisonmy delItem;
    private String type;
    private TextView tv_title;
    private View includeView;

    private ChatZeroCollectionUtil chatZeroCollectionUtil;
    /**
     * Page 1 replaces mData and later pages append. A failed load-more steps page back so the next
     * one retries it: a failed page 2 returns page to 1. A success with null data changes nothing,
     * and notifyUpdate runs on every outcome.
     */
    private HttpTaskHandler SchatZeroHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {
            if (isSelect){
                Tools.showLoading(PersonCollectionActivity.this);
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(JsonResult result) {
            Tools.disShowDialog();
            if (result.isSucess()) {
                // The cast holds because initData sets JsonResultMyCollectionList as the result
                // class.
                JsonResultMyCollectionList conversationList = (JsonResultMyCollectionList) result;
                if (conversationList.getData() != null) {
                    if (page == 1){
                        mData.clear();
                    }
                    mData.addAll(conversationList.getData());
                    total = conversationList.getTotal();
                }
            } else if (page > 1) {
                page--;
            }

            mAdapter.notifyUpdate(total);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_person_collection);
        initView();
        initData();
    }

    private void initView() {
        includeView = findViewById(R.id.include_up);
        rl_search = (RelativeLayout)includeView.findViewById(R.id.rl_search);
        rl_search.setOnClickListener(this);
        ll_back = (LinearLayout)includeView.findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        tv_title = (TextView)includeView.findViewById(R.id.tv_title);
        ll_faq = (RelativeLayout)findViewById(R.id.ll_faq);

        mSuperRefreshLayout = (SuperRefreshLayout) findViewById(R.id.mSuperRefreshLayout);
        mSuperRefreshLayout.setOnLoadListener(this);
        mSuperRefreshLayout.setOnSuperRefreshListener(this);
        // type is used without a null check, so callers must pass the extra; any other value
        // leaves the title unset, matchcls at "5,C" and sends no request from here.
        type = getIntent().getStringExtra("type");
        if (type.equals("chufang")){
            tv_title.setText("处方收藏");
            matchcls="1";
            page=1;
            isSelect=true;
            mSuperRefreshLayout.getmRecyclerView().scrollToPosition(0);
            // Together with onCreate's own initData and onResume's refresh, opening the screen for
            // either known type sends three page-1 requests; each page-1 reply clears first, so
            // one copy remains.
            initData();
        }else if(type.equals("community")){
            tv_title.setText("社区收藏");
            matchcls="5,C";
            isSelect=true;
            page=1;
            mSuperRefreshLayout.getmRecyclerView().scrollToPosition(0);
            initData();
        }
        personCollectionAdapter = new PersonCollectionAdapter(mData,this);
        personCollectionAdapter.setOnDelectListener(this);
        mAdapter = mSuperRefreshLayout.setDataAdapter(personCollectionAdapter);

    }

    private void initData() {
        List<NameValuePair> conversationList = new ArrayList<NameValuePair>();
        conversationList.add(new BasicNameValuePair("page", "" + page));
        conversationList.add(new BasicNameValuePair("rows", "20"));
        // type is always 1 here; matchcls carries the collection kind chosen in initView.
        conversationList.add(new BasicNameValuePair("type", "1"));
        conversationList.add(new BasicNameValuePair("matchcls", matchcls));
        MsgUtil.LogTag("matchcls="+matchcls);
        HttpRequestTask conversationTask = new HttpRequestTask(SchatZeroHandler);
        conversationTask.setObjClass(JsonResultMyCollectionList.class);
        conversationTask.execute(new TaskParameters("/member/getCollectionList", conversationList));
    }

    @Override
    public void onLoad() {
        // Load-more requests the next page, appending to the list.
        page++;
        initData();
    }

    @Override
    public void onRefresh() {
        page = 1;
        initData();


    }
    @Override
    public void onReload() {
        onRefresh();
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Opens the search screen that matches the current type; for any other type the tap
            // does nothing.
            case R.id.rl_search:
                if(type.equals("community")){
                    Intent intent = new Intent(this, CommunitySearchActivity.class);
                    startActivity(intent);
                }else if(type.equals("chufang")){
                    Intent intent2 = new Intent(this, ChufangSearchActivity.class);
                    startActivity(intent2);
                }

                break;
            case R.id.ll_back:
                finish();
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            title =seach.getText().toString().trim();
            if ("".equals(title)){
                return true;
            }
            isSelect = true;
            page = 1;
            InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
            //强制隐藏键盘
            imm.hideSoftInputFromWindow(seach.getWindowToken(), 0);
            ll_faq.setFocusable(true);
            ll_faq.setFocusableInTouchMode(true);
            seach.clearFocus();
            return true;
        }
        return false;

    }

    @Override
    public void delctType(int position) {
        this.position = position;
        // position must be a valid index into mData, since get throws otherwise.
        delItem = mData.get(position);
        // The helper is created on the first delete and reused afterwards, so the listener is
        // registered only once.
        if (chatZeroCollectionUtil == null){
            chatZeroCollectionUtil = new ChatZeroCollectionUtil();
            chatZeroCollectionUtil.setOnfailListener(this);
        }
        chatZeroCollectionUtil.delCollection(mData.get(position).getSubid(),this);


    }

    @Override
    public void onfailSucess() {
        // Removes by subid, so a refresh in between that replaced mData does not shift the target.
        String subid = String.valueOf(delItem.getSubid());
        // Only the first matching subid is removed, and total drops only then; if a reload already
        // dropped the item, nothing is removed and total stays the same.
        for (int i = 0; i < mData.size(); i++) {
            if (subid.equals(String.valueOf(mData.get(i).getSubid()))) {
                mData.remove(i);
                total--;
                break;
            }
        }
        // The adapter is told even when no item matched.
        mAdapter.notifyUpdate(total);

    }

    @Override
    public void onfailcancel() {
        // On failure the item stays in the list and only a log line is written.
        MsgUtil.LogTag("删除失败，请重试");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page 1 is reloaded each time the screen is shown again, for example after the search
        // screen, replacing any pages added by load-more.
        onRefresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
