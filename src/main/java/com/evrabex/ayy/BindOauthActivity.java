/*
 * Lets the user link or unlink QQ, Sina Weibo and WeChat accounts. On create it initialises
 * ShareSDK and asks the server for the current link status, which fills the three rows. Tapping a
 * row stores the platform key in platformType and opens a confirm dialog. Authorising goes through
 * ShareSDK's showUser, whose callbacks post to handler so that handleMessage can read the
 * PlatformDb token and send the bind request. A WeChat code passed in the launching intent is
 * instead exchanged for a token on resume. Results handled in onReceiveMessage are keyed by
 * numeric code: they refresh the status, store the returned login fields or clear them.
 */
package com.evrabex.ayy;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.evrabex.ayy.ayychat.ChatManager;
import com.evrabex.ayy.ayychat.MQCountService;
import com.evrabex.ayy.base.BaseActivity;
import com.evrabex.ayy.data.ApiConfig;
import com.evrabex.ayy.data.HttpClient;
import com.evrabex.ayy.model.BindStatus;
import com.evrabex.ayy.model.LoginResult;
import com.evrabex.ayy.model.request.BindOauthRequest;
import com.evrabex.ayy.model.request.BindResultHolder;
import com.evrabex.ayy.model.request.BindStatusResponse;
import com.evrabex.ayy.model.request.GetBindStatusRequest;
import com.evrabex.ayy.model.request.OpenIdLoginRequest;
import com.evrabex.ayy.model.request.OpenIdLoginResult;
import com.evrabex.ayy.model.request.UnbindRequest;
import com.evrabex.ayy.model.request.UnbindResponse;
import com.evrabex.ayy.util.AppUtils;
import com.evrabex.ayy.util.ToastUtil;

import java.util.HashMap;

/**
 * Acts as its own Handler.Callback so ShareSDK results can be moved onto handler before any UI
 * work is done.
 */
public class BindOauthActivity extends BaseActivity implements Handler.Callback,PlatformActionListener {

	private TextView qqStatusText, weiboStatusText, weixinStatusText;
	private RadioButton qqCheckBox, weiboCheckBox, weixinCheckBox;
	private RelativeLayout qqLayout, weiboLayout, weixinLayout;

	/**
	 * Starts empty so a row tapped before the status reply uses this object's defaults; case 48 of
	 * onReceiveMessage replaces it.
	 */
	private BindStatus bindStatus = new BindStatus();
	/**
	 * Server key of the platform being acted on ("qq", "weibo" or "weixin"); set by onClick and
	 * read later by submitBind, submitWeChatBind and unbindPlatform, so it must be set before any
	 * of them runs.
	 */
	String platformType = "";
	/**
	 * null means the intent extra has not been read yet; "" means there is no code left to send.
	 */
	private String weChatCode = null;
	
	/**
	 * Shared between handleMessage case 4, which fills them from the PlatformDb, and
	 * submitWeChatBind, which reads the fields rather than taking parameters.
	 */
	String openId = "";
	String accessToken = "";
	String expiresIn = "";
	
	/**
	 * Indexed by statusType 0 to 2, in the same order as authorizeByIndex and the indexes passed
	 * in onClick.
	 */
	private final String[] platformNames = {"QQ", "新浪微博","微信"};
	
	/**
	 * Created in a field initializer, so it uses the looper of the thread that builds the
	 * activity.
	 */
	private Handler handler = new Handler(this);

	private void initViews() {
		setTitleText("合作帐号");
		initTitleBar();

		qqStatusText = (TextView) findViewById(R.id.qq_status);
		weiboStatusText = (TextView) findViewById(R.id.weibo_status);
		weixinStatusText = (TextView) findViewById(R.id.weixin_status);

		qqLayout = (RelativeLayout) findViewById(R.id.qq_layout);
		qqLayout.setOnClickListener(this);
		weiboLayout = (RelativeLayout) findViewById(R.id.weibo_layout);
		weiboLayout.setOnClickListener(this);
		weixinLayout = (RelativeLayout) findViewById(R.id.weixin_layout);
		weixinLayout.setOnClickListener(this);

		
		qqCheckBox = (RadioButton) findViewById(R.id.qq_checkbox);
		weiboCheckBox = (RadioButton) findViewById(R.id.weibo_checkbox);
		weixinCheckBox = (RadioButton) findViewById(R.id.weixin_checkbox);
		
		// The radio buttons only mirror the server status; clicks go to the enclosing layouts.
		qqCheckBox.setClickable(false);
		weiboCheckBox.setClickable(false);
		weixinCheckBox.setClickable(false);
		
		// Must run before any ShareSDK.getPlatform call in authorizeByIndex.
		ShareSDK.initSDK(context);
		
		loadBindStatus();
	}
	/**
	 * Index 0 is QQ, 1 Sina Weibo and 2 WeChat; any other index does nothing.
	 */
	void authorizeByIndex(int index) {
		if(index == 0) {
			authorizePlatform(ShareSDK.getPlatform(QQ.NAME));
		}else if(index == 1) {
			authorizePlatform(ShareSDK.getPlatform(SinaWeibo.NAME));
		}else if(index == 2) {
			authorizePlatform(ShareSDK.getPlatform(Wechat.NAME));
		}
	}
	
	private void authorizePlatform(Platform plat) {
		// An existing authorisation is removed first so the user is always asked to log in again
		// and the token is fresh.
		if (plat.isValid()) {
			plat.removeAccount(true);
		}
		
		plat.setPlatformActionListener(this);
		plat.SSOSetting(false);
		// The result comes back through onComplete, onCancel or onError, and only ACTION_USER_INFOR is
		// forwarded.
		plat.showUser(null);
		
		preferences.edit().putInt("oauthType", 2).commit();
	}
	
	private void fetchWeChatToken(String code) {
		// The one-time code from WeChat is exchanged for a token with the authorization_code
		// grant; WeChatTokenHandler receives the reply.
		String url = ApiConfig.WECHAT_API + "sns/oauth2/access_token?appid="
				+ "YOUR_WECHAT_APP_ID" + "&secret=" + "YOUR_WECHAT_APP_SECRET"
				+ "&code=" + code + "&grant_type=authorization_code";
		com.net.http.client.WebClient client = new com.net.http.client.WebClient();
		client.get(url, new WeChatTokenHandler(this));
	}

	// 绑定第三方平台
	void submitBind(String openId, String accessToken, String expiresIn) {
		// The holder is given to the request; the result is not read in this method.
		BindResultHolder response = new BindResultHolder();
		BindOauthRequest request = new BindOauthRequest(context, response,
				platformType, openId, accessToken, expiresIn, "");
		String url = ApiConfig.BASE_URL + ApiConfig.BIND_OAUTH;
		HttpClient.send(request, url);

		// The progress dialog is opened after the request is queued, so it stays up until a
		// handler case calls dismissLoading.
		showProgress("加载中...", false, false);
	}

	// 获取已绑定状态
	private void loadBindStatus() {
		BindStatusResponse response = new BindStatusResponse();
		// uid and zend come from preferences and default to "" when missing.
		GetBindStatusRequest request = new GetBindStatusRequest(context, response,
				preferences.getString("uid", ""), preferences
						.getString("zend", ""));
		String url = ApiConfig.BASE_URL + ApiConfig.GET_BIND_STATUS;
		HttpClient.send(request, url);
		showLoading("加载中...");
	}

	// 绑定第三方平台
	private void submitWeChatBind() {
		OpenIdLoginResult response = new OpenIdLoginResult();
		// Uses the openId, accessToken and expiresIn fields and platformType, so these must be set
		// before message 82 arrives.
		OpenIdLoginRequest request = new OpenIdLoginRequest(context, response,
				preferences.getString("uid", ""),
				preferences.getString("zend", ""), platformType, openId,
				accessToken, expiresIn, "");
		String url = ApiConfig.BASE_URL + ApiConfig.OPENID_LOGIN;
		HttpClient.send(request, url);
		showLoading("加载中...");
	}
	
	final void unbindPlatform() {
		UnbindResponse response = new UnbindResponse();
		// Unlinks the platform in platformType, which is chosen by onClick.
		UnbindRequest request = new UnbindRequest(context, response,
				preferences.getString("uid", ""),
				preferences.getString("zend", ""), platformType);
		String url = ApiConfig.BASE_URL + ApiConfig.UNBIND;
		HttpClient.send(request, url);
		showLoading("加载中...");
	}

	protected void showBindDialog(int isBinded, int statusType) {

		AlertDialog dialog = new AlertDialog.Builder(context).create();
		// show() comes before setContentView because AlertDialog builds its own layout when first
		// shown and would replace a view set earlier.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.bind_platform);
		TextView titleTxtView = (TextView) window
				.findViewById(R.id.bind_title_textview);
		// isBinded of 1 asks about unbinding and any other value asks about binding; for example
		// (1, 0) gives "是否解绑QQ".
		titleTxtView.setText((isBinded == 1) ? "是否解绑" + platformNames[statusType]
				: "是否绑定" + platformNames[statusType]);
		Button confirmBtn = (Button) window
				.findViewById(R.id.bind_confirm_button);
		confirmBtn.setOnClickListener(new BindConfirmClickListener(this, dialog, isBinded, statusType));

		Button cancelBtn = (Button) window
				.findViewById(R.id.bind_cancel_button);
		cancelBtn.setOnClickListener(new DialogCancelClickListener(this, dialog));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 只在首次读取微信授权返回的 code
		if (weChatCode == null) {
			weChatCode = "";
			Intent intent = getIntent();
			weChatCode = intent.getStringExtra("WeChatCode");
		}
		// Empty and single-space codes are skipped. A code is good for one request, so it is
		// dropped once sent (else each later resume would send the used code again).
		if (weChatCode != null && !weChatCode.isEmpty()
				&& !weChatCode.equals(" ")) {
			fetchWeChatToken(weChatCode);
			weChatCode = "";
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.bind_oauth);

		initViews();
	}

	@Override
	protected void onReceiveMessage(Message msg) {
		super.onReceiveMessage(msg);
		ToastUtil.log("onReceiveMessage" + msg.what);
		switch (msg.what) {
		case -67:
			dismissLoading();
			ToastUtil.showToast(context, msg.getData().getString("message"));
			break;
		case -51: {
			dismissLoading();
			// The session fields are cleared and login set false, but uid is left as it was.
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
		case -48:
			dismissLoading();
			ToastUtil.showToast(context, msg.getData().getString("message"));
			break;
		case -1:
			dismissLoading();
			ToastUtil.showToast(context, msg.getData().getString("message"));
			break;
		case 1: {// 走通第三方登录
			LoginResult loginResult = (LoginResult) msg.obj;
			// When the returned uid differs from the stored one, chat caches and the unread badge
			// are cleared so the previous account's messages are not shown.
			if (!preferences.getString("uid", "").equals(loginResult.getUid())) {
				ChatManager.messageCache.clear();
		    	ChatManager.sessionCache.clear();
		    	
		    	if(HomePageActivity.unreadBadge != null){
		    		HomePageActivity.unreadBadge.setVisibility(View.GONE);
		    	}
			}
			preferences.edit().putString("uid", loginResult.getUid()).commit();
			preferences.edit().putString("zend", loginResult.getZend()).commit();
			preferences.edit().putString("mobile", loginResult.getMobile()).commit();
			preferences.edit().putString("uname", loginResult.getUname()).commit();
			preferences.edit().putString("headpic", loginResult.getHeadpic()).commit();
			preferences.edit().putString("utype", loginResult.getUtype()).commit();
			preferences.edit().putString("urnd", loginResult.getUrnd()).commit();
			preferences.edit().putString("uzend", loginResult.getUzend()).commit();
			preferences.edit().putBoolean("login", true).commit();
			// The service is looked up by its class name string, so a second copy is not started
			// when it is already running.
			if (!AppUtils.isServiceRunning(context,
					"com.evrabex.ayy.ayychat.MQCountService")) {
				Intent service = new Intent(this, MQCountService.class);
				startService(service);
				ToastUtil.logMessage("登录启动websoket");
			}
			dismissLoading();
			ToastUtil.showToast(context, "绑定成功！");
			break;
		}
		case 48: {
			bindStatus = (BindStatus) msg.obj;
			// A status of 1 means linked; any other value shows unlinked and leaves the radio
			// unchecked.
			qqStatusText.setText((bindStatus.getQqStatus() == 1) ? "已绑定" : "未绑定");
			weiboStatusText.setText((bindStatus.getWeiboStatus() == 1) ? "已绑定"
					: "未绑定");
			weixinStatusText
					.setText((bindStatus.getWeixinStatus() == 1) ? "已绑定" : "未绑定");

			qqCheckBox.setChecked(bindStatus.getQqStatus() == 1);
			weiboCheckBox.setChecked(bindStatus.getWeiboStatus() == 1);
			weixinCheckBox.setChecked(bindStatus.getWeixinStatus() == 1);

			// Each row layout keeps its status as a tag.
			qqLayout.setTag(bindStatus.getQqStatus());
			weiboLayout.setTag(bindStatus.getWeiboStatus());
			weixinLayout.setTag(bindStatus.getWeixinStatus());

			dismissLoading();
			break;
		}
		case 51: {
			dismissLoading();
			ToastUtil.showToast(context, msg.getData().getString("message"));
			// The list is reloaded so the rows show the new link state.
			loadBindStatus();
			break;
		}
		case 52: {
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
			ToastUtil.showToast(context, "登录失败，请重新登录!");
			break;
		}
		case 53: {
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
			ToastUtil.showToast(context, "登录失败，" + msg.getData().getString("message"));
			break;
		}
		case 67: {
			dismissLoading();
			ToastUtil.showToast(context, msg.getData().getString("message"));
			loadBindStatus();
			break;
		}
		case 68: {
			dismissLoading();
			ToastUtil.showToast(context, msg.getData().getString("message"));
			break;
		}
		case 69: {
			dismissLoading();
			ToastUtil.showToast(context, msg.getData().getString("message"));
			break;
		}
		case 82: {// 走第三方登录
			dismissLoading();
			// Continues the WeChat path by logging in with the openId fields.
			submitWeChatBind();
			break;
		}
		case 83:
			dismissLoading();
			ToastUtil.showToast(context, msg.getData().getString("message"));
			break;
		case 112:
			dismissLoading();
			ToastUtil.showToast(context, msg.getData().getString("message"));
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.qq_layout:
			// platformType is set before the dialog opens, so the confirm action acts on this
			// row's platform.
			platformType = "qq";
			showBindDialog(bindStatus.getQqStatus(), 0);
			break;
		case R.id.weibo_layout:
			platformType = "weibo";
			showBindDialog(bindStatus.getWeiboStatus(), 1);
			break;
		case R.id.weixin_layout:
			platformType = "weixin";
			showBindDialog(bindStatus.getWeixinStatus(), 2);
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			// Cancel and error clear platformType so a later request does not reuse the stale
			// platform.
			platformType = "";
			Toast.makeText(context, R.string.unbind_canceled, Toast.LENGTH_SHORT).show();
			break;
		case 3:
			platformType = "";
			Toast.makeText(context, R.string.bind_canceled, Toast.LENGTH_SHORT).show();
			break;
		case 4:
			Toast.makeText(context, R.string.bind_suc, Toast.LENGTH_SHORT).show();
			Object[] authResult = (Object[])msg.obj;
			PlatformDb platDb = (PlatformDb)authResult[0];
			
			openId = platDb.getUserId();
			accessToken = platDb.getToken();
			// getExpiresIn's value is turned into text by appending it to a StringBuilder.
			expiresIn = (new StringBuilder()).append(platDb.getExpiresIn()).toString();
			
			submitBind(openId, accessToken, expiresIn);
			break;
		}
		
		// Returning false lets Handler go on to its own handleMessage; a plain Handler's does
		// nothing.
		return false;
	}

	@Override
	public void onCancel(Platform platform, int act) {
		if (act == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(2);
		}
	}

	@Override
	public void onComplete(Platform platform, int act, HashMap<String, Object> res) {
		if (act == Platform.ACTION_USER_INFOR) {
			// The PlatformDb and the raw user map go in an Object array; handleMessage reads only
			// index 0.
			Message msg = new Message();
			msg.what = 4;
			msg.obj = new Object[] { platform.getDb(), res };
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onError(Platform platform, int act, Throwable throwable) {
		if (act == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(3);
		}
		// Printed for every action, not only ACTION_USER_INFOR.
		throwable.printStackTrace();
	}
}
