/*
 * Lets the user choose sports for one programme day and sends the choice to the server. The sports
 * passed in through the intent appear, all checked, in a header list. Paged search results from
 * "/G020603o", minus those already-passed ids, fill the refreshable list below. Taps on either
 * list toggle an item's checked flag and record it in headerMap or sportMap. ensure() joins both
 * maps into an id list, posts it to "health/addProgrammeitem", and on success returns the chosen
 * items to the caller as "newSports".
 */
package com.dorvinor.health.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.R;
import com.dorvinor.health.android.adapter.BaseViewHolder;
import com.dorvinor.health.android.entity.frame.SuggestObject;
import com.dorvinor.health.android.entity.health.Programmeitem;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultProgrammememberList;
import com.dorvinor.health.android.task.result.JsonResultSuggestObject;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.SuperRefreshLayout;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AddSportActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener, SuperRefreshLayout.OnLoadListener, SuperRefreshLayout.OnSuperRefreshListener {
    private LinearLayout layout_back;
    private TextView tv_ensure;
    private EditText et_search;
    private SuperRefreshLayout mSuperRefreshLayout;
    private ListView lv_headerview;
    /**
     * Handle returned by setDataAdapter; sportHandler calls notifyUpdate on it with the size of
     * addSports after each successful search.
     */
    private SuperRefreshLayout.SuperAdapter mAdapter;
    private SportAdapter headerAdapter;
    /**
     * CheckedPic and UncheckedPic are scratch values that both adapters overwrite on every bind;
     * they hold no state between rows.
     */
    private String programmestageid, programmeid, daynumber, CheckedPic, UncheckedPic;
    /**
     * Sports received through the intent, all marked checked. They back the header list, and their
     * indices are the keys of headerMap.
     */
    private List<SuggestObject> sportItems = new ArrayList<SuggestObject>();
    /**
     * Search results without the ids in hasIds. A first-page result replaces it, later pages
     * append to it, and a new search clears it.
     */
    private List<SuggestObject> addSports = new ArrayList<SuggestObject>();
    /**
     * One-based page sent to the server; total is stored from each successful response.
     */
    private int currentPage = 1, total;
    /**
     * Rebuilt on every ensure() from both maps, and sent back to the caller only after the server
     * accepts the id list.
     */
    private List<Programmeitem> newSports = new ArrayList<Programmeitem>();
    /**
     * Built as "id1,id2," from the incoming items. sportHandler matches each whole id against this
     * text, using the commas as delimiters.
     */
    private String hasIds = "";//已选的运动id列表
    /**
     * Checked header items keyed by their index in sportItems; unchecking one removes its key.
     */
    private Map<Integer, SuggestObject> headerMap = new HashMap<Integer, SuggestObject>();
    /**
     * Checked search results keyed by their index in addSports; cleared together with addSports
     * when a first page arrives.
     */
    private Map<Integer, SuggestObject> sportMap = new HashMap<Integer, SuggestObject>();

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AddSport");
        MobclickAgent.onResume(this);
        TCAgent.onPageStart(this, "AddSport");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AddSport");
        MobclickAgent.onPause(this);
        TCAgent.onPageEnd(this, "AddSport");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_sport);
        // Intent data must be read before initView, because initView adds the header list only
        // when sportItems is non-empty; "%" asks for every sport.
        getIntentData();
        initView();
        getSports("%");
    }

    private void getIntentData() {
        programmestageid = getIntent().getStringExtra("programmestageid");
        programmeid = getIntent().getStringExtra("programmeid");
        daynumber = getIntent().getStringExtra("daynumber");
        List<Programmeitem> hasFood = (List<Programmeitem>) getIntent().getSerializableExtra("sportItems");
        if (hasFood != null) {
            for (int i = 0; i < hasFood.size(); i++) {
                // Entries whose id is "add" are skipped, so only real sports reach hasIds,
                // sportItems and headerMap.
                if (!"add".equals(hasFood.get(i).getId())) {
                    hasIds += hasFood.get(i).getSubid() + ",";
                    SuggestObject object = new SuggestObject();
                    object.setId(hasFood.get(i).getSubid());
                    object.setValue(hasFood.get(i).getNewPic());
                    object.setContent(hasFood.get(i).getSubname());
                    object.setIsChecked(true);
                    sportItems.add(object);
                    headerMap.put(i, object);
                }
            }
        }
    }

    private void initView() {
        layout_back = (LinearLayout) findViewById(R.id.layout_back);
        layout_back.setOnClickListener(this);
        tv_ensure = (TextView) findViewById(R.id.tv_ensure);
        tv_ensure.setOnClickListener(this);
        et_search = (EditText) findViewById(R.id.et_search);
        et_search.setOnEditorActionListener(this);
        mSuperRefreshLayout = (SuperRefreshLayout) findViewById(R.id.mSuperRefreshLayout);
        mSuperRefreshLayout.setOnLoadListener(this);
        mSuperRefreshLayout.setOnSuperRefreshListener(this);
        mAdapter = mSuperRefreshLayout.setDataAdapter(new AddSportAdapter());
        // Without incoming sports no header is added, and the search list's click positions then
        // need no offset.
        if (sportItems.size() > 0) {
            View headveView = View.inflate(getApplicationContext(), R.layout.layout_add_food_headerview, null);
            lv_headerview = (ListView) headveView.findViewById(R.id.lv_headerview);
            lv_headerview.setOnItemClickListener(this);
            headerAdapter = new SportAdapter(sportItems);
            lv_headerview.setAdapter(headerAdapter);
            // The header ListView is given a fixed height covering every row, so it shows in full
            // inside the refresh layout.
            setListViewHeightBasedOnChildren(lv_headerview);
            mSuperRefreshLayout.addHeaderView(headveView);
        }
    }

    /**
     * Requests one page of up to 20 sports whose name matches the argument; the reply goes to
     * sportHandler, which uses currentPage to tell a first page from a later one.
     */
    private void getSports(String name) {
        List<NameValuePair> sportList = new ArrayList<NameValuePair>();
        sportList.add(new BasicNameValuePair("name", name));
        sportList.add(new BasicNameValuePair("isNew", "true"));
        sportList.add(new BasicNameValuePair("page", currentPage + ""));
        sportList.add(new BasicNameValuePair("rows", "20"));
        HttpRequestTask conversationTask = new HttpRequestTask(sportHandler);
        conversationTask.setObjClass(JsonResultSuggestObject.class);
        conversationTask.execute(new TaskParameters("/G020603o", sportList));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_back:
                finish();
                break;
            case R.id.tv_ensure:
                ensure();
                break;
            default:
                break;
        }
    }

    /**
     * Combines the checked header and search items into a single comma-terminated id list and
     * posts it; newSports is filled in the same order so the returned items match the ids sent.
     */
    private void ensure() {
        newSports.clear();//每次确定前要清空确定列表
        // Nothing is checked in either list, so the user is told to pick a sport and nothing is
        // sent.
        if (headerMap.size() == 0 && sportMap.size() == 0) {
            MsgUtil.ToastShort("请选择运动");
        } else if (headerMap.size() == sportItems.size() && sportMap.size() == 0) {
            finish();
        } else {
            List<NameValuePair> replaceList = new ArrayList<NameValuePair>();
            replaceList.add(new BasicNameValuePair("programmestageid", programmestageid));
            replaceList.add(new BasicNameValuePair("programmeid", programmeid));
            replaceList.add(new BasicNameValuePair("matchcls", "2"));
            replaceList.add(new BasicNameValuePair("mealcls", " "));
            replaceList.add(new BasicNameValuePair("daynumber", daynumber));
            String id = "";
            Iterator iter = headerMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                id += ((SuggestObject)entry.getValue()).getId() + ",";
                Programmeitem item = new Programmeitem();
                item.setSubid(((SuggestObject)entry.getValue()).getId());
                item.setNewPic(((SuggestObject)entry.getValue()).getValue());
                item.setSubname(((SuggestObject)entry.getValue()).getContent());
                newSports.add(item);
            }
            iter = sportMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                id += ((SuggestObject)entry.getValue()).getId() + ",";
                Programmeitem item = new Programmeitem();
                item.setSubid(((SuggestObject)entry.getValue()).getId());
                item.setNewPic(((SuggestObject)entry.getValue()).getValue());
                item.setSubname(((SuggestObject)entry.getValue()).getContent());
                newSports.add(item);
            }
            // For example, header ids 3 and 12 plus search id 7 give "3,12,7," with a trailing
            // comma, because each id is appended with its own comma.
            replaceList.add(new BasicNameValuePair("id", id));
            HttpRequestTask replaceTask = new HttpRequestTask(replaceTaskHandler);
            replaceTask.setObjClass(JsonResultProgrammememberList.class);
            replaceTask.execute(new TaskParameters("health/addProgrammeitem", replaceList));
        }
    }

    @Override
    public void onRefresh() {
        et_search.setText("");
        currentPage = 1;
        getSports("%");
    }

    @Override
    public void onReload() {

    }

    @Override
    public void onLoad() {
        // The page number is advanced before the request and stepped back if the request fails.
        currentPage++;
        // Further pages use the current search text, or "%" when the box is blank, so paging
        // continues the same query.
        if ("".equals(et_search.getText().toString().trim())) {
            getSports("%");
        } else {
            getSports(et_search.getText().toString().trim());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ImageView iv_sport = (ImageView) view.findViewById(R.id.iv_sport);
        if (sportItems.get(position).isChecked()) {
            headerMap.remove(position);
            ImageLoader.display(HApplication.BASE_PICTURE_URL + sportItems.get(position).getValue().split(",")[1],
                    iv_sport, R.mipmap.default_image2, R.mipmap.failed_image2, 0, 0);
        } else {
            headerMap.put(position, sportItems.get(position));
            ImageLoader.display(HApplication.BASE_PICTURE_URL + sportItems.get(position).getValue().split(",")[0],
                    iv_sport, R.mipmap.default_image2, R.mipmap.failed_image2, 0, 0);
        }
        // The flag is flipped only after the map and image were chosen from its old value.
        sportItems.get(position).setIsChecked(!sportItems.get(position).isChecked() ? true : false);
    }

    /**
     * Holder reused by SportAdapter.getView for the row being bound; it is replaced on every call.
     */
    public ViewHolder holders;

    /**
     * Plain list adapter for the header list of incoming sports; it shows each item's name and the
     * picture that matches its checked flag.
     */
    private class SportAdapter extends BaseAdapter {
        private List<SuggestObject> data;

        public SportAdapter(List<SuggestObject> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holders = new ViewHolder();
                convertView = View.inflate(getApplicationContext(), R.layout.item_new_add_sport, null);
                holders.iv_sport = (ImageView) convertView.findViewById(R.id.iv_sport);
                holders.tv_sport = (TextView) convertView.findViewById(R.id.tv_sport);
                holders.tv_tag = (TextView) convertView.findViewById(R.id.tv_tag);
                convertView.setTag(holders);
            } else {
                holders = (ViewHolder) convertView.getTag();
            }
            // getValue holds two picture paths as "checked,unchecked"; for "a.png,b.png", a
            // checked row loads "a.png" and an unchecked row loads "b.png".
            String[] list = data.get(position).getValue().split(",");
            CheckedPic = list[0];
            UncheckedPic = list[1];
            if (data.get(position).isChecked()) {
                ImageLoader.display(HApplication.BASE_PICTURE_URL + CheckedPic,
                        holders.iv_sport, R.mipmap.default_image2, R.mipmap.failed_image2, 0, 0);
                // tv_tag shows the checked state as the text "true" or "false".
                holders.tv_tag.setText("true");
            } else {
                ImageLoader.display(HApplication.BASE_PICTURE_URL + UncheckedPic,
                        holders.iv_sport, R.mipmap.default_image2, R.mipmap.failed_image2, 0, 0);
                holders.tv_tag.setText("false");
            }
            holders.tv_sport.setText(data.get(position).getContent());
            return convertView;
        }
    }

    /**
     * Runs a new search when the keyboard's search action or Enter is used. The event is marked
     * handled either way, so a blank query is simply ignored.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if ((actionId == EditorInfo.IME_ACTION_SEARCH) || ((event != null) && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            String name = et_search.getText().toString().trim();
            if ("".equals(name)) {
                handled = true;
            } else {
                // Results are cleared and paging restarts at 1 before the query is sent, and the
                // keyboard is then hidden.
                addSports.clear();
                currentPage = 1;
                getSports(name);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
                handled = true;
            }
        }
        return handled;
    }

    /**
     * Sets the ListView's height to the sum of its measured rows plus the dividers between them.
     * Each row is built with a null convertView and measured unconstrained, and a missing adapter
     * leaves the height unchanged.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        BaseAdapter adapter = (BaseAdapter) listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // For example, three rows of 100 px with a 2 px divider give 300 + 2 × 2 = 304 px.
        params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Receives search pages. On success it adds the returned sports to addSports and refreshes the
     * list; on failure it steps a later page back so the same page is requested again.
     */
    private HttpTaskHandler sportHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            if (result.isSucess()) {
                List<SuggestObject> resultList = ((JsonResultSuggestObject) result).getData();
                if (resultList != null && resultList.size() > 0) {
                    // Only a non-empty first page resets results and search picks; an empty reply
                    // leaves addSports as it was.
                    if (currentPage == 1) {
                        addSports.clear();
                        sportMap.clear();
                    }
                    for (SuggestObject object : resultList) {
                        // Wrapping both sides in commas matches whole ids only: with hasIds
                        // "3,12,", id 12 matches ",3,12," but id 1 does not.
                        if (!("," + hasIds).contains("," + object.getId() + ",")) {
                            addSports.add(object);
                        }
                    }
                }
                total = ((JsonResultSuggestObject) result).getTotal();
                // The list is refreshed whenever the request succeeds, even when no rows were
                // added.
                mAdapter.notifyUpdate(addSports.size());
            } else if (currentPage > 1) {
                currentPage--;
            }
        }

    };

    /**
     * Handles the save request: a loading dialog is shown while it runs and dismissed when it
     * ends.
     */
    private HttpTaskHandler replaceTaskHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
            Tools.showLoading(AddSportActivity.this);
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            Tools.disShowDialog();
            if (result.isSucess()) {
                Intent intent = new Intent();
                // The caller receives newSports as a Serializable list under "newSports" with
                // RESULT_OK; on failure the message is only logged and the screen stays open.
                intent.putExtra("newSports", (Serializable) newSports);
                setResult(RESULT_OK, intent);
                AddSportActivity.this.finish();
            } else {
                MsgUtil.LogTag(result.getMessage());
            }
        }
    };

    /**
     * Row views for SportAdapter, looked up once per inflated row and stored in its tag.
     */
    private class ViewHolder {
        ImageView iv_sport;
        TextView tv_sport;
        TextView tv_tag;
    }

    /**
     * Supplies the search-result rows to the SuperRefreshLayout from addSports and handles taps on
     * them.
     */
    private class AddSportAdapter extends SuperRefreshLayout.DataAdapter implements BaseViewHolder.OnItemClickListener {
        @Override
        public List getData() {
            return addSports;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_new_add_sport, parent, false);
            AddViewHolder holder = new AddViewHolder(view);
            holder.iv_sportpic = (ImageView) view.findViewById(R.id.iv_sport);
            holder.tv_sportname = (TextView) view.findViewById(R.id.tv_sport);
            holder.tv_tag = (TextView) view.findViewById(R.id.tv_tag);
            holder.setOnItemClickListener(this);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Same "checked,unchecked" picture pair as the header rows, so both lists draw their
            // items the same way.
            String[] picLists = addSports.get(position).getValue().split(",");
            CheckedPic = picLists[0];
            UncheckedPic = picLists[1];
            if (addSports.get(position).isChecked()) {
                ImageLoader.display(HApplication.BASE_PICTURE_URL + CheckedPic,
                        ((AddViewHolder) holder).iv_sportpic, R.mipmap.default_image2, R.mipmap.failed_image2, 0, 0);
                ((AddViewHolder) holder).tv_tag.setText("true");
            } else {
                ImageLoader.display(HApplication.BASE_PICTURE_URL + UncheckedPic,
                        ((AddViewHolder) holder).iv_sportpic, R.mipmap.default_image2, R.mipmap.failed_image2, 0, 0);
                ((AddViewHolder) holder).tv_tag.setText("false");
            }
            ((AddViewHolder) holder).tv_sportname.setText(addSports.get(position).getContent());
        }

        @Override
        public void onItemClick(View v, int position) {
            ImageView iv_sport = (ImageView) v.findViewById(R.id.iv_sport);
            // When a header was added, the position is lowered by one before indexing addSports;
            // without a header it is used as is.
            if (sportItems.size() > 0) {
                if (addSports.get(position-1).isChecked()) {
                    sportMap.remove(position-1);
                    ImageLoader.display(HApplication.BASE_PICTURE_URL + addSports.get(position-1).getValue().split(",")[1],
                            iv_sport, R.mipmap.default_image2, R.mipmap.failed_image2, 0, 0);
                } else {
                    sportMap.put(position-1, addSports.get(position-1));
                    ImageLoader.display(HApplication.BASE_PICTURE_URL + addSports.get(position-1).getValue().split(",")[0],
                            iv_sport, R.mipmap.default_image2, R.mipmap.failed_image2, 0, 0);
                }
                addSports.get(position-1).setIsChecked(!addSports.get(position-1).isChecked() ? true : false);
            } else {
                if (addSports.get(position).isChecked()) {
                    sportMap.remove(position);
                    ImageLoader.display(HApplication.BASE_PICTURE_URL + addSports.get(position).getValue().split(",")[1],
                            iv_sport, R.mipmap.default_image2, R.mipmap.failed_image2, 0, 0);
                } else {
                    sportMap.put(position, addSports.get(position));
                    ImageLoader.display(HApplication.BASE_PICTURE_URL + addSports.get(position).getValue().split(",")[0],
                            iv_sport, R.mipmap.default_image2, R.mipmap.failed_image2, 0, 0);
                }
                // As in the header branch, the flag is flipped last so the choice above sees its
                // old value.
                addSports.get(position).setIsChecked(addSports.get(position).isChecked() ? false : true);
            }
        }

        public class AddViewHolder extends BaseViewHolder {
            public ImageView iv_sportpic;
            public TextView tv_sportname, tv_tag;

            public AddViewHolder(View itemView) {
                super(itemView);
            }
        }
    }

}
