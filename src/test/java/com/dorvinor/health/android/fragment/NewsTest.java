/*
 * Exercises the community tab's health news: reading an article, praising, collecting, sharing,
 * following a tag, writing and deleting comments and replies, and being sent to log in when signed
 * out. communityTab gives each test a fresh main screen on its community page, logged in or not.
 * row lays out a refresh list so a real row view can be tapped, and toast reads the last toast.
 * Each test walks from the news list to the article screen and on, checking both the screens and
 * the member's data the server keeps.
 */
package com.dorvinor.health.android.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvinor.health.android.ServerTestCase;
import com.dorvinor.health.android.activity.ContentDetailActivity;
import com.dorvinor.health.android.activity.ContentPageCommentActivity;
import com.dorvinor.health.android.activity.ContentPageCommentListActivity;
import com.dorvinor.health.android.activity.LoginActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.SchemeActivity;
import com.dorvinor.health.android.activity.activityv3.ShoppingDetailsActivity;
import com.dorvinor.health.android.activity.activity5.community.EncyclopediaLableActivity;
import com.dorvinor.health.android.fragment.v3fragment.CommunityFragmentv4;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J17: health news, an article with its praise, collection, tags, comments and replies, and the promoted product. */
public class NewsTest extends ServerTestCase {

    /** Logs the number in through the login screen (registering it first) unless it is null, and opens the community tab. */
    public static CommunityFragmentv4 communityTab(String mobile) throws Exception {
        // null skips the login entirely, for tests of what a signed-out user sees.
        if (mobile != null) {
            // The member is registered with a fixed password, then logged in through the real
            // login screen, so the login goes through the screen's own code.
            registered(mobile, "secret5");
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            ((EditText) login.findViewById(R.id.et_input_phoneNum)).setText(mobile);
            ((EditText) login.findViewById(R.id.et_input_password)).setText("secret5");
            login.findViewById(R.id.btn_login).performClick();
            settle();
        }
        // A new main screen is built after the login; page 1 of its pager is the community tab.
        SchemeActivity main = Robolectric.buildActivity(SchemeActivity.class).setup().get();
        ViewPager tabs = (ViewPager) main.findViewById(R.id.mViewPager);
        tabs.setCurrentItem(1);
        settle();
        // The fragment comes from the pager's adapter at the same index the pager was moved to.
        return (CommunityFragmentv4) ((FragmentPagerAdapter) tabs.getAdapter()).getItem(1);
    }

    /** The row at the adapter position of a refresh list, laid out and bound. */
    public static View row(SuperRefreshLayout list, int position) {
        // The list is measured and laid out at exactly 480 by 4000 pixels so view holders exist
        // for the rows the tests tap; for a position not laid out findViewHolderForAdapterPosition
        // returns null and the next call throws NullPointerException.
        RecyclerView recycler = list.mRecyclerView;
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 480, 4000);
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void readAnArticlePraiseCollectCommentAndReply() throws Exception {
        CommunityFragmentv4 community = communityTab("13900050001");
        InformationFragment news = community.informationFragment;
        // The server gives five articles; data index 0 shows at adapter position 1, so row
        // positions run one above data indexes.
        waitFor(() -> news.mData.size() == 5);
        assertEquals("高血压患者的饮食建议", news.mData.get(0).getTitle());
        assertEquals("高血压患者的饮食建议", ((TextView) row((SuperRefreshLayout) news.getView().findViewById(R.id.mSuperRefreshLayout), 1)
                .findViewById(R.id.tv_title)).getText().toString());

        row((SuperRefreshLayout) news.getView().findViewById(R.id.mSuperRefreshLayout), 1).performClick();
        ContentDetailActivity article = next(community.getActivity(), ContentDetailActivity.class);
        TextView praises = (TextView) article.findViewById(R.id.tv_praise_count);
        // The article opens with 12 praises, two tags and one comment; one praise makes it 13.
        assertEquals("12", praises.getText().toString());
        assertEquals(2, ((ViewGroup) article.findViewById(R.id.anl_tags)).getChildCount());
        assertEquals(1, ((ListView) article.findViewById(R.id.lv_comment)).getAdapter().getCount());

        article.findViewById(R.id.iv_praise).performClick();
        settle();
        assertEquals("13", praises.getText().toString());
        article.findViewById(R.id.iv_praise).performClick();
        settle();
        assertTrue(toast().startsWith("已点赞"));

        article.findViewById(R.id.cb_collection).performClick();
        settle();
        assertEquals("已收藏", toast());
        // Collecting is checked on the server: the member's collections hold an entry with subid
        // 511.
        assertTrue(server.members.get("13900050001").get("collections").toString().contains("\"subid\":\"511\""));

        article.findViewById(R.id.iv_share).performClick();
        // Sharing goes through the system chooser, so the next started intent carries
        // ACTION_CHOOSER rather than naming an app.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(article).getNextStartedActivity().getAction());

        // A tag opens the articles under it.
        ((ViewGroup) article.findViewById(R.id.anl_tags)).getChildAt(0).performClick();
        EncyclopediaLableActivity label = next(article, EncyclopediaLableActivity.class);
        // The tag's screen lists the two articles under that tag in the server data.
        assertEquals(2, label.mData.size());

        // Write a comment: empty text is refused, then the new comment comes back first.
        article.findViewById(R.id.tv_comment).performClick();
        ContentPageCommentActivity comments = next(article, ContentPageCommentActivity.class);
        // Sending with empty text is refused with a toast.
        comments.findViewById(R.id.tv_send).performClick();
        assertEquals("请输入内容", toast());
        ((EditText) comments.findViewById(R.id.et_card_text)).setText("写得很好");
        comments.findViewById(R.id.tv_send).performClick();
        ListView list = (ListView) comments.findViewById(R.id.lv_comment);
        // After the send the list holds two comments, newest first: the new one at position 0, the
        // earlier one at 1.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("写得很好", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_text)).getText().toString());

        // Its replies: the earlier reply shows, a new one is added.
        shadowOf(list).performItemClick(1);
        // Tapping position 1 opened the earlier comment's replies, which hold one reply; the new
        // reply is added after it at position 1.
        ContentPageCommentListActivity replies = next(comments, ContentPageCommentListActivity.class);
        ListView replyList = (ListView) replies.findViewById(R.id.lv_comment);
        assertEquals(1, replyList.getAdapter().getCount());
        ((EditText) replies.findViewById(R.id.et_card_text)).setText("谢谢");
        replies.findViewById(R.id.tv_send).performClick();
        settle();
        assertEquals(2, replyList.getAdapter().getCount());
        assertEquals("谢谢", ((TextView) replyList.getAdapter().getView(1, null, replyList).findViewById(R.id.tv_text)).getText().toString());

        // My own comment can be deleted by a long press.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // The long press on position 0, the member's own new comment, shows a confirm dialog; here
        // its negative button is the one that deletes, after which one comment remains.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void commentOnAnArticleWithNoComments() throws Exception {
        CommunityFragmentv4 community = communityTab("13900050003");
        InformationFragment news = community.informationFragment;
        waitFor(() -> news.mData.size() == 5);
        // Row 2 is data index 1, an article with no comments yet.
        row((SuperRefreshLayout) news.getView().findViewById(R.id.mSuperRefreshLayout), 2).performClick();
        ContentDetailActivity article = next(community.getActivity(), ContentDetailActivity.class);
        TextView more = (TextView) article.findViewById(R.id.tv_more);
        assertEquals("暂无评论", more.getText().toString());

        article.findViewById(R.id.tv_comment).performClick();
        // peek leaves the intent queued for the next step to take, and keeps it to route the
        // result back to the article below.
        Intent write = shadowOf(article).peekNextStartedActivity();
        ContentPageCommentActivity comments = next(article, ContentPageCommentActivity.class);
        ((EditText) comments.findViewById(R.id.et_card_text)).setText("每天八千步");
        comments.findViewById(R.id.tv_send).performClick();
        // The test waits until the comment screen has set its result intent before leaving it.
        waitFor(() -> shadowOf(comments).getResultIntent() != null);
        comments.findViewById(R.id.layout_back).performClick();
        // Robolectric does not pass results between activities by itself, so the comment screen's
        // result is given to the article by hand, matched to the intent that started it.
        shadowOf(article).receiveResult(write, shadowOf(comments).getResultCode(), shadowOf(comments).getResultIntent());
        settle();

        ListView list = (ListView) article.findViewById(R.id.lv_comment);
        assertEquals("每天八千步", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_text)).getText().toString());
        // With a comment shown, the label changes from the no-comments text to the see-more text,
        // and tapping it opens the comment screen.
        assertEquals("查看更多评论", more.getText().toString());
        more.performClick();
        assertEquals(ContentPageCommentActivity.class.getName(), shadowOf(article).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void logInToPraiseAndOpenThePromotedProduct() throws Exception {
        // No login: the list is read as a signed-out user, and its first article is not collected.
        CommunityFragmentv4 community = communityTab(null);
        InformationFragment news = community.informationFragment;
        waitFor(() -> news.mData.size() == 5);
        assertEquals("0", news.mData.get(0).getHasCollection());

        row((SuperRefreshLayout) news.getView().findViewById(R.id.mSuperRefreshLayout), 1).performClick();
        ContentDetailActivity article = next(community.getActivity(), ContentDetailActivity.class);
        article.findViewById(R.id.iv_praise).performClick();
        // Praising while signed out opens the login screen instead.
        assertEquals(LoginActivity.class.getName(), shadowOf(article).getNextStartedActivity().getComponent().getClassName());

        // The adapter's item click is called directly for position 3, the promoted product; the
        // details screen is started from the community activity, so the test waits for that intent
        // before reading it.
        news.bodyHertAdapterNew.onItemClick(null, 3);
        waitFor(() -> shadowOf(community.getActivity()).peekNextStartedActivity() != null);
        assertEquals(ShoppingDetailsActivity.class.getName(), shadowOf(community.getActivity()).getNextStartedActivity().getComponent().getClassName());
    }
}
