/*
 * Tests what a member can do on a circle post. This covers text and voice comments, praise,
 * collecting, following, sharing, viewing pictures, and a task event's sign-up, sign-in and
 * sign-out. post finds a post by title in the first circle and opens it. speakComment and
 * voiceAndTextRows are shared steps for sending and checking a voice comment. Sign-in reads its
 * location from a system property set in one test, so noLocation clears it after every test.
 */
package com.dorvinor.health.android.activity.activityv3;

import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dorvinor.health.android.ServerTestCase;
import com.dorvinor.health.android.activity.BigPicActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activity5.JoinTaskenrollActivity;
import com.dorvinor.health.android.view.SuperRefreshLayout;
import com.dorvinor.health.android.view.custom.SendCommentLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;


import static com.dorvinor.health.android.activity.activityv3.CircleTest.firstCircle;
import static com.dorvinor.health.android.fragment.NewsTest.row;
import static com.dorvinor.health.android.fragment.NewsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J19: a post: comments by text and voice, praise, collection, following its author, sharing, its pictures, and a task event's sign-up and sign-in. */
public class PostTest extends ServerTestCase {

    @After
    public void noLocation() {
        // System properties last for the whole JVM; clearing this one keeps a later test's sign-in
        // from finding a location.
        System.clearProperty("baidu.location");
    }

    /** The post of the given title in the first circle. */
    private static ChatCommentDetailsActivity post(CricleDetailsActivity circle, String title) throws Exception {
        SuperRefreshLayout posts = (SuperRefreshLayout) circle.findViewById(R.id.mSuperRefreshLayout);
        // Scanning starts at row 1 and moves down until a row's tv_name equals the title.
        int position = 1;
        while (!title.equals(((TextView) row(posts, position).findViewById(R.id.tv_name)).getText().toString())) {
            position++;
        }
        row(posts, position).performClick();
        return next(circle, ChatCommentDetailsActivity.class);
    }

    @Test
    public void commentPraiseCollectFollowShareAndViewPictures() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CricleDetailsActivity circle = firstCircle("13900050201");
        ChatCommentDetailsActivity post = post(circle, "今天血压正常了");
        SuperRefreshLayout comments = (SuperRefreshLayout) post.findViewById(R.id.mSuperRefreshLayout);
        assertEquals("今天血压正常了", text(post, R.id.tv_title));
        // The post starts with two praises; the test raises that to three below.
        assertEquals("点赞（2）", text(post, R.id.tv_num_parse));
        int rows = comments.mRecyclerView.getAdapter().getItemCount();

        SendCommentLayout writer = (SendCommentLayout) post.findViewById(R.id.send_comment_layout);
        writer.tv_send.performClick();
        assertEquals("评论内容不能为空", toast());
        EditText comment = writer.et_comment;
        comment.setText("我也在控盐");
        writer.tv_send.performClick();
        settle();
        assertEquals("评论成功", toast());
        // A sent comment empties the input field.
        assertEquals("", comment.getText().toString());

        // The comment list changes only when it is refreshed; the wait is for one more item than
        // before.
        post.onRefresh();
        waitFor(() -> comments.mRecyclerView.getAdapter().getItemCount() == rows + 1);

        post.findViewById(R.id.ll_parse).performClick();
        settle();
        assertEquals("点赞（3）", text(post, R.id.tv_num_parse));
        // After praising, the praise control is disabled, so the same member cannot praise twice.
        assertFalse(post.findViewById(R.id.ll_parse).isEnabled());

        post.findViewById(R.id.cb_collection).performClick();
        settle();
        assertEquals("收藏（1）", text(post, R.id.tv_num_celletion));
        assertEquals("收藏成功", toast());
        post.findViewById(R.id.cb_atention).performClick();
        settle();
        assertEquals("关注成功", toast());
        // Collecting the post stores an entry with subid 702 in this member's collections on the
        // server.
        assertTrue(server.members.get("13900050201").get("collections").toString().contains("\"subid\":\"702\""));

        post.findViewById(R.id.tv_share).performClick();
        // Share hands off to the system chooser rather than to any one app.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(post).getNextStartedActivity().getAction());

        GridView pictures = (GridView) post.findViewById(R.id.gv_pic);
        shadowOf(pictures).performItemClick(1);
        ActivityController<BigPicActivity> viewer = Robolectric.buildActivity(BigPicActivity.class, shadowOf(post).getNextStartedActivity()).setup();
        settle();
        BigPicActivity big = viewer.get();
        // Opening the picture at index 1 shows 2 / 2 and pages to item 1, so the counter is
        // one-based.
        assertEquals("2 / 2", ((TextView) big.findViewById(R.id.tv_num)).getText().toString());
        assertEquals(1, ((android.support.v4.view.ViewPager) big.findViewById(R.id.mViewPager)).getCurrentItem());
        // On a phone without external storage, saving a picture says it failed, and nothing else.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        big.findViewById(R.id.tv_save).performClick();
        settle();
        assertEquals("没有检测到SD卡，保存失败!", toast());
        // Rebuilt by the system (turned, or back after its process died), the viewer's page still shows its picture.
        String shown = ReflectionHelpers.getField(big.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":1"), "imgPath");
        // recreate destroys the viewer and builds it again from its saved state, as rotation or a
        // restored process would.
        big = viewer.recreate().get();
        settle();
        assertEquals(shown, ReflectionHelpers.getField(big.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.mViewPager + ":1"), "imgPath"));

        // Reopened from the refreshed circle, the post shows what the server now holds for this member.
        circle.onRefresh();
        settle();
        post = post(circle, "今天血压正常了");
        // Praise, collection and follow are read back from the server on reopening, not kept from
        // the screen closed earlier.
        assertEquals("点赞（3）", text(post, R.id.tv_num_parse));
        assertFalse(post.findViewById(R.id.ll_parse).isEnabled());
        assertTrue(((android.widget.CheckBox) post.findViewById(R.id.cb_collection)).isChecked());
        assertTrue(((android.widget.CheckBox) post.findViewById(R.id.cb_atention)).isChecked());
    }

    /** A voice comment goes up as a multipart upload of the clip with its length; one slid away to cancel lets the microphone go, and one still there when its time runs out is deleted unsent. */
    @Test
    public void commentByVoice() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ChatCommentDetailsActivity post = post(firstCircle("13900050203"), "今天血压正常了");
        SuperRefreshLayout comments = (SuperRefreshLayout) post.findViewById(R.id.mSuperRefreshLayout);
        SendCommentLayout writer = (SendCommentLayout) post.findViewById(R.id.send_comment_layout);
        int before = comments.mRecyclerView.getAdapter().getItemCount();
        // A clip slid up to cancel lets the microphone go and sends nothing.
        View microphone = writer.findViewById(R.id.iv_voice);
        // Pressing at y 300 and then moving to y 0 slides up by 300 pixels, the cancel gesture.
        microphone.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 300, 0));
        // The recorder is read after the press, which creates it, and checked after release to be
        // released.
        MediaRecorder recorder = ReflectionHelpers.getField(writer, "mRecorder");
        microphone.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 0, 0, 0));
        microphone.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        // A clip held on the cancel dialog past the ten-second limit is deleted, not sent.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        microphone.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 300, 0));
        // The clip's file is read right after the press, so its path is known before the clip is
        // deleted.
        File clip = ReflectionHelpers.getField(writer, "filepath");
        CircleTest.speak(writer);
        microphone.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 0, 0, 0));
        // Idles 11 seconds, one more than the limit, while the slide-up leaves the cancel dialog
        // showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        microphone.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        settle();
        assertNotEquals("语音评论成功", toast());
        // The timed-out clip is neither sent nor kept on disk.
        assertFalse(clip.exists());
        // After both aborted clips, a normal clip is sent, and exactly one comment is added.
        speakComment(writer);
        post.onRefresh();
        waitFor(() -> comments.mRecyclerView.getAdapter().getItemCount() == before + 1);
        voiceAndTextRows(comments, 1);
    }

    /** Holds the writer's microphone for a 4-second clip and sends it as a voice comment. */
    public static void speakComment(SendCommentLayout writer) throws Exception {
        // Playback reports 4000 ms, which the comment row shows as 4''.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        // A press at y 0 with no slide; the release then sends the clip instead of cancelling.
        writer.findViewById(R.id.iv_voice).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        CircleTest.speak(writer);
        writer.findViewById(R.id.iv_voice).dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        settle();
        assertEquals("语音评论成功", toast());
    }

    /** Newest first from the given row: the voice comment shows its bubble with its length, the text comment its text alone. */
    public static void voiceAndTextRows(SuperRefreshLayout comments, int first) {
        assertTrue(row(comments, first).findViewById(R.id.tv_yy_time).isShown());
        // Row first must be the voice comment, showing its length; row first + 1 must show neither
        // the voice bubble nor the length.
        assertEquals("4''", text(row(comments, first), R.id.tv_yy_time));
        assertFalse(row(comments, first + 1).findViewById(R.id.tv_yuying).isShown());
        assertFalse(row(comments, first + 1).findViewById(R.id.tv_yy_time).isShown());
    }

    @Test
    public void enrolInATaskEventThenSignInAndOut() throws Exception {
        CricleDetailsActivity circle = firstCircle("13900050202");
        ChatCommentDetailsActivity event = post(circle, "社区义诊报名");
        // Before enrolling, the event offers 我要报名 and hides the sign-in button.
        assertEquals("我要报名", text(event, R.id.tv_join));
        assertFalse(event.findViewById(R.id.tv_sign_in).isShown());

        event.findViewById(R.id.tv_join).performClick();
        JoinTaskenrollActivity join = next(event, JoinTaskenrollActivity.class);
        join.findViewById(R.id.tv_join_right).performClick();
        // The sign-up screen finishes once the server accepts; the post is then reopened to read
        // its new state.
        waitFor(join::isFinishing);

        event = post(circle, "社区义诊报名");
        assertEquals("报名审核中", text(event, R.id.tv_join));
        assertEquals("签到", text(event, R.id.tv_sign_in));
        event.findViewById(R.id.tv_sign_in).performClick();
        settle();
        // With no location property set, sign-in fails with a message starting 服务端定位失败.
        assertTrue(toast().startsWith("服务端定位失败"));

        // Sets the baidu.location property that noLocation clears afterwards; with it set, sign-in
        // succeeds.
        System.setProperty("baidu.location", "30.25,120.16,杭州市,西湖区曙光路");
        event.findViewById(R.id.tv_sign_in).performClick();
        settle();
        assertEquals("签到成功", toast());
        // A successful sign-in turns the button into 签退, and signing out then hides it.
        assertEquals("签退", text(event, R.id.tv_sign_in));
        event.findViewById(R.id.tv_sign_in).performClick();
        settle();
        assertEquals("签退成功", toast());
        assertFalse(event.findViewById(R.id.tv_sign_in).isShown());
    }
}
