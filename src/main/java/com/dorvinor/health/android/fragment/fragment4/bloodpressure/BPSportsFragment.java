/*
 * Fetches an exercise prescription from the server and shows its heart-rate figures and a list of
 * sports. initView binds the views, sets the list's click handler and calls getData. getData runs
 * an HttpRequestTask whose result comes back to queryHandler.onPostExecute. That callback stores
 * the response in the shared data field, which both the click listener and MyAdapter read at the
 * moment they run. The loading view ends in one of three states: complete, no data, or network
 * error.
 */
package com.dorvinor.health.android.fragment.fragment4.bloodpressure;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.R;
import com.bumptech.glide.Glide;
import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.activity4.sports.DetailActivity;
import com.dorvinor.health.android.entity.bean.SportResult;
import com.dorvinor.health.android.fragment.BaseFragment;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.view.LoadView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * @function 血压界面运动处方2级ViewPage的fragemnt
 */
public class BPSportsFragment extends BaseFragment  implements View.OnClickListener {
    private TextView tv_tag_heart;
    private TextView tv_max_heart;
    private TextView tv_sport_heart;
    private ListView listview;
     private LoadView mLoadingView;
    private View headerView;
    private int[] images = { R.string.app_name, R.string.app_name, R.string.app_name, R.string.app_name, R.string.app_name};
    @Override
    public void onResume() {
        super.onResume();
        // The page name passed here must match the one passed to the page-end calls in onPause so
        // the analytics start and end events pair up.
        MobclickAgent.onPageStart("BPSportsFragment");
        MobclickAgent.onResume(getContext());
        TCAgent.onPageStart(getContext(), "BPSportsFragment");
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BPSportsFragment");
        MobclickAgent.onPause(getContext());
        TCAgent.onPageEnd(getContext(), "BPSportsFragment");
    }
    @Override
    public View onCreateView_(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        return inflater.inflate(com.dorvinor.health.android.activity.R.layout.fragment_bp_sports, container, false);
    }

    @Override
    public void initView() {
        mLoadingView = (LoadView) findViewById(R.id.mLoadingView);
        tv_sport_heart = (TextView) findViewById(R.id.tv_sport_heart);
        tv_tag_heart = (TextView) findViewById(R.id.tv_tag_heart);
        tv_max_heart = (TextView) findViewById(R.id.tv_max_heart);
        listview = (ListView) findViewById(R.id.listview);
        // A sport opens its video, key points and reviews.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header view is added to the list, so position indexes getSportList()
                // directly. Rows only exist after onPostExecute has set a non-null data with a
                // non-empty list, so data is non-null here.
                startActivity(new Intent(getActivity(), DetailActivity.class).putExtra("sportData", data.getSportList().get(position))
                        .putExtra("max_heart", data.getMaxHeartRate()).putExtra("tag_heart", data.getExerciseHeartRate()));
            }
        });
        getData();
    }

    @Override
    public void delayLoad() {
    }

    /**
     * Stays null until a successful response carries data. It is written only by onPostExecute and
     * read by the click listener and MyAdapter.
     */
    private SportResult.Data data;
    private void getData() {
        // The request carries no parameters, so the list stays empty.
        List<NameValuePair> list = new ArrayList<>();
        HttpRequestTask queryTask = new HttpRequestTask(queryHandler);
        // Tells the task which result type to build, so the cast to SportResult in onPostExecute
        // matches what arrives.
        queryTask.setObjClass(SportResult.class);
        queryTask.execute(new TaskParameters("/exerciseprescription/index", list));
    }
    /**
     * 查询异步回调
     */
    private HttpTaskHandler queryHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult jsonResult) {
            // A failed request shows the network error state, and a success with null data shows
            // no data. A success with data shows complete even if the sport list is empty, but
            // then the text views and adapter are left unset.
            if (jsonResult.isSucess()) {
                SportResult bean = (SportResult) jsonResult;
                data = bean.getData();
                if (data != null) {
                    // The adapter is attached only when the list is non-null and non-empty, so
                    // MyAdapter never starts with a null list.
                    if(data.getSportList() != null && data.getSportList().size() > 0 ) {
                        tv_sport_heart.setText(data.getExerciseHeartRate());
                        tv_tag_heart.setText(data.getExerciseTarget());
                        tv_max_heart.setText(data.getMaxHeartRate());
                        listview.setAdapter(new MyAdapter());
                    }
                    mLoadingView.loadComplete();
                } else {
                    mLoadingView.noData();
                }
            } else {
                mLoadingView.errorNet();
            }
        }
    };


    @Override
    public void onClick(View v) {
        // Each known id shows a short toast label; any other id is ignored.
        switch (v.getId()) {
            case com.dorvinor.health.android.activity.R.id.tv_buy:
                MsgUtil.ToastShort("购买");
                break;
            case com.dorvinor.health.android.activity.R.id.iv_ble:
                MsgUtil.ToastShort("蓝牙");
                break;

        }
    }

    /**
     * Reads the outer data field on every call instead of keeping its own copy, so replacing data
     * changes what the adapter reports.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return data.getSportList().size();
        }

        @Override
        public Object getItem(int position) {
            return data.getSportList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not reused, so each call inflates and binds a fresh row.
            View view = LayoutInflater.from(getActivity()).inflate(com.dorvinor.health.android.activity.R.layout.item_sports_chufang, parent, false);
            ImageView iv = (ImageView) view.findViewById(cn.sharesdk.onekeyshare.R.id.imageView);
            TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
            TextView tv_detail = (TextView) view.findViewById(R.id.tv_detail);
            TextView tv_qiangdu = (TextView) view.findViewById(R.id.tv_qiangdu);
            TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
            TextView tv_money_detail = (TextView) view.findViewById(R.id.tv_money_detail);

            //设置宽高比例
            int wid = getResources().getDisplayMetrics().widthPixels;
            ViewGroup.LayoutParams lp = iv.getLayoutParams();
            // The image height is half the screen width, so a 1080-pixel-wide screen gives a
            // 540-pixel-tall image.
            lp.height = wid / 2;
            iv.setLayoutParams(lp);

            // The picture URL is BASE_PICTURE_URL followed by the item's picture path. The same
            // default image serves as both the placeholder and the error image.
            Glide.with(BPSportsFragment.this)
                    .load(HApplication.BASE_PICTURE_URL + data.getSportList().get(position).getPicture())
                    .placeholder(com.dorvinor.health.android.activity.R.mipmap.default_image2)
                    .error(com.dorvinor.health.android.activity.R.mipmap.default_image2)
                    .into(iv);

            SportResult.SportList sportData = data.getSportList().get(position);
            // Bought items hide both price views. Unbought items show the video price, or 免费 when
            // the price is empty, so a null or "" price displays 免费.
            if (sportData.getHaveBought()) {
                tv_money.setVisibility(View.GONE);
                tv_money_detail.setVisibility(View.GONE);
            } else {
                tv_money.setVisibility(View.VISIBLE);
                tv_money_detail.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(sportData.getVideoPrice())) {
                    tv_money.setText(sportData.getVideoPrice());
                } else {
                    tv_money.setText("免费");
                }
            }
            tv_type.setText(sportData.getSportName());
            // Summary, video time and view total are joined with single spaces, and the summary is
            // dropped when empty. For example, time "3:00" and total "120" with no summary give
            // "3:00 120".
            if (!TextUtils.isEmpty(sportData.getSummary())) {
                tv_detail.setText(sportData.getSummary() + " " + sportData.getVideoTime() + " " + sportData.getViewTotal());
            } else {
                tv_detail.setText(sportData.getVideoTime() + " " + sportData.getViewTotal());
            }

            // Strength is shown as given, with no empty check.
            tv_qiangdu.setText(sportData.getStrength());

            return view;
        }
    }
}
