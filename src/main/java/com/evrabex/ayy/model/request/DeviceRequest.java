package com.evrabex.ayy.model.request;

import android.os.Build;

/** The device a request comes from. */
public class DeviceRequest {

	public final String model = Build.MODEL;
	public final String os = "Android " + Build.VERSION.RELEASE;
}
