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
		// Each switch gets its own listener instance built around this activity.
		switchPush.setOnSwitchChangeListener(new PushSwitchListener(this));
		switchSound = (SwitchView) findViewById(R.id.sv_sound);
		switchSound.setOnSwitchChangeListener(new SoundSwitchListener(this));
		switchVibrate = (SwitchView) findViewById(R.id.sv_vibrate);
		switchVibrate.setOnSwitchChangeListener(new VibrateSwitchListener(this));
		switchNight = (SwitchView) findViewById(R.id.sv_night);
		switchNight.setOnSwitchChangeListener(new NightSwitchListener(this));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Loaded before initViews, whose findViewById lookups need the switch views from this
		// layout.
		setContentLayout(R.layout.activity_setting);
		initViews();
	}
}
