/*
 * Shows a waiting screen; tapping the confirm text sets the ChatManager state to 1, opens
 * HomePageActivity and closes this screen.
 */
package com.evrabex.ayy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evrabex.ayy.ayychat.ChatManager;
import com.evrabex.ayy.base.BaseActivity;

/**
 * @Description 等待房东确认页面
 */
public class WaitAffirmActivity extends BaseActivity {
	private TextView confirmView;

	private void initViews() {
		setTitleText("等待房东确认");
		initTitleBar();
		confirmView = (TextView) findViewById(R.id.tv_confirm);
		confirmView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only confirmView registers this listener, so every click here leads home.
		Intent intent = new Intent(this, HomePageActivity.class);
		ChatManager.getInstance().setState(1);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.wait_affrim);
		initViews();
	}
}
