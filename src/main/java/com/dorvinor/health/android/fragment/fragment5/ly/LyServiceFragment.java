/*
 * Lists service items for one entry of the host activity's lyServiceList, picked by the "position"
 * argument. A left list of that entry's sublists picks the subcategory, and three header TextViews
 * (star, distance, price) pick the sort field and direction. Every change of subcategory or sort
 * resets page to 1 and calls getServiceList, while onLoad moves to the next page. The active sort
 * code is kept in the tag of the TextView that currentSelecterTextView points at. getServiceList
 * reads that tag together with currentSelecteIndex, the activity's city text, the app-wide
 * location and page, then fills the shared data list behind the list adapter.
 */
package com.dorvinor.health.android.fragment.fragment5.ly;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activity5.service.LyServiceActivity;
import com.dorvinor.health.android.adapter.adapter5.LyServiceAdapter;
import com.dorvinor.health.android.entity.bean.LyServiceListBean;
import com.dorvinor.health.android.entity.bean.SocietyServiceBean;
import com.dorvinor.health.android.fragment.BaseFragment;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.SimpleDividerDecoration;
import com.dorvinor.health.android.view.SuperRefreshLayout;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Shared state for every request: page, currentSelecteIndex and currentSelecterTextView are read
 * by getServiceList each time it runs, so they must be set before it is called.
 */
public class LyServiceFragment extends BaseFragment implements SuperRefreshLayout.OnLoadListener, SuperRefreshLayout.OnSuperRefreshListener, View.OnClickListener {
    private int position;

    private LyServiceActivity lyServiceActivity;
    private LyServiceListBean.Data leftData;

    private SuperRefreshLayout mSuperRefreshLayout;

    private SuperRefreshLayout.SuperAdapter superAdapter;


    private TextView tv_star, tv_distance, tv_price;


    private Drawable dra_ascending, dra_descending, dra_gray;

    /**
     * Order codes sent as "ordercls". The first digit tells star, distance or price, and the
     * second tells ascending or descending; an unselected header holds "" instead.
     */
    private String starAscending = "01";
    private String starDescending = "02";
    private String distanceAscending = "11";
    private String distanceDescending = "12";
    private String priceAscending = "21";
    private String priceDescending = "22";


    /**
     * The same list instance is handed to LyServiceAdapter in initView, so changing it here
     * changes what the adapter shows once superAdapter is notified.
     */
    private List<SocietyServiceBean.ItemList> data = new ArrayList<>();


    /**
     * Index into leftData's sublist; it drives both the left-row highlight and the catalogSubId of
     * each request.
     */
    private int currentSelecteIndex = 0;

    private TextView currentSelecterTextView;

    /**
     * One-based page number sent with each request; page 1 means replace the list, and higher
     * pages append to it.
     */
    private int page = 1;


    @Override
    public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast means this fragment must be hosted by LyServiceActivity. leftData is taken from
        // that activity's list at the index passed in the arguments, and initView reads it, so
        // this must run first.
        position = getArguments().getInt("position");
        lyServiceActivity = (LyServiceActivity) getActivity();
        leftData = lyServiceActivity.lyServiceList.get(position);
        return inflater.inflate(R.layout.fragment_ly_service, container, false);
    }

    @Override
    public void initView() {
        mSuperRefreshLayout = (SuperRefreshLayout) findViewById(R.id.mSuperRefreshLayout);
        mSuperRefreshLayout.setOnLoadListener(this);
        mSuperRefreshLayout.mRecyclerView.addItemDecoration(new SimpleDividerDecoration(getActivity()));
        mSuperRefreshLayout.setOnSuperRefreshListener(this);
        // setDataAdapter returns the SuperAdapter that getServiceList later notifies with item
        // counts.
        superAdapter = mSuperRefreshLayout.setDataAdapter(new LyServiceAdapter(data, getActivity()));

        tv_star = (TextView) findViewById(R.id.tv_star);
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        tv_price = (TextView) findViewById(R.id.tv_price);

        tv_star.setOnClickListener(this);
        tv_distance.setOnClickListener(this);
        tv_price.setOnClickListener(this);

        // Sets the default sort (star, ascending) before any request can read
        // currentSelecterTextView's tag.
        initFilterView();


        RecyclerView rv_left = (RecyclerView) findViewById(R.id.rv_left);
        rv_left.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_left.addItemDecoration(new SimpleDividerDecoration(getContext()));
        // Left column: one row per sublist of leftData, rebuilt from currentSelecteIndex each time
        // a row is bound.
        rv_left.setAdapter(new CommonAdapter<LyServiceListBean.Sublist>(getActivity(), R.layout.item_society_service_left, leftData.getSublist()) {
            @Override
            protected void convert(ViewHolder holder, LyServiceListBean.Sublist sublist, final int position) {
                TextView text_view = (TextView) holder.getConvertView().findViewById(R.id.text_view);
                // Only the row at currentSelecteIndex is drawn in the selected colours; all other
                // rows get the plain colours, so recycled rows never keep an old highlight.
                if (position == currentSelecteIndex) {
                    text_view.setBackgroundColor(Color.parseColor("#ffffffff"));
                    text_view.setTextColor(Color.parseColor("#ff28d5bc"));
                } else {
                    text_view.setBackgroundColor(Color.parseColor("#ffececec"));
                    text_view.setTextColor(Color.parseColor("#ff666666"));
                }
                text_view.setText(sublist.getName());
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the row that is already selected does nothing, so no duplicate
                        // request is made.
                        if (currentSelecteIndex != position) {
                            currentSelecteIndex = position;
                            // Rebinds every row so the old row loses its highlight and the new one
                            // gains it, then reloads from the first page of the new subcategory.
                            notifyDataSetChanged();
                            page = 1;
                            getServiceList();
                        }
                    }
                });
            }
        });
    }


    /**
     * setCompoundDrawables draws an icon at its own bounds, so each drawable gets explicit bounds
     * from its minimum size; without them the icons would have zero size and not show.
     */
    private void initFilterView() {
        dra_descending = getResources().getDrawable(R.drawable.icon_descending);
        dra_descending.setBounds(0, 0, dra_descending.getMinimumWidth(), dra_descending.getMinimumHeight());
        dra_ascending = getResources().getDrawable(R.drawable.icon_ascending);
        dra_ascending.setBounds(0, 0, dra_ascending.getMinimumWidth(), dra_ascending.getMinimumHeight());
        dra_gray = getResources().getDrawable(R.drawable.icon_ly_gray);
        dra_gray.setBounds(0, 0, dra_gray.getMinimumWidth(), dra_gray.getMinimumHeight());


        // Default state: star is active with "01", and distance and price are cleared to "" with
        // the gray icon.
        tv_star.setSelected(true);
        tv_star.setTag(starAscending);
        tv_star.setCompoundDrawables(null, null, dra_ascending, null);

        tv_distance.setSelected(false);
        tv_distance.setTag("");
        tv_distance.setCompoundDrawables(null, null, dra_gray, null);

        tv_price.setSelected(false);
        tv_price.setTag("");
        tv_price.setCompoundDrawables(null, null, dra_gray, null);

        currentSelecterTextView = tv_star;
    }

    @Override
    public void delayLoad() {
        getServiceList();
    }

    @Override
    public void onLoad() {
        // The page is raised before the request, so the request asks for the next page; for
        // example, after pages 1 and 2 have loaded, onLoad requests page 3 and appends it.
        page++;
        getServiceList();
    }

    @Override
    public void onRefresh() {
        page = 1;
        getServiceList();
    }

    @Override
    public void onReload() {
        // Repeats the request for the current page without changing page.
        getServiceList();
    }


    /**
     * Builds the query from the current state and runs it as an HttpRequestTask; the result comes
     * back in onPostExecute.
     */
    public void getServiceList() {
        HttpRequestTask bannerRequestTask = new HttpRequestTask(new HttpTaskHandler() {
            @Override
            public void onPreExecute() {
            }

            @Override
            public void onProgressUpdate(Integer... values) {
            }

            @Override
            public void onPostExecute(JsonResult result) {
                if (result.isSucess()) {
                    // This cast works because setObjClass below names SocietyServiceBean as the
                    // class to build the result from.
                    SocietyServiceBean bean = (SocietyServiceBean) result;
                    // Page 1 replaces the list, even when it is empty, and later pages append.
                    if (page == 1) data.clear();
                    if (bean.getData() != null && bean.getData().size() > 0) {
                        data.addAll(bean.getData());
                        // When items arrive, the adapter gets the server's total rather than the
                        // local count.
                        superAdapter.notifyUpdate(bean.getTotal());
                    } else {
                        // A null or empty page leaves the list as it is now and reports its size.
                        superAdapter.notifyUpdate(data.size());
                    }
                } else {
                    // On failure the server message is shown as a long toast and the adapter is
                    // notified with a count of 0; data is not cleared here.
                    MsgUtil.ToastLong(result.getMessage());
                    superAdapter.notifyUpdate(0);
                }
            }
        });
        bannerRequestTask.setObjClass(SocietyServiceBean.class);


        List<NameValuePair> bannerList = new ArrayList<>();
        // City is read from the host activity's text view at request time, so a city change
        // applies to the next request.
        bannerList.add(new BasicNameValuePair("city", lyServiceActivity.tv_city.getText().toString()));
        // Uses the id of the selected sublist entry; for example, index 2 sends the id of the
        // third sublist. The sublist must have an entry at currentSelecteIndex, which means at
        // least one entry for the default of 0.
        bannerList.add(new BasicNameValuePair("catalogSubId", "" + leftData.getSublist().get(currentSelecteIndex).getId()));

        // Sends the active header's tag; for example, tapping star twice from the default gives
        // "01" and then "02", and tapping distance sends "11".
        bannerList.add(new BasicNameValuePair("ordercls", (String) currentSelecterTextView.getTag()));

        // Without a known location, longitude and latitude are sent as empty strings rather than
        // left out.
        if (HApplication.health_fragment_location == null) {
            bannerList.add(new BasicNameValuePair("longitude", ""));
            bannerList.add(new BasicNameValuePair("latitude", ""));
        } else {
            bannerList.add(new BasicNameValuePair("longitude", "" + HApplication.health_fragment_location.getLongitude()));
            bannerList.add(new BasicNameValuePair("latitude", "" + HApplication.health_fragment_location.getLatitude()));
        }
        bannerList.add(new BasicNameValuePair("page", "" + page));
        // A fixed page size of 10 rows per request.
        bannerList.add(new BasicNameValuePair("rows", "10"));
        bannerRequestTask.execute(new TaskParameters("/tbserviceitem/getServiceitemList", bannerList));
    }

    public void locationErr() {
    }

    public void locationSuccess(double latitude, double longitude) {
    }

    /**
     * All three cases follow one pattern: tapping the active header flips its order between
     * ascending and descending, and tapping another header makes that one active in ascending
     * order and clears the other two to "" with the gray icon. Every tap then reloads from page 1.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_star:
                if (tv_star == currentSelecterTextView) {
                    // The active header always holds one of its two codes, so anything other than
                    // the ascending code flips back to ascending.
                    if (tv_star.getTag().equals(starAscending)) {
                        tv_star.setTag(starDescending);
                        tv_star.setCompoundDrawables(null, null, dra_descending, null);
                    } else {
                        tv_star.setTag(starAscending);
                        tv_star.setCompoundDrawables(null, null, dra_ascending, null);
                    }
                } else {
                    // The header switch happens in three steps: this header becomes active, the
                    // other two are cleared, and currentSelecterTextView is moved here so the next
                    // request reads this tag.
                    tv_star.setSelected(true);
                    tv_star.setTag(starAscending);
                    tv_star.setCompoundDrawables(null, null, dra_ascending, null);

                    tv_distance.setSelected(false);
                    tv_distance.setTag("");
                    tv_distance.setCompoundDrawables(null, null, dra_gray, null);

                    tv_price.setSelected(false);
                    tv_price.setTag("");
                    tv_price.setCompoundDrawables(null, null, dra_gray, null);

                    currentSelecterTextView = tv_star;
                }
                onRefresh();
                break;
            case R.id.tv_distance:
                if (tv_distance == currentSelecterTextView) {
                    if (tv_distance.getTag().equals(distanceAscending)) {
                        tv_distance.setTag(distanceDescending);
                        tv_distance.setCompoundDrawables(null, null, dra_descending, null);
                    } else {
                        tv_distance.setTag(distanceAscending);
                        tv_distance.setCompoundDrawables(null, null, dra_ascending, null);
                    }
                } else {
                    tv_distance.setSelected(true);
                    tv_distance.setTag(distanceAscending);
                    tv_distance.setCompoundDrawables(null, null, dra_ascending, null);

                    tv_star.setSelected(false);
                    tv_star.setTag("");
                    tv_star.setCompoundDrawables(null, null, dra_gray, null);

                    tv_price.setSelected(false);
                    tv_price.setTag("");
                    tv_price.setCompoundDrawables(null, null, dra_gray, null);

                    currentSelecterTextView = tv_distance;
                }
                onRefresh();
                break;
            case R.id.tv_price:
                if (tv_price == currentSelecterTextView) {
                    if (tv_price.getTag().equals(priceAscending)) {
                        tv_price.setTag(priceDescending);
                        tv_price.setCompoundDrawables(null, null, dra_descending, null);
                    } else {
                        tv_price.setTag(priceAscending);
                        tv_price.setCompoundDrawables(null, null, dra_ascending, null);
                    }
                } else {
                    tv_price.setSelected(true);
                    tv_price.setTag(priceAscending);
                    tv_price.setCompoundDrawables(null, null, dra_ascending, null);

                    tv_distance.setSelected(false);
                    tv_distance.setTag("");
                    tv_distance.setCompoundDrawables(null, null, dra_gray, null);

                    tv_star.setSelected(false);
                    tv_star.setTag("");
                    tv_star.setCompoundDrawables(null, null, dra_gray, null);

                    currentSelecterTextView = tv_price;
                }
                onRefresh();
                break;
        }
    }

}
