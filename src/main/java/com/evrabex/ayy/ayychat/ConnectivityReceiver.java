package com.evrabex.ayy.ayychat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** When the network comes back while the chat is offline, the service tries to go online. */
class ConnectivityReceiver extends BroadcastReceiver {

	private final MQCountService service;

	ConnectivityReceiver(MQCountService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!MQCountService.connected && service.isNetworkAvailable(context)) {
			service.scheduleRetry();
		}
	}
}
