/*
 * Shows the signed-in member's profile (picture, phone number, nickname, sex, age, labor level,
 * height) from HApplication.member and lets the user change each item. Edits go either through
 * small dialogs, which call back into this activity through the listener interfaces it implements,
 * or through child activities, whose results arrive in onActivityResult. A picture change chains
 * three requests: the camera (code 1) or the gallery (code 2), then the system crop (code 3),
 * whose output file is uploaded. Nickname, picture and password uploads share one handler. The
 * TYPE field is set just before each request, tells that handler which local data to update, and
 * is then reset to 0.
 */
package com.dorvinor.health.android.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.R;
import com.dorvinor.health.android.activity.activityv3.MyAdressActivity;
import com.dorvinor.health.android.activity.activityv3.UpdateHeightPersonActivity;
import com.dorvinor.health.android.dialog.UpdateAgeDialog;
import com.dorvinor.health.android.dialog.UpdateHeadDialog;
import com.dorvinor.health.android.dialog.UpdateNameDialog;
import com.dorvinor.health.android.dialog.UpdatePasswordDialog;
import com.dorvinor.health.android.dialog.UpdateSexDialog;
import com.dorvinor.health.android.dialog.UpdateSporttypeDialog;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultMember;
import com.dorvinor.health.android.utils.ConstantUtil;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.RoundCornerImageView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 个人信息设置，更改密码
 */
public class PersonInfoSettingActivity extends BaseActivity implements View.OnClickListener, UpdateSexDialog.OnSexUpdateListener, UpdateAgeDialog.OnAgeUpdateListener, UpdateNameDialog.OnNameUpdateListener, UpdateHeadDialog.OnSelectPicListener, UpdateSporttypeDialog.OnUpdateLaborType {
    private LinearLayout layout_back;
    private LinearLayout ll_user_head, ll_nickname, ll_password, ll_update_basicinfo, ll_height,ll_labor;
    private AlertDialog passwordDialog, headDialg, nickNameDialg;
    private TextView tv_login_name_input, tv_nickname_input, tv_logout, tv_sex_input, tv_age_input,tv_height_input,tv_labor_input;
    private LinearLayout ll_sex,ll_adress, ll_age;
    private TextView tv_camera, tv_picture, tv_cancel, tv_ensure, tv_pwd_cancel, tv_pwd_ensure;
    private EditText et_nickname, et_old_pwd, et_new_pwd, et_new_pwd_again;
    private RoundCornerImageView iv_user_head;
    /**
     * Crop output file. It is created in startPhotoZoom, uploaded when request 3 returns, and kept
     * across activity recreation by onSaveInstanceState.
     */
    private File photoZoomOutFile;
    /**
     * Location the camera is told to write its photo to. Request 1 passes it on to the crop step.
     */
    private Uri pictureOutUri;
    private Bitmap newIcon;
    /**
     * New password from the last pwdEnsure call. It is written to preferences only after the
     * server accepts the change.
     */
    private String newpassword;
    private UpdateSexDialog updateSexDialog;
    private UpdateAgeDialog updateAgeDialog;
    private UpdateNameDialog updateNameDialog;
    private UpdateHeadDialog updateHeadDialog;
    private UpdateSporttypeDialog updateSporttypeDialog;
    private String name;

    @Override
    protected void onResume() {
        super.onResume();
        // Each page start here is matched by a page end in onPause, using the same page name in
        // both analytics agents.
        MobclickAgent.onPageStart("PersonInfoSetting"); //统计页面
        MobclickAgent.onResume(this);    //统计时长
        //TalkingData统计开始
        TCAgent.onPageStart(this, "PersonInfoSetting");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PersonInfoSetting");
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this, "PersonInfoSetting");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info_setting);
        // Restores the photo locations saved in onSaveInstanceState. This lets a camera or crop
        // result that arrives after the activity was recreated still find the file it refers to.
        if (savedInstanceState != null) {
            photoZoomOutFile = (File) savedInstanceState.getSerializable("photoZoomOutFile");
            pictureOutUri = savedInstanceState.getParcelable("pictureOutUri");
        }
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved because the camera and crop apps run in front of this activity, and the system may
        // destroy the activity in the meantime.
        outState.putSerializable("photoZoomOutFile", photoZoomOutFile);
        outState.putParcelable("pictureOutUri", pictureOutUri);
    }

    private void initView() {
        layout_back = (LinearLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        ll_user_head = (LinearLayout) findViewById(R.id.ll_user_head);
        ll_user_head.setOnClickListener(this);
        iv_user_head = (RoundCornerImageView) findViewById(R.id.iv_user_head);
        MsgUtil.LogTag("HApplication.member = " + HApplication.member);
        iv_user_head.setOnClickListener(this);
        ll_nickname = (LinearLayout) findViewById(R.id.ll_nickname);
        ll_nickname.setOnClickListener(this);
        ll_password = (LinearLayout) findViewById(R.id.ll_password);
        ll_password.setOnClickListener(this);
        ll_height = (LinearLayout) findViewById(R.id.ll_height);
        ll_height.setOnClickListener(this);
        tv_height_input = (TextView) findViewById(R.id.tv_height_input);
        ll_labor = (LinearLayout) findViewById(R.id.ll_labor);
        ll_labor.setOnClickListener(this);
        ll_update_basicinfo = (LinearLayout) findViewById(R.id.ll_update_basicinfo);
        ll_update_basicinfo.setOnClickListener(this);
        ll_sex = (LinearLayout) findViewById(R.id.ll_sex);
        ll_sex.setOnClickListener(this);
        ll_age = (LinearLayout) findViewById(R.id.ll_age);
        ll_age.setOnClickListener(this);
        ll_adress = (LinearLayout) findViewById(R.id.ll_adress);
        ll_adress.setOnClickListener(this);
        tv_login_name_input = (TextView) findViewById(R.id.tv_login_name_input);
        tv_nickname_input = (TextView) findViewById(R.id.tv_nickname_input);
        tv_logout = (TextView) findViewById(R.id.tv_logout);
        tv_logout.setOnClickListener(this);
        tv_labor_input = (TextView) findViewById(R.id.tv_labor_input);
        tv_sex_input = (TextView) findViewById(R.id.tv_sex_input);
        tv_age_input = (TextView) findViewById(R.id.tv_age_input);
        // Profile fields are filled only when a member is loaded. Otherwise the labels keep their
        // layout defaults.
        if (HApplication.member != null) {
            // The stored picture value is appended to BASE_PICTURE_URL to form the address loaded
            // into the round image.
            ImageLoader.display(HApplication.BASE_PICTURE_URL + HApplication.member.getPicture(), iv_user_head, R.mipmap.login_undo, R.mipmap.login_undo, 0, 0);
            tv_login_name_input.setText(HApplication.member.getMobilenum());
            tv_nickname_input.setText(HApplication.member.getNickname());
            // laborType switches on the string, so a null workkind must not reach it.
            if(HApplication.member.getWorkkind()!=null){
                laborType(HApplication.member.getWorkkind());
            }
            // Sex code "1" shows one label. Any other value, null included, shows the other.
            if ("1".equals(HApplication.member.getSexcls())) {
                tv_sex_input.setText("男");
            } else {
                tv_sex_input.setText("女");
            }
            // Only the first four characters are read as the birth year. Requiring a length above
            // 4 keeps substring from failing on short values.
            if (HApplication.member.getBirthdate() != null && HApplication.member.getBirthdate().length() > 4) {
                int year = Integer.parseInt(HApplication.member.getBirthdate().substring(0, 4));
                int currentyear = Calendar.getInstance().get(Calendar.YEAR);
                // Age counts the current year as one. For example, if the current year is 30 more
                // than the birth year, 31 is shown.
                tv_age_input.setText("" + (currentyear - year + 1));
            }
            // Height is shown as stored with cm appended, so a stored 170 becomes 170cm.
            tv_height_input.setText(HApplication.member.getHeight()+"cm");
        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves the main rows and also the buttons inside the dialogs built by
        // updateHead, updateNickname and updatePassword. The view id picks the action.
        switch (v.getId()) {
            case R.id.layout_back:
                this.finish();
                break;
            case R.id.tv_ensure:
                ensure();
                break;
            // Tapping the image itself opens the full-size viewer with the relative picture path.
            // Tapping the surrounding row (ll_user_head) opens the change-picture dialog instead.
            case R.id.iv_user_head:
                if (HApplication.member != null) {
                    Intent intent = new Intent(this, LookBigPictureActivity.class);
                    intent.putExtra("picUrls", HApplication.member.getPicture());
                    startActivity(intent);
                } else {
                    MsgUtil.ToastShort("不存在图像");
                }
                break;
            case R.id.ll_user_head:
                // Each dialog is built on first use and kept in its field. Later taps show the
                // same instance, and its listener is registered only once.
                if (updateHeadDialog == null) {
                    updateHeadDialog = new UpdateHeadDialog(this, this);
                    updateHeadDialog.setOnSelectPicListener(this);
                }
                updateHeadDialog.show();
                break;
            case R.id.ll_nickname:
                if (updateNameDialog == null) {
                    updateNameDialog = new UpdateNameDialog(this, this);
                    updateNameDialog.setOnNameUpdateListener(this);
                }
                updateNameDialog.show();
                break;
            case R.id.ll_sex:
                if (updateSexDialog == null) {
                    updateSexDialog = new UpdateSexDialog(this, this);
                    updateSexDialog.setOnSexUpdateListener(this);
                }
                updateSexDialog.show();
                break;
            case R.id.ll_height:
                // Height is edited in its own activity. The new value comes back in
                // onActivityResult under REQUEST_UPDATA_HEIGHT.
                Intent in_height = new Intent(this,UpdateHeightPersonActivity.class);
                startActivityForResult(in_height, ConstantUtil.REQUEST_UPDATA_HEIGHT);
                break;
            case R.id.ll_age:
                if (updateAgeDialog == null) {
                    updateAgeDialog = new UpdateAgeDialog(this, this);
                    updateAgeDialog.setOnAgeUpdateListener(this);
                }
                updateAgeDialog.show();
                break;
            case R.id.ll_labor:
                if (updateSporttypeDialog == null) {
                    updateSporttypeDialog = new UpdateSporttypeDialog(this, this);
                    updateSporttypeDialog.setOnUpdateLaborType(this);
                }
                updateSporttypeDialog.show();
                break;
            case R.id.ll_password:
                if (updatePasswordDialog == null) {
                    updatePasswordDialog = new UpdatePasswordDialog(this, this);
                }
                updatePasswordDialog.show();
                break;
            case R.id.ll_update_basicinfo:
                updateBasicInfo();
                break;
            case R.id.ll_adress:
                //我的地址
                Intent intent = new Intent(this, MyAdressActivity.class);
                intent.putExtra("type",2);
                startActivity(intent);
                break;
            case R.id.tv_logout:
                // Logout first clears the saved auto-login flag and password and resets the stored
                // step count to 0 in the "health" preferences. It then asks the server to end the
                // session. Because the preferences are written before the request, they stay
                // cleared whatever the server answers.
                SharedPreferences sp = getSharedPreferences("health", MODE_PRIVATE);
                SharedPreferences.Editor edit = sp.edit();
                edit.remove("AutoLogin");// 下一次进入不自动登陆
                edit.remove("autoPwd");
                edit.putInt("totalSteps", 0);//计数器0
                edit.commit();
                HttpLogOutApplication();
                break;
            case R.id.tv_cancel:
                if (nickNameDialg != null && nickNameDialg.isShowing()) {
                    nickNameDialg.dismiss();
                }
                break;
            case R.id.tv_camera:
                camera();
                break;
            case R.id.tv_picture:
                picture();
                break;
            case R.id.tv_pwd_cancel:
                if (passwordDialog != null && passwordDialog.isShowing()) {
                    passwordDialog.dismiss();
                }
                break;
            case R.id.tv_pwd_ensure:
                pwdEnsure();
                break;
        }
    }


    /**
     * Handles the logout response. On success it opens the login screen with isOpenStyleLogout set
     * and then calls finishAll. On failure it only shows the server's message, and the user stays
     * on this screen.
     */
    private HttpTaskHandler logouthandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                Intent in_logout = new Intent(PersonInfoSettingActivity.this, LoginActivity.class);
                in_logout.putExtra("isOpenStyleLogout", true);
                startActivity(in_logout);
                finishAll();
            } else {
                MsgUtil.ToastShort(result.getMessage());
            }
        }
    };

    private void HttpLogOutApplication() {
        // The exit call carries no parameters, so the list is sent empty.
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        HttpRequestTask requestTask = new HttpRequestTask(logouthandler);
        requestTask.setObjClass(JsonResult.class);
        requestTask.execute(new TaskParameters("/member/exit", list));
    }

    private void updateBasicInfo() {
        startActivity(new Intent(this, UpdateSexActivity.class));
    }

    //    调用系统相机拍照
    private void camera() {
        // 激活相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断SDcard是否存在
        if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
            // Photos go under shch/icon on external storage. mkdirs creates any missing parent
            // folders.
            File icon_file = new File(Environment.getExternalStorageDirectory().getPath() + "/shch/icon");
            if (!icon_file.exists()) {
                icon_file.mkdirs();
            }
            // 创建文件路径
            pictureOutUri = Uri.fromFile(new File(icon_file, System.currentTimeMillis() + ".jpg"));
            // 指定存储路径，这样就可以保存原始图片
            intent.putExtra(MediaStore.EXTRA_OUTPUT, pictureOutUri);
        }
        // An output location is set only when storage is mounted. Request 1 then crops whatever
        // pictureOutUri holds at that point.
        startActivityForResult(intent, 1);
    }

    private void picture() {
        // A gallery pick returns the chosen image's content Uri in the result data of request 2.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 2);
    }

    //    调用系统裁剪，结果保存到photoZoomOutFile
    private void startPhotoZoom(Uri uri) {
        // The crop result goes to a new time-named file in the same folder as camera photos. Its
        // path is kept in photoZoomOutFile for the later upload.
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/shch/icon");
        if (!file.exists()) {
            file.mkdirs();
        }
        photoZoomOutFile = new File(file, System.currentTimeMillis() + ".jpg");
        Uri photoZoomOutUri = Uri.fromFile(photoZoomOutFile);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪
        intent.putExtra("crop", "true");
        // An aspectX and aspectY of 1 each ask the crop screen for a square image.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoZoomOutUri);
        // With return-data false and EXTRA_OUTPUT set, the cropped image is written to the file
        // instead of being returned inside the result Intent.
        intent.putExtra("return-data", false);
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 3);
    }

    //    处理相机、图库、裁剪和身高页面的返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests 1 (camera) and 2 (gallery) both lead to startPhotoZoom, whose request 3
        // triggers the upload. A step that does not return RESULT_OK ends the chain without a
        // message.
        switch (requestCode) {
            case 1:     //相机返回
                if (resultCode == RESULT_OK) {
                    startPhotoZoom(pictureOutUri);
                }
                break;
            case 2:    //图库返回
                if (resultCode == RESULT_OK) {
                    // data is read only after RESULT_OK. A result without a Uri shows a failure
                    // toast instead of starting the crop.
                    Uri uri = data.getData();
                    if (uri == null) {
                        MsgUtil.ToastShort("选择图片失败");
                    } else {
                        startPhotoZoom(uri);
                    }
                }
                break;
            case 3:         //裁剪返回，上传头像
                if (resultCode == RESULT_OK) {
                    // TYPE must be set before the request starts, because updateinfohandler reads
                    // it when the response arrives.
                    TYPE = HEADICON;
                    List<NameValuePair> list = new ArrayList<NameValuePair>();
                    // The file path travels in the third TaskParameters argument under the key
                    // file.upload. The second, ordinary parameter list is empty.
                    list.add(new BasicNameValuePair("file.upload", photoZoomOutFile.getPath()));
                    HttpRequestTask requestTask = new HttpRequestTask(updateinfohandler);
                    requestTask.setObjClass(JsonResultMember.class);
                    requestTask.execute(new TaskParameters("/member/doG010309i", new ArrayList<NameValuePair>(), list));
                }
                break;
            case ConstantUtil.REQUEST_UPDATA_HEIGHT:
                // The height page signals success with REQUEST_PERSONAL_HEIGHT as its result code,
                // not RESULT_OK, and returns the value in the height extra. Only the label is
                // refreshed here.
                if(resultCode==ConstantUtil.REQUEST_PERSONAL_HEIGHT){
                    tv_height_input.setText(data.getStringExtra("height")+"cm");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the picture dialog once, wiring its camera and gallery buttons back to onClick, and
     * reuses it on later calls.
     */
    private void updateHead() {
        if (headDialg == null) {
            headDialg = new AlertDialog.Builder(this).create();
            headDialg.setCanceledOnTouchOutside(false);
            View headView = View.inflate(this.getApplicationContext(), R.layout.dialog_update_head, null);
            tv_camera = (TextView) headView.findViewById(R.id.tv_camera);
            tv_camera.setOnClickListener(this);
            tv_picture = (TextView) headView.findViewById(R.id.tv_picture);
            tv_picture.setOnClickListener(this);
            headDialg.setView(headView);
            headDialg.show();
        } else {
            headDialg.show();
        }
    }

    private void updateNickname() {
        // A new dialog is built on each call and replaces the field. The cancel button and the
        // success handler therefore act on the latest dialog.
        nickNameDialg = new AlertDialog.Builder(this).create();
        nickNameDialg.setCanceledOnTouchOutside(false);
        View nickNameView = View.inflate(this.getApplicationContext(), R.layout.dialog_update_nickname, null);
        et_nickname = (EditText) nickNameView.findViewById(R.id.et_nickname);
        tv_cancel = (TextView) nickNameView.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        tv_ensure = (TextView) nickNameView.findViewById(R.id.tv_ensure);
        tv_ensure.setOnClickListener(this);
        nickNameDialg.setView(nickNameView);
        nickNameDialg.show();
    }

    /**
     * Nickname to send. onSuccessname sets it before ensure runs, and the handler reads it again
     * to update the member and the label.
     */
    private String UserName;

    /**
     * Sends UserName to the nickname endpoint. The label and the in-memory member change only once
     * the server reports success.
     */
    private void ensure() {
        TYPE = NICKNAME;
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("nickname", UserName));
        HttpRequestTask requestTask = new HttpRequestTask(updateinfohandler);
        requestTask.setObjClass(JsonResultMember.class);
        requestTask.execute(new TaskParameters("/member/doG010310i", list));
    }

    /**
     * Records which upload is in flight: 0 for none, or HEADICON, NICKNAME or PASSWORD. One field
     * serves all three requests, so the handler applies the updates for whichever kind was set
     * last.
     */
    private int TYPE = 0;
    private final int HEADICON = 1;
    private final int NICKNAME = 2;
    private final int PASSWORD = 3;

    private HttpTaskHandler updateinfohandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
            // A loading indicator is shown when a request starts and is dismissed first thing in
            // onPostExecute, whatever the result.
            Tools.showLoading(PersonInfoSettingActivity.this);
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(JsonResult result) {
            Tools.disShowDialog();
            if (result.isSucess()) {
                MsgUtil.ToastShort("修改成功");
                // Marks this activity's result as changed for any caller that started it for a
                // result.
                setResult(RESULT_OK);
                if (TYPE == HEADICON) { //更改头像
                    if (updateHeadDialog != null && updateHeadDialog.isShowing()) {
                        updateHeadDialog.dismiss();
                    }
                    // After a picture upload, the server's message carries the new picture path.
                    // It replaces the member's picture and is reloaded into the view.
                    HApplication.member.setPicture(result.getMessage());
                    ImageLoader.display(HApplication.BASE_PICTURE_URL + HApplication.member.getPicture(), iv_user_head, R.mipmap.login_undo, R.mipmap.login_undo, 0, 0);
                } else if (TYPE == NICKNAME) {      //更改昵称
                    HApplication.member.setNickname(UserName);
                    tv_nickname_input.setText(UserName);
                    if (nickNameDialg != null && nickNameDialg.isShowing()) {
                        nickNameDialg.dismiss();
                    }

                } else if (TYPE == PASSWORD) {      //更改密码
                    if (passwordDialog != null && passwordDialog.isShowing()) {
                        passwordDialog.dismiss();
                    }
                    // Saving the phone number and the new password lets the next automatic login
                    // use the changed credentials.
                    SharedPreferences sp = getSharedPreferences("health", MODE_PRIVATE);
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString("autoPhone", HApplication.member.getMobilenum());
                    edit.putString("autoPwd", newpassword);
                    edit.commit();
                }
            } else {
                MsgUtil.ToastShort(result.getMessage());
            }
            // Reset after every response, success or failure, so no kind carries over to the next
            // request.
            TYPE = 0;
        }
    };

    private UpdatePasswordDialog updatePasswordDialog;

    private void updatePassword() {
        // Like the nickname dialog, a fresh password dialog replaces the field on each call.
        // pwdEnsure then reads the EditTexts of this latest one.
        passwordDialog = new AlertDialog.Builder(this).create();
        passwordDialog.setCanceledOnTouchOutside(false);
        View passwordView = View.inflate(this.getApplicationContext(), R.layout.dialog_update_password, null);
        et_old_pwd = (EditText) passwordView.findViewById(R.id.et_old_pwd);
        et_new_pwd = (EditText) passwordView.findViewById(R.id.et_new_pwd);
        et_new_pwd_again = (EditText) passwordView.findViewById(R.id.et_new_pwd_again);
        tv_pwd_cancel = (TextView) passwordView.findViewById(R.id.tv_pwd_cancel);
        tv_pwd_cancel.setOnClickListener(this);
        tv_pwd_ensure = (TextView) passwordView.findViewById(R.id.tv_pwd_ensure);
        tv_pwd_ensure.setOnClickListener(this);

        passwordDialog.setView(passwordView);
        passwordDialog.show();

    }

    /**
     * Checks run in order, and the first failure shows its toast and stops: empty old password,
     * empty new password, empty confirmation, then a mismatch. Inputs are trimmed, so spaces alone
     * count as empty. For example, old "a", new "b" and confirmation "c" pass the emptiness checks
     * and stop at the mismatch.
     */
    private void pwdEnsure() {
        String oldpassword = et_old_pwd.getText().toString().trim();
        // Kept in a field because the handler stores it in preferences once the change succeeds.
        newpassword = et_new_pwd.getText().toString().trim();
        String againPassword = et_new_pwd_again.getText().toString().trim();
        if ("".equals(oldpassword)) {
            MsgUtil.ToastShort("请输入旧密码");
        } else if ("".equals(newpassword)) {
            MsgUtil.ToastShort("请输入新密码");
        } else if ("".equals(againPassword)) {
            MsgUtil.ToastShort("请输入确认密码");
        } else if (!newpassword.equals(againPassword)) {
            MsgUtil.ToastShort("两次新密码输入不一致");
        } else {
            TYPE = PASSWORD;
            List<NameValuePair> list = new ArrayList<NameValuePair>();
            list.add(new BasicNameValuePair("oldPassword", oldpassword));
            list.add(new BasicNameValuePair("newPassword", newpassword));
            HttpRequestTask requestTask = new HttpRequestTask(updateinfohandler);
            requestTask.setObjClass(JsonResultMember.class);
            requestTask.execute(new TaskParameters("/member/doG010311i", list));
        }
    }

    /**
     * 更新性别
     */
    @Override
    public void onSuccess() {
        // Called by the sex dialog after it changes the member's sex code. This only redraws the
        // label, using the same rule as initView.
        if ("1".equals(HApplication.member.getSexcls())) {
            tv_sex_input.setText("男");
        } else {
            tv_sex_input.setText("女");
        }
    }

    /**
     * 更新年龄
     */
    @Override
    public void onSuccessAge() {
        // Recomputes the age from the member's birth date after the age dialog has changed it,
        // using the same rule as initView.
        int year = Integer.parseInt(HApplication.member.getBirthdate().substring(0, 4));
        int currentyear = Calendar.getInstance().get(Calendar.YEAR);
        tv_age_input.setText("" + (currentyear - year + 1));
    }

    /**
     * 更新昵称
     */
    @Override
    public void onSuccessname(String name) {
        // The name dialog returns only the text. The upload and the label change happen through
        // ensure and updateinfohandler.
        UserName = name;
        ensure();
    }

    @Override
    public void selectcamera() {
        // The picture dialog's two choices start the camera (request 1) or the gallery (request
        // 2). Both continue in onActivityResult.
        camera();
    }

    @Override
    public void selectpicture() {
        picture();
    }

    @Override
    public void onUpdateSuccess(String type) {
        // A null type is ignored because laborType switches on the string and would throw on null.
        if (type != null) {
            MsgUtil.LogTag("type=" + type);
            laborType(type);
        } 
    }

    /**
     * Maps labor codes "1" through "5" to their labels, in increasing intensity. Any other code
     * clears the label.
     */
    private void laborType(String type){
        switch (type){
            case "1":
                tv_labor_input.setText("极轻运动");
                break;
            case "2":
                tv_labor_input.setText("轻度运动");
                break;
            case "3":
                tv_labor_input.setText("中度运动");
                break;
            case "4":
                tv_labor_input.setText("重度运动");
                break;
            case "5":
                tv_labor_input.setText("专业运动员");
                break;
            default:
                tv_labor_input.setText("");
                break;
        }
    }
}
