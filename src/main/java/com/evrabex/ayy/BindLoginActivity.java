/*
 * Binds a third-party sign-in to an existing account; the open id, access token, expiry and
 * channel come from the intent. The user either signs in with account and password through login,
 * or moves to PhoneLoginActivity, whose success also closes this screen. onReceiveMessage reacts
 * to result codes. Code 1 carries a LoginResult: its fields go into preferences, the chat count
 * service starts if needed, and then either push is registered and bindAccount runs, or the push
 * token is submitted. Code 48 also calls bindAccount, code 51 closes with RESULT_OK, and the
 * failure codes clear the stored profile.
 */
package com.evrabex.ayy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.android.tpush.XGPushManager;
import com.evrabex.ayy.ayychat.ChatManager;
import com.evrabex.ayy.ayychat.MQCountService;
import com.evrabex.ayy.base.BaseActivity;
import com.evrabex.ayy.model.LoginResult;
import com.evrabex.ayy.model.request.AccountLoginRequest;
import com.evrabex.ayy.model.request.AccountLoginResponse;
import com.evrabex.ayy.model.request.AccountRequest;
import com.evrabex.ayy.model.request.OpenIdLoginRequest;
import com.evrabex.ayy.model.request.OpenIdLoginResult;
import com.evrabex.ayy.model.request.SubmitRequest;
import com.evrabex.ayy.data.ApiConfig;
import com.evrabex.ayy.data.HttpClient;
import com.evrabex.ayy.util.AppUtils;
import com.evrabex.ayy.util.ToastUtil;

/**
 * 绑定登录
 */
public class BindLoginActivity extends BaseActivity {
	private Button loginButton;
	private TextView cancelText, phoneLoginText, forgotPwdText;
	private EditText accountInput, passwordInput;
	/**
	 * Uid stored before this screen signs in, read when the instance is created. Case 1 compares
	 * it with the new uid to decide whether the chat caches belong to another user.
	 */
	private String currentUid = preferences.getString("uid", "");
	/**
	 * Third-party credentials copied from the intent in initViews. They are forwarded both to the
	 * phone login screen and to the bind request.
	 */
	private String channel = "", openId = "", accessToken = "", expiresIn = "";

	private void initViews() {
		// This screen installs its layout here rather than in onCreate, and it must come before
		// the findViewById calls below.
		setContentLayout(R.layout.activity_bind_account);
		setHeaderTitle("绑定账号");
		initHeader();
		openId = getIntent().getStringExtra("openid");
		accessToken = getIntent().getStringExtra("access_token");
		expiresIn = getIntent().getStringExtra("expires_in");
		channel = getIntent().getStringExtra("channel");
		phoneLoginText = (TextView) findViewById(R.id.login_phone_title_bar);
		phoneLoginText.setOnClickListener(this);
		loginButton = (Button) findViewById(R.id.loginBtn);
		loginButton.setOnClickListener(this);
		forgotPwdText = (TextView) findViewById(R.id.forget_pwd_text);
		forgotPwdText.setOnClickListener(this);
		accountInput = (EditText) findViewById(R.id.edittext_username);
		passwordInput = (EditText) findViewById(R.id.edittext_pwd);
		cancelText = (TextView) findViewById(R.id.header_back);
		cancelText.setOnClickListener(this);
	}

	/**
	 * 打开手机登录界面
	 */
	private void openPhoneLogin(int type) {
		// Request code 45 is the value onActivityResult checks, and the four credentials travel on
		// so the phone screen can complete the same bind.
		Intent intent = new Intent(this, PhoneLoginActivity.class);
		intent.putExtra("type", type);
		intent.putExtra("openid", openId);
		intent.putExtra("access_token", accessToken);
		intent.putExtra("expires_in", expiresIn);
		intent.putExtra("channel", channel);
		startActivityForResult(intent, 45);
	}

	/**
	 * 登录
	 */
	private void login(String account, String pwd, int type) {
		// Builds the login request with a fresh response object; the login button passes type 0.
		String url = ApiConfig.baseUrl + ApiConfig.loginPath;
		AccountLoginResponse loginResponse = new AccountLoginResponse();
		AccountLoginRequest loginRequest = new AccountLoginRequest(context,
				loginResponse, account, pwd, type);
		HttpClient.send(loginRequest, url);
	}

	/**
	 * 提交登录信息与推送 token
	 */
	private void thirdPartyLogin(String account, String type, String urnd,
			String uzend, String token) {
		// Submits the push token with the user's uid, type, urnd and uzend to ApiConfig.tokenUrl;
		// the trailing 0 and 1 are passed as they stand.
		AccountRequest tokenRequest = new AccountRequest(context,
				new SubmitRequest(), account, type, urnd, uzend, token, 0, 1);
		HttpClient.send(tokenRequest, ApiConfig.tokenUrl);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful phone login also closes this screen as successful.
		if (requestCode == 45 && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		/* 手机登录 */
		case R.id.login_phone_title_bar:
			openPhoneLogin(1);
			break;

		/* 忘记密码 */
		case R.id.forget_pwd_text: {
			Intent intent = new Intent(this, ChangePwdActivity.class);
			intent.putExtra("title", "找回密码");
			startActivity(intent);
			break;
		}

		/* 登录 */
		case R.id.loginBtn: {
			String account = accountInput.getText().toString();
			String password = passwordInput.getText().toString();
			// An empty account or password shows a tip and returns before any request is sent or
			// any progress dialog opens.
			if (account == null || "".equals(account)) {
				ToastUtil.showToast(context, getString(R.string.tip_account_empty));
				return;
			}

			if (password == null || "".equals(password)) {
				ToastUtil.showToast(context, getString(R.string.tip_pwd_empty));
				return;
			}
			login(account, password, 0);
			// The progress dialog is dismissed by the result cases in onReceiveMessage.
			showProgress("登陆中...", false, false);
			break;
		}

		case R.id.header_back:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to RESULT_CANCELED until case 51 or a phone login reports success.
		setResult(RESULT_CANCELED);
		initViews();
	}
	
	private void registerXgPush()
	{
		// Registers the device with XGPushManager using the application context.
		XGPushManager.registerPush(getApplicationContext());
	}
	
	private void bindAccount() 
	{
		// Reads uid and zend back from preferences, so it must run after case 1 has stored the new
		// login values. The final empty argument is passed unchanged.
		String account = preferences.getString("uid", "");
		String uzend = preferences.getString("zend", "");
		String url = ApiConfig.baseUrl + ApiConfig.bindOpenIdPath;

		OpenIdLoginResult bindResult = new OpenIdLoginResult();
		OpenIdLoginRequest bindRequest = new OpenIdLoginRequest(
				context, bindResult, account, uzend, channel, openId,
				accessToken, expiresIn, "");
		HttpClient.send(bindRequest, url);
	}

	@Override
	protected void onReceiveMessage(Message msg) {
		super.onReceiveMessage(msg);
		ToastUtil.log("onReceiveMessage" + msg.what);
		switch (msg.what) {

		case 1: {
			// A different uid means the cached chat messages and sessions belong to another
			// account. Both caches are cleared, and the home unread badge is hidden if it exists.
			LoginResult loginResult = (LoginResult) msg.obj;
			if (!currentUid.equals(loginResult.getUid())) {
				ChatManager.messageCache.clear();
				ChatManager.sessionCache.clear();
				if (HomePageActivity.unreadBadge != null)
					HomePageActivity.unreadBadge.setVisibility(View.GONE);
			}

			// Each field is committed with its own edit; login set to true marks the session as
			// signed in.
			preferences.edit().putString("uid", loginResult.getUid()).commit();
			preferences.edit().putString("zend", loginResult.getZend()).commit();
			preferences.edit().putString("mobile", loginResult.getMobile()).commit();
			preferences.edit().putString("uname", loginResult.getUname()).commit();
			preferences.edit().putString("headpic", loginResult.getHeadpic()).commit();
			preferences.edit().putString("utype", loginResult.getUtype()).commit();
			preferences.edit().putString("urnd", loginResult.getUrnd()).commit();
			preferences.edit().putString("uzend", loginResult.getUzend()).commit();
			preferences.edit().putBoolean("login", true).commit();
			// The running check compares against a class name string, so that string must match
			// MQCountService's full name.
			if (!AppUtils.isServiceRunning(context,
					"com.evrabex.ayy.ayychat.MQCountService")) {
				startService(new Intent(this, MQCountService.class));
				ToastUtil.log("登录启动websoket");
			}
			
			// A missing, empty or single-space token leads to push registration followed at once
			// by the bind; otherwise the token is submitted first. The progress dialog stays open
			// on both paths.
			String token = preferences.getString("token", "");
			ToastUtil.log("token = " + token);
			if(token == null || token.equals("") || token.equals(" "))
			{
				registerXgPush();
				bindAccount();	
			}
			else 
			{
				thirdPartyLogin(loginResult.getUid(),  loginResult.getUtype(), loginResult.getUrnd(), loginResult.getUzend(), token);
			}
			
			break;
		}
		
		// Calls bindAccount, which uses the uid and zend stored by case 1.
		case 48: {
			bindAccount();	
			break;
		}

		// Failure path: dismisses the dialog, blanks the stored profile fields and sets login to
		// false. The "uid" key is left as it was.
		case -51: {
			dismissProgress();
			preferences.edit().putString("zend", "").commit();
			preferences.edit().putString("mobile", "").commit();
			preferences.edit().putString("uname", "").commit();
			preferences.edit().putString("headpic", "").commit();
			preferences.edit().putString("utype", "").commit();
			preferences.edit().putString("urnd", "").commit();
			preferences.edit().putString("uzend", "").commit();
			preferences.edit().putBoolean("login", false).commit();
			preferences.edit().putString("uprovince", "").commit();
			preferences.edit().putString("ucity", "").commit();
			preferences.edit().putString("ugender", "").commit();
			ToastUtil.showToast(context, "登录失败，请重新登录!");
			break;
		}

		// Bind succeeded: reports RESULT_OK to the caller, closes the screen and toasts the
		// message from the data bundle.
		case 51: {
			dismissProgress();
			setResult(RESULT_OK);
			finish();
			ToastUtil.showToast(context, msg.getData().getString("message"));
			break;
		}


		// Same clearing and toast as case -51.
		case -48: {
			dismissProgress();
			preferences.edit().putString("zend", "").commit();
			preferences.edit().putString("mobile", "").commit();
			preferences.edit().putString("uname", "").commit();
			preferences.edit().putString("headpic", "").commit();
			preferences.edit().putString("utype", "").commit();
			preferences.edit().putString("urnd", "").commit();
			preferences.edit().putString("uzend", "").commit();
			preferences.edit().putBoolean("login", false).commit();
			preferences.edit().putString("uprovince", "").commit();
			preferences.edit().putString("ucity", "").commit();
			preferences.edit().putString("ugender", "").commit();
			ToastUtil.showToast(context, "登录失败，请重新登录!");
			break;
		}
		// Same clearing and toast as case -51.
		case 52: {
			dismissProgress();
			preferences.edit().putString("zend", "").commit();
			preferences.edit().putString("mobile", "").commit();
			preferences.edit().putString("uname", "").commit();
			preferences.edit().putString("headpic", "").commit();
			preferences.edit().putString("utype", "").commit();
			preferences.edit().putString("urnd", "").commit();
			preferences.edit().putString("uzend", "").commit();
			preferences.edit().putBoolean("login", false).commit();
			preferences.edit().putString("uprovince", "").commit();
			preferences.edit().putString("ucity", "").commit();
			preferences.edit().putString("ugender", "").commit();
			ToastUtil.showToast(context, "登录失败，请重新登录!");
			break;
		}
		// Same clearing as case -51, but the toast appends the message from the data bundle.
		case 53: {
			dismissProgress();
			preferences.edit().putString("zend", "").commit();
			preferences.edit().putString("mobile", "").commit();
			preferences.edit().putString("uname", "").commit();
			preferences.edit().putString("headpic", "").commit();
			preferences.edit().putString("utype", "").commit();
			preferences.edit().putString("urnd", "").commit();
			preferences.edit().putString("uzend", "").commit();
			preferences.edit().putBoolean("login", false).commit();
			preferences.edit().putString("uprovince", "").commit();
			preferences.edit().putString("ucity", "").commit();
			preferences.edit().putString("ugender", "").commit();
			ToastUtil.showToast(context, "登录失败，" + msg.getData().getString("message"));
			break;
		}

		// Only dismisses the dialog and shows the bundled message; stored login state is left
		// unchanged.
		case -1:
			dismissProgress();
			ToastUtil.showToast(context, msg.getData().getString("message"));
			break;
		}
	}

}
