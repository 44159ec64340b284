/*
 * Order form for booking a room. The launching intent supplies the room id, dates, per-day
 * schedule, deposit share and discounts. The form computes a one-room total, caps the room counter
 * by availability and lets the user place the order. Network calls go out through HttpClient, and
 * their results come back as Message codes to onReceiveMessage, which updates prefs or the UI or
 * sends a follow-up request. Logged-in users submit at once; others must get an SMS code and log
 * in first. The date picker (request 99) and the login screen (request 20) report back through
 * onActivityResult.
 */
package com.evrabex.ayy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrabex.ayy.ayychat.ChatManager;
import com.evrabex.ayy.ayychat.MQCountService;
import com.evrabex.ayy.base.BaseActivity;
import com.evrabex.ayy.model.LoginResult;
import com.evrabex.ayy.data.Schedule;
import com.evrabex.ayy.data.request.AccountParser;
import com.evrabex.ayy.model.request.AccountRequest;
import com.evrabex.ayy.data.request.LoginParser;
import com.evrabex.ayy.data.request.OrderParser;
import com.evrabex.ayy.data.request.OrderRequest;
import com.evrabex.ayy.data.request.ScheduleParser;
import com.evrabex.ayy.data.request.ScheduleRequest;
import com.evrabex.ayy.data.request.TokenParser;
import com.evrabex.ayy.data.request.TokenRequest;
import com.evrabex.ayy.data.request.UserRequest;
import com.evrabex.ayy.data.request.VerifyCodeParser;
import com.evrabex.ayy.data.ApiConfig;
import com.evrabex.ayy.data.HttpClient;
import com.evrabex.ayy.util.AppUtils;
import com.evrabex.ayy.util.SmsCountDownTimer;
import com.evrabex.ayy.util.ToastUtil;
import com.evrabex.ayy.view.MyEditText;

import java.io.Serializable;
import java.util.List;

public class SubmitOrderActivity extends BaseActivity {

	private TextView dateText;
	/**
	 * Counter for rooms ordered. Its maximum is set from roomCount by updateMaxRoomCount, and its
	 * text is sent as the room count of the order.
	 */
	MyEditText roomCounter;
	private MyEditText guestCounter;
	private TextView serviceText;
	private TextView dealText;
	private TextView totalText;
	private TextView couponText;
	private TextView percentText;
	private TextView balanceText;
	private EditText nameInput;
	private EditText phoneInput;
	private EditText smsCodeInput;
	private LinearLayout smsLayout;
	private TextView sendCodeButton;
	private EditText remarkInput;
	private Button submitButton;
	private CheckBox agreeCheckBox;
	private TextView rulesLink;
	private LinearLayout dateLayout;

	/**
	 * Check-in and check-out dates as strings, from the intent or the date picker. hasDateRange
	 * treats an empty string like null, so an empty string means unset.
	 */
	private String startTime = null;
	private String endTime = null;
	private String roomId = null;
	/**
	 * Share of the total paid up front, as a fraction: initViews divides the intent's value by 10.
	 */
	private float payPercent = 0;
	/**
	 * Discounted price of all nights for one room, rounded to cents by calculateTotal.
	 */
	private float orderTotal = 0;
	private String maxGuests = null;
	/**
	 * Upper bound for the room counter. It starts from the "sameroom" extra and is then replaced
	 * by schedule availability.
	 */
	private int roomCount;

	/**
	 * initViews, onActivityResult and case 113 replace this, or its dayList, outright rather than
	 * merging into it.
	 */
	private Schedule schedule = new Schedule();

	private SmsCountDownTimer countDownTimer;

	/**
	 * Price multipliers for stays of at least 7 and at least 30 nights; 0 means no discount
	 * applies.
	 */
	private double weekDiscount = 0;
	private double monthDiscount = 0;
	
	/**
	 * Read once when the activity is built. Case 1 compares login results against this value and
	 * never updates it.
	 */
	private String uid=prefs.getString("uid", "");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.order_submit_layout);
		initViews();
	}

	private Handler handler = new SubmitOrderHandler(this);

	@Override
	protected void onReceiveMessage(Message msg) {
		super.onReceiveMessage(msg);
		ToastUtil.log("onReceiveMessage" + msg.what);
		switch (msg.what) {
		case 1:
			// A login result. The chat and push lists are cleared only when the account differs
			// from the uid read at start, so a different account does not inherit the previous
			// one's messages.
			LoginResult loginResult = (LoginResult) msg.obj;
			if (!uid.equals(loginResult.getUid())) {
				ChatManager.chatMessages.clear();
				ChatManager.pushMessages.clear();
			}
			prefs.edit().putString("uid", loginResult.getUid()).commit();
			prefs.edit().putString("zend", loginResult.getZend()).commit();
			prefs.edit().putString("mobile", loginResult.getMobile()).commit();
			prefs.edit().putString("uname", loginResult.getUname()).commit();
			prefs.edit().putString("headpic", loginResult.getHeadpic()).commit();
			prefs.edit().putString("utype", loginResult.getUtype()).commit();
			prefs.edit().putString("urnd", loginResult.getUrnd()).commit();
			prefs.edit().putString("uzend", loginResult.getUzend()).commit();
			prefs.edit().putBoolean("login", true).commit();
			if (!AppUtils.isServiceRunning(SubmitOrderActivity.this, "com.evrabex.ayy.ayychat.MQCountService")) {
				Intent intent = new Intent(SubmitOrderActivity.this, MQCountService.class);
				startService(intent);
			}
			// Registers the push token stored in prefs for the account just saved.
			registerPushToken(loginResult.getUid(), loginResult.getUtype(), loginResult.getUrnd(), loginResult.getUzend(),
					prefs.getString("token", ""));
			break;
		// Schedule result for the chosen dates. If any night has zero rooms available, both dates
		// are emptied, so hasDateRange() turns false and the user must pick again.
		case 113:
			schedule = (Schedule) msg.obj;
			if (hasValidDates()) {
				calculateTotal();
				updateMaxRoomCount();
				// Prices are shown for one room, whatever the counter holds.
				updatePriceDisplay(1);
			} else {
				ToastUtil.show(context, "请选择有效日期！");
				startTime = "";
				endTime = "";
				dateText.setText("选择租住时间");
			}
			// The spinner shown before queryRoomAvailability or after the date picker is hidden on
			// both paths.
			findViewById(R.id.loading_progress).setVisibility(View.GONE);
			break;
		case 32:
			hideProgress();
			ToastUtil.show(context, "验证码已发送");
			break;
		case -32:
			hideProgress();
			ToastUtil.show(context, msg.getData().getString("message"));
			break;
		case -17:
			// Only the push token kept in prefs is refreshed; the form is left as it is.
			refreshToken(prefs.getString("token", ""));
			break;
		case 48:
			// Sends the order with the uid and zend read from prefs, so it relies on them having
			// been saved, as case 1 does, before this message arrives.
			submitOrder(prefs.getString("uid", ""), prefs.getString("zend", ""), roomId, startTime, endTime,
					roomCounter.getText().toString(), nameInput.getText().toString(),
					guestCounter.getText().toString(), remarkInput.getText().toString());
			break;
		case 21:
			// Records the placed order, then opens the waiting screen and finishes this one, so
			// Back does not return to the filled form.
			com.stats.agent.StatisticsAgent.record(SubmitOrderActivity.this, "SetOrder");
			hideProgress();
			Intent affirmIntent = new Intent(SubmitOrderActivity.this, WaitAffirmActivity.class);
			startActivity(affirmIntent);
			finish();
			break;
		case -21:
			hideProgress();
			ToastUtil.show(context, msg.getData().getString("message"));
			break;
		case -1:
			hideProgress();
			ToastUtil.show(context, msg.getData().getString("message"));
			break;
		case -48:
			hideProgress();
			// Login failed. The session key, the login flag and the cached profile fields are
			// cleared, so fillUserInfo will treat the user as logged out.
			prefs.edit().putString("zend", "").commit();
			prefs.edit().putBoolean("login", false).commit();
			prefs.edit().putString("uprovince", "").commit();
			prefs.edit().putString("ucity", "").commit();
			prefs.edit().putString("ugender", "").commit();
			ToastUtil.show(context, "登录失败，请重新登录!");
			break;
		case 112:
			hideProgress();
			findViewById(R.id.loading_progress).setVisibility(View.GONE);
			// Session expired. The user is marked logged out, and the chat socket and its service
			// are shut down before the token refresh. fillUserInfo then unlocks the name and phone
			// fields and shows the SMS row, and the dialog asks the user to log in again.
			prefs.edit().putBoolean("login", false).commit();
			Intent intent = new Intent(SubmitOrderActivity.this, MQCountService.class);
			if (MQCountService.socket != null) {
				MQCountService.socket.close();
			}
			MQCountService.connected = false;
			stopService(intent);
			refreshToken(prefs.getString("token", ""));
			fillUserInfo();
			showLoginDialog();
			break;
		case 116:
			findViewById(R.id.loading_progress).setVisibility(View.GONE);
			ToastUtil.show(context, msg.getData().getString("message"));
			break;
		case -113:
			findViewById(R.id.loading_progress).setVisibility(View.GONE);
			ToastUtil.show(context, msg.getData().getString("message"));
			break;
		default:
			break;
		}
	}

	private void registerPushToken(String uid, String type, String rnd, String zend, String token) {
		AccountParser request = new AccountParser();
		HttpClient.send(new AccountRequest(context, request, uid, type, rnd, zend, token, 0, 1),
				ApiConfig.ACCOUNT_URL);
	}

	/**
	 * Every field is sent as a string. Callers take the room and guest counts from the counters'
	 * text and the dates from startTime and endTime.
	 */
	private void submitOrder(String uid, String zend, String roomId, String startDate, String endDate, String roomCount,
			String guestName, String guestCount, String remark) {
		OrderParser request = new OrderParser();
		HttpClient.send(new OrderRequest(context, request, uid, zend, roomId,
				startDate, endDate, roomCount, guestName, guestCount, remark, "1", 2026),
				ApiConfig.BASE_URL+ ApiConfig.ORDER_PATH);
	}

	private void initViews() {

		setTitleText("提交订单");
		initCommon();

		roomId = getIntent().getStringExtra("room_id");
		// The intent must carry "sameroom" as an Integer; a missing extra fails on unboxing.
		roomCount = (Integer) getIntent().getSerializableExtra("sameroom");

		ToastUtil.debug("Init roomNub = " + roomCount);
		// The extra is in tenths, so 3 becomes 0.3, the fraction that updatePriceDisplay
		// multiplies by.
		payPercent = getIntent().getFloatExtra("paypercent", 0) / 10;

		maxGuests = getIntent().getStringExtra("kezhu");
		weekDiscount = getIntent().getDoubleExtra("weekdiscount", 0);
		monthDiscount = getIntent().getDoubleExtra("monthdiscount", 0);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(15, 10, 15, 10);

		dateLayout = (LinearLayout) findViewById(R.id.date_linear);
		dateLayout.setOnClickListener(this);

		dateText = (TextView) findViewById(R.id.date_text);
		dateText.setOnClickListener(this);
		roomCounter = (MyEditText) findViewById(R.id.room_counter);
		roomCounter.setCurrentNub(1);
		roomCounter.setType(1);
		roomCounter.setButtonBackgrounds(R.drawable.btn_increase_selector, R.drawable.btn_reduce_selector,
				R.drawable.bg_countedittext);

		guestCounter = (MyEditText) findViewById(R.id.guest_counter);
		guestCounter.setType(2);
		guestCounter.setCurrentNub(1);
		// The "kezhu" extra must be a numeric string, or Integer.parseInt throws.
		guestCounter.setMaxNub(Integer.parseInt(maxGuests));
		// Called after setMaxNub, the same order updateMaxRoomCount uses for the room counter.
		guestCounter.onFinishInflate();
		guestCounter.setButtonBackgrounds(R.drawable.btn_increase_selector, R.drawable.btn_reduce_selector,
				R.drawable.bg_countedittext);

		serviceText = (TextView) findViewById(R.id.service_textview);
		serviceText.setOnClickListener(this);
		dealText = (TextView) findViewById(R.id.deal_textview);
		dealText.setOnClickListener(this);

		totalText = (TextView) findViewById(R.id.total_textview);
		couponText = (TextView) findViewById(R.id.discount_textview);
		couponText.setText("");
		percentText = (TextView) findViewById(R.id.percent_textview);
		balanceText = (TextView) findViewById(R.id.balance_textview);

		nameInput = (EditText) findViewById(R.id.username_input);
		phoneInput = (EditText) findViewById(R.id.phone_input);
		smsCodeInput = (EditText) findViewById(R.id.sms_code_input);
		// Caps the SMS code at six characters.
		smsCodeInput.setFilters(new InputFilter[] { new android.text.InputFilter.LengthFilter(6) });
		smsLayout = (LinearLayout) findViewById(R.id.order_sms_linear);
		
		sendCodeButton = (TextView) findViewById(R.id.sms_send_button);
		sendCodeButton.setOnClickListener(this);
		
		remarkInput = (EditText) findViewById(R.id.remarks_input);
		submitButton = (Button) findViewById(R.id.purchase_button);
		submitButton.setOnClickListener(this);

		agreeCheckBox = (CheckBox) findViewById(R.id.agree_check);

		rulesLink = (TextView) findViewById(R.id.rules_link);
		rulesLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		rulesLink.setOnClickListener(this);
		startTime = getIntent().getStringExtra("startTime");
		endTime = getIntent().getStringExtra("endTime");

		if (hasDateRange()) {
			dateText.setText(startTime + "入住" + "      " + endTime + "退房");
			schedule.dayList = (List) getIntent().getSerializableExtra("selectList");
			// With an empty day list the schedule is fetched, and its result is handled as message
			// 113 under a spinner. Otherwise the total, the room cap and the prices are computed
			// at once from the passed list.
			if (schedule.dayList.size() <= 0) {
				findViewById(R.id.loading_progress).setVisibility(View.VISIBLE);
				queryRoomAvailability(roomId, startTime, endTime);
			} else {
				calculateTotal();
				updateMaxRoomCount();
				updatePriceDisplay(1);
			}
		} else {
			dateText.setText("选择租住时间");
		}
		// Runs last, so the name, phone and SMS row match the stored login state.
		fillUserInfo();
	}

	/**
	 * Only request code 99 opens the picker, and onActivityResult reads the dates back under that
	 * same code.
	 */
	private void openDatePicker(int code) {
		if (code == 99) {
			Intent intent = new Intent(this, DateActivity.class);
			intent.putExtra("room_id", roomId);
			intent.putExtra("type", 3);
			intent.putExtra("Scheduling", true);
			intent.putExtra("SchedulingType", true);
			startActivityForResult(intent, code);
		}
	}

	/**
	 * Uses request code 20, the same as the login dialog, so onActivityResult refills the form
	 * after either one.
	 */
	final void startLogin() {
		startActivityForResult(new Intent(this, LoginActivity.class), 20);
	}

	public boolean hasDateRange() {
		return startTime != null && !startTime.equals("") && endTime != null && !endTime.equals("");
	}

	/**
	 * Caps roomCount by the availability of each day except the last entry of dayList, which
	 * calculateTotal also skips. Days with 0 available leave it unchanged. The first day's count
	 * replaces it, so new dates can raise the cap again. Example: days available 4 then 2 gives 4,
	 * then min(4,2)=2.
	 */
	final void updateMaxRoomCount() {
		if (startTime != null) {
			for (int i = 0; i < schedule.dayList.size() - 1; i++) {
				int nub = schedule.dayList.get(i).getAvailable();
				if (nub > 0) {
					if (i > 0) {
						roomCount = roomCount <= nub ? roomCount : nub;
					} else {
						roomCount = nub;
					}
				}
			}
		}
		ToastUtil.debug("getRoomNub roomNub = " + roomCount);
		roomCounter.setMaxNub(roomCount);
		roomCounter.onFinishInflate();
	}

	final void calculateTotal() {
		// Reset first, because this runs again after each new schedule. The number of nights is
		// dayList.size() - 1, so an empty list gives -1 nights and a total of 0. Example: 7 nights
		// at 100 sum to 700, and a weekDiscount of 0.9 makes that 630.
		orderTotal = 0;
		for (int i = 0; i < schedule.dayList.size() - 1; i++) {
			orderTotal += schedule.dayList.get(i).getPrice();
		}
		// The month discount applies from 30 nights up and the week discount from 7 to 29 nights.
		// A discount of 0 leaves the sum unchanged.
		if (schedule.dayList.size() - 1 >= 30) {
			if (monthDiscount > 0) {
				orderTotal = (float) (orderTotal * monthDiscount);
			}
		} else if (schedule.dayList.size() - 1 >= 7) {
			if (weekDiscount > 0) {
				orderTotal = (float) (orderTotal * weekDiscount);
			}
		}
		// Rounds to cents: 629.996 becomes 630.0.
		orderTotal = (float) (Math.round(orderTotal * 100)) / 100;
	}

	private void fillUserInfo() {
		// Logged in: the stored mobile and name are shown and locked against editing. The SMS row
		// is hidden because no login code is needed.
		if (prefs.getBoolean("login", false)) {
			phoneInput.setText(prefs.getString("mobile", ""));
			phoneInput.setFocusable(false);
			phoneInput.setFocusableInTouchMode(false);
			phoneInput.requestFocus();
			phoneInput.requestFocusFromTouch();
			phoneInput.setLongClickable(false);

			nameInput.setText(prefs.getString("uname", "用户"));
			nameInput.setLongClickable(false);
			nameInput.setFocusable(false);
			nameInput.setFocusableInTouchMode(false);
			nameInput.requestFocus();
			nameInput.requestFocusFromTouch();
			sendCodeButton.setVisibility(View.GONE);
			smsLayout.setVisibility(View.GONE);
		} else {
			// Logged out: both fields are cleared and the SMS row is shown, so the user can log in
			// with a code while ordering.
			sendCodeButton.setVisibility(View.VISIBLE);
			smsLayout.setVisibility(View.VISIBLE);
			nameInput.setText("");
			phoneInput.setText("");
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.purchase_button:
			// 入住和退房日期不能为空
			if (startTime == null || startTime.equals("")) {
				ToastUtil.show(context, "请选择入住日期和退房日期!");
				return;
			}
			// 检查电话号码
			if ((phoneInput.getText().toString() == null) || (phoneInput.getText().toString().equals(""))) {
				ToastUtil.show(context, "请填写下单人手机号码!");
				return;
			}
			// 检查姓名
			if ((nameInput.getText().toString() == null) || (nameInput.getText().toString().equals(""))) {
				ToastUtil.show(context, "请填写下单人姓名!");
				return;
			}

			// Logged-in users submit at once. Others are first logged in with the SMS code, type
			// 1, and this branch sends no order itself.
			if (agreeCheckBox.isChecked()) {
				if(prefs.getBoolean("login", false)){
					showProgress("圣旨传达中...", false, false);
					submitOrder(prefs.getString("uid", "0"), prefs.getString("zend", "0"), roomId, startTime, endTime,
							roomCounter.getText().toString(), nameInput.getText().toString(),
							guestCounter.getText().toString(), remarkInput.getText().toString());
				}else{
					String code = smsCodeInput.getText().toString();
					String mobile = phoneInput.getText().toString();
					if (mobile == null || ("").equals(mobile)) {
						ToastUtil.show(context, getString(R.string.msg_phone_null));
						return;
					}
					if (code == null || ("").equals(code)) {
						ToastUtil.show(context, getString(R.string.msg_smscode_null));
						return;
					}
					showProgress("圣旨传达中...", false, false);
					loginWithCode(mobile, code, 1);
					
				}
			} else {
				ToastUtil.show(context, "您还没有同意交易规则");
			}
			break;
		case R.id.date_text:
			openDatePicker(99);
			break;
		case R.id.service_textview:
			ToastUtil.show(context, "暂无服务！");
			break;
		case R.id.deal_textview:
			// DealActivity gets the room count, the fractional payPercent, the day list and both
			// discounts. It opens only when dates are set and every night has a free room.
			if (hasDateRange()) {
				if (hasValidDates()) {
					Intent intent = new Intent(this, DealActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("roomNub", "" + roomCounter.getCurrentNub());
					bundle.putSerializable("paypercent", payPercent);
					bundle.putSerializable("selectList", (Serializable) schedule.dayList);
					bundle.putSerializable("weekdiscount", weekDiscount);
					bundle.putSerializable("monthdiscount", monthDiscount);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			} else {
				ToastUtil.show(context, "请先选择入住日期和退房日期!");
			}
			break;
			
		case R.id.sms_send_button:
			String number = phoneInput.getText().toString();
			// The number must have exactly 11 characters. The 60-second countdown on the send
			// button starts before the request goes out.
			if (number.equals("") || number.equals(" ") || number.length() != 11) {
				ToastUtil.show(context, "请输入合法的手机号码!");
			} else {
				showProgress("飞鸽传书准备中", false, false);
				countDownTimer = new SmsCountDownTimer(60000, 1000,
						(Button) sendCodeButton, R.drawable.bg_login_button_default);
				countDownTimer.start();
				requestVerifyCode(phoneInput.getText().toString());
			}
			break;
		case R.id.rules_link:
			Intent rulesIntent = new Intent(this, RulesActivity.class);
			rulesIntent.putExtra("room_id", roomId);
			startActivity(rulesIntent);
			break;
		}
	}
	
	private void requestVerifyCode(String mobile) {
		VerifyCodeParser request = new VerifyCodeParser();
		HttpClient.send(
				new UserRequest(context, request, mobile),
				ApiConfig.BASE_URL + ApiConfig.VERIFY_CODE_PATH);
	}

	/**
	 * Like calculateTotal, this checks every entry but the last, the check-out day, which needs no
	 * free room. An empty list counts as valid.
	 */
	private boolean hasValidDates() {
		for (int i = 0; i < schedule.dayList.size() - 1; i++) {
			if (schedule.dayList.get(i).getAvailable() == 0) {
				return false;
			}
		}
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 从日期选择返回数据
		if (requestCode == 99 && resultCode == RESULT_OK) {
			findViewById(R.id.loading_progress).setVisibility(View.VISIBLE);
			Bundle extras = data.getExtras();
			startTime = (String) extras.getSerializable("startTime");
			endTime = (String) extras.getSerializable("endTime");
			schedule.dayList = (List) extras.getSerializable("selectList");
			if (hasDateRange()) {
				dateText.setText(startTime + "入住" + "      " + endTime + "退房");
			} else {
				dateText.setText("选择租住时间");
			}
			handler.sendEmptyMessage(1);
		} else if(requestCode == 20 && resultCode == RESULT_OK){
			fillUserInfo();
		}
	}

	private void refreshToken(String token) {
		TokenParser request = new TokenParser();
		HttpClient.send(new TokenRequest(context, request, token, 2, 1),
				ApiConfig.TOKEN_URL);
	}

	/**
	 * 登录
	 * 
	 * @param mobile
	 *            手机号
	 * @param code
	 *            验证码
	 */
	private void loginWithCode(String mobile, String code, int type) {
		LoginParser request = new LoginParser();
		HttpClient.send(new UserRequest(context, request, mobile, code, type),
				ApiConfig.BASE_URL + ApiConfig.LOGIN_PATH);
	}

	private void queryRoomAvailability(String rid, String start, String end) {
		ScheduleParser request = new ScheduleParser();
		HttpClient.send(new ScheduleRequest(context, request, rid, start, end),
				ApiConfig.BASE_URL+  ApiConfig.SCHEDULE_PATH);
	}

	protected void showLoginDialog() {
		// The dialog is built once and then reused. A later expiry only reshows it when it is
		// hidden, so dialogs do not stack.
		if (loginDialog == null) {
			loginDialog = new AlertDialog.Builder(context).create();
			loginDialog.setMessage("登录超时，请重新登录");
			loginDialog.setButton("登录", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					startActivityForResult(new Intent(SubmitOrderActivity.this, LoginActivity.class), 20);
				}
			});
			loginDialog.show();
		} else {
			if (!loginDialog.isShowing()) {
				loginDialog.show();
			}
		}
	}

	AlertDialog loginDialog = null;

	/**
	 * nub is the room count. The deposit is total × nub × payPercent, rounded to cents, and the
	 * balance is the rest; all to cents, as float sums show digits like 898.80005. Example:
	 * 630 × 2 × 0.3 = 378, so the total shows 1260 and the balance 882.
	 */
	public void updatePriceDisplay(int nub) {
		float deposit = Math.round(orderTotal * nub * payPercent * 100) / 100.0F;
		totalText.setText("￥" + Math.round(orderTotal * nub * 100) / 100.0F);
		balanceText.setText("￥" + Math.round((orderTotal * nub - deposit) * 100) / 100.0F);
		// The share is shown as a whole percent, so 0.3 shows as 30%.
		percentText.setText("￥" + deposit + " (总额的" + Math.round(payPercent * 100) + "%)");
	}
}
