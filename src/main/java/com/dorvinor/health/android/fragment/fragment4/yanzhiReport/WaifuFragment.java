/*
 * Shows a skin-care report: a header with the user's avatar, name, usage count, score, rank and
 * day progress, above a paged list of ranked score records. initView builds the header into the
 * SuperRefreshLayout, attaches WaifuAdapter and calls initdata. initdata requests
 * "/skincare/skincareReport" with the current page and 10 rows. adviceHandler fills the header
 * only from page 1, appends records to datas (which WaifuAdapter reads directly), and reports
 * empty or failed pages through the layout's load view. onRefresh and onReload reset page to 1,
 * and onLoad increments it.
 */
package com.dorvinor.health.android.fragment.fragment4.yanzhiReport;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activity4.YanzhiReportActivity;
import com.dorvinor.health.android.adapter.BaseViewHolder;
import com.dorvinor.health.android.entity.bean.WaifuResult;
import com.dorvinor.health.android.fragment.BaseFragment;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.view.SuperRefreshLayout;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class WaifuFragment extends BaseFragment implements SuperRefreshLayout.OnLoadListener, SuperRefreshLayout.OnSuperRefreshListener {

    private LinearLayoutManager linearLayoutManager;
    private SuperRefreshLayout mSuperRefreshLayout;
    private SuperRefreshLayout.SuperAdapter superAdapter;
    private RecyclerView recyclerView;
    /**
     * 1-based page sent with each request. adviceHandler treats page 1 as a fresh load that clears
     * datas and redraws the header.
     */
    private int page = 1;
    /**
     * Records shown by WaifuAdapter, which returns this same list from getData, so it is always
     * changed in place.
     */
    private List<WaifuResult.RecordList> datas = new ArrayList<>();
    /**
     * Payload of the last successful response. initHeadData reads its header fields, so this must
     * be assigned before that call.
     */
    private WaifuResult.Data data;
    private CircleImageView iv_head;
    private TextView tv_name;
    private TextView tv_hufu_count;
    private TextView tv_current_yanzhi;
    private TextView tv_current_paiming;
    private TextView tv_progress_count;
    private ProgressBar progressBar;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("WaifuFragment");
        MobclickAgent.onResume(getContext());
        TCAgent.onPageStart(getContext(), "WaifuFragment");
        // The cast assumes the host is YanzhiReportActivity and throws ClassCastException under
        // any other activity. The activity's share icon is set again each time this page resumes.
        YanzhiReportActivity yanzhiReportActivity = (YanzhiReportActivity) getActivity();
        yanzhiReportActivity.iv_share_search.setImageResource(R.mipmap.share_yanzhi);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("WaifuFragment");
        MobclickAgent.onPause(getContext());
        TCAgent.onPageEnd(getContext(), "WaifuFragment");
    }

    @Override
    public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_waifu, container, false);
    }

    @Override
    public void initView() {
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSuperRefreshLayout = (SuperRefreshLayout) findViewById(R.id.mSuperRefreshLayout);
        mSuperRefreshLayout.setOnLoadListener(this);
        mSuperRefreshLayout.setOnSuperRefreshListener(this);
        mSuperRefreshLayout = (SuperRefreshLayout) getView().findViewById(R.id.mSuperRefreshLayout);
        // The header is added before the data adapter is set, and its child views are looked up
        // from this inflated view, not from the fragment root.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.waifu_head, null);
        mSuperRefreshLayout.addHeaderView(header);
        recyclerView = mSuperRefreshLayout.getmRecyclerView();
        recyclerView.setBackgroundColor(Color.WHITE);
        // WaifuAdapter reads datas directly; superAdapter is the handle used to tell the layout
        // that the list changed.
        superAdapter = mSuperRefreshLayout.setDataAdapter(new WaifuAdapter());
        iv_head = (CircleImageView) header.findViewById(R.id.iv_head);
        tv_name = (TextView) header.findViewById(R.id.tv_name);
        tv_hufu_count = (TextView) header.findViewById(R.id.tv_hufu_count);
        tv_current_yanzhi = (TextView) header.findViewById(R.id.tv_current_yanzhi);
        tv_current_paiming = (TextView) header.findViewById(R.id.tv_current_paiming);
        tv_progress_count = (TextView) header.findViewById(R.id.tv_progress_count);
        progressBar = (ProgressBar) header.findViewById(R.id.progressBar);
        // Starts the first request, with page still at 1.
        initdata();
    }

    @Override
    public void delayLoad() {

    }

    private HttpTaskHandler adviceHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                data = ((WaifuResult) result).getData();
                // Only a non-empty record list counts as data. A page-1 response with no records
                // shows the no-data state, and the header is not filled.
                if (data.getRecordList() != null && data.getRecordList().size() > 0) {
                    if (page == 1) {
                        // Removing datas from itself empties the list before the fresh page-1
                        // records are added.
                        datas.removeAll(datas);
                        initHeadData();
                    }
                    datas.addAll(data.getRecordList());
                    // A non-empty page passes Integer.MAX_VALUE as the count, whereas an empty
                    // later page passes datas.size() and NeifuFragment passes the server total.
                    superAdapter.notifyUpdate(Integer.MAX_VALUE);
                } else {
                    if (page == 1) {
                        mSuperRefreshLayout.mLoadView.noData();
                    } else {
                        superAdapter.notifyUpdate(datas.size());
                    }
                }
            } else {
                // Any unsuccessful result, on any page, switches the load view to its
                // network-error state.
                mSuperRefreshLayout.mLoadView.errorNet();

            }
        }
    };

    private void initHeadData() {
        // Loads the avatar from BASE_PICTURE_URL plus the returned picture path, center-cropped,
        // showing login_undo while loading and on failure. setResource wraps the bitmap in a
        // circular RoundedBitmapDrawable before setting it.
        Glide.with(getActivity()).load(HApplication.BASE_PICTURE_URL + data.getMypicture())
                .asBitmap().centerCrop()
                .placeholder(R.mipmap.login_undo)
                .error(R.mipmap.login_undo)
                .into(new BitmapImageViewTarget(iv_head) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(getActivity().getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        iv_head.setImageDrawable(circularBitmapDrawable);
                    }
                });

        tv_name.setText(data.getMynikename());
        tv_hufu_count.setText(data.getUsetimes() + "");
        tv_current_yanzhi.setText(data.getScore() + "");
        tv_current_paiming.setText(data.getMyrank());
        // Example: currentdays 12 and maxdays 30 show "12天/30天", and the bar is 12/30 full because
        // max and progress take the same two values.
        tv_progress_count.setText(data.getCurrentdays() + "天/" + data.getMaxdays() + "天");
        progressBar.setMax(data.getMaxdays());
        progressBar.setProgress(data.getCurrentdays());

    }

    private void initdata() {
        HttpRequestTask addLisTask = new HttpRequestTask(adviceHandler);
        addLisTask.setObjClass(WaifuResult.class);
        ArrayList<NameValuePair> addList = new ArrayList<>();
        // Page size is fixed at 10 rows. page is read when the request is built, so callers must
        // change it before calling.
        addList.add(new BasicNameValuePair("rows", "10"));
        addList.add(new BasicNameValuePair("page", page + ""));
        addLisTask.execute(new TaskParameters("/skincare/skincareReport", addList));
    }

    @Override
    public void onLoad() {
        // Moves to the next page. adviceHandler appends its records and leaves the header as it
        // is.
        page++;
        initdata();

    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes adviceHandler clear datas and refill the header from the
        // response.
        page = 1;
        initdata();
    }

    @Override
    public void onReload() {
        onRefresh();
    }

    /**
     * Binds each record to a row showing rank, skin-care time and score text, using the adapter
     * position as a direct index into datas.
     */
    class WaifuAdapter extends SuperRefreshLayout.DataAdapter {
        @Override
        public List getData() {
            return datas;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each holder looks up its three TextViews once here, so binding only has to set text.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_list_waifu, parent, false);
            AddViewHolder holder = new AddViewHolder(view);
            holder.tv_paim = (TextView) view.findViewById(R.id.tv_paim);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.tv_yanzhi = (TextView) view.findViewById(R.id.tv_yanzhi);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AddViewHolder viewHolder = (AddViewHolder) holder;
            viewHolder.tv_paim.setText(datas.get(position).getRank() + "");
            viewHolder.tv_time.setText(datas.get(position).getSkincaretime() + "");
            viewHolder.tv_yanzhi.setText(datas.get(position).getScoreaddStr() + "");
        }

        class AddViewHolder extends BaseViewHolder {
            private TextView tv_paim;
            private TextView tv_time;
            private TextView tv_yanzhi;

            public AddViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
