/*
 * Shows a two-column feed of conversations under a header that holds three featured label slots, a
 * horizontal strip of hot labels and a horizontal strip of hot members. delayLoad, pull-to-refresh
 * and load-more all go through initData, which sends three requests: header labels, hot members
 * and one page of 60 conversations. Each HttpTaskHandler's onPostExecute merges its result into a
 * shared list (mData, mLableData or mMasterData) and then updates the matching adapter or views.
 * The handlers write into views looked up in initView, so responses rely on that setup having run.
 * Tapping a feed item or a featured slot opens CardTextActivity with a Conversation extra.
 */
package com.dorvinor.health.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.CardTextActivity;
import com.dorvinor.health.android.activity.LoginActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.SendCardActivity;
import com.dorvinor.health.android.adapter.BaseViewHolder;
import com.dorvinor.health.android.adapter.GalleryHotLableAdapter;
import com.dorvinor.health.android.adapter.GalleryHotMasterAdapter;
import com.dorvinor.health.android.entity.baseLibrary.Label;
import com.dorvinor.health.android.entity.community.Conversation;
import com.dorvinor.health.android.entity.member.Member;
import com.dorvinor.health.android.listener.HotLabelItemClickListener;
import com.dorvinor.health.android.listener.HotMasterItemClickListener;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultConversationList;
import com.dorvinor.health.android.task.result.JsonResultMemberList;
import com.dorvinor.health.android.task.result.JsonResultTabletList;
import com.dorvinor.health.android.utils.ConstantUtil;
import com.dorvinor.health.android.utils.DensityUtil;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.view.CircleImageView;
import com.dorvinor.health.android.view.RectImageView;
import com.dorvinor.health.android.view.SquareImageView;
import com.dorvinor.health.android.view.SuperRefreshLayout;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ChatZeroFragment extends BaseFragment implements SuperRefreshLayout.OnLoadListener, View.OnClickListener, SuperRefreshLayout.OnSuperRefreshListener{

	public SuperRefreshLayout mSuperRefreshLayout;
	private LinearLayoutManager linearLayoutManager;
	public SuperRefreshLayout.SuperAdapter mAdapter;
	/**
	 * Backing list of the feed, returned directly by ChatZeroAdapter.getData; page 1 replaces it
	 * and later pages append to it.
	 */
	public List<Conversation> mData = new ArrayList<>();
	private List<Member> mMasterData = new ArrayList<>();
	public List<Label> mLableData = new ArrayList<>();
	/**
	 * Feed page being requested: onLoad increments it, onRefresh resets it to 1, and a failed
	 * load-more decrements it again.
	 */
	private int page = 1;
	/**
	 * Sent as the page of the label request; while it is 1 each successful label response replaces
	 * mLableData rather than appending.
	 */
	private int headviewpage = 1;
	private View headView;
	private RecyclerView rv_label;
	private RecyclerView rv_master;
	private GalleryHotLableAdapter hotLableAdapter;
	/**
	 * Total count reported by the server for the feed, handed to notifyUpdate after each response.
	 */
	public int total;
	/**
	 * Index into mData of the last tapped feed item, i.e. the adapter position minus one.
	 */
	public int onItemClick;
	public ImageView iv_send_card;
	private SquareImageView iv_recommend1;
	private TextView tv_recommend1;
	private SquareImageView iv_recommend2;
	private TextView tv_recommend2;
	private SquareImageView iv_recommend3;
	private TextView tv_recommend3;
	private HotLabelItemClickListener hotLabelItemClickListener;
	private HotMasterItemClickListener hotMasterItemClickListener;
	private GalleryHotMasterAdapter hotMasterAdapter;
	/**
	 * Pixel values converted once when the fragment is constructed and reused as item margins in
	 * onBindViewHolder.
	 */
	final int dp10 = DensityUtil.dip2px(HApplication.getInstance(), 10);
	final int dp3 = DensityUtil.dip2px(HApplication.getInstance(), 3);
	final int dp6 = DensityUtil.dip2px(HApplication.getInstance(), 6);
	@Override
	public void onResume() {
		super.onResume();
		// The same page name is passed to both analytics SDKs and must match the end calls in
		// onPause.
		MobclickAgent.onPageStart("广场页面");
		MobclickAgent.onResume(getContext());
		TCAgent.onPageStart(getContext(), "广场页面");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("广场页面");
		MobclickAgent.onPause(getContext());
		TCAgent.onPageEnd(getContext(), "广场页面");
	}
	private HttpTaskHandler chatZeroHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {

		}

		@Override
		public void onProgressUpdate(Integer... values) {

		}

		@Override
		public void onPostExecute(JsonResult result) {
			// Only a successful, non-empty response touches the data. An empty success leaves
			// mData and total as they were, and a failure during load-more steps page back, so
			// with page 3 failing, page becomes 2 and the next onLoad asks for 3 again.
			if (result.isSucess()) {
				JsonResultConversationList conversationList = (JsonResultConversationList) result;
				if(conversationList.getData()!=null&&conversationList.getData().size()>0){
					if(page==1){
						mData.clear();
					}
					mData.addAll(conversationList.getData());
					total = conversationList.getTotal();
				}
			} else if (page > 1) {
				page--;
			}
			// Called after every response, success or not.
			mAdapter.notifyUpdate(total);
		}

	};

	@Override
	public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return View.inflate(getContext(), R.layout.fragment_chatzero, null);
	}

	@Override
	public void initView() {
		iv_send_card = (ImageView) getView().findViewById(R.id.iv_send_card);
		iv_send_card.setOnClickListener(this);
		mSuperRefreshLayout = (SuperRefreshLayout) getView().findViewById(R.id.mSuperRefreshLayout);
		// Two columns; onBindViewHolder sets margins per column based on this layout.
		mSuperRefreshLayout.setSpanCount(2);
		mSuperRefreshLayout.setOnLoadListener(this);
		mSuperRefreshLayout.setOnSuperRefreshListener(this);
		// setDataAdapter returns the SuperAdapter that the feed handler later notifies.
		mAdapter = mSuperRefreshLayout.setDataAdapter(new ChatZeroAdapter());
		
		// The header is inflated on its own and only added to the refresh layout after its child
		// lists are set up.
		headView = View.inflate(getContext(), R.layout.headview_new_chatzero, null);
		iv_recommend1 = (SquareImageView) headView.findViewById(R.id.iv_recommend1);
		iv_recommend2 = (SquareImageView) headView.findViewById(R.id.iv_recommend2);
		iv_recommend3 = (SquareImageView) headView.findViewById(R.id.iv_recommend3);
		tv_recommend1 = (TextView) headView.findViewById(R.id.tv_recommend1);
		tv_recommend2 = (TextView) headView.findViewById(R.id.tv_recommend2);
		tv_recommend3 = (TextView) headView.findViewById(R.id.tv_recommend3);

		linearLayoutManager = new LinearLayoutManager(getActivity());
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

		rv_label = (RecyclerView) headView.findViewById(R.id.rv_label);
		rv_label.setLayoutManager(linearLayoutManager);
		

		// A fresh LayoutManager is required here because RecyclerView does not allow one
		// LayoutManager instance to serve two RecyclerViews.
		linearLayoutManager = new LinearLayoutManager(getActivity());
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		rv_master = (RecyclerView) headView.findViewById(R.id.rv_master);
		rv_master.setLayoutManager(linearLayoutManager);
		
		// onItemClick subtracts one from the position it receives, treating this header as the
		// first row.
		mSuperRefreshLayout.addHeaderView(headView);
	}

	@Override
	public void delayLoad() {
		initData();
	}

	/**
	 * Every call, including load-more, also refetches the header labels and hot members.
	 */
	private void initData() {
		
		HttpGetHeadViewInfo();
		HttpGetMasterInfo();
		List<NameValuePair> conversationList = new ArrayList<>();
		conversationList.add(new BasicNameValuePair("type", "1"));
		conversationList.add(new BasicNameValuePair("page", "" + page));
		conversationList.add(new BasicNameValuePair("rows", "60"));
		HttpRequestTask conversationTask = new HttpRequestTask(chatZeroHandler);
		conversationTask.setObjClass(JsonResultConversationList.class);
		conversationTask.execute(new TaskParameters[] { new TaskParameters("/getConversationList", conversationList) });
	}

//----------------------头部获取
	
	private void HttpGetHeadViewInfo(){
		// Requests up to 20 labels for the header.
		List<NameValuePair> conversationList = new ArrayList<>();
		conversationList.add(new BasicNameValuePair("page", "" + headviewpage));
		conversationList.add(new BasicNameValuePair("rows", "20"));
		HttpRequestTask conversationTask = new HttpRequestTask(gethandviewHandler);
		conversationTask.setObjClass(JsonResultTabletList.class);
		conversationTask.execute(new TaskParameters[] { new TaskParameters("/getLabelConversations", conversationList) });
	}
	
	private HttpTaskHandler gethandviewHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {

		}

		@Override
		public void onProgressUpdate(Integer... values) {

		}

		@Override
		public void onPostExecute(JsonResult result) {
			// A failed or empty response leaves the header as it was.
			if (result.isSucess()) {
				JsonResultTabletList tabletList = (JsonResultTabletList) result;
				if(tabletList.getData()!=null&&tabletList.getData().size()>0){
					if(headviewpage==1){
						mLableData.clear();
					}
					mLableData.addAll(tabletList.getData());
					setViews();
				}
			} 
			
		}

	};
	
	/**
	 * Hot-label strip contents; the adapter holds this same list instance, so setViews refills it
	 * in place instead of replacing it.
	 */
	private List<Label> hotLableList = new ArrayList<>();
	private void setViews(){
		// Rebuilt from scratch each time so labels from an earlier response are not duplicated.
		hotLableList.clear();
		// Labels are routed by place: "1" to "3" fill the matching featured slot, "4" joins the
		// hot strip, and any other place is ignored; a later label with the same slot place
		// overwrites the earlier one.
		for(final Label l : mLableData){
			if(l == null){
				continue;
			}
			if(l.getPlace().equals("1")){
				ImageLoader.display(HApplication.BASE_PICTURE_URL+l.getPicture(), iv_recommend1, R.mipmap.default_image1, R.mipmap.failed_image1, 720, 375);
				tv_recommend1.setText(l.getName());
				iv_recommend1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Opens the first conversation of the label; a null or empty conversation
						// list makes the tap do nothing. Each listener captures its own final loop
						// label.
						if(l.getConverationList()==null||l.getConverationList().size()<=0){
							return;
						}
						Conversation c = l.getConverationList().get(0);
						if(c!=null){
							Intent intent = new Intent(getActivity(),CardTextActivity.class);
							intent.putExtra("Conversation", c);
							getActivity().startActivityForResult(intent, ConstantUtil.REQUEST_CONTENT_JLQ);
						}
					}
				});
			}else if(l.getPlace().equals("2")){
				ImageLoader.display(HApplication.BASE_PICTURE_URL+l.getPicture(), iv_recommend2, R.mipmap.default_image1, R.mipmap.failed_image1, 720, 375);
				tv_recommend2.setText(l.getName());
				iv_recommend2.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(l.getConverationList()==null||l.getConverationList().size()<=0){
							return;
						}
						Conversation c = l.getConverationList().get(0);
						if(c!=null){
							Intent intent = new Intent(getActivity(),CardTextActivity.class);
							intent.putExtra("Conversation", c);
							getActivity().startActivityForResult(intent, ConstantUtil.REQUEST_CONTENT_JLQ);
						}
					}
				});
			}else if(l.getPlace().equals("3")){
				ImageLoader.display(HApplication.BASE_PICTURE_URL+l.getPicture(), iv_recommend3, R.mipmap.default_image1, R.mipmap.failed_image1, 720, 375);
				tv_recommend3.setText(l.getName());
				iv_recommend3.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(l.getConverationList()==null||l.getConverationList().size()<=0){
							return;
						}
						Conversation c = l.getConverationList().get(0);
						if(c!=null){
							Intent intent = new Intent(getActivity(),CardTextActivity.class);
							intent.putExtra("Conversation", c);
							getActivity().startActivityForResult(intent, ConstantUtil.REQUEST_CONTENT_JLQ);
						}
					}
				});
			}else if(l.getPlace().equals("4")){
				hotLableList.add(l);
			}
		}
		// The adapter and its click listener are created once and bound to rv_label; later calls
		// only notify it of the refilled list.
		if(hotLableAdapter==null){
			hotLableAdapter=new GalleryHotLableAdapter(hotLableList);
			hotLabelItemClickListener=new HotLabelItemClickListener(hotLableAdapter, getActivity());
			hotLableAdapter.setOnItemClickListener(hotLabelItemClickListener);
			rv_label.setAdapter(hotLableAdapter);
		}else{
			hotLableAdapter.notifyDataSetChanged();
		}
	}

	private int masterpage=1;
//-----------------------热门红人
	private void HttpGetMasterInfo(){
		// The hot-member request sends no parameters.
		List<NameValuePair> conversationList = new ArrayList<>();
		HttpRequestTask conversationTask = new HttpRequestTask(gethotmemberHandler);
		conversationTask.setObjClass(JsonResultMemberList.class);
		conversationTask.execute(new TaskParameters[] { new TaskParameters("/getHotMemberList", conversationList) });
	}
	
	private HttpTaskHandler gethotmemberHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {

		}

		@Override
		public void onProgressUpdate(Integer... values) {

		}

		@Override
		public void onPostExecute(JsonResult result) {
			if (result.isSucess()) {
				JsonResultMemberList memberList = (JsonResultMemberList) result;
				if(memberList.getData()!=null&&memberList.getData().size()>0){
					// masterpage stays 1, so each non-empty response replaces mMasterData.
					if(masterpage==1){
						mMasterData.clear();
					}
					mMasterData.addAll(memberList.getData());
					setMasterViews();
				}
			} 
			
		}

	};
	
	/**
	 * The adapter wraps mMasterData itself, so notifyDataSetChanged shows the list as refilled by
	 * the handler.
	 */
	private void setMasterViews(){
		if(hotMasterAdapter==null){
			hotMasterAdapter=new GalleryHotMasterAdapter(mMasterData);
			hotMasterItemClickListener=new HotMasterItemClickListener(hotMasterAdapter, getActivity());
			hotMasterAdapter.setOnItemClickListener(hotMasterItemClickListener);
			rv_master.setAdapter(hotMasterAdapter);
		}else{
			hotMasterAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onLoad() {
		// If this page fails, chatZeroHandler steps page back so the same page is retried.
		page++;
		initData();
	}

	@Override
	public void onRefresh() {
		// Page 1 makes the handler clear mData before adding the new results.
		page=1;
		initData();
	}

	@Override
	public void onReload() {

	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_send_card:
			// Logged-in users go to posting, others to login; each uses its own request code so
			// the host activity can tell the results apart.
			if(HApplication.isLogin){
				getActivity().startActivityForResult(new Intent(getActivity(), SendCardActivity.class), ConstantUtil.REQUEST_REFRESH_JLQ);
			}else{
				getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), ConstantUtil.REQUEST_LOGIN_JLQ);
			}
			break;
		default:
			break;
		}
	}

//--------------------------广场Adapter

	private class ChatZeroAdapter extends SuperRefreshLayout.DataAdapter implements BaseViewHolder.OnItemClickListener {
		@Override
		public void onItemClick(View v, int position) {
			// Positions include the header, so one is subtracted to index mData.
			onItemClick = position -1;
			Intent intent = new Intent(getActivity(), CardTextActivity.class);
			intent.putExtra("Conversation", mData.get(position-1));
			getActivity().startActivityForResult(intent, ConstantUtil.REQUEST_CONTENT_JLQ);
		}

		@Override
		public List getData() {
			return mData;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_new_chatzero, parent, false);
			ViewHolder holder = new ViewHolder(convertView);
			holder.setOnItemClickListener(this);
			
			holder.iv_user_head = (CircleImageView) convertView.findViewById(R.id.iv_user_head);
			holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
			holder.iv_item = (RectImageView) convertView.findViewById(R.id.iv_item);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			// Cached so onBindViewHolder can change margins without looking up the params again;
			// the cast relies on the grid layout set up by setSpanCount.
			holder.params = (GridLayoutManager.LayoutParams) convertView.getLayoutParams();
			return holder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			ViewHolder holder = (ViewHolder) viewHolder;
			// The avatar is loaded at 60 by 60 with the same image as placeholder and failure
			// image.
			ImageLoader.display(HApplication.BASE_PICTURE_URL+mData.get(position).getMember().getPicture(), holder.iv_user_head, R.mipmap.login_undo, R.mipmap.login_undo, 60, 60);
			holder.tv_username.setText(mData.get(position).getMember().getUsername());
			//+"&thumbnail=1"缩略
			ImageLoader.display(HApplication.BASE_PICTURE_URL+mData.get(position).getPicture().split(",")[0]+"&thumbnail=1", holder.iv_item, R.mipmap.default_image2, R.mipmap.default_image2, 0, 0);
			holder.tv_content.setText(mData.get(position).getInformation());
			// Even positions sit in the left column and odd in the right, so each gets the wide
			// margin dp10 on its outer edge and dp3 toward the gap; margins are set on every bind
			// because holders are recycled between columns.
			if(position%2==0){
				holder.params.setMargins(dp10, 0, dp3, dp6);
			}else{
				holder.params.setMargins(dp3, 0, dp10, dp6);
			}
		}

		private class ViewHolder extends BaseViewHolder{
		
			CircleImageView iv_user_head;
			TextView tv_username;
			RectImageView iv_item;
			TextView tv_content;
			GridLayoutManager.LayoutParams params;
			public ViewHolder(View itemView) {
				super(itemView);
			}
		}
	}
	

}
