/*
 * Declares a single permission-name string constant in a nested permission class.
 */
package com.dorvinor.health.android.activity;

public final class Manifest {
	
	public static final class permission {
		//极光推送的相关权限
		public static final String JPUSH_MESSAGE = "com.dorvinor.health.android.activity.permission.JPUSH_MESSAGE";
	};
	
	
}
