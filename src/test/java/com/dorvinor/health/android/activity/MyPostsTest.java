/*
 * Checks that posts a member writes in a circle show up under the Me tab's topic list and can all
 * be deleted there. It joins the first circle and sends two posts through the send screen. It then
 * opens the topic list from the Me tab tile and checks the count the server reports through
 * myPostsOnServer. The count is taken once after the list fills and once after a select-all delete
 * is confirmed in the dialog.
 */
package com.dorvinor.health.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.ServerTestCase;
import com.dorvinor.health.android.activity.activityv3.CircleTest;
import com.dorvinor.health.android.activity.activityv3.CricleDetailsActivity;
import com.dorvinor.health.android.fragment.v3fragment.PersonalFragmentv5;
import com.dorvinor.health.android.utils.HttpClientUtils;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

import static com.dorvinor.health.android.fragment.NewsTest.toast;
import static org.junit.Assert.assertEquals;

/** J29: my posts, listed and deleted. */
public class MyPostsTest extends ServerTestCase {

    /** The number of posts the server lists for the logged-in member. */
    private static int myPostsOnServer() throws Throwable {
        // Asks the server directly, outside the UI, so the assertions check what was stored rather
        // than what the list shows; the reply's total field is read as the count.
        String reply = HttpClientUtils.httpRequest(HApplication.BASE_URL + "community/getConversationList.do",
                Collections.singletonList(new BasicNameValuePair("type", "1,4")));
        return new com.google.gson.JsonParser().parse(reply).getAsJsonObject().get("total").getAsInt();
    }

    @Test
    public void listMyPostsAndDeleteThem() throws Throwable {
        CricleDetailsActivity circle = CircleTest.firstCircle("13900050401");
        circle.findViewById(R.id.cb_circle_join).performClick();
        settle();
        for (String note : new String[]{"今天量了三次血压", "晚饭后散步半小时"}) {
            circle.findViewById(R.id.iv_send_card).performClick();
            SendQueryActivity send = next(circle, SendQueryActivity.class);
            ((EditText) send.findViewById(R.id.et_send_note)).setText(note);
            send.findViewById(R.id.tv_send).performClick();
            // Waiting for the send screen to finish keeps the two sends in order, so the next loop
            // pass opens a fresh send screen only after the previous post went out.
            waitFor(send::isFinishing);
        }

        SchemeActivity main = Robolectric.buildActivity(SchemeActivity.class).setup().get();
        ViewPager tabs = (ViewPager) main.findViewById(R.id.mViewPager);
        tabs.setCurrentItem(3);
        settle();
        ((PersonalFragmentv5) ((FragmentPagerAdapter) tabs.getAdapter()).getItem(3)).getView().findViewById(R.id.rl_topic).performClick();
        MyTopicNewActivity mine = next(main, MyTopicNewActivity.class);
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.mSuperRecyclerView);
        // The adapter may still be null when the screen opens, so the wait checks it before
        // counting; two or more rows means both posts arrived.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        assertEquals(2, myPostsOnServer());

        mine.findViewById(R.id.tv_edit).performClick();
        settle();
        // Deleting with nothing chosen must only show the toast; select-all then marks every post
        // before the second delete tap, and the confirmation dialog's positive button performs the
        // removal.
        mine.findViewById(R.id.tv_delete_choose).performClick();
        assertEquals("亲，您还没有选择话题！", toast());
        mine.findViewById(R.id.checkbox_allchoose).performClick();
        mine.findViewById(R.id.tv_delete_choose).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(0, myPostsOnServer());
    }
}
