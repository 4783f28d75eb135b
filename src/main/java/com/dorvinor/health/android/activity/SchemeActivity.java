/*
 * Hosts the app's four-page main screen: a ViewPager of fragments kept in step with four radio
 * buttons, with analytics hooks and a double-back exit. On create it checks for updates, builds
 * the pager, asks the server for a message count to drive a red dot, and asks for a coupon advert
 * whose dialog is shown once per logon id when logged in. Results from started activities come
 * back through onActivityResult, which refreshes the plan or personal fragment or replays a click
 * that needed login. On exit the step counters are saved to shared preferences before the process
 * ends.
 */
package com.dorvinor.health.android.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.activity4.MyWalletActivity;
import com.dorvinor.health.android.entity.MessageResult;
import com.dorvinor.health.android.entity.bean.AdvertResult;
import com.dorvinor.health.android.fragment.CommunityFragment;
import com.dorvinor.health.android.fragment.PersonalFragment;
import com.dorvinor.health.android.fragment.PlanFragment;
import com.dorvinor.health.android.fragment.StartSetInfoFragment;
import com.dorvinor.health.android.fragment.fragment4.ShchStoreFragment;
import com.dorvinor.health.android.fragment.fragment5.HealthFragment;
import com.dorvinor.health.android.fragment.v3fragment.CommunityFragmentv4;
import com.dorvinor.health.android.fragment.v3fragment.PersonalFragmentv3;
import com.dorvinor.health.android.fragment.v3fragment.PersonalFragmentv5;
import com.dorvinor.health.android.fragment.v3fragment.PlanFragmentv3;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.ConstantUtil;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.PrefUtils;
import com.dorvinor.health.android.utils.StepDetector;
import com.dorvinor.health.android.utils.VersionUpdateUtil;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Acts as its own page-change listener and radio-button click listener, so swipes and taps both
 * route through the same page indices 0 to 3.
 */
public class SchemeActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Page order here fixes every index used in this class: 0 health, 1 community, 2 store, 3
     * personal; filled once by initViewPager.
     */
    private List<Fragment> vpList = new ArrayList<Fragment>();
    private PlanFragment planFragment;
    private PlanFragmentv3 planFragmentv3;
    private StartSetInfoFragment startSetInfoFragment;
    private CommunityFragmentv4 communityFragmentv4 = new CommunityFragmentv4();
    private CommunityFragment communityFragment = new CommunityFragment();
    /**
     * Red-dot container shown when the server reports unread messages; public so other code can
     * reach it.
     */
    public LinearLayout ll_red_dot;

    private ShchStoreFragment shchStoreFragment = new ShchStoreFragment();
    private PersonalFragment personalFragment = new PersonalFragment();
    private PersonalFragmentv3 personalFragmentv3 = new PersonalFragmentv3();
    private PersonalFragmentv5 personalFragmentv5 = new PersonalFragmentv5();
    /**
     * The HealthFragment held at page 0; refreshed by planRefresh.
     */
    private HealthFragment PlanFragmentv5 = new HealthFragment();


    private ViewPager mViewPager;
    private RadioButton rb_health;
    private RadioButton rb_community;
    private RadioButton rb_find;
    private RadioButton rb_person;

    private MainViewPagerAdapter mainViewPagerAdapter;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 页面可见的统计
        MobclickAgent.onPageStart("主页页面");
        MobclickAgent.onResume(this);
        TCAgent.onPageStart(this, "主页页面");
        if (HApplication.isShowMy) {
            HApplication.isShowMy = false;
            mViewPager.setCurrentItem(3, false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("主页页面");
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this, "主页页面");
    }

    /**
     * Intent extra naming the caller; only "MyTicketAdapter" changes behaviour, opening the store
     * page.
     */
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheme_new);
        VersionUpdateUtil.getInstance().checkUpdate(this);
        // Must run before the "from" check because setCurrentItem needs the pager and its adapter
        // in place.
        initView();
        from = getIntent().getStringExtra("from");
        if ("MyTicketAdapter".equals(from)) {
            mViewPager.setCurrentItem(2);
        }
        initMessage();
        showDialogToDiscountCoupon();
        // Copies the member's glucose entry class into preferences under "valueType1" only when a
        // member exists and the value is non-empty, so an empty value never overwrites a stored
        // one.
        if (HApplication.member != null && !TextUtils.isEmpty(HApplication.member.getGlucoseentercls())){
            PrefUtils.setString(this,"valueType1",HApplication.member.getGlucoseentercls());
        }
    }

    /**
     * Receives the result of initMessage; the cast to MessageResult holds because the task was
     * given that class.
     */
    private HttpTaskHandler messageTaskHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onPostExecute(final JsonResult result) {
            if (result.isSucess()) {
                final MessageResult messageResult = (MessageResult) result;
                if (!TextUtils.isEmpty(messageResult.getData().getAllCount() + "")) {
                    // A count of 0 or less hides the dot with INVISIBLE, which keeps its layout
                    // space so the tab bar does not shift.
                    if (messageResult.getData().getAllCount() > 0) {
                        ll_red_dot.setVisibility(View.VISIBLE);
                    } else {
                        ll_red_dot.setVisibility(View.INVISIBLE);
                    }
                } else {
                    Toast.makeText(SchemeActivity.this, "服务器错误！", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }
    };

    /**
     * Sends no parameters; the request's target is the member message count.
     */
    private void initMessage() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        HttpRequestTask countRequestTask = new HttpRequestTask(messageTaskHandler);
        countRequestTask.setObjClass(MessageResult.class);
        countRequestTask.execute(new TaskParameters("/member/messageCount", list));
    }

    /**
     * Preferences file keyed by user logon id with default true, so a logged-in user who has never
     * seen the ticket dialog gets it; showAdvertLogin writes false once the image loads, so later
     * launches skip it. When not logged in the register advert is requested on every launch.
     * Assumes HApplication.member is set whenever isLogin is true.
     */
    private void showDialogToDiscountCoupon() {
        SharedPreferences preferences = getSharedPreferences("isShowDiscountCopon", MODE_PRIVATE);
        if (HApplication.isLogin) {
            boolean isLoginfirstOpen = preferences.getBoolean(HApplication.member.getUserLogonId(), true);
            if (isLoginfirstOpen) {
                getAdvert("app_ticket_advert");
            }
        } else {
            getAdvert("app_regist_advert");
        }
    }

    private void initView() {
        ll_red_dot = (LinearLayout) findViewById(R.id.ll_red_dot);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        mViewPager.addOnPageChangeListener(this);
        rb_health = (RadioButton) findViewById(R.id.rb_health);
        rb_health.setOnClickListener(this);
        rb_community = (RadioButton) findViewById(R.id.rb_community);
        rb_community.setOnClickListener(this);
        rb_find = (RadioButton) findViewById(R.id.rb_find);
        rb_find.setOnClickListener(this);
        rb_person = (RadioButton) findViewById(R.id.rb_person);
        rb_person.setOnClickListener(this);
        initViewPager();
    }

    /**
     * The adapter is created only after the list is filled, since getCount reads vpList.size().
     */
    private void initViewPager() {
        vpList.add(PlanFragmentv5);
        vpList.add(communityFragmentv4);
        vpList.add(shchStoreFragment);
        vpList.add(personalFragmentv5);

        mainViewPagerAdapter = new MainViewPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mainViewPagerAdapter);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                rb_health.setChecked(true);
                break;
            case 1:
                rb_community.setChecked(true);
                break;
            case 2:
                rb_find.setChecked(true);
                break;
            case 3:
                rb_person.setChecked(true);
                refreshMy();
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Serves the prebuilt fragments from vpList instead of creating new ones.
     */
    private class MainViewPagerAdapter extends FragmentPagerAdapter {

        public MainViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            return vpList.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as gone on notifyDataSetChanged, so
            // pages are destroyed and rebuilt.
            return POSITION_NONE;
        }

        @Override
        public long getItemId(int position) {
            // The id is the fragment instance's hash code, so the FragmentManager tag follows the
            // fragment object, not its position.
            return vpList.get(position).hashCode();
        }

        @Override
        public int getCount() {
            return vpList.size();
        }
    }

    /**
     * Time of the last back press that showed the hint; 0 means the first press is always outside
     * the window.
     */
    private long firstExitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            // Back is always consumed here, so the activity never finishes through the default
            // back handling.
            case KeyEvent.KEYCODE_BACK:
                exit();
                handled = true;
                break;
            default:
                handled = super.onKeyDown(keyCode, event);
                break;
        }
        return handled;
    }

    private void exit() {
        // Two presses within 2000 ms exit. Example: press at t shows the toast and stores t; a
        // press at t+1500 exits; a press at t+2500 instead stores t+2500 and shows the toast
        // again.
        if (System.currentTimeMillis() - firstExitTime > 2000) {
            firstExitTime = System.currentTimeMillis();
            MsgUtil.ToastShort("再按一次退出");
        } else {

            SharedPreferences.Editor editor = HApplication.getSharedPreferences().edit();
            // Zero or negative counts are not written, so a stored total is kept rather than
            // replaced by 0.
            if (StepDetector.steps > 0) {
                editor.putInt("totalSteps", StepDetector.steps);
            }
            // Distance and calories are compared in their formatted form, so a value that rounds
            // to "0.0" is also skipped.
            if (!"0.0".equals(formatDouble(StepDetector.distance))) {
                editor.putString("totalDistance", formatDouble(StepDetector.distance));
            }
            if (!"0.0".equals(formatDouble(StepDetector.calories))) {
                editor.putString("totalCarlories", formatDouble(StepDetector.calories));
            }

            // commit writes synchronously, so the values are on disk before System.exit ends the
            // process.
            editor.commit();
            finishAll("01");
            System.exit(0);
        }
    }

    /**
     * Formats to at most two decimals with US symbols so the decimal mark is always a dot.
     * Examples: 3.456 gives "3.46", 12.5 gives "12.5", 0.0 gives "0", which is turned into "0.0"
     * so callers compare against one zero form.
     */
    private String formatDouble(Double doubles) {
        DecimalFormat df = new DecimalFormat("####.##", new DecimalFormatSymbols(Locale.US));
        String distanceStr = df.format(doubles);
        if (distanceStr.equals("0")) {
            distanceStr = "0.0";
        }
        return distanceStr;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_health:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.rb_community:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.rb_find:
                mViewPager.setCurrentItem(2);
                break;
            case R.id.rb_person:
                // Tapping the personal tab refreshes here, and when the page changes
                // onPageSelected refreshes as well.
                mViewPager.setCurrentItem(3);
                refreshMy();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code is checked first, then the request code in a separate switch, so both
        // can act on one result; with result code 20 for REQUEST_MY_KUAIDI, refreshKuaidi runs
        // once from each switch.
        switch (resultCode) {
            case RESULT_OK:
                onResultOK(requestCode, data);
                break;
            case ConstantUtil.RESULT_LOGIN_SUCCESS:
                onResultLogin(requestCode, data);
                break;
            case 20:
                if (requestCode==ConstantUtil.REQUEST_MY_KUAIDI){
                    MsgUtil.LogTag("我打印了。。。。。。。。。。。。");
                    refreshKuaidi();
                }
                break;
            default:
                break;
        }
        switch (requestCode) {
            // Returning from the collection screen always moves to the personal page and reloads
            // its collection, whatever the result code.
            case ConstantUtil.REQUEST_MY_COLLECT:
                mViewPager.setCurrentItem(3);
                refreshCollect();
                break;
            case ConstantUtil.REQUEST_MY_KUAIDI:
                MsgUtil.LogTag("我打印了。。。。。。。。。。。。1");
                refreshKuaidi();
                break;
        }
    }

    /**
     * 刷新个人页面的计数
     */
    private void refreshKuaidi() {
        if (personalFragmentv5 != null) {
            personalFragmentv5.initView();
            personalFragmentv5.initCount();
        }
    }

    /**
     * 刷新个人页面的收藏
     */
    private void refreshCollect() {
        if (personalFragmentv5 != null) {
            personalFragmentv5.initView();
            personalFragmentv5.initCollection();
        }
    }


    /**
     * 刷新健康计划
     */
    private void planRefresh() {
        if (PlanFragmentv5 != null) {
            PlanFragmentv5.initView();
            PlanFragmentv5.delayLoad();
        }
    }

    /**
     * Rebuilds the personal page's views, then starts its delayed load; called on every selection
     * of page 3.
     */
    private void refreshMy() {
        if (personalFragmentv5 != null) {
            personalFragmentv5.initView();
            personalFragmentv5.delayLoad();
        }
    }

    /**
     * Handles RESULT_OK by request code; codes not listed are ignored.
     */
    private void onResultOK(int requestCode, Intent data) {

        switch (requestCode) {
            case ConstantUtil.REQUEST_REFRESH_PLAN:
                planRefresh();
                break;
            case ConstantUtil.REQUEST_REFRESH_ZX:
                // Writes "1" or "0" on the list item at the adapter's openItem index, so the list
                // reflects the collect state set on the detail screen; a missing extra counts as
                // not collected.
                boolean isCollection = data.getBooleanExtra("isCollection", false);
                if (isCollection) {
                    communityFragmentv4.informationFragment.mData.get(communityFragmentv4.informationFragment.bodyHertAdapterNew.openItem).setHasCollection("1");
                } else {
                    communityFragmentv4.informationFragment.mData.get(communityFragmentv4.informationFragment.bodyHertAdapterNew.openItem).setHasCollection("0");
                }
                break;
            case ConstantUtil.REQUEST_LOGIN_JLQ:
                communityFragmentv4.chatZeroFragmentv4.getShowData();
                break;
            case ConstantUtil.REQUEST_CONTENT_FAQ:
                boolean loginSuccess = data.getBooleanExtra("loginSuccess", false);
                if (loginSuccess) {
                    planRefresh();
                    // initData runs only when the fragment's view exists, that is after the
                    // fragment has been created by the pager.
                    if (personalFragmentv5.getView() != null) {
                        personalFragmentv5.initData();
                    }
                }
                break;
            case ConstantUtil.REQUEST_CONTENT_JLQ:
                // The global flag is consumed here, so the refresh happens once per login state
                // change.
                if (HApplication.theLoginStateChanged) {
                    HApplication.theLoginStateChanged = false;
                    planRefresh();
                    if (personalFragmentv5.getView() != null) {
                        personalFragmentv5.initData();
                    }
                }
                break;
            case ConstantUtil.REQUEST_PERSONAL_PLANMANAGER:
                mViewPager.setCurrentItem(0);
                planRefresh();
                break;
            case ConstantUtil.REQUEST_PERSONAL_LONIG:
                personalFragmentv5.initData();
                break;
        }
    }

    /**
     * After any successful login, first refresh the personal and plan pages, then, based on which
     * request needed the login, replay the matching click so the user lands where they were going.
     */
    private void onResultLogin(int requestCode, Intent data) {
        if (personalFragmentv5.getView() != null) {
            personalFragmentv5.initData();
        }
        planRefresh();
        switch (requestCode) {
            case ConstantUtil.REQUEST_PERSONAL_PLANMANAGER:
                personalFragmentv5.onClick(personalFragment.ll_my_health_plan_manager);
                break;
            case ConstantUtil.REQUEST_PERSONAL_MESSAGE:
                personalFragmentv5.onClick(personalFragmentv5.rl_message);
                break;
            case ConstantUtil.REQUEST_PERSONAL_TOPIC:
                personalFragmentv5.onClick(personalFragmentv5.rl_topic);
                break;
            case ConstantUtil.REQUEST_PERSONAL_COLLECTION:
                personalFragmentv5.onClick(personalFragment.ll_my_collection);
                break;
            case ConstantUtil.REQUEST_PERSONAL_ATTENTION:
                personalFragmentv5.onClick(personalFragmentv5.rl_focus);
                break;
            case ConstantUtil.REQUEST_LOGIN_JLQ:
                communityFragmentv4.chatZeroFragmentv4.getShowData();
                break;
            case ConstantUtil.REQUEST_LOGIN_FAQ:
                communityFragment.faqFragment.onClick(communityFragment.faqFragment.iv_send_card);
                break;
        }

    }

    /**
     * The code is sent as a parameter; the handler decides which dialog to show from the code in
     * the response, not from the request.
     */
    private void getAdvert(String code) {
        List<NameValuePair> list = new ArrayList<>();
        HttpRequestTask conversationTask = new HttpRequestTask(exerciseTaskHandler);
        conversationTask.setObjClass(AdvertResult.class);
        list.add(new BasicNameValuePair("code", code));//"app_ticket_advert" app_regist_advert
        conversationTask.execute(new TaskParameters("/shopping/getAdvert", list));
    }

    private HttpTaskHandler exerciseTaskHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onPostExecute(JsonResult result) {
            // Failed results and unknown codes show nothing.
            if (result.isSucess()) {
                AdvertResult results = (AdvertResult) result;
                if ("app_regist_advert".equals(results.getData().getCode())) {
                    showAdvertRegister(results);
                } else if ("app_ticket_advert".equals(results.getData().getCode())) {
                    showAdvertLogin(results);
                }
            }
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }
    };

    private void showAdvertLogin(AdvertResult results) {
        // An empty picture path shows no dialog and leaves the preference unset, so the advert is
        // requested again next launch.
        if (!TextUtils.isEmpty(results.getData().getPicture())) {
            Glide.with(this).load(HApplication.BASE_PICTUREN_URL + results.getData().getPicture()).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                    // Marks this logon id as shown only after the image is ready, so a failed load
                    // lets the dialog try again later.
                    SharedPreferences preferences = getSharedPreferences("isShowDiscountCopon", MODE_PRIVATE);
                    preferences.edit().putBoolean(HApplication.member.getUserLogonId(), false).commit();
                    AlertDialog.Builder builder = new AlertDialog.Builder(SchemeActivity.this);
                    final AlertDialog dialog = builder.create();
                    // The dialog is shown before setContentView on its window, which replaces the
                    // AlertDialog's own content with the custom layout.
                    dialog.show();
                    Window window = dialog.getWindow();
                    window.setContentView(R.layout.discount_login_layout);
                    // Fully transparent background so only the layout's image is visible around
                    // the dialog content.
                    window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                    window.findViewById(R.id.iv_exit).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    ImageView iv_bg = (ImageView) window.findViewById(R.id.iv_bg);
                    iv_bg.setImageBitmap(resource);
                    window.findViewById(R.id.tv_look).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the wallet with "toLook" set to true and closes the dialog.
                            startActivity(new Intent(SchemeActivity.this, MyWalletActivity.class).putExtra("toLook", true));
                            dialog.dismiss();
                        }
                    });
                    window.findViewById(R.id.tv_employ).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Switches to the store page (index 2) and closes the dialog.
                            mViewPager.setCurrentItem(2);
                            dialog.dismiss();
                        }
                    });
                }
            });
        }
    }

    private void showAdvertRegister(AdvertResult results) {
        if (!TextUtils.isEmpty(results.getData().getPicture())) {
            Glide.with(this).load(HApplication.BASE_PICTUREN_URL + results.getData().getPicture()).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    SharedPreferences preferences = getSharedPreferences("isShowDiscountCopon", MODE_PRIVATE);
                    // Stores "isFirstOpenApp" as false once the image loads.
                    preferences.edit().putBoolean("isFirstOpenApp", false).commit();
                    AlertDialog.Builder builder = new AlertDialog.Builder(SchemeActivity.this);
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                    Window window = dialog.getWindow();
                    window.setContentView(R.layout.discount_no_login_layout);
                    window.findViewById(R.id.iv_exit).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    ImageView iv_bg = (ImageView) window.findViewById(R.id.iv_bg);
                    iv_bg.setImageBitmap(resource);
                    window.findViewById(R.id.tv_register).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens registration and closes the dialog; the other button only
                            // closes it.
                            startActivity(new Intent(SchemeActivity.this, RegisterActivity.class));
                            dialog.dismiss();
                        }
                    });
                }
            });
        }
    }
}
