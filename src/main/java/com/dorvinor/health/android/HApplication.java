package com.dorvinor.health.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.location.BDLocation;
import com.dorvinor.health.android.activity.BuildConfig;
import com.dorvinor.health.android.entity.member.Member;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

/**
 * The application: global login state, the logged-in member, open activities, server addresses
 * and the request queue.
 */
public class HApplication extends Application {

    private static HApplication instance;
    public static Context context;
    /** Every open BaseActivity, added in onCreate and removed in onDestroy. */
    public static List<Activity> activities = new ArrayList<Activity>();

    public static Member member;
    public static boolean isLogin = false;
    /** Set on login; BaseActivity restarts at the splash screen while it is null. */
    public static String AppID;

    /**
     * Server address: BuildConfig's, or the "health.server" system property: the address, then the hex of
     * the server's RSA public key (e.g. "http://127.0.0.1:8080/app/ 30819F...").
     */
    private static final String[] SERVER = System.getProperty("health.server", BuildConfig.BASE_URL).split(" ");
    public static final String BASE_URL = SERVER[0];
    public static final String SERVER_KEY = SERVER.length > 1 ? SERVER[1] : null;
    public static final String BASE_PICTURE_URL = System.getProperty("health.server") == null ? BuildConfig.BASE_PICTURE_URL : BASE_URL;
    public static final String BASE_PICTUREN_URL = System.getProperty("health.server") == null ? BuildConfig.BASE_PICTUREN_URL
            : BASE_URL.substring(0, BASE_URL.lastIndexOf('/', BASE_URL.length() - 2) + 1);
    public static final String BASE_FILE_PATH = BASE_PICTURE_URL;
    public static final String EXTENTION = BuildConfig.EXTENTION;

    public static RequestQueue mQueue;

    /** Set when a payment went through, so the pay screens know to move on. */
    public static boolean isPay = false;
    /** Set when the shipping address was changed, so the order screens reload it. */
    public static boolean isChange = false;
    public static boolean theLoginStateChanged = false;
    public static boolean isShowMy = false;
    public static boolean isFromService = false;
    public static boolean isFromServiceList = false;
    public static boolean isFromRecharge = false;

    /** Last entered fitness test scores. */
    public static String suppleness = "";
    public static String muscle_fitness = "";

    /** Location found by the health tab. */
    public static BDLocation health_fragment_location;

    private static int bpHighValue;
    private static int bpLowValue;
    private static double bsValue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        mQueue = Volley.newRequestQueue(this);
        ShareSDK.initSDK(this);
        JPushInterface.init(this);
        TCAgent.init(this);
    }

    public static HApplication getInstance() {
        return instance;
    }

    public static SharedPreferences getSharedPreferences() {
        return context.getSharedPreferences("health", Context.MODE_PRIVATE);
    }

    public static int getWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static String getVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return BuildConfig.VERSION_NAME;
        }
    }

    public static void setBpHighValue(int value) {
        bpHighValue = value;
    }

    public static void setBpLowValue(int value) {
        bpLowValue = value;
    }

    public static void setBsValue(double value) {
        bsValue = value;
    }

    /**
     * Shares a text, or the picture at imgPath, through the system chooser.
     */
    public static void shareMsg(Activity activity, String activityTitle, String msgTitle, String msgText, String imgPath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (imgPath == null || "".equals(imgPath)) {
            intent.setType("text/plain");
        } else {
            File f = new File(imgPath);
            if (f.exists() && f.isFile()) {
                intent.setType("image/jpg");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
            } else {
                intent.setType("text/plain");
            }
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
        intent.putExtra(Intent.EXTRA_TEXT, msgText);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(Intent.createChooser(intent, activityTitle));
    }

    /**
     * Shares a link with its title, text and picture through the one-key share panel.
     */
    public static void showShare(Context context, String title, String text, String imagePath, String imageUrl, String url) {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(title);
        oks.setTitleUrl(url);
        oks.setText(text);
        oks.setImagePath(imagePath);
        oks.setImageUrl(imageUrl);
        oks.setUrl(url);
        oks.show(context);
    }
}
