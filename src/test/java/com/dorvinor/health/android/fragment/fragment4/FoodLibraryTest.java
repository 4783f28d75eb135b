/*
 * Walks the food library from the community tab's repository list: the food categories, a food's
 * details and collecting it, the special food and nutrient tabs, and the medicinal dishes screen.
 * find picks a fragment by class from a fragment manager's list, and firstDetail opens the first
 * item of a category page by calling the page's click listener, found by field name. Private
 * fields are read with ReflectionHelpers, so renaming mData, foodAdapter, nutrimentAdapter or type
 * in the screens breaks these tests at run time, not at compile time.
 */
package com.dorvinor.health.android.fragment.fragment4;

import android.app.Activity;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvinor.health.android.HealthTestCase;
import com.dorvinor.health.android.activity.FoodDetailActivity;
import com.dorvinor.health.android.activity.MealPrecriptionActivity;
import com.dorvinor.health.android.activity.MedicalMealActivity;
import com.dorvinor.health.android.activity.NutrimentDetailActivity;
import com.dorvinor.health.android.activity.PrescationFoodDetailActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.SchemeActivity;
import com.dorvinor.health.android.activity.SpecialFoodDetailActivity;
import com.dorvinor.health.android.adapter.BaseViewHolder;
import com.dorvinor.health.android.adapter.FoodAdapter;
import com.dorvinor.health.android.fragment.MealFoodFragment;
import com.dorvinor.health.android.fragment.MedicalMealFoodFragment;
import com.dorvinor.health.android.fragment.MedicinalDishesFragment;
import com.dorvinor.health.android.fragment.NutrimentFragment;
import com.dorvinor.health.android.fragment.v3fragment.CommunityFragmentv4;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FoodLibraryTest extends HealthTestCase {

    /**
     * Returns the first fragment of the class, subclasses included; with none it throws
     * AssertionError naming the class, so a missing page fails the test at once.
     */
    static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Opens the first item of the first category page (of the given class, its list in the named adapter) under the given fragment, as a user taps it. */
    static <T extends Activity> T firstDetail(Activity from, Fragment categories, Class<? extends Fragment> pageType, String adapter, Class<T> type) throws Exception {
        // Child pages exist only after the categories fragment has a view, so the wait covers
        // both; pageType::isInstance accepts subclasses too.
        waitFor(() -> categories.getView() != null && categories.getChildFragmentManager().getFragments().stream().anyMatch(pageType::isInstance));
        Fragment page = find(categories.getChildFragmentManager().getFragments(), pageType);
        // mData is the page's private list; while it is empty there is no first item to tap.
        waitFor(() -> !ReflectionHelpers.<List<?>>getField(page, "mData").isEmpty());
        // The field named by adapter is cast to the click listener and called for position 0 with
        // a null view, as a tap on the first row.
        ReflectionHelpers.<BaseViewHolder.OnItemClickListener>getField(page, adapter).onItemClick(null, 0);
        settle();
        return next(from, type);
    }

    @Test
    public void theLibraryOpensCategoriesFoodsAndADetailToCollect() throws Exception {
        // Logged in as a member; page 1 of the main pager is the community tab, which holds the
        // repository list.
        SchemeActivity main = loggedIn("13900020021", null);
        ((ViewPager) main.findViewById(R.id.mViewPager)).setCurrentItem(1);
        settle();
        CommunityFragmentv4 community = find(main.getSupportFragmentManager().getFragments(), CommunityFragmentv4.class);
        community.getView().findViewById(R.id.rb_repository).performClick();
        settle();
        ListView rows = (ListView) community.repositoryFragment.getView().findViewById(R.id.listview);
        // The repository lists three entries; entry 0 opens the food library and entry 1 the
        // medicinal dishes screen.
        assertEquals(3, rows.getAdapter().getCount());
        rows.performItemClick(null, 0, 0);
        MedicalMealActivity library = next(main, MedicalMealActivity.class);
        // The main looper's clock moves on 100 ms so work the new screen posted with a delay runs
        // before its fragment is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> library.medicalMealFoodFragment.getView() != null);
        MedicalMealFoodFragment foods = library.medicalMealFoodFragment;
        waitFor(() -> ((ViewPager) foods.getView().findViewById(R.id.vp_mealfood)).getAdapter() != null);
        assertEquals(3, ((ViewPager) foods.getView().findViewById(R.id.vp_mealfood)).getAdapter().getCount());

        // The first MealFoodFragment found is the first category; its three foods must load before
        // item 1 is tapped.
        MealFoodFragment grains = find(foods.getChildFragmentManager().getFragments(), MealFoodFragment.class);
        List<?> grainFoods = ReflectionHelpers.getField(grains, "mData");
        waitFor(() -> grainFoods.size() == 3);
        ((FoodAdapter) ReflectionHelpers.getField(grains, "foodAdapter")).onItemClick(null, 1);
        settle();
        FoodDetailActivity detail = next(library, FoodDetailActivity.class);
        assertEquals("糙米饭", ((TextView) detail.findViewById(R.id.tv_food)).getText().toString());
        detail.findViewById(R.id.cb_collection).performClick();
        settle();
        // Collecting is checked on the server, where the member's first collection has subid F104,
        // and on screen, where the checkbox stays checked.
        assertEquals("F104", server.members.get("13900020021").getAsJsonArray("collections").get(0).getAsJsonObject().get("subid").getAsString());
        assertEquals(true, ((CheckBox) detail.findViewById(R.id.cb_collection)).isChecked());

        // The special foods and nutrients tabs, and the medicinal dishes screen, list theirs and open their details.
        ((ViewPager) library.findViewById(R.id.mViewPager)).setCurrentItem(1);
        settle();
        // Tab 1 holds the medicinal dishes fragment, whose pages are also MealFoodFragment and
        // open special food details; tab 2 holds the nutrients, whose details list one benefit per
        // line.
        assertEquals("山药", text(firstDetail(library, library.medicinalDishesFragment, MealFoodFragment.class, "foodAdapter", SpecialFoodDetailActivity.class), R.id.tv_food));
        ((ViewPager) library.findViewById(R.id.mViewPager)).setCurrentItem(2);
        settle();
        assertEquals("促进胶原蛋白合成，帮助伤口愈合。\n增强免疫力。\n促进铁的吸收。\n",
                text(firstDetail(library, library.medicalNutrimentFragment, NutrimentFragment.class, "nutrimentAdapter", NutrimentDetailActivity.class), R.id.tv_benefit));
        // Back from the last tab, the foods tab shows its three categories again, once each.
        ((ViewPager) library.findViewById(R.id.mViewPager)).setCurrentItem(3);
        settle();
        ((ViewPager) library.findViewById(R.id.mViewPager)).setCurrentItem(0);
        settle();
        // Going to the last tab and back to the first must not add the categories twice: the tab
        // strip still has three.
        assertEquals(3, ((TabLayout) foods.getView().findViewById(R.id.tl_mealfood)).getTabCount());
        // The repository list read from the main screen earlier is tapped again; its entry 1 opens
        // the dishes screen.
        rows.performItemClick(null, 1, 1);
        MealPrecriptionActivity dishes = next(main, MealPrecriptionActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Several MedicinalDishesFragment pages can exist; the one whose private type field is
        // "11" is chosen.
        Predicate<Fragment> lowerPressure = f -> f instanceof MedicinalDishesFragment && "11".equals(ReflectionHelpers.getField(f, "type"));
        waitFor(() -> dishes.getSupportFragmentManager().getFragments().stream().anyMatch(lowerPressure));
        // get() cannot fail here because the wait just above found a match.
        Fragment lowerPressureDishes = dishes.getSupportFragmentManager().getFragments().stream().filter(lowerPressure).findFirst().get();
        assertEquals("燕麦粥", text(firstDetail(dishes, lowerPressureDishes, MealFoodFragment.class, "foodAdapter", PrescationFoodDetailActivity.class), R.id.tv_food));
    }
}
