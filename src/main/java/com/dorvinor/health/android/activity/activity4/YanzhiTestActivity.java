/*
 * Runs a one-shot face scoring flow. On creation it opens the camera, sends the captured photo to
 * a system crop screen at a 1:1 aspect, then uploads the cropped file to a face-detection endpoint
 * and fills in age, race, gender, a score banner and the head image from the JSON reply.
 * onActivityResult chains the steps by request code (1 after the camera, 3 after the crop), and
 * cancelling either step finishes the activity. pictureOutUri and photoZoomOutFile carry the two
 * image paths between steps and are deleted in onDestroy together with the share screenshot.
 * Sharing renders the visible screen into a JPEG and hands its path to HApplication.shareMsg.
 */
package com.dorvinor.health.android.activity.activity4;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.bean.DataBean;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.UnitConversionUtils;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import okhttp3.Call;

/*
 * 颜值测试
 */
public class YanzhiTestActivity extends BaseActivity {
    private ImageView iv_back, iv_share;
    private ImageView iv_score_result, iv_head, iv_race, iv_sex;
    private TextView tv_age, tv_race, tv_sex;
    private LinearLayout ll_context;
    private Uri pictureOutUri;//相机 原始图片路径
    /**
     * Crop output file set by startPhotoZoom; after the crop returns it is uploaded, reused by the
     * 403 retry, shown through Glide and finally deleted in onDestroy.
     */
    private File photoZoomOutFile;
    /**
     * Created once in initView and reused by every upload, including retries; both network
     * callbacks dismiss it.
     */
    private ProgressDialog dialog;

    @Override
    protected void onResume() {
        super.onResume();
        // Page and duration tracking started here is closed in onPause under the same page name,
        // so the two names must stay identical.
        MobclickAgent.onPageStart("YanzhiTestActivity"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
        TCAgent.onPageStart(this, "YanzhiTestActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("YanzhiTestActivity");
        MobclickAgent.onPause(this);
        // Ends the spans opened in onResume.
        TCAgent.onPageEnd(this, "YanzhiTestActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yanzhi_test);
        initView();
        // The camera opens immediately; the result views are only filled once the upload answers.
        camera();//调用相机
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        ll_context = (LinearLayout) findViewById(R.id.ll_context);
        iv_score_result = (ImageView) findViewById(R.id.iv_score_result);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        iv_race = (ImageView) findViewById(R.id.iv_race);
        iv_sex = (ImageView) findViewById(R.id.iv_sex);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_race = (TextView) findViewById(R.id.tv_race);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        // The activity itself handles both clicks in onClick below.
        iv_back.setOnClickListener(this);
        iv_share.setOnClickListener(this);

        // Message reads "submitting data"; shown in getFaceInfo for the length of the request.
        dialog = new ProgressDialog(this);
        dialog.setMessage("提交数据中...");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
                share();//分享
                break;
            default:
                break;
        }
    }

    //调用相机
    private void camera() {
        //启动相机程序
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // An output file is set only when external storage is mounted; otherwise the intent
        // carries no EXTRA_OUTPUT and pictureOutUri stays null.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            File icon_file = new File(Environment.getExternalStorageDirectory().getPath() + "/shch/icon");
            if (!icon_file.exists()) {
                icon_file.mkdirs();
            }
            // A millisecond-timestamp name keeps each capture distinct inside /shch/icon.
            pictureOutUri = Uri.fromFile(new File(icon_file, System.currentTimeMillis() + ".jpg"));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, pictureOutUri);
        }
        // Request code 1 is matched in onActivityResult, which starts the crop on success.
        startActivityForResult(intent, 1);
    }

    //切图片
    private void startPhotoZoom(Uri uri) {
        // Same directory as camera(); mkdirs covers the case where nothing has created it yet.
        File icon_file = new File(Environment.getExternalStorageDirectory().getPath() + "/shch/icon");
        if (!icon_file.exists()) {
            icon_file.mkdirs();
        }
        // A fresh timestamp name, so the crop output is a separate file from the camera photo and
        // both can be deleted in onDestroy.
        photoZoomOutFile = new File(icon_file, System.currentTimeMillis() + ".jpg");
        //outUri将图片保存到本地
        Uri outUri = Uri.fromFile(photoZoomOutFile);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");//crop：能否裁剪的意思
        // aspectX and aspectY of 1 and 1 force a square selection.
        intent.putExtra("aspectX", 1);//aspectX，aspectY截取框的宽和高
        intent.putExtra("aspectY", 1);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outUri);
        // With return-data false the crop result is written to outUri instead of coming back
        // inside the result Intent, which is why case 3 reads photoZoomOutFile rather than data.
        intent.putExtra("return-data", false);//不直接返回Bitmap
        intent.putExtra("noFaceDetection", true);
        // Request code 3 sends the cropped file to getFaceInfo.
        startActivityForResult(intent, 3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are told apart by request code: 1 is the camera and 3 is the crop.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // Passes the camera file written through EXTRA_OUTPUT to the crop step.
                    startPhotoZoom(pictureOutUri);
                } else {
                    // Without a photo there is nothing to score, so a cancelled camera closes the
                    // screen.
                    finish();
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    Uri originalUri = data.getData();
                }
                break;
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    Log.e("tag2", "文件名=" + photoZoomOutFile.getName());
                    // The file name doubles as the multipart file name of the upload.
                    getFaceInfo(photoZoomOutFile.getName(), photoZoomOutFile);
                } else {
                    // Toast reads "image crop failed"; the activity then closes.
                    MsgUtil.ToastShort("图片裁剪失败");
                    finish();
                }
                break;
        }
    }

    //请求面部信息(采用okhttp)
    public void getFaceInfo(String name, File file) {
        // Shown before the asynchronous call; onError and onResponse each dismiss it.
        dialog.show();
        // Multipart POST; the URL comes from the system property health.face when set, otherwise
        // the default detect endpoint, and the credentials and requested attribute list go as form
        // fields.
        OkHttpUtils
                .post()
                .url(System.getProperty("health.face", "https://api-cn.faceplusplus.com/facepp/v3/detect"))
                .addParams("api_key", "YOUR_API_KEY")
                .addParams("api_secret", "YOUR_API_SECRET")
                .addFile("image_file", name, file)
                .addParams("return_attributes", "gender,age,smiling,headpose,facequality,blur,eyestatus,ethnicity")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("tag2", "onError=" + e.getMessage());
                        dialog.dismiss();
                        // Hides the result block so no partial result stays visible after a
                        // failure.
                        ll_context.setVisibility(View.INVISIBLE);
                        // An error message containing 403 is treated as "server busy" and offers a
                        // retry; any other error shows a toast and closes the activity.
                        if (e.getMessage().contains("403")) {
                            AlertDialog dialog = new AlertDialog.Builder(YanzhiTestActivity.this)
                                    .setMessage("服务器繁忙,重新提交吗?").setTitle("提示").setCancelable(false)
                                    .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // Retries with the same cropped file, which still
                                            // exists because it is only deleted in onDestroy.
                                            getFaceInfo(photoZoomOutFile.getName(), photoZoomOutFile);
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    })
                                    .show();

                        } else {
                            Toast.makeText(getApplicationContext(), "提交数据失败", Toast.LENGTH_SHORT).show();
                            finish();
                        }

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.i("tag2", "response=" + response);
                        dialog.dismiss();
                        // Gson maps the body onto DataBean; a null result shows the "data is
                        // empty" toast and leaves the result block as it was.
                        DataBean dataBean = new Gson().fromJson(response, DataBean.class);
                        if (dataBean == null) {
                            Toast.makeText(getApplicationContext(), "获取的数据为空", Toast.LENGTH_SHORT).show();
                        } else {
                            List<DataBean.Faces> faces = dataBean.getFaces();
                            // Defaults used when fields are missing: age "0" and the Asian label.
                            String age = "0", race = "黄种人";
                            // Only the first detected face is read; no face or no attributes drops
                            // to the fallback branch below.
                            if (faces != null && faces.size() > 0 && faces.get(0).getAttributes() != null) {
                                DataBean.Attributes attributes = faces.get(0).getAttributes();
                                //解析年龄
                                if (attributes.getAge() != null) {
                                    age = attributes.getAge().getValue() + "";
                                }
                                tv_age.setText(age);
                                // When ethnicity is absent or empty, tv_race and iv_race are left
                                // untouched; any value other than the three listed shows the
                                // default label and icon.
                                if (attributes.getEthnicity() != null && !TextUtils.isEmpty(attributes.getEthnicity().getValue())) {
                                    //解析人种
                                    switch (attributes.getEthnicity().getValue()) {
                                        case "Asian"://黄种人
                                            race = "黄种人";
                                            tv_race.setText(race);
                                            iv_race.setImageResource(R.drawable.icon_person_yellow);
                                            break;
                                        case "White"://白种人
                                            race = "白种人";
                                            tv_race.setText(race);
                                            iv_race.setImageResource(R.drawable.icon_person_white);
                                            break;
                                        case "Black"://黑种人
                                            race = "黑种人";
                                            tv_race.setText(race);
                                            iv_race.setImageResource(R.drawable.icon_person_black);
                                            break;
                                        default:
                                            tv_race.setText(race);
                                            iv_race.setImageResource(R.drawable.icon_person_yellow);
                                            break;
                                    }
                                }
                                //解析颜值图片
                                double num = 0;
                                if (attributes.getFacequality() != null) {
                                    // The facequality value selects the score banner below.
                                    num = attributes.getFacequality().getValue();
                                }
                                ViewGroup.LayoutParams params = iv_score_result.getLayoutParams();
                                // Banner width is the screen width minus dip2px of 20; for
                                // example, with a 1080 px screen and dip2px returning 60 the width
                                // is 1020.
                                int width = (getResources().getDisplayMetrics().widthPixels) - UnitConversionUtils.dip2px(YanzhiTestActivity.this, 20);//获取屏幕宽度,并算出图片应有宽度
                                params.width = width;//图片的宽度
                                // Integer math keeps the 750:300 ratio, so 1020 * 300 / 750 gives
                                // 408.
                                params.height = width * 300 / 750;//原图750*300
                                Log.e("tag2", "图片宽度=" + width);
                                iv_score_result.setLayoutParams(params);
                                // Bands: below 1 uses icon_score_0, 1 through 10 inclusive uses
                                // 1_10, then each upper bound is inclusive, so 45.3 gives 41_50,
                                // exactly 20 gives 11_20 and anything above 90 gives 91_100.
                                if (num < 1.0) {
                                    iv_score_result.setImageResource(R.drawable.icon_score_0);
                                } else if (num >= 1.0 && num <= 10) {
                                    iv_score_result.setImageResource(R.drawable.icon_score_1_10);
                                } else if (num > 10 && num <= 20) {
                                    iv_score_result.setImageResource(R.drawable.icon_score_11_20);
                                } else if (num > 20 && num <= 30) {
                                    iv_score_result.setImageResource(R.drawable.icon_score_21_30);
                                } else if (num > 30 && num <= 40) {
                                    iv_score_result.setImageResource(R.drawable.icon_score_31_40);
                                } else if (num > 40 && num <= 50) {
                                    iv_score_result.setImageResource(R.drawable.icon_score_41_50);
                                } else if (num > 50 && num <= 60) {
                                    iv_score_result.setImageResource(R.drawable.icon_score_51_60);
                                } else if (num > 60 && num <= 70) {
                                    iv_score_result.setImageResource(R.drawable.icon_score_61_70);
                                } else if (num > 70 && num <= 80) {
                                    iv_score_result.setImageResource(R.drawable.icon_score_71_80);
                                } else if (num > 80 && num <= 90) {
                                    iv_score_result.setImageResource(R.drawable.icon_score_81_90);
                                } else if (num > 90) {
                                    iv_score_result.setImageResource(R.drawable.icon_score_91_100);
                                }
                                //解析性别
                                if (attributes.getGender() != null && !TextUtils.isEmpty(attributes.getGender().getValue())) {
                                    switch (attributes.getGender().getValue()) {
                                        case "Male":
                                            tv_sex.setText("男");
                                            iv_sex.setImageResource(R.drawable.icon_man);
                                            break;
                                        case "Female":
                                            tv_sex.setText("女");
                                            iv_sex.setImageResource(R.drawable.icon_woman);
                                            break;
                                        default:
                                            tv_sex.setText("女");
                                            iv_sex.setImageResource(R.drawable.icon_woman);
                                            break;
                                    }
                                }
                                //解析头像,显示
                                Glide.with(YanzhiTestActivity.this).load(photoZoomOutFile).into(iv_head);
                                //解析微笑值
                                String smile = "0";
                                if (attributes.getSmile() != null) {
                                    smile = attributes.getSmile().getValue() + "";
                                }
                            } else {
                                // No face found: every field gets its default and the zero-score
                                // banner, sized the same way as above.
                                tv_age.setText(age);
                                tv_race.setText(race);
                                iv_race.setImageResource(R.drawable.icon_person_yellow);
                                ViewGroup.LayoutParams params = iv_score_result.getLayoutParams();
                                int width = (getResources().getDisplayMetrics().widthPixels) - UnitConversionUtils.dip2px(YanzhiTestActivity.this, 20);//获取屏幕宽度
                                params.width = width;//图片的宽度
                                params.height = width * 300 / 750;//原图750*300
                                Log.e("tag2", "图片宽度=" + width);
                                iv_score_result.setLayoutParams(params);
                                iv_score_result.setImageResource(R.drawable.icon_score_0);
                                tv_sex.setText("女");
                                iv_sex.setImageResource(R.drawable.icon_woman);
                                Glide.with(YanzhiTestActivity.this).load(photoZoomOutFile).into(iv_head);

                            }
                            // The results are revealed only after a non-null bean was parsed,
                            // whichever branch filled them.
                            ll_context.setVisibility(View.VISIBLE);//显示

                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Cleans up the crop file, the camera file and the share screenshot, each of which may or
        // may not exist.
        super.onDestroy();
        //删除任何此activity产生的文件
        if (photoZoomOutFile != null) {
            photoZoomOutFile.delete();
        }
        if (pictureOutUri != null) {
            // The camera Uri was built with Uri.fromFile, so its path is the file path on disk.
            File file = new File(pictureOutUri.getPath());
            file.delete();
        }
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/shch/cache/.pic/shear.jpg");
        if (file.exists()) {
            file.delete();
        }
    }

    //分享
    private void share() {
        // shoot writes here; savePic deletes the file when writing fails, so the exists check
        // below catches a failed save.
        File shotFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/shch/cache/.pic/shear.jpg");
        shoot(this, shotFile);
        if (!shotFile.exists()) {
            MsgUtil.ToastShort("截图保存失败");
            return;
        }
        // Passes the same path as shotFile, as a string.
        HApplication.shareMsg(this, null, null, null, Environment.getExternalStorageDirectory().getAbsolutePath() + "/shch/cache/.pic/shear.jpg");
    }


    private Bitmap takeScreenShot(Activity activity) {
        // Captures the whole window through the decor view's drawing cache.
        View view = activity.getWindow().getDecorView();
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();

        Bitmap b1 = view.getDrawingCache();
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // The top of the visible display frame is the status bar height.
        int statusBarHeight = frame.top;
        // Cuts off the status bar plus a further dip2px of 48 and shrinks the height by the same
        // amount so the rectangle stays inside b1; with a 1920 px screen, a 72 px status bar and
        // 144 for 48, it starts at y = 216 and is 1704 tall.
        Bitmap b = Bitmap.createBitmap(b1, 0, statusBarHeight + UnitConversionUtils.dip2px(YanzhiTestActivity.this, 48), width, height - statusBarHeight - UnitConversionUtils.dip2px(YanzhiTestActivity.this, 48));
        // The cut is taken before the cache is released, so b no longer depends on it.
        view.destroyDrawingCache();
        return layoutToBitmap(b);

    }

    //将传递的bitmap和定义的布局文件，处理成为 bitmap用于发送
    private Bitmap layoutToBitmap(Bitmap b) {

        // Inflated without a parent; R.layout.test is used only as a frame around the screenshot
        // in its img view.
        View view = getLayoutInflater().inflate(R.layout.test, null);
        ImageView img = (ImageView) view.findViewById(R.id.img);  //利用ImageView显示bitmap
        img.setImageBitmap(b);
        int width = getWindowManager().getDefaultDisplay().getWidth();  // 获取屏幕长和高
        int height = getWindowManager().getDefaultDisplay().getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        // UNSPECIFIED measure specs let the inflated view take its content size, and layout then
        // places it at exactly that size, so the drawing cache has a real size.
        int specMode = View.MeasureSpec.UNSPECIFIED;
        int specSize = 0;
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(specSize, specMode);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(specSize, specMode);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());// 测量和布局
        // Returns the cached drawing of the inflated layout, which includes the screenshot in img.
        return view.getDrawingCache();
    }

    /**
     * aual is the JPEG quality, 0 to 100; on a failed open or write the file is deleted so callers
     * can test for its presence.
     */
    private void savePic(Bitmap bm, File filePath, int aual) {
        FileOutputStream fos;
        try {

            fos = new FileOutputStream(filePath);
            if (fos != null) {
                try {
                    bm.compress(Bitmap.CompressFormat.JPEG, aual, fos);
                    fos.flush();
                } finally {
                    // Closes the stream in finally, so it is released even when compress or flush
                    // throws.
                    fos.close();
                }

            }

        } catch (FileNotFoundException e) {
            filePath.delete();
        } catch (IOException e) {
            filePath.delete();
        }
    }

    public void shoot(Activity a, File filePath) {
        // A null path does nothing; otherwise missing parent folders are created before writing.
        if (filePath != null) {
            if (!filePath.getParentFile().exists()) {
                filePath.getParentFile().mkdirs();
            }
            Bitmap bitmap = takeScreenShot(a);
            // Saves at the highest JPEG quality, 100.
            savePic(bitmap, filePath, 100);
        }
    }
}
