package com.evrabex.ayy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evrabex.ayy.ayychat.bean.BuddiesBean;
import com.evrabex.ayy.base.BaseActivity;
import com.evrabex.ayy.util.ToastUtil;

/**
 * Receives the actions registered in HomePageActivity and forwards them to that activity.
 */
public class HomePageActivity$HomeReceiver extends BroadcastReceiver {
	final HomePageActivity activity;

	public HomePageActivity$HomeReceiver(HomePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.evrabex.ayy.Home")) {
			Bundle extras = intent.getExtras();
			// Extras must be present. A missing "newmsg" is only logged, and the unread check
			// still runs.
			BuddiesBean newMSG = (BuddiesBean) extras.getSerializable("newmsg");
			ToastUtil.log("1111\u4e3b\u9875\u63a5\u6536\u5230\u804a\u5929\u5e7f\u64ad");
			if (newMSG != null) {
				activity.addBuddyMessage(newMSG);
			} else {
				ToastUtil.log("newMSG = null");
			}
			activity.checkUnread();
		} else if (intent.getAction().equals("com.evrabex.ayy.CheckOrder")) {
			ToastUtil.log("2222\u4e3b\u9875\u63a5\u6536\u5230order\u5e7f\u64ad");
			activity.checkUnread();
		} else if (intent.getAction().equals("com.evrabex.ayy.RegisterXG")) {
			String topActivity = activity.getTopActivityName();
			// Registers now only while the home screen is on top. Otherwise the activity's
			// onResume does it later.
			if ("com.evrabex.ayy.HomePageActivity".equals(topActivity)) {
				activity.registerPush(BaseActivity.prefs.getString("uid", ""), BaseActivity.prefs.getString("utype", ""),
						BaseActivity.prefs.getString("urnd", ""), BaseActivity.prefs.getString("uzend", ""),
						BaseActivity.prefs.getString("token", ""));
				activity.pendingRegister = false;
			} else {
				activity.pendingRegister = true;
			}
		}
	}
}
