package com.evrabex.ayy;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrabex.ayy.alipay.AlipayActivity;
import com.evrabex.ayy.ayychat.MQCountService;
import com.evrabex.ayy.base.BaseActivity;
import com.evrabex.ayy.data.ApiConfig;
import com.evrabex.ayy.data.HttpClient;
import com.evrabex.ayy.model.AppraiseItem;
import com.evrabex.ayy.model.request.CancelOrderRequest;
import com.evrabex.ayy.model.request.FavoriteDeleteRequest;
import com.evrabex.ayy.model.request.FavoriteListRequestParams;
import com.evrabex.ayy.model.request.OrderDetailRequest;
import com.evrabex.ayy.model.request.OrderDetailTask;
import com.evrabex.ayy.model.request.OrderInfoRequest;
import com.evrabex.ayy.model.request.OrderRequestTask;
import com.evrabex.ayy.util.AppUtils;
import com.evrabex.ayy.util.ToastUtil;

/**
 * @ClassName: OrderDetailsActivity
 * @Description: 订单详情
 */
public class OrderDetailsActivity extends BaseActivity {

	private LinearLayout orderNumberRow; // 订单编号
	private LinearLayout roomSourceRow; // 房源名称
	private LinearLayout checkInTimeRow; // 入住时间
	private LinearLayout checkOutTimeRow; // 离开时间
	private LinearLayout daysRow; // 入住天数
	private LinearLayout guestCountRow; // 入住人数
	private LinearLayout roomCountRow; // 预定房间数
	private LinearLayout roomPriceRow; // 房间单价
	private LinearLayout extraServiceRow; // 附加服务
	private LinearLayout totalPriceRow; // 费用总计
	private LinearLayout prepayRow; // 预付订金
	private LinearLayout payAtHotelRow; // 到店支付
	private LinearLayout guestNameRow; // 入住人姓名
	private LinearLayout guestPhoneRow; // 入住人手机
	private LinearLayout noteRow; // 附言
	private LinearLayout landlordPhoneRow; // 房东电话
	private LinearLayout contactAddressRow; // 联系地址

	private TextView cancelOrderText; // 取消订单
	private Button cancelButton;
	private TextView appraiseText; // 点评
	private TextView reorderText; // 重新下单
	private TextView findRoomText; // 查找其他房源
	private Button payButton; // 付款按钮

	AppraiseItem order;	 
	private int orderStatus = 0;     // 订单状态
	private float accountsPrice = 0; // 租币金额
	private String orderId; // 订单id
	private String roomId; // 房源编号

	AlertDialog loginTimeoutDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_order_details);

		initData();
	}

	private void initData() {	
		// enabled is ToastUtil's static switch of the debug log, so switching it off here stops the
		// log for the rest of the run, not just this screen's.
		ToastUtil.enabled=false;
		setTitleText("订单详情");
		initTitleBar();

		// The order arrives either as a serialized AppraiseItem extra or as an "orderid" string.
		// In both cases a null, "" or single-space id falls back to the "orderid" kept in
		// preferences.
		if (getIntent().getSerializableExtra("order") != null) {
			order = (AppraiseItem) getIntent().getSerializableExtra("order");
			orderId = order.getOrderId();
			if(orderId==null||orderId.equals("")||orderId.equals(" ")) {
				orderId=preferences.getString("orderid", "");
			}
			// No views are filled here. They are built only when the order info reply arrives as
			// message 81.
			loadOrderInfo(""+orderId);
		} else {
			orderId = getIntent().getStringExtra("orderid");
			if(orderId==null||orderId.equals("")||orderId.equals(" ")) {
				orderId=preferences.getString("orderid", "");
			}
			loadOrderInfo(""+orderId);
		}
	}

	/**
	 * Runs only after message 81 has set order. order.getStatus() must parse as an int, or parseInt throws
	 * NumberFormatException.
	 */
	private void initViews() {
		orderStatus = Integer.parseInt(order.getStatus());
		roomId = order.getRoomId();
		
		orderNumberRow = (LinearLayout) this.findViewById(R.id.layout_order_number);
		roomSourceRow = (LinearLayout) this.findViewById(R.id.layout_room_source);
		roomSourceRow.setOnClickListener(this);
		checkInTimeRow = (LinearLayout) this.findViewById(R.id.layout_checkintime);
		checkOutTimeRow = (LinearLayout) this.findViewById(R.id.layout_checkouttime);
		daysRow = (LinearLayout) this.findViewById(R.id.layout_days);
		guestCountRow = (LinearLayout) this.findViewById(R.id.layout_guest_count);
		roomCountRow = (LinearLayout) this.findViewById(R.id.layout_room_count);
		roomPriceRow = (LinearLayout) this.findViewById(R.id.layout_room_price);
		extraServiceRow = (LinearLayout) this.findViewById(R.id.layout_extra_service);
		totalPriceRow = (LinearLayout) this.findViewById(R.id.layout_total_price);
		prepayRow = (LinearLayout) this.findViewById(R.id.layout_prepay_price);
		payAtHotelRow = (LinearLayout) this.findViewById(R.id.layout_pay_at_hotel);
		guestNameRow = (LinearLayout) this.findViewById(R.id.layout_guest_name);
		guestPhoneRow = (LinearLayout) this.findViewById(R.id.layout_guest_phone);
		noteRow = (LinearLayout) this.findViewById(R.id.layout_note);
		landlordPhoneRow = (LinearLayout) this.findViewById(R.id.layout_landlord_phone);
		contactAddressRow = (LinearLayout) this.findViewById(R.id.layout_contact_address);

		((TextView) orderNumberRow.findViewById(R.id.text_sub_title))
				.setText("订单编号");
		((TextView) orderNumberRow.findViewById(R.id.text_content)).setText(order
				.getOrderNum());

		((TextView) roomSourceRow.findViewById(R.id.text_sub_title))
				.setText("房源名称");
		((TextView) roomSourceRow.findViewById(R.id.text_content)).setText(order
				.getTitle());

		((TextView) checkInTimeRow.findViewById(R.id.text_sub_title))
				.setText("入住时间");
		((TextView) checkInTimeRow.findViewById(R.id.text_content)).setText(order
				.getStartDate());

		((TextView) checkOutTimeRow.findViewById(R.id.text_sub_title))
				.setText("离开时间");
		((TextView) checkOutTimeRow.findViewById(R.id.text_content)).setText(order
				.getEndDate());

		((TextView) daysRow.findViewById(R.id.text_sub_title)).setText("入住天数");
		((TextView) daysRow.findViewById(R.id.text_content)).setText(order.getDays());

		((TextView) guestCountRow.findViewById(R.id.text_sub_title))
				.setText("入住人数");
		((TextView) guestCountRow.findViewById(R.id.text_content)).setText(order
				.getGuestCount());

		((TextView) roomCountRow.findViewById(R.id.text_sub_title))
				.setText("预定房间数");
		((TextView) roomCountRow.findViewById(R.id.text_content)).setText(order
				.getRoomCount());

		((TextView) roomPriceRow.findViewById(R.id.text_sub_title))
				.setText("房间单价");
		((TextView) roomPriceRow.findViewById(R.id.text_content)).setText("￥"
				+ order.getPrice());

		((TextView) extraServiceRow.findViewById(R.id.text_sub_title))
				.setText("附加服务");
		((TextView) extraServiceRow.findViewById(R.id.text_content)).setText("");

		((TextView) totalPriceRow.findViewById(R.id.text_sub_title))
				.setText("费用总计");
		((TextView) totalPriceRow.findViewById(R.id.text_content)).setText("￥"
				+ order.getTotalPrice());

		((TextView) prepayRow.findViewById(R.id.text_sub_title)).setText("预付订金");
		
		// Prepay shows order.getPrepayPrice() plus accountsPrice, with the accountsPrice part noted in
		// brackets. Pay-at-hotel is order.getTotalPrice() minus both. For example, a total of 500, a prepay of 100 and
		// accountsPrice 20 show a prepay of 120 and a pay-at-hotel of 380, to cents, as a float
		// difference shows digits like 1049.5801.
		accountsPrice = order.getRentCoins();
		if (accountsPrice > 0) {
			((TextView) prepayRow.findViewById(R.id.text_content))
					.setText("￥" + (order.getPrepayPrice() + accountsPrice) + "（含" + accountsPrice
							+ "租币）");
		} else {
			((TextView) prepayRow.findViewById(R.id.text_content)).setText("￥"
					+ order.getPrepayPrice());
		}

		((TextView) payAtHotelRow.findViewById(R.id.text_sub_title))
				.setText("到店支付");
		((TextView) payAtHotelRow.findViewById(R.id.text_content))
				.setText("￥" + Math.round((order.getTotalPrice() - order.getPrepayPrice() - accountsPrice) * 100) / 100.0F);

		((TextView) guestNameRow.findViewById(R.id.text_sub_title))
				.setText("入住人姓名");
		((TextView) guestNameRow.findViewById(R.id.text_content)).setText(order
				.getGuestName());

		((TextView) guestPhoneRow.findViewById(R.id.text_sub_title))
				.setText("入住人手机");
		((TextView) guestPhoneRow.findViewById(R.id.text_content)).setText(order
				.getGuestPhone());

		((TextView) noteRow.findViewById(R.id.text_sub_title)).setText("附言");
		((TextView) noteRow.findViewById(R.id.text_content)).setText(order.getNote());

		payButton = (Button) this.findViewById(R.id.btn_pay);
		payButton.setOnClickListener(this);

		cancelOrderText = (TextView) this.findViewById(R.id.text_cancel_order);
		cancelOrderText.setOnClickListener(this);
		
		cancelButton = (Button) this.findViewById(R.id.btn_cancel_order);
		cancelButton.setOnClickListener(this);

		appraiseText = (TextView) this.findViewById(R.id.text_appraise);
		appraiseText.setOnClickListener(this);

		reorderText = (TextView) this.findViewById(R.id.text_reorder);
		reorderText.setOnClickListener(this);

		findRoomText = (TextView) this.findViewById(R.id.text_find_room);
		findRoomText.setOnClickListener(this);

		// Status decides which actions appear. 1 shows cancel and reorder, 2 shows cancel and pay,
		// and 3 shows the landlord phone and address. 4 shows find room and review, and 5 to 9
		// show find room and reorder. Any other value shows none.
		switch (orderStatus) {
		case 1:
			cancelOrderText.setVisibility(View.VISIBLE);
			cancelOrderText.setText("取消订单");
			
			reorderText.setVisibility(View.VISIBLE);
			reorderText.setText("重新下单");
			break;
		case 2:
			cancelOrderText.setVisibility(View.VISIBLE);
			cancelOrderText.setText("取消订单");
			
			payButton.setVisibility(View.VISIBLE);
			AppUtils.setButtonStyle(context, payButton, R.drawable.btn_green_selector, "去付款");
			break;
		case 3:
			landlordPhoneRow.setVisibility(View.VISIBLE);
			contactAddressRow.setVisibility(View.VISIBLE);

			((TextView) landlordPhoneRow.findViewById(R.id.text_sub_title))
					.setText("房东电话");
			((TextView) landlordPhoneRow.findViewById(R.id.text_content))
					.setText(order.getLandlordPhone());

			((Button) landlordPhoneRow.findViewById(R.id.btn_call))
					.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.call_xml));
			((Button) landlordPhoneRow.findViewById(R.id.btn_call))
					.setVisibility(View.VISIBLE);
			// The clickable target is layout_content inside the phone row. onClick matches that id
			// to offer the call.
			landlordPhoneRow.findViewById(R.id.layout_content).setOnClickListener(this);

			((TextView) contactAddressRow.findViewById(R.id.text_sub_title))
					.setText("联系地址");
			((TextView) contactAddressRow.findViewById(R.id.text_content))
					.setText(order.getAddress());
			break;
		case 4:
			findRoomText.setVisibility(View.VISIBLE);
			findRoomText.setText("查找其他房源");
			
			appraiseText.setVisibility(View.VISIBLE);
			appraiseText.setText("去评价");
			break;
		case 5:
			findRoomText.setVisibility(View.VISIBLE);
			findRoomText.setText("查找其他房源");

			reorderText.setVisibility(View.VISIBLE);
			reorderText.setText("重新下单");
			break;
		case 6:
			findRoomText.setVisibility(View.VISIBLE);
			findRoomText.setText("查找其他房源");

			reorderText.setVisibility(View.VISIBLE);
			reorderText.setText("重新下单");
			break;
		case 7:
			findRoomText.setVisibility(View.VISIBLE);
			findRoomText.setText("查找其他房源");

			reorderText.setVisibility(View.VISIBLE);
			reorderText.setText("重新下单");
			break;
		case 8:
			findRoomText.setVisibility(View.VISIBLE);
			findRoomText.setText("查找其他房源");

			reorderText.setVisibility(View.VISIBLE);
			reorderText.setText("重新下单");
			break;
		case 9:
			findRoomText.setVisibility(View.VISIBLE);
			findRoomText.setText("查找其他房源");
			
			reorderText.setVisibility(View.VISIBLE);
			reorderText.setText("重新下单");
			break;
		default:
			break;
		}
		
		// A second request follows once the views are built. It uses the uid, utype, urnd and
		// uzend preference values rather than the uid and zend pair used by the other requests.
		requestOrderDetail(orderId,preferences.getString("uid", ""), preferences.getString("utype", ""), preferences.getString("urnd", ""), preferences.getString("uzend", ""));
	}

	// 取消订单
	void cancelOrder(String orderId) {
		CancelOrderRequest mainParamsObj = new CancelOrderRequest();
		HttpClient.send(new OrderRequestTask(context, mainParamsObj, preferences.getString("uid", ""), preferences.getString("zend", ""), orderId), ApiConfig.BASE_URL + ApiConfig.CANCEL_ORDER_PATH);	
	}

	// 查看订单的详细信息
	private void loadOrderInfo(String orderId) {
		OrderInfoRequest mainParamsObj = new OrderInfoRequest();
		HttpClient.send(new OrderRequestTask(context, mainParamsObj, preferences.getString("uid", ""), preferences.getString("zend", ""), orderId), ApiConfig.BASE_URL + ApiConfig.ORDER_INFO_PATH);
		showLoadingDialog("玩命加载中...", false, false);
	}
	
    private void refreshToken(String token) {
    	//刷新登录token
    	FavoriteListRequestParams paramRef = new FavoriteListRequestParams();
    	HttpClient.send(new FavoriteDeleteRequest(context, paramRef, token,2,1), ApiConfig.TOKEN_URL);	
	}
	
	private void requestOrderDetail(String orderId, String uid,
			String utype, String urnd,String uzend) {
		OrderDetailRequest requestParamsObj = new OrderDetailRequest();
		HttpClient.send(new OrderDetailTask(context, requestParamsObj, orderId, uid,utype,urnd,uzend), ApiConfig.ORDER_DETAIL_URL);
		showLoading("玩命加载中...");
	}

	final void callLandlord(String landlordPhone) {
		// ACTION_CALL dials straight away instead of opening the dialer, which on Android requires
		// the CALL_PHONE permission.
		final Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
				+ landlordPhone));
		startActivity(intent);
	}

	// 登录页面
	final void goToLogin() {
		final Intent intent = new Intent(this, LoginActivity.class);
		startActivityForResult(intent, 0);
	}
     
	/**
	 * Builds a new dialog on each call, with the given text as its message.
	 */
	protected void showCallConfirm(final String result) { // 房东电话确认
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(result);
		builder.setPositiveButton("呼叫", new CallConfirmClickListener(OrderDetailsActivity.this));
		builder.setNegativeButton("取消", new CallCancelClickListener(OrderDetailsActivity.this));
		builder.create().show();
	}

	/**
	 * Same reuse rule as the list screen: build once, and reshow only when hidden.
	 */
	protected void showLoginTimeoutDialog() { // 登录超时提示
		if (loginTimeoutDialog == null) {
			loginTimeoutDialog = new AlertDialog.Builder(context).create();
			loginTimeoutDialog.setMessage("登录超时，请重新登录");
			loginTimeoutDialog.setButton("登录", new LoginTimeoutDetailClickListener(OrderDetailsActivity.this));
			loginTimeoutDialog.show();
		} else {
			if (!loginTimeoutDialog.isShowing()) {
				loginTimeoutDialog.show();
			}
		}
	}

	protected void showCancelConfirm() { // 取消订单确认
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("确认取消订单吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new CancelConfirmClickListener(OrderDetailsActivity.this));
		builder.setNegativeButton("取消", new CancelDismissClickListener(OrderDetailsActivity.this));
		builder.create().show();

	}

	@Override
	protected void onReceiveMessage(Message msg) {
		super.onReceiveMessage(msg);
		ToastUtil.log("onReceiveMessage" + msg.what);

		// Unlike the list screen, the loader is dismissed case by case. -17 and -65 leave it up
		// because each starts another request.
		switch (msg.what) {
		case -1:
			dismissLoading();
			ToastUtil.show(context, msg.getData().getString("message"));
			break;
			
		case -17:
			String token=preferences.getString("token", "");
			refreshToken(token);
			break;

		case -21:
			dismissLoading();
			ToastUtil.show(context, msg.getData().getString("message"));
			break;
			
		case -65:
			// Sends the detail request again, once (OrderDetailTask turns a second failure into -1).
			requestOrderDetail(orderId,preferences.getString("uid", ""), preferences.getString("utype", ""), preferences.getString("urnd", ""), preferences.getString("uzend", ""));
			break;
			
		case -81:
			dismissLoading();
			ToastUtil.show(context, msg.getData().getString("message"));
			break;
			
		// Shows the server's message and closes this screen.
		case 1:
			dismissLoading();

			ToastUtil.show(context, msg.getData().getString("message"));
			finish();
			break;

		case 4:
			dismissLoading();
			break;

		case 21:
			dismissLoading();
			// Opens WaitAffirmActivity and closes this screen so it is not left on the back stack.
			Intent in = new Intent(this, WaitAffirmActivity.class);
			startActivity(in);
			finish();
			break;

		case 65:
			dismissLoading();
			break;

		case 81:// 获得订单详情
			dismissLoading();

			// order must be replaced before initViews, because initViews reads every displayed
			// field from it.
			order = (AppraiseItem) msg.obj;
			initViews();
			break;

		case 112:// 登录过期
			dismissLoading();
			// Same expiry steps as the list screen: log out, stop the MQ socket and service,
			// request a token, then prompt for login.
			preferences.edit().putBoolean("login", false).commit();
			// 停止mq消息服务
			final Intent andIntent = new Intent(this, MQCountService.class);
			if (MQCountService.socket != null) {
				MQCountService.socket.close();
			}
			MQCountService.connected = false;
			this.stopService(andIntent);
			
			String tokenTO=preferences.getString("token", "");
			refreshToken(tokenTO);
			
			showLoginTimeoutDialog();
			break;

		case 84:
			dismissLoading();
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		Intent in;
		switch (v.getId()) {
		case R.id.text_cancel_order:// 取消订单
			showCancelConfirm();
			break;
			
		case R.id.layout_content: // 拨打电话
			showCallConfirm("房东电话：" + order.getLandlordPhone());
			break;
			
		case R.id.btn_pay:// 去付款
			in = new Intent(this, AlipayActivity.class);
			in.putExtra("title", order.getTitle());
			in.putExtra("orderid", order.getOrderId());
			in.putExtra("total_price", order.getTotalPrice());
			in.putExtra("prepay_price", order.getPrepayPrice());
			in.putExtra("accounts_price", accountsPrice);
			in.putExtra("ordernum", order.getOrderNum());
			startActivity(in);
			finish();
			break;

		case R.id.layout_room_source:// 房源详情
		// The room name row and reorder both open room details for roomId, with price and title.
		case R.id.text_reorder:	// 重新下单
			in = new Intent(this, RoomDetailsActivity.class);
			in.putExtra("i_id", roomId);
			in.putExtra("price", order.getPrice());
			in.putExtra("title", order.getTitle());
			startActivity(in);
			break;
			
		case R.id.text_appraise: // 点评
			// q() of 2 opens the review form and q() of 1 opens the user's own reviews. Both close
			// this screen, and any other value does nothing.
			if (order.getAppraiseState() == 2) { // 房源点评
				in = new Intent(this, SubAppraiseActivity.class);
				in.putExtra("title", order.getTitle());
				in.putExtra("orderid", order.getOrderId());
				in.putExtra("start_date", order.getStartDate());
				in.putExtra("end_date", order.getEndDate());
				in.putExtra("ordernum", order.getOrderNum());
				in.putExtra("roomImUrl", order.getRoomImUrl());
				startActivity(in);
				finish();
				
			} else if (order.getAppraiseState() == 1) { // 我的点评
				in = new Intent(this, MyAppraiseActivity.class);
				startActivity(in);
				finish();
			}
			break;
			
		case R.id.text_find_room: // 查找其他房源
			// Statuses of 4 and above search the order's city using AppUtils' default dates.
			// Status 3 offers the landlord call instead.
			if (orderStatus >= 4) {
				in = new Intent(this, CityRoomActivity.class);
				in.putExtra("city", order.getCity());
				in.putExtra("startTime", AppUtils.getStartDate());
				in.putExtra("endTime", AppUtils.getEndDate());
				startActivity(in);
			}
			
			if (orderStatus == 3) {
				showCallConfirm("房东电话：" + order.getLandlordPhone());
			}
			break;

		default:
			break;
		}
	}


}
