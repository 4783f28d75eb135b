/*
 * Checks the store tab of the main screen, a category's product list and its price sort, the
 * all-categories screen, and search with its history and its empty result. Its helpers serve other
 * tests as well: loggedIn, storeTab, and texts, row and rows, which turn a view tree or a list
 * into bracketed text that assertions search with contains and indexOf. Text order follows order
 * on screen, which is how the sort checks compare positions.
 */
package com.dorvinor.health.android.fragment.fragment4;

import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dorvinor.health.android.ServerTestCase;
import com.dorvinor.health.android.activity.LoginActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.SchemeActivity;
import com.dorvinor.health.android.activity.activityv3.ElectricityAllCategoriesActivity;
import com.dorvinor.health.android.activity.activityv3.PersonGoodsActivity;
import com.dorvinor.health.android.activity.activityv3.PersonSearchGoodsActivity;
import com.dorvinor.health.android.activity.activityv3.SearchActivity;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J22: the store front, a category's product list sorted, and the search with its history. */
public class StoreFrontTest extends ServerTestCase {

    /** Registers the number and logs in through the login screen, as a user does. */
    public static void loggedIn(String mobile) throws Exception {
        registered(mobile, "secret6");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_input_phoneNum)).setText(mobile);
        ((EditText) login.findViewById(R.id.et_input_password)).setText("secret6");
        login.findViewById(R.id.btn_login).performClick();
        settle();
        // getNextStartedActivity removes the intent it returns, so the empty loop drains every
        // intent the login started and leaves the queue empty for the caller.
        while (shadowOf(login).getNextStartedActivity() != null) {
            // the main screen the login opens; tests build the screens they need
        }
    }

    /** The store tab of the main screen, loaded. */
    public static View storeTab() throws Exception {
        // Each call builds a new main screen; page 2 of its pager is the store.
        SchemeActivity main = Robolectric.buildActivity(SchemeActivity.class).setup().get();
        ViewPager tabs = (ViewPager) main.findViewById(R.id.mViewPager);
        tabs.setCurrentItem(2);
        View store = ((FragmentPagerAdapter) tabs.getAdapter()).getItem(2).getView();
        // The store counts as loaded once its recycler view has an adapter; the grids and banner
        // are read after this with no wait of their own.
        waitFor(() -> ((RecyclerView) store.findViewById(R.id.re)).getAdapter() != null);
        return store;
    }

    /** The texts of the shown views under the given one. */
    public static String texts(View view) {
        StringBuilder into = new StringBuilder();
        // A view that is not VISIBLE adds nothing, nor does anything under it; a visible view
        // inside a hidden parent is still read if passed in directly.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                // Each text is wrapped in brackets, e.g. "[a][b]", so the boundary between two
                // labels stays visible to contains.
                into.append('[').append(((TextView) view).getText()).append(']');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    // Children are read in index order, depth first, so the text follows layout
                    // order.
                    into.append(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return into.toString();
    }

    /** A row of a list (a RecyclerView or a SuperRefreshLayout), bound as the list binds it. */
    @SuppressWarnings("unchecked")
    public static View row(View list, int position) {
        // Any other kind of view throws ClassCastException.
        RecyclerView view = list instanceof RecyclerView ? (RecyclerView) list : ((SuperRefreshLayout) list).mRecyclerView;
        // A new holder of the position's view type is created and bound, so the row need not be
        // laid out or on screen, unlike NewsTest.row; the list's own holders stay untouched.
        RecyclerView.ViewHolder holder = view.getAdapter().createViewHolder(view, view.getAdapter().getItemViewType(position));
        view.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The texts of every row of a list, one line each. */
    public static String rows(View list) {
        RecyclerView view = list instanceof RecyclerView ? (RecyclerView) list : ((SuperRefreshLayout) list).mRecyclerView;
        StringBuilder into = new StringBuilder();
        // A list with no adapter yields an empty string; each row's texts end with a newline.
        for (int i = 0; view.getAdapter() != null && i < view.getAdapter().getItemCount(); i++) {
            into.append(texts(row(list, i))).append('\n');
        }
        return into.toString();
    }

    @Test
    public void frontThenSortedListThenSearchWithHistory() throws Exception {
        View store = storeTab();
        // The store front shows two banner pictures, four navigation entries, three discounted
        // products and four items in its recycler.
        assertEquals(2, ((ViewPager) store.findViewById(R.id.vp_banner)).getAdapter().getCount());
        GridView nav = (GridView) store.findViewById(R.id.daohang_gridview);
        assertEquals(4, nav.getAdapter().getCount());
        assertEquals(3, ((GridView) store.findViewById(R.id.youhui_gridview)).getAdapter().getCount());
        assertEquals(4, ((RecyclerView) store.findViewById(R.id.re)).getAdapter().getItemCount());
        // the cart, signed out, asks for a login
        store.findViewById(R.id.rl_gouwuche).performClick();
        // Signed out, the cart opens the login screen.
        next((android.app.Activity) store.getContext(), LoginActivity.class);

        nav.performItemClick(null, 0, 0);
        PersonGoodsActivity goods = next((android.app.Activity) store.getContext(), PersonGoodsActivity.class);
        View list = goods.findViewById(R.id.mSuperRefreshLayout);
        // Category 0 lists 乳清蛋白粉 before 阿胶块 and has no 血压计; indexOf compares their row order.
        waitFor(() -> rows(list).contains("阿胶块"));
        assertTrue(rows(list).indexOf("乳清蛋白粉") < rows(list).indexOf("阿胶块"));
        assertTrue(!rows(list).contains("血压计"));
        // Each tap on the price label re-sorts: the first puts 阿胶块 ahead of 乳清蛋白粉, the second puts
        // 复合维生素片 ahead of it.
        goods.findViewById(R.id.tv_jg).performClick();
        waitFor(() -> rows(list).indexOf("阿胶块") < rows(list).indexOf("乳清蛋白粉"));
        goods.findViewById(R.id.tv_jg).performClick();
        waitFor(() -> rows(list).indexOf("复合维生素片") < rows(list).indexOf("乳清蛋白粉"));

        // The store's ll_back view opens the search screen.
        store.findViewById(R.id.ll_back).performClick();
        SearchActivity search = next((android.app.Activity) store.getContext(), SearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("燕");
        search.findViewById(R.id.iv_search).performClick();
        PersonSearchGoodsActivity found = next(search, PersonSearchGoodsActivity.class);
        View results = found.findViewById(R.id.mSuperRefreshLayout);
        // The search for "燕" lists the products whose names contain it and leaves out 阿胶块.
        waitFor(() -> rows(results).contains("即食燕窝") && rows(results).contains("无糖燕麦片") && !rows(results).contains("阿胶块"));
        found.findViewById(R.id.tv_jg).performClick();
        settle();
        // After a second tap on price, 无糖燕麦片 comes first; settle between the taps lets the first
        // sort finish.
        found.findViewById(R.id.tv_jg).performClick();
        waitFor(() -> rows(results).indexOf("无糖燕麦片") < rows(results).indexOf("即食燕窝"));

        // A new search screen shows the history panel holding the earlier term, read from its
        // recycler with rows.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        settle();
        assertEquals(View.VISIBLE, again.findViewById(R.id.include_history).getVisibility());
        assertTrue(rows(again.findViewById(R.id.mRecyclerView)).contains("燕"));
    }

    @Test
    public void moreOpensAllCategoriesAndAThirdLevelListsItsGoods() throws Exception {
        View store = storeTab();
        store.findViewById(R.id.ln_more).performClick();
        ElectricityAllCategoriesActivity categories = next((android.app.Activity) store.getContext(), ElectricityAllCategoriesActivity.class);
        // The view with id 2 appears only after the screen has loaded, so the test waits for it
        // before tapping.
        waitFor(() -> categories.findViewById(2) != null);
        categories.findViewById(2).performClick();
        settle();
        ViewGroup groups = (ViewGroup) categories.findViewById(R.id.llayout_jd_frg_main);
        // Child 0 of the group layout is the heading and child 1 its grid; the grid's item 1 is
        // built fresh from the adapter and its ln_all view tapped.
        assertEquals("冲调饮品", ((TextView) groups.getChildAt(0)).getText().toString());
        GridView grid = (GridView) groups.getChildAt(1);
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.ln_all).performClick();
        PersonGoodsActivity goods = next(categories, PersonGoodsActivity.class);
        View list = goods.findViewById(R.id.mSuperRefreshLayout);
        // The third-level list holds the chosen category's products only, and its title shows the
        // category name.
        waitFor(() -> rows(list).contains("代餐奶昔") && rows(list).contains("健康体检套餐"));
        assertTrue(!rows(list).contains("燕麦片"));
        assertEquals("代餐", ((TextView) goods.findViewById(R.id.tv_zh)).getText().toString());
    }

    @Test
    public void aSearchWithoutMatchesShowsNoGoods() throws Exception {
        android.content.Intent intent = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), PersonSearchGoodsActivity.class);
        // The search screen is built directly, with a searchname extra that matches nothing.
        PersonSearchGoodsActivity found = Robolectric.buildActivity(PersonSearchGoodsActivity.class, intent.putExtra("searchname", "没有这种商品")).setup().get();
        SuperRefreshLayout list = (SuperRefreshLayout) found.findViewById(R.id.mSuperRefreshLayout);
        // The empty state shows in the load view, and the list's adapter has no items.
        waitFor(() -> texts(list.mLoadView).contains("暂无数据"));
        assertEquals(0, list.mRecyclerView.getAdapter().getItemCount());
    }
}
