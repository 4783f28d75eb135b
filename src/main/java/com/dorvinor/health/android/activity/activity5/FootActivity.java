/*
 * Lists foot-care repair records fetched from the server in a RecyclerView. onCreate binds the
 * views and the LoadView reload hook, then initData sends a request whose reply AllHandler
 * receives. A non-empty record list is passed to FootAdapter. onReload puts the LoadView back into
 * its loading state and repeats the same request.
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

public class FootActivity extends BaseActivity implements LoadView.OnReloadDataListener
{
    private RecyclerView recyclerView;
    private FootAdapter adapter;
    private LoadView loadView;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foot);
        setThisTitle("足疾修护记录");
        initView();
        initData();

    }

    private void initRecyclerView(List<FootEntity> mlist)
    {

        // Called for each successful non-empty reply, so a reload replaces the adapter instead of
        // updating the old one.
        adapter=new FootAdapter(mlist,this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

    }

    private void initData()
    {
        List<NameValuePair> list=new ArrayList<>();
        HttpRequestTask requestTask=new HttpRequestTask(AllHandler);
        // The group id is fixed. The reply is parsed into MyFoot, which the cast in AllHandler
        // depends on.
        list.add(new BasicNameValuePair("groupId","82"));
        requestTask.setObjClass(MyFoot.class);
        requestTask.execute(new TaskParameters("tbcustomer/examineList", list));
    }

    /**
     * Runs after the request completes; only onPostExecute does any work.
     */
    private  HttpTaskHandler AllHandler=new HttpTaskHandler()
    {
        @Override
        public void onPreExecute()
        {

        }

        @Override
        public void onProgressUpdate(Integer... values)
        {

        }

        @Override
        public void onPostExecute(JsonResult result)
        {
            if (result.isSucess())
            {
                // The loading view is cleared on success; a failure offers a reload. With null or
                // empty data, no adapter is ever attached.
                loadView.loadComplete();
                MyFoot myFoot=(MyFoot)result;
                if(myFoot.getData()!=null && myFoot.getData().size()>0)
                {
                    initRecyclerView(myFoot.getData());
                }
            }
            else
            {
                loadView.errorNet();
            }

        }
    };


    private void initView()
    {
        recyclerView=(RecyclerView)findViewById(R.id.ry_foot);
        loadView=(LoadView)findViewById(R.id.loadView);
        // Lets the LoadView's error state call onReload.
        loadView.setOnReloadDataListener(this);
    }

    @Override
    public void onReload()
    {
        // Shows the loading state again before the new request, since errorNet left the error
        // state on screen.
        loadView.loading();
        initData();
    }
}
