package com.evrabex.ayy.ayychat;

import android.content.Context;
import android.content.Intent;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushRegisterResult;

/**
 * The push SDK's answer to a registration: the device's token is kept in the prefs ("token"),
 * where the screens read it, and the home page is told to upload it (RegisterXG).
 */
public class PushReceiver extends XGPushBaseReceiver {

	@Override
	public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result) {
		if (errorCode != 0) {
			return;
		}
		context.getSharedPreferences("muniaoSp", Context.MODE_PRIVATE).edit()
				.putString("token", result.getToken()).commit();
		context.sendBroadcast(new Intent("com.evrabex.ayy.RegisterXG").setPackage(context.getPackageName()));
	}
}
