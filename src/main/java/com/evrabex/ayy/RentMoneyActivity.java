/*
 * Tops up the user's rent-currency balance. Each resume loads the account info and shows the
 * balance. Submit checks the amount and sends a recharge request, and reply 67 carries an Order
 * whose id, number and price start AlipayActivity. Every reply first dismisses the loading
 * indicator, then the code picks the action.
 */
package com.evrabex.ayy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evrabex.ayy.alipay.AlipayActivity;
import com.evrabex.ayy.base.BaseActivity;
import com.evrabex.ayy.model.Order;
import com.evrabex.ayy.model.RentInfo;
import com.evrabex.ayy.model.request.RechargeRequest;
import com.evrabex.ayy.model.request.RechargeResult;
import com.evrabex.ayy.model.request.SpeedCallback;
import com.evrabex.ayy.model.request.SpeedRequest;
import com.evrabex.ayy.data.ApiConfig;
import com.evrabex.ayy.data.HttpClient;
import com.evrabex.ayy.util.AppUtils;
import com.evrabex.ayy.util.ToastUtil;

public class RentMoneyActivity extends BaseActivity {
	private RentInfo userInfo = new RentInfo();
	private Order order = new Order();
	private TextView balanceText;
	private EditText amountEdit;
	private Button submitButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_rent_money);
		initView();
	}
	
	private void initView() {
		setHeaderTitle("租币充值");
		initHeader();
		balanceText = (TextView) findViewById(R.id.balance_text);
		amountEdit = (EditText) findViewById(R.id.amount_edit);
		submitButton = (Button) findViewById(R.id.submitButton);
		submitButton.setOnClickListener(this);
		AppUtils.styleButton(context,
				submitButton, R.drawable.main_btn_normal, "确认充值");
	}
	
	private void recharge(String amount) {
		RechargeResult result = new RechargeResult();
		 HttpClient.send(new RechargeRequest(context, result,
				 preferences.getString("uid", ""),preferences.getString("zend", ""), amount), 
				 ApiConfig.BASE_URL +
				ApiConfig.RECHARGE);
		// The indicator shown here and in loadUserInfo is dismissed at the top of
		// onReceiveMessage, whatever code comes back.
		showLoading("你能读完，说明你网速太慢了");
	}
	private void loadUserInfo() {
		SpeedRequest result = new SpeedRequest();
		HttpClient.send(new SpeedCallback(context, result,
				preferences.getString("uid", ""), preferences
				.getString("zend", "")), ApiConfig.BASE_URL +
				ApiConfig.ACCOUNT_INFO);
		showLoading("你能读完，说明你网速太慢了");
	}

	@Override
	protected void onReceiveMessage(Message msg) {
		super.onReceiveMessage(msg);
		ToastUtil.log("onReceiveMessage" + msg.what);
		// Done before the switch, so even codes that fall into default clear the indicator.
		dismissLoading();
		switch (msg.what) {
		case 113:
			userInfo = (RentInfo) msg.obj;
			balanceText.setText(userInfo.getBalance());
			break;
		case 67:
			order = (Order) msg.obj;
			Intent intent = new Intent(this,AlipayActivity.class);
			intent.putExtra("title", "租币充值");
			intent.putExtra("orderid", order.getOrderId());
			// The order's price string is parsed to a float and sent as both the total and the
			// prepaid price; e.g. "50" becomes 50.0f for both.
			intent.putExtra("total_price", Float.parseFloat(order.getPrice()));
			intent.putExtra("prepay_price", Float.parseFloat(order.getPrice()));
			intent.putExtra("ordernum", order.getOrderNum());
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		case -67:
			
			ToastUtil.show(context, msg.getData().getString("message"));
			break;
		case -1:
			ToastUtil.show(context, msg.getData().getString("message"));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading on each resume also refreshes the balance after the user comes back from the
		// payment screen.
		loadUserInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submitButton:
			String amount = amountEdit.getText().toString();
			// Empty input and a single space get the "enter an amount" prompt, and the rest are
			// parsed as an integer.
			if(amount != null && !amount.equals("") && !amount.equals(" ")) {
				// "0" or a negative value is refused, while e.g. "50" is sent as the typed string,
				// not the parsed number.
				if(Integer.parseInt(amount) <= 0) {
					ToastUtil.show(context, "充值金额必须大于0！");
				} else {
					recharge(amount);
				}
				
			} else {
				ToastUtil.show(context, "请输入充值金额！");
			}
			break;

		default:
			break;
		}
	}

}
