/*
 * Walks the community tab's classroom and short-video pages against the test server. One test
 * follows a classroom, comments on and likes a lesson, and follows a member. Another likes videos
 * in the feed and comments on one in its player, with text and with voice. The last picks a local
 * video file, uploads it and finds it at the top of the feed. Every screen is taken in turn from
 * the activity that started it, and most steps wait for the asynchronous loads before asserting.
 */
package com.dorvinor.health.android.fragment.fragment5.community;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.dorvinor.health.android.ServerTestCase;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activity5.UserActivity;
import com.dorvinor.health.android.activity.activity5.community.ClassRoomDetailsActivity;
import com.dorvinor.health.android.activity.activity5.community.ClassRoomPersonActivity;
import com.dorvinor.health.android.activity.activity5.community.ClassRoomPlayerActivity;
import com.dorvinor.health.android.activity.activity5.community.NoveltyPlayerActivity;
import com.dorvinor.health.android.activity.activity5.community.VideoResultActivity;
import com.dorvinor.health.android.activity.activityv3.FansActivity;
import com.dorvinor.health.android.activity.activityv3.PostTest;
import com.dorvinor.health.android.fragment.v3fragment.CommunityFragmentv4;
import com.dorvinor.health.android.view.SuperRefreshLayout;
import com.dorvinor.health.android.view.custom.SendCommentLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.file.Files;

import static com.dorvinor.health.android.fragment.NewsTest.communityTab;
import static com.dorvinor.health.android.fragment.NewsTest.row;
import static com.dorvinor.health.android.fragment.NewsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J20: classrooms, a lesson with its player and comments, members, a member's page, fans, and the short-video feed. */
public class ClassroomTest extends ServerTestCase {

    /**
     * Each screen here keeps its list in a SuperRefreshLayout under the same id, so this one
     * lookup serves the classroom, lesson, member and fan screens.
     */
    private static SuperRefreshLayout list(Activity activity) {
        return (SuperRefreshLayout) activity.findViewById(R.id.mSuperRefreshLayout);
    }

    @Test
    public void followAClassroomWatchALessonAndVisitAMember() throws Exception {
        CommunityFragmentv4 community = communityTab("13900050301");
        community.findViewById(R.id.rb_classroom).performClick();
        settle();
        // The classroom page is item 2 of the community pager's adapter; its view must already
        // exist before its list is read.
        ClassRoomFragment classrooms = (ClassRoomFragment) ((FragmentPagerAdapter) community.vp_commuity.getAdapter()).getItem(2);
        SuperRefreshLayout rooms = (SuperRefreshLayout) classrooms.getView().findViewById(R.id.mSuperRefreshLayout);
        waitFor(() -> rooms.mRecyclerView.getAdapter().getItemCount() == 2);
        row(rooms, 0).performClick();
        ClassRoomDetailsActivity room = next(community.getActivity(), ClassRoomDetailsActivity.class);
        // Strips every non-digit from the member label, so a label showing 12 members gives 12,
        // which is the base for the counts after following.
        int members = Integer.parseInt(text(room, R.id.tv_circle_member).replaceAll("\\D", ""));
        room.findViewById(R.id.tv_attention).performClick();
        settle();
        assertEquals("取消关注", text(room, R.id.tv_attention));
        // Following the classroom adds the user as a member, so the label must show one more; with
        // 12 before, it expects 13.
        assertEquals("成员(" + (members + 1) + ")", text(room, R.id.tv_circle_member));

        // The lesson is taken from row 1 of the classroom's list, and its title is checked before
        // it is opened.
        assertEquals("第一课：认识膳食宝塔", ((TextView) row(list(room), 1).findViewById(R.id.tv_title)).getText().toString());
        row(list(room), 1).performClick();
        ClassRoomPlayerActivity lesson = next(room, ClassRoomPlayerActivity.class);
        SendCommentLayout writer = (SendCommentLayout) lesson.findViewById(R.id.send_comment_layout);
        writer.et_comment.setText("讲得很清楚");
        writer.tv_send.performClick();
        settle();
        // The list is reloaded by hand after sending, so the new comment shows up as more than two
        // rows.
        lesson.onRefresh();
        waitFor(() -> list(lesson).mRecyclerView.getAdapter().getItemCount() > 2);
        lesson.findViewById(R.id.iv_thump).performClick();
        settle();
        assertEquals("7", text(lesson, R.id.tv_num_parse));
        lesson.findViewById(R.id.tv_attention).performClick();
        settle();
        assertEquals("已关注", text(lesson, R.id.tv_attention));
        // Collecting is toggled twice: the first tap must raise the count to 1 and the second must
        // bring it back to 0. The follow state is checked again in between to show that collecting
        // leaves it alone.
        lesson.findViewById(R.id.cb_collection).performClick();
        settle();
        assertEquals("已收藏", toast());
        assertEquals("1", text(lesson, R.id.tv_num_celletion));
        assertEquals("已关注", text(lesson, R.id.tv_attention));
        lesson.findViewById(R.id.cb_collection).performClick();
        settle();
        assertEquals("已取消收藏", toast());
        assertEquals("0", text(lesson, R.id.tv_num_celletion));
        // The server's own record of the member is checked as well, so un-collecting must reach
        // the server and not just the screen.
        assertFalse(server.members.get("13900050301").get("collections").toString().contains("\"subid\":\"803\""));

        room.findViewById(R.id.tv_circle_member).performClick();
        ClassRoomPersonActivity people = next(room, ClassRoomPersonActivity.class);
        // The expected row count is the parsed member number plus two; with 12 parsed before
        // following, the list must hold 14 rows.
        assertEquals(members + 1 + 1, list(people).mRecyclerView.getAdapter().getItemCount());
        assertEquals("跑步达人", ((TextView) row(list(people), 1).findViewById(R.id.tv_name)).getText().toString());
        row(list(people), 1).performClick();
        UserActivity runner = next(people, UserActivity.class);
        // The fan count is parsed from the member's page before following, in the same way as the
        // member count above.
        int fans = Integer.parseInt(text(runner, R.id.tv_num_attention).replaceAll("\\D", ""));
        assertEquals("认证：事亲健康认证达人", text(runner, R.id.tv_renzheng));
        ViewPager tabs = (ViewPager) runner.findViewById(R.id.viewPager);
        // Pager item 0 is the member's video tab and item 1 their posts tab. The posts tab is
        // selected first so that its view exists before its list is read.
        VideoProductionFragment videos = (VideoProductionFragment) ((FragmentPagerAdapter) tabs.getAdapter()).getItem(0);
        waitFor(() -> ((SuperRefreshLayout) videos.getView().findViewById(R.id.mSuperRefreshLayout)).mRecyclerView.getAdapter().getItemCount() == 2);
        tabs.setCurrentItem(1);
        settle();
        com.dorvinor.health.android.fragment.fragment5.DongtaiFragment posts =
                (com.dorvinor.health.android.fragment.fragment5.DongtaiFragment) ((FragmentPagerAdapter) tabs.getAdapter()).getItem(1);
        waitFor(() -> ((SuperRefreshLayout) posts.getView().findViewById(R.id.mSuperRefreshLayout)).mRecyclerView.getAdapter().getItemCount() == 3);

        runner.findViewById(R.id.cb_atention).performClick();
        settle();
        assertEquals("关注成功", toast());
        runner.findViewById(R.id.tv_num_attention).performClick();
        FansActivity fanList = next(runner, FansActivity.class);
        // After following, the fan list must hold the parsed fan count plus two rows.
        waitFor(() -> list(fanList).mRecyclerView.getAdapter().getItemCount() == fans + 1 + 1);
    }

    @Test
    public void watchAndPraiseShortVideos() throws Exception {
        // External storage is reported as mounted before the feed opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CommunityFragmentv4 community = communityTab("13900050302");
        community.findViewById(R.id.rb_novelty).performClick();
        settle();
        NoveltyFragment feed = (NoveltyFragment) ((FragmentPagerAdapter) community.vp_commuity.getAdapter()).getItem(4);
        waitFor(() -> feed.mData.size() > 0);
        SuperRefreshLayout grid = (SuperRefreshLayout) feed.getView().findViewById(R.id.mSuperRefreshLayout);
        int warmUp = 0;
        // Finds the feed index of the video with id 805. If that id is missing from the feed, the
        // loop runs past the end of the list and throws.
        while (!"805".equals(feed.mData.get(warmUp).getId())) {
            warmUp++;
        }
        // In the feed, the heart likes a video and the avatar opens its author's page.
        int other = warmUp == 0 ? 1 : 0;
        int likes = feed.mData.get(other).getPraisetotal();
        row(grid, other).findViewById(R.id.iv_zan).performClick();
        // The like is finished once the row's praise flag reads 1; only then must its total be
        // exactly one higher than before.
        waitFor(() -> "1".equals(feed.mData.get(other).getPraisecls()));
        assertEquals(likes + 1, feed.mData.get(other).getPraisetotal());
        row(grid, other).findViewById(R.id.iv_head).performClick();
        UserActivity author = next(community.getActivity(), UserActivity.class);
        // The avatar must open the page of that row's author, passed in the intent under the key
        // Member.
        assertEquals(feed.mData.get(other).getMember().getUserId(), author.getIntent().getStringExtra("Member"));

        row(grid, warmUp).findViewById(R.id.iv_video).performClick();
        NoveltyPlayerActivity player = next(community.getActivity(), NoveltyPlayerActivity.class);
        // The player is opened on the video with id 805, whose count must read 9 likes before the
        // tap.
        assertEquals("9人点赞", text(player, R.id.tv_zan_number));
        player.findViewById(R.id.iv_zan).performClick();
        settle();
        assertTrue(player.findViewById(R.id.iv_zan).isSelected());

        // A text comment, then a voice comment, under the video.
        SendCommentLayout writer = (SendCommentLayout) player.findViewById(R.id.send_comment_layout);
        writer.et_comment.setText("热身很有用");
        writer.tv_send.performClick();
        settle();
        // The voice comment is made by the shared helper from PostTest, after the text comment has
        // been sent.
        PostTest.speakComment(writer);
        player.onRefresh();
        SuperRefreshLayout comments = (SuperRefreshLayout) player.findViewById(R.id.mSuperRefreshLayout);
        // At least two rows are needed, one for the text comment and one for the voice comment.
        waitFor(() -> comments.mRecyclerView.getAdapter().getItemCount() >= 2);
        PostTest.voiceAndTextRows(comments, 0);

    }

    /** A short video chosen from the phone goes up as a multipart upload of the video and its cover. */
    @Test
    public void postAShortVideo() throws Exception {
        // Storage is mounted here because the chosen video is written under the external storage
        // directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CommunityFragmentv4 community = communityTab("13900050303");
        community.findViewById(R.id.rb_novelty).performClick();
        settle();
        NoveltyFragment feed = (NoveltyFragment) ((FragmentPagerAdapter) community.vp_commuity.getAdapter()).getItem(4);
        waitFor(() -> feed.mData.size() > 0);
        int before = feed.mData.size();
        feed.findViewById(R.id.ll_video_transcribe).performClick();
        // The dialog's select button starts a picker; its intent is taken so that a result can be
        // sent back to it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_select).performClick();
        Intent choose = shadowOf(community.getActivity()).getNextStartedActivity();
        File video = new File(Environment.getExternalStorageDirectory(), "DCIM/stretch.mp4");
        video.getParentFile().mkdirs();
        // A short file is enough as the video; its content is never played.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // Every media source reports 8000 ms as its length and 0 as its preparation delay, so the
        // app reads an 8-second video without decoding anything.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8000, 0));
        shadowOf(community.getActivity()).receiveResult(choose, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        // Drains any started activity that is not the video result screen, so the later call to
        // next finds that screen at the head of the queue.
        waitFor(() -> {
            Intent started = shadowOf(community.getActivity()).peekNextStartedActivity();
            if (started != null && !VideoResultActivity.class.getName().equals(started.getComponent().getClassName())) {
                shadowOf(community.getActivity()).getNextStartedActivity();
            }
            return started != null && VideoResultActivity.class.getName().equals(started.getComponent().getClassName());
        });
        VideoResultActivity result = next(community.getActivity(), VideoResultActivity.class);
        result.findViewById(R.id.tv_submit).performClick();
        settle();
        feed.onRefresh();
        // The feed is refreshed by hand, and then it must hold exactly one more item than before
        // the upload.
        waitFor(() -> feed.mData.size() == before + 1);
        // The new video must be first in the feed and must belong to the user who posted it.
        assertEquals(server.members.get("13900050303").get("userId").getAsString(), feed.mData.get(0).getMember().getUserId());
    }
}
