/*
 * Follows the blood-pressure report into the diet and exercise prescriptions. The path covers
 * today's meals, changing a breakfast food through the add-food search, a lunch dish's details,
 * the diet screen, the exercise precept with its product link, and the weight report's recipes and
 * meaning page. A member with high readings on the server is logged in, and the test waits for the
 * health tab's plan before building the report directly with type 血压. Each screen is reached by a
 * click from the one before and taken with next, except AddFoodActivity, whose intent is captured
 * so its result can be delivered back by hand.
 */
package com.dorvinor.health.android.activity.activity5;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvinor.health.android.HealthTestCase;
import com.dorvinor.health.android.activity.AddFoodActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.SchemeActivity;
import com.dorvinor.health.android.activity.TodayMealActivity;
import com.dorvinor.health.android.activity.activity5.recipe.AloneFoodRecipeActivity;
import com.dorvinor.health.android.activity.activity5.zhibiaoYiyi.WeightYiyiActivity;
import com.dorvinor.health.android.activity.activityv3.BwReportActivity;
import com.dorvinor.health.android.activity.activityv3.FoodMealetailActivity;
import com.dorvinor.health.android.activity.activityv3.ShoppingDetailsActivity;
import com.dorvinor.health.android.adapter.GalleryAdapter;
import com.dorvinor.health.android.fragment.BaseFragment;
import com.dorvinor.health.android.fragment.fragment4.StoreFrontTest;
import com.dorvinor.health.android.listener.BreakfastItemClickListener;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HealthPrescriptionTest extends HealthTestCase {

    @Test
    public void theReportLeadsToTodaysMealsAddedFoodsThePrescriptionsAndTheProduct() throws Exception {
        registered("13900020004", "secret1");
        JsonObject measured = server.members.get("13900020004");
        // Putting 150 over 95 on the server record before login gives the member high
        // blood-pressure readings.
        measured.addProperty("systolicpressure", 150);
        measured.addProperty("diastolicpressure", 95);
        SchemeActivity main = loggedIn("13900020004", "0102");
        TextView plan = (TextView) healthTab(main).findViewById(R.id.tv_plan);
        // The plan text loads asynchronously, so the report is built only once that text begins
        // with the blood-pressure control period.
        waitFor(() -> plan.getText().toString().startsWith("血压控制期"));
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class,
                new Intent(main, ReportActivity.class).putExtra("type", "血压")).setup().get();
        settle();
        BaseFragment fragment = (BaseFragment) report.getSupportFragmentManager().getFragments().get(0);

        fragment.findViewById(R.id.ima_foodchufang).performClick();
        TodayMealActivity today = next(report, TodayMealActivity.class);
        assertEquals("450.0", ((TextView) today.findViewById(R.id.tv_breakfase_heat)).getText().toString());
        GalleryAdapter breakfast = ReflectionHelpers.getField(today, "breakfastAdapter");
        assertEquals(3, breakfast.getData().size());
        ((BreakfastItemClickListener) ReflectionHelpers.getField(today, "breakfastItemClickListener")).onItemClick(null, 2);
        // The started intent is kept so that the same intent can be paired with the result later.
        Intent add = shadowOf(today).getNextStartedActivity();
        AddFoodActivity addFood = Robolectric.buildActivity(AddFoodActivity.class, add).setup().get();
        EditText search = (EditText) addFood.findViewById(R.id.et_search);
        search.setText("鸡胸");
        // The search runs from the keyboard's search action rather than from a button.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        ListView foods = (ListView) addFood.findViewById(R.id.lv_food);
        assertEquals(3, foods.getAdapter().getCount());
        // Picks the third of the three results.
        foods.performItemClick(null, 2, 2);
        addFood.findViewById(R.id.tv_ensure).performClick();
        settle();
        // AddFoodActivity was built on its own, so its result code and intent are handed to today
        // by hand, paired with the original request intent.
        shadowOf(today).receiveResult(add, shadowOf(addFood).getResultCode(), shadowOf(addFood).getResultIntent());
        // Breakfast falls from 450.0 to 363.0, which is 87 less.
        assertEquals("363.0", ((TextView) today.findViewById(R.id.tv_breakfase_heat)).getText().toString());
        // Tapping the first lunch row opens that dish's details.
        today.rv_lunch.getChildAt(0).performClick();
        settle();
        FoodMealetailActivity dish = next(today, FoodMealetailActivity.class);
        assertEquals("芹菜炒肉", text(dish, R.id.tv_foodtitle));
        assertTrue(text(dish, R.id.tv_reliang).startsWith("钾、膳食纤维("));

        fragment.findViewById(R.id.tv_food).performClick();
        AloneFoodRecipeActivity recipe = next(report, AloneFoodRecipeActivity.class);
        BaseFragment food = (BaseFragment) recipe.getSupportFragmentManager().getFragments().get(0);
        // The diet screen shows the same 363.0, so the breakfast change outlives
        // TodayMealActivity.
        assertEquals("363.0", ((TextView) food.findViewById(R.id.tv_breakfase_heat)).getText().toString());

        fragment.findViewById(R.id.tv_sport).performClick();
        WeightPreceptActivity precept = next(report, WeightPreceptActivity.class);
        precept.findViewById(R.id.tv_buy).performClick();
        settle();
        // The product screen receives the goods as a serializable extra named data.
        ShoppingDetailsActivity product = next(precept, ShoppingDetailsActivity.class);
        assertEquals("107", ((com.dorvinor.health.android.entity.electricity.JsonAllGoodsData) product.getIntent().getSerializableExtra("data")).getId());

        // The weight report is built directly from main rather than reached by a click.
        BwReportActivity weight = Robolectric.buildActivity(BwReportActivity.class, new Intent(main, BwReportActivity.class)).setup().get();
        weight.findViewById(R.id.tv_food).performClick();
        AloneFoodRecipeActivity weightDiet = next(weight, AloneFoodRecipeActivity.class);
        View recipes = ((BaseFragment) weightDiet.getSupportFragmentManager().getFragments().get(0)).findViewById(R.id.mSuperRefreshLayout);
        // The recipes load asynchronously into the refresh layout, so the test waits until its
        // rows include this dish.
        waitFor(() -> StoreFrontTest.rows(recipes).contains("凉拌黄瓜"));
        assertEquals(View.VISIBLE, weight.findViewById(R.id.include_zhibiaoyiyi).getVisibility());
        weight.findViewById(R.id.include_zhibiaoyiyi).performClick();
        WeightYiyiActivity meaning = next(weight, WeightYiyiActivity.class);
        // The weight meaning page shows the light-weight description together with its level text.
        assertEquals("体重偏轻", text(meaning, R.id.tv_describtion));
        assertEquals("营养不良、免疫力下降", text(meaning, R.id.tv_level));
    }
}
