/*
 * Shows the user reviews of one service item, with a row of tag chips that filter them and the
 * average star rating. On creation it fetches the tag list from /getCommentFieldList. Once that
 * succeeds it builds one chip per tag, sets the rating bar and fetches /tbcommentlist in pages of
 * 10. Refresh, load-more and chip clicks share the page and currentTagPosition fields and all go
 * through getCommentListData, whose response either replaces or extends the list the adapter draws
 * from. The LoadView's retry repeats whichever of the two requests is still needed.
 */
package com.dorvinor.health.android.activity.activity5.service;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.adapter.adapter5.ServiceCommentListAdapter;
import com.dorvinor.health.android.entity.bean.ServiceCommentBean;
import com.dorvinor.health.android.entity.bean.ServiceCommentTagBean;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.utils.UnitConversionUtils;
import com.dorvinor.health.android.view.AutoNewLineLayout;
import com.dorvinor.health.android.view.LoadView;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ServiceCommentActivity extends BaseActivity implements SuperRefreshLayout.OnSuperRefreshListener, SuperRefreshLayout.OnLoadListener {


    private LoadView load_view;
    /**
     * Null until the tag request succeeds. The reload paths test it to choose between retrying the
     * tag request and the list request, and chip positions index into its list.
     */
    private ServiceCommentTagBean commentTagBean;
    private String companyid, serviceitemid;
    private AutoNewLineLayout auto_ll;
    private RatingBar ratingBar;
    /**
     * The chip currently chosen, kept so it can be re-enabled when another chip is tapped.
     */
    private TextView currentTextView;
    /**
     * currentTagPosition is -1 while no tag filter is chosen, which sends an empty microid. page
     * is 1-based, and a value of 1 tells the response handler to replace the rows rather than
     * append to them.
     */
    private int currentTagPosition = -1, page = 1;
    /**
     * The same list instance is given to ServiceCommentListAdapter, so it is cleared and filled in
     * place and never reassigned.
     */
    private List<ServiceCommentBean.Data> datas = new ArrayList<>();
    private SuperRefreshLayout msuperrelayout;
    private SuperRefreshLayout.SuperAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_comment);
        setThisTitle("评价");

        // Both ids come from the caller's intent extras. serviceitemid is sent by both requests,
        // and companyid only by the tag request.
        serviceitemid = getIntent().getStringExtra("serviceitemid");
        companyid = getIntent().getStringExtra("companyid");

        ratingBar = (RatingBar) findViewById(R.id.rating_bar);

        auto_ll = (AutoNewLineLayout) findViewById(R.id.auto_ll);

        msuperrelayout = (SuperRefreshLayout) findViewById(R.id.mSuperRefreshLayout);
        msuperrelayout.setLayoutManager(new LinearLayoutManager(this));
        msuperrelayout.setOnSuperRefreshListener(this);
        msuperrelayout.setOnLoadListener(this);
        mAdapter = msuperrelayout.setDataAdapter(new ServiceCommentListAdapter(this, datas));
        load_view = (LoadView) findViewById(R.id.load_view);
        load_view.setOnReloadDataListener(new LoadView.OnReloadDataListener() {

            @Override
            public void onReload() {
                // No tags yet means the tag request failed, so it is retried; otherwise only the
                // comment page failed.
                if (commentTagBean == null) {
                    getTagComment();
                } else {
                    getCommentListData();
                }
            }
        });

        // 加载评价标签
        getTagComment();
    }

    @Override
    public void onRefresh() {
        // Resetting to page 1 makes the response clear the old rows before adding the new ones.
        page = 1;
        getCommentListData();
    }

    @Override
    public void onReload() {
        if (commentTagBean == null) {
            getTagComment();
        } else {
            getCommentListData();
        }
    }

    @Override
    public void onLoad() {
        // The page is advanced before the request, so the reply is appended after the rows already
        // shown.
        page++;
        getCommentListData();
    }

    private void initCommentTagData() {
        for (int i = 0; i < commentTagBean.getData().getList().size(); i++) {
            TextView textView = new TextView(this);
            // The chip label is the tag text followed by its comment count in parentheses; a tag
            // with 12 comments shows "(12)" after its text.
            textView.setText(commentTagBean.getData().getList().get(i).getMicrovalue() + "(" + commentTagBean.getData().getList().get(i).getCommentCount() + ")");
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            textView.setPadding(UnitConversionUtils.dip2px(this, 15), UnitConversionUtils.dip2px(this, 5), UnitConversionUtils.dip2px(this, 15), UnitConversionUtils.dip2px(this, 5));
            textView.setClickable(true);
            textView.setBackgroundResource(R.drawable.select_color_blue);

            ColorStateList colorStateList = this.getResources().getColorStateList(R.color.shape_color_while_gray);
            textView.setTextColor(colorStateList);
            // The loop index is stored on the view so the shared click handler can map the chip
            // back to its entry in the tag list.
            textView.setTag(i);
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    // Disabling the tapped chip marks it as selected, because its background and
                    // text colors are state lists, and stops it from firing again. The previously
                    // chosen chip is re-enabled.
                    v.setEnabled(false);
                    if (null != currentTextView) {
                        currentTextView.setEnabled(true);
                    }
                    currentTextView = (TextView) v;
                    Tools.showLoading(ServiceCommentActivity.this);
                    currentTagPosition = position;
                    // A new filter starts over from the first page, so the old tag's rows are
                    // replaced.
                    page = 1;
                    getCommentListData();
                }
            });
            auto_ll.addView(textView);
        }
        // The star value is concatenated into text and parsed as a float for the rating bar.
        ratingBar.setRating(Float.parseFloat("" + commentTagBean.getData().getStar()));
        getCommentListData();
    }

    private void getCommentListData() {
        HttpRequestTask contentRequestTask = new HttpRequestTask(new HttpTaskHandler() {

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onProgressUpdate(Integer... values) {

            }

            @Override
            public void onPostExecute(JsonResult result) {
                // The loading dialog shown by a chip click and the load view are both dismissed
                // whether the request succeeded or not.
                Tools.disShowDialog();
                load_view.loadComplete();
                if (result.isSucess()) {
                    ServiceCommentBean data = (ServiceCommentBean) result;
                    if (data.getData() != null && data.getData().size() > 0) {
                        if (page == 1) {
                            // Calling removeAll with the list itself empties it, so page 1 always
                            // starts from nothing.
                            datas.removeAll(datas);
                        }
                        datas.addAll(data.getData());
                        // A full page of 10 rows is reported as Integer.MAX_VALUE, and a shorter
                        // page as the real count. For example, pages of 10, 10 and 3 rows report
                        // MAX_VALUE, MAX_VALUE, then 23.
                        if (data.getData().size() == 10) {
                            mAdapter.notifyUpdate(Integer.MAX_VALUE);
                        } else {
                            mAdapter.notifyUpdate(datas.size());
                        }
                    } else {
                        // An empty reply on page 1 still clears the list, so a tag with no
                        // comments shows nothing rather than the previous tag's rows.
                        if (page == 1) {
                            datas.removeAll(datas);
                        }
                        mAdapter.notifyUpdate(datas.size());
                    }
                } else {
                    MsgUtil.ToastShort(result.getMessage());
                    load_view.errorNet();
                }
            }
        });
        contentRequestTask.setObjClass(ServiceCommentBean.class);
        List<NameValuePair> contentList = new ArrayList<NameValuePair>();
        contentList.add(new BasicNameValuePair("page", page + ""));
        // rows must stay 10 to match the full-page check in the response handler.
        contentList.add(new BasicNameValuePair("rows", 10 + ""));
        contentList.add(new BasicNameValuePair("serviceitemid", serviceitemid));
        // currentTagPosition is only set by a chip click, and chips exist only after
        // commentTagBean is loaded, so the lookup has a list to index.
        contentList.add(new BasicNameValuePair("microid", currentTagPosition >= 0 ? (commentTagBean.getData().getList().get(currentTagPosition).getMicroid()) : ""));
        contentRequestTask.execute(new TaskParameters("/tbcommentlist", contentList));
    }

    private void getTagComment() {
        HttpRequestTask contentRequestTask = new HttpRequestTask(new HttpTaskHandler() {

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onProgressUpdate(Integer... values) {

            }

            @Override
            public void onPostExecute(JsonResult result) {
                if (result.isSucess()) {
                    commentTagBean = (ServiceCommentTagBean) result;
                    initCommentTagData();
                    getCommentListData();
                } else {
                    MsgUtil.ToastShort(result.getMessage());
                    load_view.errorNet();
                }
            }
        });
        contentRequestTask.setObjClass(ServiceCommentTagBean.class);
        List<NameValuePair> contentList = new ArrayList<NameValuePair>();
        // A fixed group id is sent with every tag request. The response is cast to
        // ServiceCommentTagBean because of the setObjClass call above.
        contentList.add(new BasicNameValuePair("groupid", "08"));
        contentList.add(new BasicNameValuePair("serviceitemid", serviceitemid));
        contentList.add(new BasicNameValuePair("companyid", companyid));
        contentRequestTask.execute(new TaskParameters("/getCommentFieldList", contentList));
    }

}
