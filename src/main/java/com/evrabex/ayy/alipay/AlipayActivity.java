/*
 * Lets the user pay an order or a recharge through several channels, with amounts and ids taken
 * from the launching intent's extras. Each button sends a request through HttpClient and shows a
 * progress dialog. Replies come back to onReceiveMessage, keyed by msg.what, which either
 * continues the flow or shows the server's message: it appends a server-made signature and starts
 * AlipayThread, loads or opens a web payment URL, or sends a signed WeChat PayReq. payType picks
 * between order and recharge endpoints and layouts, and payPending links startPay to the handling
 * of URL replies.
 */
package com.evrabex.ayy.alipay;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.evrabex.ayy.LoginActivity;
import com.evrabex.ayy.R;
import com.evrabex.ayy.RentPayActivity;
import com.evrabex.ayy.WebPagePayActivity;
import com.evrabex.ayy.ayychat.MQCountService;
import com.evrabex.ayy.base.BaseActivity;
import com.evrabex.ayy.net.WeChatPayInfo;
import com.evrabex.ayy.model.request.FavoriteDeleteRequest;
import com.evrabex.ayy.model.request.FavoriteListRequestParams;
import com.evrabex.ayy.net.request.OrderPayRequest;
import com.evrabex.ayy.net.request.OrderPayTask;
import com.evrabex.ayy.net.request.RechargePrepayRequest;
import com.evrabex.ayy.net.request.RechargePrepayTask;
import com.evrabex.ayy.net.request.RentPayRequest;
import com.evrabex.ayy.net.request.RentPayTask;
import com.evrabex.ayy.net.request.WebPayRequest;
import com.evrabex.ayy.net.request.WebPayTask;
import com.evrabex.ayy.data.ApiConfig;
import com.evrabex.ayy.data.HttpClient;
import com.evrabex.ayy.util.ToastUtil;

import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

import net.sourceforge.simcpux.MD5;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AlipayActivity extends BaseActivity{
	
	private TextView totalPriceView = null;
	private TextView prepayPriceView = null;
	private TextView remainPriceView = null;
	private TextView paidPriceView = null;
	
	private Button    rentPayButton = null;
	
	
	private Button alipayButton = null;
	private Button alipayAppButton = null;
	private Button bankPayButton = null;
	private Button weChatPayButton = null;
	private TextView tipView = null;
	private LinearLayout buttonLayout = null;
	
	private String orderNum = null;
	private String title = null;
	private String orderId = null;
	private float totalPrice = 0.f;
	private float prepayPrice = 0.f;
	private String payParams = null;
	private int payType = 0;//0, for order pay; 1, for recharge
	
	private IWXAPI wxApi = null;
	
	Handler payHandler = new AlipayHandler(this);
	
	
	/**
	 * Builds the Alipay order string as key="value" pairs joined by &, with both URLs URL-encoded
	 * and total_fee taken from prepayPrice's float text (99.5 becomes "99.5"). The string carries
	 * no signature; onReceiveMessage appends sign and sign_type when the server answers, so
	 * payParams must be set before that reply arrives.
	 */
	private String buildAlipayOrderInfo() {
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"").append("YOUR_ALIPAY_PARTNER_ID")
		.append("\"&out_trade_no=\"")
		.append(orderNum)
		.append("\"&subject=\"")
		.append(this.title)
		.append("\"&body=\"")
		.append(orderId)
		.append("\"&total_fee=\"")
		.append(prepayPrice + "")
		.append("\"&notify_url=\"")
		.append(URLEncoder.encode("http://pay.example/pay/alipay_rsa/notify_url.php"))
		.append("\"&service=\"mobile.securitypay.pay")
		.append("\"&_input_charset=\"UTF-8")
		.append("\"&return_url=\"")
		.append(URLEncoder.encode("http://www.example"))
		.append("\"&payment_type=\"1")
		.append("\"&seller_id=\"")
		.append("seller@mail.example")
		.append("\"&it_b_pay=\"30m")
		.append("\"");
		return new String(sb);
	}
	
	private String getSignType() {
		return "sign_type=\"RSA\""; 
	}
	
	/**
	 * Sets payPending before sending, so the first URL reply (64 or 70) is fetched again through
	 * requestWebPayUrl instead of being opened; channel code "5" goes to the recharge prepay
	 * endpoint when payType is 1, else to the order pay endpoint.
	 */
	private void startPay() {
		payPending = true;
		if (payType == 1)
			requestRechargePrepay(orderId, "5");
		else
			requestOrderPay(orderId, "5");
	}
	
	private void initViews() {
		this.setTitleText("在线支付");
		this.initTitleBar();
		
		totalPrice = this.getIntent().getFloatExtra("total_price", 0.f);
		prepayPrice = this.getIntent().getFloatExtra("prepay_price", 0.f);		
		title = this.getIntent().getStringExtra("title");
		orderId = this.getIntent().getStringExtra("orderid");
		orderNum = this.getIntent().getStringExtra("ordernum");
		payType  = this.getIntent().getIntExtra("type", 0);
		
		totalPriceView = (TextView)findViewById(R.id.tv_total_price);
		totalPriceView.setText(String.valueOf(totalPrice) + "元");
		
		prepayPriceView = (TextView)findViewById(R.id.tv_prepay_price);
		prepayPriceView.setText(String.valueOf(prepayPrice) + "元");
		
		// Example: 1200 minus 150.42 scales to about 104958 after rounding and is shown as
		// 1049.58.
		remainPriceView = (TextView)findViewById(R.id.tv_remain_price);
		// to cents: a float difference shows digits like 1049.5801
		remainPriceView.setText(String.valueOf(Math.round((totalPrice - prepayPrice) * 100) / 100.0F)
				+ "元");
		
		paidPriceView = (TextView)findViewById(R.id.tv_paid_price);
		paidPriceView.setText(String.valueOf(prepayPrice) + "元");
		
		rentPayButton = (Button)findViewById(R.id.btn_rent_pay);
		rentPayButton.setOnClickListener(this);
		
		alipayButton = (Button)findViewById(R.id.btn_alipay);
		alipayButton.setOnClickListener(this);
		
		alipayAppButton = (Button)findViewById(R.id.btn_wechat);
		alipayAppButton.setOnClickListener(this);
		bankPayButton = (Button)findViewById(R.id.btn_balance);
		bankPayButton.setOnClickListener(this);
		weChatPayButton = (Button)findViewById(R.id.btn_cancel);
		weChatPayButton.setOnClickListener(this);
		buttonLayout = (LinearLayout)findViewById(R.id.ll_view_buttons);
		tipView = (TextView)findViewById(R.id.tv_pay_tip);
		// For a recharge only the amount tip is shown; the order breakdown, the rent pay button
		// and the button row are hidden.
		if (payType == 1) {
			tipView.setVisibility(View.VISIBLE);
			tipView.setText("本次充值金额：" + prepayPrice + "元，请选择付款方式。");
			findViewById(R.id.ll_pay_detail).setVisibility(View.GONE);
			rentPayButton.setVisibility(View.GONE);
			buttonLayout.setVisibility(View.GONE);
		}
			
		// checkWeChatInstalled reads wxApi, so initViews must run before any click on the WeChat
		// path.
		wxApi = WXAPIFactory.createWXAPI(this, null);
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
	}
	
	
	private boolean checkWeChatInstalled(){
		// Both checks must pass, installed and supporting the pay API; otherwise the user gets a
		// toast and nothing is sent.
		boolean rv = wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI();
		if (!rv){
			ToastUtil.show(context, "微信客户端未安装，请确认");
		}
		return rv;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentLayout(R.layout.activity_alipay);
		initViews();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Passes the amounts and order id to RentPayActivity and finishes, so going back skips
		// this screen.
		case R.id.btn_rent_pay:
			Intent i = new Intent(this, RentPayActivity.class);
			i.putExtra("total_price", totalPrice);
			i.putExtra("prepay_price", prepayPrice);
			i.putExtra("orderid", orderId);
			startActivity(i);
			this.finish();
			break;
		// This button starts the WeChat flow through startPay, but only after checkWeChatInstalled
		// confirms the client.
		case R.id.btn_cancel:
			if (checkWeChatInstalled()){
				startPay();
			}
			break;
		case R.id.btn_alipay:
			// Channel "1" needs the login preference set; recharges go to rechargePayPath, orders
			// to orderPayPath. The next case does the same with channel "2".
			if (preferences.getBoolean("login", false)) {
				if (payType == 1)
					requestRechargePay(orderId, "1");
				else
					requestOrderPay(orderId, "1");
			} else {
				ToastUtil.show(context, "请先登录");
			}
			break;
		case R.id.btn_balance:
			if (preferences.getBoolean("login", false)) {
				if (payType == 1)
					requestRechargePay(orderId, "2");
				else
					requestOrderPay(orderId, "2");
			} else {
				ToastUtil.show(context, "请先登录");
			}
			break;
		// No login check here: the order string is built first so the signature reply can extend
		// it, then the rent pay request carries prepayPrice as text.
		case R.id.btn_wechat:
			showProgress("玩命加载中...", false, false);
			payParams = buildAlipayOrderInfo();
			requestRentPay(orderNum, title, orderId, prepayPrice + "");
			break;
		}
	}
	
	/**
	 * Joins each pair as name=value& in list order, appends the key, hashes the bytes with MD5 and
	 * uppercases the result. Nothing is sorted here; the caller's list is already in ascending
	 * name order, as WeChat signing requires, so a field added out of order changes the signature.
	 * An empty list signs just the key part.
	 */
	private String signParams(List<NameValuePair> params){
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < params.size(); i++){
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append("key=");
		sb.append("YOUR_WECHAT_SIGN_KEY");
		String md5 = MD5.getMessageDigest(sb.toString().getBytes()).toUpperCase();
		
		Log.e("orion",md5);
		return md5;
	}
	
	/**
	 * Copies the prepay fields from the server reply into a PayReq, signs the six fields and hands
	 * the request to the WeChat client through a freshly registered IWXAPI. It then records the
	 * channel and amount in ApiConfig and closes the progress dialog that the earlier request
	 * opened.
	 */
	private void sendWeChatPay(WeChatPayInfo info){
		IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
		msgApi.registerApp("YOUR_WECHAT_APP_ID");

			PayReq request = new PayReq();

		      request.appId           = "YOUR_WECHAT_APP_ID";
		      request.partnerId       = info.getPartnerId();
		      request.prepayId        = info.getPrepayId();
		      request.packageValue    = info.getPackageValue();
		      request.nonceStr        = info.getNonceStr();
		      request.timeStamp       = info.getTimeStamp();

		    List<NameValuePair> signParams = new LinkedList<NameValuePair>();
		    signParams.add(new BasicNameValuePair("appid", request.appId));
		    signParams.add(new BasicNameValuePair("noncestr", request.nonceStr));
		    signParams.add(new BasicNameValuePair("package", request.packageValue));
		    signParams.add(new BasicNameValuePair("partnerid", request.partnerId));
		    signParams.add(new BasicNameValuePair("prepayid", request.prepayId));
		    signParams.add(new BasicNameValuePair("timestamp", request.timeStamp));

		    request.sign=signParams(signParams);

		    msgApi.sendReq(request);
		    
		    // Channel 3 marks a recharge, 1 an order payment.
		    if (payType == 1)
		    	ApiConfig.payChannel = 3;
		    else
		    	ApiConfig.payChannel = 1;
		    // the result screen (WXPayEntryActivity) reads this payment's amount, in fen as WeChat counts
		    ApiConfig.payAmount = Math.round(prepayPrice * 100);
		    this.dismissProgress();
	}
	
	private AlertDialog loginDialog = null;
	
	/**
	 * Creates the dialog once and reuses it, so repeated expiry replies do not stack dialogs; a
	 * dialog already showing is left as it is.
	 */
	protected void showLoginExpiredDialog() {
		if (loginDialog == null) {
			loginDialog = new AlertDialog.Builder(context).create();
			loginDialog.setMessage("登录超时，请重新登录");
			loginDialog.setButton("登录", new LoginDialogListener(this));
			loginDialog.show();
		} else if (!loginDialog.isShowing()){
			loginDialog.show();
		}
	}
	
	@Override
	protected void onReceiveMessage(Message msg) {
		super.onReceiveMessage(msg);
		ToastUtil.log("onReceiveMessage" + msg.what);
		switch (msg.what) {
		case 1:
			// the server returned the RSA sign for the Alipay order info
			dismissProgress();
			// The sign is URL-encoded before being quoted, then sign and sign_type are appended to
			// the string prepared in onClick.
			String result = (String)msg.obj;
			result = URLEncoder.encode(result);
			payParams = payParams + "&sign=\"" + result + "\"&" + getSignType();
			startAlipayThread();
			break;
		case -1:
			dismissProgress();
			ToastUtil.show(context, msg.getData().getString("message"));
			break;
		case 64:
		case 70:
			dismissProgress();
			String url = (String)msg.obj;
			ToastUtil.log("url = " + url);
			// While payPending is set, the first URL is fetched through WebPayTask and the flag is
			// cleared, so the next 64 or 70 reply opens the page instead.
			if (payPending) {
				payPending = false;
				requestWebPayUrl(url);
			} else
				openWebPay(url);
			break;
		case -64:
			dismissProgress();
			ToastUtil.show(context, msg.getData().getString("message"));
			break;
		case -119:
		case -70:
			dismissProgress();
			ToastUtil.show(context, msg.getData().getString("message"));
			break;
		// Session expired: clear the login flag, drop the chat socket and its service, ask for a
		// new token and prompt for login again.
		case 112:
			dismissProgress();
			preferences.edit().putBoolean("login", false).commit();
			Intent service = new Intent(this, MQCountService.class);
			if(MQCountService.socket != null)
				MQCountService.socket.disconnect();
			MQCountService.connected = false;
			stopService(service);
			refreshToken(preferences.getString("token", ""));
			showLoginExpiredDialog();
			break;
		// Only the token is refreshed; the login state is kept and no dialog appears.
		case -17:
			refreshToken(preferences.getString("token", ""));
			break;
		// The progress dialog stays up here; sendWeChatPay dismisses it after handing off the
		// request.
		case 119:
			sendWeChatPay((WeChatPayInfo)msg.obj);
			break;
		case -2:
			dismissProgress();
			break;
			default:
				break;
		}
		
	}
	
	/**
	 * True only between startPay and the first URL reply it produces.
	 */
	private boolean payPending = false;
	
	/**
	 * Finishes this activity so the web payment page replaces it.
	 */
	private void openWebPay(String url) {
		Intent i = new Intent(this, WebPagePayActivity.class);
		i.putExtra("url", url);
		startActivity(i);
		this.finish();
	}
	
	/**
	 * Sends to the URL exactly as the server returned it, with an empty WebPayRequest.
	 */
	private void requestWebPayUrl(String url) {
		WebPayRequest request = new WebPayRequest();
		HttpClient.send(new WebPayTask(context, request), url);
		this.showProgress("玩命加载中...", false, false);	
	}
	
	/**
	 * uid and zend come from preferences and default to empty strings; the progress dialog is
	 * shown after the send call returns and is closed by the reply handler.
	 */
	private void requestOrderPay(String orderId, String payType) {
		OrderPayRequest request = new OrderPayRequest();
		HttpClient.send(new OrderPayTask(context, request, preferences.getString("uid", ""),
				preferences.getString("zend", ""), orderId, payType),
				ApiConfig.baseUrl + ApiConfig.orderPayPath);
		this.showProgress("玩命加载中...", false, false);	
	}
	
	private void requestRechargePay(String orderId, String payType) {
		OrderPayRequest request = new OrderPayRequest();
		HttpClient.send(new OrderPayTask(context, request, preferences.getString("uid", ""),
				preferences.getString("zend", ""), orderId, payType),
				ApiConfig.baseUrl + ApiConfig.rechargePayPath);
		this.showProgress("玩命加载中...", false, false);	
	}
	
	private void requestRechargePrepay(String orderId, String payType) {
		RechargePrepayRequest request = new RechargePrepayRequest();
		HttpClient.send(new RechargePrepayTask(context, request, preferences.getString("uid", ""),
				preferences.getString("zend", ""), orderId, payType),
				ApiConfig.baseUrl + ApiConfig.rechargePrepayPath);
		this.showProgress("玩命加载中...", false, false);	
	}

	
	/**
	 * Only failures while creating or starting the thread reach this catch; errors thrown inside
	 * the thread's run are not seen here.
	 */
	private void startAlipayThread() {
		try {
			new AlipayThread(this, payParams).start();

		} catch (Exception ex) {
			ex.printStackTrace();
			ToastUtil.show(context,
					"Failure calling remote service");
		}
	}
	
	private void refreshToken(String token) {
		FavoriteListRequestParams params = new FavoriteListRequestParams();
		HttpClient.send(new FavoriteDeleteRequest(context, params, token, 2, 1),
				ApiConfig.alipayOrderUrl);
	}
	
	final void goLogin() {
		Intent i = new Intent(this, LoginActivity.class);
		this.startActivityForResult(i, 0);
	}
	
	/**
	 * Shows no progress of its own; the btn_wechat handler opens it before calling.
	 */
	private void requestRentPay(String orderNum, String title,
			String orderId, String price) {
		RentPayRequest request = new RentPayRequest();
		HttpClient.send(new RentPayTask(context, request, orderNum, title,
				orderId, price), ApiConfig.rentPayUrl);
	}

}
