/*
 * Shows the user's messages in a RecyclerView, one row per Information item with the sender's
 * picture, time, title and content, and lets a long press delete a message. A long press stores
 * the row's position and opens a confirmation dialog; confirming posts that message's id to the
 * server through HttpRequestTask, and delInforTaskHandler shows a loading dialog while it runs. On
 * success the adapter does not change its list itself; it reports the stored position to the
 * registered OnItemDelListener, which is expected to remove the row.
 */
package com.dorvinor.health.android.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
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
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.CircleImageView;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 我的消息列表
 */
public class MyMessageAdapter extends SuperRefreshLayout.DataAdapter implements BaseViewHolder.OnItemLongClickListener {
    private Activity activity;
    /**
     * Holds the caller's list object itself, so changes the caller makes to it are what the rows
     * read on the next bind.
     */
    private List<Information> mData;
    private AlertDialog delDialog;
    /**
     * Position of the last long-pressed row; it is written on each long press and read both when
     * the request is built and when the success callback fires.
     */
    private int longPosition;
    private OnItemDelListener onItemDelListener;

    public MyMessageAdapter(List<Information> mData, Activity activity) {
        this.mData = mData;
        this.activity = activity;
    }

    /**
     * Returns the same list instance the adapter binds from, not a copy.
     */
    public List getData() {
        return mData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(HApplication.getInstance()).inflate(R.layout.item_my_message, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.iv_icon = (CircleImageView) view.findViewById(R.id.iv_icon);
        holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
        holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
        holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
        // Every holder reports long presses back to this adapter, which is what starts the delete
        // flow.
        holder.setOnItemLongClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // The picture URL is the member's picture path appended to HApplication.BASE_PICTURE_URL;
        // login_undo serves as both the placeholder and the failure image.
        ImageLoader.display(HApplication.BASE_PICTURE_URL + mData.get(position).getMember().getPicture(), viewHolder.iv_icon, R.mipmap.login_undo, R.mipmap.login_undo, 60, 60);
        viewHolder.tv_time.setText(mData.get(position).getInserttime());
        viewHolder.tv_title.setText(mData.get(position).getTitle());
        viewHolder.tv_content.setText(mData.get(position).getContent());
    }


    @Override
    public void onItemLongClick(View v, int position) {
        // Saved before the dialog is shown because the dialog's click handler has no position of
        // its own and reads this field.
        longPosition = position;
        // The dialog is built only on the first long press and reused afterwards, so its listener
        // always acts on whatever longPosition holds when the button is pressed.
        if (delDialog == null) {
            delDialog = new AlertDialog.Builder(activity).setTitle("提示").setMessage("是否删除这条消息?")
                    .setPositiveButton("取消", null).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            delInformation();
                        }
                    }).create();
            // Stops a stray tap outside from closing the dialog; it can still be closed with
            // either button.
            delDialog.setCanceledOnTouchOutside(false);
        }
        delDialog.show();
    }

    private void delInformation() {
        List<NameValuePair> dels = new ArrayList<>();
        // Sends only the id of the message at longPosition as the "id" form field.
        dels.add(new BasicNameValuePair("id", mData.get(longPosition).getId()));
        HttpRequestTask delRequestTask = new HttpRequestTask(delInforTaskHandler);
        delRequestTask.execute(new TaskParameters("/member/doG020108i", dels));
    }

    /**
     * Callbacks for the delete request: onPreExecute shows the loading dialog, and onPostExecute
     * hides it before acting on the result.
     */
    private HttpTaskHandler delInforTaskHandler = new HttpTaskHandler() {
        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPreExecute() {
            Tools.showLoading(activity);
        }

        @Override
        public void onPostExecute(JsonResult result) {
            Tools.disShowDialog();
            if (result.isSucess()) {
                // With no listener registered a successful delete leaves the row on screen,
                // because the adapter never edits mData itself.
                if (onItemDelListener != null) {
                    onItemDelListener.onSuccessDel(longPosition);
                }
            } else {
                // Any unsuccessful result only shows a short toast; the row and longPosition stay
                // as they were.
                MsgUtil.ToastShort("错误，请重试");
            }

        }
    };

    private class ViewHolder extends BaseViewHolder {
        CircleImageView iv_icon;
        TextView tv_time;
        TextView tv_title;
        TextView tv_content;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void setOnItemDelListener(OnItemDelListener onItemDelListener) {
        this.onItemDelListener = onItemDelListener;
    }
}
