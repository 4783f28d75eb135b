/*
 * Shows a service organization. The summary and address come at once from the "data" intent extra,
 * while the phone, logo and staff list arrive from /getOrganization, requested by organization id.
 * The response handler stores organizationData and calls initData to fill those views. The "more"
 * button does nothing until organizationData is set. Tapping the address, a staff member or "more"
 * opens OrganizationAddressActivity, EmployeeActivity or OrganizationPapersActivity with the
 * matching values.
 */
package com.dorvinor.health.android.activity.activity5.service;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BaseActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.bean.ServiceOrganizationBean;
import com.dorvinor.health.android.entity.bean.SocietyServiceBean;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.view.LoadView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ServiceOrganizationActivity extends BaseActivity {

    private SocietyServiceBean.ItemList data;
    /**
     * Null until /getOrganization succeeds; the "more" click checks it before use.
     */
    private ServiceOrganizationBean.Data organizationData;
    private List<ServiceOrganizationBean.EmployeeList> employeeList;
    private LoadView loadView;
    /**
     * 请求参数回调接口
     */
    private HttpTaskHandler contentHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {

        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        // The load view is finished on both outcomes. Only success fills organizationData and the
        // detail views; failure switches the load view to its network error state.
        @Override
        public void onPostExecute(JsonResult result) {
            loadView.loadComplete();
            if (result.isSucess()) {
                ServiceOrganizationBean contentList = (ServiceOrganizationBean) result;
                organizationData = contentList.getData();
                initData();
            } else {
                loadView.errorNet();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_organization);
        loadView = (LoadView) findViewById(R.id.load_view);
        // Taken from the previous screen. The whole screen reads it, so it must be present.
        data = (SocietyServiceBean.ItemList) getIntent().getSerializableExtra("data");
        setThisTitle(data.getOrganizationname());
        TextView tv_detail = (TextView) findViewById(R.id.tv_detail);
        TextView tv_address = (TextView) findViewById(R.id.tv_address);
        if (!TextUtils.isEmpty(data.getOrganizationSummary())) {
            tv_detail.setText(data.getOrganizationSummary());
        } else {
            tv_detail.setText("无");
        }
        // City, region and address are joined with no separator. The address screen gets the city
        // on its own and the region plus address together.
        tv_address.setText(data.getCity() + data.getRegion() + data.getAddress());
        // The back icon is handled by the inherited onClick.
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_address).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ServiceOrganizationActivity.this, OrganizationAddressActivity.class).putExtra("organizationCity", data.getCity()).putExtra("organizationAddress", data.getRegion() + data.getAddress()));            }
        });
        findViewById(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping before the response arrives, or after it failed, does nothing.
                if (organizationData == null) {
                    return;
                }
                startActivity(new Intent(ServiceOrganizationActivity.this, OrganizationPapersActivity.class)
                        .putExtra("title", organizationData.getOrganizationname())
                        .putExtra("picture", organizationData.getPicture()));
            }
        });
        getData();
    }

    private void initData() {
        TextView tv_phone = (TextView) findViewById(R.id.tv_phone);
        if (!TextUtils.isEmpty(organizationData.getMobilenum())) {
            tv_phone.setText("联系电话：" + organizationData.getMobilenum());
        }
        // The logo URL is BASE_PICTURE_URL followed by the logo path. login_undo is shown while
        // loading and when loading fails.
        Glide.with(this).load(HApplication.BASE_PICTURE_URL + organizationData.getLogo()).asBitmap().placeholder(R.mipmap.login_undo).error(R.mipmap.login_undo).into((ImageView) findViewById(R.id.circleImageView));
        ListView listView = (ListView) findViewById(R.id.list_view);
        employeeList = organizationData.getEmployeeList();
        // With no employees, the adapter is never set and the staff heading is hidden.
        if (employeeList.size() > 0) {
            listView.setAdapter(new BaseAdapter() {
                @Override
                public int getCount() {
                    return employeeList.size();
                }

                @Override
                public Object getItem(int position) {
                    // getItem returns the position itself; rows read employeeList directly by
                    // position instead.
                    return position;
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = LayoutInflater.from(ServiceOrganizationActivity.this).inflate(R.layout.item_lv_organization_employee, parent, false);
                    TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                    // Each row shows the name and the job post separated by four spaces.
                    tv_name.setText(employeeList.get(position).getUsername() + "    " + employeeList.get(position).getJobpost());
                    return view;
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The employee entry is cast to Serializable so it can travel as the "data"
                    // extra.
                    startActivity(new Intent(ServiceOrganizationActivity.this, EmployeeActivity.class).putExtra("data", (Serializable) employeeList.get(position)));
                }
            });
        } else {
            findViewById(R.id.tv_person_title).setVisibility(View.GONE);
        }

    }

    /**
     * 正式的请求连接
     */
    public void getData() {

        HttpRequestTask contentRequestTask = new HttpRequestTask(
                contentHandler);

        contentRequestTask.setObjClass(ServiceOrganizationBean.class);

        // 参数

        List<NameValuePair> contentList = new ArrayList<NameValuePair>();

        // The organization id is sent as text.
        contentList.add(new BasicNameValuePair("id", "" + data.getOrganizationid()));

        contentRequestTask.execute(new TaskParameters("/getOrganization", contentList));
    }
}
