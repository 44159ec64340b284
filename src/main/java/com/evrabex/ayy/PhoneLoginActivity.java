/*
 * Signs a user in with mobile and password and can send an SMS code. When opened with type 1, it
 * also binds an open-platform identity passed in the extras. Requests go through HttpClient.send,
 * and replies arrive as Message codes. On reply 1 the account fields are stored in preferences and
 * the chat service is started if needed. It then either submits the push token, whose reply 48
 * ends the screen or goes on to the binding, or registers for push and goes straight to the open
 * login. Replies 48 and 51 finish with RESULT_OK, and the failure codes clear the stored account
 * and set login to false.
 */
package com.evrabex.ayy;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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
import com.evrabex.ayy.model.request.SmsCodeResponse;
import com.evrabex.ayy.model.request.SubmitRequest;
import com.evrabex.ayy.data.ApiConfig;
import com.evrabex.ayy.data.HttpClient;
import com.evrabex.ayy.util.AppUtils;
import com.evrabex.ayy.util.SmsCountDownTimer;
import com.evrabex.ayy.util.ToastUtil;

public class PhoneLoginActivity extends BaseActivity {
	private Button loginButton, sendCodeButton;
	private EditText phoneEdit, passwordEdit;
	private SmsCountDownTimer countDownTimer;
	/**
	 * 1 means the intent carries openid, access_token, expires_in and channel extras; otherwise it
	 * is 0 by default.
	 */
	private int loginType;
	/**
	 * savedUid is the uid stored before this sign-in; case 1 compares it with the new uid to
	 * detect an account switch. The other four strings stay empty unless loginType is 1.
	 */
	private String savedUid = preferences.getString("uid", ""), channel = "",
			openId = "", accessToken = "", expiresIn = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first so that leaving by back reports cancel; OtherRoomActivity, for one, only acts
		// on RESULT_OK for its request 90.
		setResult(RESULT_CANCELED);
		initView();
	}

	@Override
	protected void onDestroy() {
		// A countdown still running would keep this screen's button until it ends.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		super.onDestroy();
	}

	private void initView() {
		setContentLayout(R.layout.activity_phone_login);
		setHeaderTitle("手机登录");
		initHeader();
		loginType = getIntent().getIntExtra("type", 0);
		if (loginType == 1) {
			openId = getIntent().getStringExtra("openid");
			accessToken = getIntent().getStringExtra("access_token");
			expiresIn = getIntent().getStringExtra("expires_in");
			channel = getIntent().getStringExtra("channel");
		}
		loginButton = (Button) findViewById(R.id.loginButton);
		// Both buttons are handled by this activity's onClick override.
		loginButton.setOnClickListener(this);
		phoneEdit = (EditText) findViewById(R.id.phoneEdit);
		passwordEdit = (EditText) findViewById(R.id.passwordEdit);
		sendCodeButton = (Button) findViewById(R.id.sendCodeButton);
		sendCodeButton.setOnClickListener(this);
	}

	@Override
	protected void onReceiveMessage(Message msg) {
		super.onReceiveMessage(msg);
		ToastUtil.log("onReceiveMessage" + msg.what);
		switch (msg.what) {
		// Ends the screen with RESULT_OK and shows the server's message.
		case 51:
			dismissLoading();
			setResult(RESULT_OK);
			finish();
			ToastUtil.show(context, msg.getData().getString("message"));
			
			break;
		case 1:
			// 保持登录

			LoginResult result = (LoginResult) msg.obj;
			// The flag in the "muniaoSp" file defaults to true, so the "Registered" statistics
			// event is recorded on the first successful login of this install and then never
			// again.
			SharedPreferences mpPrefs = getSharedPreferences("muniaoSp",0);
			if(mpPrefs.getBoolean("firstReginst", true)){
			    com.stats.agent.StatisticsAgent.record(PhoneLoginActivity.this, "Registered");
				mpPrefs.edit().putBoolean("firstReginst", false).commit();
			}
			// On a different account, the cached chat conversations and messages are dropped and
			// the home unread badge is hidden, so the earlier user's chat does not appear.
			if (!savedUid.equals(result.getUid())) {
				ChatManager.conversations.clear();
				ChatManager.messages.clear();
				if (HomePageActivity.unreadBadge != null) {
					HomePageActivity.unreadBadge.setVisibility(View.GONE);
				}
			}
			// Each field is committed on its own, and the login flag is written last, after every
			// account field is stored.
			preferences.edit().putString("uid", result.getUid()).commit();
			preferences.edit().putString("zend", result.getZend()).commit();
			preferences.edit().putString("mobile", result.getMobile()).commit();
			preferences.edit().putString("uname", result.getUname()).commit();
			preferences.edit().putString("headpic", result.getHeadpic()).commit();
			preferences.edit().putString("utype", result.getUtype()).commit();
			preferences.edit().putString("urnd", result.getUrnd()).commit();
			preferences.edit().putString("uzend", result.getUzend()).commit();
			preferences.edit().putBoolean("login", true).commit();

			// The running check compares a class name string, so it has to match MQCountService's
			// real name, or the service is started again on each login.
			if (!AppUtils.isServiceRunning(context, "com.evrabex.ayy.ayychat.MQCountService")) {
				startService(new Intent(this, MQCountService.class));
				ToastUtil.logMessage("登录启动websoket");
			}
			// 登录后向推送后台提交推送token，没有token时先注册推送
			String token = preferences.getString("token", "");
			ToastUtil.logMessage("token = " + token);
			// A stored token counts as absent when it is null, empty or a single space.
			if (token != null && !token.equals("") && !token.equals(" ")) {
				loginWithToken(result.getUid(), result.getUtype(), result.getUrnd(), result.getUzend(),
						token);
			} else {
				registerPush();
				loginWithOpenId();
			}
			break;
		case 32:
			dismissLoading();
			ToastUtil.show(context, "验证码已发送");
			break;
		case 48:
			// Opened to bind an identity (type 1), the token's sign-on is followed by the binding,
			// as BindLoginActivity does.
			if (loginType == 1) {
				loginWithOpenId();
				break;
			}
			dismissLoading();
			setResult(RESULT_OK);
			finish();
			ToastUtil.show(context, "登录成功！");

			break;
		// Cases -51, -48, 52 and 53 clear the same account fields and set login to false; uid is
		// not cleared, so savedUid still sees the earlier account next time, and 53 also shows the
		// server's message.
		case -51:

			dismissLoading();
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

			ToastUtil.show(context, "登录失败，请重新登录!");

			break;
		case -48:
			dismissLoading();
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

			ToastUtil.show(context, "登录失败，请重新登录!");
			break;
		case 52:
			dismissLoading();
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

			ToastUtil.show(context, "登录失败，请重新登录!");

			break;
		case 53:
			dismissLoading();
			dismissLoading();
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

			ToastUtil.show(context, "登录失败，" + msg.getData().getString("message"));
			break;

		// -1 and -32 only show the server's message and leave the stored account as it is.
		case -1:
			dismissLoading();
			ToastUtil.show(context, msg.getData().getString("message"));
			break;
		case -32:
			dismissLoading();
			ToastUtil.show(context, msg.getData().getString("message"));
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.loginButton:
			String mobile = phoneEdit.getText().toString();
			String password = passwordEdit.getText().toString();
			// Password login, with type 1, is sent only when both fields are non-empty; unlike the
			// SMS path, the phone length is not checked here.
			if (mobile == null || "".equals(mobile)) {
				ToastUtil.show(context, getString(R.string.mobile_hint));
			} else if (password == null || "".equals(password)) {
				ToastUtil.show(context, getString(R.string.password_hint));
			} else {
				loginByPassword(mobile, password, 1);
				showLoadingDialog("登陆中...", false, false);
			}
			
			break;
		case R.id.sendCodeButton:
			String phone = phoneEdit.getText().toString();
			// A code is requested only for exactly 11 characters, so a 10-digit entry is rejected.
			if (phone == null || phone.equals("") || phone.length() != 11) {
				ToastUtil.show(context, "请输入合法手机号码！");
			} else {
				showLoadingDialog("飞鸽传书准备中", false, false);
				sendSmsCode(phone);
				// 60000 ms with 1000 ms ticks makes 60 one-second ticks on sendCodeButton; it
				// starts as soon as the request is sent, not on reply 32, so it also runs after a
				// -32 reply.
				countDownTimer = new SmsCountDownTimer(60000L,
						1000L, sendCodeButton,
						R.drawable.back_button_white_selector);
				countDownTimer.start();
			}

			break;

		default:
			break;
		}
	}

	/**
	 * 发送短信验证码
	 * 
	 * @param mobile
	 */
	private void sendSmsCode(String mobile) {
		SmsCodeResponse result = new SmsCodeResponse();
		// Uses the same request class as password login, built with the mobile alone, and sent to
		// the SMS_CODE endpoint.
		HttpClient.send(new AccountLoginRequest(context, result,
				mobile), ApiConfig.BASE_URL + ApiConfig.SMS_CODE);
	}

	/**
	 * 密码登陆
	 * 
	 * @param mobile
	 * @param password
	 * @param type
	 */
	private void loginByPassword(String mobile, String password, int type) {
		AccountLoginResponse result = new AccountLoginResponse();
		HttpClient.send(new AccountLoginRequest(context, result, mobile,
				password, type), ApiConfig.BASE_URL + ApiConfig.LOGIN);
	}

	/**
	 * 登录后向推送后台提交推送token
	 */
	private void loginWithToken(String uid, String type, String rnd,
			String zend, String pushToken) {
		SubmitRequest result = new SubmitRequest();
		// Unlike the other calls, the URL is ApiConfig.PUSH_TOKEN alone, with no BASE_URL prefix.
		HttpClient.send(new AccountRequest(context, result,
				uid, type, rnd, zend, pushToken, 0, 1),
				ApiConfig.PUSH_TOKEN);
	}

	/**
	 * 腾讯推送注册
	 */
	private void registerPush() {
		XGPushManager.registerPush(getApplicationContext());
	}

	/**
	 * 开放平台登录接口
	 */
	private void loginWithOpenId() {
		OpenIdLoginResult result = new OpenIdLoginResult();
		// Reads uid and zend back from preferences, so it must run after case 1 has committed
		// them; the last argument is an empty string.
		HttpClient.send(new OpenIdLoginRequest(context, result,
				preferences.getString("uid", ""), preferences.getString(
						"zend", ""), channel, openId, accessToken, expiresIn,
				""),
				ApiConfig.BASE_URL + ApiConfig.OPEN_LOGIN);
	}
}
