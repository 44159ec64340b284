/*
 * Shows one room, chosen by the "i_id" intent extra, and starts booking, favourite, chat, call,
 * map, share and host screens from it. initViews reads the extras, sizes the gallery, wires the
 * click listeners, fills the date labels and sends the first room request. Server results arrive
 * in onReceiveMessage keyed by msg.what. Case 1 fills the views and sets the fields that later
 * clicks read: roomData, roomCount, hostUid, phoneNumber and the discounts. onResume sends a room
 * check when logged in and sets pendingReload, which case 33 reads to decide whether to ask for
 * the room again. Picking new dates through onActivityResult sends the room request again with the
 * new start date.
 */
package com.evrabex.ayy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.evrabex.ayy.ayychat.MQCountService;
import com.evrabex.ayy.ayychat.MQHireWeiXinActivity;
import com.evrabex.ayy.adapter.GalleryAdapter;
import com.evrabex.ayy.base.BaseActivity;
import com.evrabex.ayy.data.ApiConfig;
import com.evrabex.ayy.data.HttpClient;
import com.evrabex.ayy.model.DayPrice;
import com.evrabex.ayy.model.FacilityDetails;
import com.evrabex.ayy.model.request.visit.DeviceRequest;
import com.evrabex.ayy.model.request.FavoriteCheckParams;
import com.evrabex.ayy.model.request.FavoriteCheckRequest;
import com.evrabex.ayy.model.request.FavoriteDeleteRequest;
import com.evrabex.ayy.model.request.FavoriteListRequestParams;
import com.evrabex.ayy.model.request.FavoriteRequestParams;
import com.evrabex.ayy.model.request.FavoriteUpdateRequest;
import com.evrabex.ayy.model.request.PhoneLoginRequest;
import com.evrabex.ayy.model.request.RoomCheckParams;
import com.evrabex.ayy.share.ShareHelper;
import com.evrabex.ayy.util.AppUtils;
import com.evrabex.ayy.util.AsyncImageLoader;
import com.evrabex.ayy.util.ImageLoader;
import com.evrabex.ayy.util.ImageManager;
import com.evrabex.ayy.util.StringChecks;
import com.evrabex.ayy.util.ToastUtil;
import com.evrabex.ayy.view.CircleImageView;
import com.evrabex.ayy.view.MyRoomDGallery;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Most clicks come to onClick, because the activity is passed as the listener for the buttons and
 * layouts. Gallery clicks and selections go to separate listener objects.
 */
public class RoomDetailsActivity extends BaseActivity {

	private RelativeLayout galleryContainer;
	private MyRoomDGallery gallery;
	private GalleryAdapter galleryAdapter;
	private Button submitButton;
	private Button chatButton;
	private Button phoneButton;

	private TextView titleText;
	private TextView infoText;
	private TextView addressText;
	TextView pageIndicator;

	private TextView priceText;
	private TextView originalPriceText;
	private LinearLayout dateLayout;
	private TextView nightPriceText;
	private TextView sameRoomLeftText;
	private TextView otherRoomLeftText;

	private CircleImageView hostAvatar;
	private TextView hostNameText;
	private ImageView mapImage;
	private TextView suiteCountText;
	private TextView reviewCountText;

	private CheckBox favoriteCheck;

	private LinearLayout facilityLayout;
	private TextView moreCountText;
	private LinearLayout moreLayout;

	private LinearLayout introLayout;

	TextView startDateText;
	TextView endDateText;
	private TextView rulesText;
	private LinearLayout hostLayout;

	/**
	 * Empty until message 1 arrives. openChat sends it as the chat target, so chatting before the
	 * room has loaded sends an empty id.
	 */
	private String hostUid = "";
	/**
	 * Stays null until message 1 arrives, and the submit button checks that null to refuse booking
	 * while loading. Once set it must be numeric text, because onClick parses it with
	 * Integer.parseInt.
	 */
	private String roomCount;

	private String latitude;
	private String longitude;
	private String roomTitle;

	/**
	 * Copied from roomData in case 1 and passed to SubmitOrderActivity as "paypercent". It is 0
	 * until then.
	 */
	private float payPercent;

	/**
	 * Read from the "otherRoom" extra. Together with the two AppManager checks in onClick, it
	 * decides whether a host click finishes this screen or opens a new host page.
	 */
	private boolean otherRoom;

	/**
	 * Starts as an empty object, so intents built before message 1 (introduce, facility, rules,
	 * chat) carry empty data. Case 1 replaces it with the server object.
	 */
	private FacilityDetails roomData = new FacilityDetails();
	/**
	 * The same list instance is handed to GalleryAdapter in initViews. Case 1 refills it in place
	 * and never reassigns it, so the adapter keeps the list that gets updated.
	 */
	List<String> photoUrls = new ArrayList<String>();

	/**
	 * Set from the intent in initViews. It is then used for every request and the share page
	 * address.
	 */
	private String roomId = "";

	/**
	 * Each array has 7 slots to match the 7 label, name and image view ids bound in initViews.
	 * That is also why case 1 shows at most 7 facilities.
	 */
	private TextView[] facilityLabels = new TextView[7];
	private TextView[] roommateNameTexts = new TextView[7];
	private ImageView[] roommateImages = new ImageView[7];

	/**
	 * These three pieces build the static map image address in case 1, as centre, markers, width,
	 * then height and zoom. sizeParam already holds "&height=400&zoom=16".
	 */
	private String mapUrl = "http://api.map.baidu.com/staticimage?center=";
	private String widthParam = "&width=";
	private String sizeParam = "&height=" + 400 + "&zoom=16";

	/**
	 * Commas from the server phone are turned into hyphens in case 1. showCallDialog appends this
	 * value to its message. An empty value hides the phone button.
	 */
	String phoneNumber = "";
	/**
	 * 0 means the status is not known yet; toggleCollect sends nothing (and puts the box back) until
	 * a 1 or 2 has arrived.
	 */
	private int collectStatus = 0;//收藏情况 1:已收藏，2:未收藏

	/**
	 * Set to true by onResume just after it sends the room check, and cleared by case 33 every
	 * time.
	 */
	private boolean pendingReload = false;
	/**
	 * Either may stay null when the caller gave no dates. They are passed on as they are to the
	 * room request, SubmitOrderActivity and the host page.
	 */
	String startTime = null;
	String endTime = null;

	/**
	 * Filled by the date picker result, with requestCode 22, and passed to SubmitOrderActivity as
	 * a Serializable. It stays empty if no dates were picked here.
	 */
	List<DayPrice> selectList = new ArrayList<DayPrice>();

	private Handler handler = new RoomDetailsHandler(this);

	/**
	 * Created on the first timeout and kept afterwards. showLoginTimeoutDialog can then reuse it
	 * instead of stacking new dialogs.
	 */
	AlertDialog loginDialog = null;

	/**
	 * Both hold server values divided by 10 in case 1 (for example, 8.5 becomes 0.85). They stay 0
	 * until the room loads.
	 */
	private double weekDiscount = 0;
	private double monthDiscount = 0;

	/**
	 * The layout must be set before initViews, since initViews binds every view through
	 * findViewById.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_room_details);
		initViews();
	}

	/**
	 * Two results are handled. Request 22 is the date picker opened from date_layout. Request 50
	 * is the login opened by the chat button, and after it the chat opens straight away.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 22 && resultCode == RESULT_OK) {
			// Assumes the picker returned an Intent with extras holding all three keys. A null
			// data or bundle would throw here.
			Bundle bundle = data.getExtras();
			startTime = (String) bundle.getSerializable("startTime");
			endTime = (String) bundle.getSerializable("endTime");
			selectList = (List<DayPrice>) bundle.getSerializable("selectList");
			// Posts an empty message 0 to the handler before the reload request goes out.
			handler.sendEmptyMessage(0);
			// the room again, with its price and rooms left from the new start date
			sendFavoriteRequest(roomId, startTime);
		}
		// Only a successful login (RESULT_OK) continues into chat. A cancelled login leaves the
		// screen as it was.
		if (requestCode == 50 && resultCode == RESULT_OK) {
			openChat(0);
		}
	}



	private void initViews() {
		setTitleText("房间详情");
		initTitleBar();
		initBackButton();
		initRightButton();

		// "i_id" is the room id used by every request. The optional "startTime" and "endTime"
		// decide the date labels below and go into the first room request.
		Intent intent = getIntent();
		roomId = intent.getStringExtra("i_id");
		startTime = intent.getStringExtra("startTime");
		endTime = intent.getStringExtra("endTime");
		otherRoom = intent.getBooleanExtra("otherRoom", false);
		//根据服务器图片宽高来适配不同的设备
		float h = screenWidth / Float.valueOf(610);//获取比例
		float H = h * Float.valueOf(385);
		if(density > 1.5) {
			H = H * (density / 2);
		}
		int galleryHeight = (int) H;

		// The container sits in a LinearLayout, so LinearLayout.LayoutParams is used to set its
		// new height.
		galleryContainer = (RelativeLayout) findViewById(R.id.room_details_gallery_container);
		LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, galleryHeight);
		galleryContainer.setLayoutParams(rl);

		submitButton = (Button) findViewById(R.id.submit_btn);
		submitButton.setOnClickListener(this);
		phoneButton = (Button) findViewById(R.id.phone_btn);
		phoneButton.setOnClickListener(this);
		chatButton = (Button) findViewById(R.id.chat_btn);
		chatButton.setOnClickListener(this);

		titleText = (TextView) findViewById(R.id.room_title_text);
		titleText.setText(intent.getStringExtra("title"));
		infoText = (TextView) findViewById(R.id.room_info_text);
		addressText = (TextView) findViewById(R.id.room_address_text);

		priceText = (TextView) findViewById(R.id.room_price_text);
		originalPriceText = (TextView) findViewById(R.id.room_original_price_text);
		sameRoomLeftText = (TextView) findViewById(R.id.same_room_left_text);
		otherRoomLeftText = (TextView) findViewById(R.id.other_room_left_text);
		dateLayout = (LinearLayout) findViewById(R.id.date_layout);
		dateLayout.setOnClickListener(this);
		nightPriceText = (TextView) findViewById(R.id.night_price_text);

		hostNameText = (TextView) findViewById(R.id.host_name_text);
		hostAvatar = (CircleImageView) findViewById(R.id.host_image);
		hostAvatar.setOnClickListener(this);

		pageIndicator = (TextView) findViewById(R.id.room_details_gallery_page_indicator);
		favoriteCheck = (CheckBox) findViewById(R.id.favorite_check_box);
		favoriteCheck.setOnClickListener(this);

		gallery = (MyRoomDGallery) findViewById(R.id.room_details_gallery);
		galleryAdapter = new GalleryAdapter(context, photoUrls, screenWidth, density);
		gallery.setAdapter(galleryAdapter);
		gallery.setOnItemClickListener(new RoomItemClickListener(this));
		gallery.setOnItemSelectedListener(new RoomItemSelectedListener(this));

		mapImage = (ImageView) findViewById(R.id.map_image);
		mapImage.setOnClickListener(this);
		facilityLayout = (LinearLayout) findViewById(R.id.facility_details_layout);
		facilityLayout.setOnClickListener(this);
		moreCountText = (TextView) findViewById(R.id.facility_details_more_count_text);
		moreLayout = (LinearLayout) findViewById(R.id.facility_more_layout);

		introLayout = (LinearLayout) findViewById(R.id.room_introduce_layout);
		introLayout.setOnClickListener(this);
		facilityLabels[0] = (TextView) findViewById(R.id.facility_details_label_1);
		facilityLabels[1] = (TextView) findViewById(R.id.facility_details_label_2);
		facilityLabels[2] = (TextView) findViewById(R.id.facility_details_label_3);
		facilityLabels[3] = (TextView) findViewById(R.id.facility_details_label_4);
		facilityLabels[4] = (TextView) findViewById(R.id.facility_details_label_5);
		facilityLabels[5] = (TextView) findViewById(R.id.facility_details_label_6);
		facilityLabels[6] = (TextView) findViewById(R.id.facility_details_label_7);

		roommateNameTexts[0] = (TextView) findViewById(R.id.facility_details_roommate_name_text_1);
		roommateNameTexts[1] = (TextView) findViewById(R.id.facility_details_roommate_name_text_2);
		roommateNameTexts[2] = (TextView) findViewById(R.id.facility_details_roommate_name_text_3);
		roommateNameTexts[3] = (TextView) findViewById(R.id.facility_details_roommate_name_text_4);
		roommateNameTexts[4] = (TextView) findViewById(R.id.facility_details_roommate_name_text_5);
		roommateNameTexts[5] = (TextView) findViewById(R.id.facility_details_roommate_name_text_6);
		roommateNameTexts[6] = (TextView) findViewById(R.id.facility_details_roommate_name_text_7);

		roommateImages[0] = (ImageView) findViewById(R.id.facility_details_roommate_image_1);
		roommateImages[1] = (ImageView) findViewById(R.id.facility_details_roommate_image_2);
		roommateImages[2] = (ImageView) findViewById(R.id.facility_details_roommate_image_3);
		roommateImages[3] = (ImageView) findViewById(R.id.facility_details_roommate_image_4);
		roommateImages[4] = (ImageView) findViewById(R.id.facility_details_roommate_image_5);
		roommateImages[5] = (ImageView) findViewById(R.id.facility_details_roommate_image_6);
		roommateImages[6] = (ImageView) findViewById(R.id.facility_details_roommate_image_7);

		hostLayout = (LinearLayout) findViewById(R.id.room_host_layout);
		hostLayout.setOnClickListener(this);
		rulesText = (TextView) findViewById(R.id.room_rules_text);
		rulesText.setOnClickListener(this);
		suiteCountText = (TextView) findViewById(R.id.room_host_suite_count_text);
		reviewCountText = (TextView) findViewById(R.id.room_host_review_count_text);

		startDateText = (TextView) findViewById(R.id.date_start_text);
		endDateText = (TextView) findViewById(R.id.date_end_text);
		// With no start date, show today and tomorrow as MM-dd. Otherwise the end label is endTime,
		// or start + 1 day without one.
		if(startTime == null || startTime.equals("")) {
			startDateText.setText(todayDate() + "(今天)");
			endDateText.setText(tomorrowDate() + "(明天)");
		} else {
			startDateText.setText(startTime);
			Calendar calendar = Calendar.getInstance();
			ToastUtil.log("startTime = " + startTime);
			calendar.setTime(AppUtils.parseDate(startTime));
			calendar.add(Calendar.DAY_OF_YEAR, 1);
			Date date = calendar.getTime();
			endDateText.setText(endTime != null && !endTime.equals("") ? endTime : AppUtils.formatDate(date));
		}

		//获取房间详情
		showLoading("你能读完，说明你网速太慢了");
		sendFavoriteRequest(roomId, startTime);
	}

	protected void showLoginTimeoutDialog() {
		// The dialog is built only once. Later calls only show it again when it is hidden, so
		// repeated timeouts never open two dialogs.
		if (loginDialog == null) {
			loginDialog = new AlertDialog.Builder(context).create();
			loginDialog.setMessage("登录超时，请重新登录");
			loginDialog.setButton("登录", new LoginTimeoutClickListener(this));
			loginDialog.show();
		} else {
			if (!loginDialog.isShowing()) {
				loginDialog.show();
			}
		}
	}

	/**
	 * Opened from the click on room_introduce_layout... no: this screen is opened from the
	 * facility_details_layout click in onClick, and it gets the whole roomData as the
	 * "IntroduceDeatils" extra.
	 */
	private void openIntroduce() {
		Intent intent = new Intent(this, IntroduceActivity.class);
		intent.putExtra("IntroduceDeatils", roomData);
		startActivity(intent);
	}

	/**
	 * This screen is opened from the room_introduce_layout click in onClick, and it gets roomData
	 * as the "FacilityDeatils" extra.
	 */
	private void openFacility() {
		Intent intent = new Intent(this, FacilityActivity.class);
		intent.putExtra("FacilityDeatils", roomData);
		startActivity(intent);
	}

	/**
	 * The coordinates and title are the ones case 1 copied from roomData. Before the room loads
	 * they are null.
	 */
	private void openMap() {
		Intent intent = new Intent(this, RoomMapActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("Latitude", latitude);
		bundle.putString("Longitude", longitude);
		bundle.putString("Title", roomTitle);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * Does nothing but show a toast when there is no connected network. When online, it starts
	 * MQCountService if it is not running, then opens the chat with the host's id, name and
	 * avatar, the user's stored head picture and the room's id, image and name.
	 */
	private void openChat(int newNum) {
		boolean isNetConnect = isNetworkConnected(context);
		if (isNetConnect) {
			if (!AppUtils.isServiceRunning(RoomDetailsActivity.this,"com.evrabex.ayy.ayychat.MQCountService")) {
				Intent service = new Intent(RoomDetailsActivity.this, MQCountService.class);
				startService(service);
			}
			Intent i=new Intent(RoomDetailsActivity.this, MQHireWeiXinActivity.class);
			i.putExtra("to_id", hostUid);
			i.putExtra("to_nick", roomData.getHostName());
			i.putExtra("to_url", roomData.getHostAvatar());
			i.putExtra("my_url", preferences.getString("headpic", ""));
			// The new-message count is sent as text. Both callers pass 0, so "0" is sent.
			i.putExtra("newnum", newNum+"");
			i.putExtra("type", 1);
			i.putExtra("roomid", roomData.getRoomId());
			i.putExtra("image", roomData.getImage());
			i.putExtra("roomname", roomData.getRoomName());
			startActivity(i);
		} else {
			ToastUtil.showToast(context, "网络未连接！！！！！");
		}
	}

	/**
	 * The click has already flipped the CheckBox before this runs. So each branch that sends
	 * nothing flips it back, so that the box still shows the known state.
	 */
	private void toggleCollect() {
		boolean login = preferences.getBoolean("login", false);
		if (login) {
			// The box stays unclickable while the update request is pending. Only messages 65 and
			// -65 make it clickable again.
			favoriteCheck.setClickable(false);

			String uid = preferences.getString("uid", "");
			String zend = preferences.getString("zend", "");
			// The type sent is the state wanted, not the current one. Status 1 sends 2 and status
			// 2 sends 1.
			if (collectStatus == 1) {
				showLoading("圣旨传达中...");
				sendBookingRequest(uid, zend, roomId, 2);
			} else if (collectStatus == 2) {
				showLoading("圣旨传达中...");
				sendBookingRequest(uid, zend, roomId, 1);
			} else {
				// The state is not known yet: nothing is sent, and the box is put back.
				favoriteCheck.setClickable(true);
				favoriteCheck.setChecked(!favoriteCheck.isChecked());
			}
		} else {
			ToastUtil.showToast(context, "请先登录您的帐号！");
			startActivityForResult(new Intent(this, LoginActivity.class),
					0);
			boolean checked = favoriteCheck.isChecked();
			favoriteCheck.setChecked(!checked);
		}
	}

	final void openLogin() {
		startActivityForResult(new Intent(this, LoginActivity.class),
				0);
	}

	/**
	 * Both helpers format as "MM-dd" with the default locale and time zone. They are only used for
	 * the labels shown when no start date was passed.
	 */
	private String todayDate() {
		SimpleDateFormat df = new SimpleDateFormat("MM-dd");
		return df.format(new Date());
	}

	private String tomorrowDate() {
		SimpleDateFormat df = new SimpleDateFormat("MM-dd");
		Calendar calendar = Calendar.getInstance();
		// Adds 86,400,000 ms to the current time. That value fits in an int, so the product does
		// not overflow.
		calendar.setTimeInMillis(calendar.getTimeInMillis() + 1000 * 60 * 60 * 24);
		return df.format(new Date(calendar.getTimeInMillis()));
	}

	/**
	 * ACTION_CALL dials straight away without a dialer confirmation. Then sendRecordRequest
	 * reports action 1 with the uid, version name and channel.
	 */
	final void callPhone(String phone) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
		startActivity(intent);
		sendRecordRequest(preferences.getString("uid", ""), getVersionName(), AppUtils.getChannelCode(context), 1);
	}

	/**
	 * Returns the raw TelephonyManager network type code and logs it.
	 */
	final int getNetworkTypeCode() {
		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		int networkType = tm.getNetworkType();
		ToastUtil.log("networkType = " + networkType);
		return networkType;
	}

	/**
	 * The action tells callers apart: 1 is sent after callPhone and 2 after the submit button
	 * opens SubmitOrderActivity. The request also carries a fresh DeviceRequest and the constant
	 * 2026.
	 */
	private void sendRecordRequest(String uid, String version, int channel, int action) {
		DeviceRequest info = new DeviceRequest();
		PhoneLoginRequest request = new PhoneLoginRequest(context, info,
				uid, version, channel, action, 2026);
		String url = ApiConfig.BASE_URL + ApiConfig.PHONE_LOGIN;
		HttpClient.send(request, url);
	}

	/**
	 * The uid and zend are read from preferences on each call, and are empty strings when not
	 * logged in. startTime may be null, as on a first open without dates. The reply feeds
	 * onReceiveMessage.
	 */
	private void sendFavoriteRequest(String roomId, String startTime) {
		FavoriteCheckParams params = new FavoriteCheckParams();
		FavoriteCheckRequest request = new FavoriteCheckRequest(context, params,
				roomId,startTime, preferences.getString("uid", ""), preferences.getString("zend", ""));
		String url = ApiConfig.BASE_URL + ApiConfig.FAVORITE_CHECK;
		HttpClient.send(request, url);
	}

	/**
	 * Sent from onResume only when logged in. It posts to ROOM_CHECK with a FavoriteUpdateRequest
	 * built around RoomCheckParams.
	 */
	private void sendCheckRequest(String uid, String zend, String roomId) {
		RoomCheckParams params = new RoomCheckParams();
		FavoriteUpdateRequest request = new FavoriteUpdateRequest(context, params,
				uid, zend, roomId);
		String url = ApiConfig.BASE_URL + ApiConfig.ROOM_CHECK;
		HttpClient.send(request, url);
	}

	/**
	 * The type is the favourite state wanted, as set by toggleCollect. The result is handled by
	 * cases 65 and -65, which make the CheckBox clickable again.
	 */
	private void sendBookingRequest(String uid, String zend, String roomId, int type) {
		FavoriteRequestParams params = new FavoriteRequestParams();
		FavoriteUpdateRequest request = new FavoriteUpdateRequest(context, params,
				uid, zend, roomId, type);
		String url = ApiConfig.BASE_URL + ApiConfig.FAVORITE_UPDATE;
		HttpClient.send(request, url);
	}

	/**
	 * Called on messages -17 and 112 with the stored token, or an empty string. The 2 and 1 passed
	 * to the request are fixed.
	 */
	private void sendTokenRequest(String token) {
		FavoriteListRequestParams params = new FavoriteListRequestParams();
		FavoriteDeleteRequest request = new FavoriteDeleteRequest(context, params,
				token, 2, 1);
		// Unlike the other senders, the URL here is ApiConfig.FAVORITE_DELETE on its own, without
		// BASE_URL in front.
		HttpClient.send(request, ApiConfig.FAVORITE_DELETE);
	}

	/**
	 * 获取分享内容
	 */
	private void share() {
		// ShareSDK is initialised before the ShareHelper is filled. The same room page address,
		// built from roomId, is used as the title link, the link and the site link.
		ShareSDK.initSDK(this);
		ShareHelper helper = new ShareHelper();
		helper.prepare();
		String url = "http://www.rental-app.example/room/"+ roomId +".html";
		helper.setTitle("旅行住宿首选-悠游民宿");
		helper.setTitleUrl(url);
		helper.setText("哇塞！悠游民宿上的这个房间真好看！");
		helper.setImageUrl("http://assets.rental-app.example/assets/2015/app/share_icon.png");
		helper.setUrl(url);
		helper.setComment("哇塞！悠游民宿上的这个房间真好看！");
		helper.setSite("悠游民宿");
		helper.setSiteUrl(url);
		helper.setCallback(new ShareCallback());
		helper.show(this);
	}

	/**
	 * Returns false when there is no active network, as well as when the active one is not both
	 * connected and available.
	 */
	private boolean isNetworkConnected(Context context) {
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获取网络连接管理的对象
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// 判断当前网络是否已经连接并可用
		return info != null && info.isConnected() && info.isAvailable();
	}

	/**
	 * Overrides BaseActivity's goActivity, and all it does is open the share panel.
	 */
	@Override
	public void goActivity(View view) {
		share();
	}

	/**
	 * Every message, whatever its what code, ends with hideLoading after the switch. That includes
	 * codes this switch ignores.
	 */
	@Override
	protected void onReceiveMessage(Message msg) {
		super.onReceiveMessage(msg);
		ToastUtil.log("onReceiveMessage" + msg.what);
		switch (msg.what) {
			// A failure with a message in its data shows that message and redraws the gallery with
			// whatever photos it already has.
			case -1:
				ToastUtil.showToast(context, msg.getData().getString("message"));
				galleryAdapter.notifyDataSetChanged();
				break;
			// msg.obj must be a FacilityDetails. Its room count, next-room count and phone must be
			// non-null, since equals and replace are called on them.
			case 1:
				roomData = (FacilityDetails) msg.obj;
				hostUid = roomData.getHostUid();
				nightPriceText.setText("￥" + roomData.getPrice() + "/晚");
				payPercent = roomData.getPayPercent();
				roomCount = roomData.getRoomCount();
				String otherCount = roomData.getNextRoomCount();
				// The count text is compared as a string. "0" shows the no-room label. Any other
				// value, for example "3", shows as 剩余3套.
				if (roomCount.equals("0")) {
					sameRoomLeftText.setText("无房");
				} else {
					sameRoomLeftText.setText("剩余" + roomCount + "套");
				}
				if (otherCount.equals("0")) {
					otherRoomLeftText.setText("无房");
				} else {
					otherRoomLeftText.setText("剩余" + otherCount + "套");
				}
				priceText.setText("￥" + roomData.getPrice());
				originalPriceText.setText("￥" + roomData.getNextPrice());
				infoText.setText(roomData.getRentType() + "|" + roomData.getLayout() + "|" + "宜住" + roomData.getCapacity());
				addressText.setText(roomData.getAddress());
				facilityLabels[0].setText(roomData.getRoomId());
				facilityLabels[1].setText(roomData.getRoomType());
				facilityLabels[2].setText(roomData.getRentType());
				facilityLabels[3].setText(roomData.getLayout());
				facilityLabels[4].setText(roomData.getBedType());
				facilityLabels[5].setText(roomData.getBedCount() + "张");
				facilityLabels[6].setText("宜住" + roomData.getCapacity());
				// 最多显示7项设施
				int facilitySize = 7;
				// Seven items are shown at most. Counts of 7 or fewer show them all and hide
				// moreLayout. From 8 to 10 the real count shows, for example " 9+ ". From 11 to 19
				// it shows " 10+ ", and from 20 up it shows " 20+ ".
				int facilityCount = roomData.facilities.size();
				if (facilityCount <= 7) {
					moreLayout.setVisibility(View.GONE);
					facilitySize = facilityCount;
				} else if (facilityCount > 7 && facilityCount <= 10) {
					moreLayout.setVisibility(View.VISIBLE);
					moreCountText.setText(" " + facilityCount + "+ ");
				} else if (facilityCount > 10 && facilityCount < 20) {
					moreLayout.setVisibility(View.VISIBLE);
					moreCountText.setText(" " + 10 + "+ ");
				} else if (facilityCount >= 20) {
					moreLayout.setVisibility(View.VISIBLE);
					moreCountText.setText(" " + 20 + "+ ");
				}
				Drawable drawable = context.getResources().getDrawable(R.drawable.default_image_details_roommate);
				// Only the first facilitySize slots are made visible and filled here. Slots past
				// the facility count are left as they were.
				for (int i = 0; i < facilitySize; i++) {
					roommateNameTexts[i].setVisibility(View.VISIBLE);
					roommateNameTexts[i].setText(roomData.facilities.get(i).getName());
					roommateImages[i].setVisibility(View.VISIBLE);
					String imageUrl = roomData.facilities.get(i).getIconUrl();
					// An icon URL that is empty or contains the text "null" anywhere falls back to
					// the default roommate drawable.
					if (StringChecks.isNotEmpty(imageUrl) && imageUrl.indexOf("null") == -1) {
						new AsyncImageLoader(roommateImages[i]).execute(imageUrl);
					} else {
						roommateImages[i].setImageDrawable(drawable);
					}
				}
				rulesText.setText(roomData.getRules());
				//头像
				String imageUrl = roomData.getHostAvatar();
				// The default head drawable is set on the shared ImageLoader before displaying,
				// and the same drawable is used directly when the avatar URL is empty or contains
				// "null".
				Drawable defaultDrawable = context.getResources().getDrawable(R.drawable.default_head);
				if(StringChecks.isNotEmpty(imageUrl) &&  imageUrl.indexOf("null") == -1) {
					ImageLoader.INSTANCE.setDefaultDrawable(defaultDrawable);
					ImageLoader.INSTANCE.displayImage(imageUrl, hostAvatar);
				} else {
					hostAvatar.setImageDrawable(defaultDrawable);
				}
				hostNameText.setText(roomData.getHostName());
				suiteCountText.setText(roomData.getHostRoomCount() + "套房源");
				reviewCountText.setText(roomData.getAllReviewCount() + "条评价");
				roomTitle = roomData.getAddress();
				latitude = roomData.getLatitude();
				longitude = roomData.getLongitude();
				// The map is centred on the room with its marker there, both as Baidu's "lng,lat",
				// with width 960, height 400 and zoom 16.
				String point = longitude + "," + latitude;
				ImageManager.getInstance(context).loadImage(mapImage, mapUrl + point + "&markers=" + point + widthParam + 960 + sizeParam, R.drawable.default_image_room_list);
				// For example, a phone of "0571,8888" is stored and shown in the call dialog as
				// "0571-8888".
				phoneNumber = roomData.getPhone().replace(",", "-");
				if (phoneNumber.equals("") || !(phoneNumber.length() > 0)) {
					phoneButton.setVisibility(View.GONE);
				} else {
					phoneButton.setText("联系电话");
				}
				weekDiscount = roomData.getWeekDiscount() / 10.0;
				monthDiscount = roomData.getMonthDiscount() / 10.0;
				// The photos replace those in the list the adapter already holds (a reload brings
				// them again); notifyDataSetChanged below then redraws the gallery.
				photoUrls.clear();
				for(int i = 0; i < roomData.photos.length; i++) {
					photoUrls.add(roomData.photos[i]);
				}
				// The indicator starts at the first photo. For example, 5 photos show "1/5".
				pageIndicator.setVisibility(View.VISIBLE);
				pageIndicator.setText("1/" + photoUrls.size());
				galleryAdapter.notifyDataSetChanged();
				break;
			// msg.obj must be an Integer. Only 1 checks the box. Any other value, including 2,
			// unchecks it, and collectStatus takes the value as it is.
			case 33:
				collectStatus = (Integer) msg.obj;
				if (collectStatus == 1) {
					favoriteCheck.setChecked(true);
				} else {
					favoriteCheck.setChecked(false);
				}
				// When pendingReload is set, the status comes right after onResume's check, and
				// only the box is updated. Any other arrival asks for the room again with the
				// current startTime. Either way the flag is then cleared.
				if (!pendingReload) {
					sendFavoriteRequest(roomId, startTime);
				}
				pendingReload = false;
				break;
			// A successful update flips collectStatus between 1 and 2 and sets the box to match. A
			// status of 0 leaves both as they are.
			case 65:
				favoriteCheck.setClickable(true);
				if (collectStatus == 1) {
					collectStatus = 2;
					favoriteCheck.setChecked(false);
				} else if (collectStatus == 2) {
					collectStatus = 1;
					favoriteCheck.setChecked(true);
				}
				ToastUtil.showToast(context, msg.getData().getString("message"));
				break;
			// A failed update only unlocks the box and shows the message. collectStatus and the
			// checked state are not reset here.
			case -65:
				favoriteCheck.setClickable(true);
				ToastUtil.showToast(context, msg.getData().getString("message"));
				break;
			case -33:
				ToastUtil.showToast(context, msg.getData().getString("message"));
				break;
			// On -17, the stored token is sent through sendTokenRequest and nothing else changes.
			case -17:
				sendTokenRequest(preferences.getString("token", ""));
				break;
			// Treated as a login timeout. It clears the login flag, drops the chat service's
			// socket and connected flag, stops the service, sends the token request, then asks the
			// user to log in again.
			case 112:
				preferences.edit().putBoolean("login", false).commit();
				Intent i = new Intent(this, MQCountService.class);
				if(MQCountService.socket != null) {
					MQCountService.socket.disconnect();
				}
				MQCountService.connected = false;
				stopService(i);
				sendTokenRequest(preferences.getString("token", ""));
				showLoginTimeoutDialog();
				break;
			default:
				break;
		}
		hideLoading();
	}

	/**
	 * The message is the given prefix followed by phoneNumber. The two buttons hand control to
	 * CallClickListener and CallCancelListener.
	 */
	protected void showCallDialog(String text) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				context);
		builder.setMessage(text + phoneNumber);
		builder.setPositiveButton("呼叫",
				new CallClickListener(this));
		builder.setNegativeButton("取消",
				new CallCancelListener(this));
		builder.create().show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Booking waits for roomCount, which is only set by message 1. The extras include
			// capacity with "人" removed (for example "4人" becomes "4") and roomCount parsed to an
			// Integer.
			case R.id.submit_btn:
				if (roomCount == null) {
					ToastUtil.showToast(context, "加载数据中");
				} else {
					Intent intent = new Intent(this,
							SubmitOrderActivity.class);
					intent.putExtra("room_id", roomId);
					intent.putExtra("title", titleText.getText().toString());
					intent.putExtra("paypercent", payPercent);//支付定金的百分比
					intent.putExtra("startTime", startTime);
					intent.putExtra("endTime", endTime);
					intent.putExtra("kezhu", roomData.getCapacity().replace("人", ""));
					intent.putExtra("sameroom", Integer.valueOf(Integer.parseInt(roomCount)));
					intent.putExtra("selectList", (Serializable) selectList);
					intent.putExtra("weekdiscount", weekDiscount);
					intent.putExtra("monthdiscount", monthDiscount);
					startActivity(intent);
					sendRecordRequest(preferences.getString("uid", ""), getVersionName(), AppUtils.getChannelCode(context), 2);
				}
				break;
			// Opens the date picker with request code 22. Its result updates the dates and
			// selectList and sends the room request again in onActivityResult.
			case R.id.date_layout:
				Intent dateIntent = new Intent(this,
						DateActivity.class);
				dateIntent.putExtra("room_id", roomId);
				dateIntent.putExtra("type", 2);
				dateIntent.putExtra("Scheduling", true);
				dateIntent.putExtra("SchedulingType", true);
				startActivityForResult(dateIntent, 22);
				break;
			case R.id.favorite_check_box:
				toggleCollect();
				break;
			case R.id.phone_btn:
				showCallDialog("联系电话：");
				break;
			case R.id.chat_btn:
				// Without a login, chat first goes to LoginActivity with request code 50.
				// onActivityResult then calls openChat after a successful login.
				boolean login = preferences.getBoolean("login", false);
				if(!login) {
					startActivityForResult(new Intent(this, LoginActivity.class), 50);
				} else {
					openChat(0);
				}
				break;
			case R.id.facility_details_layout:
				openIntroduce();
				break;
			case R.id.room_introduce_layout:
				openFacility();
				break;
			case R.id.map_image:
				openMap();
				break;
			// When this screen came from the other-room flow and both FdHomePageActivity and
			// OtherRoomActivity are already in AppManager, it returns RESULT_OK with the room id
			// and finishes. It does not open another host page. Otherwise it opens the host page
			// with the room's dates and roomData's host details.
			case R.id.room_host_layout:
			case R.id.host_image:
				if (otherRoom && AppManager.getInstance().hasActivity(FdHomePageActivity.class)
						&& AppManager.getInstance().hasActivity(OtherRoomActivity.class)) {
					Intent i = new Intent();
					i.putExtra("room_id", roomId);
					setResult(RESULT_OK, i);
					finish();
				} else {
					Intent hostIntent = new Intent(this, FdHomePageActivity.class);
					hostIntent.putExtra("room_id", roomId);
					hostIntent.putExtra("startTime", startTime);
					hostIntent.putExtra("endTime", endTime);
					hostIntent.putExtra("uid", roomData.getHostUid());
					hostIntent.putExtra("hearUrl", roomData.getHostAvatar());
					hostIntent.putExtra("fdName", roomData.getHostName());
					hostIntent.putExtra("fdProvince", roomData.getHostProvince());
					hostIntent.putExtra("fdCity", roomData.getHostCity());
					hostIntent.putExtra("fdRoom", roomData.getHostRoomCount());
					hostIntent.putExtra("fdAllApp", roomData.getAllReviewCount());
					hostIntent.putExtra("fdApp", roomData.getReviewCount());
					startActivity(hostIntent);
				}
				break;
			// The rules screen gets roomData's room id, which is empty until message 1 arrives,
			// rather than the roomId field.
			case R.id.room_rules_text:
				Intent rulesIntent = new Intent(this, RulesActivity.class);
				rulesIntent.putExtra("room_id", roomData.getRoomId());
				startActivity(rulesIntent);
				break;
			default:
				break;
		}
	}

	/**
	 * onResume also runs right after onCreate. So on a first open while logged in, both the room
	 * request from initViews and this room check are sent.
	 */
	@Override
	protected void onResume() {
		boolean login = preferences.getBoolean("login", false);
		if (login) {
			String uid = preferences.getString("uid", "");
			String zend = preferences.getString("zend", "");
			sendCheckRequest(uid, zend, roomId);
			// Set after the check is sent, so that the case 33 that follows onResume updates only
			// the favourite box.
			pendingReload = true;
		}
		super.onResume();
	}
}
