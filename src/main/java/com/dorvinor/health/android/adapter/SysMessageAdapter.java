/*
 * Shows system messages (title, time, content) in a SuperRefreshLayout list and lets the user
 * delete one by long-pressing it. A long press stores the row position and shows a confirmation
 * dialog that is built once and then reused. Confirming sends the row's id to the server through
 * an HttpRequestTask. The shared handler then hides the loading indicator and either shows an
 * error toast or passes the stored position to the registered OnItemDelListener. The adapter never
 * removes the row itself; the listener has to do that.
 */
package com.dorvinor.health.android.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.frame.Information;
import com.dorvinor.health.android.listener.OnItemDelListener;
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

/**
 * Description：    消息适配器
 */
public class SysMessageAdapter extends SuperRefreshLayout.DataAdapter
        implements BaseViewHolder.OnItemLongClickListener {

    /**
     * Holds the caller's list reference as given, so changes the caller makes to that list are
     * what getData returns and what binding reads.
     */
    private List<Information> mData;
    private Activity activity;
    /**
     * Set on each long press and read later by delInformation and the task handler, so the
     * position reported on success is whatever row was long-pressed last.
     */
    private int longPosition;
    private OnItemDelListener onItemDelListener;
    
    /**
     * Created on the first long press and reused for every later one, so the dialog is only built
     * once.
     */
    private AlertDialog delDialog;

    public SysMessageAdapter(List<Information> mData, Activity activity) {
        this.mData = mData;
        this.activity = activity;
    }

    @Override
    public List getData() {
        return mData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row take its layout params from the list
        // without being attached; the RecyclerView attaches it.
        View view = LayoutInflater.from(HApplication.getInstance()).inflate(R.layout.fragment_sys_message, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
        holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
        holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
        // Long presses on any row are routed back to onItemLongClick through BaseViewHolder.
        holder.setOnItemLongClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // Null or empty fields are written as "" so a recycled holder does not keep the text of
        // the row it showed before; TextUtils.isEmpty treats null as empty.
        if (!TextUtils.isEmpty(mData.get(position).getInserttime())) {
            viewHolder.tv_time.setText(mData.get(position).getInserttime());
        } else {
            viewHolder.tv_time.setText("");
        }
        if (!TextUtils.isEmpty(mData.get(position).getTitle())) {
            viewHolder.tv_title.setText(mData.get(position).getTitle());
        } else {
            viewHolder.tv_title.setText("");
        }
        if (!TextUtils.isEmpty(mData.get(position).getContent())) {
            viewHolder.tv_content.setText(mData.get(position).getContent());
        } else {
            viewHolder.tv_content.setText("");
        }

    }

    @Override
    public void onItemLongClick(View v, int position) {
    	longPosition = position;
    	if(delDialog == null){
    		// The "确定" action that deletes is wired to the negative button; the positive "取消"
    		// button has no listener and only dismisses.
    		delDialog = new AlertDialog.Builder(activity).setTitle("提示").setMessage("是否删除这条消息?")
	    		 .setPositiveButton("取消",null)
		     	 .setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						delInformation();
					}})
		     	 .create();
    		// Touches outside the dialog do not dismiss it, so the user must choose a button.
    		delDialog.setCanceledOnTouchOutside(false);
    	}
		delDialog.show();
    }

    private class ViewHolder extends BaseViewHolder {
        TextView tv_title, tv_time, tv_content;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Builds a single "id" parameter from the row at longPosition; the result arrives in
     * delInforTaskHandler.
     */
    private void delInformation() {
    	List<NameValuePair> dels = new ArrayList<NameValuePair>();
        dels.add(new BasicNameValuePair("id",mData.get(longPosition).getId()));   
        HttpRequestTask delRequestTask = new HttpRequestTask(delInforTaskHandler);
        delRequestTask.execute(new TaskParameters("/member/doG020108i", dels));
    }
    /**
     * One handler instance serves every delete request; onPreExecute shows a loading indicator on
     * the activity, and onPostExecute hides it before checking the result.
     */
    private HttpTaskHandler delInforTaskHandler = new HttpTaskHandler() {
        @Override
        public void onPreExecute() {
            Tools.showLoading(activity);
        }

        @Override
        public void onProgressUpdate(Integer... values) {
        }

        @Override
        public void onPostExecute(JsonResult result) {
        	Tools.disShowDialog();
            // A failure gives feedback; on success the listener removes the row.
            if (!result.isSucess()) {
                MsgUtil.ToastShort("错误，请重试");
            } else if (onItemDelListener != null) {
                onItemDelListener.onSuccessDel(longPosition);
            }
        }
    };
    
	/**
	 * Without a listener, a successful delete shows nothing and leaves the row in place.
	 */
	public void setOnItemDelListener(OnItemDelListener onItemDelListener) {
		this.onItemDelListener = onItemDelListener;
	}
    
}
