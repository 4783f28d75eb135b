/*
 * Shows a paged list of service records for the user whose id arrives in the "userid" extra.
 * onCreate binds the SuperRefreshLayout to a ServiceRecordAdapter over mData and loads page 1.
 * Refresh and reload reset page to 1, load-more increments it, and all three call getData. The
 * asynchronous handler clears mData on page 1, appends the rows and tells the adapter how far to
 * show. A result for request code 1 marks one row's commentcls as "1".
 */
package com.dorvinor.health.android.activity.activity5.service;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.adapter.adapter5.ServiceRecordAdapter;
import com.dorvinor.health.android.entity.bean.ServiceRecordBean;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 人员服务记录
 */
public class ServiceRecordActivity extends BaseActivity implements  SuperRefreshLayout.OnSuperRefreshListener, SuperRefreshLayout.OnLoadListener{
    private SuperRefreshLayout msuperrelayout;
    private SuperRefreshLayout.SuperAdapter mAdapter;
    /**
     * 1-based page number sent with each request, read again in contentHandler when the response
     * arrives to decide whether to clear or append.
     */
    private int page=1;
    private String userid;
    /**
     * The same list instance is handed to the adapter in onCreate, so rows added here appear once
     * notifyUpdate is called.
     */
    private List<ServiceRecordBean.Data> mData=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_record);
        userid=getIntent().getStringExtra("userid");
        setThisTitle("服务记录");
        msuperrelayout=(SuperRefreshLayout)findViewById(R.id.mSuperRefreshLayout);
        msuperrelayout.setLayoutManager(new LinearLayoutManager(this));
        msuperrelayout.setOnSuperRefreshListener(this);
        msuperrelayout.setOnLoadListener(this);
        ServiceRecordAdapter serviceRecordAdapter=new ServiceRecordAdapter(this,mData);
        mAdapter=msuperrelayout.setDataAdapter(serviceRecordAdapter);

        getData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
            // The returned "position" indexes mData; -1 is the default when the extra is missing,
            // and then nothing changes.
            if(resultCode==RESULT_OK&&requestCode==1) {
                int position = data.getIntExtra("position", -1);
                if(position!=-1) {

                    mData.get(position).setCommentcls("1");
                    mAdapter.notifyUpdate(Integer.MAX_VALUE);
                }
            }
    }

    @Override
    public void onRefresh() {
        page=1;
        getData();

    }

    @Override
    public void onReload() {
        onRefresh();

    }

    @Override
    public void onLoad() {
        // Advances before the request; a failed response steps it back so the next load asks for
        // the same page again, e.g. page 3 fails, page returns to 2, and the next onLoad requests
        // 3.
        page++;

        getData();
    }

    private void getData(){
        HttpRequestTask contentRequestTask = new HttpRequestTask(contentHandler);
        contentRequestTask.setObjClass(ServiceRecordBean.class);
        List<NameValuePair> contentList = new ArrayList<>();
        contentList.add(new BasicNameValuePair("userid", userid));
        contentList.add(new BasicNameValuePair("page", page + ""));
        contentList.add(new BasicNameValuePair("rows", "20"));
        contentRequestTask.execute(new TaskParameters("/member/getServiceRecordList", contentList));
    }

    private HttpTaskHandler contentHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                ServiceRecordBean serviceRecordBean=(ServiceRecordBean)result;
                if(serviceRecordBean.getData()!=null ) {
                    if(page==1){
                        mData.clear();
                    }
                    mData.addAll(serviceRecordBean.getData());
                    // A full page of 20 rows may have more behind it, so the adapter gets
                    // Integer.MAX_VALUE; a shorter page passes the current row count instead, e.g.
                    // 45 after pages of 20, 20 and 5.
                    if(serviceRecordBean.getData().size()==20) {
                        mAdapter.notifyUpdate(Integer.MAX_VALUE);
                    }else{
                        mAdapter.notifyUpdate(mData.size());
                    }
                }
            } else {
                if(page>1){
                    page--;
                }
                mAdapter.notifyUpdate(Integer.MAX_VALUE);
                MsgUtil.ToastShort("数据获取失败");
            }
        }
    };
}
