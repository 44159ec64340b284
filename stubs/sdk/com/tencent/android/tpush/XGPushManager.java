// Stand-in for the Tencent XG push SDK (not the vendor's code): push registration does nothing (no network, no token).
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {

	private XGPushManager() {
	}

	public static void registerPush(Context context) {
		// No push service to register with.
	}
}
