/*
 * Shows the about screen: onCreate installs activity_about as the content layout, then initViews
 * sets the header title and fills the single text view with AppUtils.getAboutText.
 */
package com.evrabex.ayy;

import android.os.Bundle;
import android.widget.TextView;

import com.evrabex.ayy.base.BaseActivity;
import com.evrabex.ayy.util.AppUtils;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity {
	private TextView contentText;

	private void initViews() {
		setHeaderTitle("关于我们");
		initHeader();
		contentText = (TextView) findViewById(R.id.content_text);
		contentText.setText(AppUtils.getAboutText(context));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_about);
		initViews();
	}
}
