/*
 * Callback for an HTTP call: onFinish receives the response as text, and onError receives the
 * exception raised.
 */
package com.dorvinor.health.android.utils.httputils;

public interface HttpCallBackListener {
	public void onFinish(String response);
	public void onError(Exception e);
}
