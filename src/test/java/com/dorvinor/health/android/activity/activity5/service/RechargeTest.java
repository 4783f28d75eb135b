/*
 * Drives the care-card top-up journey against the test server: log in and open the tab holding the
 * top-up entry, search a card number, try to pay, then open the top-up list before and after the
 * test marks the stored top-up as paid. Screen contents are checked through
 * ServiceBookingTest.screen, and server state through server.members. The steps must run in order,
 * because the recharge screen keeps the last searched card and compares later payments against it.
 */
package com.dorvinor.health.android.activity.activity5.service;

import android.support.design.widget.BottomSheetDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvinor.health.android.ServerTestCase;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.SchemeActivity;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.dorvinor.health.android.activity.activity5.service.ServiceBookingTest.mainScreen;
import static com.dorvinor.health.android.activity.activity5.service.ServiceBookingTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J33: top up a relative's care card from the Me tab, and the list of top-ups. */
public class RechargeTest extends ServerTestCase {

    @Test
    public void findCardTopUpUnpaidThenPaidInTheList() throws Exception {
        // Tab index 3 opens the tab with the entry list, and mainScreen registers the number first
        // if the server lacks it.
        SchemeActivity main = mainScreen("13900040031", 3);
        ListView entries = (ListView) main.findViewById(R.id.noScrollListView);
        // Position 1 is the second entry of the list, the top-up entry, clicked the way the list
        // itself would click a row.
        entries.performItemClick(entries.getChildAt(1), 1, 1);
        RechargeActivity recharge = next(main, RechargeActivity.class);
        EditText number = (EditText) recharge.findViewById(R.id.et_number);
        number.setText("88000009");
        recharge.findViewById(R.id.tv_search).performClick();
        // A number with no card only raises a toast, and the result arrives later, so the test
        // waits for it instead of asserting at once.
        waitFor(() -> "未找到该卡号".equals(ShadowToast.getTextOfLatestToast()));
        number.setText("88000001");
        recharge.findViewById(R.id.tv_search).performClick();
        waitFor(() -> recharge.findViewById(R.id.ll_user_info).getVisibility() == View.VISIBLE);
        // The user panel lists name, card number, address and organisations in view order, and
        // this card's organisation text holds two names joined by a line break.
        assertTrue(screen(recharge).contains("[陈奶奶][88000001][杭州市西湖区文三路100号][西湖养老服务公司\n西湖颐养中心]"));

        recharge.findViewById(R.id.tv_pay).performClick();
        // The empty-amount check happens before any dialog opens, so the toast can be read
        // straight away.
        assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
        ((EditText) recharge.findViewById(R.id.et_money)).setText("100");
        recharge.findViewById(R.id.tv_pay).performClick();
        BottomSheetDialog payTypes = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        payTypes.findViewById(R.id.tv_wx).performClick();
        // WeChat only toasts that it is unavailable, so the payment sheet has to be reopened to
        // try Alipay.
        waitFor(() -> "微信支付暂未开通".equals(ShadowToast.getTextOfLatestToast()));
        recharge.findViewById(R.id.tv_pay).performClick();
        ((BottomSheetDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.tv_zfb).performClick();
        // Payment fails under test, but the top-up is already stored on the server, unpaid, which
        // the list steps below rely on.
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

        recharge.findViewById(R.id.tv_detail).performClick();
        RechargeDetailActivity unpaid = next(recharge, RechargeDetailActivity.class);
        // An unpaid top-up is not listed, so the card holder's name is absent.
        assertTrue(screen(unpaid), !screen(unpaid).contains("陈奶奶"));
        JsonArray topUps = server.members.get("13900040031").getAsJsonArray("recharges");
        // The payment notice Alipay would send, played by the test: the top-up turns paid.
        topUps.get(0).getAsJsonObject().addProperty("paid", true);
        topUps.get(0).getAsJsonObject().addProperty("recordtime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        // The list is opened again so it reloads and now shows the paid record, with the amount
        // 100 formatted as ¥100.00.
        recharge.findViewById(R.id.tv_detail).performClick();
        RechargeDetailActivity paid = next(recharge, RechargeDetailActivity.class);
        waitFor(() -> screen(paid).contains("陈奶奶"));
        assertTrue(screen(paid).contains("¥100.00"));

        number.setText("88000002");
        recharge.findViewById(R.id.tv_pay).performClick();
        // Paying compares the number field with the last searched card, and 88000002 differs from
        // 88000001, so payment is refused before any dialog.
        assertEquals("卡号不一致，请重新搜索", ShadowToast.getTextOfLatestToast());
        // A second search shows that card's organisation alone.
        recharge.findViewById(R.id.tv_search).performClick();
        // The field after this card's number shows the none placeholder.
        waitFor(() -> screen(recharge).contains("[周爷爷][88000002][无]"));
        // The organisation field now holds one name, replacing the previous card's two-line text.
        assertEquals("甬城护理站", ((TextView) recharge.findViewById(R.id.tv_orgnization)).getText().toString());
    }
}
