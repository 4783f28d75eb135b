/*
 * Holds three distinct int constants for the progress of a location lookup: in progress, succeeded
 * and failed.
 */
package com.dorvinor.health.android.entity.model;

public class LocateState {
	
	public static final int LOCATING = 111;
	public static final int SUCCESS  = 888;
	public static final int FAILED  = 666;

}
