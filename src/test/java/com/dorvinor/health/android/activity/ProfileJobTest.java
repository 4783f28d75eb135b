/*
 * Walks a member through the profile screens reached from the Me tab, checking each change both on
 * screen and in the test server's member record. profile() logs in through the login screen and
 * opens the settings activity. dialog(), click() and shows() tap a row, act in the dialog it opens
 * and wait for the label to update, while drag() feeds touch events to the height dial. exits()
 * lets logout and quit run the app's process-ending call without ending the test JVM, and
 * cropAndUpload() answers the crop screen for the avatar test.
 */
package com.dorvinor.health.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.ServerTestCase;
import com.dorvinor.health.android.activity.activityv3.UpdateHeightPersonActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.security.Permission;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J04: my profile from the Me tab (avatar, nickname, sex, age, labour level, height, password, log out) and the update-info wizard. */
public class ProfileJobTest extends ServerTestCase {

    /** Logs in through the login screen, then opens the Me tab and taps the avatar, as a user does. */
    static PersonInfoSettingActivity profile(String mobile, String password) throws Exception {
        // The member must exist on the server before the login screen can succeed.
        registered(mobile, password);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_input_phoneNum)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_input_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // Settling lets the login finish before the main screen is built.
        settle();
        SchemeActivity main = Robolectric.buildActivity(SchemeActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.mViewPager)).setCurrentItem(3);
        settle();
        // Tab 3 is the Me tab, whose avatar opens the profile settings.
        main.findViewById(R.id.circleImageView).performClick();
        return next(main, PersonInfoSettingActivity.class);
    }

    /** The dialog a tap on the given row opens. */
    private static Dialog dialog(Activity activity, int row) throws Exception {
        activity.findViewById(row).performClick();
        settle();
        // Relies on the tap's dialog being the latest one shown once settling ends.
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Dialog dialog, int id) throws Exception {
        dialog.findViewById(id).performClick();
        settle();
    }

    /** Waits until the view shows the text. */
    private static void shows(Activity activity, int id, String text) throws Exception {
        // Waits rather than asserting at once, because the label may update only after the server
        // answers.
        waitFor(() -> text.equals(((TextView) activity.findViewById(id)).getText().toString()));
    }

    private static String field(String mobile, String name) {
        // Reads the stored value straight from the server's member record, not from the app's
        // copy.
        return server.members.get(mobile).get(name).getAsString();
    }

    /** Runs the action with System.exit turned into an exception (finishAll ends the process); true when it tried to exit. */
    static boolean exits(Callable<?> action) throws Exception {
        // The previous manager is kept so the finally block can put it back for later tests.
        SecurityManager before = System.getSecurityManager();
        // The replacement allows every permission check so the action runs as usual, and throws
        // only when something tries to exit the JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // An action that returns normally never tried to exit.
            action.call();
            return false;
        } catch (RuntimeException e) {
            // The exit's SecurityException may arrive wrapped in another runtime exception, so the
            // whole cause chain is searched; any other runtime failure is rethrown unchanged.
            for (Throwable cause = e; cause != null; cause = cause.getCause()) {
                if (cause instanceof SecurityException) {
                    return true;
                }
            }
            throw e;
        } finally {
            System.setSecurityManager(before);
        }
    }

    @Test
    public void editsTheProfileFromTheMeTabThenLogsOut() throws Exception {
        final PersonInfoSettingActivity profile = profile("13900010001", "pass01");
        assertEquals("13900010001", ((TextView) profile.findViewById(R.id.tv_login_name_input)).getText().toString());

        Dialog name = dialog(profile, R.id.ll_nickname);
        ((EditText) name.findViewById(R.id.et_nickname)).setText("阿福");
        click(name, R.id.tv_ensure);
        shows(profile, R.id.tv_nickname_input, "阿福");
        assertEquals("阿福", field("13900010001", "nickname"));

        Dialog sex = dialog(profile, R.id.ll_sex);
        ((RadioButton) sex.findViewById(R.id.rb_womam)).setChecked(true);
        click(sex, R.id.tv_ensure);
        shows(profile, R.id.tv_sex_input, "女");
        assertEquals("2", field("13900010001", "sexcls"));

        // the birth date was kept as solar until now; 农 on the picker makes it lunar
        server.members.get("13900010001").addProperty("calendar", 1);
        // The record starts at 1 so the later assertion proves the dialog's choice wrote 0 rather
        // than a value left over.
        Dialog age = dialog(profile, R.id.ll_age);
        ((NumberPicker) age.findViewById(R.id.np_year)).setValue(1990);
        ((NumberPicker) age.findViewById(R.id.np_calendar)).setValue(0);
        click(age, R.id.tv_ensure);
        // The expected label counts inclusively, one more than the current year minus 1990; only
        // the year was set, so the stored birth date falls on the first of January.
        shows(profile, R.id.tv_age_input, "" + (Calendar.getInstance().get(Calendar.YEAR) - 1990 + 1));
        assertEquals("1990-01-01", field("13900010001", "birthdate"));
        assertEquals("a lunar birth date is kept as lunar", "0", field("13900010001", "calendar"));
        assertEquals(0, HApplication.member.getCalendar());

        Dialog labour = dialog(profile, R.id.ll_labor);
        ((RadioButton) labour.findViewById(R.id.type_middle)).setChecked(true);
        click(labour, R.id.btn_next);
        shows(profile, R.id.tv_labor_input, "中度运动");
        assertEquals("3", field("13900010001", "workkind"));

        profile.findViewById(R.id.ll_height).performClick();
        UpdateHeightPersonActivity height = next(profile, UpdateHeightPersonActivity.class);
        // The drag distance is the height times 15, which the assertions expect the dial to read
        // back as 170 cm.
        drag(height.findViewById(R.id.height_view), 170 * 15);
        height.findViewById(R.id.btn_next).performClick();
        waitFor(height::isFinishing);
        // The result is delivered by hand: once the height screen has finished, its result code
        // and intent are handed to the profile as if the system returned them.
        shadowOf(profile).receiveResult(new Intent(profile, UpdateHeightPersonActivity.class), shadowOf(height).getResultCode(), shadowOf(height).getResultIntent());
        assertEquals("170.0cm", ((TextView) profile.findViewById(R.id.tv_height_input)).getText().toString());
        assertEquals(170.0, server.members.get("13900010001").get("height").getAsDouble(), 0);

        Dialog password = dialog(profile, R.id.ll_password);
        ((EditText) password.findViewById(R.id.et_old_pwd)).setText("pass01");
        ((EditText) password.findViewById(R.id.et_new_pwd)).setText("new01");
        ((EditText) password.findViewById(R.id.et_new_pwd_again)).setText("new01");
        click(password, R.id.tv_pwd_ensure);
        waitFor(() -> "修改成功！".equals(ShadowToast.getTextOfLatestToast()));
        // Besides the toast, the saved autoPwd preference in the health file must now hold the new
        // password.
        assertEquals("new01", profile.getSharedPreferences("health", Context.MODE_PRIVATE).getString("autoPwd", null));

        // Logout ends the process, which exits() turns into a caught exception. After that the
        // test checks that the login screen was started, that the server session is gone and that
        // both saved login preferences are removed.
        assertTrue(exits(() -> {
            profile.findViewById(R.id.tv_logout).performClick();
            waitFor(profile::isFinishing);
            return null;
        }));
        assertEquals(LoginActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        assertFalse(server.sessions.containsValue("13900010001"));
        assertFalse(profile.getSharedPreferences("health", Context.MODE_PRIVATE).contains("AutoLogin"));
        assertFalse(profile.getSharedPreferences("health", Context.MODE_PRIVATE).contains("autoPwd"));
    }

    @Test
    public void theWizardSavesSexBirthHeightAndLabourThenShowsTheMainScreen() throws Exception {
        PersonInfoSettingActivity profile = profile("13900010003", "pass03");
        // The wizard runs sex, birth, height, labour and a summary, and each screen is started by
        // the one before.
        profile.findViewById(R.id.ll_update_basicinfo).performClick();
        UpdateSexActivity sex = next(profile, UpdateSexActivity.class);
        ((RadioButton) sex.findViewById(R.id.rb_womam)).setChecked(true);
        sex.findViewById(R.id.btn_next).performClick();
        UpdateBirthActivity birth = next(sex, UpdateBirthActivity.class);
        ((NumberPicker) birth.findViewById(R.id.np_year)).setValue(1980);
        birth.findViewById(R.id.btn_next).performClick();
        UpdateHeightActivity height = next(birth, UpdateHeightActivity.class);
        drag(height.findViewById(R.id.height_view), 165 * 15);
        assertEquals("165.0", ((TextView) height.findViewById(R.id.tv_Value)).getText().toString());
        height.findViewById(R.id.btn_next).performClick();
        UpdateSportsTypeActivity labour = next(height, UpdateSportsTypeActivity.class);
        // Moving on with no labour type chosen is refused with a toast, and no next screen is
        // taken until a type is checked.
        labour.findViewById(R.id.btn_next).performClick();
        assertEquals("请选择一项运动类型", ShadowToast.getTextOfLatestToast());
        ((RadioButton) labour.findViewById(R.id.type_heavy)).setChecked(true);
        labour.findViewById(R.id.btn_next).performClick();
        ShowUpdateInfoActivity show = next(labour, ShowUpdateInfoActivity.class);
        assertEquals("1980年1月1日", ((TextView) show.findViewById(R.id.tv_show_birthday)).getText().toString());
        assertEquals("165.0cm", ((TextView) show.findViewById(R.id.tv_show_height)).getText().toString());
        assertEquals("重体力", ((TextView) show.findViewById(R.id.tv_show_sportstype)).getText().toString());

        show.findViewById(R.id.btn_complete).performClick();
        waitFor(show::isFinishing);
        // Completing the wizard starts the main screen, and only then are the four values on the
        // server checked.
        assertEquals(SchemeActivity.class.getName(), shadowOf(show).getNextStartedActivity().getComponent().getClassName());
        assertEquals("2", field("13900010003", "sexcls"));
        assertEquals("1980-01-01", field("13900010003", "birthdate"));
        assertEquals("4", field("13900010003", "workkind"));
        assertEquals(165.0, server.members.get("13900010003").get("height").getAsDouble(), 0);
        assertEquals("1980-01-01", HApplication.member.getBirthdate());
        // Completing also finishes the profile screen that started the wizard, not just the
        // summary.
        assertTrue(profile.isFinishing() && show.isFinishing());
    }

    @Test
    public void refusesAnEmptyNicknameMismatchedOrWrongPasswordsAndAHeightOutOfRange() throws Exception {
        PersonInfoSettingActivity profile = profile("13900010004", "pass04");
        Dialog name = dialog(profile, R.id.ll_nickname);
        click(name, R.id.tv_ensure);
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        assertTrue(name.isShowing());

        Dialog password = dialog(profile, R.id.ll_password);
        ((EditText) password.findViewById(R.id.et_old_pwd)).setText("wrong");
        ((EditText) password.findViewById(R.id.et_new_pwd)).setText("new04");
        ((EditText) password.findViewById(R.id.et_new_pwd_again)).setText("new05");
        // The mismatch of the two new entries is reported first even though the old password is
        // also wrong; once they match, the wrong old password is reported by a later toast.
        click(password, R.id.tv_pwd_ensure);
        assertEquals("两次新密码输入不一致", ShadowToast.getTextOfLatestToast());
        ((EditText) password.findViewById(R.id.et_new_pwd_again)).setText("new04");
        click(password, R.id.tv_pwd_ensure);
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The default passed is the old password, so the assertion holds whether the preference is
        // absent or unchanged; either way it was not set to new04.
        assertEquals("pass04", profile.getSharedPreferences("health", Context.MODE_PRIVATE).getString("autoPwd", "pass04"));

        profile.findViewById(R.id.ll_height).performClick();
        UpdateHeightPersonActivity height = next(profile, UpdateHeightPersonActivity.class);
        // The dial is never moved, so the height is outside 50 to 250 cm; the screen stays open
        // and the server's height stays 0.
        height.findViewById(R.id.btn_next).performClick();
        waitFor(() -> "身高应在50-250cm之间".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(height.isFinishing());
        assertEquals(0.0, server.members.get("13900010004").get("height").getAsDouble(), 0);
    }

    /** Drags the dial by the given distance, as a finger does. */
    private static void drag(View dial, float distance) {
        // All three events share one timestamp and x stays at 10; only y moves, from 0 to the
        // distance, so the drag is vertical.
        long now = SystemClock.uptimeMillis();
        dial.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 0, 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, distance, 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, distance, 0));
    }

    @Test
    public void takesTheAvatarFromTheCameraOrTheGalleryAndServesIt() throws Exception {
        // The camera and crop flows are run with external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PersonInfoSettingActivity profile = profile("13900010002", "pass02");
        click(dialog(profile, R.id.ll_user_head), R.id.tv_camera);
        Intent camera = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The picture is written to the output address the camera intent carries, and a plain OK
        // result follows.
        copy(picture("camera.png"), new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, null);
        String first = cropAndUpload(profile);

        click(dialog(profile, R.id.ll_user_head), R.id.tv_picture);
        Intent gallery = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The gallery returns the chosen picture as the result intent's data URI, and the flow
        // then goes through the same crop and upload.
        shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("gallery.png"))));
        String second = cropAndUpload(profile);
        // Different served paths show the second upload replaced the first avatar.
        assertFalse(first.equals(second));
    }

    /** Answers the crop screen with a picture at the address it was given; returns the served path the avatar now has. */
    private static String cropAndUpload(PersonInfoSettingActivity profile) throws Exception {
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        // The crop is started with that action string, and its output address is where the cropped
        // picture must be written before the result is sent.
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        copy(picture("crop.png"), cropped);
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, null);
        final String before = HApplication.member.getPicture();
        // The member's picture path changes once the upload completes; it is then compared with
        // the server record.
        waitFor(() -> !before.equals(HApplication.member.getPicture()));
        assertEquals(field("13900010002", "picture"), HApplication.member.getPicture());
        String path = HApplication.member.getPicture();
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The served picture is read until the expected length is filled or the stream stops,
        // because one read may return fewer bytes than asked.
        try (InputStream served = new URL(HApplication.BASE_PICTURE_URL + path).openStream()) {
            byte[] bytes = new byte[server.files.get(path).length];
            int n = 0;
            for (int read; n < bytes.length && (read = served.read(bytes, n, bytes.length - n)) > 0; ) {
                n += read;
            }
            assertTrue(bytes.length > 0 && Arrays.equals(server.files.get(path), bytes));
        }
        return path;
    }

    /** A small real picture under the app's cache folder. */
    private static File picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // A 40×40 bitmap filled with one colour and written as PNG gives each caller a small valid
        // image file.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void copy(File from, File to) throws Exception {
        // Creates any folders the camera or crop address points into; an existing file there is
        // overwritten.
        to.getParentFile().mkdirs();
        java.nio.file.Files.copy(from.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }
}
