/*
 * Checks the two collection lists reached from the Me tab. Community collections are seeded
 * through the app's own collection requests. Product favourites are written straight into the
 * member's server record. The tests then read what each screen and its search show. The removal
 * test also checks the server's stored list, so screen and server must agree after a delete.
 */
package com.dorvinor.health.android.activity.activityv3;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.dorvinor.health.android.ServerTestCase;
import com.dorvinor.health.android.activity.CommunitySearchActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.SchemeActivity;
import com.dorvinor.health.android.utils.CollectionUtil;
import com.dorvinor.health.android.utils.request.ChatZeroCollectionUtil;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static com.dorvinor.health.android.fragment.v3fragment.MeTabTest.meTab;
import static com.dorvinor.health.android.fragment.v3fragment.MeTabTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J28: my collections from the Me tab: products, and community items with search and removal. */
public class CollectionTest extends ServerTestCase {

    @Test
    public void communityCollectionsSearchAndRemove() throws Exception {
        // Seeds three collections through the app's request helpers for the logged-in member;
        // settle lets those requests reach the server before the list is opened.
        SchemeActivity main = meTab("13900070011");
        new CollectionUtil().addCollection("501", "5", main);
        new ChatZeroCollectionUtil().addCollection("801", "1", "C", main);
        new CollectionUtil().addCollection("F101", "1", main);
        settle();
        main.findViewById(R.id.rl_community_collection).performClick();
        PersonCollectionActivity collections = next(main, PersonCollectionActivity.class);
        // The list loads asynchronously. Once 今天血压正常了 shows, 健康资讯 is also listed, while 燕麦粥 from
        // the seeded set is not.
        waitFor(() -> texts(collections.getWindow().getDecorView()).contains("今天血压正常了"));
        assertTrue(texts(collections.getWindow().getDecorView()).contains("健康资讯"));
        assertFalse(texts(collections.getWindow().getDecorView()).contains("燕麦粥"));

        collections.findViewById(R.id.rl_search).performClick();
        CommunitySearchActivity search = next(collections, CommunitySearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("血压");
        // Search matches on the entered text: 血压 keeps the matching post and drops 健康资讯.
        search.findViewById(R.id.iv_search).performClick();
        waitFor(() -> texts(search.getWindow().getDecorView()).contains("今天血压正常了"));
        assertFalse(texts(search.getWindow().getDecorView()).contains("健康资讯"));
        ((EditText) search.findViewById(R.id.et_search)).setText("跑步");
        search.findViewById(R.id.iv_search).performClick();
        // A search with no match gives the toast 亲，没有搜索内容！ rather than an empty list.
        waitFor(() -> "亲，没有搜索内容！".equals(ShadowToast.getTextOfLatestToast()));

        RecyclerView rows = ((com.dorvinor.health.android.view.SuperRefreshLayout) collections.findViewById(R.id.mSuperRefreshLayout)).getmRecyclerView();
        // The delete button on the first visible row removes 今天血压正常了 from the list.
        rows.getChildAt(0).findViewById(R.id.tv_delect).performClick();
        waitFor(() -> !texts(collections.getWindow().getDecorView()).contains("今天血压正常了"));
        JsonArray left = server.members.get("13900070011").getAsJsonArray("collections");
        // Two collections remain on the server, and the first is subid 501, so the deleted one was
        // not 501.
        assertEquals(2, left.size());
        assertEquals("501", left.get(0).getAsJsonObject().get("subid").getAsString());
    }

    @Test
    public void productFavouritesListedAndSearched() throws Exception {
        SchemeActivity main = meTab("13900070012");
        // Favourites are written straight into the member's server record, with no request from
        // the app, before the screen loads them.
        JsonArray favorites = new JsonArray();
        favorites.add("101");
        server.members.get("13900070012").add("favorites", favorites);
        main.findViewById(R.id.rl_goods_collection).performClick();
        GoodsCollectionActivity goods = next(main, GoodsCollectionActivity.class);
        waitFor(() -> texts(goods.getWindow().getDecorView()).contains("乳清蛋白粉"));

        goods.findViewById(R.id.rl_search).performClick();
        // The goods search lists 乳清蛋白粉 for the partial term 蛋白.
        GoodsSearchActivity search = next(goods, GoodsSearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("蛋白");
        search.findViewById(R.id.iv_search).performClick();
        waitFor(() -> texts(search.getWindow().getDecorView()).contains("乳清蛋白粉"));
    }
}
