/*
 * Receives WeChat's reply to an authorization request and passes the returned code on to another
 * screen. onCreate builds the WeChat API object and hands it the launching intent, onNewIntent
 * does the same for later intents, and the SDK then calls back onResp. A successful auth reply
 * with a usable code is sent as the "WeChatCode" extra to the login screen or the account-binding
 * screen. Which screen is chosen depends on the oauthType value stored earlier in the "muniaoSp"
 * preferences.
 */
package com.evrabex.ayy.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.evrabex.ayy.AppManager;
import com.evrabex.ayy.BindOauthActivity;
import com.evrabex.ayy.LoginActivity;
import com.evrabex.ayy.R;
import com.evrabex.ayy.util.ToastUtil;

/**
 * 微信第三方授权页面
 * */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI wxApi;

	/**标题栏返回*/
	public void back(View view) {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化微信api
		wxApi = WXAPIFactory.createWXAPI(WXEntryActivity.this,
				"YOUR_WECHAT_APP_ID");
		// 处理意图
		wxApi.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest intent before it is handled.
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == 1) {//1授权
			// Error codes other than 0, -2 and -4 match no branch, so nothing is shown and the
			// screen stays open.
			if (resp.errCode == 0) {//请求成功
				String code = ((SendAuth.Resp) resp).code; // 即为所需的code
				// A null, empty or single-space code is reported as unobtainable instead of being
				// forwarded.
				if (code != null && !code.isEmpty() && !code.equals(" ")) {
					// 微信授权成功
					SharedPreferences sp = this.getSharedPreferences(
							"muniaoSp", MODE_PRIVATE);// 获取缓存的登录信息				
					int oauthType = sp
							.getInt("oauthType", 1);// 获取第三方
					Intent intent = new Intent();
					if (oauthType == 1) {			
						// 微信登录
						if (AppManager.getInstance().containsActivity(LoginActivity.class)) {//当前是否有LoginActivity实例，没有返回false
							// Any existing login screen is finished first, so the one started
							// below is the only instance that receives the code.
							AppManager.getInstance().finishActivity(LoginActivity.class);
						}
						intent.setClass(this, LoginActivity.class);	
					} else if (oauthType == 2) {
						// 微信绑定
						intent.setClass(this, BindOauthActivity.class);
					}
					intent.putExtra("WeChatCode", code);//带到目标页面去
					startActivity(intent);
					finish();
					ToastUtil.showToastRes(this, R.string.oauthSuccess);
				} else {
					ToastUtil.showToastRes(this, R.string.cannotObtainWeChatCode);
				}
			} else if (resp.errCode == -2) {
				ToastUtil.showToastRes(this, R.string.CancelAuthorization);
				finish();
			} else if (resp.errCode == -4) {
				ToastUtil.showToastRes(this, R.string.cannotOauth);
				finish();
			}
		}
	}
}
