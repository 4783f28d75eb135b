/*
 * Shows a paged list of content pages for one label, chosen by the "lableId" extra, under the
 * title from the "title" extra. Refresh and reload load page 1, and load-more raises requestPage.
 * Each getData call fixes the page it asked for and wraps contentHandler, so a response is applied
 * only if that page is still the current requestPage. The close button calls finishAll("02").
 */
package com.dorvinor.health.android.activity.activity5.community;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.adapter.adapter4.BodyHertAdapterNew;
import com.dorvinor.health.android.entity.content.ContentPages;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultContentPagesList;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EncyclopediaLableActivity extends BaseActivity implements SuperRefreshLayout.OnSuperRefreshListener, SuperRefreshLayout.OnLoadListener {

    private SuperRefreshLayout msuperrelayout;
    private String lableId;
    /**
     * Page of the latest request; it is read both when building a request and when deciding
     * whether a response is still current.
     */
    private int requestPage = 1;
    /**
     * This list is handed to BodyHertAdapterNew, which shows its rows. It is changed only by clear
     * and addAll, so the adapter always sees the same object.
     */
    public List<ContentPages> mData = new ArrayList<ContentPages>();
    private int total;
    private String title;
    private SuperRefreshLayout.SuperAdapter mAdapter;

    private HttpTaskHandler contentHandler = new HttpTaskHandler() {

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPreExecute() {

        }

        // On success the total is always updated. Rows are then merged, page 1 replacing the list
        // and later pages appending. Only a failure rolls the page back: if load-more of page 2
        // fails, requestPage returns to 1. A successful but empty page keeps the advanced page
        // number.
        @Override
        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                JsonResultContentPagesList contentList = (JsonResultContentPagesList) result;
                total=contentList.getTotal();
                if (contentList.getData() != null) {
                    if (requestPage == 1) {
                        mData.clear();
                    }
                    mData.addAll(contentList.getData());
                }
            } else if (requestPage > 1) {
                requestPage--;
            }
            // Runs for success and failure alike, with the latest total.
            mAdapter.notifyUpdate(total);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_encyclopedia_lable);
        lableId = getIntent().getStringExtra("lableId");
        title=getIntent().getStringExtra("title");
        initView();
        getData();
    }

    private void initView() {
        findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishAll("02");
            }
        });
        setThisTitle(title);
        msuperrelayout = (SuperRefreshLayout) findViewById(R.id.mSuperRefreshLayout);
        // A vertical linear layout is set before the adapter is attached.
        msuperrelayout.setLayoutManager(new LinearLayoutManager(this));
        msuperrelayout.setOnSuperRefreshListener(this);
        msuperrelayout.setOnLoadListener(this);
        mAdapter = msuperrelayout.setDataAdapter(new BodyHertAdapterNew(mData, this,1,true));
    }

    @Override
    public void onRefresh() {
        requestPage = 1;
        getData();
    }

    @Override
    public void onReload() {
        // Reload behaves exactly like a pull-to-refresh.
        onRefresh();
    }

    @Override
    public void onLoad() {
        requestPage++;
        getData();
    }

    private void getData() {
        // The page is captured at request time to detect stale replies. Example: load-more asks
        // for page 2, then a refresh sets requestPage to 1. When the page 2 reply arrives, 2 != 1,
        // so it is dropped instead of being appended to the refreshed list.
        final int page = requestPage;
        HttpRequestTask contentRequestTask = new HttpRequestTask(new HttpTaskHandler() {

            @Override
            public void onProgressUpdate(Integer... values) {
                contentHandler.onProgressUpdate(values);
            }

            @Override
            public void onPreExecute() {
                contentHandler.onPreExecute();
            }

            @Override
            public void onPostExecute(JsonResult result) {
                // Progress and start callbacks are always forwarded, but a result is forwarded
                // only when it is still current.
                if (page == requestPage) {
                    contentHandler.onPostExecute(result);
                }
            }
        });
        contentRequestTask.setObjClass(JsonResultContentPagesList.class);
        List<NameValuePair> contentList = new ArrayList<NameValuePair>();
        contentList.add(new BasicNameValuePair("page", requestPage + ""));
        // Sends the label id, 20 rows per page and a fixed type2cls value along with the page.
        contentList.add(new BasicNameValuePair("labelId",lableId));
        contentList.add(new BasicNameValuePair("rows", "20"));
        contentList.add(new BasicNameValuePair("type2cls","0104"));
        contentRequestTask.execute(new TaskParameters("/listContentPages", contentList));
    }
}
