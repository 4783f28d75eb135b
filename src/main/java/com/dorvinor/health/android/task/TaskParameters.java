/*
 * Bundles one request for HttpRequestTask: the command path appended to the base URL, the form
 * fields, and the file entries whose presence selects a multipart upload.
 */
package com.dorvinor.health.android.task;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 参数信息封装
 */
public class TaskParameters
{
	private String command;// 服务器-接口
	/**
	 * The list passed to a constructor or setter is stored by reference, so later changes by the
	 * caller show up in the request.
	 */
	private List<NameValuePair> values = new ArrayList<NameValuePair>();
	private List<NameValuePair> filesInfos = new ArrayList<NameValuePair>();

	public String getCommand()
	{
		return command;
	}

	public void setCommand(String command)
	{
		this.command = command;
	}

	/**
	 * 构造器
	 * 
	 * @param command
	 *            请求接口
	 * @param values
	 *            参数列表
	 */
	public TaskParameters(String command, List<NameValuePair> values)
	{
		this.command = command;
		// Both constructors ignore null lists and keep the empty defaults, so HttpRequestTask can
		// call isEmpty on them without a null check.
		if (values != null)
		{
			this.values = values;
		}
	}

	/**
	 * 构造器
	 * 
	 * @param command
	 *            请求接口
	 * @param values
	 *            参数列表
	 * @param filesInfos
	 *            文件上传数据
	 */
	public TaskParameters(String command, List<NameValuePair> values, List<NameValuePair> filesInfos)
	{
		this.command = command;
		if (values != null)
		{
			this.values = values;
		}
		if (filesInfos != null)
		{
			this.filesInfos = filesInfos;
		}
	}

	public List<NameValuePair> getValues()
	{
		return values;
	}

	public void setValues(List<NameValuePair> values)
	{
		this.values = values;
	}

	public List<NameValuePair> getFilesInfos()
	{
		return filesInfos;
	}

	public void setFilesInfos(List<NameValuePair> filesInfos)
	{
		this.filesInfos = filesInfos;
	}
}
