/*
 * Resets the account password in two steps: an SMS code is requested for an 11-character phone
 * number while a 60-second countdown runs on the send button, then the code and the new password
 * are sent for the change. Replies handled in onReceiveMessage are keyed by numeric code: a
 * success code returns RESULT_OK with change=true and closes the screen, and the other codes show
 * a toast.
 */
package com.evrabex.ayy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.evrabex.ayy.base.BaseActivity;
import com.evrabex.ayy.data.HttpClient;
import com.evrabex.ayy.data.ApiConfig;
import com.evrabex.ayy.model.request.AccountLoginRequest;
import com.evrabex.ayy.model.request.ChangePasswordResponse;
import com.evrabex.ayy.model.request.SmsCodeResponse;
import com.evrabex.ayy.util.SmsCountDownTimer;
import com.evrabex.ayy.util.ToastUtil;

public class ChangePwdActivity extends BaseActivity{
	private EditText phoneInput;
	private EditText codeInput;
	private EditText newPasswordInput;
	private EditText confirmPasswordInput;
	private Button sendCodeButton;
	private Button submitButton;
	private SmsCountDownTimer countDownTimer;

	private void requestSmsCode(String phone) {
		SmsCodeResponse response = new SmsCodeResponse();
		// The same request class is used for the SMS code and for the password change; the
		// response type and constructor arguments differ.
		AccountLoginRequest request = new AccountLoginRequest(context, response, phone);
		String url = ApiConfig.BASE_URL + ApiConfig.SEND_SMS_CODE;
		HttpClient.send(request, url);

	}

	private void changePassword(String phone, String code, String newPwd) {
		ChangePasswordResponse response = new ChangePasswordResponse();
		AccountLoginRequest request = new AccountLoginRequest(context, response, phone, code, newPwd);
		String url = ApiConfig.BASE_URL + ApiConfig.CHANGE_PASSWORD;
		HttpClient.send(request, url);
	}
	
	public void initViews() {
		// The title comes from the "title" extra of the launching intent.
		setTitleText(getIntent().getStringExtra("title"));
		initTitleBar();
		
		phoneInput = (EditText)findViewById(R.id.phone);
		codeInput = (EditText)findViewById(R.id.code);
		newPasswordInput = (EditText)findViewById(R.id.new_pwd);
		confirmPasswordInput = (EditText)findViewById(R.id.confirm_pwd);
		
		sendCodeButton = (Button)findViewById(R.id.send_button);
		sendCodeButton.setOnClickListener(this);
		submitButton = (Button)findViewById(R.id.reset_button);
		submitButton.setOnClickListener(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.setting_change_pwd);
		
		initViews();
	}
	
	@Override
	public void onClick(View v) {
		// The phone is read once and used by both buttons.
		String phone = phoneInput.getText().toString();
		switch(v.getId()) {
		case R.id.send_button:
			// Only the length is checked: exactly 11 characters, so "1380000000" (10 characters)
			// is rejected.
			if(phone != null && !phone.equals("") && phone.length() == 11) {
				showProgress("飞鸽传书准备中",false,false);
				// 60000 ms with a 1000 ms tick gives 60 ticks on sendCodeButton; the timer starts
				// before the request is sent.
				countDownTimer = new SmsCountDownTimer(60000, 1000,
						sendCodeButton, R.drawable.bg_button);
				countDownTimer.start();
				requestSmsCode(phone);
			}else {
				ToastUtil.showToast(context, "请输入合法手机号码！");
			}
			break;
		case R.id.reset_button:
			String code = codeInput.getText().toString();
			String newPwd = newPasswordInput.getText().toString();
			String confirmPwd = confirmPasswordInput.getText().toString();
			
			// Checked in order (phone, code, new password, match), and the first failure shows its
			// toast and returns.
			if(phone == null || phone.equals("")) {
				ToastUtil.showToast(context, getString(R.string.input_phone));
				return;
			}
			if(code == null || code.equals("")) {
				ToastUtil.showToast(context, getString(R.string.input_msg_code));
				return;
			}
			// Only "" and a single space are rejected; two spaces pass.
			if(newPwd == null || newPwd.equals("") || newPwd.equals(" ")) {
				ToastUtil.showToast(context, getString(R.string.input_new_pwd));
				return;
			}
			// The confirmation must match exactly, including case and spaces.
			if(!newPwd.equals(confirmPwd)) {
				ToastUtil.showToast(context, getString(R.string.pwd_not_same));
				return;
			}
			
			changePassword(phone, code, newPwd);
			
			break;
		}
	}

	@Override
	protected void onReceiveMessage(Message msg) {
		super.onReceiveMessage(msg);
		ToastUtil.log("onReceiveMessage" + msg.what);
		switch (msg.what) {
		case -32:
			dismissLoading();
			ToastUtil.showToast(context, msg.getData().getString("message"));
			break;
		case -1:
			dismissLoading();
			ToastUtil.showToast(context, msg.getData().getString("message"));
			break;
		case 1:
			dismissLoading();
			ToastUtil.showToast(context, "修改密码成功");
			Intent intent = new Intent();
			// The caller can read "change" from the result intent to learn the password was
			// changed.
			intent.putExtra("change", true);
			setResult(RESULT_OK, intent);
			this.finish();
			break;
		case 32:
			dismissLoading();
			ToastUtil.showToast(context, "验证码已发送");
			break;
		}
	}
}
