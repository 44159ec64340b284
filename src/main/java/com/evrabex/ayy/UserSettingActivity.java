/*
 * Lets the signed-in user change their avatar, open profile editing, change their password or log
 * out. The avatar path runs in this order: SelectPicActivity (request 3), then onActivityResult
 * stores photoPath and posts 1 to handler, then uploadPhoto runs UploadManager with this activity
 * as listener, and the uploader's callbacks come back through handler as codes 2, 4 or 5. Code 2
 * sends the uploaded URL in a user-info request. Server replies arrive in onReceiveMessage, which
 * saves the avatar URL, finishes a logout, or on a session timeout (112) clears the login and
 * offers LoginActivity. Logout and timeout both stop the chat service through stopChat.
 */
package com.evrabex.ayy;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.evrabex.ayy.ayychat.MQCountService;
import com.evrabex.ayy.base.BaseActivity;
import com.evrabex.ayy.data.ApiConfig;
import com.evrabex.ayy.data.HttpClient;
import com.evrabex.ayy.model.request.FavoriteDeleteRequest;
import com.evrabex.ayy.model.request.FavoriteListRequestParams;
import com.evrabex.ayy.model.request.UserInfoRequest;
import com.evrabex.ayy.model.request.UserInfoTask;
import com.evrabex.ayy.util.ToastUtil;
import com.evrabex.ayy.util.UploadListener;
import com.evrabex.ayy.util.UploadManager;

public class UserSettingActivity extends BaseActivity implements UploadListener{
	
	
	private Button avatarButton;
	private Button infoButton;
	private Button pwdButton;
	private Button logoutButton;
	private ProgressDialog progressDialog;
	/**
	 * The intent that started this screen, kept by initViews; a successful logout puts "exit" on
	 * it and returns it as the result.
	 */
	private Intent intent;
	/**
	 * Set from the picker's result before message 1 is posted, and read by uploadPhoto.
	 */
	private String photoPath = null;
	
	/**
	 * Built on the first timeout and reused, so repeated timeouts never stack dialogs.
	 */
	AlertDialog timeoutDialog = null;
	
	// 1: 上传选中的头像；2: 上传完成后提交头像地址
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Code 5 (progress), posted by sendCodeFive, matches no case and is dropped.
			switch (msg.what) {
			// Posted by onActivityResult only after photoPath has been stored.
			case 1:
				uploadPhoto();
				break;
				
			// The URL comes from sendCodeTwo; the status code in arg1 is not read here.
			case 2:
				requestUserInfo((String) msg.obj);
				break;
				
			// Upload failure: the dialog shown by uploadPhoto is closed here.
			case 4:
				progressDialog.dismiss();
				ToastUtil.show(context, "上传失败");
				break;
			}
		}
	};
	
	/**
	 * avatar is the value passed to sendCodeTwo; uid and zend are read from prefs.
	 */
	private void requestUserInfo(String avatar) {
		// An empty string is sent when no value is stored.
		String uid = prefs.getString("uid", "");
		String zend = prefs.getString("zend", "");
		UserInfoRequest result = new UserInfoRequest();
		HttpClient.send(new UserInfoTask(context, result, uid, zend, avatar), 
				ApiConfig.baseUrl + ApiConfig.userInfoPath);
	}
	
	/**
	 * Called from the exit dialog's confirm button and from the timeout case (112), both with the
	 * stored token.
	 */
	private void requestLogout(String token) {
		FavoriteListRequestParams params = new FavoriteListRequestParams();
		HttpClient.send(new FavoriteDeleteRequest(context, params, token, 2, 1), 
				ApiConfig.favoriteDeletePath);
	}
	
	private void initViews() {
		setTitleText("用户中心");
		initTitleBar();
		
		intent = getIntent();
		
		avatarButton = (Button) findViewById(R.id.imgbtnavatar);
		infoButton = (Button) findViewById(R.id.imgbtninfo);
		pwdButton = (Button) findViewById(R.id.imgbtnpwd);
		logoutButton = (Button) findViewById(R.id.btnexit);
		
		avatarButton.setOnClickListener(this);
		infoButton.setOnClickListener(this);
		pwdButton.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		
		// Created here, so uploadPhoto, handler case 4 and onReceiveMessage depend on onCreate
		// having run initViews.
		progressDialog = new ProgressDialog(context);
	}
	
	final void openLoginActivity() {
		Intent intent = new Intent(this, LoginActivity.class);
		// Request code 11; onActivityResult acts only on 10 and 3, so the login result is not
		// handled on this screen.
		startActivityForResult(intent, 11);
	}
	
	/**
	 * The listener is set before the upload starts so that every callback reaches this activity.
	 * The dialog stays up until handler case 4 or onReceiveMessage case 1 closes it.
	 */
	final void uploadPhoto() {
		progressDialog.setMessage("正在上传...");
		progressDialog.show();
		UploadManager uploadManager = UploadManager.getInstance();
		uploadManager.setListener(this);
		uploadManager.upload(photoPath, "Filedata", ApiConfig.uploadPath);
	}
	
	/**
	 * Logout starts only on confirm; cancel just closes the dialog.
	 */
	protected void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认退出吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
				String token = prefs.getString("token", "");
				requestLogout(token);
			}
		});
		
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	@Override
    public void sendCodeFive(int progress) {
		// The upload callbacks only wrap their arguments in a Message; the actual work runs later
		// in handleMessage on the handler's thread.
		Message msg = Message.obtain();
		msg.what = 5;
		msg.arg1 = progress;
		handler.sendMessage(msg);
	}

	@Override
	public void sendCodeTwo(int statusCode, Object url) {
		Message msg = Message.obtain();
		msg.what = 2;
		msg.arg1 = statusCode;
		msg.obj = url;
		handler.sendMessage(msg);
	}
	
	@Override
	protected void onReceiveMessage(Message message) {
		super.onReceiveMessage(message);
		ToastUtil.log("onReceiveMessage" + message.what);
		dismissLoading();
		switch (message.what) {
		case -1:
			ToastUtil.show(context, message.getData().getString("message"));
			break;
			
		// Both 17 and -17 are treated as a successful logout: the login flag is cleared and the chat
		// ends. "exit" is set on the intent that started this screen and handed back to the caller.
		case 17:
			ToastUtil.show(context, "注销成功!");
			prefs.edit().putBoolean("login", false).commit();
			stopChat();
			intent.putExtra("exit", true);
			setResult(RESULT_OK, intent);
			finish();
			dismissLoading();
			break;
			
		case -17:
			ToastUtil.show(context, "注销成功!");
			prefs.edit().putBoolean("login", false).commit();
			stopChat();
			intent.putExtra("exit", true);
			setResult(RESULT_OK, intent);
			finish();
			dismissLoading();
			break;
		
		case 1:
			progressDialog.dismiss();
			String url = (String) message.obj;
			ToastUtil.log("url = " + url);
			// The returned avatar URL replaces the stored "headpic".
			prefs.edit().putString("headpic", url).commit();
			ToastUtil.show(context, "上传成功");
			break;
			
		case 112: {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			
			// Local state is cleared and the chat stopped before the logout call, so the user
			// counts as logged out even if that call fails.
			prefs.edit().putBoolean("login", false).commit();
			stopChat();
			
			String token = prefs.getString("token", "");
			requestLogout(token);
			
			// After the logout request, the user is offered the login screen again.
			showTimeoutDialog();
			break;
		}
		}
	}

	/** Ends the chat: the socket is closed and marked disconnected, and the chat service stops. */
	private void stopChat() {
		// The socket is closed only when it exists, for example when the chat never connected.
		if (MQCountService.socket != null) {
			MQCountService.socket.close();
		}
		MQCountService.connected = false;
		stopService(new Intent(this, MQCountService.class));
	}
	
	
	/**
	 * Creates the dialog on first use and calls show again later only if it is not already on
	 * screen.
	 */
	protected void showTimeoutDialog() {
		
		if (timeoutDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			timeoutDialog = builder.create();
			timeoutDialog.setMessage("登录超时，请重新登录");
			timeoutDialog.setButton("登录", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					openLoginActivity();
				}
			});
			timeoutDialog.show();
		} else {
			if (!timeoutDialog.isShowing()) {
				timeoutDialog.show();
			}
		}
		
	}
	
	@Override
	public void sendCodeFour(int code) {
		Message msg = Message.obtain();
		msg.what = 4;
		msg.arg1 = code;
		handler.sendMessage(msg);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results are ignored unless RESULT_OK. For 10 the screen closes when the password screen
		// reports "change". For 3 the chosen path is stored and message 1 starts the upload
		// through handler.
		if(resultCode == RESULT_OK){
			if(requestCode==10){
				if(data.getBooleanExtra("change", false)){
					finish();
				}
			} else if(requestCode == 3) {
				this.photoPath = data.getStringExtra("photo_path");
				handler.sendEmptyMessage(1);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.imgbtnavatar: {
			Intent intent = new Intent(this, SelectPicActivity.class);
			startActivityForResult(intent, 3);
			break;
		}
			
		case R.id.imgbtninfo:
			startActivity(new Intent(this, ModifiedDataActivity.class));
			break;
			
		case R.id.imgbtnpwd:
			Intent change = new Intent(this, ChangePwdActivity.class);
			change.putExtra("title", "修改密码");
			startActivityForResult(change, 10);
			break;
			
		case R.id.btnexit:
			showExitDialog();
			break;
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before initViews, whose findViewById calls need it.
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.user_setting_center);
		initViews();
	}
}
