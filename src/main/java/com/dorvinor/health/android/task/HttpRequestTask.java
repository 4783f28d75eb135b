/*
 * Runs one server call off the UI thread and passes the handler a JsonResult. doInBackground
 * builds the URL by wrapping the command in HApplication's base URL and extension. It sends a
 * multipart post when file entries exist and a plain request otherwise, then parses the reply with
 * Gson into objClass. Network and parse failures become error results with code E90009, and a
 * not-logged-in result (E90011) triggers one automatic login with cached credentials followed by a
 * single retry. onPreExecute and onPostExecute forward to the handler on the UI thread.
 */
package com.dorvinor.health.android.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.dorvinor.health.android.HApplication;
import com.dorvinor.health.android.task.result.JsonResult;
import com.dorvinor.health.android.task.result.JsonResultMember;
import com.dorvinor.health.android.utils.HttpClientUtils;
import com.dorvinor.health.android.utils.MsgUtil;

import java.util.ArrayList;
import java.util.List;

import mabeijianxi.camera.util.Log;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Web异步请求
 */
public class HttpRequestTask extends AsyncTask<TaskParameters, Integer, JsonResult>
{
	// 安全代码
	private static String SECURITY_TOKEN_KEY = "TOKEN_KEY";
	private static String SECURITY_TOKEN = "YOUR_SECURITY_TOKEN";

	private HttpTaskHandler handler = null;
	// 对象类型
	private Class<JsonResult> objClass = JsonResult.class;

	/**
	 * 请求构造
	 * 
	 * @param handler
	 *            请求回调
	 */
	public HttpRequestTask(HttpTaskHandler handler)
	{
		this.handler = handler;
	}

	/**
	 * 设置请求结果数据类型
	 * 
	 * @param objClass
	 *            数据类型
	 */
	public void setObjClass(Class objClass)
	{
		// Must be called before execute. The class should extend JsonResult because callers cast
		// the result to it, e.g. PayProtocol to PayResult.
		this.objClass = objClass;
	}

	@Override
	protected JsonResult doInBackground(TaskParameters... params)
	{
		String response = null;
		String command = params[0].getCommand();
		String uri = HApplication.BASE_URL + command + HApplication.EXTENTION;
		
		MsgUtil.LogTag("uri = " + uri);
		try
		{
			TaskParameters taskParameters = params[0];
			// A non-empty file list selects the multipart upload; TaskParameters starts both lists
			// empty, so plain calls take the second branch.
			if (!taskParameters.getFilesInfos().isEmpty())
			{
				response = HttpClientUtils.httpWithFilePost(uri, params[0].getValues(), taskParameters.getFilesInfos());
			}
			else
			{
				response = HttpClientUtils.httpRequest(uri, params[0].getValues());
			}
			MsgUtil.LogTag("属性内容=" + response);
		}
		catch (Throwable e)
		{
			MsgUtil.LogThrowable(e);
			// 转化为友好提示，并记录错误
			JsonResult resultObj = new JsonResult();
			resultObj.setError("1");
			resultObj.setMessageCode("E90009");
			resultObj.setMessage("网络调用出错，请重试");
			return resultObj;
		}

		JsonResult resultObj = null;
		Gson gson = new Gson();
		try
		{
			// Gson returns null for an empty reply, which falls into the not-logged-in case below.
			resultObj = gson.fromJson(response, objClass);
		}
		catch (JsonSyntaxException ex) // 解析出错，意味着返回数据出错
		{
			// 转化为友好提示
			JsonResult jsonResult = new JsonResult();
			jsonResult.setError("1");
			jsonResult.setMessageCode("E90009");
			jsonResult.setMessage("后台数据出错(JsonSyntaxException)");
			Log.e("tag", "后台数据出错，请重试！" +ex.getMessage());
			return jsonResult;
		}

		if (resultObj == null)
		{
			// A missing body is treated as a lost session, so the auto-login path below gets a
			// chance to recover.
			resultObj = new JsonResult();
			resultObj.setError("1");
			resultObj.setMessageCode("E90011");
			resultObj.setMessage("未登录");
		}
		resultObj.setCommand(command);
		//判断错误代码，若为未登录则用缓存的用户名、密码进行自动登陆后重新请求
		if ("E90011".equals(resultObj.getMessageCode()))// 未登录状态则用缓存里的信息自动登录
		{
			if (HApplication.context != null)
			{
				MsgUtil.LogTag("如果未登陆则自动登陆");
				SharedPreferences sp = HApplication.context.getSharedPreferences("health", Context.MODE_PRIVATE);
				boolean autoLogin = sp.getBoolean("AutoLogin", false);
				// Auto-login runs only when the user enabled it; otherwise the E90011 result goes
				// back to the handler unchanged.
				if (autoLogin)// 如果开启了自动登录
				{
					String username = sp.getString("autoPhone", null);
					String password = sp.getString("autoPwd", null);
					// 立即自动登录

					try
					{
						List<NameValuePair> values = new ArrayList<NameValuePair>();
						values.add(new BasicNameValuePair("username", username));
						values.add(new BasicNameValuePair("password", password));
						String uri_login = HApplication.BASE_URL + "/doG010201i" + HApplication.EXTENTION;
						
						response = HttpClientUtils.httpRequest(uri_login, values);
						JsonResult loginObj = gson.fromJson(response, JsonResultMember.class);
						// If login fails, the original E90011 result is returned. On success the
						// session state in HApplication is updated first. The original request is
						// then sent once more with the same parameters, and its parsed reply
						// replaces resultObj.
						if (loginObj.isSucess())
						{
							TaskParameters taskParameters = params[0];
							//登陆成功后赋值
							HApplication.isLogin = true;
							HApplication.member = ((JsonResultMember)loginObj).getData();
							if (!taskParameters.getFilesInfos().isEmpty())
							{
								response = HttpClientUtils.httpWithFilePost(uri, params[0].getValues(), taskParameters.getFilesInfos());
							}
							else
							{
								response = HttpClientUtils.httpRequest(uri, params[0].getValues());
							}
							resultObj = gson.fromJson(response, objClass);
							resultObj.setCommand(command);

						}
					}
					catch (Throwable e)
					{
						// Any exception during the login or the retry replaces the result with the
						// generic network error.
						MsgUtil.LogThrowable(e);
						// 转化为友好提示，并记录错误
						resultObj = new JsonResult();
						resultObj.setError("1");
						resultObj.setMessageCode("E90009");
						resultObj.setMessage("网络调用出错，请重试");
					}

				}
			}

		}

		return resultObj;
	}

	@Override
	protected void onPreExecute()
	{
		handler.onPreExecute();
	}

	@Override
	protected void onPostExecute(JsonResult result)
	{
		handler.onPostExecute(result);
	}
}
