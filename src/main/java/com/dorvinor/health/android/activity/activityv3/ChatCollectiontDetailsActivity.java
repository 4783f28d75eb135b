/*
 * Shows one community post passed in through the intent and a paged list of its comments below it.
 * The header is filled from the post's fields: title, time, author, text, a picture grid, and the
 * praise and collection counts. The refresh layout drives paging. A refresh or reload resets page
 * to 1, and load-more raises it. chatZeroHandler then replaces or appends mData, and steps page
 * back when a later page comes back empty or fails. Praise, text comments and voice comments each
 * post through HttpRequestTask with their own handler. Collection and attention toggles share one
 * ChatZeroCollectionUtil, whose success and failure callbacks are routed by the Isatenorcell flag
 * set just before each request.
 */
package com.dorvinor.health.android.activity.activityv3;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.BigPicActivity;
import com.dorvinor.health.android.activity.LoginActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.adapter.CardTextPicAdapter;
import com.dorvinor.health.android.adapter.ChatZeroDatailsAdapter;
import com.dorvinor.health.android.dialog.ShowCommentWindow;
import com.dorvinor.health.android.entity.community.Conversation;
import com.dorvinor.health.android.entity.personc.Convisonmy;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultConversationList;
import com.dorvinor.health.android.utils.ConstantUtil;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.TimeUtils;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.utils.request.ChatZeroCollectionUtil;
import com.dorvinor.health.android.view.MyGridView;
import com.dorvinor.health.android.view.SuperRefreshLayout;
import com.dorvinor.health.android.view.custom.SendCommentLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implements every listener itself, so refresh, paging, clicks, comment-window closing and
 * collection/attention results all land on this one instance and share its fields.
 */
public class ChatCollectiontDetailsActivity extends BaseActivity implements SuperRefreshLayout.OnLoadListener,
        SuperRefreshLayout.OnSuperRefreshListener, View.OnClickListener, ShowCommentWindow.OnWindowResListener,
        ChatZeroCollectionUtil.OnSucessListener, ChatZeroCollectionUtil.OnfailListener {
    private RelativeLayout rlback;
    private TextView tv_send, tv_share, tv_pp;// 评论、分享
    private SuperRefreshLayout msuperrefreshlayout;
    /**
     * Same list instance that chatZeroDatailsAdapter is built on, so chatZeroHandler must clear
     * and fill it in place rather than replace it, or the adapter would keep showing the old list.
     */
    private List<Conversation> mData = new ArrayList<Conversation>();
    private SuperRefreshLayout.SuperAdapter mAdapter;
    private ChatZeroDatailsAdapter chatZeroDatailsAdapter;// 更多适配器
    /**
     * initView and every request dereference this with no null check, so the intent must carry the
     * "Convisonmy" extra. Its collection count is changed locally as the user toggles collection.
     */
    private Convisonmy conversation;// 封装的数据=从上个页面传递的.
    public EditText et_comment;// 评论编辑
    // 头布局
    private View headview;
    private TextView tv_title, tv_time, tv_name, tv_content, tv_num_parse, tv_num_celletion;
    private CheckBox cb_celltion, cb_atention;
    private LinearLayout ll_parse;
    private ImageView iv_thump;
    /**
     * Set true only in onfailSucess when a collection is cancelled. Being static, it outlives this
     * activity and can be read by other classes; nothing in this class sets it back to false.
     */
    public static boolean isdelete = false;// 记录是否被删除过

    /**
     * True while a collection request is in flight and false for attention. The four shared result
     * callbacks read it to pick which checkbox, count and toast to update.
     */
    private boolean Isatenorcell = false;// 记录是收藏还是关注

    private ChatZeroCollectionUtil chatZeroCollectionUtil;// 收藏、关注

    private MyGridView myGridView;
    private CardTextPicAdapter picAdapter;// 图片适配器
    private ShowCommentWindow showCommentWindow;

    /**
     * 1-based page sent to /getCommentList. It is raised before a load-more request and stepped
     * back by chatZeroHandler if that page yields nothing.
     */
    private int page = 1;// 页数
    /**
     * Last total reported by a successful non-empty response; it is handed to notifyUpdate even
     * after a failed or empty load.
     */
    private int total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_chat);
        conversation = (Convisonmy) getIntent().getSerializableExtra("Convisonmy");
        // initView must run before initData because it creates mAdapter, which chatZeroHandler
        // uses when the first page returns.
        initView();
        initData();
    }

    private void initView() {
        rlback = (RelativeLayout) findViewById(R.id.rl_back);
        rlback.setOnClickListener(this);

        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_send.setOnClickListener(this);

        tv_pp = (TextView) findViewById(R.id.tv_pp);

        tv_share = (TextView) findViewById(R.id.tv_share);
        tv_share.setOnClickListener(this);

        msuperrefreshlayout = (SuperRefreshLayout) findViewById(R.id.mSuperRefreshLayout);// 刷新


        msuperrefreshlayout.setOnLoadListener(this);
        msuperrefreshlayout.setOnSuperRefreshListener(this);

        chatZeroDatailsAdapter = new ChatZeroDatailsAdapter(mData, this);
        // The refresh layout wraps the adapter and returns its own SuperAdapter; notifyUpdate on
        // that wrapper is what redraws the list after each page.
        mAdapter = msuperrefreshlayout.setDataAdapter(chatZeroDatailsAdapter);
        // Inflated with no parent so it can be added as a list header further down, once its child
        // views have been bound and filled.
        headview = View.inflate(this, R.layout.head_chatzero_more, null);

        SendCommentLayout send_comment_layout = (SendCommentLayout) findViewById(R.id.send_comment_layout);
        // The recorder hands back the audio file and its duration, which go straight to the voice
        // overload of comment.
        send_comment_layout.setOnVoiceRecordFinishListener(new SendCommentLayout.VoiceRecordFinishListener() {

            @Override
            public void voiceRecordFinish(File filepath, int duration) {
                comment(filepath.getAbsolutePath(), duration);
            }
        });
        et_comment = send_comment_layout.et_comment;
        // A user who is not logged in is sent to login. Otherwise empty text only shows a toast.
        // The text is not trimmed, so whitespace-only input is still posted.
        send_comment_layout.tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!HApplication.isLogin) {
                    startActivity(new Intent(ChatCollectiontDetailsActivity.this, LoginActivity.class));
                } else {
                    if (TextUtils.isEmpty(et_comment.getText().toString())) {
                        MsgUtil.ToastShort("评论内容不能为空");
                    } else {
                        comment(et_comment.getText().toString());
                    }
                }
            }
        });
        cb_celltion = (CheckBox) headview.findViewById(R.id.cb_collection);
        cb_celltion.setOnClickListener(this);

        // 该内容是否被当前登入用户收藏的显示
        if ("1".equals(conversation.getHasCollection())) {// 收藏
            cb_celltion.setChecked(true);
        } else {// 取消
            cb_celltion.setChecked(false);
        }

        cb_atention = (CheckBox) headview.findViewById(R.id.cb_atention);
        cb_atention.setOnClickListener(this);

        // 该内容是否被当前登入用户关注的显示
        if ("1".equals(conversation.getHasAttention())) {
            cb_atention.setChecked(true);
        } else {
            cb_atention.setChecked(false);
        }


        tv_title = (TextView) headview.findViewById(R.id.tv_title);
        tv_time = (TextView) headview.findViewById(R.id.tv_time);
        tv_name = (TextView) headview.findViewById(R.id.tv_name);
        tv_content = (TextView) headview.findViewById(R.id.tv_content);
        tv_num_parse = (TextView) headview.findViewById(R.id.tv_num_parse);
        tv_num_celletion = (TextView) headview.findViewById(R.id.tv_num_celletion);
        ll_parse = (LinearLayout) headview.findViewById(R.id.ll_parse);
        ll_parse.setOnClickListener(this);
        iv_thump = (ImageView) headview.findViewById(R.id.iv_thump);

        // 该内容是否是当前登入用户已经点赞的显示
        if ("1".equals(conversation.getParisecls())) {
            ll_parse.setEnabled(false);
            iv_thump.setEnabled(false);
        } else {
            ll_parse.setEnabled(true);
            iv_thump.setEnabled(true);
        }
        myGridView = (MyGridView) headview.findViewById(R.id.gv_pic);// 显示图片的

        msuperrefreshlayout.addHeaderView(headview);
        tv_title.setText(conversation.getSubname());
        tv_time.setText(TimeUtils.formatminUtil(conversation.getConInserttime()));
        tv_name.setText(conversation.getMemberName());
        tv_content.setText(conversation.getInformation());
        tv_num_parse.setText("点赞（" + conversation.getParisetotal() + "）");
        tv_num_celletion.setText("收藏（" + conversation.getCollectiontotal() + "）");
        // 初始显示图片
        if (!TextUtils.isEmpty(conversation.getPicture())) {
            List<String> pics = new ArrayList<String>();
            String[] picArray = conversation.getPicture().split(",");
            for (int i = 0; i < picArray.length; i++) {
                if (!TextUtils.isEmpty(picArray[i])) {
                    pics.add(picArray[i]);
                }
            }
            // The column count is the picture count capped at 3. For example, 2 pictures give 2
            // columns and 5 pictures give 3 columns over two rows.
            if (pics.size() < 3) {
                myGridView.setNumColumns(pics.size());
            } else {
                myGridView.setNumColumns(3);
            }
            picAdapter = new CardTextPicAdapter(this, pics);
            myGridView.setAdapter(picAdapter);
            // 为GridView添加放大图片的点击监听器
            showPic();
        }


    }

    private void initData() {
        // Each request asks for 20 comments of the post identified by subid on the current page.
        List<NameValuePair> conversationList = new ArrayList<NameValuePair>();
        conversationList.add(new BasicNameValuePair("id", conversation.getSubid()));
        conversationList.add(new BasicNameValuePair("page", page + ""));
        conversationList.add(new BasicNameValuePair("rows", "20"));

        HttpRequestTask conversationTask = new HttpRequestTask(chatZeroHandler);
        // The result is parsed as JsonResultConversationList so chatZeroHandler can cast it and
        // read getData and getTotal.
        conversationTask.setObjClass(JsonResultConversationList.class);
        conversationTask.execute(new TaskParameters("/getCommentList", conversationList));
    }

    @Override
    public void onLoad() {
        // Raised before the request is sent. chatZeroHandler undoes this if the new page is empty
        // or the call fails, so the next load asks for the same page again.
        page++;
        initData();
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes chatZeroHandler clear mData before adding the fresh first page.
        page = 1;
        initData();
    }

    @Override
    public void onReload() {
        // A reload is handled exactly like a pull-to-refresh.
        onRefresh();
    }

    @Override
    public void onClick(View v) {
        // BaseActivity sees every click first; the switch below then handles this screen's own
        // ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_send:
                if (!HApplication.isLogin) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    // The comment window is built once on first use, anchored to tv_pp, and then
                    // reused. Its close callback, onwindowres, reloads the list.
                    if (showCommentWindow == null) {
                        showCommentWindow = new ShowCommentWindow(tv_pp, this, conversation.getConOriginid(),
                                conversation.getSubid());
                        showCommentWindow.setOnWindowResListener(this);
                    }
                    showCommentWindow.show();
                }
                break;
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_share://分享
                // Shares the post's text body; the post's pictures are not passed.
                HApplication.shareMsg(this, "事亲健康App：", "事亲健康App：", conversation.getInformation(), null);
                break;
            case R.id.cb_collection://  收藏
                if (!HApplication.isLogin) {
                    // Undoes the toggle the click just made, so an anonymous user never sees the
                    // post marked as collected.
                    cb_celltion.setChecked(false);
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    // 判断是否是当前登入用户
                    String userid = HApplication.member.getUserId();
                    // Collecting one's own post is refused by unchecking the box, and no request
                    // is sent. This assumes HApplication.member is set whenever isLogin is true.
                    if (userid.equals(conversation.getMemberId())) {
                        cb_celltion.setChecked(false);
                    } else {
                        Isatenorcell = true;
                        if (chatZeroCollectionUtil == null) {
                            chatZeroCollectionUtil = new ChatZeroCollectionUtil();
                            chatZeroCollectionUtil.setOnfailListener(this);
                            chatZeroCollectionUtil.setOnSucessListener(this);
                        }

                        // The CheckBox has already toggled when onClick runs, so isChecked() is
                        // the state the user asked for. The count is changed before the server
                        // answers; the failure callbacks reset the checkbox and the count.
                        if (cb_celltion.isChecked()) {// 选中收藏
                            MsgUtil.LogTag("收藏id=" + conversation.getId());
                            int num = conversation.getCollectiontotal() + 1;
                            conversation.setCollectiontotal(num);
                            tv_num_celletion.setText("收藏（" + num + "）");
                            // Collection is keyed by the post's subid. The getId value is only
                            // logged.
                            chatZeroCollectionUtil.addCollection(conversation.getSubid(), "1", "C", this);
                        } else {// 取消
                            int num = conversation.getCollectiontotal() - 1;
                            conversation.setCollectiontotal(num);
                            tv_num_celletion.setText("收藏（" + num + "）");
                            chatZeroCollectionUtil.delCollection(conversation.getSubid(), this);
                        }
                    }
                }
                break;
            case R.id.cb_atention:// 关注
                // The flag is cleared before the login check here, unlike the collection branch,
                // where it is set only once a request is about to go out.
                Isatenorcell = false;
                if (!HApplication.isLogin) {
                    cb_atention.setChecked(false);
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    // 判断是否是当前登入用户
                    String userid = HApplication.member.getUserId();
                    if (userid.equals(conversation.getMemberId())) {
                        cb_atention.setChecked(false);
                    } else {
                        if (chatZeroCollectionUtil == null) {
                            chatZeroCollectionUtil = new ChatZeroCollectionUtil();
                            chatZeroCollectionUtil.setOnfailListener(this);
                            chatZeroCollectionUtil.setOnSucessListener(this);
                        }

                        if (cb_atention.isChecked()) {// 选中关注
                            // Attention targets the post's author (memberId), not the post, and
                            // has no on-screen count to adjust.
                            chatZeroCollectionUtil.addCollection(conversation.getMemberId(), "2", "6", this);
                        } else {// 取消
                            chatZeroCollectionUtil.delCollection(conversation.getMemberId(), this);
                        }
                    }
                }
                break;
            case R.id.ll_parse:// 点赞按钮
                parise();
                break;
        }
    }

    // 为GridView添加放大图片的点击监听器
    private void showPic() {
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 浏览大图
                ImageBrower(position, conversation.getPicture());

            }
        });
    }

    /**
     * 图片连续浏览
     */
    private void ImageBrower(int position, String picture) {
        Intent intent = new Intent(this, BigPicActivity.class);
        intent.putExtra("pictures", picture);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    // 点赞
    private void parise() {
        // Re-enables the praise row and opens login, so the user can praise after signing in.
        if (!HApplication.isLogin) {
            ll_parse.setEnabled(true);
            iv_thump.setEnabled(true);
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            // The praise request carries only the post's subid; success and failure are handled in
            // praiseTaskHandler.
            HttpRequestTask praiseRequestTask = new HttpRequestTask(praiseTaskHandler);
            List<NameValuePair> praiseList = new ArrayList<NameValuePair>();
            praiseList.add(new BasicNameValuePair("id", conversation.getSubid()));
            praiseRequestTask.execute(new TaskParameters("/community/praiseConversation", praiseList));
        }
    }

    /**
     * 点赞回调
     */
    private HttpTaskHandler praiseTaskHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
            Tools.showLoading(ChatCollectiontDetailsActivity.this);
        }

        @Override
        public void onProgressUpdate(Integer... params) {

        }

        @Override
        public void onPostExecute(JsonResult jsonResult) {
            Tools.disShowDialog();
            // Success disables the row so the post can't be praised twice. The shown count is the
            // post's stored total plus one, and that total is not written back to conversation.
            if (jsonResult.isSucess()) {
                ll_parse.setEnabled(false);
                iv_thump.setEnabled(false);
                int praisetoal = conversation.getParisetotal() + 1;
                tv_num_parse.setText("点赞（" + praisetoal + "）");

            } else {
                MsgUtil.ToastError();
            }
        }
    };

    //语音评论回调
    private HttpTaskHandler commentHandler1 = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {
            Tools.showLoading(ChatCollectiontDetailsActivity.this);
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            Tools.disShowDialog();
            if (result.isSucess()) {
                MsgUtil.ToastShort("语音评论成功");
            } else {
                MsgUtil.ToastShort(result.getMessage());
            }
        }
    };

    // 关闭评论窗口的时候回调
    @Override
    public void onwindowres() {
        // Reloads from page 1 so a new comment appears. The result code is set so the calling
        // screen can refresh its own list when this one closes.
        page = 1;
        initData();
        // 有评论进行更新
        setResult(ConstantUtil.RESULT_LOGIN_SUCCESS);

    }

    /**
     * 收藏关注增加成功
     */
    @Override
    public void onSucess() {
        // Confirms the optimistic checkbox state after a successful add. The collection count was
        // already raised in onClick.
        if (Isatenorcell) {
            cb_celltion.setChecked(true);
            MsgUtil.ToastShort("收藏成功");
        } else {
            cb_atention.setChecked(true);
            MsgUtil.ToastShort("关注成功");
        }

    }

    /**
     * 收藏关注增加失败
     */
    @Override
    public void onfails() {
        // For a failed collection add, the +1 made in onClick is taken back. For example, a total
        // of 5 shown as 6 returns to 5. Attention only needs its box cleared.
        if (Isatenorcell) {
            cb_celltion.setChecked(false);
            int num = conversation.getCollectiontotal() - 1;
            conversation.setCollectiontotal(num);
            tv_num_celletion.setText("收藏（" + num + "）");
            MsgUtil.ToastShort("收藏失败");
        } else {
            cb_atention.setChecked(false);
            MsgUtil.ToastShort("关注失败");
        }

    }

    /**
     * 收藏关注取消成功
     */
    @Override
    public void onfailSucess() {
        // Marks isdelete only for a cancelled collection, not for cancelled attention.
        if (Isatenorcell) {
            isdelete = true;
            cb_celltion.setChecked(false);
            MsgUtil.ToastShort("取消收藏成功");
        } else {
            cb_atention.setChecked(false);
            MsgUtil.ToastShort("取消关注成功");
        }

    }

    /**
     * 收藏关注取消失败
     */
    @Override
    public void onfailcancel() {
        // For a failed collection cancel, the -1 made in onClick is added back and the box is
        // rechecked. Attention only needs its box rechecked.
        if (Isatenorcell) {
            cb_celltion.setChecked(true);
            int num = conversation.getCollectiontotal() + 1;
            conversation.setCollectiontotal(num);
            tv_num_celletion.setText("收藏（" + num + "）");
            MsgUtil.ToastShort("取消收藏失败");
        } else {
            cb_atention.setChecked(true);
            MsgUtil.ToastShort("取消关注失败");
        }

    }

    //文字评论回调
    private HttpTaskHandler commentHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {
            Tools.showLoading(ChatCollectiontDetailsActivity.this);
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            Tools.disShowDialog();
            // On success the input is emptied and the soft keyboard hidden. On failure the text
            // stays so the user can resend it.
            if (result.isSucess()) {
                MsgUtil.ToastShort("评论成功");
                et_comment.setText("");

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_comment.getWindowToken(), 0);

            } else {
                MsgUtil.ToastShort(result.getMessage());
            }
        }
    };

    //语音评论
    private void comment(String filePath, int time) {

        HttpRequestTask praiseRequestTask = new HttpRequestTask(commentHandler1);
        List<NameValuePair> praiseList = new ArrayList<NameValuePair>();

        List<NameValuePair> fileList = new ArrayList<NameValuePair>();

        praiseList.add(new BasicNameValuePair("type", "1"));
        praiseList.add(new BasicNameValuePair("originid", conversation.getSubid()));
        // Both originid and parentid are the post's subid, so the comment attaches directly to the
        // post and not to another comment.
        praiseList.add(new BasicNameValuePair("parentid", conversation.getSubid()));
        praiseList.add(new BasicNameValuePair("tokinaga", time + ""));
        // 添加语音文件
        if (!TextUtils.isEmpty(filePath)) {
            // The file is attached only when a path is present; otherwise just the fields are
            // posted.
            fileList.add(new BasicNameValuePair("audioFileUpload", filePath));
        }
        // 发送
        praiseRequestTask.execute(new TaskParameters("/community" + "/commentConversation", praiseList, fileList));

    }

    //文字评论
    private void comment(String content) {
        // Text comments use commentHandler, while voice comments use commentHandler1, because only
        // the text path has to clear the input and hide the keyboard.
        HttpRequestTask praiseRequestTask = new HttpRequestTask(commentHandler);
        List<NameValuePair> praiseList = new ArrayList<NameValuePair>();
        praiseList.add(new BasicNameValuePair("type", "1"));
        praiseList.add(new BasicNameValuePair("originid", conversation.getSubid()));
        praiseList.add(new BasicNameValuePair("parentid", conversation.getSubid()));
        praiseList.add(new BasicNameValuePair("information", content));
        praiseRequestTask.execute(new TaskParameters("/community" + "/commentConversation", praiseList));

    }

    /**
     * Receives every page of comments. Page 1 replaces mData, and later pages are appended. For
     * example, if page is 3 and the server returns no rows, page drops back to 2, so the next
     * load-more asks for page 3 again.
     */
    private HttpTaskHandler chatZeroHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... progress) {

        }

        @SuppressWarnings("unchecked")
        @Override
        public void onPostExecute(JsonResult jsonResult) {
            if (jsonResult.isSucess()) {
                JsonResultConversationList conversationList = (JsonResultConversationList) jsonResult;
                if (conversationList.getData() != null && conversationList.getData().size() > 0) {
                    if (page == 1) {
                        mData.clear();
                    }
                    mData.addAll(conversationList.getData());
                    total = conversationList.getTotal();

                } else if (page > 1) {
                    page--;
                }
            } else if (page > 1) {
                page--;
            }

            // Runs after every response, including failures, so the refresh layout can end its
            // refresh or load-more state. It always passes the last known total.
            mAdapter.notifyUpdate(total);
        }

    };

}
