/*
 * Shows a paged list of followed members fetched from /member/getCollectionList with type "2",
 * searchType "1", matchcls "6" and 20 rows per page. initView binds the SuperRefreshLayout to a
 * MyAtentionAdapter over mData. delayLoad requests the current page, onLoad the next one, and
 * onRefresh and onReload go back to page 1. SchatZeroHandler hides the loading view, then either
 * merges the rows and notifies the adapter with the total, or shows a network error. The handler
 * reads page when the response arrives, so it acts on the page value current at that moment.
 */
package com.dorvinor.health.android.fragment.fragment4.myFocus;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mingle.widget.LoadingView;
import com.dorvinor.health.android.activity.R;
import com.dorvinor.health.android.adapter.MyAtentionAdapter;
import com.dorvinor.health.android.entity.AtentionMember;
import com.dorvinor.health.android.entity.JsonResultAMemberList;
import com.dorvinor.health.android.fragment.BaseFragment;
import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.view.SuperRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 关注的达人列表
 */
public class DarenFragment extends BaseFragment implements SuperRefreshLayout.OnLoadListener,
		SuperRefreshLayout.OnSuperRefreshListener {

	private SuperRefreshLayout mSuperRefreshLayout;
	private LoadingView mLoadingView;
	/**
	 * The server's total count, handed to notifyUpdate after each successful response.
	 */
	private int total;
	private SuperRefreshLayout.SuperAdapter mAdapter;
	private MyAtentionAdapter myAtentionAdapter;

	/**
	 * The adapter holds this list, and the handler only clears it and adds to it, so the adapter
	 * always sees the current rows.
	 */
	private List<AtentionMember> mData = new ArrayList<AtentionMember>();
	/**
	 * A 1-based page number that is sent with every request and also read by the handler.
	 */
	private int page = 1;

	@Override
	public View onCreateView_(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_user, container, false);
	}

	@Override
	public void initView() {
		mLoadingView = ((LoadingView) findViewById(R.id.mLoadingView));
		mSuperRefreshLayout = ((SuperRefreshLayout) findViewById(R.id.mSuperRefreshLayout));
		mSuperRefreshLayout.setOnLoadListener(this);
		mSuperRefreshLayout.setOnSuperRefreshListener(this);
		myAtentionAdapter = new MyAtentionAdapter(mData, getActivity());
		mAdapter = mSuperRefreshLayout.setDataAdapter(myAtentionAdapter);

	}

	private void initData() {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("page", page + ""));
		params.add(new BasicNameValuePair("rows", 20 + ""));
		params.add(new BasicNameValuePair("type", "2"));
		params.add(new BasicNameValuePair("searchType", "1"));
		params.add(new BasicNameValuePair("matchcls", "6"));
		HttpRequestTask conversationTask = new HttpRequestTask(SchatZeroHandler);
		conversationTask.setObjClass(JsonResultAMemberList.class);
		conversationTask.execute(new TaskParameters(
				"/member/getCollectionList", params));
	}

	@Override
	public void delayLoad() {
		// The first load uses whatever page holds, which is 1 unless onLoad has already run.
		initData();
	}

	@Override
	public void onLoad() {
		// The page is raised before the request; the handler lowers it again if the request fails.
		page++;
		initData();
	}

	@Override
	public void onRefresh() {
		// Refresh and reload both restart from page 1.
		onReload();
	}

	@Override
	public void onReload() {
		page = 1;
		initData();
	}

	private HttpTaskHandler SchatZeroHandler = new HttpTaskHandler() {

		@Override
		public void onPreExecute() {

		}

		@Override
		public void onProgressUpdate(Integer... values) {

		}

		@Override
		public void onPostExecute(JsonResult result) {
			// The spinner is hidden whether the request succeeds or fails.
			mLoadingView.setVisibility(View.GONE);
			if (result.isSucess()) {
				JsonResultAMemberList conversationList = (JsonResultAMemberList) result;
				total = conversationList.getTotal();
				// Page 1 replaces the rows, even when it comes back empty or null, and later pages
				// append.
				if (page == 1) {
					mData.clear();
				}
				if (conversationList.getData() != null
						&& conversationList.getData().size() > 0) {
					mData.addAll(conversationList.getData());
				}
				mAdapter.notifyUpdate(total);
			} else {
				// On failure the current rows are kept, the failed page is asked for again on the
				// next load, and the layout's load view switches to its network-error state.
				if (page > 1) {
					page--;
				}
				mSuperRefreshLayout.mLoadView.errorNet();
			}

		}
	};

}
