/*
 * Shows a list of images fetched from /repositoryList and uses the rows as entry points: taps at
 * positions 0, 1 and 2 open MedicalMealActivity, MealPrecriptionActivity and TipsActivity.
 * onCreate wires the back arrow and the row listener, then calls getData. Its queryHandler stores
 * the reply in listData, builds MyAdapter over it and moves mLoadView to the complete, no-data or
 * network-error state.
 */
package com.dorvinor.health.android.activity.activity5;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.MealPrecriptionActivity;
import com.dorvinor.health.android.activity.MedicalMealActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activity4.mask.TipsActivity;
import com.dorvinor.health.android.entity.RepositoryResult;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.view.LoadView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Description:食材宝库界面
 */
public class RepositoryActivity extends BaseActivity {
    private LoadView mLoadView;
    private ListView listView;
    private MyAdapter myAdapter;
    private List<RepositoryResult.Data> listData = new ArrayList<RepositoryResult.Data>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repository);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mLoadView  = (LoadView) findViewById(R.id.mLoadView);
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Routing depends only on the row position, not on listData contents, so the
                // server's list order must line up with these three screens; taps on rows from
                // position 3 on do nothing.
                switch (position){
                    case 0:
                        RepositoryActivity.this.startActivity(new Intent(RepositoryActivity.this, MedicalMealActivity.class));
                        break;
                    case 1:
                        RepositoryActivity.this.startActivity(new Intent(RepositoryActivity.this, MealPrecriptionActivity.class));
                        break;
                    case 2:
                        startActivity(new Intent(RepositoryActivity.this, TipsActivity.class));
                        break;
                }
            }
        });

        getData();
    }

    private void getData(){
        // The request carries no parameters; this list stays empty.
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        HttpRequestTask queryTask = new HttpRequestTask(queryHandler);
        queryTask.setObjClass(RepositoryResult.class);
        queryTask.execute(new TaskParameters("/repositoryList", list));
    }

    private HttpTaskHandler queryHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            if(result.isSucess()){
                RepositoryResult repositoryResult = (RepositoryResult) result;
                // listData is replaced by the reply's list reference, which may be null, and
                // MyAdapter then holds that same list.
                listData = repositoryResult.getData();
                // Loading is marked complete only when rows exist; an empty or null list shows the
                // no-data state instead.
                if(listData != null && listData.size() > 0){
                    myAdapter = new MyAdapter(listData);
                    listView.setAdapter(myAdapter);
                    mLoadView.loadComplete();
                } else {
                    mLoadView.noData();
                }
            } else {
                mLoadView.errorNet();
            }
        }
    };

    /**
     * Serves the list passed to its constructor; count and items come straight from that list, and
     * ids are positions.
     */
    class MyAdapter extends BaseAdapter{
        private List<RepositoryResult.Data> data;

        public MyAdapter(List<RepositoryResult.Data> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflating against parent without attaching keeps the row's layout params from the
            // item XML; a new view is made on each call, and convertView is not reused.
            View view = LayoutInflater.from(RepositoryActivity.this).inflate(R.layout.layout_item_repository,parent,false);
            ImageView img = (ImageView) view.findViewById(R.id.imageView);
            int width = getResources().getDisplayMetrics().widthPixels;

            ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
            // Image height is half the screen width, so a 1080 px wide screen gives 540 px.
            layoutParams.height = width / 2;
            img.setLayoutParams(layoutParams);
            // Picture paths are appended to HApplication.BASE_PICTUREN_URL, with default_image2
            // shown while loading and on error.
            Glide.with(RepositoryActivity.this).load(HApplication.BASE_PICTUREN_URL + data.get(position).getPicture()). placeholder(R.mipmap.default_image2). error(R.mipmap.default_image2).into(img);
            return view;
        }
    }
}
