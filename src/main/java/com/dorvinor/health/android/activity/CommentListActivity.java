/*
 * Shows one conversation's poster, avatar and text above a paged list of its comments, fetched 20
 * at a time from /getCommentList and appended to the shared data list. Scrolling to the last row
 * loads the next page while fewer rows than the server total are held, and isOnLoad keeps fetches
 * from overlapping. Tapping a row makes the next comment a reply to that commenter, the send
 * button posts it, and long-pressing one of the user's own comments offers to delete it. The
 * conversation must arrive as the serializable extra "Conversation", and each successful send sets
 * RESULT_OK with the new comment under "conversation".
 */
package com.dorvinor.health.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.R;
import com.dorvinor.health.android.entity.community.Conversation;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultConversationList;
import com.dorvinor.health.android.utils.CacheUtil;
import com.dorvinor.health.android.utils.ConstantUtil;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.CircleImageView;
import com.dorvinor.health.android.view.GifView;
import com.dorvinor.health.android.view.RoundAngleNetWorkImageView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 名称：CommentListActivity.java
 * 描述：评论列表页
 */
public class CommentListActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener,
        AbsListView.OnScrollListener {

    private LinearLayout layout_back, ll_loading;
    private RoundAngleNetWorkImageView iv_icon;
    private TextView tv_name;
    private TextView tv_content, tv_send;
    private ListView lv_comment;
    private GifView gv_loading;

    private CommentAdapter adapter;
    private EditText et_card_text;

    /**
     * One-based page number sent as "page": onScroll raises it before a fetch, a failed fetch
     * lowers it again when above 1, and a send that needs a reload resets it to 1.
     */
    private int commentPage = 1;
    /**
     * Total reported by the server's last successful page; a delete lowers it by one, and
     * comparing it with data.size() decides whether pages remain.
     */
    private int commentTotal;
    /**
     * True from a list request's onPreExecute until its onPostExecute, so onScroll and the send
     * handler never start a second list fetch while one is in flight.
     */
    private boolean isOnLoad;
    /**
     * Set after a delete so the single onScroll that follows the shrinking list is ignored instead
     * of possibly loading a page at once.
     */
    private boolean isDelToLoad;

    // 数据
    private List<Conversation> data = new ArrayList<Conversation>();
    /**
     * Parent conversation: its id is the "id" for listing and the "parentid" for sending, and its
     * originid is copied to each new comment.
     */
    private Conversation bean;

    /******************************Activity回调方法***********************************/
    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page and session tracking here is paired with the matching end calls in
        // onPause.
        MobclickAgent.onPageStart("CommentList"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
        TCAgent.onPageStart(this, "CommentList");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CommentList");
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this, "CommentList");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_comment_list);
        // Required extra; without it initView would fail on bean.getMember().
        bean = (Conversation) getIntent().getSerializableExtra("Conversation");
        if (bean == null) {
            // A missing conversation shows an error toast and closes the screen before any view or
            // request is set up.
            MsgUtil.ToastError();
            finish();
        } else {
            initView();
            initData();
        }
    }

    private void initView() {
        layout_back = (LinearLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);

        ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
        gv_loading = (GifView) findViewById(R.id.gv_loading);

        // The loading GIF is read from assets and its stream closed once handed over; a read
        // failure is only printed and the GIF is left unset.
        try {
            InputStream is = getAssets().open("loading_gif.gif");
            gv_loading.setGifStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        iv_icon = (RoundAngleNetWorkImageView) findViewById(R.id.iv_icon);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_send.setOnClickListener(this);
        lv_comment = (ListView) findViewById(R.id.lv_comment);
        lv_comment.setOnItemClickListener(this);
        lv_comment.setOnItemLongClickListener(this);
        lv_comment.setOnScrollListener(this);
        et_card_text = (EditText) findViewById(R.id.et_card_text);

        iv_icon.setDefaultImageResId(R.mipmap.login_undo);
        iv_icon.setErrorImageResId(R.mipmap.login_undo);
        // The avatar URL is BASE_PICTURE_URL followed by the member's picture path, and login_undo
        // serves as both placeholder and error image.
        iv_icon.setImageUrl(HApplication.BASE_PICTURE_URL + bean.getMember().getPicture(),
                CacheUtil.getImageLoader());

        tv_name.setText(bean.getMember().getUsername());
        tv_content.setText(bean.getInformation());
    }

    /**
     * Requests page commentPage with 20 rows; the handler appends the result to data, so any
     * caller restarting at page 1 must clear data first.
     */
    private void initData() {
        HttpRequestTask commentRequestTask = new HttpRequestTask(commenTaskHandler);
        commentRequestTask.setObjClass(JsonResultConversationList.class);
        List<NameValuePair> commentList = new ArrayList<NameValuePair>();
        commentList.add(new BasicNameValuePair("id", bean.getId()));
        commentList.add(new BasicNameValuePair("page", "" + commentPage));
        commentList.add(new BasicNameValuePair("rows", "20"));
        commentRequestTask.execute(new TaskParameters[]{new TaskParameters(
                "/getCommentList", commentList)});
    }

    /*******************************
     * 异步任务
     ******************************************************/

    // 评论列表
    private HttpTaskHandler commenTaskHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {
            isOnLoad = true;
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(JsonResult result) {
            // The full-screen loading overlay is hidden by the first response, whether it succeeds
            // or fails.
            if (ll_loading.getVisibility() == View.VISIBLE) {
                gv_loading.stop();
                ll_loading.setVisibility(View.GONE);
            }
            isOnLoad = false;

            // On success the total is refreshed, the page is appended, and the adapter is created
            // on the first successful page and only notified afterwards.
            if (result.isSucess()) {
                JsonResultConversationList conversationList = (JsonResultConversationList) result;
                commentTotal = conversationList.getTotal();
                if (conversationList.getData() != null) {
                    data.addAll(conversationList.getData());
                }
                if (adapter == null) {
                    adapter = new CommentAdapter();
                    lv_comment.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else {
                MsgUtil.ToastError();
                // A failed page is requested again on the next scroll to the bottom.
                if (commentPage > 1) {
                    // For example, if page 3 fails, commentPage drops back to 2, so the next
                    // scroll raises it to 3 and requests the same page again.
                    commentPage--;
                }
            }
        }
    };

    // 发送
    private HttpTaskHandler sendTaskHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {
            Tools.showLoading(CommentListActivity.this);
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(JsonResult result) {
            // The reply prefix and hint are reset whether or not the send succeeded.
            Tools.disShowDialog();

            isPrefix = false;
            preFix = "";
            et_card_text.setHint("我想说两句");

            if (result.isSucess()) {
                et_card_text.setText("");

                // 设置评论数
                bean.setCommenttotal(bean.getCommenttotal() + 1);

                // 新数据
                Conversation conversation = new Conversation();
                // The local copy uses the logged-in member, the sent text including any reply
                // prefix, the id the server returns in the result message, and the current time
                // with milliseconds.
                if (HApplication.member != null) {
                    conversation.setMember(HApplication.member);
                }
                conversation.setInformation(note);
                conversation.setId(result.getMessage());
                conversation.setOriginid(bean.getOriginid());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                conversation.setSendtime(sdf.format(new Date(System
                        .currentTimeMillis())));

                // The new comment is appended locally once every page is loaded. The server lists
                // newest first, so while pages remain the list is fetched again from page 1.
                if (adapter != null && data.size() < commentTotal && !isOnLoad) {
                    // For example, with 20 of 45 comments loaded the list is cleared and fetched
                    // again from page 1; if no adapter exists yet or a fetch is running, the
                    // comment is appended locally instead.
                    data.clear();
                    commentPage = 1;
                    initData();
                } else {
                    data.add(conversation);
                }
                // 列表可能尚未加载成功
                if (adapter == null) {
                    adapter = new CommentAdapter();
                    lv_comment.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }

                // The new comment is returned to the caller with RESULT_OK; each successful send
                // replaces the previous result.
                Intent return_date = new Intent();
                return_date.putExtra("conversation", conversation);
                CommentListActivity.this.setResult(Activity.RESULT_OK, return_date);
            } else {
                // On failure the typed text stays in the field so it can be sent again.
                MsgUtil.ToastError();
            }
        }
    };

    @Override
    public void onClick(View v) {
        // The soft keyboard is hidden on every click before the view id is dispatched.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_card_text.getWindowToken(), 0);
        switch (v.getId()) {
            case R.id.layout_back:
                finish();
                break;
            case R.id.tv_send:
                send();
                break;
            default:
                break;
        }
    }

    /**
     * Text of the comment being sent, including any reply prefix; sendTaskHandler reads it to
     * build the local copy.
     */
    private String note;

    private void send() {
        // Without a login, the login screen opens and nothing is sent; its result is handled in
        // onActivityResult, and the user must tap send again.
        if (!HApplication.isLogin) {
            Intent i = new Intent(
                    getApplicationContext(),
                    LoginActivity.class);
            startActivityForResult(i, ConstantUtil.REQUEST_COMMENTLIST_OPEN_LOGIN);

        } else {
            // Input is trimmed, so text made only of spaces counts as empty and triggers the
            // prompt toast.
            note = et_card_text.getText().toString().trim();
            if (note != null && !"".equals(note)) {
                HttpRequestTask sendRequestTask = new HttpRequestTask(sendTaskHandler);
                List<NameValuePair> sendList = new ArrayList<NameValuePair>();
                sendList.add(new BasicNameValuePair("type", "1"));
                // When replying, the prefix is stored in note too, for example "回复 name:" followed
                // by the typed text.
                if (isPrefix) {
                    note = preFix + note;
                }
                sendList.add(new BasicNameValuePair("information", note));
                sendList.add(new BasicNameValuePair("originid", bean.getOriginid()));
                // The parent conversation's id links the comment to it, and originid is passed
                // through unchanged.
                sendList.add(new BasicNameValuePair("parentid", bean.getId()));
                sendRequestTask.execute(new TaskParameters[]{new TaskParameters(
                        "/community/commentConversation", sendList)});
            } else {
                MsgUtil.ToastShort("请输入内容");
            }
        }
    }

    /**
     * Reply state set by onItemClick and cleared by sendTaskHandler after each send response.
     */
    private boolean isPrefix = false;
    private String preFix = "";

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // 回复
        isPrefix = true;
        // The prefix is built from the tapped row's commenter and is also shown as the input hint.
        preFix = "回复 " + data.get(position).getMember().getUsername() + ":";
        et_card_text.setHint(preFix);

        // 弹出键盘
        et_card_text.setFocusableInTouchMode(true);
        et_card_text.requestFocus();
        // The keyboard is shown 100 ms after focus is requested, on the timer's thread, and the
        // timer cancels itself after that one run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) et_card_text
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(et_card_text, 0);
                timer.cancel();
            }
        }, 100);
    }

    // 长按删除
    private int longPosition = -1;
    /**
     * The confirm dialog is built once and reused; its "确定" button, set as the negative button,
     * calls delComment, which reads longPosition as it stands at confirmation.
     */
    private AlertDialog delDialog;

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Only comments whose member userId matches the logged-in member can be deleted; returning
        // true consumes the long press in every case, so no item click follows.
        if (HApplication.isLogin
                && HApplication.member != null
                && HApplication.member.getUserId().equals(
                data.get(position).getMember().getUserId())) {
            longPosition = position;
            if (delDialog == null) {
                delDialog = new AlertDialog.Builder(CommentListActivity.this)
                        .setTitle("提示").setMessage("是否删除评论?")
                        .setPositiveButton("取消", null)
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                delComment();
                            }
                        }).create();
                delDialog.setCanceledOnTouchOutside(false);
            }
            delDialog.show();
        }
        return true;
    }

    private void delComment() {
        // -1 means no row is chosen, so an error is shown instead of a request.
        if (longPosition == -1) {
            MsgUtil.ToastError();
        } else {
            HttpRequestTask delRequestTask = new HttpRequestTask(delCommentTaskHandler);
            List<NameValuePair> dels = new ArrayList<NameValuePair>();
            // The removal request carries only the chosen comment's id.
            dels.add(new BasicNameValuePair("id", data.get(longPosition).getId()));
            delRequestTask.execute(new TaskParameters[]{new TaskParameters(
                    "/community/removeConversation", dels)});
        }
    }

    private HttpTaskHandler delCommentTaskHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {
            Tools.showLoading(CommentListActivity.this);
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(JsonResult result) {
            Tools.disShowDialog();

            if (result.isSucess()) {
                // The row at longPosition is removed locally, the total lowered to match, and
                // longPosition reset to -1 so a later callback cannot remove a second row.
                if (longPosition != -1) {
                    isDelToLoad = true;
                    data.remove(longPosition);
                    commentTotal--;
                    adapter.notifyDataSetChanged();
                    longPosition = -1;
                }
            } else {
                MsgUtil.ToastError();
            }
        }
    };

    /********************************* 自定义ListView适配器 ******************************************/

    private class CommentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The adapter reads the activity's data list directly, so every change to data must be
            // followed by notifyDataSetChanged.
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, not comment ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows are inflated and their views cached in a ViewHolder tag; recycled rows
            // reuse the cached views.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater
                        .from(getApplicationContext()).inflate(
                                R.layout.item_card_text, null,
                                false);

                holder.iv_headicon = (CircleImageView) convertView
                        .findViewById(R.id.iv_headicon);
                holder.tv_name = (TextView) convertView
                        .findViewById(R.id.tv_name);
                holder.tv_content = (TextView) convertView
                        .findViewById(R.id.tv_content);
                holder.tv_time = (TextView) convertView
                        .findViewById(R.id.tv_time);
                holder.tv_comment = (TextView) convertView
                        .findViewById(R.id.tv_comment);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Avatars load at 120 by 120 with login_undo as placeholder and error image, and the
            // URL is built as for the header avatar.
            ImageLoader.display(HApplication.BASE_PICTURE_URL
                            + data.get(position).getMember().getPicture(), holder.iv_headicon,
                    R.mipmap.login_undo, R.mipmap.login_undo, 120, 120);

            holder.tv_name.setText(data.get(position).getMember().getUsername());
            holder.tv_content.setText(data.get(position).getInformation());
            holder.tv_time.setText(data.get(position).getSendtime());

            return convertView;
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Skips only the first scroll callback after a delete, then clears the flag.
        if (isDelToLoad) {
            isDelToLoad = false;
            return;
        }

        // 滑到底部加载下一页
        if (lv_comment.getLastVisiblePosition() == data.size() - 1
                && data.size() < commentTotal && !isOnLoad) {
            // The next page loads when the last visible row is the last item, fewer rows than the
            // total are held and no fetch is running; for example, with 20 of 45 loaded and row 19
            // visible, page 2 is requested.
            commentPage++;
            initData();
        }
    }

    /**
     * Caches row views so getView does not look them up again for recycled rows.
     */
    private class ViewHolder {
        TextView tv_name;
        TextView tv_content;
        TextView tv_time;
        TextView tv_comment;
        CircleImageView iv_headicon;
    }

    /**
     * A successful login is passed on as this screen's own result; the comment is not sent
     * automatically.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case ConstantUtil.REQUEST_COMMENTLIST_OPEN_LOGIN:
                if(resultCode==ConstantUtil.RESULT_LOGIN_SUCCESS)
                {
                    setResult(ConstantUtil.RESULT_LOGIN_SUCCESS);
                }
                break;

            default:
                break;
        }
    }

}
