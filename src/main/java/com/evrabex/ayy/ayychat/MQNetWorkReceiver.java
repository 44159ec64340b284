/*
 * Starts the chat service when a network change leaves the device connected and the service is not
 * running, and registers for XG push when no push token has been saved. connected is set to false
 * before the start, so the service begins from a disconnected state. With no active or usable
 * network it only logs.
 */
package com.evrabex.ayy.ayychat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.android.tpush.XGPushManager;
import com.evrabex.ayy.util.AppUtils;

//用来接受网络改变的时候发出的广播，来决定是否启动相关服务
public class MQNetWorkReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
        System.out.println("网络状态修改被启动！");
		// 判断网络连接
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager
                .getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isConnected() && activeNetInfo.isAvailable()) {
			if(!AppUtils.isServiceRunning(context, "com.evrabex.ayy.ayychat.MQCountService")) {
				MQCountService.connected = false;
				Intent service = new Intent("android.intent.action.RUN");
				service.setClass(context, MQCountService.class);
				context.startService(service);
			}
			SharedPreferences tokenPrefs;//存储xg 的 token的sp
			tokenPrefs = context.getSharedPreferences("muniaoSp", Context.MODE_PRIVATE);
			String pushToken = tokenPrefs.getString("token","");
			// An empty or missing "token" in the "muniaoSp" preferences means no push token is
			// stored yet, so registration is requested.
			if(pushToken.equals("")){
				XGPushManager.registerPush(context);
			}

        }else{
        	System.out.println("网络状态监听：网络未连接！！");
        }
		
	}
}
