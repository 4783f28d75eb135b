/*
 * Shows a searchable, paged list of conversations requested with type 2 and 20 rows per page,
 * inside a pull-to-refresh list. A plain load sends an empty title, while a keyboard search sends
 * the trimmed text; isSearch and title decide which of the two a later load-more continues.
 * Responses go to queryHandler, which replaces mData on page 1, appends on later pages and steps
 * the page back on failure. The inner FAQAdapter renders mData with an avatar, name, comment
 * count, title, optional text and up to three thumbnails. Tapping a row opens its detail screen
 * for a result and reports a view to the server while raising the local browse count.
 */
package com.dorvinor.health.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.activity.LoginActivity;
import com.dorvinor.health.android.activity.LookBigPictureActivity;
import com.dorvinor.health.android.activity.QueryTextActivity;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.activity.SendQueryActivity;
import com.dorvinor.health.android.adapter.BaseViewHolder;
import com.dorvinor.health.android.entity.community.Conversation;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultConversationList;
import com.dorvinor.health.android.utils.CacheUtil;
import com.dorvinor.health.android.utils.ConstantUtil;
import com.dorvinor.health.android.utils.ImageLoader;
import com.dorvinor.health.android.view.CircleImageView;
import com.dorvinor.health.android.view.SuperRefreshLayout;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FAQFragment extends BaseFragment implements View.OnClickListener, SuperRefreshLayout.OnLoadListener, TextView.OnEditorActionListener, SuperRefreshLayout.OnSuperRefreshListener {

	private EditText et_search;
	private ImageView iv_delete;
	public SuperRefreshLayout mSuperRefreshLayout;
	public SuperRefreshLayout.SuperAdapter mAdapter;
	public ImageView iv_send_card;

	/**
	 * Rows shown by FAQAdapter, replaced on page 1 and appended to on later pages.
	 */
	public List<Conversation> mData = new ArrayList<Conversation>();
	private int total;
	/**
	 * Page for the next request. onLoad raises it before sending, and a failed response lowers it,
	 * never below 1.
	 */
	private int currentPage = 1;

	/**
	 * Position of the last tapped row, -1 until a row is tapped.
	 */
	public int onItemClick = -1;

	/**
	 * Set after a non-empty search so onLoad keeps sending the search title. onRefresh clears it.
	 */
	private boolean isSearch = false;
	private LinearLayout.LayoutParams layoutParams;
	private RelativeLayout ll_faq;

	/**
	 * Trimmed text of the last search. It is reused by onLoad while isSearch is set.
	 */
	private String title;

	@Override
	public View onCreateView_(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		return View.inflate(getContext(), R.layout.fragment_faq, null);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The same page name goes to both analytics libraries here and to the matching end calls
		// in onPause.
		MobclickAgent.onPageStart("问吧页面");
		MobclickAgent.onResume(getContext());
		TCAgent.onPageStart(getContext(), "问吧页面");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("问吧页面");
		MobclickAgent.onPause(getContext());
		TCAgent.onPageEnd(getContext(), "问吧页面");
	}

	@Override
	public void delayLoad() {

		// Always requests with an empty title. onLoad keeps the title of an active search.
		initData();
	}

	@Override
	public void initView() {

		// Views are looked up through getView(), so this needs the layout returned by
		// onCreateView_ to be attached already.
		et_search = (EditText) getView().findViewById(R.id.et_search);
		et_search.setOnEditorActionListener(this);
		iv_delete = (ImageView) getView().findViewById(R.id.iv_delete);
		iv_delete.setOnClickListener(this);
		mSuperRefreshLayout = (SuperRefreshLayout) getView().findViewById(R.id.mSuperRefreshLayout);
		mSuperRefreshLayout.setOnLoadListener(this);
		mSuperRefreshLayout.setOnSuperRefreshListener(this);
		// The adapter returned here is the one queryHandler notifies after each response.
		mAdapter = mSuperRefreshLayout.setDataAdapter(new FAQAdapter());

		iv_send_card = (ImageView) getView().findViewById(R.id.iv_send_card);
		iv_send_card.setOnClickListener(this);
		ll_faq = (RelativeLayout) getView().findViewById(R.id.ll_faq);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

	}

	private void initData() {
		// An empty title fetches the unfiltered list.
		getFAQList("");
	}

	private void getFAQList(String title) {

		List<NameValuePair> queryList = new ArrayList<NameValuePair>();
		// type is fixed at 2 here, unlike ConversationFragment, which sends its own type.
		queryList.add(new BasicNameValuePair("type", "2"));
		queryList.add(new BasicNameValuePair("title", title));
		queryList.add(new BasicNameValuePair("page", "" + currentPage));
		queryList.add(new BasicNameValuePair("rows", "20"));
		HttpRequestTask conversationTask = new HttpRequestTask(queryHandler);
		conversationTask.setObjClass(JsonResultConversationList.class);
		conversationTask.execute(new TaskParameters("/getConversationList", queryList));

	}

	@Override
	public void onRefresh() {

		// Refresh drops any search. It clears the flag and the field and starts again from page 1
		// with no title.
		isSearch = false;
		et_search.setText("");
		currentPage = 1;
		initData();
	}

	@Override
	public void onReload() {

		onRefresh();
	}

	@Override
	public void onLoad() {
		// For example, after a search for "x" on page 1, this asks for page 2 with title "x".
		// Without a search it asks for page 2 with an empty title.
		currentPage += 1;
		if (isSearch)
			getFAQList(title);
		else
			initData();
	}

	/**
	 * picture is the whole comma-separated list, and position is this image's index in it. A tap
	 * opens the viewer at that index.
	 */
	private void showPicture(final NetworkImageView mNetworkImageView, final int position, String picUrl, final String picture) {

		// Set visible on every bind because a recycled holder may have been hidden for an earlier
		// row.
		mNetworkImageView.setVisibility(View.VISIBLE);
		mNetworkImageView.setDefaultImageResId(R.mipmap.default_image1);
		mNetworkImageView.setErrorImageResId(R.mipmap.failed_image1);
		// The thumbnail flag is appended after the base URL and picture path, and the cached
		// loader fetches it.
		mNetworkImageView.setImageUrl(HApplication.BASE_PICTURE_URL + picUrl + "&thumbnail=1", CacheUtil.getImageLoader());
		mNetworkImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ImageBrower(position, picture);
			}
		});
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		// Handles the keyboard search action or an Enter key event. event can be null for editor
		// actions, which is why the null check comes first.
		if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			title = et_search.getText().toString().trim();

			// A blank query consumes the action but sends nothing, so the current list stays.
			if ("".equals(title))
				return true;
			isSearch = true;
			currentPage = 1;
			getFAQList(title);

			((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(et_search.getWindowToken(), 0);
			// Making the container focusable gives focus somewhere to go when the search field
			// clears it.
			ll_faq.setFocusable(true);
			ll_faq.setFocusableInTouchMode(true);
			et_search.clearFocus();
			return true;
		}
		return false;
	}

	/**
	 * A failure shows no message here. It only steps the page back.
	 */
	private HttpTaskHandler queryHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {

		}

		@Override
		public void onProgressUpdate(Integer... values) {

		}

		@Override
		public void onPostExecute(JsonResult result) {

			if (result.isSucess()) {
				JsonResultConversationList conversationList = (JsonResultConversationList) result;

				if (conversationList.getData() != null) {

					if (currentPage == 1)
						mData.clear();

					mData.addAll(conversationList.getData());
					// total is updated only when data is present, so a success with null data
					// keeps the previous total.
					total = conversationList.getTotal();
				}
			} else if (currentPage > 1) {
				currentPage--;
			}

			// Runs on success and failure alike, so the adapter is notified after every response.
			mAdapter.notifyUpdate(total);
		}
	};

	/**
	 * Opens the full image viewer with the comma-separated list and the index to start at.
	 */
	private void ImageBrower(int position, String picture) {
		Intent intent = new Intent(getActivity(), LookBigPictureActivity.class);
		intent.putExtra("picUrls", picture);
		intent.putExtra("position", position);
		getActivity().startActivity(intent);
	}

	/**
	 * The response to a view report is ignored.
	 */
	private HttpTaskHandler browesHandler = new HttpTaskHandler() {

		@Override
		public void onProgressUpdate(Integer... values) {

		}

		@Override
		public void onPreExecute() {

		}

		@Override
		public void onPostExecute(JsonResult result) {

		}
	};

	private void browseConversation(int position) {

		// The local count rises at once, before the server call returns, and nothing reverts it.
		mData.get(position).setBrowsetotal(mData.get(position).getBrowsetotal() + 1);
		HttpRequestTask browesRequestTask = new HttpRequestTask(browesHandler);

		List<NameValuePair> browesList = new ArrayList<NameValuePair>();
		browesList.add(new BasicNameValuePair("id", mData.get(position).getId()));

		browesRequestTask.execute(new TaskParameters("/browseConversation", browesList));

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.iv_send_card:

				// Posting needs a login. Without one, the login screen opens instead with its own
				// request code. Both are started on the activity, so their results go to the
				// activity.
				if (HApplication.isLogin)
					getActivity().startActivityForResult(new Intent(getActivity(), SendQueryActivity.class), ConstantUtil.REQUEST_REFRESH_FAQ);
				else
					getActivity().startActivityForResult(new Intent(getActivity(), LoginActivity.class), ConstantUtil.REQUEST_LOGIN_FAQ);
				break;
			case R.id.iv_delete:
				// Clears the field and the stored title, but not isSearch or the list.
				et_search.setText("");
				title = "";
				break;
			default:
				break;
		}
	}

	private class FAQAdapter extends SuperRefreshLayout.DataAdapter implements BaseViewHolder.OnItemClickListener {

		@Override
		public void onItemClick(View v, int position) {

			// Records the position, starts the detail screen for a result, then reports the view
			// for the same row.
			onItemClick = position;
			Intent intent = new Intent(getActivity(), QueryTextActivity.class);
			intent.putExtra("Conversation", mData.get(position));
			getActivity().startActivityForResult(intent, ConstantUtil.REQUEST_CONTENT_FAQ);
			browseConversation(position);

		}

		@Override
		public List getData() {

			return mData;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_query, parent, false);
			ViewHolder holder = new ViewHolder(view);
			holder.ll_query = (LinearLayout) view.findViewById(R.id.ll_query);
			holder.iv_headicon = (CircleImageView) view.findViewById(R.id.iv_headicon);
			holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
			holder.tv_attention_num = (TextView) view.findViewById(R.id.tv_attention_num);
			holder.tv_title = (TextView) view.findViewById(R.id.tv_title);
			holder.tv_content = (TextView) view.findViewById(R.id.tv_content);
			holder.iv_1 = (NetworkImageView) view.findViewById(R.id.iv_1);
			holder.iv_2 = (NetworkImageView) view.findViewById(R.id.iv_2);
			holder.iv_3 = (NetworkImageView) view.findViewById(R.id.iv_3);

			// Each holder routes taps back to this adapter's onItemClick.
			holder.setOnItemClickListener(this);

			return holder;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

			ImageLoader.display(HApplication.BASE_PICTURE_URL + mData.get(position).getMember().getPicture(), ((ViewHolder) holder).iv_headicon, R.mipmap.login_undo, R.mipmap.login_undo, 60, 60);

			((ViewHolder) holder).tv_name.setText(mData.get(position).getMember().getUsername());

			((ViewHolder) holder).tv_attention_num.setText(mData.get(position).getCommenttotal() + "");

			((ViewHolder) holder).tv_title.setText(mData.get(position).getTitle());

			// Empty or missing text hides the content line instead of leaving a blank gap.
			if (mData.get(position).getInformation() == null || mData.get(position).getInformation().equals("")) {

				((ViewHolder) holder).tv_content.setVisibility(View.GONE);
			} else {

				((ViewHolder) holder).tv_content.setVisibility(View.VISIBLE);
				((ViewHolder) holder).tv_content.setText(mData.get(position).getInformation());
			}

			if (mData.get(position).getPicture() == null || "".equals(mData.get(position).getPicture())) {

				((ViewHolder) holder).iv_1.setVisibility(View.GONE);
				((ViewHolder) holder).iv_2.setVisibility(View.GONE);
				((ViewHolder) holder).iv_3.setVisibility(View.GONE);
			} else {

				// split drops trailing empty strings, so a value such as "," gives no entries and
				// hides all three images.
				String[] pics = mData.get(position).getPicture().split(",");

				if (pics.length == 0) {
					((ViewHolder) holder).iv_1.setVisibility(View.GONE);
					((ViewHolder) holder).iv_2.setVisibility(View.GONE);
					((ViewHolder) holder).iv_3.setVisibility(View.GONE);
				} else if (pics.length == 1) {

					// Unused slots become INVISIBLE, which still takes layout space, unlike the
					// GONE used when there are no pictures.
					showPicture(((ViewHolder) holder).iv_1, 0, pics[0], mData.get(position).getPicture());
					((ViewHolder) holder).iv_2.setVisibility(View.INVISIBLE);
					((ViewHolder) holder).iv_3.setVisibility(View.INVISIBLE);
				} else if (pics.length == 2) {

					showPicture(((ViewHolder) holder).iv_1, 0, pics[0], mData.get(position).getPicture());
					showPicture(((ViewHolder) holder).iv_2, 1, pics[1], mData.get(position).getPicture());
					((ViewHolder) holder).iv_3.setVisibility(View.INVISIBLE);
				} else if (pics.length >= 3) {

					// With more than three pictures only the first three show, but each opens the
					// viewer over the full list.
					showPicture(((ViewHolder) holder).iv_1, 0, pics[0], mData.get(position).getPicture());
					showPicture(((ViewHolder) holder).iv_2, 1, pics[1], mData.get(position).getPicture());
					showPicture(((ViewHolder) holder).iv_3, 2, pics[2], mData.get(position).getPicture());
				}

			}
		}

		private class ViewHolder extends BaseViewHolder {

			LinearLayout ll_query;
			CircleImageView iv_headicon;
			TextView tv_name;
			TextView tv_attention_num;
			TextView tv_title;
			TextView tv_content;
			NetworkImageView iv_1;
			NetworkImageView iv_2;
			NetworkImageView iv_3;

			public ViewHolder(View itemView) {

				super(itemView);
			}
		}
	}
}
