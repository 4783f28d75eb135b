/*
 * Drives registration, login and password reset through the real activities against the shared
 * test server. Each test types into fields, clicks, settles so that the started requests finish,
 * and then checks the latest toast, HApplication's login state, the stored preferences or the next
 * started activity. Verification codes are read from the server's smsCodes map, and a wrong code
 * is built so that it cannot match. Members stay on the server across tests and only sessions are
 * cleared, so each test uses its own phone numbers.
 */
package com.dorvinor.health.android.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.ServerTestCase;
import com.dorvinor.health.android.activity.activity4.TicketAndActionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J02 register, J03 log in / stay logged in / reset a forgotten password, and the checks they rest on. */
public class AccountJobTest extends ServerTestCase {

    /**
     * Typing is not followed by settle; only clicks are.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * The settle lets any request started by the click finish and post its result to the main
     * looper before the test checks toasts or state.
     */
    private static void click(Activity activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        settle();
    }

    /**
     * The app's "health" preferences, where the auto-login values are read back and seeded.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("health", Context.MODE_PRIVATE);
    }

    @Test
    public void registersFromTheMainScreensPopUpAfterReadingTheAgreement() throws Exception {
        final SchemeActivity main = Robolectric.buildActivity(SchemeActivity.class).setup().get();
        // Sessions were cleared before the test, so the main screen starts logged out; the test
        // waits for its pop-up rather than expecting it at once.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog popUp = ShadowDialog.getLatestDialog();
        // The pop-up's views live in the dialog's window, so the lookup goes through getWindow
        // rather than the activity.
        popUp.getWindow().findViewById(R.id.tv_register).performClick();
        RegisterActivity register = next(main, RegisterActivity.class);

        click(register, R.id.tv_agreement);
        TicketAndActionActivity agreement = next(register, TicketAndActionActivity.class);
        // The agreement screen must load the page path under the server's address, checked against
        // the last URL given to the WebView.
        assertEquals(server.address() + "page/0115.html", shadowOf((WebView) agreement.findViewById(R.id.webView)).getLastLoadedUrl());

        ((CheckBox) register.findViewById(R.id.cb_agreement)).setChecked(true);
        type(register, R.id.et_input_phoneNum, "13800000011");
        click(register, R.id.tv_next);
        // A valid, new number moves the form past its first step, which is hidden, and the server
        // now holds a code for the number.
        assertEquals(View.GONE, register.findViewById(R.id.ll_first).getVisibility());
        type(register, R.id.et_input_code, server.smsCodes.get("13800000011"));
        type(register, R.id.et_input_password, "pass11");
        click(register, R.id.tv_complete);
        assertEquals("您可以使用此账号登陆了", ShadowToast.getTextOfLatestToast());
        // The registration password is stored under autoPwd, the same key the expired-session test
        // seeds for automatic login.
        assertEquals("pass11", prefs().getString("autoPwd", null));
        next(register, SchemeActivity.class);
    }

    @Test
    public void registerChecksTheAgreementTheNumberAndTheCode() throws Exception {
        registered("13800000012", "pass12");
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The checks are met in order: agreement, empty number, malformed number (seven digits),
        // then an already registered number. Each toast is read after exactly one more condition
        // has been fixed.
        click(register, R.id.tv_next);
        assertEquals("请阅读《用户注册协议》并同意", ShadowToast.getTextOfLatestToast());
        ((CheckBox) register.findViewById(R.id.cb_agreement)).setChecked(true);
        click(register, R.id.tv_next);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_input_phoneNum, "1380000");
        click(register, R.id.tv_next);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_input_phoneNum, "13800000012");
        click(register, R.id.tv_next);
        assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());

        type(register, R.id.et_input_phoneNum, "13800000013");
        click(register, R.id.tv_next);
        // The wrong code is 111111 when the server's code happens to be 000000 and 000000
        // otherwise, so it never matches.
        type(register, R.id.et_input_code, "000000".equals(server.smsCodes.get("13800000013")) ? "111111" : "000000");
        type(register, R.id.et_input_password, "pass13");
        click(register, R.id.tv_complete);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A refused code must leave no member record on the server.
        assertFalse(server.members.containsKey("13800000013"));
    }

    @Test
    public void logsInFromTheMeTabAndStaysLoggedIn() throws Exception {
        registered("13800000021", "pass21");
        SchemeActivity main = Robolectric.buildActivity(SchemeActivity.class).setup().get();
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.mViewPager)).setCurrentItem(3);
        settle();
        main.findViewById(R.id.circleImageView).performClick();
        LoginActivity login = next(main, LoginActivity.class);
        type(login, R.id.et_input_phoneNum, "13800000021");
        type(login, R.id.et_input_password, "pass21");
        click(login, R.id.btn_login);
        assertTrue(HApplication.isLogin);
        assertEquals("13800000021", HApplication.member.getMobilenum());
        // A successful login also turns on AutoLogin.
        assertTrue(prefs().getBoolean("AutoLogin", false));
        next(login, SchemeActivity.class);
    }

    @Test
    public void loginRefusesAnEmptyNumberAWrongPasswordAndAnUnknownNumber() throws Exception {
        registered("13800000022", "pass22");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With both fields empty, the empty-number message is the one expected.
        click(login, R.id.btn_login);
        assertEquals("手机号不能为空，请重新输入", ShadowToast.getTextOfLatestToast());
        type(login, R.id.et_input_phoneNum, "13800000022");
        type(login, R.id.et_input_password, "wrong");
        click(login, R.id.btn_login);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // The password field still holds "wrong", yet the unregistered-number message is the one
        // expected.
        type(login, R.id.et_input_phoneNum, "13800000029");
        click(login, R.id.btn_login);
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
        assertFalse(HApplication.isLogin);
    }

    @Test
    public void resetsAForgottenPasswordAndLogsInWithTheNewOne() throws Exception {
        registered("13800000023", "old23");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_input_phoneNum, "13800000023");
        click(login, R.id.tv_forgot_password);
        // The reset screen is opened for a result. Its intent is taken from the for-result record
        // and kept, because receiveResult below must be given the same intent.
        Intent forgetIntent = shadowOf(login).getNextStartedActivityForResult().intent;
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, forgetIntent).setup().get();
        // The number was typed on the login screen before the link was clicked, so none is typed
        // here before asking for a code.
        click(forget, R.id.btn_resend);
        type(forget, R.id.et_input_code, "000000".equals(server.smsCodes.get("13800000023")) ? "111111" : "000000");
        click(forget, R.id.btn_next);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.et_input_code, server.smsCodes.get("13800000023"));
        click(forget, R.id.btn_next);
        // Only a correct code shows the new-password layout.
        assertEquals(View.VISIBLE, forget.findViewById(R.id.layout_forgetpassword).getVisibility());
        type(forget, R.id.et_input_newpassword, "new23");
        type(forget, R.id.et_input_password, "other");
        click(forget, R.id.btn_complete);
        assertEquals("两次输入密码不一致", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.et_input_password, "new23");
        click(forget, R.id.btn_complete);
        // Two matching passwords end the reset screen, which isFinishing confirms.
        assertTrue(forget.isFinishing());

        // Activities built separately do not pass results to each other, so the reset screen's
        // result intent is handed to the login screen by hand. After settling, the login must have
        // succeeded with the new password.
        shadowOf(login).receiveResult(forgetIntent, Activity.RESULT_OK, shadowOf(forget).getResultIntent());
        settle();
        assertTrue(HApplication.isLogin);
    }

    @Test
    public void anExpiredSessionLogsInAgainWithTheStoredPasswordAndRetries() throws Exception {
        registered("13800000024", "pass24");
        // Seeds stored credentials and marks the app logged in with an empty Member, while the
        // server holds no session. The test expects the first request to fail as expired, the app
        // to log in again with autoPhone and autoPwd, and the request to be retried.
        prefs().edit().putBoolean("AutoLogin", true).putString("autoPhone", "13800000024").putString("autoPwd", "pass24").commit();
        HApplication.isLogin = true;
        HApplication.member = new com.dorvinor.health.android.entity.member.Member();
        final SchemeActivity main = Robolectric.buildActivity(SchemeActivity.class).setup().get();
        // The red dot showing marks that the retried request finished. By then the re-login has
        // filled the member's mobile number.
        waitFor(() -> main.findViewById(R.id.ll_red_dot).getVisibility() == View.VISIBLE);
        assertEquals("13800000024", HApplication.member.getMobilenum());
    }
}
