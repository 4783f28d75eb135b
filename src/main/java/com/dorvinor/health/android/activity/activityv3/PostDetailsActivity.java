/*
 * Shows one community post received in the intent as a Conversation: the author's avatar and name,
 * the text, a picture grid, the comment list and the praise count. A logged-in user can comment on
 * the post, praise it and share its text. onCreate runs initView, which reads the extra and binds
 * the views, and then initData, which fills them from mData. A sent comment goes through
 * SendCommentUtils, whose callback sendonClick appends a local copy of the comment to the list. A
 * praise goes through an HttpRequestTask whose praiseTaskHandler switches the praise controls off
 * on success; both actions open LoginActivity when nobody is logged in.
 */
package com.dorvinor.health.android.activity.activityv3;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.BigPicActivity;
import com.dorvinor.health.android.activity.LoginActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.adapter.CardTextCommentAdapter;
import com.dorvinor.health.android.adapter.CardTextPicAdapter;
import com.dorvinor.health.android.entity.community.Conversation;
import com.dorvinor.health.android.entity.member.Member;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.utils.request.ChatZeroCollectionUtil;
import com.dorvinor.health.android.utils.request.SendCommentUtils;
import com.dorvinor.health.android.view.CircleImageView;
import com.dorvinor.health.android.view.MyGridView;
import com.dorvinor.health.android.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PostDetailsActivity  extends BaseActivity implements View.OnClickListener, SendCommentUtils.OnSendClickListener {
    private CircleImageView circleImageView;
    private EditText et_send;
    private TextView tv_name;
    private TextView tv_send;
    private TextView tv_content;
    private TextView tv_num_parse;
    private TextView tv_num_pl;
    /**
     * The post being shown, read from the "Conversation" intent extra; initData dereferences it
     * without a null check, so the extra must be present.
     */
    private Conversation mData;
    private LinearLayout ln_shouchang;
    private LinearLayout ln_share;
    private LinearLayout ln_parse;
    private NoScrollListView noScrollListView;
    private CheckBox cb_collection;
    private ImageView iv_thump;
    /**
     * Holds the comment text captured when send is tapped; sendonClick reads it back to build the
     * locally shown comment.
     */
    private String et_context;
    /**
     * Created on the first send and then reused, so the listener is registered only once.
     */
    private SendCommentUtils sendCommentUtils;
    private CardTextCommentAdapter commentAdapter;
    private CardTextPicAdapter picAdapter;
    private MyGridView myGridView;
    private TextView tv_title;
    private ChatZeroCollectionUtil chatZeroCollectionUtil;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);


        initView();
        initData();

    }

    private void initView() {
        // Read before initData runs, since every later step reads mData.
        mData = (Conversation) getIntent().getSerializableExtra("Conversation");
        circleImageView = (CircleImageView) findViewById(R.id.iv_headicon);
        et_send = (EditText) findViewById(R.id.et_send);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_send.setOnClickListener(this);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_num_parse = (TextView) findViewById(R.id.tv_num_parse);
        tv_num_pl = (TextView) findViewById(R.id.tv_num_pl);
        ln_shouchang = (LinearLayout) findViewById(R.id.shouchang);
        ln_share = (LinearLayout) findViewById(R.id.ln_share);
        ln_share.setOnClickListener(this);
        ln_parse = (LinearLayout) findViewById(R.id.ll_parse);
        ln_parse.setOnClickListener(this);
        cb_collection = (CheckBox) findViewById(R.id.cb_colletion);
        cb_collection.setOnClickListener(this);
        iv_thump = (ImageView) findViewById(R.id.iv_thump);
        noScrollListView = (NoScrollListView) findViewById(R.id.pinlun);

        myGridView = (MyGridView) findViewById(R.id.gv_pic);
    }

    private void initData() {
        // The avatar URL is the base picture URL followed by the member's picture path; login_undo
        // is passed both as the placeholder and as the error image.
        ImageLoader.display(HApplication.BASE_PICTURE_URL+mData.getMember().getPicture(), circleImageView, R.mipmap.login_undo, R.mipmap.login_undo, 0, 0);

        tv_name.setText(mData.getMember().getUsername());
        tv_content.setText(mData.getInformation());

        // A null comment list becomes an empty one, since the adapter and the count call size().
        if (mData.getCommentList() == null) {
            mData.setCommentList(new ArrayList<Conversation>());
        }
        commentAdapter = new CardTextCommentAdapter(mData.getCommentList(),PostDetailsActivity.this);
        noScrollListView.setAdapter(commentAdapter);

        // The count comes from the list size, e.g. three comments show "评论(3)".
        tv_num_pl.setText("评论(" + mData.getCommentList().size() + ")");

        tv_num_parse.setText("点赞(" + mData.getPraisetotal()+")");

        // Only praisecls "1" disables both praise controls; any other value, including null,
        // enables them, and calling equals on the literal avoids a null dereference.
        if ("1".equals(mData.getPraisecls() )) {
            ln_parse.setEnabled(false);
            iv_thump.setEnabled(false);
        } else {
            ln_parse.setEnabled(true);
            iv_thump.setEnabled(true);
        }
        // The collection box is checked only when attentioncls is "1" and a user is logged in;
        // every other case unchecks it.
        if ("1".equals(mData.getAttentioncls())&&HApplication.isLogin){
            cb_collection.setChecked(true);
        }else {
            cb_collection.setChecked(false);}
        if (!TextUtils.isEmpty(mData.getPicture())){

            List<String> pics = new ArrayList<>();

            // The picture field is comma-separated and empty pieces are dropped, e.g.
            // "a.jpg,,b.jpg," gives [a.jpg, b.jpg].
            String[] picArray = mData.getPicture().split(",");
            for (int i = 0;i<picArray.length;i++){
                if(!TextUtils.isEmpty(picArray[i])){
                    pics.add(picArray[i]);
                }
            }

            // Column count is the picture count capped at three: 2 pictures give 2 columns, 5 give
            // 3.
            if (pics.size()<3){
                myGridView.setNumColumns(pics.size());
            }else {
                myGridView.setNumColumns(3);
            }

            picAdapter = new CardTextPicAdapter(PostDetailsActivity.this,pics);
            myGridView.setAdapter(picAdapter);

            // The tap handler is attached only when there are pictures.
            initGriview();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_send:
                if (!HApplication.isLogin){
                    startActivity(new Intent(PostDetailsActivity.this, LoginActivity.class));
                }else {
                    et_context = et_send.getText().toString();
                    // Only zero-length text is rejected; text made of spaces is sent unchanged.
                    if (!et_context.isEmpty()) {

                        if (sendCommentUtils == null) {
                            sendCommentUtils = new SendCommentUtils();
                            sendCommentUtils.setOnSendClickListener(this);
                        }

                        // Sends the text, the literal "1", the origin id and the post id;
                        // SendCommentUtils reports back through the listener registered above,
                        // handled in sendonClick.
                        sendCommentUtils.SendSucessHp(this, et_context, "1", mData.getOriginid(), mData.getId());
                    } else {
                        MsgUtil.ToastShort("请输入评论内容");
                    }
                }
                break;
            case R.id.ln_share:
                HApplication.shareMsg(this,"分享","分享",mData.getInformation(),null);

                break;
            case R.id.ll_parse:
                praise();

                break;
        }
    }

    private void initGriview() {
        myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the raw comma-separated field, not the filtered list, together with the
                // tapped position.
                ImageBrower(position, mData.getPicture());
            }
        });
    }

    /**
     * Opens BigPicActivity with the picture string under "pictures" and the start index under
     * "position".
     */
    private void ImageBrower(int position, String picture) {
        Intent intent = new Intent(this, BigPicActivity.class);
        intent.putExtra("pictures", picture);
        intent.putExtra("position", position);
        startActivity(intent);
    }
    //点赞
    private void praise() {
        if (!HApplication.isLogin) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            // Posts the post id to /community/praiseConversation; praiseTaskHandler receives the
            // result.
            HttpRequestTask praiseRequestTask = new HttpRequestTask(praiseTaskHandler);
            List<NameValuePair> praiseList = new ArrayList<NameValuePair>();
            praiseList.add(new BasicNameValuePair("id", mData.getId()));
            praiseRequestTask.execute(new TaskParameters("/community/praiseConversation", praiseList));
        }
    }

    /**
     * Shows a loading dialog before the request and dismisses it afterwards. Success disables the
     * praise controls and failure enables them again with an error toast; the praise count text is
     * not changed here.
     */
    private  HttpTaskHandler praiseTaskHandler=new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
            Tools.showLoading(PostDetailsActivity.this);
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(JsonResult result) {
            Tools.disShowDialog();
            if(result.isSucess()){
                    ln_parse.setEnabled(false);
                    iv_thump.setEnabled(false);
            }else {
                ln_parse.setEnabled(true);
                iv_thump.setEnabled(true);
                MsgUtil.ToastError();
            }
        }
    };



    @Override
    public void sendonClick() {
        // The local comment carries only the text and the current member's username, so
        // HApplication.member must be set, which the login check before sending implies.
        Conversation mcon = new Conversation();
        mcon.setInformation(et_context);

        Member menber=new Member();
        menber.setUsername(HApplication.member.getUsername());
        mcon.setMember(menber);
        // Builds a new list of the existing comments plus the new one, stores it back into mData
        // and rebuilds the adapter on it.
        List<Conversation> mc = new ArrayList<>();
        if (mData.getCommentList() != null) {
            mc.addAll(mData.getCommentList());
        }
        mc.add(mcon);
        mData.setCommentList(mc);

        commentAdapter = new CardTextCommentAdapter(mc, PostDetailsActivity.this);
        noScrollListView.setAdapter(commentAdapter);
    }
}
