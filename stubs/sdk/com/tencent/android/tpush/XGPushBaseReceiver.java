// Stand-in for the Tencent XG push SDK (not the vendor's code): the app's receiver of the SDK's answers; only the
// registration result is delivered.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

	/** The action of the SDK's answers, for the receiver's intent filter in the manifest. */
	public static final String ACTION = "com.tencent.android.tpush.action.FEEDBACK";

	@Override
	public final void onReceive(Context context, Intent intent) {
		onRegisterResult(context, 0, new XGPushRegisterResult(intent.getStringExtra("token")));
	}

	/** errorCode 0: registered, with the device's token. */
	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);
}
