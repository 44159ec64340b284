// Stand-in for the Tencent XG push SDK (not the vendor's code): registering gives this device a push token (made
// once, kept for the process) and hands it to the app's XGPushBaseReceiver, as the SDK answers a registration.
// No pushes come this way.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;

import java.security.SecureRandom;

public class XGPushManager {

	private static String token;

	private XGPushManager() {
	}

	public static void registerPush(Context context) {
		synchronized (XGPushManager.class) {
			if (token == null) {
				token = String.format("%016x%016x", new SecureRandom().nextLong(), new SecureRandom().nextLong());
			}
		}
		context.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION).setPackage(context.getPackageName())
				.putExtra("token", token));
	}
}
