/*
 * Shows another member's profile screen with a follow toggle, a fans link, a dynamics count, and
 * two tabs for works and dynamics. onCreate reads the member id, name and "position" from the
 * launching Intent, binds the views, then starts two asynchronous HTTP requests:
 * mconvesationTaskHandler stores the member in hemember and fills the header, and
 * convesationTaskHandler fills mData and the dynamics count. The follow CheckBox sends follow or
 * unfollow calls through a lazily created ChatZeroCollectionUtil, whose four callbacks set the box
 * to the final state. hemember stays null until the profile arrives, and the click paths check it.
 */
package com.dorvinor.health.android.activity.activity5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.LoginActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activityv3.FansActivity;
import com.dorvinor.health.android.entity.HeMember;
import com.dorvinor.health.android.entity.community.Conversation;
import com.dorvinor.health.android.fragment.fragment5.DongtaiFragment;
import com.dorvinor.health.android.fragment.fragment5.community.VideoProductionFragment;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultConversationList;
import com.dorvinor.health.android.task.result.JsonResultHotOrExpertList;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.utils.request.ChatZeroCollectionUtil;
import com.dorvinor.health.android.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 达人详情
 */
public class UserActivity extends BaseActivity implements View.OnClickListener, ChatZeroCollectionUtil.OnfailListener, ChatZeroCollectionUtil.OnSucessListener {

    private ImageView back;//返回
    private TextView tv_daren_name;//用户名
    private CheckBox cb_atention;//加关注
    private CircleImageView iv_daren_pic;//用户头像
    private TextView tv_location, tv_sexcls, tv_age, tv_height,
            tv_num_conversation, tv_num_attention, tv_des, tv_renzheng;
    /**
     * Read from the "Member" extra and sent as "userId" to /getMemberInfo and as "member.userId"
     * to /getConversationList.
     */
    public String userId;//用户ID
    public String username;//用户名称
    private ChatZeroCollectionUtil chatZeroCollectionUtil;
    /**
     * Null until /getMemberInfo returns data, so the follow and fans click paths check it before
     * use.
     */
    private HeMember hemember;//用户信息()
    /**
     * Filled by convesationTaskHandler: it is cleared first when page is 1, otherwise the new
     * items are appended.
     */
    private List<Conversation> mData = new ArrayList<>();
    /**
     * Only sent back to the caller after an unfollow, and only when it is non-empty.
     */
    private String position;//区别各种关注

    public ViewPager viewPager;//作品和动态的切换
    private TabLayout tabLayout;
    private List<String> titleList;//标题集合
    private List<Fragment> fragmentList;//Fragment集合

    /**
     * getIntentData must run first because initView shows username and both requests send userId;
     * initView must come before the requests because their handlers write into the bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_hot_person);

        getIntentData();
        initView();
        initMerberData();
        initData();
        initTabLayout();
    }

    /**
     * Follow succeeded; RESULT_OK tells the calling screen the relation changed, and the box is
     * set checked to confirm.
     */
    @Override
    public void onSucess() {
        setResult(Activity.RESULT_OK);
        cb_atention.setChecked(true);
        MsgUtil.ToastShort("关注成功");
    }

    /**
     * Follow failed; the click had already checked the box, so it is set back to unchecked.
     */
    @Override
    public void onfails() {
        cb_atention.setChecked(false);
        MsgUtil.ToastShort("关注失败");
    }

    /**
     * Unfollow succeeded; result code 118 carries position back only when one was passed in,
     * otherwise the result code is left as it was.
     */
    @Override
    public void onfailSucess() {
        if (!TextUtils.isEmpty(position)) {
            Intent intent = new Intent();
            intent.putExtra("position", position);
            setResult(118, intent);
        }
        cb_atention.setChecked(false);
        MsgUtil.ToastShort("取消关注成功");
    }

    /**
     * Unfollow failed; the click had unchecked the box, so it is set back to checked.
     */
    @Override
    public void onfailcancel() {
        cb_atention.setChecked(true);
        MsgUtil.ToastShort("取消关注失败");
    }

    /**
     * Titles and fragments are matched by index ("作品" with VideoProductionFragment, "动态" with
     * DongtaiFragment); setupWithViewPager takes the tab labels from the adapter's getPageTitle.
     */
    private void initTabLayout() {

        titleList = new ArrayList<>();
        titleList.add("作品");
        titleList.add("动态");

        fragmentList = new ArrayList<>();
        fragmentList.add(new VideoProductionFragment());
        fragmentList.add(new DongtaiFragment());

        viewPager.setAdapter(new MyAdapter(getSupportFragmentManager(), titleList, fragmentList));
        tabLayout.setupWithViewPager(viewPager);
    }

    private void getIntentData() {
        userId = getIntent().getStringExtra("Member");
        username = getIntent().getStringExtra("username");
        position = getIntent().getStringExtra("position");
    }

    private void initView() {
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        tv_daren_name = (TextView) findViewById(R.id.tv_daren_name);
        tv_daren_name.setText(username);
        cb_atention = (CheckBox) findViewById(R.id.cb_atention);
        cb_atention.setOnClickListener(this);
        iv_daren_pic = (CircleImageView) findViewById(R.id.iv_daren_pic);
        tv_location = (TextView) findViewById(R.id.tv_location);
        tv_sexcls = (TextView) findViewById(R.id.tv_sexcls);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_height = (TextView) findViewById(R.id.tv_height);
        tv_num_conversation = (TextView) findViewById(R.id.tv_num_conversation);
        tv_num_attention = (TextView) findViewById(R.id.tv_num_attention);
        tv_num_attention.setOnClickListener(this);
        tv_des = (TextView) findViewById(R.id.tv_des);
        tv_renzheng = (TextView) findViewById(R.id.tv_renzheng);
    }

    /**
     * 初始化用户数据
     */
    private void initMerberData() {
        // The result is parsed as JsonResultHotOrExpertList, which is the type
        // mconvesationTaskHandler casts to.
        List<NameValuePair> conversationList = new ArrayList<>();
        conversationList.add(new BasicNameValuePair("userId", userId));
        HttpRequestTask conversationTask = new HttpRequestTask(mconvesationTaskHandler);
        conversationTask.setObjClass(JsonResultHotOrExpertList.class);
        conversationTask.execute(new TaskParameters("/getMemberInfo", conversationList));
    }

    /**
     * Called only from mconvesationTaskHandler after hemember has been set from a successful
     * response.
     */
    private void setMerberInformation() {
        ImageLoader.display(HApplication.BASE_PICTURE_URL + hemember.getPicture(), iv_daren_pic, R.mipmap.login_undo, R.mipmap.login_undo, 100, 100);
        tv_location.setText(hemember.getCity());
        tv_sexcls.setText(hemember.getSex().getContent());
        // Age is shown only when a birthdate string is present; otherwise the text "未知" is shown.
        if (!"".equals(hemember.getBirthdate()) && hemember.getBirthdate() != null) {
            tv_age.setText(Tools.getAge(hemember.getBirthdate()) + "岁");
        } else {
            tv_age.setText("未知");
        }
        tv_height.setText(hemember.getHeight() + "cm");
        tv_num_attention.setText("粉丝（" + hemember.getAttentiontotal() + "）");
        // Only the string "1" means the viewer already follows this member; any other value leaves
        // the box unchecked.
        if ("1".equals(hemember.getHasAttention())) {
            cb_atention.setChecked(true);
        } else {
            cb_atention.setChecked(false);
        }

        // The expert label wins over the talent label: a member with membertypecls "2" gets it
        // even if isHot is "1".
        if ("2".equals(hemember.getMembertypecls())) {
            tv_renzheng.setText("认证：事亲健康认证专家");
        } else if ("1".equals(hemember.getIsHot())) {
            tv_renzheng.setText("认证：事亲健康认证达人");
        } else {
            tv_renzheng.setText("认证：事亲健康认证会员");
        }
    }

    /**
     * 初始化用户话题数据
     */
    private void initData() {

        // Asks for 20 items of the given page; the result class set here must match the cast in
        // convesationTaskHandler.
        List<NameValuePair> conversationList = new ArrayList<>();
        conversationList.add(new BasicNameValuePair("member.userId", userId));//用户id
        conversationList.add(new BasicNameValuePair("type", "1,4"));
        conversationList.add(new BasicNameValuePair("page", "" + page));
        conversationList.add(new BasicNameValuePair("rows", "20"));
        HttpRequestTask conversationTask = new HttpRequestTask(convesationTaskHandler);
        conversationTask.setObjClass(JsonResultConversationList.class);
        conversationTask.execute(new TaskParameters("/getConversationList", conversationList));
    }

    /**
     * Read by initData and by convesationTaskHandler, where the value 1 means mData is replaced
     * instead of appended to.
     */
    private int page = 1;
    /**
     * Stays 0 until a response with a non-empty list arrives, and keeps its old value when a later
     * response is empty.
     */
    private int total;//话题总数

    /**
     * 接收用户简介数据
     */
    private HttpTaskHandler mconvesationTaskHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        // Only a successful result that has non-null data updates hemember and the header;
        // failures leave the placeholder views unchanged.
        @Override
        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                @SuppressWarnings("unchecked") JsonResultHotOrExpertList conversationList = (JsonResultHotOrExpertList) result;
                if (conversationList.getData() != null) {
                    hemember = conversationList.getData();
                    setMerberInformation();//设置UI界面
                }
            }
        }
    };
    /**
     * 接收用户话题数据
     */
    private HttpTaskHandler convesationTaskHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        // The count label is refreshed on every successful response. If the list is empty, it
        // shows the previous total, for example "动态（0）" on the first load.
        @Override
        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                @SuppressWarnings("unchecked") JsonResultConversationList conversationList = (JsonResultConversationList) result;
                if (conversationList.getData() != null && conversationList.getData().size() > 0) {
                    if (page == 1) {
                        mData.clear();
                    }
                    mData.addAll(conversationList.getData());
                    total = conversationList.getTotal();
                }
                tv_num_conversation.setText("动态（" + total + "）");
            }
        }
    };


    /**
     * A CheckBox toggles its own state before this listener runs, so in the cb_atention branch
     * isChecked() already gives the state the user asked for.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.cb_atention:
                // When the viewer is not logged in, the box is forced unchecked and the login
                // screen opens; no request is sent.
                if (!HApplication.isLogin) {
                    cb_atention.setChecked(false);
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                // The profile has not loaded yet, so the toggle is undone and nothing is sent.
                if (hemember == null) {
                    cb_atention.setChecked(!cb_atention.isChecked());
                    break;
                }
                // The util and its two listeners are created on the first real follow or unfollow
                // click and reused after that.
                if (chatZeroCollectionUtil == null) {
                    chatZeroCollectionUtil = new ChatZeroCollectionUtil();
                    chatZeroCollectionUtil.setOnSucessListener(this);
                    chatZeroCollectionUtil.setOnfailListener(this);
                }

                // Checked now means the user wants to follow, so addCollection is called;
                // unchecked means the user wants to unfollow, so delCollection is called.
                if (cb_atention.isChecked()) {
                    chatZeroCollectionUtil.addCollection(hemember.getUserId(), "2", "6", this);
                } else {
                    chatZeroCollectionUtil.delCollection(hemember.getUserId(), this);
                }
                break;

            case R.id.tv_num_attention://查看粉丝
                // Opens the fans list only when the profile has loaded and the fan count is
                // non-zero.
                if (hemember != null && hemember.getAttentiontotal() != 0) {
                    Intent intent = new Intent(this, FansActivity.class);
                    intent.putExtra("userid", hemember.getUserId());
                    startActivity(intent);
                }
                break;

            default:
                break;

        }

    }

    /**
     * Pages come from two parallel lists: getCount uses fragmentList, so titleList needs at least
     * as many entries for getPageTitle not to fail.
     */
    public class MyAdapter extends FragmentPagerAdapter {

        private List<String> titleList;
        private List<Fragment> fragmentList;

        public MyAdapter(FragmentManager fm, List<String> titleList, List<Fragment> fragmentList) {
            super(fm);
            this.titleList = titleList;
            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleList.get(position);
        }
    }

}
