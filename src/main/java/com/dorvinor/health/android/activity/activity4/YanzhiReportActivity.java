/*
 * Shows the appearance test report as two tabs that swap WaifuFragment and NeifuFragment inside
 * fl_content, with the top-right button acting as share on the first tab and search on the second.
 * The choose field ties the two together: tab clicks set it, and the button reads it. Share crops
 * the window's drawing cache below the status bar and a 48 dp bar, renders the crop through
 * R.layout.test, and saves it as a JPEG at a fixed external path. share then passes that path to
 * HApplication.shareMsg, and onDestroy deletes the file.
 */
package com.dorvinor.health.android.activity.activity4;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.fragment.fragment4.yanzhiReport.NeifuFragment;
import com.dorvinor.health.android.fragment.fragment4.yanzhiReport.WaifuFragment;
import com.dorvinor.health.android.utils.UnitConversionUtils;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 颜值测报告
 */
public class YanzhiReportActivity extends BaseActivity {
    /**
     * Instances created once in initFragment. The tab clicks reuse these.
     */
    private WaifuFragment waifuFragment;
    private NeifuFragment neifuFragment;
    /**
     * The fragment now shown; switchFragment compares against it to skip a tap on the active tab.
     */
    private Fragment currentFragment;
    private TextView tv_waifu;
    private TextView tv_neifu;
    private View v_waifu_line;
    private View v_neifu_line;
    private ImageView iv_back;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("YanzhiReportActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
        TCAgent.onPageStart(this, "YanzhiReportActivity"); //talkingdata
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("YanzhiReportActivity");
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this, "YanzhiReportActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yanzhi_report);
        initView();
        initFragment();
    }

    public ImageView iv_share_search;

    private void initView() {
        tv_waifu = (TextView) findViewById(R.id.tv_waifu);
        tv_waifu.setOnClickListener(this);
        tv_neifu = (TextView) findViewById(R.id.tv_neifu);
        tv_neifu.setOnClickListener(this);
        v_waifu_line = findViewById(R.id.v_waifu_line);
        v_neifu_line = findViewById(R.id.v_neifu_line);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_share_search = (ImageView) findViewById(R.id.iv_share_search);
        iv_share_search.setOnClickListener(this);
    }

    private void initFragment() {
        waifuFragment = new WaifuFragment();
        neifuFragment = new NeifuFragment();
        //初始化当前的fragment
        currentFragment = waifuFragment;
        // Only the first tab's fragment is added here; the second is added on its first switch.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_content, currentFragment).commit();
        // Selected tab uses the teal color with its underline visible, unselected uses grey with
        // its underline invisible; onClick repeats the same pairs when tabs change.
        tv_waifu.setTextColor(Color.parseColor("#28d5bc"));
        v_waifu_line.setVisibility(View.VISIBLE);
        tv_neifu.setTextColor(Color.parseColor("#666666"));
        v_neifu_line.setVisibility(View.INVISIBLE);
    }


    /**
     * Starts as "share" to match the initially shown first tab; the second tab sets "search".
     */
    private String choose = "share";

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.iv_share_search:
                // Any value other than "share" opens the search screen.
                if ("share".equals(choose)) {
                    share();
                } else {
                    startActivity(new Intent(YanzhiReportActivity.this, NeifuSearchActivity.class));
                }
                break;
            case R.id.tv_waifu:
                choose = "share";
                switchFragment(currentFragment, waifuFragment);
                tv_waifu.setTextColor(Color.parseColor("#28d5bc"));
                v_waifu_line.setVisibility(View.VISIBLE);
                tv_neifu.setTextColor(Color.parseColor("#666666"));
                v_neifu_line.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_neifu:
                choose = "search";
                switchFragment(currentFragment, neifuFragment);
                tv_neifu.setTextColor(Color.parseColor("#28d5bc"));
                v_neifu_line.setVisibility(View.VISIBLE);
                tv_waifu.setTextColor(Color.parseColor("#666666"));
                v_waifu_line.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * 切换Fragment的显示
     *
     * @param from
     * @param to
     */
    private void switchFragment(Fragment from, Fragment to) {
        // A tap on the tab already shown changes nothing.
        if (currentFragment != to) {
            currentFragment = to;
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction().setCustomAnimations(android.R.anim.slide_in_left,
                            android.R.anim.slide_out_right); //滑入滑出动画效果
            // The first switch to a fragment adds it, and later switches only show it; fragments
            // are hidden, never removed, so each keeps its state.
            if (!to.isAdded()) {
                transaction.hide(from).add(R.id.fl_content, to).commit();
            } else {
                transaction.hide(from).show(to).commit();
            }
        }
    }

    /**
     * 分享
     */
    private void share() {
        File pic = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/shch/cache/.pic/shear.jpg");
        // The old file is removed first so the exists check below reflects only this attempt;
        // savePic also deletes the file when writing fails.
        pic.delete();
        shoot(this, pic);//生成图片
        // Shares nothing when no image was written.
        if (!pic.exists()) {
            return;
        }
        HApplication.shareMsg(this, null, null,
                null, Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/shch/cache/.pic/shear.jpg");//把图片分享出去
    }

    /**
     * 截取activity可视部分
     * <p>
     * 整个activity显示在整个屏幕,留在图片整个activity显示的部分
     *
     * @param a
     * @return Bitmap
     */
    private Bitmap takeScreenShot(Activity a) {
        //decorview 是Activity 中的最顶层view ,可以从Window中通过getDecorView取到DecorView。
        //然后设置 decorview.setDrawingCacheEnabled(true) 。
        View decorview = a.getWindow().getDecorView();
        //获取屏幕宽
        int widthPixels = getWindowManager().getDefaultDisplay().getWidth();
        //获取屏幕高
        int heightPixels = getWindowManager().getDefaultDisplay().getHeight();
        // Builds a bitmap of the whole window, status bar included.
        decorview.setDrawingCacheEnabled(true);
        decorview.buildDrawingCache();
        //获取当前窗口截图
        Bitmap flCacheBitmap = decorview.getDrawingCache();
        //获取状态栏高度
        Rect frame = new Rect();
        a.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible frame gives the status bar height.
        int statusHeight = frame.top;
        //截取fl_content部分
        Bitmap flBitmap = Bitmap.createBitmap(flCacheBitmap, 0, statusHeight + UnitConversionUtils.dip2px(this, 48), widthPixels, heightPixels - statusHeight - UnitConversionUtils.dip2px(this, 48));
        // The crop is already a separate bitmap, so the window cache can be released.
        decorview.destroyDrawingCache();
        //返回可视部分的bitmap
        return layoutToBitmap(flBitmap);
    }

    /**
     * 填充view bitmap
     * <p>
     * 并截图
     *
     * @param flBitmap
     * @return
     */
    private Bitmap layoutToBitmap(Bitmap flBitmap) {
        // Inflated without a parent, used only to draw the crop into a fresh bitmap.
        View view = getLayoutInflater().inflate(R.layout.test, null);
        ImageView img = (ImageView) view.findViewById(R.id.img);
        img.setImageBitmap(flBitmap);
        //获取屏幕宽
        int widthPixels = getWindowManager().getDefaultDisplay().getWidth();
        //获取屏幕高
        int heightPixels = getWindowManager().getDefaultDisplay().getHeight();
        Bitmap bmp = Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.RGB_565);

        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();

        // UNSPECIFIED lets the view size itself to its content instead of the screen.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        view.measure(widthSpec, heightSpec);

        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        // The returned bitmap is this view's drawing cache.
        bmp = view.getDrawingCache();

        return bmp;
    }

    /**
     * 把bitmap输出到指定路径的文件中
     *
     * @param bm
     * @param filePath
     * @param quality
     */
    private void savePic(Bitmap bm, File filePath, int quality) {
        FileOutputStream fos = null;
        try {
            // The bitmap is written as JPEG at the given quality; shoot passes 100.
            fos = new FileOutputStream(filePath);
            if (fos != null) {
                try {
                    bm.compress(Bitmap.CompressFormat.JPEG, quality, fos);
                    fos.flush();
                } finally {
                    fos.close();
                }
            }
        } catch (FileNotFoundException e) {
            // Any failure deletes the partly written file, so share sees no file and stops.
            filePath.delete();
        } catch (IOException e) {
            filePath.delete();
        }
    }

    /**
     * 获得截屏，转化为图片，并保存
     *
     * @param a        Activity
     * @param filePath 图片路径
     */
    public void shoot(Activity a, File filePath) {
        if (filePath == null) return;
        // Creates the cache directory on first use.
        if (!filePath.getParentFile().exists()) {
            filePath.getParentFile().mkdirs();
        }
        Bitmap flBitmap = takeScreenShot(a);
        savePic(flBitmap, filePath, 100);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes the shared screenshot when the screen is destroyed.
        File filePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/shch/cache/.pic/shear.jpg");
        if (filePath.exists()) {
            filePath.delete();
        }
    }
}
