/*
 * Shows the comments for one product in three tabs, good, medium and negative, each with its own
 * list, page counter, server count and saved scroll spot. initView reads the product id from the
 * sportData argument and loads the first good page, or shows no data when the id is empty. Every
 * request goes through initData, whose relay sets the shared type field to that request's tab just
 * before goodHandler runs, so results go into the right list even after the visible tab has
 * changed. onClick swaps the shown adapter to the chosen tab's list, fetching medium or negative
 * only on their first pick, and restores its scroll spot. onLoad and onReload page only the chosen
 * tab.
 */
package com.dorvinor.health.android.fragment.fragment4.sportChufang;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.adapter.EnvalueAdapter;
import com.dorvinor.health.android.entity.bean.SportResult;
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

public class EvaluateFragment extends BaseFragment implements View.OnClickListener, SuperRefreshLayout.OnLoadListener, SuperRefreshLayout.OnSuperRefreshListener {
    private RadioButton rb_good;
    private RadioButton rb_middle;
    private RadioButton rb_bad;
    private LoadView mLoadView_all;
    /**
     * Read once from the fragment arguments; only its product id is used.
     */
    private SportResult.SportList sportData;
    private SuperRefreshLayout mSuperRefreshLayout;
    private EnvalueAdapter envalueAdapter;
    private SuperRefreshLayout.SuperAdapter goodAdapter;
    private SuperRefreshLayout.SuperAdapter middleAdapter;
    private SuperRefreshLayout.SuperAdapter badAdapter;
    private List<EnvalueContent> goodData = new ArrayList<>();
    private List<EnvalueContent> middleData = new ArrayList<>();
    private List<EnvalueContent> badData = new ArrayList<>();
    /**
     * Totals from the latest response. Every response carries all three, so a request for any tab
     * refreshes all three labels and the counts later passed to notifyUpdate.
     */
    private int goodCount, middleCount, badCount;
    /**
     * Per-tab 1-based pages. onLoad raises the chosen one before the request, onReload sets it to
     * 1, and a failure lowers the failed tab's page when it is above 1.
     */
    private int goodPage = 1, middlePage = 1, badPage = 1;
    /**
     * Product id sent as productID on every request; it is left unset when initView finds it
     * empty.
     */
    private String id;
    /**
     * Tab of the response being handled: "good", "medium" or "negative". initData writes it, and
     * each relay writes it again just before goodHandler runs.
     */
    private String type;
    /**
     * Chosen tab: 1 good, 2 medium, 3 negative. It picks which adapter is shown, which page onLoad
     * and onReload move, and which scroll slot getPositionAndOffset writes.
     */
    private int choose = 1;
    /**
     * True until the tab is first picked; that first pick fetches page 1 instead of showing an
     * empty list.
     */
    private boolean firstMiddle = true, firstBad = true;
    private RecyclerView mRecyclerView;
    /**
     * Adapter position and pixel top of child 0 for each tab. They are saved on every scroll state
     * change, restored when the tab is picked again, and start at 0, the top.
     */
    private int lastPositionOne, lastOffsetOne;
    private int lastPositionTwo, lastOffsetTwo;
    private int lastPositionThree, lastOffsetThree;

    @Override
    public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout_* attributes are not applied against the
        // container.
        View view = View.inflate(getActivity(), R.layout.fragment_evaluate, null);
        return view;
    }

    @Override
    public void initView() {
        Log.e("EvaluateFragment", "3");
        // The arguments must hold a SportResult.SportList under "sportData"; without it sportData
        // is null when getProductId is called below.
        sportData = (SportResult.SportList) getArguments().getSerializable("sportData");
        mLoadView_all = (LoadView) findViewById(R.id.mLoadView_all);
        mSuperRefreshLayout = (SuperRefreshLayout) findViewById(R.id.mSuperRefreshLayout);
        mSuperRefreshLayout.setOnLoadListener(this);
        mSuperRefreshLayout.setOnSuperRefreshListener(this);
        // The listener goes on the layout's inner RecyclerView, so it keeps saving positions
        // whichever tab's adapter is set.
        mRecyclerView = mSuperRefreshLayout.mRecyclerView;
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Nothing is saved before a layout manager exists.
                if (recyclerView.getLayoutManager() != null) {
                    Log.e("EvaluateFragment", "onScrollStateChanged");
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

        // Only a non-empty product id sets id and starts the first good request.
        if (!TextUtils.isEmpty(sportData.getProductId())) {
            mLoadView_all.loadComplete();
            id = sportData.getProductId();
            initData(goodPage + "", "good");
        } else {
            mLoadView_all.noData();
        }
    }

    /**
     * 记住当前可见区域position为第一个的item的位置和便宜量
     */
    private void getPositionAndOffset() {
        // The cast assumes a LinearLayoutManager. The top of child 0 is negative when it is partly
        // scrolled off, so -40 means 40 px of it are hidden.
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        View topView = layoutManager.getChildAt(0);
        // With no attached children nothing is written and the earlier values stay.
        if (topView != null) {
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

    /**
     * 设置RecyclerView的位置
     */
    private void scrollToPosition(int lastPosition, int lastOffset) {
        // A negative position is skipped. scrollToPositionWithOffset puts the item that many
        // pixels from the top, so (5, -40) shows item 5 with 40 px hidden.
        if (mRecyclerView.getLayoutManager() != null && lastPosition >= 0) {
            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(lastPosition, lastOffset);
        }
    }


    /**
     * Empty because initView already starts the first good request.
     */
    @Override
    public void delayLoad() {

    }

    private void initData(String page, String type) {
        // goodHandler routes every response by this field, which is set again to the request's own
        // type just before that response is handled.
        this.type = type;
        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("page", page));
        list.add(new BasicNameValuePair("rows", "20"));
        list.add(new BasicNameValuePair("productID", id));
        list.add(new BasicNameValuePair("starType", type));
        // Captured for each call so this request's relay restores its own tab even if a later
        // initData has changed type before this response arrives.
        final String requestType = type;
        // Only onPostExecute is overridden: it resets type, then calls super with the result.
        HttpRequestTask evalueTask = new HttpRequestTask(new HttpTaskRelay(goodHandler) {
            @Override
            public void onPostExecute(JsonResult result) {
                EvaluateFragment.this.type = requestType;
                super.onPostExecute(result);
            }
        });
        evalueTask.setObjClass(GoodsEnvalueResult.class);
        evalueTask.execute(new TaskParameters("/shopping/commentList", list));
    }

    private HttpTaskHandler goodHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
            // The loading state is shown for every request, paging included.
            mSuperRefreshLayout.mLoadView.loading();
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            // Cleared before the result is checked, on success and on failure.
            mSuperRefreshLayout.mLoadView.loadComplete();
            if (result.isSucess()) {
                GoodsEnvalueResult envalueResult = (GoodsEnvalueResult) result;
                // A successful result with null data only shows a toast and leaves the lists,
                // counts and labels as they were.
                if (envalueResult.getData() != null) {
                    goodCount = envalueResult.getData().getGoodCount();
                    middleCount = envalueResult.getData().getMediumCount();
                    badCount = envalueResult.getData().getNegativeCount();

                    // Labels show the server totals; goodCount 12 gives 好评（12）.
                    rb_good.setText("好评（" + goodCount + "）");
                    rb_middle.setText("中评（" + middleCount + "）");
                    rb_bad.setText("差评（" + badCount + "）");
                    // An unknown type matches no case, so only the counts and labels change.
                    switch (type) {
                        case "good":
                            if (envalueResult.getData().getCommentList() != null && envalueResult.getData().getCommentList().size() > 0) {
                                if (goodPage == 1) {
                                    goodData.clear();
                                }
                                goodData.addAll(envalueResult.getData().getCommentList());
                                // A first page gets a new adapter over the list, shown only while
                                // its tab is chosen; a later page updates the shown one, so the
                                // list keeps its place. The server count, not the list size,
                                // drives notifyUpdate.
                                if (1 == choose) {
                                    if (goodPage == 1) {
                                        envalueAdapter = new EnvalueAdapter(goodData, getActivity());
                                        goodAdapter = mSuperRefreshLayout.setDataAdapter(envalueAdapter);
                                    }
                                    goodAdapter.notifyUpdate(goodCount);
                                }
                            } else if (1 == choose) {
                                // An empty or null list for the chosen tab shows the no-data view and
                                // leaves goodData untouched.
                                mSuperRefreshLayout.mLoadView.noData();
                            }
                            break;
                        case "medium":
                            if (envalueResult.getData().getCommentList() != null && envalueResult.getData().getCommentList().size() > 0) {
                                // Same rule as the good case, applied to middleData, middlePage
                                // and tab 2.
                                if (middlePage == 1) {
                                    middleData.clear();
                                }
                                middleData.addAll(envalueResult.getData().getCommentList());
                                if (2 == choose) {
                                    if (middlePage == 1) {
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
                            if (envalueResult.getData().getCommentList() != null && envalueResult.getData().getCommentList().size() > 0) {
                                // Same rule again for badData, badPage and tab 3.
                                if (badPage == 1) {
                                    badData.clear();
                                }
                                badData.addAll(envalueResult.getData().getCommentList());
                                if (3 == choose) {
                                    if (badPage == 1) {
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
                    MsgUtil.ToastShort("服务器错误！");
                }
            } else {
                // Only the failed request's tab is rolled back, and never below 1, so a failed
                // load of medium page 3 returns middlePage to 2.
                if ("good".equals(type) && goodPage > 1) {
                    goodPage--;
                } else if ("medium".equals(type) && middlePage > 1) {
                    middlePage--;
                } else if ("negative".equals(type) && badPage > 1) {
                    badPage--;
                }
                // The lists keep the rows they already had.
                mSuperRefreshLayout.errorNetWork();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_good:
                choose = 1;
                // The good tab needs no first fetch because initView loads it, so picking it
                // rebuilds an adapter over goodData every time.
                envalueAdapter = new EnvalueAdapter(goodData, getActivity());
                goodAdapter = mSuperRefreshLayout.setDataAdapter(envalueAdapter);
                goodAdapter.notifyUpdate(goodCount);
                // Returns to the spot saved the last time the good tab was scrolled.
                scrollToPosition(lastPositionOne, lastOffsetOne);
                break;
            case R.id.rb_middle:
                choose = 2;
                if (firstMiddle) {
                    middlePage = 1;
                    // firstMiddle is cleared once this request starts, not on success, so later
                    // picks show whatever middleData holds.
                    initData(middlePage + "", "medium");
                    firstMiddle = false;
                } else {
                    envalueAdapter = new EnvalueAdapter(middleData, getActivity());
                    middleAdapter = mSuperRefreshLayout.setDataAdapter(envalueAdapter);
                    middleAdapter.notifyUpdate(middleCount);
                    // Restores the spot saved while this tab was last scrolled.
                    scrollToPosition(lastPositionTwo, lastOffsetTwo);
                }
                break;
            case R.id.rb_bad:
                choose = 3;
                if (firstBad) {
                    badPage = 1;
                    // Same first-pick rule as the medium tab, for the negative list.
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
        onReload();
    }

    @Override
    public void onReload() {
        // Only the chosen tab is reset and fetched again; the other tabs keep their pages and
        // lists.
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
        // Advances the chosen tab's page before the request, and the handler lowers it again on
        // failure.
        if (1 == choose) {
            goodPage++;
            initData(goodPage + "", "good");
        } else if (2 == choose) {
            middlePage++;
            initData(middlePage + "", "medium");
        } else if (3 == choose) {
            badPage++;
            initData(badPage + "", "negative");
        }
    }
}
