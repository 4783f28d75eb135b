/*
 * Follows a volunteer sign-up from start to end. It signs up on the sign-up screen, signs in and
 * out from the list of my activities on the Me tab, then changes and cancels the sign-up on that
 * screen opened again. A location is supplied through a system property before each test and
 * cleared after it.
 */
package com.dorvinor.health.android.activity.activity5;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dorvinor.health.android.ServerTestCase;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.SchemeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.dorvinor.health.android.activity.activity5.service.ServiceBookingTest.mainScreen;
import static com.dorvinor.health.android.activity.activity5.service.ServiceBookingTest.screen;
import static com.dorvinor.health.android.activity.activity5.service.ServiceBookingTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J34: the activities I signed up for, from the Me tab: sign in and out there; change or cancel a sign-up. */
public class BenefitServiceTest extends ServerTestCase {

    @Before
    public void located() {
        // The value gives latitude, longitude, city and street, in that order, separated by
        // commas.
        System.setProperty("baidu.location", "30.2810,120.1310,杭州市,文三路");
    }

    @After
    public void unlocated() {
        // Clearing it keeps the location from reaching other tests.
        System.clearProperty("baidu.location");
    }

    /** The sign-up screen as an activity's conversation opens it. */
    private static JoinTaskenrollActivity signUp(String enrollReviewcls) throws Exception {
        // With no review class the screen makes a new sign-up; with "0" it loads the existing one,
        // whose right button cancels and left button saves changes.
        JoinTaskenrollActivity join = Robolectric.buildActivity(JoinTaskenrollActivity.class, new Intent()
                .putExtra("enrollReviewcls", enrollReviewcls).putExtra("conversationId", "9001")).setup().get();
        settle();
        return join;
    }

    @Test
    public void signUpSignInAndOutThenChangeAndCancel() throws Exception {
        // Opens the main screen for the member on tab 3.
        SchemeActivity main = mainScreen("13900040041", 3);
        JoinTaskenrollActivity join = signUp(null);
        ((EditText) join.findViewById(R.id.et_name)).setText("陈志愿");
        join.findViewById(R.id.tv_join_right).performClick();
        waitFor(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()));

        ListView entries = (ListView) main.findViewById(R.id.noScrollListView);
        entries.performItemClick(entries.getChildAt(2), 2, 2);
        BenefitServiceActivity records = next(main, BenefitServiceActivity.class);
        waitFor(() -> screen(records).contains("重阳节敬老志愿服务"));
        // Each entry shows its time, its place and its current action in brackets; an entry not
        // yet signed in offers sign-in.
        assertTrue(screen(records).contains("[2026-12-20 ~ 2026-12-21][西湖颐养中心][签到]"));
        tap(records.getWindow().getDecorView(), "签到");
        // After signing in, the action becomes sign-out.
        waitFor(() -> screen(records).contains("[签退]"));
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        tap(records.getWindow().getDecorView(), "签退");
        // After signing out, no sign-out action remains.
        waitFor(() -> !screen(records).contains("[签退]"));

        JoinTaskenrollActivity change = signUp("0");
        // The screen fills in the saved sign-up asynchronously, so the name is waited for before
        // editing.
        waitFor(() -> "陈志愿".equals(((EditText) change.findViewById(R.id.et_name)).getText().toString()));
        ((EditText) change.findViewById(R.id.et_idcard)).setText("123");
        change.findViewById(R.id.tv_join_left).performClick();
        // An ID card number of 123 is rejected, so no success toast appears.
        assertTrue(ShadowToast.getTextOfLatestToast(), !"修改成功".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) change.findViewById(R.id.et_idcard)).setText("");
        ((EditText) change.findViewById(R.id.et_tc)).setText("理发");
        change.findViewById(R.id.tv_join_left).performClick();
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server stored the new skill in the member's first enrollment.
        assertEquals("理发", server.members.get("13900040041").getAsJsonArray("enrollments").get(0).getAsJsonObject().get("skill").getAsString());
        JoinTaskenrollActivity cancel = signUp("0");
        cancel.findViewById(R.id.tv_join_right).performClick();
        waitFor(() -> "已取消报名".equals(ShadowToast.getTextOfLatestToast()));
        // The list does not reload by itself; refreshing it shows the cancelled entry gone.
        records.onRefresh();
        waitFor(() -> !screen(records).contains("重阳节敬老志愿服务"));
    }
}
