/*
 * Launch screen. onCreate registers the device for push messages and reads the delay ("time"
 * extra) and the first-run flag. If the user is logged in and the message-count service is not
 * running, it starts that service. It then starts a SplashTimer thread, plays the logo animation
 * and marks the app as started for ToastUtil. goHomePage and goGuide each open their page and
 * finish the splash. The back key is swallowed while the splash shows.
 */
package com.evrabex.ayy;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.tencent.android.tpush.XGPushManager;
import com.evrabex.ayy.ayychat.MQCountService;
import com.evrabex.ayy.util.AppUtils;
import com.evrabex.ayy.util.ToastUtil;

/**
 * 闪屏(启动页)
 * 
 */
public class SplashActivity extends Activity {

	private ImageView logoView;
	private Intent intent;

	/**
	 * 是否首次进入
	 */
	boolean isFirstIn = false;
	int delayMillis;

	private void registerPush() {
		XGPushManager.registerPush(getApplicationContext());
	}

	public void goHomePage() {
		Intent intent = new Intent(SplashActivity.this, HomePageActivity.class);
		startActivity(intent);
		finish();
	}

	public void goGuide() {
		Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.activity_splash);
		
		registerPush();
		
		logoView = (ImageView) findViewById(R.id.iv_logo);
		
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_to_top);
		
		intent = getIntent();
		// If the extra is absent the delay is 5000 ms.
		delayMillis = intent.getIntExtra("time", 5000);

		SharedPreferences sp = getSharedPreferences("muniaoSp", MODE_PRIVATE);
		// A missing key counts as a first run.
		isFirstIn = sp.getBoolean("isFirstIn", true);

		// 已登录时检查MQ服务是否运行，没有运行就启动服务
		if(sp.getBoolean("login", false) && !AppUtils.isServiceRunning(this, "com.evrabex.ayy.ayychat.MQCountService")) {
			Intent intent = new Intent(this, MQCountService.class);
			startService(intent);
		}
		
		// 在新线程中运行启动计时
		new Thread(new SplashTimer(this)).start();
		
		logoView.startAnimation(animation);
		
		ToastUtil.appStarted = true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Consuming back keeps the user from leaving the splash before the timer moves on.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
