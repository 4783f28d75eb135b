/*
 * Shows eye-examination records in a RecyclerView, with a LoadView for loading and error states.
 * onCreate finds the views and then makes one request to tbcustomer/examineList. The response is
 * parsed as MyFoot, and its FootEntity list is handed to a new EyeAdapter. When the LoadView's
 * reload is triggered, it switches back to the loading state and repeats the request.
 */
package com.dorvinor.health.android.activity.activity5;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.FootEntity;
import com.dorvinor.health.android.entity.MyFoot;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.view.LoadView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implements the reload callback so that the LoadView's retry can restart the request.
 */
public class EyeActivity extends BaseActivity implements LoadView.OnReloadDataListener {

    private RecyclerView recyclerView;
    private EyeAdapter adapter;
    private LoadView loadView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eye);
        setThisTitle("眼科检查记录");
        initView();
        initData();
    }

    /**
     * A new adapter is built for each non-empty response and replaces the earlier one, rather than
     * updating it.
     */
    private void initRecyclerView(List<FootEntity> mlist) {
        adapter = new EyeAdapter(mlist, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private void initData() {
        List<NameValuePair> list = new ArrayList<>();
        HttpRequestTask requestTask = new HttpRequestTask(AllHandler);
        // The same fixed groupId is sent with every request.
        list.add(new BasicNameValuePair("groupId", "81"));
        requestTask.setObjClass(MyFoot.class);
        requestTask.execute(new TaskParameters[]{new TaskParameters("tbcustomer/examineList", list)});
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.ry_foot);
        loadView = (LoadView) findViewById(R.id.loadView);
        loadView.setOnReloadDataListener(this);
    }

    private HttpTaskHandler AllHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... progress) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            // On success the loading view is dismissed before the data is checked. An empty or
            // null list therefore leaves the RecyclerView as it was, possibly with no adapter.
            if (result.isSucess()) {
                loadView.loadComplete();
                MyFoot myFoot = (MyFoot) result;
                if (myFoot.getData() != null && myFoot.getData().size() > 0) {
                    initRecyclerView(myFoot.getData());
                }
            } else {
                loadView.errorNet();
            }
        }
    };

    @Override
    public void onReload() {
        // The loading state is shown first, so the error view disappears while the retry is in
        // flight.
        loadView.loading();
        initData();
    }
}
