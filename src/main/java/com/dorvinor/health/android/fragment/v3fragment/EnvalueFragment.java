/*
 * Shows a product's reviews in three tabs (good, medium and negative), each with its own list,
 * next page number and saved scroll position, all drawn through one SuperRefreshLayout. initView
 * reads the product id and requests page 1 of good reviews, while the medium and negative tabs
 * request their first page on their first click. Each request goes through handlerFor, which tags
 * the response with its star type before the shared goodHandler appends the rows to that type's
 * list. goodHandler attaches or refreshes an adapter only when that type's tab is the one shown
 * (choose). Pull-to-refresh restarts the shown tab at page 1, and load-more asks for the page its
 * counter now holds.
 */
package com.dorvinor.health.android.fragment.v3fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.adapter.EnvalueAdapter;
import com.dorvinor.health.android.entity.goodsEnvalue.EnvalueContent;
import com.dorvinor.health.android.entity.goodsEnvalue.GoodsEnvalueResult;
import com.dorvinor.health.android.fragment.BaseFragment;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.HttpTaskRelay;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.view.LoadView;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 评价
 */
public class EnvalueFragment extends BaseFragment implements View.OnClickListener, SuperRefreshLayout.OnLoadListener, SuperRefreshLayout.OnSuperRefreshListener {
    private LoadView mLoadView_all;
    private SuperRefreshLayout mSuperRefreshLayout;
    private RecyclerView mRecyclerView;
    private RadioButton rb_good, rb_middle, rb_bad;
    /**
     * Lists are kept across tab switches, so switching back wraps the same list in a new adapter
     * instead of requesting it again.
     */
    private List<EnvalueContent> goodData = new ArrayList<>();
    private List<EnvalueContent> middleData = new ArrayList<>();
    private List<EnvalueContent> badData = new ArrayList<>();
    /**
     * Each counter holds the next page to request: it starts at 1, a refresh resets it to 1, and a
     * response with rows adds one.
     */
    private int goodPage = 1, middlePage = 1, badPage = 1; // 加载的页数
    /**
     * 1 is the good tab, 2 is medium and 3 is negative. Responses for a tab that is not shown are
     * stored but not drawn.
     */
    private int choose = 1; // 选择了好中差
    /**
     * Each flag is cleared on the first click of the medium or negative tab, at the moment its
     * first request is sent.
     */
    private boolean firstMiddle = true, firstBad = true;
    private int goodCount, middleCount, badCount;
    private String type; // 种类
    private EnvalueAdapter envalueAdapter;
    private String id; // 商品id
    private SuperRefreshLayout.SuperAdapter goodAdapter, middleAdapter, badAdapter;
    /**
     * Adapter position of the first visible row and its top offset in pixels, one pair per tab.
     * Both stay 0 until that tab has been scrolled.
     */
    private int lastPositionOne, lastOffsetOne, lastPositionTwo, lastOffsetTwo, lastPositionThree, lastOffsetThree;

    @Override
    public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_evaluate, null);
    }

    @Override
    public void initView() {
        //得到商品id
        id = getArguments().getString("id");
        mLoadView_all = (LoadView) findViewById(R.id.mLoadView_all);
        mSuperRefreshLayout = (SuperRefreshLayout) findViewById(R.id.mSuperRefreshLayout);
        mSuperRefreshLayout.setOnLoadListener(this);
        mSuperRefreshLayout.setOnSuperRefreshListener(this);
        //取出RecyclerView
        mRecyclerView = mSuperRefreshLayout.mRecyclerView;
        // Saves the shown tab's position whenever the scroll state changes, so onClick can restore
        // it after a switch.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (recyclerView.getLayoutManager() != null) {
                    getPositionAndOffset();
                }
            }
        });
        rb_good = (RadioButton) findViewById(R.id.rb_good);
        rb_good.setOnClickListener(this);
        rb_middle = (RadioButton) findViewById(R.id.rb_middle);
        rb_middle.setOnClickListener(this);
        rb_bad = (RadioButton) findViewById(R.id.rb_bad);
        rb_bad.setOnClickListener(this);
        // The outer load view is finished at once. Request progress is shown instead by the
        // layout's own mLoadView in goodHandler.
        mLoadView_all.loadComplete();
        //默认加载好评的数据
        initData(goodPage + "", "good");
    }

    /**
     * 记住Position和Offset
     */
    private void getPositionAndOffset() {
        // The cast assumes the list uses a LinearLayoutManager. getChildAt(0) is the first
        // attached child, and its top is negative when it is partly scrolled off.
        LinearLayoutManager layoutManager =
                (LinearLayoutManager) mRecyclerView.getLayoutManager();
        //获取可视的第一个view
        View topView = layoutManager.getChildAt(0);
        if (topView != null) {
            // Writes only the pair for the tab currently shown.
            if (1 == choose) {
                lastOffsetOne = topView.getTop();
                lastPositionOne = layoutManager.getPosition(topView);
            } else if (2 == choose) {
                lastOffsetTwo = topView.getTop();
                lastPositionTwo = layoutManager.getPosition(topView);
            } else if (3 == choose) {
                lastOffsetThree = topView.getTop();
                lastPositionThree = layoutManager.getPosition(topView);
            }
        }
    }

    private void scrollToPosition(int lastPosition, int lastOffset) {
        // Negative positions are skipped. The default pair 0,0 scrolls a tab that was never
        // scrolled to its top.
        if (mRecyclerView.getLayoutManager() != null && lastPosition >= 0) {
            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(lastPosition, lastOffset);
        }
    }

    @Override
    public void delayLoad() {

    }

    /**
     * Requests 20 rows of the given page for this product. type is "good", "medium" or "negative",
     * and it also selects the target list in goodHandler.
     */
    private void initData(String page, String type) {
        // The single shared handler reads this field to decide which list gets the response. Each
        // request's handler sets it back to that request's type before the response is handled.
        this.type = type;
        //创建传递的字段参数
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("page", page));
        list.add(new BasicNameValuePair("rows", "20"));
        list.add(new BasicNameValuePair("productID", id));
        list.add(new BasicNameValuePair("starType", type));// good 好评 medium 中评 negative 差评
        // 发送请求
        HttpRequestTask evalueTask = new HttpRequestTask(handlerFor(type));
        evalueTask.setObjClass(GoodsEnvalueResult.class);
        evalueTask.execute(new TaskParameters[]{new TaskParameters("/shopping/commentList", list)});
    }

    /**
     * Captures the request's type in a final parameter, so a response that arrives after a later
     * request has changed the type field still lands in its own list.
     */
    private HttpTaskHandler handlerFor(final String reqType) {
        return new HttpTaskRelay(goodHandler) {
            @Override
            public void onPostExecute(JsonResult result) {
                // Restores this request's type first, then hands the result on to the relay, which
                // was built around goodHandler.
                EnvalueFragment.this.type = reqType;
                super.onPostExecute(result);
            }
        };
    }

    /**
     * One handler serves all three types. The branch it takes depends on the type field that
     * handlerFor sets just before this runs.
     */
    private HttpTaskHandler goodHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
            mSuperRefreshLayout.mLoadView.loading();
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(JsonResult result) {
            mSuperRefreshLayout.mLoadView.loadComplete();
            // A failed request shows the layout's network error state and leaves the lists and
            // page counters unchanged.
            if (result.isSucess()) {
                GoodsEnvalueResult envalueResult = (GoodsEnvalueResult) result;
                if (envalueResult.getData() != null) {
                    // Every response carries the totals for all three types, so all three tab
                    // labels refresh whichever type was requested.
                    goodCount = envalueResult.getData().getGoodCount();
                    middleCount = envalueResult.getData().getMediumCount();
                    badCount = envalueResult.getData().getNegativeCount();
                    rb_good.setText("好评（" + goodCount + "）");
                    rb_middle.setText("中评（" + middleCount + "）");
                    rb_bad.setText("差评（" + badCount + "）");
                    switch (type) {
                        case "good":
                            if (envalueResult.getData().getCommentList() != null
                                    && envalueResult.getData().getCommentList().size() > 0) {
                                // Page 1 means a first load or a refresh, so old rows are dropped
                                // only once new rows have arrived. A refresh that returns nothing
                                // keeps the old list.
                                if (goodPage == 1) {
                                    //清空数据
                                    goodData.clear();
                                }
                                // Example: page 1 returns 20 rows, goodPage becomes 2, and the
                                // next onLoad asks for page "2".
                                goodPage++;
                                goodData.addAll(envalueResult.getData().getCommentList());
                                // A first page (the counter is already on 2) gets a new adapter
                                // over the list; a later page updates the shown one, so the list
                                // keeps its place. notifyUpdate gets the server's total for the
                                // tab, not the number of rows loaded.
                                if (1 == choose) {
                                    if (goodPage == 2) {
                                        envalueAdapter = new EnvalueAdapter(goodData, getActivity());
                                        goodAdapter = mSuperRefreshLayout.setDataAdapter(envalueAdapter);
                                    }
                                    goodAdapter.notifyUpdate(goodCount);
                                }
                            } else if (1 == choose) {
                                mSuperRefreshLayout.mLoadView.noData();
                            }
                            break;
                        case "medium":
                            if (envalueResult.getData().getCommentList() != null
                                    && envalueResult.getData().getCommentList().size() > 0) {
                                if (middlePage == 1) {
                                    //清空数据
                                    middleData.clear();
                                }
                                // Same rule as the good branch: the first page (counter now 2)
                                // creates the adapter, and later pages only update it with the
                                // medium total.
                                middlePage++;
                                middleData.addAll(envalueResult.getData().getCommentList());
                                if (2 == choose) {
                                    if (middlePage == 2) {
                                        envalueAdapter = new EnvalueAdapter(middleData, getActivity());
                                        middleAdapter = mSuperRefreshLayout.setDataAdapter(envalueAdapter);
                                    }
                                    middleAdapter.notifyUpdate(middleCount);
                                }
                            } else if (2 == choose) {
                                mSuperRefreshLayout.mLoadView.noData();
                            }
                            break;
                        case "negative":
                            if (envalueResult.getData().getCommentList() != null
                                    && envalueResult.getData().getCommentList().size() > 0) {
                                if (badPage == 1) {
                                    //清空数据
                                    badData.clear();
                                }
                                // Same flow for negative reviews, which are drawn only while
                                // choose is 3.
                                badPage++;
                                badData.addAll(envalueResult.getData().getCommentList());
                                if (3 == choose) {
                                    if (badPage == 2) {
                                        envalueAdapter = new EnvalueAdapter(badData, getActivity());
                                        badAdapter = mSuperRefreshLayout.setDataAdapter(envalueAdapter);
                                    }
                                    badAdapter.notifyUpdate(badCount);
                                }
                            } else if (3 == choose) {
                                mSuperRefreshLayout.mLoadView.noData();
                            }
                            break;
                    }
                } else {
                    // A successful response with no data body leaves the counts, labels and lists
                    // as they were.
                    MsgUtil.ToastShort("服务器错误！");
                }
            } else {
                mSuperRefreshLayout.errorNetWork();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_good:
                // The good tab's list is requested in initView, so a click here never requests. It
                // rebuilds the adapter and restores the saved scroll pair.
                choose = 1;
                envalueAdapter = new EnvalueAdapter(goodData, getActivity());
                goodAdapter = mSuperRefreshLayout.setDataAdapter(envalueAdapter);
                goodAdapter.notifyUpdate(goodCount);
                scrollToPosition(lastPositionOne, lastOffsetOne);
                break;
            case R.id.rb_middle:
                choose = 2;
                // The first visit resets the page to 1 and sends a request. goodHandler then
                // creates the adapter, and no saved position is restored.
                if (firstMiddle) {
                    middlePage = 1;
                    initData(middlePage + "", "medium");
                    firstMiddle = false;
                } else {
                    envalueAdapter = new EnvalueAdapter(middleData, getActivity());
                    middleAdapter = mSuperRefreshLayout.setDataAdapter(envalueAdapter);
                    middleAdapter.notifyUpdate(middleCount);
                    scrollToPosition(lastPositionTwo, lastOffsetTwo);
                }
                break;
            case R.id.rb_bad:
                choose = 3;
                // Same first-visit rule for the negative tab.
                if (firstBad) {
                    badPage = 1;
                    initData(badPage + "", "negative");
                    firstBad = false;
                } else {
                    envalueAdapter = new EnvalueAdapter(badData, getActivity());
                    badAdapter = mSuperRefreshLayout.setDataAdapter(envalueAdapter);
                    badAdapter.notifyUpdate(badCount);
                    scrollToPosition(lastPositionThree, lastOffsetThree);
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh does exactly what reload does.
        onReload();
    }

    @Override
    public void onReload() {
        // Only the shown tab is reset to page 1; the other tabs keep their rows and counters.
        if (1 == choose) {
            goodPage = 1;
            initData(goodPage + "", "good");
        } else if (2 == choose) {
            middlePage = 1;
            initData(middlePage + "", "medium");
        } else if (3 == choose) {
            badPage = 1;
            initData(badPage + "", "negative");
        }
    }

    @Override
    public void onLoad() {
        // 页数在请求成功后已加一，这里直接加载下一页
        if (1 == choose) {
            initData(goodPage + "", "good");
        } else if (2 == choose) {
            initData(middlePage + "", "medium");
        } else if (3 == choose) {
            initData(badPage + "", "negative");
        }
    }
}
