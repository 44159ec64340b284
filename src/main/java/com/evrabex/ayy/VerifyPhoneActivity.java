/*
 * Verifies a phone number by SMS code and binds it to the account. The send button starts a
 * countdown on itself and requests a code. Submit checks that both fields are filled and sends the
 * bind request with user type 1. Replies come through onReceiveMessage: 32 and -32 cover the code
 * request, and 1 and -1 cover binding. On success the returned account data is written to prefs,
 * the chat lists are cleared if the account changed, MQCountService is started if needed and the
 * typed number goes back to the caller.
 */
package com.evrabex.ayy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evrabex.ayy.ayychat.ChatManager;
import com.evrabex.ayy.ayychat.MQCountService;
import com.evrabex.ayy.base.BaseActivity;
import com.evrabex.ayy.data.ApiConfig;
import com.evrabex.ayy.data.HttpClient;
import com.evrabex.ayy.model.LoginResult;
import com.evrabex.ayy.model.request.AccountLoginRequest;
import com.evrabex.ayy.model.request.AccountLoginResponse;
import com.evrabex.ayy.model.request.SmsCodeResponse;
import com.evrabex.ayy.util.AppUtils;
import com.evrabex.ayy.util.SmsCountDownTimer;
import com.evrabex.ayy.util.ToastUtil;

/**
 * @Description 验证手机号码页面
 */
public class VerifyPhoneActivity extends BaseActivity {
	private Button sendCodeButton;
	private Button submitButton;
	private EditText phoneEdit;
	private EditText codeEdit;
	private SmsCountDownTimer countDownTimer;
	/**
	 * Read when the activity object is built, before any binding; case 1 compares against it to
	 * spot an account switch.
	 */
	private String currentUid = prefs.getString("uid", "");

	/**
	 * 请求验证码
	 */
	private void requestVerifyCode(String mobile) {
		SmsCodeResponse result = new SmsCodeResponse();
		// The same request class as binding, built with the mobile number alone and sent to the
		// SMS code path.
		HttpClient.send(new AccountLoginRequest(context, result, mobile),
		    ApiConfig.baseUrl + ApiConfig.smsCodePath);
	}

	/**
	 * 绑定手机号
	 */
	private void requestBindPhone(String mobile, String sms, int utype) {
		// utype is forwarded as given; onClick passes 1.
		AccountLoginResponse result = new AccountLoginResponse();
		HttpClient.send(new AccountLoginRequest(context, result, mobile, sms, utype),
		    ApiConfig.baseUrl + ApiConfig.bindPhonePath);
	}

	private void initViews() {
		initTitleBar();
		setTitleText("验证手机号码");
		sendCodeButton = (Button) findViewById(R.id.btnsend);
		sendCodeButton.setOnClickListener(this);
		submitButton = (Button) findViewById(R.id.btnsubmit);
		submitButton.setOnClickListener(this);
		phoneEdit = (EditText) findViewById(R.id.phone);
		codeEdit = (EditText) findViewById(R.id.code);
	}

	/**
	 * 返回结果
	 */
	public void returnPhoneResult() {
		Intent intent = new Intent();
		// The number returned is the one typed in the field, not the mobile value from the
		// server's reply.
		intent.putExtra("phoneNub", phoneEdit.getText().toString());
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onReceiveMessage(Message message) {
		super.onReceiveMessage(message);
		ToastUtil.log("onReceiveMessage" + message.what);
		switch (message.what) {
		// 验证码已发送
		case 32:
			dismissLoading();
			ToastUtil.show(context, "验证码已发送");
			break;
		case -32:
			dismissLoading();
			ToastUtil.show(context, message.getData().getString("message"));
			break;
		// 绑定手机号码成功
		case 1:
			dismissLoading();
			LoginResult result = (LoginResult) message.obj;
			// For example, a stored uid of "" (no earlier login) never equals the returned uid, so
			// both chat lists are emptied and no earlier account's chats are shown.
			if(!currentUid.equals(result.getUid())) {
				ChatManager.chatList.clear();
				ChatManager.messageList.clear();
			}
			// Each value is committed on its own; "login" is set to true last, after the account
			// fields.
			prefs.edit().putString("uid", result.getUid()).commit();
			prefs.edit().putString("zend", result.getZend()).commit();
			prefs.edit().putString("mobile", result.getMobile()).commit();
			prefs.edit().putString("uname", result.getUname()).commit();
			prefs.edit().putString("headpic", result.getHeadpic()).commit();
			prefs.edit().putString("utype", result.getUtype()).commit();
			prefs.edit().putString("urnd", result.getUrnd()).commit();
			prefs.edit().putString("uzend", result.getUzend()).commit();
			prefs.edit().putBoolean("login", true).commit();

			// 判断service是否在运行
			if (!AppUtils.isServiceRunning(this, "com.evrabex.ayy.ayychat.MQCountService")) {
				Intent serviceIntent = new Intent(this, MQCountService.class);
				startService(serviceIntent);
			}

			returnPhoneResult();
			break;
		case -1:
			dismissLoading();
			ToastUtil.show(context, message.getData().getString("message"));
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 获取验证码
		case R.id.btnsend:
			showLoading("飞鸽传书准备中", false, false);
			// 60000 ms in steps of 1000 ms gives sixty one-second ticks; the send button is handed
			// to the timer. The timer starts before the request is sent.
			countDownTimer = new SmsCountDownTimer(60000L, 1000L, sendCodeButton, 0);
			countDownTimer.start();
			requestVerifyCode(phoneEdit.getText().toString());
			break;
		// 提交
		case R.id.btnsubmit:
			String mobile = phoneEdit.getText().toString();
			String code = codeEdit.getText().toString();

			if (mobile == null || "".equals(mobile)) {
				ToastUtil.show(context, getString(R.string.phone_is_empty));
				return;
			}

			if (code == null || "".equals(code)) {
				ToastUtil.show(context, getString(R.string.info_need_verify_code));
				return;
			}
			requestBindPhone(mobile, code, 1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.verify_phone);
		initViews();
	}
}
