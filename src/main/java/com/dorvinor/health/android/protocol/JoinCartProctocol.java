/*
 * Sends an add-to-cart request and reports the outcome. setJoin keeps the Activity, packs id,
 * productID and buyCount as form fields and runs an HttpRequestTask against /appCart/addInCart.
 * queryHandler shows a loading dialog before the request and dismisses it afterwards. It toasts
 * the server message on both success and failure, and calls the registered listener only on
 * success.
 */
package com.dorvinor.health.android.protocol;

import android.app.Activity;

import com.dorvinor.health.android.task.HttpRequestTask;
import com.dorvinor.health.android.task.HttpTaskHandler;
import com.dorvinor.health.android.task.TaskParameters;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.utils.MsgUtil;
import com.dorvinor.health.android.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class JoinCartProctocol
{
	/**
	 * 上下文
	 */
	private Activity activity;
	/**
	 * Optional, and null-checked before use, so the toast still shows without it. It only needs to
	 * be set before the response arrives, not before setJoin.
	 */
	private OnJoinCartClickListener onJoinCartClickListener;
	// 加入购物车请求回调
	private HttpTaskHandler queryHandler = new HttpTaskHandler()
	{
		@Override
		public void onPreExecute()
		{
			Tools.showLoading(activity);
		}

		@Override
		public void onProgressUpdate(Integer... values)
		{
		}

		@Override
		public void onPostExecute(JsonResult result)
		{
			Tools.disShowDialog();
			if (result.isSucess())
			{
				MsgUtil.ToastShort(result.getMessage());
				if(onJoinCartClickListener != null){
					onJoinCartClickListener.onJoinSucess();
				}
			}
			else
			{
				MsgUtil.ToastShort(result.getMessage());
			}

		}

	};

	/**
	 * Each call starts a new request, and the activity given here is the one used for the loading
	 * dialog.
	 */
	public void setJoin(String id, String productID, String buyCount, Activity activity)
	{

		this.activity = activity;
		List<NameValuePair> mealfoodlist = new ArrayList<NameValuePair>();
		mealfoodlist.add(new BasicNameValuePair("id", id));
		mealfoodlist.add(new BasicNameValuePair("productID", productID));
		mealfoodlist.add(new BasicNameValuePair("buyCount", buyCount));
		HttpRequestTask queryTask = new HttpRequestTask(queryHandler);
		queryTask.execute(new TaskParameters[] { new TaskParameters("/appCart/addInCart", mealfoodlist)});
	}
	
	public void setOnJoinCartClickListener(OnJoinCartClickListener onJoinCartClickListener){
		this.onJoinCartClickListener = onJoinCartClickListener;
	}
	
	public interface OnJoinCartClickListener{
		void onJoinSucess();
	}
}
