/*
 * Receives WeChat's reply to a payment request. Like the auth entry screen, it creates the WeChat
 * API in onCreate, passes the launching intent and any later ones to handleIntent, and reacts in
 * onResp. Only payment replies are handled. On success the pending amount goes to the chat manager
 * and the home page opens, while failure or cancellation shows a toast and closes the screen.
 */
package com.evrabex.ayy.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.evrabex.ayy.HomePageActivity;
import com.evrabex.ayy.ayychat.ChatManager;
import com.evrabex.ayy.data.ApiConfig;
import com.evrabex.ayy.util.ToastUtil;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	private IWXAPI wxApi;

	/**标题栏返回*/
	public void back(View view) {
		finish();
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化微信api
        wxApi= WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        //处理意图
        wxApi.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		wxApi.handleIntent(intent, this);
	}
	
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if(resp.getType() == 5) {//5支付
			if (resp.errCode == 0) {
				ToastUtil.showToast(this, "支付成功");
				// The amount is read from the shared static and then cleared, so a pending 30
				// reaches handlePayResult once and a later reply would read 0.
				int amount = ApiConfig.payAmount;
				ApiConfig.payAmount=0;
				Intent intent = new Intent(this,HomePageActivity.class);
				ChatManager.getInstance().handlePayResult(amount);
				startActivity(intent);
				finish();
			} else if(resp.errCode == -1) {
				// WeChat's own errStr is shown when present, otherwise a generic failure text.
				ToastUtil.showToast(this, resp.errStr != null ? resp.errStr : "支付失败");
				finish();
			} else if(resp.errCode == -2) {
				ToastUtil.showToast(this, "用户取消支付");
				finish();
			}
		}
	}
}
