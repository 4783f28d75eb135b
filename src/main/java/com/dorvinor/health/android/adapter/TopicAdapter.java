/*
 * Lists community topics in a SuperRecyclerView, showing a thumbnail, title, shortened information
 * text, formatted send time and two counters for each row. Tapping a row opens
 * ChatCommentDetailsActivity with that Conversation as an extra. A long press stores the position
 * and asks for confirmation through a reused dialog. Confirming posts the topic id to
 * /community/removeConversation, and on success the stored position goes to the OnItemDelListener,
 * which is responsible for removing the row.
 */
package com.dorvinor.health.android.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.activityv3.ChatCommentDetailsActivity;
import com.dorvinor.health.android.entity.community.Conversation;
import com.dorvinor.health.android.listener.OnItemDelListener;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.TimeUtils;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.SquareImageView;
import com.dorvinor.health.android.view.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Description：    话题适配器
 */
public class TopicAdapter implements SuperRecyclerView.Adapter, BaseViewHolder.OnItemClickListener, BaseViewHolder.OnItemLongClickListener{

    /**
     * Never null after construction, because a null argument is replaced with an empty list.
     */
    private List<Conversation> mData;
    private Activity activity;
    
    /**
     * Written by onItemLongClick and read by delTopic and the task handler.
     */
    private int longPosition;
    
    private OnItemDelListener onItemDelListener;
    
    private AlertDialog delDialog;

    public TopicAdapter(List<Conversation> mData, Activity activity) {
        if (mData == null) {
            this.mData = new ArrayList<>();
        } else {
            this.mData = mData;
        }
        this.activity = activity;  
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder_(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(HApplication.getInstance()).inflate(R.layout.layout_conversation_type1, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.squareImageView = (SquareImageView) view.findViewById(R.id.iv_chat_pic);
        holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
        holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
        holder.tv_times = (TextView) view.findViewById(R.id.tv_times);
        holder.tv_num_comment = (TextView) view.findViewById(R.id.tv_num_comment);
        holder.tv_num_parse = (TextView) view.findViewById(R.id.tv_num_parse);
        // The same adapter receives both taps and long presses from every holder.
        holder.setOnItemClickListener(this);
        holder.setOnItemLongClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder_(RecyclerView.ViewHolder holder, int position) {
        // The picture field is a comma-separated list; empty pieces are dropped, so ",a.jpg,b.jpg"
        // gives [a.jpg, b.jpg] and only a.jpg is loaded, with "&thumbnail=1" appended. For a value
        // like ",," every piece is empty, so the URL is just BASE_PICTURE_URL.
        if (!TextUtils.isEmpty(mData.get(position).getPicture())) {
        	List<String> pics = new ArrayList<>();
        	String[] picArray = mData.get(position).getPicture().split(",");
        	for(int i=0; i<picArray.length; i++){
        		if(!TextUtils.isEmpty(picArray[i])){
        			pics.add(picArray[i]);
        		}
        	}
        	
            ImageLoader.display(HApplication.BASE_PICTURE_URL 
            		+ (pics.isEmpty() ? "" : pics.get(0) + "&thumbnail=1"), ((ViewHolder) holder).squareImageView, R.mipmap.login_undo, R.mipmap.login_undo, 0, 0);
        } else {
            // Reached when the picture field is null or empty; the URL is the base plus the field
            // exactly as string concatenation renders it.
            ImageLoader.display(HApplication.BASE_PICTURE_URL + mData.get(position).getPicture(),
                    ((ViewHolder) holder).squareImageView, R.mipmap.login_undo, R.mipmap.login_undo, 0, 0);
        }
        ((ViewHolder) holder).tv_title.setText(mData.get(position).getTitle());
        // Text of 15 characters or fewer is shown whole. Anything longer is cut to its first 15
        // characters plus "……"; for example, a 16-character string shows 15 characters and the
        // ellipsis.
        if (mData.get(position).getInformation().length() < 16) {
            ((ViewHolder) holder).tv_name.setText(mData.get(position).getInformation());
        } else {
            String newinformation = mData.get(position).getInformation().substring(0, 15);
            ((ViewHolder) holder).tv_name.setText(newinformation + "……");
        }
        ((ViewHolder) holder).tv_times.setText(TimeUtils.formatminUtil(mData.get(position).getSendtime()));
        ((ViewHolder) holder).tv_num_comment.setText( "" + mData.get(position).getPraisetotal());
        ((ViewHolder) holder).tv_num_parse.setText( "" + mData.get(position).getCommenttotal());
    }

    @Override
    public void onItemClick(View v, int position) {
        Intent intent = new Intent(activity, ChatCommentDetailsActivity.class);
        // The Conversation is passed through the Intent extras, so it is serialized and the detail
        // screen receives a copy rather than the list element.
        intent.putExtra("Conversation", mData.get(position));
        activity.startActivity(intent);
    }

    @Override
    public void onItemLongClick(View v, int position) {
    	longPosition = position;
    	if(delDialog == null){
    		// As in the message list, the deleting "确定" action is on the negative button and "取消"
    		// only dismisses.
    		delDialog = new AlertDialog.Builder(activity).setTitle("提示").setMessage("是否删除这条话题?")
	    		 .setPositiveButton("取消",null)
		     	 .setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						delTopic();
					}})
		     	 .create();
    		// Taps outside the dialog are ignored, so it closes only through a button.
    		delDialog.setCanceledOnTouchOutside(false);
    	}
		delDialog.show();
    }

    private class ViewHolder extends BaseViewHolder {
        SquareImageView squareImageView;
        TextView tv_name, tv_title, tv_times, tv_num_comment, tv_num_parse;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
    
    /**
     * Looks up the id at longPosition when the user confirms, not when the long press happened.
     */
    private void delTopic(){
    	
    	HttpRequestTask delRequestTask = new HttpRequestTask(delTopicTaskHandler);
        List<NameValuePair> dels = new ArrayList<NameValuePair>();
        dels.add(new BasicNameValuePair("id", mData.get(longPosition).getId()));   //话题   /community/removeConversation
        delRequestTask.execute(new TaskParameters("/community/removeConversation", dels));
    }
    
    private HttpTaskHandler delTopicTaskHandler = new HttpTaskHandler() {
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
            // Success is reported only when a listener is set; a failure shows a retry toast and
            // leaves the list untouched.
            if (result.isSucess()) {
            	if(onItemDelListener != null){
            		onItemDelListener.onSuccessDel(longPosition);
            	}
            } else {
                MsgUtil.ToastShort("错误，请重试");
            }
        }
    };

	public void setOnItemDelListener(OnItemDelListener onItemDelListener) {
		this.onItemDelListener = onItemDelListener;
	}
}
