/*
 * Shows a paged ranking list below a header holding the current user's own picture, name, rank and
 * score. onCreate builds the views and then starts two separate requests. initMyData fills the
 * header through myHandler, and initPaihangbang fetches ten list rows for the current page through
 * queryHandler. The SuperRefreshLayout calls onLoad to advance the page, and onRefresh or onReload
 * to reset it to 1. queryHandler appends each page to mData, which MyAdapter reads directly, and
 * caps that list at 100 entries.
 */
package com.dorvinor.health.android.activity.activity4;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.mingle.widget.LoadingView;
import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.adapter.BaseViewHolder;
import com.dorvinor.health.android.entity.PaihangbangResult;
import com.dorvinor.health.android.entity.YanzhiShouyeResult;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PaihangbangActivity extends BaseActivity implements SuperRefreshLayout.OnLoadListener, SuperRefreshLayout.OnSuperRefreshListener {
    private SuperRefreshLayout mSuperRefreshLayout;
    /**
     * 1-based page number sent with each list request. onLoad increments it, onReload sets it back
     * to 1, and queryHandler treats 1 as a fresh load.
     */
    private int page = 1;
    /**
     * Filled by queryHandler and rendered by position in MyAdapter. It holds no more than 100
     * entries once a response has been handled.
     */
    private List<PaihangbangResult.Data> mData = new ArrayList<>();
    private RecyclerView recyclerView;
    private SuperRefreshLayout.SuperAdapter superAdapter;
    private CircleImageView iv_image;
    private TextView tv_username, tv_paiming, tv_yanzhi;
    /**
     * Images for list positions 0, 1 and 2, in that order. onBindViewHolder indexes this array
     * only when the position is below 3.
     */
    private int[] jiangpaiImages = {R.mipmap.jinpai, R.mipmap.yinpai, R.mipmap.tongpai};
    private LoadingView mLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paihangbang);
        // initView has to run first because both handlers write into the views it looks up.
        initView();
        initMyData();
        initPaihangbang();
    }

    private void initView() {
        setThisTitle("排行榜");
        mLoadingView = (LoadingView) findViewById(R.id.mLoadingView);
        mSuperRefreshLayout = (SuperRefreshLayout) findViewById(R.id.mSuperRefreshLayout);
        mSuperRefreshLayout.setOnLoadListener(this);
        mSuperRefreshLayout.setOnSuperRefreshListener(this);
        // Inflated with no parent and handed to the layout as a header, so the header fields are
        // looked up on this view rather than on the activity.
        View header = LayoutInflater.from(this).inflate(R.layout.header_paihangbang, null);
        mSuperRefreshLayout.addHeaderView(header);
        recyclerView = mSuperRefreshLayout.getmRecyclerView();
        recyclerView.setBackgroundColor(Color.WHITE);
        // queryHandler notifies the wrapper returned here; MyAdapter itself only supplies the
        // data.
        superAdapter = mSuperRefreshLayout.setDataAdapter(new MyAdapter());

        iv_image = (CircleImageView) header.findViewById(R.id.iv_image);
        tv_username = (TextView) header.findViewById(R.id.tv_username);
        tv_paiming = (TextView) header.findViewById(R.id.tv_paiming);
        tv_yanzhi = (TextView) header.findViewById(R.id.tv_yanzhi);
    }

    private void initMyData() {
        List<NameValuePair> list = new ArrayList<>();
        // Sends an empty parameter list. The response is parsed as YanzhiShouyeResult and
        // delivered to myHandler.
        HttpRequestTask queryTask = new HttpRequestTask(myHandler);
        queryTask.setObjClass(YanzhiShouyeResult.class);
        queryTask.execute(new TaskParameters("/skincare/skincareIndex", list));
    }

    private YanzhiShouyeResult.Data data;

    /**
     * Fills the header from the user's own data. A failed request, or a response without data,
     * only shows a short toast and leaves the header as it was.
     */
    private HttpTaskHandler myHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                YanzhiShouyeResult yanzhiShouyeResult = (YanzhiShouyeResult) result;
                if (yanzhiShouyeResult.getData() != null) {
                    data = yanzhiShouyeResult.getData();
                    // The picture path from the response is appended to the base picture URL. The
                    // placeholder shows while the image loads and also on error.
                    Glide.with(PaihangbangActivity.this)
                            .load(HApplication.BASE_PICTURE_URL + data.getMypicture()).asBitmap()
                            .centerCrop()
                            .placeholder(R.mipmap.login_undo)
                            .error(R.mipmap.login_undo).into(new BitmapImageViewTarget(iv_image) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            iv_image.setImageDrawable(circularBitmapDrawable);
                        }
                    });
                    tv_username.setText(data.getMynikename());
                    // Appending an empty string makes the argument a String, so a numeric value is
                    // shown as text instead of being taken as a resource id by setText.
                    tv_paiming.setText(data.getMyrankstr() + "");
                    tv_yanzhi.setText(data.getMyscore() + "");
                } else {
                    MsgUtil.ToastShort("服务器错误!");
                }
            } else {
                MsgUtil.ToastShort("服务器错误!");
            }
        }
    };

    /**
     * Requests one page of ten rows for the current page value. Each call builds a new task, and
     * the response goes to queryHandler.
     */
    private void initPaihangbang() {
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("page", page + ""));
        list.add(new BasicNameValuePair("rows", "10"));
        HttpRequestTask queryTask = new HttpRequestTask(queryHandler);
        queryTask.setObjClass(PaihangbangResult.class);
        queryTask.execute(new TaskParameters("/skincare/getRankinglist", list));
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
            // Hides the loading view on every response, whether it succeeded or failed.
            mLoadingView.setVisibility(View.GONE);
            if (result.isSucess()) {
                PaihangbangResult mResult = (PaihangbangResult) result;
                if (mResult.getData() != null && mResult.getData().size() > 0) {
                    // A non-empty first page replaces the list and also requests the header data
                    // again.
                    if (page == 1) {
                        mData.clear();
                        initMyData();
                    }
                    mData.addAll(mResult.getData());
                    // Caps the list at 100 entries. Example: with 95 entries and a page of 10 the
                    // size is 105, so the loop removes indices 104 down to 100 and the adapter is
                    // told the total is 100.
                    if (mData.size() >= 100) {
                        for (int i = mData.size() - 1; i >= 100; i--) {
                            mData.remove(i);
                        }
                        superAdapter.notifyUpdate(mData.size());
                    } else {
                        // Below the cap the total passed is Integer.MAX_VALUE, which keeps the
                        // reported total above the current list size.
                        superAdapter.notifyUpdate(Integer.MAX_VALUE);
                    }
                } else {
                    // An empty page leaves mData untouched, so earlier pages stay on screen, and
                    // reports the current size as the total.
                    superAdapter.notifyUpdate(mData.size());
                }
            } else {
                // Only a failed request puts the layout's load view into its error state.
                mSuperRefreshLayout.mLoadView.errorNet();
            }
        }
    };

    @Override
    public void onLoad() {
        page++;
        initPaihangbang();
    }

    @Override
    public void onRefresh() {
        onReload();
    }

    @Override
    public void onReload() {
        page = 1;
        initMyData();
        initPaihangbang();
    }

    class MyAdapter extends SuperRefreshLayout.DataAdapter {

        @Override
        public List getData() {
            return mData;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(PaihangbangActivity.this).inflate(R.layout.adapter_item_paihangbang, parent, false);
            final AddViewHolder holder = new AddViewHolder(view);
            holder.circleIv_touxiang = (CircleImageView) view.findViewById(R.id.circleIv_touxiang);
            holder.tv_jiangpai = (TextView) view.findViewById(R.id.tv_jiangpai);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_yanzhi = (TextView) view.findViewById(R.id.tv_yanzhi);
            holder.iv_jiangpai = (ImageView) view.findViewById(R.id.iv_jiangpai);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int _position) {
            AddViewHolder viewHolder = (AddViewHolder) holder;
            if (_position < 3) {
                viewHolder.tv_jiangpai.setVisibility(View.GONE);
                viewHolder.iv_jiangpai.setVisibility(View.VISIBLE);
                viewHolder.iv_jiangpai.setImageResource(jiangpaiImages[_position]);
            } else {
                viewHolder.iv_jiangpai.setVisibility(View.GONE);
                viewHolder.tv_jiangpai.setVisibility(View.VISIBLE);
                viewHolder.tv_jiangpai.setText(mData.get(_position).getRank() + "");
            }
            // Uses the same circular loading as the header, aimed at this row's avatar view.
            Glide.with(PaihangbangActivity.this)
                    .load(HApplication.BASE_PICTURE_URL + mData.get(_position).getPicture()).asBitmap()
                    .centerCrop()
                    .placeholder(R.mipmap.login_undo)
                    .error(R.mipmap.login_undo).into(new BitmapImageViewTarget(viewHolder.circleIv_touxiang) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable =
                            RoundedBitmapDrawableFactory.create(getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    viewHolder.circleIv_touxiang.setImageDrawable(circularBitmapDrawable);
                }
            });
            viewHolder.tv_name.setText(mData.get(_position).getNikename());
            viewHolder.tv_yanzhi.setText(mData.get(_position).getScore() + "");
        }

        class AddViewHolder extends BaseViewHolder {

            private CircleImageView circleIv_touxiang;
            private TextView tv_jiangpai;
            private TextView tv_name, tv_yanzhi;
            private ImageView iv_jiangpai;

            public AddViewHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
