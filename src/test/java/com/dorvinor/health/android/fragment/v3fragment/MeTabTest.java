/*
 * Tests the Me tab of the main screen and the messages screen against the test server, signing in
 * through the login screen first. meTab registers, logs in and switches the main pager to the Me
 * tab, and each test starts from it. texts flattens what is visible under a view into bracketed
 * strings the tests search, and row climbs from a matching text to its list row so it can be
 * long-pressed. The members the server stores are checked next to the screens, for read flags and
 * deletions.
 */
package com.dorvinor.health.android.fragment.v3fragment;

import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvinor.health.android.ServerTestCase;
import com.dorvinor.health.android.activity.LoginActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.SchemeActivity;
import com.dorvinor.health.android.activity.activity4.MyMessageNewActivity;
import com.dorvinor.health.android.activity.activity5.HealthMeasureActivity;
import com.dorvinor.health.android.fragment.fragment5.health.BpMonitorFragment;
import com.dorvinor.health.android.fragment.fragment5.health.ExcessiveFragment;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J25: the Me tab's counts, and my messages in three kinds. */
public class MeTabTest extends ServerTestCase {

    /** Registers the number, logs in through the login screen and opens the Me tab of the main screen, as a user does. */
    public static SchemeActivity meTab(String mobile) throws Exception {
        // Registers with a fixed password and types the same one, so the login succeeds.
        registered(mobile, "secret7");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_input_phoneNum)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_input_password)).setText("secret7");
        login.findViewById(R.id.btn_login).performClick();
        settle();
        // A fresh main screen is built after login; its pager's item 3 is the Me tab.
        SchemeActivity main = Robolectric.buildActivity(SchemeActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.mViewPager)).setCurrentItem(3);
        settle();
        return main;
    }

    /** The texts of the shown views under the given one. */
    public static String texts(View view) {
        // A view that is not VISIBLE drops out with its whole subtree, since the check wraps the
        // recursion too. Example: a visible layout holding TextViews "a" and a GONE "b" gives
        // "[a]". EditText and Button are TextViews, so their text counts as well.
        StringBuilder into = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                into.append('[').append(((TextView) view).getText()).append(']');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    into.append(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return into.toString();
    }

    /** The list row (the child of its RecyclerView) that shows the given text. */
    private static View row(View view, String text) {
        // Depth-first, the first TextView whose whole text equals the given one wins, and from
        // there it climbs to the direct child of a RecyclerView. The match must sit under a
        // RecyclerView, since the climb has no stop at the root.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            while (!(view.getParent() instanceof RecyclerView)) {
                view = (View) view.getParent();
            }
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = row(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when no view under the given one shows the text.
        return null;
    }

    @Test
    public void countsThenMessagesByKindMarkedRead() throws Exception {
        SchemeActivity main = meTab("13900070001");
        ListView rows = (ListView) main.findViewById(R.id.noScrollListView);
        // A fresh member: the first row's count of 2 is awaited, after which both collection
        // counts are 0 and the message dot shows.
        waitFor(() -> "2".equals(text(rows.getAdapter().getView(0, null, rows), R.id.tv_num)));
        assertEquals("0", text(main.findViewById(R.id.mViewPager), R.id.tv_goods_collection));
        assertEquals("0", text(main.findViewById(R.id.mViewPager), R.id.tv_community_collection));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_red_dot).getVisibility());

        main.findViewById(R.id.rl_message).performClick();
        MyMessageNewActivity messages = next(main, MyMessageNewActivity.class);
        // One tab has unread messages and the warning tab none; the welcome message is not shown
        // until its tab is opened.
        assertEquals(View.VISIBLE, messages.findViewById(R.id.tv_pingtai_red_dot).getVisibility());
        assertEquals(View.INVISIBLE, messages.findViewById(R.id.tv_yujing_red_dot).getVisibility());
        assertFalse(texts(messages.findViewById(R.id.mViewPager)).contains("欢迎使用健康服务"));
        messages.findViewById(R.id.tv_pingtai).performClick();
        waitFor(() -> texts(messages.findViewById(R.id.mViewPager)).contains("欢迎使用健康服务"));
        // Opening that tab marks every stored message read on the server.
        for (JsonElement message : server.members.get("13900070001").getAsJsonArray("messages")) {
            assertTrue(message.getAsJsonObject().get("read").getAsBoolean());
        }

        // A long press on the message, confirmed, deletes it.
        View row = row(messages.findViewById(R.id.mViewPager), "欢迎使用健康服务");
        // The time shows as date and time to the second.
        assertTrue(text(row, R.id.tv_time).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        // A long press opens a dialog whose negative button does the delete; the message goes from
        // the server first, then from the list.
        row.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> server.members.get("13900070001").getAsJsonArray("messages").size() == 0);
        waitFor(() -> !texts(messages.findViewById(R.id.mViewPager)).contains("欢迎使用健康服务"));

        // A blood pressure out of range leaves a message under the warning tab.
        HealthMeasureActivity measure = Robolectric.buildActivity(HealthMeasureActivity.class, new Intent().putExtra("type", "血压")).setup().get();
        settle();
        // The blood-pressure form is reached by reflection: the first page of the measure screen,
        // then its first fragment.
        BpMonitorFragment bp = (BpMonitorFragment) ((ExcessiveFragment) ReflectionHelpers.<List<?>>getField(measure, "fragmentList").get(0)).fragmentList.get(0);
        // Weight 70 with 150 over 95; the warning later names this reading as above normal.
        bp.tv_weight.setText("70");
        bp.tv_shousuo.setText("150");
        bp.tv_shuzhang.setText("95");
        bp.findViewById(R.id.tv_submit).performClick();
        // Submitting starts a screen, which is taken off the started-activity queue that
        // Robolectric keeps for the whole application.
        waitFor(() -> shadowOf(measure).peekNextStartedActivity() != null);
        shadowOf(measure).getNextStartedActivity();
        main.findViewById(R.id.rl_message).performClick();
        MyMessageNewActivity again = next(main, MyMessageNewActivity.class);
        again.findViewById(R.id.tv_yujing).performClick();
        waitFor(() -> texts(again.findViewById(R.id.mViewPager)).contains("您的血压为150/95mmHg，高于正常范围"));
    }

    /** The messages screen, recreated by the system (as on rotation), rebuilds its tabs and shows my messages again under the first tab. */
    @Test
    public void recreatedMessagesScreenShowsMyMessagesAgain() throws Exception {
        SchemeActivity main = meTab("13900070002");
        // A coupon message of kind 1 is left before the messages screen opens.
        server.leaveMessage(server.members.get("13900070002"), 1, "收到优惠券", "好友赠送给您一张优惠券");
        main.findViewById(R.id.rl_message).performClick();
        ActivityController<MyMessageNewActivity> messages = Robolectric.buildActivity(MyMessageNewActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        waitFor(() -> texts(messages.get().findViewById(R.id.mViewPager)).contains("好友赠送给您一张优惠券"));

        // recreate() runs the save-and-restore path; the rebuilt screen must show the same message
        // under the first tab, not the welcome message seen under the platform tab.
        messages.recreate();
        waitFor(() -> texts(messages.get().findViewById(R.id.mViewPager)).contains("好友赠送给您一张优惠券"));
        assertFalse(texts(messages.get().findViewById(R.id.mViewPager)).contains("欢迎使用健康服务"));
    }
}
