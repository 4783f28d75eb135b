/*
 * Shows skin-care tips in a pull-to-refresh list that pages through the server endpoint
 * /skincare/tipsList. onCreate wires the refresh layout and adapter, then loads page 1. Refresh,
 * load-more and reload all adjust the shared page counter before calling initdata. initdata fires
 * an HTTP task and wraps mealfoodhandler so the page that request asked for is recorded in
 * handledPage before the result is handled. The handler then either replaces or appends to datas,
 * and the adapter reads that same list.
 */
package com.dorvinor.health.android.activity.activity4.mask;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.adapter.BaseViewHolder;
import com.dorvinor.health.android.entity.bean.SkinTipsAfterBean;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.HttpTaskRelay;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.UnitConversionUtils;
import com.dorvinor.health.android.view.RoundCornerImageView;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Paged list of skin-care tips. The page counter drives both pull-to-refresh and load-more, and
 * the response handler uses the page each request asked for to decide between replacing and appending.
 */
public class TipsActivity extends BaseActivity implements SuperRefreshLayout.OnLoadListener, SuperRefreshLayout.OnSuperRefreshListener {
    /**
     * 1-based page number sent to the server. It is reset to 1 on refresh, incremented on
     * load-more and stepped back when a load-more fails.
     */
    private int page = 1;
    /**
     * Page of the request whose response is being handled. It is set from a value captured when
     * the request was made, so a late response is judged by the page it asked for, not by the
     * current page.
     */
    private int handledPage = 1;


    private SuperRefreshLayout mSuperRefreshLayout;
    private LinearLayoutManager linearLayoutManager;
    private RecyclerView recyclerView;
    private SuperRefreshLayout.SuperAdapter superAdapter;
    /**
     * The only backing list for the adapter: getData returns this instance, and mealfoodhandler
     * clears and fills it in place.
     */
    private List<SkinTipsAfterBean.Tipslist> datas = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tips);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSuperRefreshLayout = (SuperRefreshLayout) findViewById(R.id.mSuperRefreshLayout);
        mSuperRefreshLayout.setOnLoadListener(this);
        mSuperRefreshLayout.setOnSuperRefreshListener(this);
        mSuperRefreshLayout = (SuperRefreshLayout) findViewById(R.id.mSuperRefreshLayout);
        recyclerView = mSuperRefreshLayout.getmRecyclerView();
        recyclerView.setBackgroundColor(Color.WHITE);
        // superAdapter must be assigned before the first initdata, because the response handler
        // calls notifyUpdate on it.
        superAdapter = mSuperRefreshLayout.setDataAdapter(new TipsAdapter());
        initdata();
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onLoad() {
        // Advances first so initdata sends the next page number, for example 2 after the first
        // load. A failed response may step it back.
        page++;
        initdata();
    }

    @Override
    public void onRefresh() {
        // Returning to page 1 makes the successful response clear datas before adding, so a
        // refresh replaces the list instead of appending to it.
        page = 1;
        initdata();
    }

    class TipsAdapter extends SuperRefreshLayout.DataAdapter {
        @Override
        public List getData() {
            return datas;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(TipsActivity.this).inflate(R.layout.item_list_tips, parent, false);
            AddViewHolder holder = new AddViewHolder(view);
            holder.iv_itemtip_img = (RoundCornerImageView) view.findViewById(R.id.iv_itemtip_img);
            holder.iv_itemtip_img.setAngle(UnitConversionUtils.dip2px(TipsActivity.this, 8.0F));
            holder.tv_itemtip_content = (TextView) view.findViewById(R.id.tv_itemtip_content);
            holder.setOnItemClickListener(new BaseViewHolder.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // The adapter position indexes datas directly, so the item opened is the tip
                    // at that row. Its action URL is passed to TipsWebActivity under "url".
                    startActivity(new Intent(TipsActivity.this, TipsWebActivity.class).
                            putExtra("url", datas.get(position).getActionUrl()));
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            AddViewHolder viewHolder = (AddViewHolder) holder;
            // The same default image is used as placeholder and error image, so a row with a
            // missing or broken URL still shows a picture.
            Glide.with(TipsActivity.this).load(datas.get(position).getImgUrl()).asBitmap()
                    .placeholder(R.mipmap.default_image2).error(R.mipmap.default_image2).centerCrop()
                    .into(viewHolder.iv_itemtip_img);
            viewHolder.tv_itemtip_content.setText(datas.get(position).getT());


        }

        class AddViewHolder extends BaseViewHolder {
            private RoundCornerImageView iv_itemtip_img;
            private TextView tv_itemtip_content;

            public AddViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

    @Override
    public void onReload() {
        // Reload is treated as a full refresh, so it starts again from page 1.
        onRefresh();
    }

    private void initdata() {
        List<NameValuePair> mealfoodlist = new ArrayList<NameValuePair>();
        mealfoodlist.add(new BasicNameValuePair("page", page + ""));
        // Snapshot of page for this request. The callback runs later, when page may already have
        // been changed by another refresh or load-more.
        final int requestedPage = page;
        HttpRequestTask queryTask = new HttpRequestTask(new HttpTaskRelay(mealfoodhandler) {
            @Override
            public void onPostExecute(JsonResult result) {
                // Recorded before the result is passed on, so mealfoodhandler sees the page this
                // response belongs to.
                handledPage = requestedPage;
                super.onPostExecute(result);
            }
        });
        queryTask.setObjClass(SkinTipsAfterBean.class);
        queryTask.execute(new TaskParameters("/skincare/tipsList", mealfoodlist));
    }

    private HttpTaskHandler mealfoodhandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                SkinTipsAfterBean recipesforDoctorResult = (SkinTipsAfterBean) result;
                SkinTipsAfterBean.Data data = recipesforDoctorResult.getData();
                if (data != null && data.getTipslist() != null && data.getTipslist().size() > 0) {
                    // Only a non-empty page-1 result clears the list. An empty page-1 result
                    // leaves the old items in place.
                    if (handledPage == 1) {
                        datas.removeAll(datas);
                    }
                    datas.addAll(data.getTipslist());
                    // A non-empty page passes Integer.MAX_VALUE. An empty page leaves datas
                    // unchanged and passes its current size instead.
                    superAdapter.notifyUpdate(Integer.MAX_VALUE);

                } else {
                    superAdapter.notifyUpdate(datas.size());
                }
            } else {
                // Steps back only for a failed load-more that is still the latest request.
                // Example: page 3 fails while page is 3, so page becomes 2 and the next load-more
                // asks for 3 again. If a refresh has reset page to 1, handledPage 3 no longer
                // matches and nothing changes.
                if (handledPage > 1 && handledPage == page) {
                    page--;
                }
                mSuperRefreshLayout.mLoadView.errorNet();
            }
        }
    };

}
