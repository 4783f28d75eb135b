/*
 * Shows one community post, passed in as the "Conversation" extra, with a header view of its
 * author, pictures, text and counts above a paged list of replies in a SuperRefreshLayout. From
 * this screen the user can praise, follow or unfollow the post, post a reply, show only the
 * poster's replies and reverse the order. Each server call goes through an HttpRequestTask whose
 * handler field updates the bean, the views and the shared return_data intent in onPostExecute.
 * Each success then calls setResult, so the caller can copy the changed counts and flags. The
 * paging state (requestPage, userid, isDaoXu) is read by initData only when a request is built, so
 * callers set it before calling initData.
 */
package com.dorvinor.health.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.R;
import com.dorvinor.health.android.adapter.CardTextAdapter;
import com.dorvinor.health.android.adapter.CardTextPicAdapter;
import com.dorvinor.health.android.entity.community.Conversation;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultConversationList;
import com.dorvinor.health.android.utils.ConstantUtil;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.TimeUtils;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.CircleImageView;
import com.dorvinor.health.android.view.MyGridView;
import com.dorvinor.health.android.view.SuperRefreshLayout;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The activity is the single listener for clicks, picture-grid taps, pull-to-refresh, reload and
 * load-more, so every callback shares the same paging fields and bean.
 */
public class CardTextActivity extends BaseActivity implements View.OnClickListener, SuperRefreshLayout.OnLoadListener, AdapterView.OnItemClickListener, SuperRefreshLayout.OnSuperRefreshListener {

    private ImageView iv_back;
    private CheckBox cb_lz;// 只看楼主
    private CheckBox cb_attention;// 关注
    private CheckBox cb_daoxu;
    private LinearLayout ll_comment_area;// 回复区

    private SuperRefreshLayout mSuperRefreshLayout;
    private View headView;

    private CardTextPicAdapter picAdapter;
    private CircleImageView iv_headicon; // 用户头像
    private TextView tv_name; // 用户名
    private TextView tv_time; // 发帖时间或回帖时间
    private MyGridView gv_pic;
    private TextView tv_content; // 帖子内容
    private TextView tv_num_zan; // 赞的数量
    private TextView tv_num_comment; // 回复的数量

    private LinearLayout ll_zan;
    private ImageView iv_zan; // 赞
    private LinearLayout ll_share;
    private LinearLayout ll_more;
    private CardTextAdapter commentAdapter;

    private RecyclerView rv_zan;
    private ImageView iv_parise_more;// 查看更多赞过的人

    /**
     * Total reply count reported by the server, passed to notifyUpdate; it is also incremented
     * locally after a reply is posted so it stays in step without a refetch.
     */
    private int total;
    public SuperRefreshLayout.SuperAdapter mAdapter;
    /**
     * When true, initData adds isOrder=true. It is read only when a request is built, so toggling
     * it affects the next fetch, not the rows already loaded.
     */
    private boolean isDaoXu;
    /**
     * The post being shown; it is mutated in place as praise and comment counts change, so the
     * header and the returned extras always read the latest numbers.
     */
    private Conversation bean;
    /**
     * Collects the extras from every successful action and is re-sent with setResult each time.
     * After a praise and then a reply, it holds getPraisecls, getPraisetotal and getCommenttotal
     * together.
     */
    private Intent return_data = new Intent();

    @Override
    protected void onResume() {
        super.onResume();
        // Page name "CardText" here matches the end calls in onPause so both analytics libraries
        // pair start and end for this screen.
        MobclickAgent.onPageStart("CardText");
        MobclickAgent.onResume(this);
        TCAgent.onPageStart(CardTextActivity.this, "CardText");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CardText");
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(CardTextActivity.this, "CardText");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_card_text);
        bean = (Conversation) getIntent().getSerializableExtra("Conversation");
        // With no post there is nothing to show, and initView and initData both dereference bean,
        // so the screen is closed before either runs.
        if (bean == null) {
            MsgUtil.ToastError();
            finish();
        } else {
            initView();
            initData();
        }
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        cb_lz = (CheckBox) findViewById(R.id.cb_lz);
        cb_lz.setOnClickListener(this);
        cb_attention = (CheckBox) findViewById(R.id.cb_attention);
        // The follow box starts checked only when the post is marked followed and the user is
        // logged in; a logged-out viewer always sees it unchecked.
        if ("1".equals(bean.getAttentioncls()) && HApplication.isLogin) {
            cb_attention.setChecked(true);
        } else {
            cb_attention.setChecked(false);
        }
        cb_attention.setOnClickListener(this);
        cb_daoxu = (CheckBox) findViewById(R.id.cb_daoxu);
        cb_daoxu.setOnClickListener(this);
        ll_comment_area = (LinearLayout) findViewById(R.id.ll_comment_area);
        ll_comment_area.setOnClickListener(this);
        mSuperRefreshLayout = (SuperRefreshLayout) findViewById(R.id.mSuperRefreshLayout);
        mSuperRefreshLayout.setOnSuperRefreshListener(this);
        mSuperRefreshLayout.setOnLoadListener(this);
        // mData is a field initialised at declaration, so it is already non-null here;
        // commentAdapter is kept because onActivityResult reads its commentPosition.
        commentAdapter = new CardTextAdapter(mData, bean.getMember().getUserId(), this);
        mAdapter = mSuperRefreshLayout.setDataAdapter(commentAdapter);
        headView = View.inflate(this, R.layout.headview_chatzero_text, null);
        iv_headicon = (CircleImageView) headView.findViewById(R.id.iv_headicon);
        ImageLoader.display(HApplication.BASE_PICTURE_URL + bean.getMember().getPicture(), iv_headicon, R.mipmap.login_undo, R.mipmap.login_undo, 120, 120);
        tv_name = (TextView) headView.findViewById(R.id.tv_name);
        tv_name.setText(bean.getMember().getUsername());
        tv_time = (TextView) headView.findViewById(R.id.tv_time);
        tv_time.setText(TimeUtils.getDistanceTime(bean.getSendtime()));
        gv_pic = (MyGridView) headView.findViewById(R.id.gv_pic);
        // The picture field is a comma-separated list; empty segments are dropped, so
        // "a.jpg,,b.jpg," yields two pictures.
        if (!TextUtils.isEmpty(bean.getPicture())) {
            List<String> pics = new ArrayList<>();
            String[] picArray = bean.getPicture().split(",");
            for (int i = 0; i < picArray.length; i++) {
                if (!TextUtils.isEmpty(picArray[i]))
                    pics.add(picArray[i]);
            }
            // Column count follows the picture count up to three: one picture gets one column, two
            // get two, and five get three columns over two rows.
            if (pics.size() < 3) {
                gv_pic.setNumColumns(pics.size());
            } else {
                gv_pic.setNumColumns(3);
            }
            picAdapter = new CardTextPicAdapter(this, pics);
            gv_pic.setAdapter(picAdapter);
            gv_pic.setOnItemClickListener(this);
        }

        tv_content = (TextView) headView.findViewById(R.id.tv_content);
        tv_content.setText(bean.getInformation());
        tv_num_zan = (TextView) headView.findViewById(R.id.tv_num_zan);
        tv_num_zan.setText(bean.getPraisetotal() + "");
        tv_num_comment = (TextView) headView.findViewById(R.id.tv_num_comment);
        tv_num_comment.setText(bean.getCommenttotal() + "");
        ll_zan = (LinearLayout) headView.findViewById(R.id.ll_zan);
        ll_zan.setOnClickListener(this);
        iv_zan = (ImageView) headView.findViewById(R.id.iv_zan);
        // A praisecls of "1" means the post is already praised, so the praise button starts
        // disabled and cannot send a second request.
        if ("1".equals(bean.getPraisecls())) {
            ll_zan.setEnabled(false);
            iv_zan.setEnabled(false);
        } else {
            ll_zan.setEnabled(true);
            iv_zan.setEnabled(true);
        }
        ll_share = (LinearLayout) headView.findViewById(R.id.ll_share);
        ll_share.setOnClickListener(this);
        ll_more = (LinearLayout) headView.findViewById(R.id.ll_more);
        ll_more.setOnClickListener(this);

        rv_zan = (RecyclerView) headView.findViewById(R.id.rv_zan);
        iv_parise_more = (ImageView) headView.findViewById(R.id.iv_parise_more);
        iv_parise_more.setOnClickListener(this);

        // The header is added only after all of its views are filled and have their listeners.
        mSuperRefreshLayout.addHeaderView(headView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_comment_area:// 回复
                if (!HApplication.isLogin) {
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivityForResult(intent, ConstantUtil.REQUEST_CARDTEXT_OPEN_LOGIN);
                } else {
                    Intent intent = new Intent(getApplicationContext(), SendCommentActivity.class);
                    intent.putExtra("bean", bean);
                    intent.putExtra("type", "1");
                    startActivityForResult(intent, ConstantUtil.REQUEST_SEND_COMMENT);
                }
                break;
            case R.id.cb_attention:// 关注
                // A CheckBox flips its state before onClick runs, so isChecked is the new state
                // the user asked for; the follow handlers put it back if the request fails.
                if (cb_attention.isChecked())
                    attention();
                else
                    cancelAttention();
                break;
            case R.id.cb_lz:// 只看楼主
                // The poster's id becomes the filter sent as userid. Resetting to page 1 makes the
                // handler clear mData, so the filtered first page replaces the list instead of
                // being appended.
                if (cb_lz.isChecked())
                    userid = bean.getMember().getUserId();
                else
                    userid = "";
                requestPage = 1;
                initData();
                break;
            case R.id.cb_daoxu:// 倒序查看
                // Reversing the order reloads from page 1 through onRefresh with the new isOrder
                // flag.
                isDaoXu = cb_daoxu.isChecked();
                onRefresh();
                break;
            case R.id.ll_zan:// 赞主题帖
                praise();
                break;
            case R.id.ll_share:// 分享主题帖
                HApplication.shareMsg(this, "分享", "分享", bean.getInformation(), null);
                break;
            default:
                break;
        }
    }

    /**
     * The tapped grid position and the raw comma-separated picture string are handed to
     * LookBigPictureActivity.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 点击看大图
        ImageBrower(position, bean.getPicture());
    }

    private void ImageBrower(int position, String picture) {
        Intent intent = new Intent(this, LookBigPictureActivity.class);
        intent.putExtra("picUrls", picture);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    private HttpTaskHandler praiseTaskHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
            Tools.showLoading(CardTextActivity.this);
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(JsonResult result) {
            Tools.disShowDialog();
            // The count is bumped locally instead of refetched: a total of 7 becomes 8 on screen
            // and in the getPraisetotal extra.
            if (result.isSucess()) {
                bean.setPraisetotal(bean.getPraisetotal() + 1);
                return_data.putExtra("getPraisetotal", bean.getPraisetotal());
                return_data.putExtra("getPraisecls", "1");
                setResult(RESULT_OK, return_data);
                bean.setPraisecls("1");
                // Disabling both views after success stops a second praise from this screen.
                ll_zan.setEnabled(false);
                iv_zan.setEnabled(false);
                tv_num_zan.setText("" + bean.getPraisetotal());
            } else {
                MsgUtil.ToastError();
            }
        }
    };

    /**
     * 赞主题帖
     */
    private void praise() {
        // Logged-out users are sent to log in; onActivityResult does not resume the praise
        // afterwards, so the user must tap again.
        if (!HApplication.isLogin) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, ConstantUtil.REQUEST_CARDTEXT_OPEN_LOGIN);
        } else {
            HttpRequestTask praiseRequestTask = new HttpRequestTask(praiseTaskHandler);
            List<NameValuePair> praiseList = new ArrayList<>();
            praiseList.add(new BasicNameValuePair("id", bean.getId()));
            praiseRequestTask.execute(new TaskParameters("/community/praiseConversation", praiseList));
        }
    }

    private HttpTaskHandler attenTaskHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
            Tools.showLoading(CardTextActivity.this);
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(JsonResult result) {
            Tools.disShowDialog();
            if (result.isSucess()) {
                MsgUtil.ToastShort("已关注");
                return_data.putExtra("getAttentioncls", "1");
                setResult(RESULT_OK, return_data);
            } else {
                MsgUtil.ToastError();
                // The box was already checked by the tap, so a failed follow unchecks it to match
                // the server.
                cb_attention.setChecked(false);
            }
        }
    };

    /**
     * 点击关注,关注该主题贴
     */
    private void attention() {
        if (!HApplication.isLogin) {
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            startActivityForResult(intent, ConstantUtil.REQUEST_CARDTEXT_OPEN_LOGIN);
            // No request was sent, so the box, which the tap had just checked, is unchecked again.
            cb_attention.setChecked(false);
        } else {
            HttpRequestTask attenRequestTask = new HttpRequestTask(attenTaskHandler);
            List<NameValuePair> attenList = new ArrayList<>();
            attenList.add(new BasicNameValuePair("id", bean.getId()));
            attenRequestTask.execute(new TaskParameters("/community/attentionConversation", attenList));
        }
    }

    private HttpTaskHandler cancelAttenHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
            Tools.showLoading(CardTextActivity.this);
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(JsonResult result) {
            Tools.disShowDialog();
            if (result.isSucess()) {
                MsgUtil.ToastShort("已取消关注");
                return_data.putExtra("getAttentioncls", "0");
                setResult(RESULT_OK, return_data);
            } else {
                MsgUtil.ToastError();
                // Restores the checked state the tap had cleared, since the server still has the
                // post followed.
                cb_attention.setChecked(true);
            }
        }
    };

    /**
     * 取消关注,取消关注该主题贴
     */
    private void cancelAttention() {
        if (!HApplication.isLogin) {
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            startActivityForResult(intent, ConstantUtil.REQUEST_CARDTEXT_OPEN_LOGIN);
        } else {
            HttpRequestTask cancelAttenTask = new HttpRequestTask(cancelAttenHandler);
            List<NameValuePair> cancelAttenList = new ArrayList<>();
            cancelAttenList.add(new BasicNameValuePair("id", bean.getId()));
            cancelAttenTask.execute(new TaskParameters("/community/removeAttentionConversation", cancelAttenList));
        }
    }

    /**
     * One-based page number. onLoad advances it, refresh and the poster filter reset it to 1, and
     * a failed later page steps it back in the handler.
     */
    private int requestPage = 1;
    private List<Conversation> mData = new ArrayList<>();
    /**
     * An empty string means no author filter; the parameter is sent on every request, even when
     * empty.
     */
    private String userid = "";

    private void initData() {
        HttpRequestTask commentRequestTask = new HttpRequestTask(commenTaskHandler);
        commentRequestTask.setObjClass(JsonResultConversationList.class);
        List<NameValuePair> commentList = new ArrayList<>();
        commentList.add(new BasicNameValuePair("id", bean.getId()));
        commentList.add(new BasicNameValuePair("page", requestPage + ""));
        // Pages hold 20 replies; onActivityResult relies on this same 20 when deciding whether to
        // append a new reply.
        commentList.add(new BasicNameValuePair("rows", "20"));
        if (isDaoXu)
            commentList.add(new BasicNameValuePair("isOrder", "true"));
        commentList.add(new BasicNameValuePair("userid", userid));
        commentRequestTask.execute(new TaskParameters("/getCommentStructuredList", commentList));
    }

    private HttpTaskHandler commenTaskHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                JsonResultConversationList conversationList = (JsonResultConversationList) result;
                // Page 1 replaces the list and later pages append, so a refresh after 40 rows
                // clears them and leaves the 20 new ones; total changes only when data is present.
                if (conversationList.getData() != null) {
                    total = conversationList.getTotal();
                    if (requestPage == 1)
                        mData.clear();
                    mData.addAll(conversationList.getData());
                } else {
                    if (requestPage == 1) {
                        // An empty first page unchecks the box and clears the
                        // filter, so the "only original poster" toggle falls back to showing
                        // everyone. This runs on any page-1 fetch, including refresh and reverse
                        // order.
                        cb_lz.setChecked(false);
                        userid = "";
                    }
                }
            } else {
                MsgUtil.ToastError();
                if (requestPage == 1) {
                    // Same rollback as the empty-data case: a failed page-1 request unchecks "only
                    // original poster" and drops the user filter.
                    cb_lz.setChecked(false);
                    userid = "";
                } else {
                    // Stepping back after a failed later page makes the next onLoad ask for the
                    // same page again: a failure on page 3 leaves requestPage at 2, and the next
                    // load requests 3.
                    requestPage--;
                }
            }
            // Runs on every outcome (data, empty or failure), always with the current total.
            mAdapter.notifyUpdate(total);
        }
    };

    @Override
    public void onRefresh() {
        requestPage = 1;
        initData();
    }

    @Override
    public void onReload() {
        onRefresh();
    }

    @Override
    public void onLoad() {
        // The page is advanced before the fetch, so with requestPage at 2 this requests page 3.
        requestPage++;
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode; requestCode only decides between a new reply and a reply to
        // a comment inside the RESULT_OK case.
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == ConstantUtil.REQUEST_SEND_COMMENT) {// 回复获取到的结果
                    total++;
                    // With 21, 41, 61… replies loaded (one past a multiple of the page size of
                    // 20), the new reply is not appended, but total and the comment count
                    // still grow. The count shown below is rewritten either way.
                    if (mData.size() > 1 && (mData.size() % 20) == 1) {
                        bean.setCommenttotal(bean.getCommenttotal() + 1);
                    } else {
                        Conversation conversation = (Conversation) data.getSerializableExtra("conversation");
                        mData.add(conversation);
                        // The post's comment count rises for every posted reply.
                        bean.setCommenttotal(bean.getCommenttotal() + 1);
                        mAdapter.notifyUpdate(total);
                    }
                    return_data.putExtra("getCommenttotal", bean.getCommenttotal());
                    setResult(RESULT_OK, return_data);
                    tv_num_comment.setText("" + bean.getCommenttotal());
                } else {// 回复评论获取到的结果
                    // Any other RESULT_OK is taken as a reply to a comment: it is added to the
                    // nested list of the comment at the adapter's commentPosition, and the list is
                    // redrawn with the unchanged total.
                    Conversation convers = (Conversation) data.getSerializableExtra("conversation");
                    mData.get(commentAdapter.commentPosition).getCommitList().add(convers);
                    mAdapter.notifyUpdate(total);
                }
                break;
            case ConstantUtil.RESULT_LOGIN_SUCCESS:
                // The login flag is set, and RESULT_OK with whatever return_data holds is sent
                // back so the caller learns the login state changed.
                HApplication.theLoginStateChanged = true;
                setResult(RESULT_OK, return_data);
                break;
            default:
                break;
        }
    }
}
