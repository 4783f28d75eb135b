/*
 * Displays one content article, keyed by the id from the launching intent. That id drives three
 * things: the WebView load of the article page, a request for the first comments, and a request
 * for the praise state and count. A loading overlay stays up until both the page and the comment
 * request have finished, which two shared flags track. Clicks can open the comment screen for a
 * result, submit a praise, toggle a collection through CollectionUtil, share, or open a label's
 * list. Collection and login outcomes go back to the caller through one result intent.
 */
package com.dorvinor.health.android.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.activity5.community.EncyclopediaLableActivity;
import com.dorvinor.health.android.entity.JsonResultContentPagerCollectionList;
import com.dorvinor.health.android.entity.content.ContentPages;
import com.dorvinor.health.android.entity.content.ContentPagesConversation;
import com.dorvinor.health.android.entity.member.Collection;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultContentPagerConversationList;
import com.dorvinor.health.android.utils.CollectionUtil;
import com.dorvinor.health.android.utils.ConstantUtil;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.view.AutoNewLineLayout;
import com.dorvinor.health.android.view.GifView;
import com.dorvinor.health.android.view.RoundCornerImageView;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 内容详情页
 *
 */
public class ContentDetailActivity extends BaseActivity implements View.OnClickListener, CollectionUtil.OnCancelCollectionListener, CollectionUtil.OnAddCollectionListener {

	private WebView wv_content;
	private ListView lv_comment;
	private LinearLayout layout_back,ll_loading;
	private TextView tv_more,tv_comment,tv_praise_count;;
	/**
	 * Original text and colours of the more-comments view, kept so they can be restored after the
	 * no-comments state overwrites them.
	 */
	private CharSequence moreText;
	private ColorStateList moreColors;
	private ContentPages contentPages;
	/**
	 * url holds the last link the WebView tried to open; interceptUrl reads it.
	 */
	private String id, url,select;
	private CheckBox cb_collection;
	private String hasCollection;
	private Collection collection;
	/**
	 * Chooses the share source: 1, which is also the default when the extra is missing, uses
	 * collection, and any other value uses contentPages.
	 */
	private int type;
	private ImageView iv_share,iv_praise;

	@Override
	protected void onResume() {
		// Start and end page names must match between onResume and onPause so each visit is
		// paired.
		super.onResume();
		MobclickAgent.onPageStart("ContentDetail");  //统计页面
		MobclickAgent.onResume(this);
		TCAgent.onPageStart(this, "ContentDetail");	 //监测页面
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ContentDetail");
		MobclickAgent.onPause(this);
		TCAgent.onPageEnd(this, "ContentDetail");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content_detail);
		select = getIntent().getStringExtra("select");
		contentPages = (ContentPages) getIntent().getSerializableExtra("conversation");
		collection = (Collection) getIntent().getSerializableExtra("collection");
		type = getIntent().getIntExtra("type",1);
		id = getIntent().getStringExtra("id");
		hasCollection = getIntent().getStringExtra("hasCollection");
		// Every request and URL is built from id, so a null or empty id shows an error toast and
		// closes the screen before any view is set up.
		if(id != null && !"".equals(id)){
			// initView must run before the requests, because their handlers and the WebView client
			// write into the views it looks up.
			initView();
			initData();
			initPraise();
		}else{
			MsgUtil.ToastError();
			finish();
		}
	}

	private void initView() {
		tv_praise_count = (TextView) findViewById(R.id.tv_praise_count);
		anl_tags = (AutoNewLineLayout) findViewById(R.id.anl_tags);		//标签
		iv_praise = (ImageView) findViewById(R.id.iv_praise);	// 点赞
		iv_praise.setOnClickListener(this);
		layout_back = (LinearLayout) findViewById(R.id.layout_back);
		layout_back.setOnClickListener(this);
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		gv_loading = (GifView) findViewById(R.id.gv_loading);
		// The GIF is read from assets into the loading view; a read failure is only printed and
		// setup continues.
		try {
			InputStream inputStream = getAssets().open("loading_gif.gif");
			gv_loading.setGifStream(inputStream);
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		tv_comment = (TextView) findViewById(R.id.tv_comment);
		tv_comment.setOnClickListener(this);

		tv_more = (TextView) findViewById(R.id.tv_more);
		moreText = tv_more.getText();
		moreColors = tv_more.getTextColors();
		tv_more.setOnClickListener(this);

		cb_collection = (CheckBox) findViewById(R.id.cb_collection);
		cb_collection.setOnClickListener(this);
		// Only the exact string "1" checks the box; null or any other value leaves it unchecked.
		if("1".equals(hasCollection)){
			cb_collection.setChecked(true);
		}else{
			cb_collection.setChecked(false);
		}
		iv_share = (ImageView) findViewById(R.id.iv_share);
		iv_share.setOnClickListener(this);
		
		wv_content = (WebView) findViewById(R.id.wv_content);
		wv_content.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Marks the page as done; whichever finishes second, this callback or the comment
				// request, hides the loading overlay.
				isWebLoad = true;
				if(isWebLoad && isCommentLoad){
					gv_loading.stop();
					ll_loading.setVisibility(View.GONE);
				}
				super.onPageFinished(view, url);
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true keeps every link out of this WebView; the link is stored in url
				// and interceptUrl hands it on.
				ContentDetailActivity.this.url = url;
				interceptUrl();
				return true;
			}

		});
		// The overlay waits for onPageFinished of this load.
		wv_content.loadUrl("https://health.example/m/pages.st?id=" + id + "&client=app");
		lv_comment = (ListView) findViewById(R.id.lv_comment);
		
		//标签
		if(contentPages.getContentLables() != null && contentPages.getContentLables().size()>0){
			// Each label becomes a clickable TextView whose tag holds its list index; the click
			// handler reads that index back to pass the label's id and name to
			// EncyclopediaLableActivity. With no labels the tag layout is hidden.
			for (int i = 0; i < contentPages.getContentLables().size(); i++) {
				ContentPages.ContentLables lables = contentPages.getContentLables().get(i);
				TextView tv_tag = new TextView(ContentDetailActivity.this);
				tv_tag.setText(lables.getName());
				tv_tag.setTag(i);
				tv_tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				tv_tag.setClickable(true);
				tv_tag.setBackgroundResource(R.drawable.sheap_shoping_sort_select);
				tv_tag.setTextColor(Color.parseColor("#ffffff"));
				anl_tags.addView(tv_tag);
				//标签事件
				tv_tag.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int position = (Integer) v.getTag();
						startActivity(new Intent(ContentDetailActivity.this, EncyclopediaLableActivity.class)
						.putExtra("lableId", contentPages.getContentLables().get(position).getId())
						.putExtra("title", contentPages.getContentLables().get(position).getName()));
					}
				});
			}
		}else{
			anl_tags.setVisibility(View.GONE);
		}
	}
	//请求点赞状态
	private void initPraise() {
		// Fetches the article detail, which carries the praise count and praise flag;
		// praiseHandler paints the icon and count from it.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("id", id));
		HttpRequestTask task = new HttpRequestTask(praiseHandler);
		task.setObjClass(JsonResultContentPagerCollectionList.class);
		task.execute(new TaskParameters[] { new TaskParameters("/viewContentPages", list) });
	}
	private ContentPages praiseData;
	private int praiseCount;
	private boolean isPraised;
	/**
	 * Stores the detail in praiseData and praiseCount for later clicks. A flag of "1" shows the
	 * praised icon in the accent colour, null shows the unpraised icon in grey, and any other
	 * value leaves the icon unchanged.
	 */
	private HttpTaskHandler praiseHandler = new HttpTaskHandler() {
		
		@Override
		public void onProgressUpdate(Integer... values) {
			
		}
		
		@Override
		public void onPreExecute() {
		}
		
		@Override
		public void onPostExecute(JsonResult result) {
			if(result.isSucess()){
				JsonResultContentPagerCollectionList json = (JsonResultContentPagerCollectionList) result;
				if(json.getData() != null){
					praiseData = json.getData();
					praiseCount = praiseData.getPraiseCount();
					if(praiseData.getHasPraise() != null && praiseData.getHasPraise().equals("1")){
						iv_praise.setImageResource(R.mipmap.praise_yes);
						tv_praise_count.setTextColor(Color.rgb(40, 213, 188));
					}else if(praiseData.getHasPraise() == null){
						iv_praise.setImageResource(R.mipmap.praise_no);
						tv_praise_count.setTextColor(Color.rgb(153, 153, 153));
					}
					tv_praise_count.setText(praiseData.getPraiseCount()+"");
				}
			}else{
				MsgUtil.ToastShort(result.getMessage());
			}
		}
	};

	//提交点赞
	private void praiseData() {
		// Sends the praise; onClick has already updated the icon and count before this call, and
		// praiseTaskHandler only toasts the message on failure.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("id", id));
		HttpRequestTask task = new HttpRequestTask(praiseTaskHandler);
		task.execute(new TaskParameters[] { new TaskParameters("/contentpage/praiseContentpage", list) });
	}
	
	private HttpTaskHandler praiseTaskHandler = new HttpTaskHandler() {
		
		@Override
		public void onProgressUpdate(Integer... values) {
			
		}
		
		@Override
		public void onPreExecute() {
		}
		
		@Override
		public void onPostExecute(JsonResult result) {
			if(!result.isSucess()){
				MsgUtil.ToastShort(result.getMessage());
			}
		}
	};
	//判断是否已经点赞请求
	private void praiseYesOrNo() {
		// Same request as initPraise, but its handler only refreshes praiseData and praiseCount
		// and leaves the icon and text alone.
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("id", id));
		HttpRequestTask task = new HttpRequestTask(praiseYesOrNoHandler);
		task.setObjClass(JsonResultContentPagerCollectionList.class);
		task.execute(new TaskParameters[] { new TaskParameters("/viewContentPages", list) });
	}
	private HttpTaskHandler praiseYesOrNoHandler = new HttpTaskHandler() {
		
		@Override
		public void onProgressUpdate(Integer... values) {
			
		}
		
		@Override
		public void onPreExecute() {
		}
		
		@Override
		public void onPostExecute(JsonResult result) {
			if(result.isSucess()){
				JsonResultContentPagerCollectionList json = (JsonResultContentPagerCollectionList) result;
				if(json.getData() != null){
					praiseData = json.getData();
					praiseCount = praiseData.getPraiseCount();
				}
			}else{
				MsgUtil.ToastShort(result.getMessage());
			}
		}
	};

	private void interceptUrl() {
		MsgUtil.LogTag("url=" + url);
		// Any non-null link is handed to the system with an ACTION_VIEW intent, so links in the
		// article open outside this screen.
		if (url != null) {
			Intent returnIt = new Intent();
			returnIt.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(url);
			returnIt.setData(content_url);
			startActivity(returnIt);
		}
	}

	private void initData() {
		// Requests page 1 of the comments with rows set to 3; commenTaskHandler appends the result
		// to data.
		HttpRequestTask requestTask = new HttpRequestTask(commenTaskHandler);
		requestTask.setObjClass(JsonResultContentPagerConversationList.class);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("id", id));
		list.add(new BasicNameValuePair("page", "1"));
		list.add(new BasicNameValuePair("rows", "3"));
		requestTask.execute(new TaskParameters[] { new TaskParameters("/commentListContentPages", list) });
	}

	/**
	 * Sets the ListView's height to the sum of every row's measured height plus the dividers
	 * between rows, so every row is laid out at full size. For example, three rows of 100 px with
	 * a 2 px divider give 300 + 2 × (3 − 1) = 304. Returns unchanged when no adapter is set;
	 * callers only call it with at least one row.
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		BaseAdapter listAdapter = (BaseAdapter) listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// A measure spec of 0 is UNSPECIFIED with size 0, so each row reports its natural
			// height.
			listItem.measure(0, 0); // 计算子项View的宽高
			
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	private HttpTaskHandler commenTaskHandler = new HttpTaskHandler() {

		@Override
		public void onProgressUpdate(Integer... values) {

		}

		@Override
		public void onPreExecute() {
		}

		@Override
		public void onPostExecute(JsonResult result) {
			// Set even when the request fails, so the overlay can still be hidden once the page
			// has loaded.
			isCommentLoad = true;
			if(isWebLoad && isCommentLoad){
				gv_loading.stop();
				ll_loading.setVisibility(View.GONE);
			}
			
			if (result.isSucess()) {
				JsonResultContentPagerConversationList json = (JsonResultContentPagerConversationList) result;
				if (json.getData() != null) {
					// Appends to the list the adapter reads; the adapter is created on the first
					// response and only notified after that.
					data.addAll(json.getData());
				}
				
				if (adapter == null) {
					adapter = new CommentAdapter();
					lv_comment.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				
				// With no comments, the more view shows a no-comments message in black and stops
				// responding to clicks. onActivityResult restores its saved text, colour and
				// listener once comments come back.
				if(data.size() == 0){
					tv_more.setText("暂无评论");
					tv_more.setTextColor(Color.BLACK);
					tv_more.setOnClickListener(null);
				}else{
					setListViewHeightBasedOnChildren(lv_comment);
					tv_more.setOnClickListener(ContentDetailActivity.this);
				}
			} else {
				MsgUtil.ToastError();
			}
		}
	};
	
	/**
	 * Set by onPageFinished and by the comment handler; both must be true before the loading
	 * overlay is hidden.
	 */
	private boolean isWebLoad;
	private boolean isCommentLoad;
	
	@Override
	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.layout_back:
			finish();
			break;
		case R.id.tv_comment:
			/**
			 * 写评论
			 */
			writeComment = true;
			// Opens the comment screen in write mode; its result arrives in onActivityResult under
			// REQUEST_CONTENT_OPEN_COMMENT.
			intent = new Intent(this, ContentPageCommentActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("isWrite", writeComment);
			startActivityForResult(intent, ConstantUtil.REQUEST_CONTENT_OPEN_COMMENT);
			break;
		case R.id.iv_praise:
			//点赞
			if(HApplication.isLogin){
				// The refresh runs asynchronously, so the checks below read the values already
				// held.
				praiseYesOrNo();
				// isPraised blocks a second submission within this screen; if praiseData has not
				// arrived yet, neither branch runs and the click does nothing.
				if(isPraised || (praiseData != null && praiseData.getHasPraise() != null && praiseData.getHasPraise().equals("1"))){
					MsgUtil.ToastShort("已点赞！");
				}else if(praiseData != null && praiseData.getHasPraise() == null){
					// Updates the icon and count at once, so 12 becomes 13, then sends the praise
					// request.
					isPraised = true;
					iv_praise.setImageResource(R.mipmap.praise_yes);
					tv_praise_count.setTextColor(Color.rgb(40, 213, 188));
					praiseCount++;
					tv_praise_count.setText(praiseCount+"");
					praiseData();
				}
			}else{
				// Login is started without a result here, and the praise state is only requested
				// in onCreate.
				startActivity(new Intent(this, LoginActivity.class));
			}
			break;
		case R.id.tv_more:
			/**
			 * 查看评论
			 */
			writeComment = false;
			// Opens the same comment screen in read mode.
			intent = new Intent(this, ContentPageCommentActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("isWrite", writeComment);
			startActivityForResult(intent, ConstantUtil.REQUEST_CONTENT_OPEN_COMMENT);
			break;
		case R.id.cb_collection:
			// The checkbox has already toggled when this runs, so its new state decides between
			// adding and removing.
			collection();
			break;
		case R.id.iv_share:
			String shareTitle = "";
			String shareUrl = "";
			String sharePicUrl = "";
			
			// Type 1 shares from the collection entry; other types share from contentPages, with a
			// thumbnail flag appended to the logo URL.
			if(type == 1){
				shareTitle = collection.getSubname();
				shareUrl = "https://health.example/m/pages.st?id=" + id;
				sharePicUrl = HApplication.BASE_PICTURE_URL+collection.getPicture();
				Log.e("tag2", "1,图片地址="+sharePicUrl+","+shareUrl);
			}else{
				shareTitle = contentPages.getTitle();
				shareUrl = "https://health.example/m/pages.st?id=" + id;
				sharePicUrl = HApplication.BASE_PICTURE_URL+contentPages.getLogo()+"&thumbnail=1";
				Log.e("tag2", "2,图片地址="+sharePicUrl);
			}
			
			HApplication.showShare(ContentDetailActivity.this, shareTitle, null, null, sharePicUrl, shareUrl);
			break;
			
		default:
			break;
		}
	}

	private GifView gv_loading;

	/**
	 * Comment rows shown by CommentAdapter. onActivityResult replaces this list outright, and the
	 * adapter picks that up because it reads this field on every call.
	 */
	private List<ContentPagesConversation> data = new ArrayList<ContentPagesConversation>();
	private AutoNewLineLayout anl_tags;
	private CommentAdapter adapter;
	/**
	 * Passed to the comment screen as isWrite: true from the write-comment view, false from the
	 * more view.
	 */
	private boolean writeComment = false;		//评论

	/**
	 * Caches one row's views so recycled rows skip the lookups.
	 */
	private class ViewHolder {
		RoundCornerImageView iv_icon;
		RelativeLayout ll_query_item;
		TextView tv_name, tv_text, tv_time, tv_comment;
	}

	private CollectionUtil collectionUtil;

	/**
	 * Collection callbacks: success writes the new state into return_data and sets RESULT_OK,
	 * while failure reverts the checkbox to its state before the click.
	 */
	@Override
	public void onCancelSuccess() {
		return_data.putExtra("isCollection", false);
		setResult(RESULT_OK, return_data);
	}

	@Override
	public void onCancelFailed() {
		cb_collection.setChecked(true);
	}

	@Override
	public void onAddSuccess() {
		return_data.putExtra("isCollection", true);
		setResult(RESULT_OK, return_data);
	}

	@Override
	public void onAddFailed() {
		cb_collection.setChecked(false);
	}
	
	/**
	 * Result intent shared by the collection callbacks and the login results; the caller receives
	 * whatever the last setResult put in it.
	 */
	private Intent return_data = new Intent();
	
	/**
	 * Creates CollectionUtil once and registers this screen for both of its callbacks before the
	 * first use.
	 */
	private void collection() {
		if (collectionUtil == null) {
			collectionUtil = new CollectionUtil();
			collectionUtil.setOnCancelCollectionListener(this);
			collectionUtil.setOnAddCollectionListener(this);
		}
		// Without a login the checkbox is unchecked again and the login screen opens for a result;
		// nothing repeats the collection request afterwards.
		if (!HApplication.isLogin) {
			//跳转到登陆页面
			startActivityForResult(new Intent(this, LoginActivity.class), ConstantUtil.REQUEST_COMMUNITY_OPEN_LOGIN);
			cb_collection.setChecked(false);
		} else {
			if (cb_collection.isChecked()) {
				collectionUtil.addCollection(id, "5", this);
			} else {
				collectionUtil.delCollection(id, this);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case ConstantUtil.REQUEST_COMMUNITY_OPEN_LOGIN:			//登陆页面
			// A successful login sets the global login-changed flag and sets RESULT_OK with
			// return_data for the caller.
			if (resultCode == ConstantUtil.RESULT_LOGIN_SUCCESS) {
				HApplication.theLoginStateChanged = true;
				setResult(RESULT_OK, return_data);
			}
			break;
		case ConstantUtil.REQUEST_CONTENT_OPEN_COMMENT:			//评论页面
			if (resultCode == RESULT_OK) {
				// The comment screen sends back its full list, which replaces the local one rather
				// than being appended.
				returnList = (List<ContentPagesConversation>) data.getSerializableExtra("returnList");
				if (returnList != null) {
					this.data = returnList;
					if (adapter == null) {
						adapter = new CommentAdapter();
						lv_comment.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					if (this.data.size() > 0) {
						setListViewHeightBasedOnChildren(lv_comment);
						// Restores the text, colour and listener saved in initView, undoing the
						// no-comments state.
						tv_more.setText(moreText);
						tv_more.setTextColor(moreColors);
						tv_more.setOnClickListener(this);
					}
				}
				// If a login happened in an earlier step, RESULT_OK is set again so the caller
				// still sees it.
				if (HApplication.theLoginStateChanged) {
					setResult(RESULT_OK, return_data);
				}
			}
			break;
		// A login completed from the comment list screen is handled the same way as a direct
		// login.
		case ConstantUtil.REQUEST_CONTENT_COMMENT_OPEN_LIST:
			if (resultCode == ConstantUtil.RESULT_LOGIN_SUCCESS) {
				HApplication.theLoginStateChanged = true;
				setResult(RESULT_OK, return_data);
 			}
			break;
		}
	}
	
	private List<ContentPagesConversation> returnList;
	
	/**
	 * Adapter over the data field; each item id is its position.
	 */
	private class CommentAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates and caches views only for a new row; a recycled row reuses the holder
			// stored in its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_answer_text, null, false);
				holder.ll_query_item = (RelativeLayout) convertView.findViewById(R.id.query_item);
				holder.iv_icon = (RoundCornerImageView) convertView.findViewById(R.id.iv_icon);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			//图片
			ImageLoader.display(HApplication.BASE_PICTURE_URL + data.get(position).getMember().getPicture(),holder.iv_icon,
					R.mipmap.login_undo,R.mipmap.login_undo, 120, 120);
			//点击item
			holder.ll_query_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//评论,点击item加载comment信息
					Intent intent = new Intent(ContentDetailActivity.this,ContentPageCommentListActivity.class);
					// The listener is attached again on every bind so it captures the current
					// position; the chosen comment goes to the comment list screen as
					// Conversation.
					intent.putExtra("Conversation", (Serializable) data.get(position));
					startActivityForResult(intent, ConstantUtil.REQUEST_CONTENT_COMMENT_OPEN_LIST);
				}
			});
			//昵称
			holder.tv_name.setText(data.get(position).getMember().getNickname());
			//内容
			holder.tv_text.setText(data.get(position).getInformation());
			//时间
			holder.tv_time.setText(data.get(position).getSendtime());
			//评论数
			holder.tv_comment.setVisibility(View.GONE);
			return convertView;
		}
	}
}
