package com.dorvinor.health.android.activity.activity4;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.dorvinor.health.android.ServerTestCase;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.SchemeActivity;
import com.dorvinor.health.android.activity.activity5.UserActivity;
import com.dorvinor.health.android.activity.activity5.community.ClassRoomDetailsActivity;
import com.dorvinor.health.android.activity.activityv3.CricleDetailsActivity;
import com.dorvinor.health.android.fragment.BaseFragment;
import com.dorvinor.health.android.fragment.v3fragment.PersonalFragmentv5;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.dorvinor.health.android.fragment.NewsTest.communityTab;
import static com.dorvinor.health.android.fragment.NewsTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J30: my follows: users, circles, experts, talents and lessons; unfollowing from a user's page refreshes the list. */
public class FollowTest extends ServerTestCase {

    private static void follow(String userId) throws Exception {
        // Member and username both carry the same id; the checkbox click below follows that user.
        UserActivity user = Robolectric.buildActivity(UserActivity.class, new Intent()
                .putExtra("Member", userId).putExtra("username", userId).putExtra("position", "")).setup().get();
        settle();
        user.findViewById(R.id.cb_atention).performClick();
        settle();
    }

    private static SuperRefreshLayout tab(MyFocusActivity focus, int index) throws Exception {
        // The page is selected and settled first, so its fragment has a view and its rows are
        // loaded before they are looked up.
        focus.viewPager.setCurrentItem(index);
        settle();
        // The fragment is taken from the pager's adapter by index; its view holds the refresh
        // layout with the rows.
        BaseFragment page = (BaseFragment) ((FragmentPagerAdapter) focus.viewPager.getAdapter()).getItem(index);
        return (SuperRefreshLayout) page.getView().findViewById(R.id.mSuperRefreshLayout);
    }

    private static String first(SuperRefreshLayout list) {
        // Reads the name shown in the list's first row.
        return ((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void listMyFollowsAndUnfollowAUser() throws Exception {
        communityTab("13900050501");
        follow("701");
        follow("702");
        Robolectric.buildActivity(CricleDetailsActivity.class, new Intent().putExtra("groupId", "201")).setup().get()
                .findViewById(R.id.cb_circle_join).performClick();
        settle();
        ClassRoomDetailsActivity room = Robolectric.buildActivity(ClassRoomDetailsActivity.class, new Intent().putExtra("groupId", "301")).setup().get();
        settle();
        // This click follows classroom 301.
        room.findViewById(R.id.tv_attention).performClick();
        settle();

        SchemeActivity main = Robolectric.buildActivity(SchemeActivity.class).setup().get();
        ViewPager tabs = (ViewPager) main.findViewById(R.id.mViewPager);
        // Index 3 is the personal tab, which holds the entry to the follow list.
        tabs.setCurrentItem(3);
        settle();
        ((PersonalFragmentv5) ((FragmentPagerAdapter) tabs.getAdapter()).getItem(3)).getView().findViewById(R.id.rl_focus).performClick();
        MyFocusActivity focus = next(main, MyFocusActivity.class);
        SuperRefreshLayout users = tab(focus, 0);
        // The adapter counts one item more than the two followed users, as 2 + 1 shows.
        assertEquals(2 + 1, users.mRecyclerView.getAdapter().getItemCount());
        assertEquals("跑步达人", first(users));
        assertEquals("高血压交流圈", first(tab(focus, 1)));
        // The experts page likewise counts one followed entry plus the extra item.
        assertEquals(1 + 1, tab(focus, 2).mRecyclerView.getAdapter().getItemCount());
        assertEquals("王医生", first(tab(focus, 2)));
        assertEquals("跑步达人", first(tab(focus, 3)));
        assertEquals("营养课堂", first(tab(focus, 4)));

        // Unfollowing on the user's page hands the row back (result 118) and the list reloads.
        SuperRefreshLayout shown = tab(focus, 0);
        row(shown, 0).performClick();
        // The starting intent is kept, because receiveResult needs it to route the result back to
        // this request.
        Intent open = shadowOf(focus).peekNextStartedActivity();
        UserActivity runner = next(focus, UserActivity.class);
        runner.findViewById(R.id.cb_atention).performClick();
        settle();
        waitFor(() -> shadowOf(runner).getResultIntent() != null);
        // Position "0" is the index of the row that opened the page.
        assertEquals("0", shadowOf(runner).getResultIntent().getStringExtra("position"));
        shadowOf(focus).receiveResult(open, 118, shadowOf(runner).getResultIntent());
        // The unfollowed user is gone, so the remaining one moves up to the first row.
        waitFor(() -> "王医生".equals(first(shown)));
        assertEquals(1 + 1, shown.mRecyclerView.getAdapter().getItemCount());

        // Unfollowing the last one empties the list.
        row(shown, 0).performClick();
        Intent openLast = shadowOf(focus).peekNextStartedActivity();
        UserActivity doctor = next(focus, UserActivity.class);
        doctor.findViewById(R.id.cb_atention).performClick();
        settle();
        waitFor(() -> shadowOf(doctor).getResultIntent() != null);
        shadowOf(focus).receiveResult(openLast, 118, shadowOf(doctor).getResultIntent());
        // The count is zero, not one: once the list is empty the extra item is gone too.
        waitFor(() -> shown.mRecyclerView.getAdapter().getItemCount() == 0);
    }
}
