/*
 * Captures the device model, Android release and the app's version name once, at construction; the
 * field names are the JSON keys.
 */
package com.lib.akatusmobile;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;

/**
 * Serialized by Gson as the transaction's device_info: model, Android release and the app's
 * version name.
 */
public class Device {
	private String model;
	private String os_version;
	private String app_version;

	public Device(Context ctx) throws NameNotFoundException {
		model = Build.MODEL;
		os_version = Build.VERSION.RELEASE;
		// Throws NameNotFoundException if the package manager cannot find the calling package, so
		// construction can fail.
		app_version = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
	}
}
