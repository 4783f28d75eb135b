/*
 * Merges the shown and hidden title lists into one multiple-choice list with the shown titles
 * first, so checking indexes 0 to titles.size()-1 restores the current choice. On confirm, each
 * row goes back into one of two lists by its checked state, in list order, and the result is
 * refused while nothing is checked.
 */
package com.dorvinor.health.android.activity.activity5;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.utils.MsgUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Chooses which measure pages are shown. The "title" extra holds the shown titles and "allTitle"
 * the hidden ones; confirming returns both lists under the same keys.
 */
public class HealthTitleSelectActivity extends BaseActivity {
    private ListView lv_title;
    private List<String> allTitles = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_title_select);
        setThisTitle("选择测评项目");
        List<String> titles = (List<String>) getIntent().getSerializableExtra("title");
        List<String> others = (List<String>) getIntent().getSerializableExtra("allTitle");
        // Either extra may be missing; a null list adds nothing, and with no shown titles nothing
        // starts checked.
        if (titles != null) {
            allTitles.addAll(titles);
        }
        if (others != null) {
            allTitles.addAll(others);
        }
        lv_title = (ListView) findViewById(R.id.lv_title);
        lv_title.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // The adapter is built over allTitles, so list positions match the allTitles indexes used
        // below.
        lv_title.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, allTitles));
        for (int i = 0; titles != null && i < titles.size(); i++) {
            lv_title.setItemChecked(i, true);
        }
        findViewById(R.id.tv_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declared as ArrayList so the casts to Serializable for the result extras hold.
                ArrayList<String> shown = new ArrayList<String>();
                ArrayList<String> hidden = new ArrayList<String>();
                // Example: titles [A, B] and others [C]; unchecking B and checking C returns title
                // [A, C] and allTitle [B].
                for (int i = 0; i < allTitles.size(); i++) {
                    if (lv_title.isItemChecked(i)) {
                        shown.add(allTitles.get(i));
                    } else {
                        hidden.add(allTitles.get(i));
                    }
                }
                if (shown.size() == 0) {
                    MsgUtil.ToastShort("请至少选择一项");
                    return;
                }
                setResult(RESULT_OK, new Intent().putExtra("title", (Serializable) shown).putExtra("allTitle", (Serializable) hidden));
                finish();
            }
        });
    }
}
