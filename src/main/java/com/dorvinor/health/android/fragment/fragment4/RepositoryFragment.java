/*
 * Shows a list of images fetched once from /repositoryList, each row sized to half the screen
 * width. delayLoad starts the request, and queryHandler turns the response into one of three
 * LoadView states: content, no data, or network error. On success it builds a MyAdapter over the
 * returned list. Clicking row 0, 1 or 2 opens a fixed activity, whatever item sits at that row.
 */
package com.dorvinor.health.android.fragment.fragment4;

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
import com.dorvinor.health.android.activity.MealPrecriptionActivity;
import com.dorvinor.health.android.activity.MedicalMealActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activity4.mask.TipsActivity;
import com.dorvinor.health.android.entity.RepositoryResult;
import com.dorvinor.health.android.fragment.BaseFragment;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.view.LoadView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class RepositoryFragment extends BaseFragment {
    private LoadView mLoadView;
    private MyAdapter myAdapter;
    private ListView listView;
    /**
     * Starts empty and is replaced by the response list on each success, so it can become null
     * when the response carries no data.
     */
    private List<RepositoryResult.Data> listData = new ArrayList<>();
    @Override
    public View onCreateView_(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_repository, container,
                false);
    }

    @Override
    public void initView() {
        mLoadView = (LoadView) findViewById(R.id.mLoadView);
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position alone chooses the screen; the loaded item is not read. Rows
                // beyond index 2 do nothing when clicked.
                switch (position){
                    case 0:
                        getActivity().startActivity(new Intent(getActivity(), MedicalMealActivity.class));
                        break;
                    case 1:
                        getActivity().startActivity(new Intent(getActivity(), MealPrecriptionActivity.class));
                        break;
                    case 2:
                        getActivity().startActivity(new Intent(getActivity(), TipsActivity.class));
                        break;
                }
            }
        });
    }

    @Override
    public void delayLoad() {
        // The request is sent from the delayed-load hook rather than from initView, so the list
        // stays empty until the base class calls this.
        getData();
    }

    private void getData(){
        List<NameValuePair> list = new ArrayList<>();
        HttpRequestTask queryTask;
        queryTask = new HttpRequestTask(queryHandler);
        queryTask.setObjClass(RepositoryResult.class);
        // The parameter list is empty, so only the path is sent, and the response is parsed as
        // RepositoryResult for queryHandler.
        queryTask.execute(new TaskParameters("/repositoryList", list));
    }

    private HttpTaskHandler queryHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... progress) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            // A success with at least one item shows the list, a success with a null or empty list
            // shows the no-data state, and any failure shows the network error state.
            if (result.isSucess()) {
                RepositoryResult repositoryResult = (RepositoryResult) result;
                listData = repositoryResult.getData();
                if (listData != null && listData.size() > 0){
                    // A new adapter is built for every successful response instead of refreshing
                    // an existing one.
                    myAdapter = new MyAdapter(listData);
                    listView.setAdapter(myAdapter);
                    mLoadView.loadComplete();
                }else {
                    mLoadView.noData();
                }
            }else {
                mLoadView.errorNet();
            }
        }
    };

    public class MyAdapter extends BaseAdapter{
        private List<RepositoryResult.Data> data;
        MyAdapter(List<RepositoryResult.Data> data){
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
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_item_repository,parent,false);
            ImageView img = (ImageView) view.findViewById(cn.sharesdk.onekeyshare.R.id.imageView);

            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
            // Only the height is forced. For example, a screen 1080 px wide gives an image 540 px
            // tall, and the width comes from the row layout.
            layoutParams.height = screenWidth/2;
            img.setLayoutParams(layoutParams);

            // Binding Glide to the fragment ties the request to the fragment's lifecycle. The
            // item's picture path is appended to the base picture URL, and the same drawable is
            // shown while loading and on error.
            Glide.with(RepositoryFragment.this).load(HApplication.BASE_PICTUREN_URL + data.get(position).getPicture())
                    .placeholder(R.mipmap.default_image2)
                    .error(R.mipmap.default_image2)
                    .into(img);
            return view;
        }
    }

}
