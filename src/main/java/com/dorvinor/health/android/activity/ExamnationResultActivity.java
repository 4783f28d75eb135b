/*
 * Shows a training page for one test category, given by the "title" and "category" extras. A
 * header holds a picture, three horizontal rows of strengthening exercises grouped by level, and a
 * pair of tabs. Below the header is a paged list that shows either comments or a searchable list
 * of system exercises. onCreate requests the header data and the first comment page from separate
 * endpoints. Each response handler fills shared lists and calls notifyUpdate on the
 * SuperRefreshLayout adapter only while its own tab is active, as tracked by isStrengthen.
 * Refresh, load-more and search reset or advance the active tab's page counter and then go back
 * through initData.
 */
package com.dorvinor.health.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.adapter.CommentAdapter;
import com.dorvinor.health.android.adapter.SportAdapter;
import com.dorvinor.health.android.adapter.TrainAdapter;
import com.dorvinor.health.android.entity.frame.SuggestObject;
import com.dorvinor.health.android.entity.prescription.ExamnationListEntity;
import com.dorvinor.health.android.entity.prescription.TrainConversation;
import com.dorvinor.health.android.entity.prescription.TrainExerciseEntity;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultSuggestObject;
import com.dorvinor.health.android.task.result.JsonResultTrainConversation;
import com.dorvinor.health.android.task.result.JsonResultTrainResult;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.view.SuperRefreshLayout;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implements the click, editor-action, refresh and load callbacks itself, so every view and the
 * refresh layout route their events to the methods below.
 */
public class ExamnationResultActivity extends BaseActivity implements View.OnClickListener, SuperRefreshLayout.OnLoadListener, TextView.OnEditorActionListener, SuperRefreshLayout.OnSuperRefreshListener {

    private TextView tv_title;
    private TextView tv_send;
    private LinearLayout layout_back;
    private TextView tv_comment;
    private RadioButton rb_system;
    private TextView tv_to_test;
    private RadioButton rb_strengthen;
    private EditText et_search;
    private CheckBox cb_state;
    private RecyclerView rv_high_train;
    private RecyclerView rv_middle_train;
    private RecyclerView rv_low_train;
    private ImageView iv_title;
    private EditText et_card_text;

    private LinearLayout layout_strengthen_train;

    /**
     * True while the comment tab is active. It decides which request initData sends and whether a
     * response handler may update the shared list adapter.
     */
    private boolean isStrengthen = true;
    /**
     * Page counters are 1-based and kept separately per tab. Load-more increments the active one,
     * refresh resets it to 1, and a failed later page decrements it again.
     */
    private int currentCommentPage = 1;
    private int currentSportPage = 1;
    private LinearLayout ll_comment_area;

    private SportAdapter sportAdapter;
    private CommentAdapter commentAdapter;

    /**
     * Server total from the last successful comment response, passed to notifyUpdate as the item
     * count. It is set to 1 after posting a comment, before the reload arrives.
     */
    private int CommentTotal;


    /**
     * Header response, read by setViews for the picture, description, test list and strengthening
     * groups.
     */
    private JsonResultTrainResult results;
    private String title;
    /**
     * Description from the header response, forwarded as the "text" extra when opening the test
     * screen.
     */
    private String TextPagetext;
    //测试动作集合
    private List<ExamnationListEntity> test;
    //强化训练的集合
    private List<List<TrainExerciseEntity>> hardtrain;
    //基础动作的集合
    private List<TrainExerciseEntity> BasicData = new ArrayList<>();
    //中级动作的集合
    private List<TrainExerciseEntity> MiddleData = new ArrayList<>();
    //高级动作的集合
    private List<TrainExerciseEntity> HighData = new ArrayList<>();
    private LinearLayout ll_low_train;
    private LinearLayout ll_high_train;
    private LinearLayout ll_middle_train;

    //评论列表
    private List<TrainConversation> mData_comment = new ArrayList<>();
    /**
     * Wrapper returned by setDataAdapter. It is replaced on every tab switch, so notifyUpdate
     * always reaches the adapter currently attached to the list.
     */
    private SuperRefreshLayout.SuperAdapter mAdapter;

    private TrainAdapter adapter1;
    private TrainAdapter adapter2;
    private TrainAdapter adapter3;

    private String note;
    private SuperRefreshLayout mSuperRefreshLayout;

    //系统动作
    private List<SuggestObject> mData_sport = new ArrayList<>();
    //系列动作-头部
    private View headerView;
    /**
     * Last "type" extra received in onNewIntent; it selects which level rows stay visible.
     */
    private int level;
    /**
     * Read from the intent with a default of 0 and sent with the header, comment-list and
     * add-comment requests.
     */
    private int category;


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ExamnationResult");
        MobclickAgent.onResume(this);
        TCAgent.onPageStart(this, "ExamnationResult");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ExamnationResult");
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this, "ExamnationResult");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examnation_result);
        // getIntentData must run before initView, because initView ends by sending the header
        // request, which needs category. initData runs last so that mAdapter exists before any
        // comment response arrives.
        getIntentData();
        initView();
        initData();
    }

    private void getIntentData() {
        title = getIntent().getStringExtra("title");
        category = getIntent().getIntExtra("category", 0);
    }

    private void initView() {
        layout_back = (LinearLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);

        ll_comment_area = (LinearLayout) findViewById(R.id.ll_comment_area);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_comment = (TextView) findViewById(R.id.tv_comment);
        tv_comment.setOnClickListener(this);
        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_send.setOnClickListener(this);
        et_card_text = (EditText) findViewById(R.id.et_card_text);

        //列表头部视图
        headerView = View.inflate(getApplicationContext(), R.layout.layout_headview_examnation_result, null);
        tv_to_test = (TextView) headerView.findViewById(R.id.tv_to_test);
        tv_to_test.setOnClickListener(this);
        iv_title = (ImageView) headerView.findViewById(R.id.iv_title);
        rb_system = (RadioButton) headerView.findViewById(R.id.rb_system);
        rb_system.setOnClickListener(this);
        rb_strengthen = (RadioButton) headerView.findViewById(R.id.rb_strengthen);
        rb_strengthen.setOnClickListener(this);
        et_search = (EditText) headerView.findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(this);
        cb_state = (CheckBox) headerView.findViewById(R.id.cb_state);
        rv_low_train = (RecyclerView) headerView.findViewById(R.id.rv_low_train);
        rv_middle_train = (RecyclerView) headerView.findViewById(R.id.rv_middle_train);
        rv_high_train = (RecyclerView) headerView.findViewById(R.id.rv_high_train);
        layout_strengthen_train = (LinearLayout) headerView.findViewById(R.id.layout_strengthen_train);
        ll_low_train = (LinearLayout) headerView.findViewById(R.id.ll_low_train);
        ll_high_train = (LinearLayout) headerView.findViewById(R.id.ll_high_train);
        ll_middle_train = (LinearLayout) headerView.findViewById(R.id.ll_middle_train);

        // Each RecyclerView gets its own LayoutManager instance, because a layout manager can be
        // attached to only one RecyclerView.
        LinearLayoutManager manager = new LinearLayoutManager(ExamnationResultActivity.this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_low_train.setLayoutManager(manager);


        LinearLayoutManager manager1 = new LinearLayoutManager(ExamnationResultActivity.this);
        manager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_middle_train.setLayoutManager(manager1);


        LinearLayoutManager manager2 = new LinearLayoutManager(ExamnationResultActivity.this);
        manager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv_high_train.setLayoutManager(manager2);

        mSuperRefreshLayout = (SuperRefreshLayout) findViewById(R.id.mSuperRefreshLayout);
        mSuperRefreshLayout.setOnSuperRefreshListener(this);
        mSuperRefreshLayout.setOnLoadListener(this);
        mSuperRefreshLayout.addHeaderView(headerView);
        sportAdapter = new SportAdapter(mData_sport, this);
        commentAdapter = new CommentAdapter(mData_comment, this);
        // The comment adapter is attached first because isStrengthen starts out true.
        mAdapter = mSuperRefreshLayout.setDataAdapter(commentAdapter);

       ShowStrengthenTrain();//展示强化训练

    }
    //强化训练
    private void ShowStrengthenTrain() {

        List<NameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("category", category + ""));

        HttpRequestTask conversationTask = new HttpRequestTask(trainTaskHandler);
        conversationTask.setObjClass(JsonResultTrainResult.class);
        // Its response is handled by trainTaskHandler, which fills the header through setViews.
        conversationTask.execute(new TaskParameters("/baseLibrary/getFiveMatter", list));

    }

    private HttpTaskHandler trainTaskHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(JsonResult result) {

            // The result is cast and used without checking isSucess; setViews reads the fields
            // straight from it.
            results = (JsonResultTrainResult) result;
            setViews();
        }
    };


    private void setViews() {
        tv_title.setText(title + "训练");
        // The header image is requested at the screen width and a height of 400.
        ImageLoader.display(HApplication.BASE_PICTURE_URL + results.getPicture(), iv_title, R.mipmap.default_image2,
                R.mipmap.failed_image2, HApplication.getWidth(), 400);

        TextPagetext = results.getDescribe();
        test = results.getTestList();
        hardtrain = results.getStrongList();
        // Flattens the groups and routes each exercise by getSport3: "0101" goes to BasicData,
        // "0102" to MiddleData and "0103" to HighData; any other code is dropped. For example,
        // [[a:"0101"], [b:"0103", c:"0199"]] gives BasicData [a], HighData [b], and c appears
        // nowhere. The lists are appended to, not cleared.
        if (hardtrain != null) {
            for (List<TrainExerciseEntity> entity : hardtrain) {
                for (TrainExerciseEntity e : entity) {
                    if ("0101".equals(e.getSport3())) {
                        BasicData.add(e);
                    } else if ("0102".equals(e.getSport3())) {
                        MiddleData.add(e);
                    } else if ("0103".equals(e.getSport3())) {
                        HighData.add(e);
                    }
                }
            }
        }
        // A new TrainAdapter is created for each row on every header response, each wrapping its
        // own level list.
        adapter1 = new TrainAdapter(BasicData, this);
        rv_low_train.setAdapter(adapter1);
        adapter2 = new TrainAdapter(MiddleData, this);
        rv_middle_train.setAdapter(adapter2);

        adapter3 = new TrainAdapter(HighData, this);
        rv_high_train.setAdapter(adapter3);


    }

    private void initData() {
        // Sends the request for whichever tab is active, using that tab's current page counter.
        if (isStrengthen) {
            getCommentList();
        } else {
            getSport();
        }
    }

    /**
     * 请求评论列表
     */
    private void getCommentList() {
        List<NameValuePair> commentList = new ArrayList<>();
        commentList.add(new BasicNameValuePair("category", category + ""));
        commentList.add(new BasicNameValuePair("page", currentCommentPage + ""));
        // Comment pages and sport pages both request 20 rows.
        commentList.add(new BasicNameValuePair("rows", "20"));
        HttpRequestTask conversationTask = new HttpRequestTask(commentHandler);
        conversationTask.setObjClass(JsonResultTrainConversation.class);
        conversationTask.execute(new TaskParameters("/baseLibrary/getTrainConversationList", commentList));

    }

    //评论列表
    private HttpTaskHandler commentHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(JsonResult result) {

            // Page 1 replaces the comment list and later pages append to it. On failure a toast is
            // shown and a later page number is rolled back. For example, if loading page 3 fails
            // the counter returns to 2, so the next load-more asks for page 3 again.
            if (result.isSucess()) {
                JsonResultTrainConversation resultList = (JsonResultTrainConversation) result;
                if (resultList != null) {
                    CommentTotal = resultList.getTotal();
                    if (currentCommentPage == 1) {
                        mData_comment.clear();
                    }
                    mData_comment.addAll(resultList.getData());
                }
            } else {
                MsgUtil.ToastError();
                if (currentCommentPage > 1) {
                    currentCommentPage--;
                }
            }
            // This runs on failure too, passing the last known total, while the comment tab is shown.
            if (isStrengthen) {
                mAdapter.notifyUpdate(CommentTotal);
            }
        }
    };

    /**
     * 系统动作
     */
    private void getSport() {
        List<NameValuePair> sportList = new ArrayList<>();
        // The trimmed search-box text is sent with every sport page request, load-more included,
        // so paging stays within the current search.
        sportList.add(new BasicNameValuePair("name", et_search.getText().toString().trim()));
        sportList.add(new BasicNameValuePair("isNew", "true"));
        sportList.add(new BasicNameValuePair("page", currentSportPage + ""));
        sportList.add(new BasicNameValuePair("rows", "20"));

        HttpRequestTask conversationTask = new HttpRequestTask(sportHandler);
        conversationTask.setObjClass(JsonResultSuggestObject.class);
        conversationTask.execute(new TaskParameters("/G020603o", sportList));

    }

    private HttpTaskHandler sportHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                List<SuggestObject> resultList = ((JsonResultSuggestObject) result).getData();
                // Page 1 replaces the list, and an empty or missing later page leaves it as it was.
                // The count passed on is the list size, unlike comments, which pass the server total.
                if (currentSportPage == 1) {
                    mData_sport.clear();
                }
                if (resultList != null && resultList.size() > 0) {
                    for (SuggestObject object : resultList) {
                        mData_sport.add(object);
                    }
                }

            } else if (currentSportPage > 1) {
                currentSportPage--;
            }
            if (!isStrengthen) {
                mAdapter.notifyUpdate(mData_sport.size());
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                finish();
                break;
            case R.id.tv_send:
                send();
                break;
            case R.id.tv_comment:
                comment();
                break;
            case R.id.tv_to_test:
                // Hands the test list (null if the header response has not arrived), the title and
                // the description to the timed test screen; the list is cast to Serializable to go
                // into the intent.
                Intent intent = new Intent(this,CountTimeExamnationActivity.class);
                intent.putExtra("title",title);
                intent.putExtra("test", (Serializable) test);
                intent.putExtra("text",TextPagetext);
                startActivity(intent);
                break;
            case R.id.rb_strengthen:
                showTrain();
                break;
            case R.id.rb_system:

                showSports();
                break;
        }
    }

    private void send() {
        note = et_card_text.getText().toString().trim();
        // Text that is empty or only whitespace shows a toast and sends nothing.
        if (note == null || "".equals(note)) {
            MsgUtil.ToastShort("请输入内容");
        } else {
            List<NameValuePair> lists = new ArrayList<>();
            lists.add(new BasicNameValuePair("category", category + ""));
            lists.add(new BasicNameValuePair("information", note));
            HttpRequestTask conversationTask = new HttpRequestTask(sendCommentHandler);
            conversationTask.setObjClass(JsonResultTrainConversation.class);
            conversationTask.execute(new TaskParameters("/baseLibrary/addTrainConversation", lists));

        }

    }

    private void comment() {

        // Only swaps which view is visible; the text already typed in the input field is kept.
        tv_comment.setVisibility(View.GONE);
        ll_comment_area.setVisibility(View.VISIBLE);
    }

    //系统动作
    private void showSports() {
        // Switches the flag before swapping adapters, so any comment response still in flight will
        // not call notifyUpdate on the sport list.
        isStrengthen = false;
        cb_state.setChecked(false);
        layout_strengthen_train.setVisibility(View.GONE);
        et_search.setVisibility(View.VISIBLE);
        tv_comment.setVisibility(View.GONE);
        mAdapter = mSuperRefreshLayout.setDataAdapter(sportAdapter);

        // Fetches only when no sport results are cached. Otherwise it redisplays the cached count,
        // so switching tabs keeps the earlier page position without a request.
        if (mData_sport.size() == 0) {
            initData();
        } else {
            mAdapter.notifyUpdate(mData_sport.size());
        }
    }
    //强化动作
    private void showTrain() {
        // Mirror of showSports for the comment tab. It redisplays with CommentTotal rather than
        // the list size, matching what commentHandler passes.
        isStrengthen = true;
        cb_state.setChecked(true);
        tv_comment.setVisibility(View.VISIBLE);
        layout_strengthen_train.setVisibility(View.VISIBLE);
        et_search.setVisibility(View.GONE);
        mAdapter = mSuperRefreshLayout.setDataAdapter(commentAdapter);

        if (mData_comment.size() == 0) {
            initData();
        } else {
            mAdapter.notifyUpdate(CommentTotal);
        }

    }

    @Override
    public void onRefresh() {
        // Clears the search box on either tab. A sport refresh therefore sends an empty name and
        // reloads without the filter.
        et_search.setText("");
        if (isStrengthen) {
            currentCommentPage = 1;
        } else {
            currentSportPage = 1;
        }
        initData();
    }

    @Override
    public void onReload() {
        // Reload behaves exactly like pull-to-refresh.
        onRefresh();
    }

    @Override
    public void onLoad() {
        // Advances only the active tab's counter; the response handler rolls it back if the page
        // fails.
        if (!isStrengthen) {
            currentSportPage++;
        } else {
            currentCommentPage++;
        }
        initData();
    }

    //搜索系统动作
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        // Accepts the keyboard search action or an Enter key. The event is null for plain IME
        // actions, which is why it is checked before reading the key code.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

            String name = et_search.getText().toString().trim();
            // An empty query consumes the action without sending a request and leaves the keyboard
            // open.
            if ("".equals(name)) {
                handled = true;
            } else {

                // Restarts the sport list from page 1. initData only sends the sport request while
                // the sport tab is active, which is the only tab where the search box is visible.
                currentSportPage = 1;
                initData();

                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
                handled = true;
            }
        }
        return handled;
    }
    /*
    评论提交
     */
    private HttpTaskHandler sendCommentHandler = new HttpTaskHandler() {
        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            // After a successful post this clears the input, closes the comment area and reloads
            // comments from page 1, so the new comment shows in place of the old pages. On failure
            // a toast is shown and the typed text is kept.
            if (result.isSucess()) {
                et_card_text.getText().clear();
                mData_comment.clear();
                currentCommentPage = 1;
                CommentTotal = 1;
                tv_comment.setVisibility(View.VISIBLE);
                ll_comment_area.setVisibility(View.GONE);
                //刷新评论数据
                getCommentList();
                //隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
                //清除EditText焦点
                tv_comment.setFocusable(true);
                tv_comment.setFocusableInTouchMode(true);
                et_search.clearFocus();
            } else {
                MsgUtil.ToastError();
            }
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The level comes from the "type" extra and defaults to 0. All three rows are made visible
        // before the switch, so a value other than 10, 20 or 30 shows every row.
        level = intent.getIntExtra("type",0);
        // A "type" of 10, 20 or 30 keeps only the low, middle or high row visible. Any other value
        // shows all three rows.
        ll_low_train.setVisibility(View.VISIBLE);
        ll_middle_train.setVisibility(View.VISIBLE);
        ll_high_train.setVisibility(View.VISIBLE);
        switch (level){
            case 10:

                ll_middle_train.setVisibility(View.GONE);
                ll_high_train.setVisibility(View.GONE);
                break;
            case 20:

                ll_low_train.setVisibility(View.GONE);
                ll_high_train.setVisibility(View.GONE);
                break;
            case 30:

                ll_middle_train.setVisibility(View.GONE);
                ll_low_train.setVisibility(View.GONE);
                break;
        }

    }


}
