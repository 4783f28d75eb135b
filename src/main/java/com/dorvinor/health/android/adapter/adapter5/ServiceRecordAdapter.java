/*
 * Lists service records from ServiceRecordActivity, showing the employee, the organization with
 * the service time, the service item and the price, and handles each row's evaluate button. When
 * commentcls is "1", the button first fetches the existing comment over HTTP and opens
 * AddCommentActivity with it. Otherwise it opens AddCommentActivity straight away. Both paths
 * start it for result with request code 1 and pass the row position plus the order detail and
 * service item ids as strings.
 */
package com.dorvinor.health.android.adapter.adapter5;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activity5.service.AddCommentActivity;
import com.dorvinor.health.android.activity.activity5.service.ServiceRecordActivity;
import com.dorvinor.health.android.adapter.BaseViewHolder;
import com.dorvinor.health.android.entity.bean.EvaluateBean;
import com.dorvinor.health.android.entity.bean.ServiceRecordBean;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ServiceRecordAdapter extends SuperRefreshLayout.DataAdapter {
    /**
     * Used as the context and to call startActivityForResult, so AddCommentActivity's result is
     * delivered to ServiceRecordActivity.
     */
    private ServiceRecordActivity context;
    private List<ServiceRecordBean.Data> list;

    public ServiceRecordAdapter(ServiceRecordActivity context, List<ServiceRecordBean.Data> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public List getData() {
        return list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OneViewHolder(LayoutInflater.from(context).inflate(R.layout.item_service_record, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        OneViewHolder myHolder = (OneViewHolder) holder;
        myHolder.tv_name.setText(list.get(position).getEmployeeName());
        // Organization name and service time share one view, separated by three spaces.
        myHolder.tv_organization.setText(list.get(position).getOrganizationName() + "   " + list.get(position).getServiceTime());
        myHolder.tv_service_name.setText(list.get(position).getServiceitemName());
        // Formats to two decimals, so an amount of 12.5 shows as ¥12.50.
        myHolder.tv_price.setText("\u00a5" + String.format("%.2f", Double.valueOf(list.get(position).getAmount())));
        // Only "1" counts as already rated; null or any other value shows the rate caption.
        if ("1".equals(list.get(position).getCommentcls()))
            myHolder.tv_evaluate.setText("已评价");
        else
            myHolder.tv_evaluate.setText("评价");
        myHolder.tv_evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rated check runs again at click time. Prefixing the ids with "" sends them
                // as strings whatever type the getters return.
                if ("1".equals(list.get(position).getCommentcls())) {
                    getData(position);
                } else
                    context.startActivityForResult(new Intent(context, AddCommentActivity.class).putExtra("position", position).putExtra("orderdetailid", "" + list.get(position).getOrderdetailid()).putExtra("serviceitemid", "" + list.get(position).getServiceitemid()), 1);
            }
        });
    }

    /**
     * Overloads the adapter's getData() but is unrelated to it. It runs one request for the
     * comment on the given row and opens the editor once the response arrives.
     */
    private void getData(final int position) {
        HttpRequestTask contentRequestTask = new HttpRequestTask(new HttpTaskHandler() {

            @Override
            public void onPreExecute() {
                // The loading dialog opens before the request and is dismissed first in
                // onPostExecute, on success and on failure alike.
                Tools.showLoading(context);
            }

            @Override
            public void onProgressUpdate(Integer... values) {
            }

            @Override
            public void onPostExecute(JsonResult result) {
                Tools.disShowDialog();
                // On failure the server message is shown as a toast and no screen opens.
                if (result.isSucess()) {
                    // This cast works only because setObjClass(EvaluateBean.class) is set below
                    // before execute runs.
                    EvaluateBean evaluateBean = (EvaluateBean) result;
                    context.startActivityForResult(new Intent(context, AddCommentActivity.class).putExtra("position", position).putExtra("evaluateBean", evaluateBean.getData()).putExtra("orderdetailid", "" + list.get(position).getOrderdetailid()).putExtra("serviceitemid", "" + list.get(position).getServiceitemid()), 1);
                } else
                    MsgUtil.ToastShort(result.getMessage());
            }
        });
        contentRequestTask.setObjClass(EvaluateBean.class);
        List<NameValuePair> contentList = new ArrayList<>();
        // The row's orderdetailid is the only parameter, and it picks which comment the server
        // returns.
        contentList.add(new BasicNameValuePair("orderdetailid", list.get(position).getOrderdetailid()));
        contentRequestTask.execute(new TaskParameters("/tbserviceitem/getComment", contentList));
    }

    private class OneViewHolder extends BaseViewHolder {
        TextView tv_name;
        TextView tv_service_name;
        TextView tv_organization;
        TextView tv_price;
        TextView tv_evaluate;

        public OneViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_service_name = (TextView) itemView.findViewById(R.id.tv_service_name);
            tv_organization = (TextView) itemView.findViewById(R.id.tv_organization);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_evaluate = (TextView) itemView.findViewById(R.id.tv_evaluate);
        }
    }
}
