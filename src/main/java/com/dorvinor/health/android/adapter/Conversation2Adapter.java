/*
 * Shows a list of community conversations, each row with the member's round avatar and username,
 * and lets the user open or delete a conversation. A tap starts QueryTextActivity with the
 * conversation attached. A long press records the row index and shows a confirmation dialog, and
 * confirming runs delTopic. delTopic posts that conversation's id to the removal endpoint, and
 * delTopicTaskHandler handles the reply. The long-pressed index in longPosition is shared by the
 * dialog, the request and the success callback. Removing the row is left to the listener
 * registered through setOnItemDelListener.
 */
package com.dorvinor.health.android.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.QueryTextActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.community.Conversation;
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

public class Conversation2Adapter extends SuperRefreshLayout.DataAdapter implements BaseViewHolder.OnItemClickListener,
        BaseViewHolder.OnItemLongClickListener{
    /**
     * Backing list returned by getData; the constructor turns a null argument into an empty list,
     * and only the constructor assigns this field.
     */
    private List<Conversation> conversations;

    private Activity activity;
    /**
     * Created on the first long press and kept, so later long presses show the same dialog
     * instance.
     */
    private AlertDialog delDialog;
    /**
     * Row picked by the latest long press; delTopic reads it to choose the id to send, and
     * onPostExecute reads it again to tell the listener which row went away.
     */
    private int longPosition;
    private OnItemDelListener onItemDelListener;

    public Conversation2Adapter(List<Conversation> conversations,Activity activity){
        this.conversations = conversations == null ? new ArrayList<Conversation>():conversations;
        this.activity = activity;
    }

    @Override
    public List getData() {
        return conversations;
    }

    public int getItemViewType(int position) {
        // The conversation's type string must parse as an integer, for example "2" gives view type
        // 2; a non-numeric or null type throws when the list asks for the view type.
        return Integer.parseInt(conversations.get(position).getType());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is not consulted, so every row uses the same layout and holder.
        View faqView = LayoutInflater.from(HApplication.getInstance()).inflate(R.layout.layout_conversation_type2, parent, false);
        FAQViewHolder faqViewHolder = new FAQViewHolder(faqView);
        faqViewHolder.iv_headicon = (CircleImageView)faqView.findViewById(R.id.itemimage);
        faqViewHolder.tv_name = (TextView)faqView.findViewById(R.id.textView);
        faqViewHolder.setOnItemClickListener(this);
        faqViewHolder.setOnItemLongClickListener(this);
        return faqViewHolder;
    }

    @Override
    public void onItemClick(View v,int position){
        Intent intent = new Intent(HApplication.getInstance(), QueryTextActivity.class);
        // The conversation object itself travels in the intent under the key "Conversation", with
        // isComment set to false for the receiving screen.
        intent.putExtra("Conversation", conversations.get(position));
        intent.putExtra("isComment", false);
        activity.startActivity(intent);
    }

    @Override
    public void onItemLongClick(View v,int position){
        // Stored before the dialog is shown, because the dialog's confirm callback has no position
        // of its own.
        longPosition = position;
        if(delDialog==null){
            // The button registered as positive has no listener and only closes the dialog; the
            // button registered as negative is the one that runs delTopic.
            delDialog = new AlertDialog.Builder(activity).setTitle("提示").setMessage("是否删除这条话题?")
                    .setPositiveButton("取消", null).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            delTopic();
                        }
                    }).create();
            // Touches outside the dialog do not dismiss it, so the user must pick one of the two
            // buttons.
            delDialog.setCanceledOnTouchOutside(false);
        }
        delDialog.show();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FAQViewHolder faqViewHolder = (FAQViewHolder)holder;
        Conversation conversation = conversations.get(position);

        // The avatar URL is the shared base URL followed by the member's picture path, loaded at
        // 60 by 60 with the same placeholder for loading and for errors.
        ImageLoader.display(HApplication.BASE_PICTURE_URL+conversation.getMember().getPicture(), faqViewHolder.iv_headicon, R.mipmap.login_undo, R.mipmap.login_undo, 60, 60);
        faqViewHolder.tv_name.setText(conversation.getMember().getUsername());
    }

    //删除话题
    private HttpTaskHandler delTopicTaskHandler = new HttpTaskHandler() {

        @Override
        public void onPreExecute() {
            // A loading indicator covers the request, and onPostExecute dismisses it whatever the
            // outcome.
            Tools.showLoading(activity);
        }

        @Override
        public void onProgressUpdate(Integer... values) {

        }

        @Override
        public void onPostExecute(JsonResult result) {
            Tools.disShowDialog();
            if(result.isSucess()){

                // On success the adapter does not change its own list; the listener receives
                // longPosition and must remove the row and refresh, and nothing happens when no
                // listener is set.
                if(onItemDelListener!=null){
                    onItemDelListener.onSuccessDel(longPosition);
                }

            }else{
                // Any unsuccessful result only shows a short toast and leaves the list unchanged.
                MsgUtil.ToastShort("错误，请重试");
            }

        }

    };

    private void delTopic(){
        // A new task is created for every deletion, all sharing the single handler above.
        HttpRequestTask delRequestTask = new HttpRequestTask(delTopicTaskHandler);
        List<NameValuePair> dels = new ArrayList<NameValuePair>();
        // The id comes from the row at longPosition, sent as the single form field "id".
        dels.add(new BasicNameValuePair("id", conversations.get(longPosition).getId()));
        delRequestTask.execute(new TaskParameters("/community/removeConversation", dels));
    }

    public void setOnItemDelListener(OnItemDelListener onItemDelListener){
        this.onItemDelListener = onItemDelListener;
    }

    private class FAQViewHolder extends BaseViewHolder{
        CircleImageView iv_headicon;
        TextView tv_name;

        public FAQViewHolder(View itemView) {
            super(itemView);
        }


    }
}
