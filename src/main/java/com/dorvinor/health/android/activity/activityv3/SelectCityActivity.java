/*
 * Shows provinces and their cities from the area service and returns the city the user picks.
 * onCreate shows the located city, wires up the list and starts the area request. areaHandler
 * turns the reply into group and child maps for an expandable list and keeps the raw list in
 * allData. onChildClick reads the city name back from allData by group and child position, so
 * allData and the adapter must be built from the same reply. Both the location row and a city row
 * end in selectCity, which saves the choice, sets the result and closes the screen.
 */
package com.dorvinor.health.android.activity.activityv3;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.SimpleExpandableListAdapter;
import android.widget.TextView;

import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.bean.AllAddressBean;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.PrefUtils;
import com.dorvinor.health.android.utils.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * City picker: provinces from /getAreaList open onto their cities. The chosen city is saved under
 * "selectcity", where the health tab reads it; "use my location" clears it.
 */
public class SelectCityActivity extends BaseActivity implements ExpandableListView.OnChildClickListener {
    private ExpandableListView lv_city;
    /**
     * Kept after the reply so that child clicks can map positions back to names; it stays empty
     * until a successful reply arrives.
     */
    private List<AllAddressBean.Data> allData = new ArrayList<AllAddressBean.Data>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        setThisTitle("选择城市");
        lv_city = (ExpandableListView) findViewById(R.id.lv_city);
        lv_city.setOnChildClickListener(this);
        TextView tv_location = (TextView) findViewById(R.id.tv_location);
        tv_location.setText("使用定位城市：" + PrefUtils.getString(this, "Location", ""));
        tv_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCity("");
            }
        });

        HttpRequestTask requestTask = new HttpRequestTask(areaHandler);
        requestTask.setObjClass(AllAddressBean.class);
        // The area list takes no parameters, hence the empty list.
        requestTask.execute(new TaskParameters("/getAreaList", new ArrayList<NameValuePair>()));
    }

    /**
     * Created with the activity, so it already exists when onCreate starts the request.
     */
    private HttpTaskHandler areaHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
            Tools.showLoading(SelectCityActivity.this);
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(JsonResult result) {
            Tools.disShowDialog();
            // A failed reply, or one without data, keeps the old list and shows the server's
            // message.
            if (result.isSucess() && ((AllAddressBean) result).getData() != null) {
                allData = ((AllAddressBean) result).getData();
                List<Map<String, String>> groups = new ArrayList<Map<String, String>>();
                List<List<Map<String, String>>> children = new ArrayList<List<Map<String, String>>>();
                for (int i = 0; i < allData.size(); i++) {
                    Map<String, String> group = new HashMap<String, String>();
                    group.put("name", allData.get(i).getName());
                    groups.add(group);
                    List<Map<String, String>> cities = new ArrayList<Map<String, String>>();
                    // A province without an areaList still gets an empty child list, so children
                    // stays index-aligned with groups; three provinces where the second has none
                    // give child sizes such as {n, 0, m}.
                    if (allData.get(i).getAreaList() != null) {
                        for (int c = 0; c < allData.get(i).getAreaList().size(); c++) {
                            Map<String, String> city = new HashMap<String, String>();
                            city.put("name", allData.get(i).getAreaList().get(c).getName());
                            cities.add(city);
                        }
                    }
                    children.add(cities);
                }
                // At both levels the "name" key goes to the platform's text1 view in the built-in
                // list layouts.
                lv_city.setAdapter(new SimpleExpandableListAdapter(SelectCityActivity.this,
                        groups, android.R.layout.simple_expandable_list_item_1, new String[]{"name"}, new int[]{android.R.id.text1},
                        children, android.R.layout.simple_list_item_1, new String[]{"name"}, new int[]{android.R.id.text1}));
            } else {
                MsgUtil.ToastShort(result.getMessage());
            }
        }
    };

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // These positions match allData because the adapter's groups and children were built from
        // it in the same order.
        selectCity(allData.get(groupPosition).getAreaList().get(childPosition).getName());
        // Returning true marks the click as handled.
        return true;
    }

    private void selectCity(String city) {
        PrefUtils.setString(this, "selectcity", city);
        // The caller gets the same name under the "city" extra, while the preference keeps it for
        // later reads.
        setResult(RESULT_OK, new Intent().putExtra("city", city));
        finish();
    }
}
