/*
 * Shows a paged list of AtentionMember rows fetched from /member/getCollectionList with type 2,
 * filtered by four tabs. Refresh, reload, tab clicks and onResume all restart at page 1, while
 * load-more advances page. Every request is built in initData and every reply lands in
 * SchatZeroHandler, which clears or extends mData. mData is the same list held by
 * MyAtentionAdapter, so it is changed in place and the adapter is told through notifyUpdate with
 * the server's total. A removal reported back from another screen through onActivityResult is
 * applied locally.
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
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.adapter.MyAtentionAdapter;
import com.dorvinor.health.android.entity.AtentionMember;
import com.dorvinor.health.android.entity.JsonResultAMemberList;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 个人关注列表
 */
public class PersonAtentionActivity extends BaseActivity implements SuperRefreshLayout.OnLoadListener, SuperRefreshLayout.OnSuperRefreshListener, View.OnClickListener, TextView.OnEditorActionListener{
    /**
     * Server-reported row count passed to notifyUpdate; it changes only on a successful reply with
     * data or when onActivityResult decrements it.
     */
    private int total;
    private SuperRefreshLayout mSuperRefreshLayout;
    /**
     * Shared with MyAtentionAdapter and never reassigned, so clear, addAll and remove are exactly
     * what the adapter shows.
     */
    private List<AtentionMember> mData = new ArrayList<>();
    private SuperRefreshLayout.SuperAdapter mAdapter;
    private RelativeLayout rl_faq,ll_faq;
    private MyAtentionAdapter myAtentionAdapter;
    private EditText seach;
    private String title;
    private RadioButton rb_cricle,rb_user,rb_expert,rb_talent;

    private String matchcls="6";
    private String searchType="";
    /**
     * Only when true does onPreExecute show the loading dialog; tabs and search set it and nothing
     * clears it, so the requests from onCreate and the first onResume run without the dialog.
     */
    private boolean isSelect = false;
    /**
     * Load-more advances page; the other paths set it back to 1. Each request asks for 20 rows of that page.
     */
    private int page = 1;
    /**
     * Page 1 replaces the list and later pages append to it. A failed load-more undoes its
     * increment: if page 3 fails, page is 2 again and the next load-more asks for 3 once more. A
     * failed page 1 or a success with null data leaves list and total unchanged, and notifyUpdate
     * runs on every outcome with the last known total.
     */
    private HttpTaskHandler SchatZeroHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {
            if (isSelect){
                Tools.showLoading(PersonAtentionActivity.this);
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(JsonResult result) {
            Tools.disShowDialog();
            if (result.isSucess()) {
                // The cast holds because initData sets JsonResultAMemberList as the result class.
                JsonResultAMemberList conversationList = (JsonResultAMemberList) result;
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

        setContentView(R.layout.activity_person_atention);
        // initView must run first because it creates mAdapter, which the reply handler uses.
        // onResume follows and sends another page-1 request; each page-1 reply clears before
        // adding, so the list ends with one copy.
        initView();
        initData();
    }

    private void initView() {
        rl_faq = (RelativeLayout)findViewById(R.id.rl);
        rl_faq.setOnClickListener(this);
        ll_faq = (RelativeLayout)findViewById(R.id.ll_faq);

        seach = (EditText) findViewById(R.id.seach);
        seach.setOnEditorActionListener(this);
        rb_user=(RadioButton) findViewById(R.id.rb_user);
        rb_user.setOnClickListener(this);
        rb_talent=(RadioButton) findViewById(R.id.rb_talent);
        rb_talent.setOnClickListener(this);
        rb_expert=(RadioButton) findViewById(R.id.rb_expert);
        rb_expert.setOnClickListener(this);
        rb_cricle=(RadioButton) findViewById(R.id.rb_cricle);
        rb_cricle.setOnClickListener(this);

        mSuperRefreshLayout = (SuperRefreshLayout) findViewById(R.id.mSuperRefreshLayout);
        mSuperRefreshLayout.setOnLoadListener(this);
        mSuperRefreshLayout.setOnSuperRefreshListener(this);
        myAtentionAdapter = new MyAtentionAdapter(mData,this);
        mAdapter = mSuperRefreshLayout.setDataAdapter(myAtentionAdapter);

    }

    private void initData() {
        List<NameValuePair> conversationList = new ArrayList<NameValuePair>();
        // Every request asks for a fixed 20 rows of the current page, with type always 2.
        conversationList.add(new BasicNameValuePair("page", "" + page));
        conversationList.add(new BasicNameValuePair("rows", "20"));
        conversationList.add(new BasicNameValuePair("type", "2"));

        // searchType and matchcls carry the current tab's filter; an empty searchType is still
        // sent as an empty value.
        conversationList.add(new BasicNameValuePair("searchType", searchType));
        MsgUtil.LogTag("searchtype="+searchType);
        MsgUtil.LogTag("matchcls="+matchcls);
        conversationList.add(new BasicNameValuePair("matchcls", matchcls));

        HttpRequestTask conversationTask = new HttpRequestTask(SchatZeroHandler);
        conversationTask.setObjClass(JsonResultAMemberList.class);
        conversationTask.execute(new TaskParameters("/member/getCollectionList", conversationList));
    }

    @Override
    public void onLoad() {
        // Load-more requests the next page, so the list is extended.
        page++;
        initData();
    }

    @Override
    public void onRefresh() {
        // Refresh starts over at page 1 so the reply replaces the list rather than extending it.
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
            case R.id.rl:
                finish();
                break;
            // Each tab sets both filters before fetching page 1: user sends 6 and empty, talent 6
            // and 1, expert 6 and 2, circle A and empty.
            case R.id.rb_user:
                matchcls="6";
                searchType="";
                page = 1;
                isSelect = true;
                // The list is scrolled to the top before the new tab's rows replace the old ones.
                mSuperRefreshLayout.getmRecyclerView().scrollToPosition(0);
                initData();
                break;
            case R.id.rb_talent:
                // Back to page 1, since load-more may have advanced it.
                matchcls="6";
                searchType="1";
                page = 1;
                isSelect = true;
                mSuperRefreshLayout.getmRecyclerView().scrollToPosition(0);
                initData();
                break;
            case R.id.rb_expert:
                matchcls="6";
                searchType="2";
                page = 1;
                isSelect = true;
                mSuperRefreshLayout.getmRecyclerView().scrollToPosition(0);
                initData();
                break;
            case R.id.rb_cricle:
                matchcls="A";
                searchType="";
                page = 1;
                isSelect = true;
                mSuperRefreshLayout.getmRecyclerView().scrollToPosition(0);
                initData();
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Reacts to the IME search action or an Enter key; event can be null for IME actions,
        // hence the null check.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            title =seach.getText().toString().trim();
            // An empty query consumes the action and changes nothing.
            if ("".equals(title)){
                return true;
            }
            isSelect = true;
            page = 1;
            InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
            //强制隐藏键盘
            imm.hideSoftInputFromWindow(seach.getWindowToken(), 0);
            // ll_faq is made focusable so focus has another view to move to when seach gives it
            // up.
            ll_faq.setFocusable(true);
            ll_faq.setFocusableInTouchMode(true);
            seach.clearFocus();
            return true;
        }
        // Other editor actions are left to the default handling.
        return false;

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the single result code and request code checked here are handled; every other
        // result is ignored.
        if (resultCode == 0x76) {
            switch (requestCode) {
                case 0x20:
                    MsgUtil.LogTag("删除了吗");
                    // total is lowered before the index is checked, so a bad position still
                    // reduces the count; a missing position extra makes parseInt throw
                    // NumberFormatException, which is caught.
                    total--;
                    try {
                        int index = Integer.parseInt(data.getStringExtra("position"));
                        if (index >= 0 && index < mData.size()) {
                            mData.remove(index);
                        }
                    } catch (NumberFormatException e) {
                        // 位置无效时不删除
                    }
                    mAdapter.notifyUpdate(total);
                    break;
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page 1 is reloaded on every return. Because onActivityResult runs before onResume, the
        // local removal above is replaced shortly after by this fresh page.
        page = 1;
        initData();
    }
}
