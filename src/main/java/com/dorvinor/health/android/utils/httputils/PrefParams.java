/*
 * Holds only static final String constants, with no state or behaviour, so changing a value
 * changes every key built from it.
 */
package com.dorvinor.health.android.utils.httputils;

/**
 * 微信登陆接口对接常量类
 *
 */
public class PrefParams {
	public final static String spName = "WX_SP";
	
	public final static String CODE = "code";
	public final static String REFRESH_TOKEN = "refresh_token";
	public final static String WXOPENID = "wxopenid";
	
	public final static String EXPIRES_IN = "expires_in";
	public final static String ACCESS_TOKEN = "access_token";
	public final static String IS_AUTH_LOGIN = "is_auth_login";
	public final static String ISPAY="Prepayid";

}
