/*
 * Shows the profile of the member held in the static NoveltyFragment.data: avatar, name, fan and
 * follow counts, a follow toggle and a grid of that member's posts. onCreate looks up the views in
 * initView. initData then fills them from the shared bean and calls getData, whose queryHandler
 * copies the posts into mData and sets a fresh adapter. The follow label's text chooses between
 * the add and remove requests, and their handlers rewrite both the label and the bean's
 * hasAttention flag. NoveltyFragment.data must hold a member before this screen starts, and
 * tapping a post replaces it and opens the player.
 */
package com.dorvinor.health.android.activity.activity5;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activity5.community.NoveltyPlayerActivity;
import com.dorvinor.health.android.entity.bean.NoveltyBean;
import com.dorvinor.health.android.fragment.fragment5.community.NoveltyFragment;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.LoadView;
import com.dorvinor.health.android.view.NoScrollGridView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Description:我的朋友个人中心
 */
public class PersonCenterActivity extends BaseActivity implements LoadView.OnReloadDataListener, AdapterView.OnItemClickListener {

    private static final String TAG = "PersonCenterActivity";

    private CircleImageView circleIv_touxiang;
    private LoadView loadView;
    private NoScrollGridView noScrollGridView;
    private TextView tv_name;
    private TextView tv_fans;
    private TextView tv_focus_count;
    private TextView tv_focus;
    private ImageView iv_back;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_center);
        // initView must run before initData, because initData writes into the view fields that
        // initView assigns; in the other order those fields would still be null.
        initView();
        initData();
    }

    private void initData() {
        // Loads the avatar as a center-cropped bitmap, with login_undo shown while loading and on
        // error. The target override wraps the bitmap in a circular RoundedBitmapDrawable before
        // setting it, instead of setting the bitmap directly.
        Glide.with(this).load(HApplication.BASE_PICTURE_URL + NoveltyFragment.data.getMember().getPicture()).asBitmap().centerCrop()
                .placeholder(R.mipmap.login_undo).error(R.mipmap.login_undo).into(new BitmapImageViewTarget(circleIv_touxiang) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                circleIv_touxiang.setImageDrawable(circularBitmapDrawable);
            }
        });
        tv_name.setText(NoveltyFragment.data.getMember().getUsername());
        // The count is concatenated with a suffix, so a fans total of 12 shows as "12粉丝"; the
        // follow count below is built the same way.
        tv_fans.setText(NoveltyFragment.data.getMember().getFanstotal() + "粉丝");
        tv_focus_count.setText(NoveltyFragment.data.getMember().getAttentiontotal() + "关注");
        // Only the exact string "1" marks the member as followed; any other value, null included,
        // leaves the label text untouched.
        if("1".equals(NoveltyFragment.data.getMember().getHasAttention() )){
            tv_focus.setText("已关注");
        }

        getData();
    }

    private void initView() {
        circleIv_touxiang = (CircleImageView) findViewById(R.id.circleIv_touxiang);
        loadView = (LoadView) findViewById(R.id.loadView);
        //网络异常重新加载点击事件
        loadView.setOnReloadDataListener(this);
        noScrollGridView = (NoScrollGridView) findViewById(R.id.noScrollGridView);
        noScrollGridView.setOnItemClickListener(this);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_fans = (TextView) findViewById(R.id.tv_fans);
        tv_focus_count = (TextView) findViewById(R.id.tv_focus_count);
        tv_focus = (TextView) findViewById(R.id.tv_focus);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        // The activity itself is the click listener for both the back arrow and the follow label;
        // onClick tells them apart by view id.
        iv_back.setOnClickListener(this);
        tv_focus.setOnClickListener(this);
        noScrollGridView.setFocusable(false);
    }

    /**
     * Requests the member's posts with member.userId from the shared bean plus type "6"; the reply
     * is parsed as NoveltyBean and delivered to queryHandler.
     */
    private void getData() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("member.userId",NoveltyFragment.data.getMember().getUserId()));
        list.add(new BasicNameValuePair("type","6"));
        HttpRequestTask queryTask = new HttpRequestTask(queryHandler);
        queryTask.setObjClass(NoveltyBean.class);
        queryTask.execute(new TaskParameters("/getConversationList", list));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_focus:
                // Compares the shown member with the logged-in HApplication.member to block
                // following oneself. After that, only the current label text decides which request
                // goes out, and both requests send NoveltyFragment.data.getUserId() as subid.
                if(NoveltyFragment.data.getMember().getUserId().equals(HApplication.member.getUserId())){
                    MsgUtil.ToastShort("不能关注自己");
                }
                else {
                    if(tv_focus.getText().toString().equals("已关注")){
                        initDeletdata(NoveltyFragment.data.getUserId());
                    }
                    else {
                        initaddCollection(NoveltyFragment.data.getUserId());
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Backing list for the post grid; it is cleared and refilled only on a non-empty successful
     * reply, and MyAdapter reads it directly.
     */
    private List<NoveltyBean.Data> mData = new ArrayList<NoveltyBean.Data>();

    private HttpTaskHandler queryHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {

            // A successful but empty reply still marks loading complete, yet it keeps the previous
            // mData and adapter. Any failure puts LoadView in its network error state, from which
            // onReload retries.
            if (result.isSucess()) {
                loadView.loadComplete();
                NoveltyBean mResult = (NoveltyBean) result;
                if (mResult.getData() != null && mResult.getData().size() > 0) {
                    mData.clear();
                    mData.addAll(mResult.getData());
                    // A new adapter is set on each non-empty reply; because it serves mData in
                    // order, grid positions match list indexes.
                    noScrollGridView.setAdapter(new MyAdapter());
                }
            } else {
                loadView.errorNet();
            }

        }
    };

    @Override
    public void onReload() {
        // Shows the loading state again before repeating the same request that onCreate made.
        loadView.loading();
        getData();
    }

    /**
     * position indexes mData directly, which holds because the adapter serves mData in order.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Shares the tapped item through NoveltyFragment.data, opens the player and then closes this screen.
        NoveltyFragment.data = mData.get(position);
        startActivity(new Intent(this, NoveltyPlayerActivity.class));
        finish();
    }

    /**
     * Handles the follow request by showing a loading dialog until the reply arrives. On success
     * it switches the label and stores "1" in the shared bean, so a later initData for this member
     * shows it as followed; on failure it only shows the server message.
     */
    private HttpTaskHandler idfoodhandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
            Tools.showLoading(PersonCenterActivity.this);
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            Tools.disShowDialog();
            if (result.isSucess()) {
                tv_focus.setText("已关注");
                NoveltyFragment.data.getMember().setHasAttention("1");
                MsgUtil.ToastShort("已关注");
            } else {
                MsgUtil.ToastShort(result.getMessage());
            }
        }
    };

    /**
     * Sends a follow request to /member/addCollection with type "2", matchcls "6" and the target
     * id as subid; idfoodhandler handles the reply.
     */
    private void initaddCollection(String idp) {
        List<NameValuePair> addfoodandid = new ArrayList<NameValuePair>();
        addfoodandid.add(new BasicNameValuePair("type", "2"));
        addfoodandid.add(new BasicNameValuePair("subid", idp));
        addfoodandid.add(new BasicNameValuePair("matchcls", "6"));
        HttpRequestTask queryTask = new HttpRequestTask(idfoodhandler);
        queryTask.setObjClass(JsonResult.class);
        queryTask.execute(new TaskParameters("/member/addCollection", addfoodandid));
    }

    /**
     * Sends only subid to /member/removeCollection; deletidhandler applies the result.
     */
    private void initDeletdata(String iddata) {
        List<NameValuePair> deletdata = new ArrayList<NameValuePair>();
        deletdata.add(new BasicNameValuePair("subid", iddata));
        HttpRequestTask queryTask = new HttpRequestTask(deletidhandler);
        queryTask.setObjClass(JsonResult.class);
        queryTask.execute(new TaskParameters("/member/removeCollection", deletdata));
    }

    private HttpTaskHandler deletidhandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {
            Tools.showLoading(PersonCenterActivity.this);
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            Tools.disShowDialog();
            if (result.isSucess()) {
                tv_focus.setText("关注");
                // The empty string clears the flag, so the "1" check in initData no longer matches
                // for this member.
                NoveltyFragment.data.getMember().setHasAttention("" );
                MsgUtil.ToastShort("已取消关注");

            } else {
                MsgUtil.ToastShort(result.getMessage());
            }

        }


    };


    /**
     * Adapter over the activity's mData field, reading the list live rather than from a copy; item
     * ids are simply positions.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new item view on every call and does not reuse convertView. Each image
            // gets a height of a third of the display width, so a 1080 px wide display gives 360
            // px.
            View view = LayoutInflater.from(PersonCenterActivity.this).inflate(R.layout.adapter_item_person_center, null, false);
            ImageView iv_image = (ImageView) view.findViewById(R.id.iv_image);
            ViewGroup.LayoutParams layoutParams = iv_image.getLayoutParams();
            int width = PersonCenterActivity.this.getWindowManager().getDefaultDisplay().getWidth();
            int height = width / 3;
            layoutParams.height = height;
            iv_image.setLayoutParams(layoutParams);
            Glide.with(PersonCenterActivity.this).load(HApplication.BASE_PICTURE_URL + mData.get(position).getPicture()).placeholder(R.mipmap.login_undo).error(R.mipmap.login_undo).into(iv_image);
            return view;
        }
    }

}
