/*
 * Shows comments in a SuperRecyclerView, each with the author's avatar, name, time, text and an
 * optional grid of picture thumbnails, and lets a logged-in author delete their own comment.
 * Binding reads Conversation objects straight from the caller's list, and tapping a thumbnail
 * opens LookBigPictureActivity on that comment's pictures. A long press runs onItemLongClick,
 * which stores the comment's list index in longPosition and shows a confirmation dialog.
 * Confirming calls delComment, whose HTTP task reports back through delCommentTaskHandler.
 * longPosition is the state these three steps share.
 */
package com.dorvinor.health.android.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.LookBigPictureActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.community.Conversation;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.MyGridView;
import com.dorvinor.health.android.view.RoundCornerImageView;
import com.dorvinor.health.android.view.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class QueryTextCommentAdapter implements SuperRecyclerView.Adapter,BaseViewHolder.OnItemLongClickListener {
	private Activity activity;
	private List<Conversation> mData;

	private AlertDialog delDialog;// 提示框
	/**
	 * -1 means no comment is selected, and delComment checks for it before sending anything.
	 */
	private int longPosition = -1;// 长按删除的position
	private OnDelCommentSuccessListener onDelCommentSuccessListener;

	private SuperRecyclerView  mSuperRecyclerView;

	public interface OnUpdateListener {
		public void onUpdate();
	}

	public void setOnDelCommentSuccessListener(
			OnDelCommentSuccessListener onDelCommentSuccessListener) {
		this.onDelCommentSuccessListener = onDelCommentSuccessListener;
	}

	public interface OnDelCommentSuccessListener {
		/**
		 * Receives the mData index of the removed comment, which is the long-pressed adapter
		 * position minus one.
		 */
		public void onDelSuccess(int positin);
	}

	private OnUpdateListener onUpdateListener;

	public void setOnUpdateListener(OnUpdateListener onUpdateListener) {
		this.onUpdateListener = onUpdateListener;
	}

	public QueryTextCommentAdapter(SuperRecyclerView mSuperRecyclerView, List<Conversation> datas,
			Activity activity) {
		// A null list is replaced by an empty one; otherwise the caller's list object is kept, so
		// later changes to it show on the next bind.
		mData = datas == null ? new ArrayList<Conversation>() : datas;
		this.activity = activity;
		this.mSuperRecyclerView=mSuperRecyclerView;
	}


	@Override
	public RecyclerView.ViewHolder onCreateViewHolder_(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(activity).inflate(R.layout.item_query_comment, parent,
				false);
		ViewHolder viewHolder = new ViewHolder(view);
		viewHolder.iv_icon = (RoundCornerImageView) view.findViewById(R.id.iv_icon);
		viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
		viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_time);
		viewHolder.tv_comment = (TextView) view.findViewById(R.id.tv_comment);
		viewHolder.gv_pic = (MyGridView) view.findViewById(R.id.gv_pic);
		// Long presses on every row are routed to onItemLongClick below.
		viewHolder.setOnItemLongClickListener(this);

		return viewHolder;
	}

	@Override
	public void onBindViewHolder_(RecyclerView.ViewHolder holder, int position) {
		// 加载图片
		ImageLoader.display(HApplication.BASE_PICTURE_URL + mData.get(position).getMember().getPicture(),
				((ViewHolder)holder).iv_icon, R.mipmap.login_undo, R.mipmap.login_undo, 120, 120);

		((ViewHolder)holder).tv_name.setText(mData.get(position).getMember().getUsername());
		((ViewHolder)holder).tv_time.setText(mData.get(position).getSendtime());
		((ViewHolder)holder).tv_comment.setText(mData.get(position).getInformation());
		// A null or empty picture string hides the thumbnail grid completely.
		if (mData.get(position).getPicture() == null
				|| "".equals(mData.get(position).getPicture())) {
			((ViewHolder)holder).gv_pic.setVisibility(View.GONE);
		} else {
			// The picture field is a comma-separated list: "a.jpg,b.jpg" gives two grid cells.
			String[] pics = mData.get(position).getPicture().split(",");
			((ViewHolder)holder).gv_pic.setVisibility(View.VISIBLE);
			// The grid keeps its current adapter when its tag already equals this comment's
			// picture string; otherwise a new PicAdapter is built for it.
			if (!mData.get(position).getPicture().equals(((ViewHolder)holder).gv_pic.getTag())) {
				((ViewHolder)holder).gv_pic.setAdapter(new PicAdapter(pics, mData.get(position)
						.getPicture(),((ViewHolder)holder).gv_pic));
			}
		}
	}
	
	/**
	 * Passes the whole comma-separated string plus the tapped index, so the viewer can open on
	 * that image among all of the comment's pictures.
	 */
	private void ImageBrower(int position, String picture) {
		Intent intent = new Intent(activity, LookBigPictureActivity.class);
		intent.putExtra("picUrls", picture);
		intent.putExtra("position", position);
		activity.startActivity(intent);
	}

	private class ViewHolder extends BaseViewHolder {
		RoundCornerImageView iv_icon;
		TextView tv_name;
		TextView tv_time;
		TextView tv_comment;
		MyGridView gv_pic;

		public ViewHolder(View itemView) {
			super(itemView);
		}
	}

	private class PicAdapter extends BaseAdapter {
		private String[] pics;
		private String picture;
		private MyGridView myGridView;

		public PicAdapter(String[] pics, String picture,MyGridView myGridView) {
			this.pics = pics;
			this.picture = picture;
			this.myGridView=myGridView;
		}

		@Override
		public int getCount() {
			return pics.length;
		}

		@Override
		public Object getItem(final int position) {
			return pics[position];
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			PicViewHolder viewHoder = null;
			// Recycles convertView when possible, keeping its PicViewHolder in the view's tag.
			if (null == convertView) {
				viewHoder = new PicViewHolder();
				convertView = View.inflate(HApplication.getInstance(), R.layout.item_gc_pic, null);
				viewHoder.iv_item = (ImageView) convertView.findViewById(R.id.iv_item);
				convertView.setTag(viewHoder);
			} else {
				viewHoder = (PicViewHolder) convertView.getTag();
			}
			// Appending "&thumbnail=1" requests the small variant, shown at 200x150, with
			// default_image1 while loading and failed_image1 on error.
			ImageLoader
					.display(HApplication.BASE_PICTURE_URL + pics[position] + "&thumbnail=1",
							viewHoder.iv_item, R.mipmap.default_image1, R.mipmap.failed_image1, 200, 150);
			// The click listener is set again on every getView, so a recycled cell opens the image
			// at its current position.
			viewHoder.iv_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ImageBrower(position, picture);

				}
			});
			return convertView;
		}

	}

	private class PicViewHolder {
		ImageView iv_item;
	}

	/**
	 * Handles the delete request started by delComment, showing a loading dialog while the request
	 * runs.
	 */
	private HttpTaskHandler delCommentTaskHandler = new HttpTaskHandler() {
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
			// longPosition is reset to -1 only after a success that a listener was told about. On
			// failure it keeps its value.
			if (result.isSucess()) {
				if (onDelCommentSuccessListener != null) {
					onDelCommentSuccessListener.onDelSuccess(longPosition);
					longPosition = -1;
				}
			} else {
				MsgUtil.ToastError();
			}
		}
	};

	@Override
	public void onItemLongClick(View view, int position) {

		// 如果是自己的评论
		//0是占位置的空白条目
		if (position != 0 && HApplication.isLogin && HApplication.member != null
				&& HApplication.member.getUserId().equals(mData.get(position-1).getMember().getUserId())) {
			longPosition = position-1;
			// The dialog is built once and reused. Its confirm handler reads longPosition when
			// clicked, so it deletes whichever comment was long-pressed last.
			if (delDialog == null) {
				// The positive button "取消" only closes the dialog, while the negative button "确定"
				// triggers the delete.
				delDialog = new AlertDialog.Builder(activity).setTitle("提示")
						.setMessage("是否删除评论?").setPositiveButton("取消", null)
						.setNegativeButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								delComment();
							}
						}).create();
				// Taps outside the dialog do not dismiss it, so the user must pick a button.
				delDialog.setCanceledOnTouchOutside(false);
			}

			delDialog.show();
		}
	}

	// 删除评论
	protected void delComment() {
		// With no selected comment, the user sees an error toast and no request is sent.
		if (longPosition == -1) {
			MsgUtil.ToastError();
		} else {
			HttpRequestTask delRequestTask = new HttpRequestTask(delCommentTaskHandler);
			List<NameValuePair> dels = new java.util.ArrayList<NameValuePair>();
			// The server gets the comment's id and originid, posted to
			// /community/removeConversation.
			dels.add(new BasicNameValuePair("id", mData.get(longPosition).getId()));
			dels.add(new BasicNameValuePair("originid", mData.get(longPosition).getOriginid()));
			delRequestTask.execute(new TaskParameters(
					"/community/removeConversation", dels));
		}
	}


}
