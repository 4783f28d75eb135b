/*
 * Edit-mode topic list in which each row has a checkbox tied to a shared list of selection flags,
 * plus its own delete button. The flags list comes from MyTopicNewActivity and is indexed in step
 * with mData. Toggling a box updates its flag and keeps the activity's select-all checkbox in
 * sync. choosedDeleteIds turns the set flags into ids for a batch delete. A row's delete button
 * asks for confirmation, removes that single topic through /community/removeConversation, and on
 * success asks the activity to reload the list through initEditData.
 */
package com.dorvinor.health.android.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.MyTopicNewActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.community.Conversation;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.SquareImageView;
import com.dorvinor.health.android.view.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Description：    话题编辑适配器
 */
public class TopicEditAdapter implements SuperRecyclerView.Adapter{ 

    private List<Conversation> mData;
    private MyTopicNewActivity activity;
    /**
     * Replaced in the constructor by the caller's list, so the activity and adapter share the same
     * flags; after that it may be null.
     */
    private List<Boolean> choosed = new ArrayList<>();
    /**
     * Reused by every choosedDeleteIds call, which returns this same list object each time.
     */
    private List<String> ids = new ArrayList<>(); //需要删除的id
    private List<Integer> position = new ArrayList<>();

	public TopicEditAdapter(List<Conversation> mData, MyTopicNewActivity activity,List<Boolean> choosed) {
        if (mData == null) {
            this.mData = new ArrayList<>();
        } else {
            this.mData = mData;
        }
        this.activity = activity;
        this.choosed = choosed;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder_(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(HApplication.getInstance()).inflate(R.layout.item_topic_edit_adapter, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.iv_chat_pic = (SquareImageView) view.findViewById(R.id.iv_chat_pic);
        holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
        holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
        holder.tv_delete = (TextView) view.findViewById(R.id.tv_delete);
        holder.checkbox = (CheckBox) view.findViewById(R.id.checkbox);
     
        return holder;
    }

    @Override
	public void onBindViewHolder_(RecyclerView.ViewHolder holder,
			final int position) {
    	 ViewHolder viewHolder = (ViewHolder) holder;
		// The old listener is removed before setChecked, because a recycled checkbox still carries
		// the previous row's listener and would otherwise write this row's state into that row's
		// flag.
		viewHolder.checkbox.setOnCheckedChangeListener(null);
		// Rows whose index is past the end of choosed keep whatever checked state the recycled
		// view had.
		if (choosed != null && choosed.size() > position) {
			viewHolder.checkbox.setChecked(choosed.get(position));
		}
        
		viewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
     		@Override
     		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
     			// Flags are only written when the position exists in choosed; otherwise the toggle
     			// changes nothing beyond the checkbox itself.
     			if (choosed.size() > position) {
     				MsgUtil.LogTag("OnCheckedChangeListener...choosed.size()..."+ choosed.size());
     				if(isChecked){
     					choosed.set(position, true);
     				}else{
     					choosed.set(position, false);
     				}
     				
     				// Counts the set flags and checks select-all only when every flag is set; for
     				// example, 2 set out of 3 unchecks it.
     				if (choosed != null && choosed.size() > 0){
    					int count = 0;
    					for(int i = 0; i < choosed.size(); i++){
    						if(choosed.get(i)) count++;
    					}
    					if(count == choosed.size()){
    						TopicEditAdapter.this.activity.checkbox_allchoose.setChecked(true);
    					}else{
    						TopicEditAdapter.this.activity.checkbox_allchoose.setChecked(false);
    					}
    				}
     			}
     			
     		}
     	});	
		
        // Uses the same thumbnail choice as the topic list: the first non-empty comma-separated
        // picture name with "&thumbnail=1", or the base URL alone when there is none.
        if (!TextUtils.isEmpty(mData.get(position).getPicture())) {
        	List<String> pics = new ArrayList<>();
        	String[] picArray = mData.get(position).getPicture().split(",");
        	for(int i=0; i<picArray.length; i++){
        		if(!TextUtils.isEmpty(picArray[i])){
        			pics.add(picArray[i]);
        		}
        	}
        	
            ImageLoader.display(HApplication.BASE_PICTURE_URL
            		+ (pics.isEmpty() ? "" : pics.get(0) + "&thumbnail=1"), viewHolder.iv_chat_pic, R.mipmap.login_undo, R.mipmap.login_undo, 0, 0);
        } else {
            ImageLoader.display(HApplication.BASE_PICTURE_URL + mData.get(position).getPicture(),
            		viewHolder.iv_chat_pic, R.mipmap.login_undo, R.mipmap.login_undo, 0, 0);
        }
        viewHolder.tv_title.setText(mData.get(position).getTitle());
        // Shows at most 15 characters of the information text, with "……" added when it is longer.
        if (mData.get(position).getInformation().length() < 16) {
        	viewHolder.tv_name.setText(mData.get(position).getInformation());
        } else {
            String newinformation = mData.get(position).getInformation().substring(0, 15);
            viewHolder.tv_name.setText(newinformation + "……");
        }
        
        // position is captured at bind time, so the button deletes the row this holder was last
        // bound to.
        viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog(position);
			}
		});
    }

	/**
	 * Logs the set flags, then rebuilds ids with each selected row's id followed by a comma; for
	 * example, flags [true, false, true] over ids 7, 8, 9 give ["7,", "9,"]. When choosed is empty
	 * the list is not cleared, so the previous result is returned unchanged.
	 */
	public List<String> choosedDeleteIds(){
		MsgUtil.LogTag("choosed.size()...="+choosed.size());
		for(int i=0; i<choosed.size(); i++){
			if(choosed.get(i)){
				MsgUtil.LogTag("choosed...[" + i + "]="+String.valueOf(choosed.get(i)));
			}
		}
		if (choosed != null && choosed.size() > 0){
			ids.clear();
			for(int i=0; i<choosed.size(); i++){
				if(choosed.get(i)){
					ids.add(mData.get(i).getId() + ",");
				}
			}
		}
		return ids;
	}
	
	
	/**
	 * Builds a new non-cancelable dialog on every press; here the deleting "确定" action is on the
	 * positive button.
	 */
	private void dialog(final int position){
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("提示");
		builder.setMessage("确定删除该话题？");
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				delTopic(position);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.create().show();
	}
	
    private class ViewHolder extends BaseViewHolder {
        SquareImageView iv_chat_pic;
        TextView tv_name, tv_title, tv_delete;
        CheckBox checkbox;
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
    
    /**
     * Takes the position directly instead of a stored field, so each confirmation deletes the row
     * it was opened from.
     */
    private void delTopic(int position){
    	
    	HttpRequestTask delRequestTask = new HttpRequestTask(delTopicTaskHandler);
        List<NameValuePair> dels = new ArrayList<NameValuePair>();
        dels.add(new BasicNameValuePair("id", mData.get(position).getId()));   //话题   /community/removeConversation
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
            // On success the activity reloads its edit data instead of the adapter removing the
            // row, which also refreshes the indexes that choosed depends on.
            if (result.isSucess()) {
            	activity.initEditData();
            } else {
                MsgUtil.ToastShort("错误，请重试");
            }
        }
    };

}
