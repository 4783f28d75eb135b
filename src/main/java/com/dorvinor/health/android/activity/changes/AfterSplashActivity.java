/*
 * Shows a one-time pager of four intro images on first launch, and on later launches goes straight
 * to SplashActivity. onCreate reads the "isFirstRun" flag from the "settings" preferences. If the
 * flag is false, it forwards and finishes; otherwise it wires up the pager and the start button.
 * The page-change listener shows the button only on the last page. Clicking the button stores
 * false for the flag before forwarding, so the pager is not shown again.
 */
package com.dorvinor.health.android.activity.changes;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.SplashActivity;
import com.dorvinor.health.android.view.MyViewPager;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

public class AfterSplashActivity extends BaseActivity implements
    View.OnClickListener, ViewPager.OnPageChangeListener {
  /**
   * One image per page; the array length sets both the page count and which page reveals the start
   * button.
   */
  private int[] homepageid =
      { R.mipmap.gid1, R.mipmap.gid2, R.mipmap.gid3,
          R.mipmap.gid4 };
  private MyViewPager vp_banner;
  private Button btn_start_setinfo;

  @Override
  protected void onResume() {
    super.onResume();
    JPushInterface.onResume(this);
    MobclickAgent.onPageStart("引导页");
    MobclickAgent.onResume(this);
    TCAgent.onPageStart(this, "引导页");
  }

  @Override
  protected void onPause() {
    super.onPause();
    JPushInterface.onPause(this);
    MobclickAgent.onPageEnd("引导页");
    MobclickAgent.onPause(this);
    TCAgent.onPageEnd(this, "引导页");
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    HApplication.AppID = "success";
    ShareSDK.initSDK(this);
    setContentView(R.layout.fragment_start_setinfo);
    SharedPreferences sp =
        getSharedPreferences("settings", Context.MODE_PRIVATE);
    // The flag defaults to true when the key was never written, so a fresh install shows the
    // pager.
    boolean isFirstRun = sp.getBoolean("isFirstRun", true);
    // initView and initEvent are skipped on this branch, so vp_banner and btn_start_setinfo stay
    // null while the activity finishes.
    if (!isFirstRun) {
      startActivity(new Intent(AfterSplashActivity.this, SplashActivity.class));
      AfterSplashActivity.this.finish();
    } else {
      initView();
      initEvent();
    }
  }

  public void initView() {
    vp_banner = (MyViewPager) findViewById(R.id.vp_banner);
    btn_start_setinfo = (Button) findViewById(R.id.btn_start_setinfo);
    btn_start_setinfo.setOnClickListener(this);
  }

  public void initEvent() {
    vp_banner.setAdapter(new BannerAdapter());
    vp_banner.setOnPageChangeListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_start_setinfo:
        SharedPreferences sp =
            getSharedPreferences("settings", Context.MODE_PRIVATE);
        // commit writes synchronously, so the flag is saved before SplashActivity starts and this
        // activity finishes.
        sp.edit().putBoolean("isFirstRun", false).commit();
        startActivity(new Intent(AfterSplashActivity.this, SplashActivity.class));
        AfterSplashActivity.this.finish();
        break;
      default:
        break;
    }
  }

  private class BannerAdapter extends PagerAdapter {
    @Override
    public int getCount() {
      return homepageid.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      // Each page's key object is the inflated view itself, as returned by instantiateItem.
      return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      View convertView =
          View.inflate(AfterSplashActivity.this, R.layout.item_homepage, null);
      ImageView iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
      // The pager passes positions from 0 to getCount() minus 1, which keeps the index inside
      // homepageid.
      iv_pic.setBackgroundResource(homepageid[position]);
      container.addView(convertView);
      return convertView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      // Removes the same view that instantiateItem added and returned for this position.
      container.removeView((View) object);
    }
  }

  /**
   * Scroll progress is not used; only the settled page matters.
   */
  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }

  @Override
  public void onPageSelected(int position) {
    // With four images the last index is 3: selecting 3 shows the button, and going back to 2
    // hides it again. This callback does not fire for the first page shown, so the button's
    // starting visibility comes from the layout.
    if (position == homepageid.length - 1) {
      btn_start_setinfo.setVisibility(View.VISIBLE);
    } else {
      btn_start_setinfo.setVisibility(View.GONE);
    }
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }
}
