/*
 * Runs a rent-coin payment screen for one order. It reads the total, the prepay amount and the
 * order id from the launching intent. On every resume it asks the server for the balance, and it
 * sends the pay request only if that balance covers the prepay amount. Both requests go through
 * HttpClient with the stored uid and zend. Replies come back as messages: what 113 fills the
 * shared rentInfo that the pay button checks, 1 closes the screen after payment, and -1 shows the
 * error text.
 */
package com.evrabex.ayy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import com.stats.agent.StatisticsAgent;
import com.evrabex.ayy.base.BaseActivity;
import com.evrabex.ayy.model.RentInfo;
import com.evrabex.ayy.data.ApiConfig;
import com.evrabex.ayy.data.HttpClient;
import com.evrabex.ayy.model.request.PayCallback;
import com.evrabex.ayy.model.request.PayResult;
import com.evrabex.ayy.model.request.SpeedCallback;
import com.evrabex.ayy.model.request.SpeedRequest;
import com.evrabex.ayy.util.AppUtils;
import com.evrabex.ayy.util.ToastUtil;

public class RentPayActivity extends BaseActivity
{
	private float totalPrice;
	private float prepayPrice;
	
	private TextView totalPriceView;
	private TextView prepayView;
	private TextView balanceView;
	
	private Button rechargeButton;
	private Button payButton;
	
	private String orderId;
	
	/**
	 * Starts as an empty object so a pay click before any balance reply can still call getBalance;
	 * the blank check in onClick catches that case.
	 */
	private RentInfo rentInfo = new RentInfo();
	
	private void initViews(){
		setTitleText("租币支付");
		initTitleBar();
		
		// Missing extras default to 0.0, so a prepay of 0 passes the balance check against any
		// non-negative balance.
		totalPrice = getIntent().getFloatExtra("total_price", 0.0f);
		prepayPrice = getIntent().getFloatExtra("prepay_price", 0.0f);
		orderId = getIntent().getStringExtra("orderid");
		
		totalPriceView = (TextView)findViewById(R.id.totalPrice);
		totalPriceView.setText("￥" + totalPrice);
		
		prepayView = (TextView)findViewById(R.id.prepayPrice);
		prepayView.setText("￥" + prepayPrice);
		
		balanceView = (TextView)findViewById(R.id.balancePrice);
		
		rechargeButton = (Button)findViewById(R.id.rechargeButton);
		rechargeButton.setOnClickListener(this);
		
		payButton = (Button)findViewById(R.id.payButton);
		payButton.setOnClickListener(this);
		
		AppUtils.setButtonBackground(context, rechargeButton, R.drawable.main_btn, "去充值");
		AppUtils.setButtonBackground(context, payButton, R.drawable.main_btn3, "确定付款");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_rent_pay);
		initViews();
	}

	@Override
	protected void onReceiveMessage(Message msg) {
		super.onReceiveMessage(msg);
		ToastUtil.log("onReceiveMessage" + msg.what);
		switch( msg.what )
		{
			// 请求失败
			case -1: {
				dismissLoading();
				ToastUtil.show(context, msg.getData().getString("message"));
			} break;
			case 113: {
				rentInfo = (RentInfo)msg.obj;
				// The balance arrives as a string and is parsed for comparison, e.g. prepay 30.0
				// against "25.5" gives 30.0 > 25.5, so the low-balance note is shown.
				if( prepayPrice > Float.parseFloat(rentInfo.getBalance()) ){
					balanceView.setText("￥" + rentInfo.getBalance() + "（余额不足，请充值）");
				}else{
					balanceView.setText("￥" + rentInfo.getBalance());
				}
				dismissLoading();
			} break;
			case 1: {
				ToastUtil.show(context, "支付成功！");
				dismissLoading();
				finish();
				StatisticsAgent.record(this, "PayMoney");
			} break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Querying here rather than in onCreate refreshes the balance when the user returns from
		// the recharge screen.
		queryBalance();
	}

	
	/**
	 * 查询租币余额
	 */
	private void queryBalance(){
		SpeedRequest params = new SpeedRequest();
		HttpClient.send(new SpeedCallback(context, params, preferences.getString("uid", ""), preferences.getString("zend", "")), ApiConfig.BASE_URL + ApiConfig.QUERY_BALANCE);
		showLoading("你能读完，说明你网速太慢了");
	}
	
	@Override
	public void onClick(View v) {
		switch( v.getId() )
		{
			case R.id.rechargeButton: {
				startActivity(new Intent(this, RentMoneyActivity.class));
			} break;
			case R.id.payButton: {
				// A null or blank balance means no balance reply has been stored yet, so payment
				// is refused instead of parsing it.
				if( rentInfo.getBalance() == null || rentInfo.getBalance().equals("") || rentInfo.getBalance().equals(" ") ){
					ToastUtil.show(context, "网络异常，请关闭页面重试");
				}else{
					if( prepayPrice > Float.parseFloat(rentInfo.getBalance()) ){
						ToastUtil.show(context, "租币余额不足，请充值");
					}else{
						pay(orderId);
					}
				}
			} break;
		}
	}
	
	/**
	 * 支付
	 */
	private void pay(String orderId){
		PayResult params = new PayResult();
		// The stored uid and zend identify the user, and orderId is null if the intent had no
		// "orderid" extra.
		HttpClient.send(new PayCallback(context, params, preferences.getString("uid", ""), preferences.getString("zend", ""), orderId), ApiConfig.BASE_URL + ApiConfig.PAY_ORDER);	
		showLoading("圣旨传达中...");
	}
}
