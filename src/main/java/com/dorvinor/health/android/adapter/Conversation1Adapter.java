/*
 * Lists topics with a thumbnail, the title, a shortened text, the send time and two counters. A
 * tap opens `ChatCommentDetailsActivity`. A long press remembers the row's position and shows a
 * confirm dialog. Confirming posts that row's id to "/community/removeConversation". On success,
 * the handler passes the remembered position to the `OnItemDelListener` the caller has set, and
 * the adapter leaves removing the row to that listener.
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
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 话题
 */
public class Conversation1Adapter extends SuperRefreshLayout.DataAdapter implements
		BaseViewHolder.OnItemClickListener, BaseViewHolder.OnItemLongClickListener{
	private List<Conversation> mData;
	private Activity activity;

	@Override
	public int getItemViewType(int position) {
		// The type string is parsed as an int, so a non-numeric type throws
		// `NumberFormatException`. `onCreateViewHolder` ignores `viewType` and inflates the same
		// layout for every type.
		return Integer.parseInt(mData.get(position).getType());
	}

	public Conversation1Adapter(List<Conversation> conversations,
			Activity activity) {
		// A null list becomes an empty list, so `mData` is never null.
		this.mData = conversations == null ? new ArrayList<Conversation>()
				: conversations;
		this.activity = activity;
	}

	@Override
	public List getData() {
		return mData;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		View view = LayoutInflater.from(HApplication.getInstance()).inflate(
				R.layout.layout_conversation_type1, parent, false);
		ViewHolder holder = new ViewHolder(view);
		holder.squareImageView = (SquareImageView) view
				.findViewById(R.id.iv_chat_pic);
		holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
		holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
		holder.tv_times = (TextView) view.findViewById(R.id.tv_times);
		holder.tv_num_comment = (TextView) view
				.findViewById(R.id.tv_num_comment);
		holder.tv_num_parse = (TextView) view.findViewById(R.id.tv_num_parse);

		holder.setOnItemClickListener(this);
		holder.setOnItemLongClickListener(this);
		return holder;
	}

	@Override
	public void onItemClick(View v, int position) {
		Intent intent = new Intent(activity, ChatCommentDetailsActivity.class);
		// The tapped row's `Conversation` goes to the detail screen under the key "Conversation".
		intent.putExtra("Conversation", mData.get(position));
		activity.startActivity(intent);
	}

	/**
	 * Set on each long press and read later by `delTopic` and by the request handler. A second
	 * long press before the request returns changes which position is reported.
	 */
	private int longPosition;
	/**
	 * Built on the first long press and reused after that.
	 */
	private AlertDialog delDialog;
	private OnItemDelListener onItemDelListener;

	@Override
	public void onItemLongClick(View v, int position) {
		this.longPosition = position;
		if (delDialog == null) {
			// The positive button has no listener, so it only closes the dialog. Only the negative
			// button calls `delTopic`.
			delDialog = new AlertDialog.Builder(activity).setTitle("提示")
					.setMessage("是否删除这条话题?").setPositiveButton("取消", null)
					.setNegativeButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							delTopic();
						}
					}).create();
			// Touching outside the dialog does not dismiss it, so the user has to pick a button.
			delDialog.setCanceledOnTouchOutside(false);
		}
		delDialog.show();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Splits the comma-separated picture paths and skips empty pieces. The first path left,
		// with "&thumbnail=1" appended, becomes the thumbnail URL, or only the base URL if none is
		// left.
		if (!TextUtils.isEmpty(mData.get(position).getPicture())) {
			List<String> pics = new ArrayList<String>();
			String[] split = mData.get(position).getPicture().split(",");
			for (int i = 0; i < split.length; i++) {
				if (!TextUtils.isEmpty(split[i])) {
					pics.add(split[i]);
				}
			}
			ImageLoader.display(HApplication.BASE_PICTURE_URL + (pics.isEmpty() ? "" : pics.get(0)
					+ "&thumbnail=1"),
					((ViewHolder) holder).squareImageView,
					R.mipmap.login_undo, R.mipmap.login_undo, 0, 0);
		} else {
			ImageLoader.display(HApplication.BASE_PICTURE_URL
					+ mData.get(position).getPicture(),
					((ViewHolder) holder).squareImageView,
					R.mipmap.login_undo, R.mipmap.login_undo, 0, 0);
		}

		((ViewHolder) holder).tv_title.setText(mData.get(position).getTitle());
		// Text shorter than 16 characters is shown whole. Anything longer is cut to its first 15
		// characters followed by "……". For example, a 16-character text shows 15 characters plus
		// the ellipsis.
		if (mData.get(position).getInformation().length() < 16) {
			((ViewHolder) holder).tv_name.setText(mData.get(position)
					.getInformation());
		} else {
			String newinformation = mData.get(position).getInformation()
					.substring(0, 15);
			((ViewHolder) holder).tv_name.setText(newinformation + "……");
		}
		((ViewHolder) holder).tv_times.setText(TimeUtils.formatminUtil(mData
				.get(position).getSendtime()));
		((ViewHolder) holder).tv_num_comment.setText(""
				+ mData.get(position).getPraisetotal());
		((ViewHolder) holder).tv_num_parse.setText(""
				+ mData.get(position).getCommenttotal());

	}

	private class ViewHolder extends BaseViewHolder {
		SquareImageView squareImageView;
		TextView tv_name;
		TextView tv_title;
		TextView tv_times;
		TextView tv_num_comment;
		TextView tv_num_parse;

		public ViewHolder(View itemView) {
			super(itemView);
		}
	}

	/**
	 * Shows a loading dialog before the request and hides it when a result arrives.
	 */
	private HttpTaskHandler delTopicTaskHandler = new HttpTaskHandler() {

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
			// On success, only the listener is told, with the remembered position; `mData` and the
			// list are not changed here.
			if (result.isSucess()) {
				if (onItemDelListener != null) {
					onItemDelListener.onSuccessDel(longPosition);
				}
			} else {
				// On failure, a short toast is shown and the row stays.
				MsgUtil.ToastShort("错误，请重试");
			}
		}
	};

	private void delTopic() {
		HttpRequestTask delRequestTask = new HttpRequestTask(delTopicTaskHandler);
		List<NameValuePair> dels = new ArrayList<NameValuePair>();
		// The id comes from the entry at the remembered position as it stands in the list when the
		// user confirms.
		dels.add(new BasicNameValuePair("id", mData.get(longPosition).getId()));
		delRequestTask.execute(new TaskParameters("/community/removeConversation", dels));
	}

	/**
	 * If no listener is set, a successful delete updates nothing on screen.
	 */
	public void setOnItemDelListener(OnItemDelListener onItemDelListener) {
		this.onItemDelListener = onItemDelListener;
	}

}
