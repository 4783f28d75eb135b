/*
 * Covers the member's service order list. Orders are placed through the real order form, where the
 * Alipay payment fails, and the test then edits each stored order's orderStatus to make it paid or
 * served before opening the list. ordered returns the server's own JsonObject for the new order,
 * and since refunds and ratings later show up through those same objects, the test reads the app's
 * server-side changes from them directly. The whole class runs on a tall screen so all order rows
 * are laid out.
 */
package com.dorvinor.health.android.activity.activity5.service;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.RadioButton;

import com.dorvinor.health.android.ServerTestCase;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.SchemeActivity;
import com.dorvinor.health.android.entity.bean.SocietyServiceBean;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static com.dorvinor.health.android.activity.activity5.service.ServiceBookingTest.mainScreen;
import static com.dorvinor.health.android.activity.activity5.service.ServiceBookingTest.screen;
import static com.dorvinor.health.android.activity.activity5.service.ServiceBookingTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J32: my service orders, from the Me tab: pay again, call, refund, rate, cancel. A tall screen shows every row. */
@Config(qualifiers = "h2000dp")
public class ServiceOrdersTest extends ServerTestCase {

    /** Orders the catalogue's service item on the order screen as the detail screen opens it; Alipay leaves it unpaid. */
    static JsonObject ordered(String mobile, String itemId) throws Exception {
        // If no catalogue id matches, item stays null. Returning the last element of serviceOrders
        // relies on the new order being appended at the end.
        JsonObject item = null;
        for (int i = 0; i < server.catalogue("serviceItems").size(); i++) {
            if (server.catalogue("serviceItems").get(i).getAsJsonObject().get("id").getAsString().equals(itemId)) {
                item = server.catalogue("serviceItems").get(i).getAsJsonObject();
            }
        }
        SocietyServiceBean.ItemList data = new Gson().fromJson(item, SocietyServiceBean.ItemList.class);
        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class,
                new Intent().putExtra("data", data)).setup().get();
        // Settling lets the form finish loading before its fields are typed.
        settle();
        ((EditText) confirm.findViewById(R.id.et_name)).setText("陈奶奶");
        ((EditText) confirm.findViewById(R.id.et_phone_number)).setText(mobile);
        confirm.findViewById(R.id.tv_time).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The reset keeps the wait below from being met by a payment-failure toast left over from
        // an earlier order.
        ShadowToast.reset();
        confirm.findViewById(R.id.tv_place_order).performClick();
        ((BottomSheetDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.tv_zfb).performClick();
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        JsonArray orders = server.members.get(mobile).getAsJsonArray("serviceOrders");
        return orders.get(orders.size() - 1).getAsJsonObject();
    }

    /** Confirms the question the list asks (a support-library dialog). */
    static void confirmDialog() throws Exception {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void payAgainCallRefundRateAndCancel() throws Exception {
        SchemeActivity main = mainScreen("13900040021", 3);
        // Three orders are set up: the first becomes served (4), the second paid (1), and the
        // third stays unpaid (0).
        JsonObject served = ordered("13900040021", "5002");
        JsonObject paid = ordered("13900040021", "5004");
        JsonObject unpaid = ordered("13900040021", "5002");
        paid.addProperty("orderStatus", "1"); // the payment notice Alipay would send, played by the test
        served.addProperty("orderStatus", "4");

        main.findViewById(R.id.rl_my_service).performClick();
        MyServiceListActivity orders = next(main, MyServiceListActivity.class);
        // Each state shows its own actions: cancel and pay when unpaid, refund and remind when
        // paid, rate when served.
        waitFor(() -> screen(orders).contains("[取消订单][付款]"));
        assertTrue(screen(orders), screen(orders).contains("[退订][提醒受理]"));
        assertTrue(screen(orders), screen(orders).contains("[评价]"));

        // Cleared again so the wait sees only this payment's toast.
        ShadowToast.reset();
        tap(orders.getWindow().getDecorView(), "付款");
        ((BottomSheetDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.tv_zfb).performClick();
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", unpaid.get("orderStatus").getAsString());

        tap(orders.getWindow().getDecorView(), "提醒受理");
        // Remind dials the organisation's phone.
        assertEquals("tel:057188880001", shadowOf(orders).getNextStartedActivity().getDataString());
        tap(orders.getWindow().getDecorView(), "退订");
        // Refund asks for confirmation first, and once confirmed the server moves the paid order
        // to 6 while the row shows refund in progress.
        confirmDialog();
        waitFor(() -> screen(orders).contains("[退款中]"));
        assertEquals("6", paid.get("orderStatus").getAsString());

        tap(orders.getWindow().getDecorView(), "评价");
        // The rating screen is started for a result, and its intent is kept so the result can be
        // handed back to the list below.
        Intent rate = shadowOf(orders).peekNextStartedActivityForResult().intent;
        AddCommentActivity comment = next(orders, AddCommentActivity.class);
        waitFor(() -> screen(comment).contains("服务周到"));
        comment.findViewById(R.id.tv_submit).performClick();
        assertEquals("请先选择评价", ShadowToast.getTextOfLatestToast());
        ((RadioButton) comment.findViewById(R.id.rb_good)).setChecked(true);
        tap(comment.getWindow().getDecorView(), "服务周到");
        ((EditText) comment.findViewById(R.id.et_comment)).setText("很满意");
        comment.findViewById(R.id.tv_submit).performClick();
        waitFor(comment::isFinishing);
        // The comment screen's result is delivered to the list by hand, which refreshes it to show
        // the rated label.
        shadowOf(orders).receiveResult(rate, Activity.RESULT_OK, shadowOf(comment).getResultIntent());
        settle();
        assertTrue(screen(orders).contains("[已评价]"));
        // The comment is stored on the served order itself.
        assertEquals("0801", served.getAsJsonObject("comment").get("flag").getAsString());

        tap(orders.getWindow().getDecorView(), "取消订单");
        confirmDialog();
        waitFor(() -> !screen(orders).contains("[取消订单]"));
        // Cancelling removes the unpaid order from the server, so three orders become two.
        assertEquals(2, server.members.get("13900040021").getAsJsonArray("serviceOrders").size());
    }

    @Test
    public void noOrdersThenARatedOrderOpensItsRating() throws Exception {
        SchemeActivity main = mainScreen("13900040022", 3);
        main.findViewById(R.id.rl_my_service).performClick();
        MyServiceListActivity none = next(main, MyServiceListActivity.class);
        waitFor(() -> screen(none).contains("暂无数据"));

        JsonObject served = ordered("13900040022", "5004");
        served.addProperty("orderStatus", "4");
        // The rating screen is opened directly with the order's orderdetailid and item id.
        AddCommentActivity rating = Robolectric.buildActivity(AddCommentActivity.class, new Intent()
                .putExtra("orderdetailid", served.get("orderdetailid").getAsString()).putExtra("serviceitemid", "5004")).setup().get();
        waitFor(() -> screen(rating).contains("价格实惠"));
        ((RadioButton) rating.findViewById(R.id.rb_bad)).setChecked(true);
        ((EditText) rating.findViewById(R.id.et_comment)).setText("等了很久");
        rating.findViewById(R.id.tv_submit).performClick();
        waitFor(rating::isFinishing);

        main.findViewById(R.id.rl_my_service).performClick();
        MyServiceListActivity orders = next(main, MyServiceListActivity.class);
        // A rated order shows the rated label, and tapping it reopens the rating with the earlier
        // choice and text filled in.
        waitFor(() -> screen(orders).contains("[已评价]"));
        tap(orders.getWindow().getDecorView(), "已评价");
        settle();
        AddCommentActivity again = next(orders, AddCommentActivity.class);
        waitFor(() -> ((RadioButton) again.findViewById(R.id.rb_bad)).isChecked());
        assertEquals("等了很久", ((EditText) again.findViewById(R.id.et_comment)).getText().toString());
    }
}
