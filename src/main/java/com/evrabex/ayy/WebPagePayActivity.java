/*
 * Shows the payment page given in the "url" extra in a WebView with JavaScript enabled and
 * registers the screen with AppManager. Links keep loading inside the view, and the back key steps
 * back through the page history before it closes the screen.
 */
package com.evrabex.ayy;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evrabex.ayy.base.BaseActivity;
import com.evrabex.ayy.view.MyWebView;

/**
 * @Description 网页支付页面
 */
public class WebPagePayActivity extends BaseActivity {
	private MyWebView webView;
	private String url;

	private void initViews() {
		setTitleText("网页支付");
		initTitleBar();
		url = getIntent().getStringExtra("url");
		webView = (MyWebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The link is loaded into this view and true is returned, so navigation stays in
				// the view and does not go to another app.
				view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl(url);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.web_page_pay);
		AppManager.getInstance().addActivity(this);
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consumed = true;
		// The key code is read from the event; keys other than back go to the default handling,
		// which decides whether they are consumed.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
		} else {
			consumed = super.onKeyDown(keyCode, event);
		}
		return consumed;
	}
}
