/*
 * Settings page with four switches for push notifications, sound, vibration and night mode.
 * initViews sets each switch from an int preference and attaches a listener built with this
 * activity. Push, sound and vibration default to on and night mode defaults to off.
 */
package com.evrabex.ayy;

import android.os.Bundle;

import com.evrabex.ayy.base.BaseActivity;
import com.evrabex.ayy.view.SwitchView;

/**
 * 系统设置
 * 
 */
public class SettingActivity extends BaseActivity  {
	private SwitchView switchPush;
	private SwitchView switchSound;
	private SwitchView switchVibrate;
	private SwitchView switchNight;
	
	private void initViews(){
		setTitleText("设置");
		showBackButton();
		switchPush = (SwitchView) findViewById(R.id.sv_push);
		// The switches start from the prefs their listeners keep: 1 on, 0 off.
		switchPush.setSwitchStatus(prefs.getInt("notification", 1) == 1);
		switchPush.setOnSwitchChangeListener(new PushSwitchListener(this));
		switchSound = (SwitchView) findViewById(R.id.sv_sound);
		switchSound.setSwitchStatus(prefs.getInt("sound", 1) == 1);
		switchSound.setOnSwitchChangeListener(new SoundSwitchListener(this));
		switchVibrate = (SwitchView) findViewById(R.id.sv_vibrate);
		switchVibrate.setSwitchStatus(prefs.getInt("vibrate", 1) == 1);
		switchVibrate.setOnSwitchChangeListener(new VibrateSwitchListener(this));
		switchNight = (SwitchView) findViewById(R.id.sv_night);
		// Night mode is the only switch whose default, when the key is missing, is off.
		switchNight.setSwitchStatus(prefs.getInt("night", 0) == 1);
		switchNight.setOnSwitchChangeListener(new NightSwitchListener(this));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentLayout(R.layout.activity_setting);
		initViews();
	}
}
