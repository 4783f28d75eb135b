/*
 * Binds Conversation entries into RecyclerView feed rows for SuperRefreshLayout and handles praise
 * requests. onCreateViewHolder finds the row views once and registers this adapter as the holder's
 * click listener. onBindViewHolder fills the row, builds a CardTextCommentAdapter and a
 * CardTextPicAdapter for it, and wires the more, share and praise clicks. A praise click goes
 * through parise(), which stores the position in p and sends the conversation id.
 * praiseTaskHandler then reports success back through OnXscommentsListener using that stored
 * position, and tapping a picture opens BigPicActivity.
 */
package com.dorvinor.health.android.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BigPicActivity;
import com.dorvinor.health.android.activity.LoginActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.community.Conversation;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.utils.request.ChatZeroCollectionUtil;
import com.dorvinor.health.android.view.CircleImageView;
import com.dorvinor.health.android.view.MyGridView;
import com.dorvinor.health.android.view.NoScrollListView;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Feed adapter for conversations: title, text, comments, praise and collection state, and
 * pictures. Praise and share clicks are wired on every bind.
 */
public class ChatZeroAdapter extends SuperRefreshLayout.DataAdapter implements
		BaseViewHolder.OnItemClickListener{

	/**
	 * Optional host callback; every use checks it for null, so more-link clicks and praise results
	 * go nowhere when none is set.
	 */
	private OnXscommentsListener onxscommentsListener;
    private Activity activity;
    /**
     * Overwritten on every bind, so it refers only to the comment adapter of the row bound most
     * recently.
     */
    private CardTextCommentAdapter commentAdapter;
    /**
     * Like commentAdapter, it is replaced whenever a row with pictures is bound.
     */
    private CardTextPicAdapter picAdapter;
    private List<Conversation> mData;
    private ChatZeroCollectionUtil chatZeroCollectionUtil;

	public ChatZeroAdapter(List<Conversation> mData, Activity activity) {
		this.mData = mData;
		this.activity = activity;
	}

	public void setOnxscommentsListener(
			OnXscommentsListener onxscommentsListener) {
		this.onxscommentsListener = onxscommentsListener;
	}


	@Override
	public List getData() {
        return mData;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(HApplication.getInstance())
				.inflate(R.layout.item_main_chatzero, parent, false);

        ViewHolder holder = new ViewHolder(view);
        holder.circleImageView=(CircleImageView) view.findViewById(R.id.iv_headicon);
        holder.tv_name=(TextView) view.findViewById(R.id.tv_name);
        holder.tv_title=(TextView) view.findViewById(R.id.tv_title);
        holder.tv_content=(TextView) view.findViewById(R.id.tv_content);
        holder.tv_num_parse=(TextView) view.findViewById(R.id.tv_num_parse);
        holder.tv_num_pl=(TextView) view.findViewById(R.id.tv_num_pl);
        holder.ln_shouchang=(LinearLayout) view.findViewById(R.id.shouchang);
        holder.ln_share=(LinearLayout) view.findViewById(R.id.ln_share);
        holder.ln_parse=(LinearLayout) view.findViewById(R.id.ll_parse);
        holder.ll_more=(LinearLayout) view.findViewById(R.id.ll_more);
        holder.cb_collection=(CheckBox) view.findViewById(R.id.cb_colletion);
        holder.iv_thump=(ImageView) view.findViewById(R.id.iv_thump);
        holder.noScrollListView=(NoScrollListView) view.findViewById(R.id.pinlun);
        holder.myGridView=(MyGridView) view.findViewById(R.id.gv_pic);
        // Registers this adapter as the holder's click listener, which is how onItemClick below
        // gets called.
        holder.setOnItemClickListener(this);
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

		final ViewHolder mHolder=(ViewHolder)holder;
		ImageLoader.display(HApplication.BASE_PICTURE_URL+mData.get(position).getMember().getPicture(),((ViewHolder) holder).circleImageView,
				R.mipmap.login_undo,R.mipmap.login_undo,0,0);
        ((ViewHolder) holder).tv_name.setText(mData.get(position).getMember().getUsername());
        ((ViewHolder) holder).tv_title.setText(mData.get(position).getTitle());
        ((ViewHolder) holder).tv_content.setText(mData.get(position).getInformation());
        // A fresh comment adapter is built on each bind from the row's comment list, and the count
        // label uses that list's size.
        commentAdapter=new CardTextCommentAdapter(mData.get(position).getCommentList(),activity);
        ((ViewHolder) holder).noScrollListView.setAdapter(commentAdapter);
        ((ViewHolder) holder).tv_num_pl.setText("评论("+mData.get(position).getCommentList().size()+")");
        ((ViewHolder) holder).tv_num_parse.setText("点赞("+mData.get(position).getPraisetotal()+")");

        // Praise controls are disabled when praisecls is "1" and enabled otherwise; both branches
        // run because holders are reused between rows.
        if("1".equals(mData.get(position).getPraisecls())){
			((ViewHolder) holder).ln_parse.setEnabled(false);
			((ViewHolder) holder).iv_thump.setEnabled(false);
		}else{
			((ViewHolder) holder).ln_parse.setEnabled(true);
			((ViewHolder) holder).iv_thump.setEnabled(true);
		}
        // The collection box is checked only when attentioncls is "1" and a user is logged in, so
        // a logged-out user sees every row unchecked.
        if("1".equals(mData.get(position).getAttentioncls()) && HApplication.isLogin){
        	((ViewHolder) holder).cb_collection.setChecked(true);
        }else{
        	((ViewHolder) holder).cb_collection.setChecked(false);
        }

        ((ViewHolder) holder).ll_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

                // The more link only forwards the position; what happens next is left to the
                // listener.
                if(onxscommentsListener!=null){
                    onxscommentsListener.onXscomment(position);
                }
			}
		});
        mHolder.ln_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HApplication.shareMsg(activity,"分享","分享",mData.get(position).getInformation(),null);
            }
        });
        mHolder.ln_parse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parise(position);
            }
        });


        // Pictures are split on commas and empty segments are dropped, so "a.jpg,,b.jpg" yields
        // two entries and two grid columns.
        if(!TextUtils.isEmpty(mData.get(position).getPicture())) {
			List<String> pics=new ArrayList<>();

			String pictures[]=   mData.get(position).getPicture().split(",");
		for(int i=0;i<pictures.length;i++){
			if(!TextUtils.isEmpty(pictures[i])){
				pics.add(pictures[i]);
			}
		}

			// Columns follow the picture count: one per picture below three, otherwise three per
			// row.
			if(pics.size()<3){
				((ViewHolder) holder).myGridView.setNumColumns(pics.size());
			}else{
				((ViewHolder) holder).myGridView.setNumColumns(3);//设置每行列数
			}
			picAdapter=new CardTextPicAdapter(activity,pics);
			((ViewHolder) holder).myGridView.setAdapter(picAdapter);
			// The tap listener is given the conversation's raw picture string, not the filtered
			// list.
			showPic(mData.get(position).getPicture(), mHolder);
		} else {
			// With no pictures, the grid's adapter and tap listener are cleared so a reused holder
			// does not keep the previous row's grid.
			mHolder.myGridView.setAdapter(null);
			mHolder.myGridView.setOnItemClickListener(null);
		}
	}

	/**
	 * Share and praise listeners are also set on every bind; a row click rewires them here. Each captures the
	 * position passed to this call.
	 */
	@Override
	public void onItemClick(View v, final int position) {

        v.findViewById(R.id.ln_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HApplication.shareMsg(activity,"分享","分享",mData.get(position).getInformation(),null);
            }
        });
        v.findViewById(R.id.ll_parse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parise(position);
            }
        });
	}

	private void showPic(final String picture,ViewHolder mHolder) {
		mHolder.myGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageBrower(position, picture);
			}
		});
	}
	/**
	 * Opens BigPicActivity with the comma-separated string under "pictures" and the tapped index
	 * under "position".
	 */
	private void ImageBrower(int position,String picture) {
		Intent intent = new Intent(activity, BigPicActivity.class);
		intent.putExtra("pictures", picture);
		intent.putExtra("position", position);
		activity.startActivity(intent);
	}


	private class ViewHolder extends BaseViewHolder {
		CircleImageView circleImageView;
		TextView tv_name; 
		TextView tv_title;
		TextView tv_content;
		TextView tv_num_parse;
		TextView tv_num_pl;
		MyGridView myGridView;
		LinearLayout ln_parse;
		
		LinearLayout ln_shouchang;
		LinearLayout ln_share,ll_more;
		CheckBox cb_collection;
		ImageView iv_thump;
		NoScrollListView noScrollListView;

		public ViewHolder(View itemView) {
			super(itemView);
		}

	}
	/**
	 * Position of the latest praise request. It is kept here because praiseTaskHandler is one
	 * shared handler whose callback receives no position; a second praise started before the first
	 * returns replaces it.
	 */
	private int p;
	
	/**
	 * A logged-out user is sent to LoginActivity without a request for a result, and no praise is
	 * sent. Otherwise an HttpRequestTask sends the row's id to /community/praiseConversation.
	 */
	private void parise(int position){
		p=position;
		if (!HApplication.isLogin) {
			activity.startActivity(new Intent(activity, LoginActivity.class));
		} else {
		HttpRequestTask praiseRequestTask = new HttpRequestTask(
				praiseTaskHandler);
		List<NameValuePair> praiseList = new ArrayList<NameValuePair>();
		praiseList.add(new BasicNameValuePair("id", mData.get(position).getId()));
		praiseRequestTask.execute(new TaskParameters(
				"/community/praiseConversation", praiseList));
		}
	}
	
	/**
	 * Shows a loading dialog before the request and dismisses it when the result arrives. On
	 * success it calls onXspraiser with p; on failure it shows an error toast.
	 */
	private HttpTaskHandler praiseTaskHandler = new HttpTaskHandler() {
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
			if (result.isSucess()) {
                if(onxscommentsListener!=null){
                    onxscommentsListener.onXspraiser(p);
                }
            } else {
                MsgUtil.ToastError();
            }
		}
	};
	
	/**
	 * Host callbacks: onXscomment for a row's more link, and onXspraiser after the server accepts
	 * a praise for that row.
	 */
	public interface OnXscommentsListener{
        void onXscomment(int position);
		void onXspraiser(int position);
	};



	
}
