/*
 * Lists expert comments for the user id passed in the launching intent, page by page, inside a
 * layout that supports refresh and loading more. onCreate starts two independent requests.
 * initImprosess fetches id-to-content pairs into the content map the list adapter was given.
 * initData fetches the comment page named by the page field. Refresh resets to page 1 and replaces
 * the list, while load appends the next page.
 */
package com.dorvinor.health.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.dorvinor.health.android.adapter.EvalueLvAdapter;
import com.dorvinor.health.android.entity.eivaluation.JsonEivaluationData;
import com.dorvinor.health.android.entity.eivaluation.JsonEivaluationResult;
import com.dorvinor.health.android.entity.evalue.EvalueData;
import com.dorvinor.health.android.entity.evalue.EvalueResult;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 专家评估
 */
public class UserEvaluationActivity extends BaseActivity implements SuperRefreshLayout.OnSuperRefreshListener, SuperRefreshLayout.OnLoadListener,View.OnClickListener{
    private SuperRefreshLayout mSuperRefreshLayout;
    private EvalueLvAdapter lvAdapter;
    /**
     * Backing list shared with lvAdapter. The handler clears and refills it in place instead of
     * replacing it.
     */
    private List<EvalueData> mdata=new ArrayList<>();
    private List<JsonEivaluationData> edata;
    private String userid;
    private RelativeLayout relativeLayout;
    private SuperRefreshLayout.SuperAdapter mAdapter;
    /**
     * Total reported by the last successful page. It is kept on failure and handed again to
     * notifyUpdate.
     */
    private int toal;
    /**
     * Filled by mhttpTaskHandler and passed to the adapter when the adapter is built, so its
     * entries can arrive after the adapter exists.
     */
    private Map<String,String> content=new HashMap<String,String>();
    private int page=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_evaluation);
        userid=getIntent().getStringExtra("userid");
        // initView must come first, because the page handler calls mAdapter, which is set there.
        initView();
        initImprosess();
        initData();
    }
    private void initView(){
         relativeLayout=(RelativeLayout)findViewById(R.id.relativel_back);
        relativeLayout.setOnClickListener(this);
         mSuperRefreshLayout=(SuperRefreshLayout)findViewById(R.id.mSuperRefreshLayout);
        mSuperRefreshLayout.setOnSuperRefreshListener(this);
        mSuperRefreshLayout.setOnLoadListener(this);
         lvAdapter=new EvalueLvAdapter(mdata,this,content);
        mAdapter=mSuperRefreshLayout.setDataAdapter(lvAdapter);
    }
    @Override
    public void onLoad() {
        // page is advanced before the request and is rolled back by the handler if the request fails.
        page++;
        initData();
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes the handler clear mdata before adding the fresh rows.
        page=1;
        initData();
    }

    @Override
    public void onReload() {
        onRefresh();
    }
    HttpTaskHandler httpTaskHandler=new HttpTaskHandler() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            Tools.disShowDialog();
            if (result.isSucess()){
                EvalueResult evalueResult=(EvalueResult)result;
                if(evalueResult.getData()!=null){
                    // For example, a refresh loads page 1 and replaces the list. A following load
                    // asks for page 2, and its rows are appended after page 1's.
                    if(page==1){
                        mdata.clear();
                    }
                    mdata.addAll(evalueResult.getData());
                    toal=evalueResult.getTotal();

                }
            } else if (page>1){
                page--;
            }
                // Runs on success and failure alike, passing the last known total.
                mAdapter.notifyUpdate(toal);

        }
    };
    private void initData(){
        List<NameValuePair> list=new ArrayList<>();
        list.add(new BasicNameValuePair("type","3"));
        list.add(new BasicNameValuePair("page",page+""));
        // Requests 20 rows per page, so page 3 covers rows 41 to 60 of the result.
        list.add(new BasicNameValuePair("rows","20"));
        list.add(new BasicNameValuePair("userid1",userid));

        HttpRequestTask requestTask=new HttpRequestTask(httpTaskHandler);
        requestTask.setObjClass(EvalueResult.class);
        requestTask.execute(new TaskParameters("/getExpertCommentList", list));
    }
    HttpTaskHandler mhttpTaskHandler=new HttpTaskHandler() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            // Both handlers dismiss the progress dialog, whichever request finishes first.
            Tools.disShowDialog();
            if (result.isSucess()){
                JsonEivaluationResult evalueResult=(JsonEivaluationResult)result;
                if(evalueResult.getData()!=null){
                    edata=evalueResult.getData();
                    for(JsonEivaluationData data:edata){
                        // A repeated id overwrites the earlier content in the map.
                        content.put(data.getId(),data.getContent());
                    }

                }
            }
        }
    };
    private void initImprosess(){
        List<NameValuePair> list=new ArrayList<>();
        list.add(new BasicNameValuePair("id","EXPERTEVALUATE"));

        HttpRequestTask requestTask=new HttpRequestTask(mhttpTaskHandler);
        requestTask.setObjClass(JsonEivaluationResult.class);
        requestTask.execute(new TaskParameters("/doG020501o", list));
    }

    @Override
    public void onClick(View v) {
        // Only relativel_back registers this listener here, so a click on it closes the screen
        // after BaseActivity's handling.
        super.onClick(v);
        finish();
    }
}
