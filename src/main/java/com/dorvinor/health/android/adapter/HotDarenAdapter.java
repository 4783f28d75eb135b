/*
 * Displays community conversations in a refreshable list. Each row shows an avatar, the author,
 * the relative send time, the text, praise and comment counts, and a picture grid.
 * onBindViewHolder fills a row and wires its praise, comment and share buttons. Praise sends a
 * network request, and praiseTaskHandler updates the row when it returns; comment opens the
 * comment list, or the login screen, for a result. Both flows store the tapped row and position in
 * fields, because the later callback and setCommentClsPlus read them from there rather than
 * receiving them. Pictures arrive as one comma-separated string, which showPictures splits into a
 * nested grid backed by PicAdapter.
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
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.BigPicActivity;
import com.dorvinor.health.android.activity.CardTextActivity;
import com.dorvinor.health.android.activity.CommentListActivity;
import com.dorvinor.health.android.activity.LoginActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.entity.community.Conversation;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.ConstantUtil;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.TimeUtils;
import com.dorvinor.health.android.utils.Tools;
import com.dorvinor.health.android.view.CircleImageView;
import com.dorvinor.health.android.view.MyGridView;
import com.dorvinor.health.android.view.SquareImageView;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HotDarenAdapter extends SuperRefreshLayout.DataAdapter implements BaseViewHolder.OnItemClickListener {

	private List<Conversation> mData;
	/**
	 * Row of the latest praise tap; praiseTaskHandler reads it when its request finishes.
	 */
	private ViewHolder holder;
	private Activity activity;
	/**
	 * Position of the latest praise tap, read together with holder by praiseTaskHandler.
	 */
	private int positon;
	/**
	 * Position and row (holders) of the latest comment tap, read later by setCommentClsPlus.
	 */
	public int commentPosition;
	public ViewHolder holders;

	public HotDarenAdapter(List<Conversation> mData, Activity activity) {
		this.mData = mData;
		this.activity = activity;
	}

	@Override
	public void onItemClick(View v, int position) {
	    // The incoming position is reduced by one before indexing mData, so position 1 opens the
	    // first conversation.
	    position--;
		Intent intent = new Intent(activity, CardTextActivity.class);
		intent.putExtra("Conversation", mData.get(position));
		// The detail screen is started first; the browse count below is raised only locally, with
		// no request sent and the row not redrawn here.
		activity.startActivity(intent);
		// 浏览量加1
		mData.get(position).setBrowsetotal(mData.get(position).getBrowsetotal() + 1);
	}

	@Override
	public List getData() {
		return mData;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View convertView = LayoutInflater.from(HApplication.getInstance()).inflate(R.layout.item_daren_conversation, parent, false);
		ViewHolder holder = new ViewHolder(convertView);
		holder.iv_headicon = (CircleImageView) convertView.findViewById(R.id.iv_headicon);
		holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
		holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
		holder.tv_num_zan = (TextView) convertView.findViewById(R.id.tv_num_zan);
		holder.tv_num_comment = (TextView) convertView.findViewById(R.id.tv_num_comment);
		holder.ll_zan = (LinearLayout) convertView.findViewById(R.id.ll_zan);
		holder.ll_comment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
		holder.ll_share = (LinearLayout) convertView.findViewById(R.id.ll_share);
		holder.gv_pic = (MyGridView) convertView.findViewById(R.id.gv_pic);
		holder.setOnItemClickListener(this);
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		final ViewHolder mHolder = (ViewHolder) holder;
		// The avatar is loaded at 120 by 120 from the base picture URL plus the member's picture
		// path, with the same resource used while loading and on failure.
		ImageLoader.display(HApplication.BASE_PICTURE_URL + mData.get(position).getMember().getPicture(), mHolder.iv_headicon, R.mipmap.login_undo, R.mipmap.login_undo, 120, 120);
		mHolder.tv_name.setText(mData.get(position).getMember().getUsername());
		// TimeUtils.getDistanceTime turns the send time into text relative to now.
		mHolder.tv_time.setText(TimeUtils.getDistanceTime(mData.get(position).getSendtime()));
		mHolder.tv_content.setText(mData.get(position).getInformation());
		mHolder.tv_num_zan.setText(mData.get(position).getPraisetotal() + "");
		mHolder.tv_num_comment.setText(mData.get(position).getCommenttotal() + "");
		// 判断是否已点赞
		if ("1".equals(mData.get(position).getPraisecls())) {
			mHolder.ll_zan.setEnabled(false);
		} else {
			mHolder.ll_zan.setEnabled(true);
		}
		// 点赞
		mHolder.ll_zan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is final so the anonymous listener can capture it; it is the
				// position at bind time, not re-read at click time.
				praise(position, mHolder);
			}
		});
		// 评论
		mHolder.ll_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				comment(position, mHolder);
			}
		});
		// 分享
		mHolder.ll_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shares only the conversation text; the last argument is null.
				HApplication.shareMsg(activity, "分享", "分享", mData.get(position).getInformation(), null);
			}
		});
		showPictures(mData.get(position).getPicture(), mHolder);
	}

	/** 显示图片 */
	private void showPictures(String picture, ViewHolder mHolder) {
		// A null or empty picture string becomes "", which split turns into a single empty
		// element.
		if(TextUtils.isEmpty(picture)){
			picture = "";
		}
		final List<String> pictures = Tools.asList(picture.split(","));
		final String finalPicture = picture;
		// The grid passes the tapped index plus the whole comma-separated string, and ImageBrower
		// forwards both so the viewer gets all pictures and the starting one.
		mHolder.gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				ImageBrower(i,finalPicture);
			}
		});
		// The column count equals the picture count, up to three: 1 picture gives 1 column, 2 give
		// 2, and 5 give 3 columns spread over two rows.
		if (pictures.size() < 3) {
			mHolder.gv_pic.setNumColumns(pictures.size());
		} else {
			mHolder.gv_pic.setNumColumns(3);
		}
		// A new PicAdapter is built on each bind, replacing the one left from the row's previous
		// item.
		mHolder.picAdapter = new PicAdapter(pictures);
		mHolder.gv_pic.setAdapter(mHolder.picAdapter);
	}

	/** 浏览图片 */
	private void ImageBrower(int position, String picture) {
		Intent intent = new Intent(activity, BigPicActivity.class);
		intent.putExtra("pictures",picture);
		intent.putExtra("position",position);
		activity.startActivity(intent);
	}

	/** 设置评论图标点击 */
	private void comment(int position, ViewHolder Commentholder) {
		// Row and position are stored before the login check, so they are set even when the login
		// screen is shown instead.
		holders = Commentholder;
		commentPosition = position;
		if (HApplication.isLogin) {// 已登录
			Intent intent = new Intent(activity, CommentListActivity.class);
			intent.putExtra("Conversation", mData.get(position));
			// Started for a result with the comment-list request code, so the host activity can
			// act when the comment list returns.
			activity.startActivityForResult(intent, ConstantUtil.REQUEST_CARDTEXT_OPEN_COMMENTLIST);
		} else {
			activity.startActivityForResult(new Intent(activity, LoginActivity.class), ConstantUtil.REQUEST_CARDTEXT_OPEN_LOGIN);
		}
	}

	/** 设置点赞图标点击 */
	private void praise(int Currentposition, ViewHolder Currentholder) {
		// When logged out, no request is sent and nothing is stored; the login screen is started
		// for a result instead.
		if (HApplication.isLogin) {// 已登录
			holder = Currentholder;
			positon = Currentposition;
			HttpRequestTask praiseRequestTask = new HttpRequestTask(praiseTaskHandler);
			List<NameValuePair> praiseList = new ArrayList<NameValuePair>();
			praiseList.add(new BasicNameValuePair("id", mData.get(positon).getId()));
			// Sends the conversation id as the only form parameter to the praise endpoint; the
			// result arrives in praiseTaskHandler.
			praiseRequestTask.execute(new TaskParameters("/community/praiseConversation", praiseList));
		} else {
			activity.startActivityForResult(new Intent(activity, LoginActivity.class), ConstantUtil.REQUEST_CARDTEXT_OPEN_LOGIN);
		}
	}

	private HttpTaskHandler praiseTaskHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {
			// A loading dialog is shown before the request and dismissed first in onPostExecute,
			// on success and failure alike.
			Tools.showLoading(activity);
		}

		@Override
		public void onProgressUpdate(Integer... progress) {

		}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			if (result.isSucess()) {
				// On success the count is raised by one locally, the post is marked "1", and the
				// stored row is updated directly, so a later bind shows the same state without
				// reloading.
				mData.get(positon).setPraisetotal(mData.get(positon).getPraisetotal() + 1);
				mData.get(positon).setPraisecls("1");
				holder.ll_zan.setEnabled(false);
				holder.tv_num_zan.setText(mData.get(positon).getPraisetotal() + "");
			} else {
				// On failure the data and the row stay unchanged; only an error toast is shown.
				MsgUtil.ToastError();
			}
		}
	};
	private class ViewHolder extends BaseViewHolder {
		CircleImageView iv_headicon;
		TextView tv_name;
		TextView tv_time;
		TextView tv_content;
		LinearLayout ll_zan;
		LinearLayout ll_comment;
		LinearLayout ll_share;
		TextView tv_num_zan;
		TextView tv_num_comment;
		MyGridView gv_pic;
		/**
		 * Grid adapter for this row, replaced on every bind by showPictures.
		 */
		PicAdapter picAdapter;

		public ViewHolder(View itemView) {
			super(itemView);
		}
	}
	/*** 
	 * 多张图片适配器
	 */
	private class PicAdapter extends BaseAdapter {

		private List<String> pics;

		public PicAdapter(List<String> pics) {
			this.pics = pics;
		}

		/**
		 * Swaps the list and redraws the grid.
		 */
		public void setPics(List<String> pics) {
			this.pics = pics;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return pics.size();
		}

		@Override
		public Object getItem(int position) {
			return pics.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item returns id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PicViewHolder holder;
			// A recycled view carries its PicViewHolder in its tag, so findViewById runs only when
			// a view is first inflated.
			if (convertView == null) {
				convertView = View.inflate(HApplication.getInstance(), R.layout.item_cardtext_pic, null);
				holder = new PicViewHolder();
				holder.iv_pic = (SquareImageView) convertView.findViewById(R.id.iv_pic);
				convertView.setTag(holder);
			} else {
				holder = (PicViewHolder) convertView.getTag();
			}
			// Each picture is requested at half the screen width in both dimensions, from the base
			// picture URL plus that path.
			ImageLoader.display(HApplication.BASE_PICTURE_URL + pics.get(position), holder.iv_pic, R.mipmap.default_image2, R.mipmap.failed_image2, HApplication.getWidth() / 2, HApplication.getWidth() / 2);
			return convertView;
		}
	}

	/** 单张图片的视图 */
	private class PicViewHolder {
		SquareImageView iv_pic;
	}
	/*** 设置评论次数加1 */
	public void setCommentClsPlus() {
		// Requires comment() to have run first, since it reads the commentPosition and holders
		// stored there. It raises that conversation's comment count by one and writes the new
		// number straight into that row.
		mData.get(commentPosition).setCommenttotal(mData.get(commentPosition).getCommenttotal() + 1);
		holders.tv_num_comment.setText(mData.get(commentPosition).getCommenttotal() + "");
	}
}
