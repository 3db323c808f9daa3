/*
 * Writes info and error messages to the Android log under one fixed tag.
 */
package com.lib.akatusmobile;

import android.util.Log;

public final class AktLog
{
	private static final String LOG_TAG = "AkatusLogger";
	
	public static void i(String msg) {
		Log.i(LOG_TAG,msg);		
	}

	public static void e(String msg) {
		Log.e(LOG_TAG,msg);
	}
}
