/*
 * Shows the rooms passed in by the intent as labelled markers on a map and searches again for
 * rooms whenever the visible area changes. initMap geocodes the city name, and onGetAddrResult
 * then centres the map and sends the first search. Later searches start from a touch release
 * (through a reverse geocode), from a long press or zoom once the animation ends, or from filter
 * results returning to onActivityResult. Results arrive as messages in onReceiveMessage, which
 * rebuilds the markers. The activity shares several pieces of state across these steps: roomList,
 * the marker indices in hotelOverlay, hitItems, the four filter strings and the zoomChanged flag.
 * A search box with place suggestions and a voice-input button sit on an overlay layer above the
 * map.
 */
package com.evrabex.ayy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.MKMapStatus;
import com.baidu.mapapi.map.MKMapStatusChangeListener;
import com.baidu.mapapi.map.MKMapTouchListener;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionInfo;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.Projection;
import com.iflytek.cloud.speech.RecognizerListener;
import com.iflytek.cloud.speech.SpeechListener;
import com.iflytek.cloud.speech.SpeechRecognizer;
import com.iflytek.cloud.speech.SpeechUser;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.evrabex.ayy.adapter.PlaceSuggestionAdapter;
import com.evrabex.ayy.base.BaseActivity;
import com.evrabex.ayy.model.HotelInfo;
import com.evrabex.ayy.model.LabelInfo;
import com.evrabex.ayy.model.RoomList;
import com.evrabex.ayy.model.request.ApiRequest;
import com.evrabex.ayy.model.request.SearchRequest;
import com.evrabex.ayy.data.ApiConfig;
import com.evrabex.ayy.data.HttpClient;
import com.evrabex.ayy.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图页面,继承自BaseActivity
 * */
public class MapActivity extends BaseActivity implements OnTouchListener,
		MKMapStatusChangeListener, MKMapTouchListener, MKMapViewListener,
		MKSearchListener {
	/** 百度地图管理 */
	private BMapManager mapManager = null;
	/** 百度MapView */
	MapView mapView = null;
	/** MapView上的地图移动、缩放等操作均由其管理，包含地图相关的数据。 */
	private MapController mapController = null;
	/** 房间 HotelOverlay */
	private HotelOverlay hotelOverlay = null;
	/** 地图中心点 */
	private GeoPoint centerPoint = null;

	/** 城市名 当参数 */
	String city;
	/** 多标签时切换的标签的ID数据 */
	public static Integer[] labelViewIds = { R.id.tx_1, R.id.tx_2, R.id.tx_3,
			R.id.tx_4, R.id.tx_5, R.id.tx_6, R.id.tx_7, R.id.tx_8, R.id.tx_9,
			R.id.tx_10, R.id.tx_11, R.id.tx_12, R.id.tx_13, R.id.tx_14,
			R.id.tx_15 };
	/** 界面获取到的value */
	private Bundle intentExtras;
	/** 标签宽度 */
	private int labelWidth;
	/** 房源数据 */
	private RoomList roomList;
	/** 被命中的标签 */
	List<LabelInfo> hitItems = new ArrayList<LabelInfo>();
	/** 弹出窗口 */
	PopupOverlay popupOverlay = null;
	/** 地理坐标与屏幕像素的转换 */
	private Projection projection = null;

	// 添加一个TextView来呈现选择筛选信息
	private TextView filterText;
	// 视图区域的左下角和右上角
	private GeoPoint topLeft;
	private GeoPoint bottomRight;

	/**
	 * The filter values start empty and are passed unchanged to queryRooms until the filter screen
	 * returns. After that they hold whole numbers as strings, with "-1" meaning no limit.
	 */
	private String checkIn = "";
	private String priceDay = "";
	private String privacy = "";
	private String familyFilter = "";

	// 记录地图的缩放层级
	private float zoomLevel = 15;
	// 为 true 时，地图动画结束后按新视图区域搜索（缩放或长按移动后）
	private boolean zoomChanged = false;

	// 搜索框
	private RelativeLayout mapOverlayLayout;
	EditText searchInput;
	private PlaceSuggestionAdapter suggestionAdapter = null;
	ListView suggestionList;
	MKSearch searchService = null;
	List<MKSuggestionInfo> suggestions = new ArrayList<MKSuggestionInfo>();
	String queryText = "";
	InputMethodManager inputMethodManager;
	/**
	 * Set to true just after the first geocode request and cleared by the first successful address
	 * result, so only that first result waits before searching.
	 */
	private boolean firstLocate = false;
	ImageButton clearButton;
	/**
	 * Only read in onGetAddrResult: when it is true, the next successful address result that has a
	 * business area puts "city + business" into the search hint and resets the flag.
	 */
	boolean pendingHint = false;
	public static String emptyString = "";
	ImageButton voiceButton;

	/** 科大讯飞语音输入的对话框，提供语音输入界面 */
	RecognizerDialog recognizerDialog;

	/** 语音识别对象 */
	private SpeechRecognizer mIat;

	/** 科大讯飞语音对话框 */
	RecognizerDialogListener dialogListener = new DialogListenerImpl(this); // 对话框
	/** 科大讯飞语音 登录监听器 */
	private SpeechListener loginListener = new SpeechLoginListener(this); // 自动登录
	/** 科大讯飞语音识别监听器 */
	RecognizerListener recognizerListener = new RecognizerCallback(this); // 语音识别

	/** 把一个view生成一个bitmap */
	public static Bitmap captureView(View v) {
		// Dropping the old cache forces a fresh bitmap. Measuring with UNSPECIFIED lets the view
		// take its natural size, and laying it out at the origin gives a size even to views that
		// were inflated but never attached.
		v.destroyDrawingCache();// 销毁当前视图的Cache
		v.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		v.setDrawingCacheEnabled(true);
		return v.getDrawingCache(true);
	}

	/** 当前标志点向上偏移 */
	private GeoPoint offsetPointUp(GeoPoint pt) {
		Point pixel = new Point();
		// Moves the point 30 pixels up the screen and converts it back to a geo point, so a popup
		// anchored there sits above the marker. For example, pixel (200, 400) becomes (200, 370).
		projection.toPixels(pt, pixel);
		pixel.y -= 30;
		return projection.fromPixels(pixel.x, pixel.y);
	}

	/** 点击了房间详情 */
	void openRoomDetail(int position) {
		// position must be a valid index into roomList.rooms. Marker i in hotelOverlay is built
		// from rooms.get(i), so overlay indices map straight to rooms.
		String hotelID = roomList.rooms.get(position).getId();
		// Marker i was built from rooms.get(i), so the id, title and price all come from the same
		// room.
		String hotelTitle = roomList.rooms.get(position).getTitle();
		String price = roomList.rooms.get(position).getPrice();
		Intent intent = new Intent(MapActivity.this, RoomDetailsActivity.class);
		intent.putExtra("i_id", hotelID);
		intent.putExtra("price", price);
		intent.putExtra("title", hotelTitle);
		startActivity(intent);
	}

	/** 按筛选条件和视图区域查询房间 */
	private void queryRooms(String checkin, String priceday, String privacy,
			String family, String point1lat, String point1lng, String point2lat,
			String point2lng) {
		// 搜索房间
		SearchRequest request = new SearchRequest();
		// The filters and both corner coordinates are passed as strings; an empty filter string is
		// sent as it stands.
		ApiRequest apiRequest = new ApiRequest(context, request, checkin, priceday,
				privacy, family, point1lat, point1lng, point2lat, point2lng);
		String url = ApiConfig.BASE_URL + ApiConfig.MAP_SEARCH_PATH;
		HttpClient.send(apiRequest, url);
	}

	/** 显示房间周边mark点的气泡 */
	void showHotelPopup(int index) {
		LayoutInflater inflater = this.getLayoutInflater();
		View popupView = inflater.inflate(R.layout.item_labeltemp, null);
		// One TextView is filled per hit marker, taken in order from the labelViewIds table, and
		// shown with the default label background.
		TextView labelViews[] = new TextView[hitItems.size()];

		for (int i = 0; i < hitItems.size(); i++) {
			labelViews[i] = (TextView) popupView.findViewById(labelViewIds[i]);
			labelViews[i].setText(hitItems.get(i).getTitle());
			labelViews[i].setBackgroundResource(R.drawable.default_label);
			labelViews[i].setVisibility(View.VISIBLE);
		}

		// The popup gets one bitmap because only one anchor point is given.
		Bitmap[] bitmaps = { captureView(popupView) }; // 参数个数和锚点个数相匹配。
		GeoPoint itemPoint = hotelOverlay.getItem(index).getPoint();
		itemPoint = offsetPointUp(itemPoint);
		popupOverlay.showPopup(bitmaps, itemPoint, 32);
	}

	/**
	 * 在地图首次显示时候调用此接口，根据cityName 查找城市并移动至地图合适的位置。 地图功能初始化,
	 * */
	private void initMap() {
		// The intent extras must carry "city" and the serialized room list under "evlauate".
		city = intentExtras.getString("city");
		setHeaderTitle(city); // 传入的城区名
		// Must run before labelWidth is set, because labelWidth is derived from screenWidth.
		initScreenSize();
		/** 房间标注位最大宽度为屏幕宽度的一半 */
		labelWidth = screenWidth / 2;
		/** roomList="房间数据列表"的serializable对象 */
		roomList = (RoomList) intentExtras.getSerializable("evlauate"); // 获得房源数据
		mapView = (MapView) findViewById(R.id.room_map);
		mapController = mapView.getController(); // MapView上的地图移动、缩放等操作均由其管理。

		searchService = new MKSearch(); // 初始化MKSearch百度地图搜索服务
		// This activity is the listener, so geocode and reverse-geocode results arrive in
		// onGetAddrResult and suggestion results arrive in onGetSuggestionResult.
		searchService.init(mapManager, this);

		mapView.setOnTouchListener(this); // 设置监听触摸屏幕操作
		mapView.setBuiltInZoomControls(true); // 启用内置缩放控件
		mapView.regMapTouchListner(this); // 注册地图触摸事件监听器
		mapView.regMapViewListener(mapManager, this); // 注册MapView地图事件监听器
		mapView.showScaleControl(true); // 显示比例尺
		mapView.regMapStatusChangeListener(this); // 设置要监听的地图状态
		// zoomLevel starts at 15, and onMapStatusChange compares each new zoom against this stored
		// value.
		mapController.setZoom(zoomLevel); // 设置地图zoom级别
		mapController.setRotationGesturesEnabled(false); // 设置是否支持地图旋转手势事件
		mapController.setOverlookingGesturesEnabled(false); // 设置是否支持地图俯视手势事件

		// 添加语音输入按钮的监听
		voiceButton = (ImageButton) findViewById(R.id.voiceIcon);
		voiceButton.setVisibility(View.VISIBLE);
		voiceButton.setOnClickListener(this);

		mapOverlayLayout = (RelativeLayout) findViewById(R.id.map_overlay_layout); // 控件覆盖层
		suggestionList = (ListView) findViewById(R.id.list_suggestion); // 建议地址列表
		searchInput = (EditText) findViewById(R.id.edittext_search);
		searchInput.setHint("请输入地标");

		searchInput.setOnFocusChangeListener(new FocusChangeListener(this)); // 设置输入框监听器
		searchInput.addTextChangedListener(new SearchTextWatcher(this)); // 注册输入框更改事件监听
		suggestionList.setOnTouchListener(new ListTouchListener(this)); // 设置建议列表触摸监听
		suggestionList.setOnItemClickListener(new ListItemClickListener(this)); // 设置建议列表 item触摸监听

		// 搜索的框下的信息提示栏
		filterText = (TextView) findViewById(R.id.filtrate_condition);
		// 监听文字的点击事件
		filterText.setOnClickListener(this);
		// 在地图上显示的X
		clearButton = (ImageButton) findViewById(R.id.img_actionbar_clear);
		clearButton.setOnClickListener(this);

		inputMethodManager = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE); // 获取软键盘管理类

		// 向地图添加自定义的 Overlay
		hotelOverlay = new HotelOverlay(this,
				getResources().getDrawable(R.drawable.icon_marka), mapView);// 房间的显示设置图标
		hotelOverlay.addItem(buildMarkers()); // 添加房间Mark

		PopupClickListener popupListener = new PopupClickListener(this);
		popupOverlay = new PopupOverlay(mapView, popupListener);

		// The projection is shared by offsetPointUp, queryByViewport, onTouch and onGetAddrResult
		// to convert between pixels and geo points.
		projection = mapView.getProjection(); // 该类与地图之间做坐标变换

		mapView.getOverlays().add(hotelOverlay); // 底层显示图层
		// The answer comes back in onGetAddrResult, which centres the map and sends the first room
		// search.
		searchService.geocode(city, city); // 根据城区名进行地理位置搜索
		firstLocate = true; // 是否是第一次地理位置搜索
		mapView.refresh(); // 刷新地图
	}

	/**
	 * 生成房间标识 Lists
	 * 
	 * @return 房间标识列表，没有房间时为null
	 */
	private List<OverlayItem> buildMarkers() {
		// Returns null when the room list is empty instead of returning an empty list.
		int iSize = roomList.rooms.size();
		if (iSize <= 0) {
			return null;
		}

		List<OverlayItem> markers = new ArrayList<OverlayItem>();

		for (int i = 0; i < iSize; i++) {
			HotelInfo hotelInfo = roomList.rooms.get(i);
			// Degrees are scaled by 1E6 and truncated to whole micro-degrees. For example,
			// latitude 39.9151234 becomes 39915123.
			GeoPoint point = new GeoPoint((int) (hotelInfo.getLatitude() * 1E6),
					(int) (hotelInfo.getLongitude() * 1E6));
			// The marker title has three lines: name, guest count and price. For example, a room
			// named "A" for 4 guests at 300 reads "A\n可住4人\n￥300\n". The room's title is used as
			// the snippet.
			OverlayItem marker = new OverlayItem(point, hotelInfo.getName() + "\n可住"
					+ hotelInfo.getGuestCount() + "人" + "\n￥" + hotelInfo.getPrice() + "\n",
					hotelInfo.getTitle());
			// 获取将view转换成bitmap
			View view = getLayoutInflater().inflate(R.layout.item_spot, null);
			TextView pointView = (TextView) view.findViewById(R.id.spot_label);

			// A room with either badge value above zero gets the bubble drawable above its text
			// and 5 pixels of top padding.
			boolean enableHover = (hotelInfo.getBadgeValue() > 0 || hotelInfo.getSecondBadgeValue() > 0);
			if (enableHover) {
				pointView.setPadding(0, 5, 0, 0);
				pointView.setCompoundDrawablesRelativeWithIntrinsicBounds(0,
						R.drawable.marker_bubble_selected, 0, 0);
			}
			// Label width is capped at half the screen, so longer text wraps onto more lines and
			// makes the marker bitmap taller.
			pointView.setMaxWidth(labelWidth);
			pointView.setText(marker.getTitle());
			// The inflated view is never attached, so captureView sizes and lays it out before
			// taking the bitmap.
			BitmapDrawable bd = new BitmapDrawable(captureView(pointView));
			marker.setMarker(bd);
			markers.add(marker);
		}

		return markers;
	}

	/**
	 * 移动视图区域搜索
	 * */
	private void queryByViewport() {
		// Doubling the centre pixel gives the view's width and height, so the two corners are the
		// screen pixels (0, h) and (w, 0). For example, a centre of (540, 960) gives (0, 1920) and
		// (1080, 0).
		Point centerPoint = mapView.getCenterPixel();
		topLeft = projection.fromPixels(0, centerPoint.y * 2);
		bottomRight = projection.fromPixels(centerPoint.x * 2, 0);

		ToastUtil.log("point1 = " + topLeft);

		// Micro-degree values are divided by 1E6 back into decimal degrees before being turned
		// into strings for the request.
		queryRooms(checkIn, priceDay, privacy, familyFilter,
				Double.toString(topLeft.getLatitudeE6() / 1E6),
				Double.toString(topLeft.getLongitudeE6() / 1E6),
				Double.toString(bottomRight.getLatitudeE6() / 1E6),
				Double.toString(bottomRight.getLongitudeE6() / 1E6));
	}

	/** 开始语音输入 */
	private void startVoiceInput() {
		// 使用SpeechRecognizer对象，可根据回调消息自定义界面；
		SpeechUser su = SpeechUser.getUser();
		// 要登录的内容
		su.login(this, null, null, "appid=" + getString(R.string.app_id),
				loginListener);
		// 初始化识别对象（已有时沿用，正在录音的那个才能被第二次点击停止）
		if (null == mIat) {
			mIat = SpeechRecognizer.createRecognizer(this);
		}
		if (null == recognizerDialog) {
			recognizerDialog = new RecognizerDialog(this);
		}

		// The "iat_show" preference, which defaults to true, chooses between the speech SDK's own
		// dialog and silent listening.
		boolean isShowDialog = preferences.getBoolean("iat_show", true);
		if (isShowDialog) {
			// 显示听写对话框
			showIatDialog();
		} else {
			// 不显示听写对话框
			if (null == mIat) {
				mIat = SpeechRecognizer.createRecognizer(this);
			}
			// In the no-dialog path the button acts as a toggle. A second press while listening
			// stops recording and disables the button; otherwise listening starts.
			if (mIat.isListening()) {
				mIat.stopListening();
				ToastUtil.show(context, "停止录音");
				voiceButton.setEnabled(false);
			} else {
				ToastUtil.log("不显示");
				startVoiceListening();
			}
		}
	}

	/** 显示科大讯飞的对话框，提供界面使用语音识别 */
	public void showIatDialog() {
		if (null == recognizerDialog) {
			// 创建识别对话框
			recognizerDialog = new RecognizerDialog(this);
		}
		// The engine and sample rate come from preferences, defaulting to "iat" and "rate16k".
		String engine = preferences.getString("iat_engine", "iat");
		recognizerDialog.setParameter("cloud_grammar", null);
		recognizerDialog.setParameter("domain", engine);
		String rate = preferences.getString("iat_rate", "rate16k");
		// 设置频率
		if (rate.equals("rate8k")) {
			recognizerDialog.setParameter("sample_rate", "8000");
		} else {
			recognizerDialog.setParameter("sample_rate", "16000");
		}
		// 地点查询
		if ("poi".equals(engine)) {
			String lat = preferences.getString(getString(R.string.key_iat_location_lat),
					getString(R.string.default_iat_location_lat));
			String lng = preferences.getString(getString(R.string.key_iat_location_lng),
					getString(R.string.default_iat_location_lng));
			recognizerDialog.setParameter("search_area", lat + lng);
		}

		// Recognition results from the dialog are delivered to dialogListener.
		recognizerDialog.setListener(dialogListener);
		recognizerDialog.show();

		ToastUtil.show(context, "请说出你要查找的商圈/地标..");
	}

	@Override
	protected void onReceiveMessage(Message msg) {
		super.onReceiveMessage(msg);
		ToastUtil.logObject("onReceiveMessage" + msg.what);
		// The message codes are: -1 is a failed request with its text under "message" in the data
		// bundle, 1 carries a new RoomList in obj, 3 reports when no rooms are left, and 4 means
		// no room was found.
		switch (msg.what) {
		case -1:
			/** 请求失败：房间查询失败 */
			dismissLoading();
			String errorMsg = msg.getData().getString("message");
			ToastUtil.show(context, errorMsg);
			break;
		case 1:
			/** 房源加载成功 */
			RoomList newRoomList = (RoomList) msg.obj;
			// Empties the old list and then replaces it with the new one, so roomList itself must
			// already be set from the intent.
			roomList.rooms.clear();
			roomList.rooms = newRoomList.rooms;
			// 地图清除，旧标识的气泡一并隐藏（它的序号指向旧列表）
			hotelOverlay.removeAll();
			popupOverlay.hidePop();
			// 添加点击的标识
			hotelOverlay.addItem(buildMarkers());
			mapView.refresh();
			dismissLoading();
			break;
		case 3:
			// The toast appears only when the current list is empty; the loading indicator is
			// dismissed either way.
			if (roomList.rooms.size() <= 0) {
				ToastUtil.show(context, "没有更多房源了");
			}
			dismissLoading();
			break;
		case 4:
			dismissLoading();
			ToastUtil.show(context, "未找到房间!");
			break;
		default:
			break;
		}
	}

	/***
	 * 判断是否点击到某一个标注
	 */
	public boolean hitTestMarkers(float x, float y) {
		// rc works as a once-only flag, so hitItems is cleared only at the first hit. When nothing
		// is hit, hitItems keeps its earlier contents and the method returns false. For example,
		// if markers 2 and 5 overlap under the finger, hitItems ends up with indices 2 and 5 and
		// the method returns true.
		int rc = 0;
		int hitItemsSize = 0;
		for (int i = 0; i < hotelOverlay.size(); i++) {
			// Each item is tested against its own marker drawable, so the size of the label bitmap
			// sets the area that can be hit.
			boolean flag = hotelOverlay.hitTest(hotelOverlay.getItem(i),
					hotelOverlay.getItem(i).getMarker(), (int) x, (int) y);
			if (flag) {
				if (rc == 0) {
					hitItems.clear();
					rc = rc + 1;
				}
				LabelInfo labelInfo = new LabelInfo();
				labelInfo.setIndex(i);
				labelInfo.setTitle(hotelOverlay.getItem(i).getTitle());
				hitItems.add(labelInfo);
			}
		}
		if (rc > 0) {
			hitItemsSize = hitItems.size();
		}

		if (hitItemsSize > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 开始语音监听服务
	 * */
	public void startVoiceListening() {
		if (null == mIat) {
			mIat = SpeechRecognizer.createRecognizer(this);
		}
		// This path reads the engine and rate under different preference keys, with different
		// defaults, from the ones showIatDialog uses.
		String engine = preferences
				.getString(getString(R.string.pref_key_iat_recognize_engine),
						getString(R.string.value_iat_recognize_engine));
		mIat.setParameter("cloud_grammar", null);
		mIat.setParameter("domain", engine);
		String rate = preferences.getString(getString(R.string.pref_key_iat_frequency),
				getString(R.string.value_iat_frequency));
		if (rate.equals("rate8k"))
			mIat.setParameter("sample_rate", "8000");
		else

			mIat.setParameter("sample_rate", "16000");

		if ("poi".equals(engine)) {
			String lat = preferences.getString(getString(R.string.key_iat_location_lat),
					getString(R.string.default_iat_location_lat));
			String lng = preferences.getString(getString(R.string.key_iat_location_lng),
					getString(R.string.default_iat_location_lng));
			mIat.setParameter("search_area", lat + lng);
		}

		// Results and status updates are delivered to recognizerListener.
		mIat.startListening(recognizerListener);

		ToastUtil.show(context, "请说出你要查找的商圈/地标..");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 matches the startActivityForResult call made when the filter text is
		// tapped.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			// 如果是从筛选界面返回的数据
			showLoading("玩命加载中...", true, false);
			checkIn = data.getStringExtra("checkinnub");
			// The price a night is the higher end of the form's range, a label such as "300"; "不限"
			// (no limit), or none, becomes "-1", as a missing int extra does.
			String priceMax = data.getStringExtra("priceMax");
			priceDay = "" + (priceMax == null || priceMax.equals("不限") ? -1 : Integer.parseInt(priceMax));
			// A missing "privacy" or "family" extra is stored as "-1".
			privacy = "" + data.getIntExtra("privacy", -1);
			familyFilter = "" + data.getIntExtra("family", -1);
			// Searches the current view again, using the new filter values.
			queryByViewport();
		}
	}

	@Override
	public void onClick(View v) {
		// 如果点击的信息过滤条件按钮
		if (v.getId() == filterText.getId()) {
			Intent filtrateIntent = new Intent(this, FiltrateActivity.class);
			Bundle bundle = new Bundle();
			// The current filter strings are sent under these keys, and the reply comes back
			// through onActivityResult with request code 0.
			bundle.putSerializable("type", 1);
			bundle.putSerializable("guestnum", checkIn);
			bundle.putSerializable("priceday", priceDay);
			bundle.putSerializable("privacy", privacy);
			bundle.putSerializable("family", familyFilter);
			filtrateIntent.putExtras(bundle);
			startActivityForResult(filtrateIntent, 0);
		}
		// 如果点击的是X
		if (v.getId() == R.id.img_actionbar_clear) {
			// Acts only when the box has text. It then resets the hint, hides the keyboard and the
			// suggestion list, shows the voice button again and empties suggestions.
			if (!TextUtils.isEmpty(searchInput.getText().toString())) {
				searchInput.setText("");
				searchInput.setHint("请输入地标");
				inputMethodManager.hideSoftInputFromWindow(
						searchInput.getWindowToken(), 0);
				suggestionList.setVisibility(View.GONE);
				voiceButton.setVisibility(View.VISIBLE);
				// reset
				suggestions.clear();
			}
		}
		// 录音按钮监听
		if (v.getId() == R.id.voiceIcon) {
			// 监听该按钮则开始语音输入
			startVoiceInput();
		}
	}

	@Override
	public void onClickMapPoi(MapPoi poi) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 使用地图sdk前需先初始化BMapManager.
		mapManager = new BMapManager(getApplication());
		mapManager.init(null); // 百度地图API的管理类

		setLayout(R.layout.activity_map); // 绑定页面
		// initMap reads the city and the room list from these extras.
		intentExtras = getIntent().getExtras();
		// 初始化地图及功能
		initMap();
	}

	@Override
	public void onGetAddrResult(MKAddrInfo info, int iError) {
		// iError类型： 错误号
		ToastUtil.log("iError = " + iError);
		// An error code of 0 means success; any other value only dismisses the loading indicator
		// and shows a toast.
		if (iError == 0) {
			// 地图移到定位点
			centerPoint = info.geoPt; // 经纬度
			mapController.setCenter(centerPoint);

			ToastUtil.log("info.strAddr = " + info.strAddr);
			// The city becomes the text before the first "市". For example, "北京市海淀区" gives "北京". If
			// there is no such character, city keeps its earlier value.
			int index = info.strAddr.indexOf("市", 0);
			if (index != -1) {
				city = info.strAddr.substring(0, index);
			}

			if (info.strBusiness != null) {
				if (pendingHint) {
					searchInput.setHint(city + info.strBusiness);
					pendingHint = false;
				}
			}
			ToastUtil.log("latitude = " + centerPoint.getLatitudeE6() / 1E6);
			ToastUtil.log("longitude = " + centerPoint.getLongitudeE6() / 1E6);
			if (firstLocate) {
				// 第一次定位
				try {
					// Only the first result pauses the calling thread for one second; firstLocate
					// is then cleared, so later results search right away.
					Thread.sleep(1000);
				} catch (Exception e) {
				}
				firstLocate = false;
			}

			// 根据视图区域进行搜索
			Point pixel = projection.toPixels(centerPoint, null); // 定位点的屏幕像素
			topLeft = projection.fromPixels(0, pixel.y * 2);
			bottomRight = projection.fromPixels(pixel.x * 2, 0);

			ToastUtil.log("point1 = " + topLeft);
			queryRooms(checkIn, priceDay, privacy, familyFilter,
					Double.toString(topLeft.getLatitudeE6() / 1E6),
					Double.toString(topLeft.getLongitudeE6() / 1E6),
					Double.toString(bottomRight.getLatitudeE6() / 1E6),
					Double.toString(bottomRight.getLongitudeE6() / 1E6));
		}

		// 百度地图请求地址，但失败了
		if (iError != 0) {
			dismissLoading();
			ToastUtil.show(context, "抱歉，未找到结果");
		}
	}

	@Override
	public void onGetBusDetailResult(MKBusLineResult result, int iError) {

	}

	@Override
	public void onGetCurrentMap(Bitmap bitmap) {

	}

	@Override
	public void onGetDrivingRouteResult(MKDrivingRouteResult result, int iError) {

	}

	@Override
	public void onGetPoiDetailSearchResult(int type, int iError) {

	}

	@Override
	public void onGetPoiResult(MKPoiResult result, int type, int iError) {

	}

	@Override
	public void onGetShareUrlResult(MKShareUrlResult result, int type, int iError) {

	}

	@Override
	public void onGetSuggestionResult(MKSuggestionResult result, int iError) {
		/***
		 * 搜索框的请求接口
		 */
		// iError类型： 错误号
		if (iError == 0 && result != null) {// result 是数据结果
			// 页面赋值
			if (result.getSuggestionNum() > 0) {
				// A non-empty result replaces the list with the SDK's suggestions; otherwise the
				// current list is cleared. The adapter is rebuilt each time, with queryText passed
				// in.
				suggestions = result.getAllSuggestions();
			} else {
				suggestions.clear();
			}

			suggestionAdapter = new PlaceSuggestionAdapter(context,
					suggestions, queryText);
			suggestionList.setAdapter(suggestionAdapter);
		} else {
			// 反馈结果为空情况
			ToastUtil.show(context, "抱歉，未找到结果");
		}
	}

	@Override
	public void onGetTransitRouteResult(MKTransitRouteResult result, int iError) {
	}

	@Override
	public void onGetWalkingRouteResult(MKWalkingRouteResult result, int iError) {

	}

	/** 地图动画结束后回调 */
	@Override
	public void onMapAnimationFinish() {
		// Brings back the overlay layer that onTouch hides while the map is dragged.
		mapOverlayLayout.setVisibility(View.VISIBLE);

		// 根据视图区域进行搜索
		if (zoomChanged) {
			queryByViewport();
			zoomChanged = false;
		}
	}

	@Override
	public void onMapClick(GeoPoint point) {
	}

	@Override
	public void onMapDoubleClick(GeoPoint point) {

	}

	/** 地图加载完毕后回调 */
	@Override
	public void onMapLoadFinish() {
		mapOverlayLayout.setVisibility(View.VISIBLE);
	}

	/** 地图长按触发 */
	@Override
	public void onMapLongClick(GeoPoint point) {
		// 获取地图经纬度
		centerPoint = point;
		// 地图移到定位点
		mapController.animateTo(centerPoint);
		// 刷新地图
		mapView.refresh();
		// 动画结束后（onMapAnimationFinish）根据新视图区域，搜索房间信息
		zoomChanged = true;
	}

	@Override
	public void onMapMoveFinish() {
	}

	@Override
	public void onMapStatusChange(MKMapStatus status) {
		// Only an actual zoom change marks a pending search and updates the stored level. The
		// search is deferred to onMapAnimationFinish.
		if (status.zoom != zoomLevel) {
			zoomChanged = true;
			zoomLevel = status.zoom;
		}
	}

	@Override
	protected void onPause() {
		// Closes any open loading indicator before the activity leaves the foreground.
		dismissLoading();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// 释放地图、搜索服务和语音识别对象
		mapView.destroy();
		mapManager.destroy();
		searchService.destory();
		if (mIat != null) {
			mIat.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Dragging hides the overlay layer and lifting the finger shows it again.
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// 移动时设置地图覆盖提示不可见
			mapOverlayLayout.setVisibility(View.GONE);
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// 地图覆盖提示
			mapOverlayLayout.setVisibility(View.VISIBLE);
			// 没有点到标注时，按地图中心重新定位
			if (!hitTestMarkers(event.getX(), event.getY())) {
				// 获得地图中心点位置
				Point centerPoint = mapView.getCenterPixel();
				this.centerPoint = projection.fromPixels(centerPoint.x,
						centerPoint.y);

				// 根据视图区域进行搜索
				topLeft = projection.fromPixels(0, centerPoint.y * 2);
				bottomRight = projection.fromPixels(centerPoint.x * 2, 0);

				// 地理坐标反查地址
				searchService.reverseGeocode(this.centerPoint);
			}
		}
		// Returning false leaves the event unconsumed, so the MapView still handles its own
		// panning and zooming.
		return false;
	}

}
