/*
 * Tests the community's circles. One test checks that a circle banner survives its page's view
 * being dropped and rebuilt. The other walks a member through joining a circle, viewing its
 * members, writing a post with photos, a voice clip and a video, then leaving. Gallery answers the
 * picture queries of the photo picker from a static array that a test fills first. speak fills the
 * file a screen records into, between the press and release of its record button. picture writes
 * real PNG files for the gallery rows to point at.
 */
package com.dorvinor.health.android.activity.activityv3;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvinor.health.android.ServerTestCase;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.SelectPictureActivity;
import com.dorvinor.health.android.activity.SendQueryActivity;
import com.dorvinor.health.android.entity.community.Conversation;
import com.dorvinor.health.android.fragment.v3fragment.CommunityFragmentv4;
import com.dorvinor.health.android.fragment.v3fragment.CricleFragment;
import com.dorvinor.health.android.view.SuperRefreshLayout;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import static com.dorvinor.health.android.fragment.NewsTest.communityTab;
import static com.dorvinor.health.android.fragment.NewsTest.row;
import static com.dorvinor.health.android.fragment.NewsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J18: the circles, one circle's posts and members, joining and leaving, and a post with photos, a voice clip and a video. */
public class CircleTest extends ServerTestCase {

    /** The phone's gallery: pictures in a Camera folder. */
    public static class Gallery extends ContentProvider {
        /**
         * Paths that query returns; must be set before the picker queries the provider, or the
         * loop throws a NullPointerException.
         */
        static String[] pictures;

        /**
         * Returning true tells Android that the provider loaded and can serve queries.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Builds a cursor with the caller's projection as columns and one row per picture: its
         * path and the folder name Camera. MatrixCursor.addRow throws unless the projection has
         * exactly two columns, so this serves only a two-column query. An empty array yields an
         * empty cursor.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String picture : pictures) {
                cursor.addRow(new Object[]{picture, "Camera"});
            }
            return cursor;
        }

        /**
         * The provider is read-only for the picker: no type, no inserts, and zero rows changed by
         * delete or update.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Opens the circle tab of the community and the first circle of its list. */
    public static CricleDetailsActivity firstCircle(String mobile) throws Exception {
        // Circles are the community pager's page at index 1; settle lets the page create its
        // fragment before the adapter is asked for it.
        CommunityFragmentv4 community = communityTab(mobile);
        community.vp_commuity.setCurrentItem(1);
        settle();
        CricleFragment circles = (CricleFragment) ((FragmentPagerAdapter) community.vp_commuity.getAdapter()).getItem(1);
        SuperRefreshLayout list = (SuperRefreshLayout) circles.getView().findViewById(R.id.mSuperRefreshLayout);
        // The list fills asynchronously; the wait is for four items before row 1 is checked as
        // 高血压交流圈 and opened.
        waitFor(() -> list.mRecyclerView.getAdapter().getItemCount() == 4);
        assertEquals("高血压交流圈", ((TextView) row(list, 1).findViewById(R.id.tv_title)).getText().toString());
        row(list, 1).performClick();
        return next(community.getActivity(), CricleDetailsActivity.class);
    }

    /** What the microphone records into the file that the screen (or view) has MediaRecorder write. */
    public static void speak(Object recording) throws Exception {
        // getDeclaredField looks only at the object's own class, so the filepath field must be
        // declared there, not inherited. The field must already hold a File, set when recording
        // began.
        Field file = recording.getClass().getDeclaredField("filepath");
        file.setAccessible(true);
        // Overwrites that file with a short file that starts with the AMR header, so the
        // recorder's output exists when the button is released.
        Files.write(((File) file.get(recording)).toPath(), new byte[]{'#', '!', 'A', 'M', 'R', '\n', 1, 2, 3});
    }

    private static File picture(File folder, String name) throws Exception {
        folder.mkdirs();
        File file = new File(folder, name);
        // A blank 8 by 8 RGB image is enough for the picker to list and return a real file.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    @Test
    public void theCircleBannerOutlivesItsPageBeingLeftAndShownAgain() throws Exception {
        CommunityFragmentv4 community = communityTab(null);
        community.vp_commuity.setCurrentItem(1);
        settle();
        CricleFragment circles = (CricleFragment) ((FragmentPagerAdapter) community.vp_commuity.getAdapter()).getItem(1);
        waitFor(() -> ((ViewPager) circles.getView().findViewById(R.id.vp_bannerb)).getAdapter() != null);
        // Short videos let the circle page's view go; the library beside them builds it again, unseen.
        community.vp_commuity.setCurrentItem(4, false);
        settle();
        community.vp_commuity.setCurrentItem(3, false);
        settle();
        // Runs the main-looper work scheduled over the next six seconds while the circle page has
        // no view, so delayed work queued by the page runs in that state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        community.vp_commuity.setCurrentItem(1, false);
        waitFor(() -> ((ViewPager) circles.getView().findViewById(R.id.vp_bannerb)).getAdapter() != null);
    }

    @Test
    public void joinACirclePostWithPhotosVoiceAndVideoThenLeave() throws Exception {
        // External storage must read as mounted for the picture, recording and video files written
        // below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CricleDetailsActivity circle = firstCircle("13900050101");
        TextView members = (TextView) circle.findViewById(R.id.tv_circle_member);
        SuperRefreshLayout posts = (SuperRefreshLayout) circle.findViewById(R.id.mSuperRefreshLayout);
        // Strips every non-digit, so 成员(12) becomes 12.
        int count = Integer.parseInt(members.getText().toString().replaceAll("\\D", ""));
        int rows = posts.mRecyclerView.getAdapter().getItemCount();
        // The list must already hold at least four rows, so a later row count of rows + 1 means
        // the new post was added.
        assertTrue(rows >= 1 + 2 + 1);

        // Before joining, the post button is refused with a toast.
        circle.findViewById(R.id.iv_send_card).performClick();
        assertEquals("对不起，您还尚未加入圈子", toast());
        // Joining raises the member count shown by one, and the server's usergroupIds for this
        // member then contains 201.
        circle.findViewById(R.id.cb_circle_join).performClick();
        settle();
        assertEquals("成员(" + (count + 1) + ")", members.getText().toString());
        JsonObject me = server.members.get("13900050101");
        assertTrue(me.get("usergroupIds").getAsString().contains("201"));

        members.performClick();
        CriclePersonActivity people = next(circle, CriclePersonActivity.class);
        SuperRefreshLayout peopleList = (SuperRefreshLayout) people.findViewById(R.id.mSuperRefreshLayout);
        // The people list holds the new member count plus one more row.
        assertEquals(count + 1 + 1, peopleList.mRecyclerView.getAdapter().getItemCount());

        circle.findViewById(R.id.iv_send_card).performClick();
        // Peeked so next can still open the post screen from it; kept to return the post's result
        // to the circle later.
        Intent sendIntent = shadowOf(circle).peekNextStartedActivity();
        SendQueryActivity send = next(circle, SendQueryActivity.class);
        ((EditText) send.findViewById(R.id.et_send_note)).setText("太短");
        // A four-character text is refused with 内容不少于5字 before anything is sent.
        send.findViewById(R.id.tv_send).performClick();
        assertEquals("内容不少于5字", toast());

        // Two photos from the gallery.
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        Gallery.pictures = new String[]{picture(camera, "a.png").getPath(), picture(camera, "b.png").getPath()};
        // Registers Gallery under the authority media, the one MediaStore URIs use, so the
        // picker's queries reach it.
        Robolectric.setupContentProvider(Gallery.class, "media");
        send.findViewById(R.id.iv_picture).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_picture).performClick();
        Intent pickIntent = shadowOf(send).peekNextStartedActivity();
        // The picker is asked to allow at most 9 pictures.
        assertEquals(9, pickIntent.getIntExtra("limit", 0));
        SelectPictureActivity pick = next(send, SelectPictureActivity.class);
        // Both pictures sit in the Camera folder, so the folder list has exactly one entry once it
        // has loaded.
        waitFor(() -> pick.findViewById(R.id.lv_content) != null && ((ListView) pick.findViewById(R.id.lv_content)).getCount() == 1);
        ListView folders = (ListView) pick.findViewById(R.id.lv_content);
        shadowOf(folders).performItemClick(0);
        GridView grid = (GridView) pick.findViewById(R.id.gv_content);
        for (int i = 0; i < 2; i++) {
            // Checks a picture through a view the adapter builds fresh, with null convertView;
            // selection must therefore live in the adapter, not in the view.
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.cb_select).performClick();
        }
        pick.findViewById(R.id.tv_ok).performClick();
        // The picker's result is handed back by hand; the post screen then shows both pictures in
        // its grid.
        shadowOf(send).receiveResult(pickIntent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        assertEquals(2, ((GridView) send.findViewById(R.id.gv_pic)).getAdapter().getCount());

        // A voice clip: press, speak, release.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        View microphone = send.findViewById(R.id.iv_mp3);
        // A press at 0,0; the record button starts recording on press, which sets the file that
        // speak fills.
        microphone.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        speak(send);
        microphone.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(View.VISIBLE, send.findViewById(R.id.ll_mp3).getVisibility());

        // A video chosen from the phone.
        File video = new File(Environment.getExternalStorageDirectory(), "DCIM/walk.mp4");
        // Writes the bytes of the file the chooser result will point at; later, only its .mp4
        // ending is checked, through the post's video id.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        send.findViewById(R.id.iv_video).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_select).performClick();
        Intent chooseIntent = shadowOf(send).peekNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, chooseIntent.getAction());
        // Answers the system content chooser with the file's URI, as the gallery app would.
        shadowOf(send).receiveResult(chooseIntent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        waitFor(() -> send.findViewById(R.id.videoplayer).getVisibility() == View.VISIBLE);

        ((EditText) send.findViewById(R.id.et_send_title)).setText("周末健走");
        ((EditText) send.findViewById(R.id.et_send_note)).setText("周末一起去西湖健走吧");
        send.findViewById(R.id.tv_send).performClick();
        // Sending is asynchronous; the screen finishes with RESULT_OK once the server has the
        // post.
        waitFor(send::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
        // Returns the post screen's result to the circle, which then reloads its posts; the data
        // may be null.
        shadowOf(circle).receiveResult(sendIntent, Activity.RESULT_OK, null);
        waitFor(() -> posts.mRecyclerView.getAdapter().getItemCount() == rows + 1);
        // The new post is listed at row 1, above the posts that were there before.
        assertEquals("周末健走", ((TextView) row(posts, 1).findViewById(R.id.tv_name)).getText().toString());
        row(posts, 1).performClick();
        // The post row starts its details screen with the Conversation as a serializable extra,
        // read here without opening it.
        Conversation post = (Conversation) shadowOf(circle).getNextStartedActivity().getSerializableExtra("Conversation");
        // The stored pictures are comma-separated: two entries for the two picked.
        assertEquals(2, post.getPicture().split(",").length);
        assertEquals(3000, post.getAudioList().get(0).getTokinaga());
        assertTrue(post.getVedioList().get(0).getFileinfoId().endsWith(".mp4"));

        // The join checkbox toggles: clicking it again leaves the circle, the count returns to its
        // first value and 201 leaves usergroupIds.
        circle.findViewById(R.id.cb_circle_join).performClick();
        settle();
        assertEquals("成员(" + count + ")", members.getText().toString());
        assertTrue(!me.get("usergroupIds").getAsString().contains("201"));
    }
}
