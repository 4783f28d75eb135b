package com.dorvinor.health.android.fragment.fragment4;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvinor.health.android.HealthTestCase;
import com.dorvinor.health.android.activity.FoodDetailActivity;
import com.dorvinor.health.android.activity.MedicalMealActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.SchemeActivity;
import com.dorvinor.health.android.adapter.FoodAdapter;
import com.dorvinor.health.android.fragment.MealFoodFragment;
import com.dorvinor.health.android.fragment.MedicalMealFoodFragment;
import com.dorvinor.health.android.fragment.v3fragment.CommunityFragmentv4;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FoodLibraryTest extends HealthTestCase {

    static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void theLibraryOpensCategoriesFoodsAndADetailToCollect() throws Exception {
        SchemeActivity main = loggedIn("13900020021", null);
        ((ViewPager) main.findViewById(R.id.mViewPager)).setCurrentItem(1);
        settle();
        CommunityFragmentv4 community = find(main.getSupportFragmentManager().getFragments(), CommunityFragmentv4.class);
        community.getView().findViewById(R.id.rb_repository).performClick();
        settle();
        ListView rows = (ListView) community.repositoryFragment.getView().findViewById(R.id.listview);
        assertEquals(3, rows.getAdapter().getCount());
        rows.performItemClick(null, 0, 0);
        MedicalMealActivity library = next(main, MedicalMealActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> library.medicalMealFoodFragment.getView() != null);
        MedicalMealFoodFragment foods = library.medicalMealFoodFragment;
        waitFor(() -> ((ViewPager) foods.getView().findViewById(R.id.vp_mealfood)).getAdapter() != null);
        assertEquals(3, ((ViewPager) foods.getView().findViewById(R.id.vp_mealfood)).getAdapter().getCount());

        MealFoodFragment grains = find(foods.getChildFragmentManager().getFragments(), MealFoodFragment.class);
        List<?> grainFoods = ReflectionHelpers.getField(grains, "mData");
        waitFor(() -> grainFoods.size() == 3);
        ((FoodAdapter) ReflectionHelpers.getField(grains, "foodAdapter")).onItemClick(null, 1);
        settle();
        FoodDetailActivity detail = next(library, FoodDetailActivity.class);
        assertEquals("糙米饭", ((TextView) detail.findViewById(R.id.tv_food)).getText().toString());
        detail.findViewById(R.id.cb_collection).performClick();
        settle();
        assertEquals("F104", server.members.get("13900020021").getAsJsonArray("collections").get(0).getAsJsonObject().get("subid").getAsString());
        assertEquals(true, ((CheckBox) detail.findViewById(R.id.cb_collection)).isChecked());
    }
}
