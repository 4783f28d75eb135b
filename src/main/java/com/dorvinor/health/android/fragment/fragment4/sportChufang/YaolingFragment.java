/*
 * Shows the key points of a sport entry as a paged list. initView reads the "sportData" argument
 * and, when it has a main-points code, requests the pages from the server; otherwise it shows the
 * no-data state. The response replaces mData and displays the page at the current index, and the
 * left and right arrows move that index within the list bounds. delayLoad and the reload view
 * repeat the same request.
 */
package com.dorvinor.health.android.fragment.fragment4.sportChufang;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.YaolingResult;
import com.dorvinor.health.android.entity.bean.SportResult;
import com.dorvinor.health.android.fragment.BaseFragment;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.view.LoadView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 运动处方：要领
 */

public class YaolingFragment extends BaseFragment implements View.OnClickListener,LoadView.OnReloadDataListener {

    private SportResult.SportList sportData;
    private LoadView mLoadView;
    /**
     * Starts empty, so arrow clicks before data arrives show a toast and change nothing: left sees
     * page 0, and for right size - 1 is -1, which page 0 already exceeds.
     */
    private List<YaolingResult.Data> mData = new ArrayList<>();

    private TextView tv_title;
    private TextView tv_content;
    private TextView tv_page;
    private ImageView iv_left;
    private ImageView iv_right;
    private ImageView iv_image;

    /**
     * Zero-based index into mData of the page shown; it is kept when the data is reloaded.
     */
    private int page = 0;

    @Override
    public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_yaoling,null);
    }

    public void initView() {
        sportData = (SportResult.SportList) getArguments().getSerializable("sportData");

        mLoadView = (LoadView) findViewById(R.id.mLoadView);
        iv_image = (ImageView) findViewById(R.id.iv_image);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_page = (TextView) findViewById(R.id.tv_page);
        if (!TextUtils.isEmpty(sportData.getMainPointsCode())){
            getData(sportData.getMainPointsCode());
        }else {
            mLoadView.noData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_left:
                // The left arrow stops at index 0 with a first-page toast.
                if (page==0){
                    MsgUtil.ToastShort("已是第一页！");
                }else {
                    page--;
                    changeData(page);
                }
                break;
            case R.id.iv_right:
                // The right arrow stops at the last index: with 5 pages, page 4 shows the
                // last-page toast instead of advancing.
                if (page >= mData.size()-1){
                    MsgUtil.ToastShort("已是最后一页！");
                }else {
                    page++;
                    changeData(page);
                }
                break;
            default:
                break;
        }
    }

    private HttpTaskHandler adviceHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
                // Shows the loading state before each request.
                mLoadView.loading();
        }

        @Override
        public void onProgressUpdate(Integer... progresses) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            // The loading state is cleared first. A success with a non-empty list shows the data,
            // an empty list only shows a toast, and a failure shows the network-error state, whose
            // reload calls onReload.
            mLoadView.loadComplete();
            if (result.isSucess()) {
                YaolingResult mResult = (YaolingResult) result;
                if (mResult.getData() != null && mResult.getData().size() > 0) {
                    mData = mResult.getData();
                    changeData(page);//获取了数据以后，根据index的值展示对应的数据，默认为0
                } else {
                    MsgUtil.ToastShort("服务器错误！");
                }
            }else{
                mLoadView.errorNet();
            }
        }
    };

    private void changeData(int position){
        // The picture URL is the base picture URL plus the page's picture path, with a placeholder
        // image shown while loading and on error.
        Glide.with(this).load(HApplication.BASE_PICTURE_URL+mData.get(position).getPicture())
                .placeholder(R.mipmap.default_image2).error(R.mipmap.default_image2).into(iv_image);
        tv_title.setText(mData.get(position).getSportname());
        tv_content.setText(mData.get(position).getSummary());
        // The page label is one-based: position 2 of a 5-item list shows "3/5".
        tv_page.setText(position+1+"/"+ mData.size());
    }

    /**
     * id is sent as the mainPointsCode parameter; the reply is parsed as YaolingResult and handled
     * by adviceHandler.
     */
    public void getData(String id){
        HttpRequestTask addLisTask = new HttpRequestTask(adviceHandler);
        addLisTask.setObjClass(YaolingResult.class);
        List<NameValuePair> addList = new ArrayList<>();
        addList.add(new BasicNameValuePair("mainPointsCode",id));
        TaskParameters addParam = new TaskParameters("/exerciseprescription/mainPoints", addList);
        addLisTask.execute(addParam);
    }

    public void delayLoad(){
        // Unlike initView and onReload, an empty code does nothing here instead of showing the
        // no-data state.
        if (!TextUtils.isEmpty(sportData.getMainPointsCode())){
            getData(sportData.getMainPointsCode());
        }
    }

    @Override
    public void onReload() {
        if (!TextUtils.isEmpty(sportData.getMainPointsCode())){
            getData(sportData.getMainPointsCode());
        }else {
            mLoadView.noData();
        }
    }
}
