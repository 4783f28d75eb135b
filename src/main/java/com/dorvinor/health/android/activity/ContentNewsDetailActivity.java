/*
 * Works as a redirect with no layout of its own: onCreate posts the id with a loading dialog, and
 * contentHandler either forwards the fetched article to ContentDetailActivity, marked as
 * collected, or toasts the server's message. Both paths then finish this screen, so only the
 * detail screen, if any, is left above the caller.
 */
package com.dorvinor.health.android.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.entity.JsonResultContentPagerCollectionList;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Opens a collected article known only by its "id" extra: the article is fetched from
 * /viewContentPages and shown by ContentDetailActivity.
 */
public class ContentNewsDetailActivity extends BaseActivity {
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		id = getIntent().getStringExtra("id");
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("id", id));
		HttpRequestTask task = new HttpRequestTask(contentHandler);
		task.setObjClass(JsonResultContentPagerCollectionList.class);
		task.execute(new TaskParameters("/viewContentPages", list));
	}

	private HttpTaskHandler contentHandler = new HttpTaskHandler() {
		@Override
		public void onPreExecute() {
			Tools.showLoading(ContentNewsDetailActivity.this);
		}

		@Override
		public void onProgressUpdate(Integer... values) {
		}

		@Override
		public void onPostExecute(JsonResult result) {
			Tools.disShowDialog();
			// A success with null data is treated like a failure, so the detail screen is not
			// started without an article.
			if (result.isSucess() && ((JsonResultContentPagerCollectionList) result).getData() != null) {
				// Type 2 takes the share title and picture from the article itself.
				startActivity(new Intent(ContentNewsDetailActivity.this, ContentDetailActivity.class)
						.putExtra("id", id)
						.putExtra("conversation", ((JsonResultContentPagerCollectionList) result).getData())
						.putExtra("hasCollection", "1")
						.putExtra("type", 2));
			} else {
				MsgUtil.ToastShort(result.getMessage());
			}
			// Runs after startActivity, so the detail screen opens before this one closes and back
			// returns to the screen that opened it.
			finish();
		}
	};
}
