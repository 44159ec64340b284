/*
 * Shows the rooms in one city, fetched from the server a page at a time, either by a filtered
 * search (dates, landmark, guest, price, room filters and sort order) or by a geo search around
 * coordinates obtained by geocoding the landmark. The geo search is used only when the activity
 * was started in voice mode and geocoding has produced coordinates; otherwise every refresh and
 * load-more runs the filtered search. Replies arrive in onReceiveMessage as numbered codes, where
 * a page of rooms either replaces the list (refresh) or is appended to it (load-more), and other
 * codes handle empty results, errors, search suggestions and like toggles. Typing in the search
 * box swaps the room list for a suggestion list, while the filter, sort, date and login screens
 * report back through onActivityResult and update the shared filter fields. onCreate must create
 * the map manager before initViews, because initSearch hands it to the search service.
 */
package com.evrabex.ayy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.iflytek.cloud.speech.RecognizerListener;
import com.iflytek.cloud.speech.SpeechListener;
import com.iflytek.cloud.speech.SpeechRecognizer;
import com.iflytek.cloud.speech.SpeechUser;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.evrabex.ayy.adapter.RoomAdapter;
import com.evrabex.ayy.adapter.SuggestionAdapter;
import com.evrabex.ayy.base.BaseActivity;
import com.evrabex.ayy.data.ApiConfig;
import com.evrabex.ayy.data.HttpClient;
import com.evrabex.ayy.model.RoomInfo;
import com.evrabex.ayy.model.RoomList;
import com.evrabex.ayy.model.request.ApiRequest;
import com.evrabex.ayy.model.request.FavoriteRequestParams;
import com.evrabex.ayy.model.request.FavoriteUpdateRequest;
import com.evrabex.ayy.model.request.NearRoomRequestParams;
import com.evrabex.ayy.model.request.NearRoomSearchParams;
import com.evrabex.ayy.model.request.RoomRequestGeo;
import com.evrabex.ayy.model.request.RoomRequestStart;
import com.evrabex.ayy.util.AppUtils;
import com.evrabex.ayy.util.ToastUtil;
import com.evrabex.ayy.view.OnXScrollListener;
import com.evrabex.ayy.view.XListView;
import com.evrabex.ayy.view.XListViewListener;

import java.util.ArrayList;
import java.util.List;

public class CityRoomActivity extends BaseActivity implements TextWatcher,
		AdapterView.OnItemClickListener, MKSearchListener, XListViewListener,
		OnXScrollListener {

	/**
	 * Pull-to-refresh list; loading more by pulling is switched on after each page only when
	 * AppUtils.hasMore accepts the adapter's row count.
	 */
	XListView roomListView;
	RoomAdapter roomAdapter;
	/**
	 * The adapter was given roomList.rooms when it was built, so every page is copied into that
	 * same list in place and followed by notifyDataSetChanged, rather than replacing the list.
	 */
	RoomList roomList;
	/** 搜索栏**/
	private RelativeLayout searchBar;
	TextView searchButton;
	EditText searchInput;
	ImageButton clearButton;
	ImageButton voiceButton;
	InputMethodManager inputMethodManager;

	ListView resultListView;
	SuggestionAdapter suggestionAdapter;
	LinearLayout emptyView;
	private Button filterButton, sortButton;// 筛选 排序
	RecognizerDialog recognizerDialog;
	private SpeechRecognizer speechRecognizer;

	String city;
	/**
	 * Static, so its value is shared by every instance of this activity; it is sent as the address
	 * of the filtered search and cleared by the clear button.
	 */
	public static String landmark = "";
	// 开始时间
	String startTime = null;
	// 结束时间
	String endTime = null;
	/**
	 * Each filter string is empty when unset; after the filter screen returns, the four integer
	 * filters hold "-1" whenever that screen sent no value.
	 */
	private String guestNum = "";
	private String priceMin = "";
	private String priceMax = "";
	private String bedType = "";
	private String bathroom = "";
	private String privacy = "";
	private String family = "";

	private String sortFiltrate = "";

	/**
	 * True while a refresh is pending: a page reply then replaces the list, and an empty reply
	 * leaves the empty view showing instead of reporting that no more rooms exist.
	 */
	private boolean isRefreshing = false;
	/**
	 * One-based page number sent with every room request.
	 */
	private int page = 1;
	/**
	 * Both stay null until a geocode succeeds; while latitude is null, refresh and load-more fall
	 * back to the filtered search.
	 */
	private Double latitude, longitude;
	private String keyword = "";// 搜索关键字
	private List<RoomInfo> suggestions = new ArrayList<RoomInfo>();// 搜索建议

	/**
	 * Also decides whether refresh and load-more use the filtered search or the geo search; the
	 * geo search needs the landmark's coordinates, so without them the filtered search runs.
	 */
	private int voiceMode = 0;// 语音启动模式，0：手动 1：语音指令

	/**
	 * 地图相关
	 */
	private BMapManager mapManager = null;
	private MKSearch mkSearch = null;

	boolean textWatchEnabled = true; // 为 false 时跳过一次联想搜索

	private Handler handler = new MessageHandler(this);
	private SpeechListener speechListener = new SpeechUserListener(this);

	RecognizerDialogListener recognizerDialogListener = new RecognizerDialogCallback(
			this);
	RecognizerListener recognizerListener = new RecognizerCallback(this);
	/**
	 * Minus one hundred marks that no touch scroll has been recorded yet.
	 */
	int lastScrollPosition = -100;
	/**
	 * Row in roomList.rooms whose like state is being changed; stays -1 until onRoomSelected finds
	 * a matching id.
	 */
	private int selectedIndex = -1;// 被点赞时，保存被点击索引

	/** 启动Date选择 页面 **/
	private void openDateActivity(int requestCode) {
		// The chosen dates come back to onActivityResult under the given request code; the date
		// button uses 99.
		Intent intent = new Intent(this, DateActivity.class);
		intent.putExtra("type", 1);
		intent.putExtra("Scheduling", false);
		intent.putExtra("SchedulingType", true);
		this.startActivityForResult(intent, requestCode);
	}

	/**
	 * 按关键字搜索联想结果
	 */
	private void requestSuggestions(String city, int start, String keyword) {
		// Offset 0 is passed when typing; case 49 of onReceiveMessage expects the suggestion list
		// as a List of RoomInfo.
		RoomRequestStart req = new RoomRequestStart();
		RoomRequestGeo request = new RoomRequestGeo(context, req, city, start,
				keyword);
		HttpClient.send(request, ApiConfig.BASE_URL
				+ ApiConfig.SUGGEST_PATH);
	}

	/**
	 * 根据位置 搜索
	 * 
	 * @param start
	 */
	private void requestRoomsByGeo(String latitude, String longitude, int start) {
		NearRoomRequestParams req = new NearRoomRequestParams();
		// uid and zend come from preferences and are sent as empty strings when not stored; the
		// loading dialog shown here is dismissed by the reply cases in onReceiveMessage.
		ApiRequest request = new ApiRequest(context, req, latitude, longitude,
				preferences.getString("uid", ""),
				preferences.getString("zend", ""), start);
		HttpClient.send(request, ApiConfig.BASE_URL
				+ ApiConfig.ROOM_LIST_PATH);
		showLoading("玩命加载中...");
	}

	/**
	 * Callers pass status 2 when the room is currently liked (like state 1) and status 1
	 * otherwise; cases 65 and -65 handle the reply.
	 */
	private void updateFavorite(String uid, String zend, String rid,
			int status) {
		FavoriteRequestParams req = new FavoriteRequestParams();
		FavoriteUpdateRequest request = new FavoriteUpdateRequest(context,
				req, uid, zend, rid, status);
		HttpClient.send(request, ApiConfig.BASE_URL
				+ ApiConfig.FAVORITE_PATH);
	}

	/***
	 * 组合搜索
	 * 
	 * @param city
	 * @param startTime
	 * @param endTime
	 * @param address
	 * @param guestnum
	 * @param priceMin
	 * @param priceMax
	 * @param privacy
	 * @param family
	 * @param bedtype
	 * @param bathroom
	 * @param sortFiltrate
	 * @param page
	 */
	private void requestRoomsFull(String city, String startTime,
			String endTime, String address, String guestnum,
			String priceMin, String priceMax, String privacy, String family,
			String bedtype, String bathroom, String sortFiltrate, int page) {
		NearRoomSearchParams req = new NearRoomSearchParams();
		// The same page counter as the geo search is used, so switching search kinds still relies
		// on onRefresh resetting it to one.
		ApiRequest request = new ApiRequest(context, req, city, startTime,
				endTime, address, guestnum, priceMin, priceMax, privacy, family,
				bedtype, bathroom, sortFiltrate,
				preferences.getString("uid", ""),
				preferences.getString("zend", ""), page);
		HttpClient.send(request, ApiConfig.BASE_URL
				+ ApiConfig.ROOM_LIST_PATH);
		showLoading("玩命加载中...");
	}

	private void initViews() {
		// The intent extras must be read first: the title, the adapter and the startup search all
		// depend on city, landmark and voiceMode.
		Intent intent = getIntent();
		city = intent.getStringExtra("city");
		landmark = intent.getStringExtra("landmark");
		startTime = intent.getStringExtra("startTime");
		endTime = intent.getStringExtra("endTime");
		voiceMode = intent.getIntExtra("voice", 0);
		setTitleText(city);
		initTitleBar();
		initBackButton();
		initRightButton();
		setRightButtonEnabled(false);
		// Creates the search service here so that geocodeLandmark, called further down, has a
		// listener-bound instance.
		initSearch();
		emptyView = (LinearLayout) findViewById(R.id.empty_container);

		filterButton = (Button) findViewById(R.id.filterdish_bt);
		sortButton = (Button) findViewById(R.id.sortdish_bt);
		AppUtils.setIconButton(context, filterButton,
				R.drawable.filtrate_btn_filtrate, "筛选");
		AppUtils.setIconButton(context, sortButton,
				R.drawable.filtrate_btn_sort, "排序");
		sortButton.setOnClickListener(this);
		filterButton.setOnClickListener(this);
		roomList = new RoomList();
		roomListView = (XListView) findViewById(R.id.dish_listview);
		roomListView.setXListViewListener(this);
		roomListView.setOnItemClickListener(this);
		roomListView.setPullLoadEnable(false);
		roomListView.setOnScrollListener(this);
		roomAdapter = new RoomAdapter(roomList.rooms, context, landmark,
				uiHandler, 1);
		roomListView.setAdapter(roomAdapter);
		searchBar = (RelativeLayout) findViewById(R.id.search_bar);
		searchButton = (TextView) searchBar
				.findViewById(R.id.cancel_tv);
		searchButton.setOnClickListener(this);
		searchInput = (EditText) searchBar
				.findViewById(R.id.search_text);
		searchInput.addTextChangedListener(this);
		searchInput.setHint("地标/商圈/车站/大学/房间编号");
		voiceButton = (ImageButton) findViewById(R.id.voice);
		voiceButton.setOnClickListener(this);
		clearButton = (ImageButton) findViewById(R.id.clear_button);
		clearButton.setOnClickListener(this);
		resultListView = (ListView) findViewById(R.id.suggest_listview);
		resultListView.setTextFilterEnabled(true);

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		searchInput.setOnKeyListener(new SearchKeyListener(this));

		// A landmark consisting of a single space counts as empty; setText fires onTextChanged,
		// which requests suggestions and shows the suggestion list in place of the rooms.
		if (landmark != null && !landmark.equals("") && !landmark.equals(" ")) {
			searchInput.setText(landmark);
		}

		resultListView.setOnTouchListener(new SuggestionTouchListener(this));
		resultListView
				.setOnItemClickListener(new SuggestionItemClickListener(this));

		// Voice mode with a landmark geocodes first and lets onGetAddrResult start the geo search;
		// voice mode without one and manual mode refresh directly; any other voiceMode value
		// starts no search.
		if (voiceMode == 1) {
			if (landmark != null && !landmark.equals("")) {
				geocodeLandmark();
			}else {
				onRefresh();
			}
		}else if (voiceMode == 0){
			onRefresh();
		}

	}

	/**
	 * 将landmark进行geocode
	 */
	private void geocodeLandmark() {
		ToastUtil.log("--------------------------------------");
		ToastUtil.log("landmark = " + landmark);
		ToastUtil.log("city = " + city);
		ToastUtil.log("--------------------------------------");
		// Blocks the calling thread for one second before the geocode; an interrupt or other
		// exception is ignored and the geocode still runs.
		try {
			Thread.sleep(1000);
		} catch (Exception e) {
		}

		// The result is delivered to onGetAddrResult because initSearch registered this activity
		// as the search listener.
		mkSearch.geocode(landmark, city);
		ToastUtil.log("Start geocode-----------------------");
	}

	private void initSearch() {
		// Creates the search service only once, and depends on mapManager already being set in
		// onCreate.
		if (mkSearch == null) {
			mkSearch = new MKSearch();
			mkSearch.init(mapManager, this);
		}
	}

	/**
	 * Logs in to the speech service on every tap, then either shows the recognition dialog or,
	 * with the iat_show preference false, drives the recognizer directly.
	 */
	private void startVoiceInput() {
		// 应用程序在第一次使用语音或语义功能调用 login 进行登录
		SpeechUser.getUser().login(this, null, null,
				"appid=" + getString(R.string.app_id), speechListener);

		// 创建语音识别对象（已有时沿用，正在录音的那个才能被第二次点击停止）
		if (null == speechRecognizer) {
			// Reused across taps, so a second tap while it is listening stops that same recording.
			speechRecognizer = SpeechRecognizer.createRecognizer(this);
		}
		// 适用于 UI 开发和发布应用（带 用户交互界面）
		if (null == recognizerDialog) {
			recognizerDialog = new RecognizerDialog(this);
		}

		boolean isShowDialog = preferences.getBoolean("iat_show", true);
		if (isShowDialog) {
			showRecognizerDialog(); // 显示听写对话框
		} else {
			// 不显示听写对话框 用不带 用户交互界面
			if (null == speechRecognizer) {
				// 创建语音识别对象
				speechRecognizer = SpeechRecognizer.createRecognizer(this);
			}
			// A second tap while recording stops listening and disables the voice button;
			// otherwise listening starts.
			if (speechRecognizer.isListening()) {
				speechRecognizer.stopListening();
				ToastUtil.show(context, "停止录音");
				voiceButton.setEnabled(false);
			} else {
				ToastUtil.log("不显示");
				startRecognizer();
			}
		}
	}

	/**
	 * Ends both the header refresh and the footer load-more animations, whichever one started the
	 * request.
	 */
	private void finishLoading() {
		roomListView.stopRefresh();
		roomListView.stopLoadMore();
		roomListView.setRefreshTime("刚刚");
	}

	/**
	 * Dialog results go to recognizerDialogListener; engine and rate come from preferences, and
	 * any rate other than "rate8k" uses 16000 Hz.
	 */
	public void showRecognizerDialog() {

		if (null == recognizerDialog) {
			recognizerDialog = new RecognizerDialog(this);
		}

		// 获取引擎类型
		String engType = preferences.getString("iat_engine", "iat");

		// 设置参数
		recognizerDialog.setParameter("cloud_grammar", null);
		recognizerDialog.setParameter("domain", engType);
		String rate = preferences.getString("iat_rate", "rate16k");
		if (rate.equals("rate8k")) {
			recognizerDialog.setParameter("sample_rate", "8000");
		} else {
			recognizerDialog.setParameter("sample_rate", "16000");
		}

		if ("poi".equals(engType)) {
			String lat = preferences.getString(getString(R.string.poi_radiuslat),
					getString(R.string.app_radiuslat));
			String lon = preferences.getString(getString(R.string.poi_radiuslon),
					getString(R.string.app_radiuslon));
			// The search area is the two strings joined directly, with no separator between them.
			String searchArea = lat + lon;
			recognizerDialog.setParameter("search_area", searchArea);
		}

		recognizerDialog.setListener(recognizerDialogListener);

		recognizerDialog.show();

		ToastUtil.show(context, "请说出你要查找的商圈/地标..");
	}

	@Override
	protected void onReceiveMessage(Message msg) {
		super.onReceiveMessage(msg);
		ToastUtil.logValue("onReceiveMessage" + msg.what);
		switch (msg.what) {

		case 1:
			emptyView.setVisibility(View.GONE);
			RoomList list = (RoomList) msg.obj;
			// Both branches append every room of the reply; a refresh clears the shown rooms
			// first.
			if (isRefreshing) {
				roomList.rooms.clear();
				for (int i = 0; i < list.rooms.size(); i++) {
					roomList.rooms.add(list.rooms.get(i));
				}
			} else {
				for (int i = 0; i < list.rooms.size(); i++) {
					roomList.rooms.add(list.rooms.get(i));
				}
			}
			roomAdapter.notifyDataSetChanged();
			// With a total of 25 the title becomes the city followed by (共25套); a zero total
			// leaves the title unchanged.
			if (list.getTotal() > 0)
				setTitleText(city + "(共" + list.getTotal() + "套)");
			resultListView.setVisibility(View.GONE);
			roomListView.setVisibility(View.VISIBLE);
			roomListView.setPullLoadEnable(AppUtils
					.hasMore(roomAdapter.getCount()));
			isRefreshing = false;
			finishLoading();
			dismissLoading();
			showRightButton();
			setRightButtonEnabled(true);
			break;
		// On a load-more with rooms already shown, the list stays visible and a toast says there
		// are no more rooms; on a refresh the empty view is left showing.
		case 4:
			roomListView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			if (!isRefreshing) {
				if (roomList.rooms.size() > 0) {
					ToastUtil.show(context, "没有更多房源了");
					roomListView.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
				}
			}
			finishLoading();
			dismissLoading();
			showRightButton();
			setRightButtonEnabled(true);
			break;
		case 3:
			dismissLoading();
			showRightButton();
			setRightButtonEnabled(true);
			finishLoading();
			break;
		case -1:
			// Only a load-more asks for a page past the first; a failed one takes its page back, so
			// the next pull asks for it again.
			if (page > 1) {
				page--;
			}
			roomListView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			ToastUtil.show(context, "没有找到房源~");
			finishLoading();
			dismissLoading();
			showRightButton();
			setRightButtonEnabled(true);
			break;
		case -2:
			dismissLoading();
			finishLoading();
			ToastUtil.show(context, msg.getData().getString("message"));
			break;
		case 49: // 搜索结果
			// A new adapter is built for every reply, with the keyword current at that moment.
			suggestions = (List<RoomInfo>) msg.obj;
			suggestionAdapter = new SuggestionAdapter(this, suggestions,
					keyword);
			resultListView.setAdapter(suggestionAdapter);
			break;
		case 52:
			// The empty view appears only when there are no suggestions and the keyword is not
			// empty.
			if (suggestions.size() <= 0 && !keyword.equals("")
					&& keyword != null) {
				resultListView.setVisibility(View.GONE);
				roomListView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			}
			break;
		case 65:
			// Depends on onRoomSelected having set selectedIndex; the count is kept as a string,
			// so a liked room going from "7" to "8" is parsed, incremented and turned back into
			// text.
			if (roomList.rooms.get(selectedIndex).getLikeState() == 0) {
				// 点赞
				roomList.rooms.get(selectedIndex).setLikeState(1);
				roomList.rooms.get(selectedIndex).setLikeCount(
						Integer.parseInt(roomList.rooms.get(selectedIndex)
								.getLikeCount()) + 1 + "");
			} else {
				// 取消赞
				roomList.rooms.get(selectedIndex).setLikeState(0);
				roomList.rooms.get(selectedIndex).setLikeCount(
						Integer.parseInt(roomList.rooms.get(selectedIndex)
								.getLikeCount()) - 1 + "");
			}
			roomAdapter.notifyDataSetChanged();
			ToastUtil.show(context, msg.getData().getString("message"));
			break;
		case -65:
			// A failed like leaves the room's state unchanged and only redraws the rows and shows
			// the server message.
			roomAdapter.notifyDataSetChanged();
			ToastUtil.show(context, msg.getData().getString("message"));
			break;
		case -49:
			ToastUtil.show(context, msg.getData().getString("message"));
			break;

		default:
			break;
		}
	}

	/**
	 * 当房源点赞时调用
	 * 
	 * @param rid
	 */
	public void onRoomSelected(String rid) {
		// Linear search by room id; if no row matches, selectedIndex keeps whatever value it
		// already had.
		int size = roomList.rooms.size();
		for (int i = 0; i < size; i++) {
			if (roomList.rooms.get(i).getId().equals(rid)) {
				selectedIndex = i;
				break;
			}
		}
		// 判断是否登陆
		if (!preferences.getBoolean("login", false)) {
			// Not logged in: the login screen returns with request code 90, and onActivityResult
			// then sends the same like update.
			startActivityForResult(
					new Intent(CityRoomActivity.this, LoginActivity.class),
					90);
		} else {
			updateFavorite(
					preferences.getString("uid", ""),
					preferences.getString("zend", ""),
					roomList.rooms.get(selectedIndex).getId(),
					roomList.rooms.get(selectedIndex).getLikeState() == 1 ? 2 : 1);
		}
	}

	/** 用于监听用户操作的输入框 **/

	@Override
	public void afterTextChanged(Editable s) {
		// 不做操作
	}

	/**
	 * 开始听写
	 */
	public void startRecognizer() {
		// Settings come from the sp_asr preferences rather than the iat ones used by the dialog,
		// and results go to recognizerListener.
		if (null == speechRecognizer) {
			// 使用 SpeechRecognizer 对象，可根据回调消息自定义界面；
			speechRecognizer = SpeechRecognizer.createRecognizer(this);
		}

		String engType = preferences.getString(getString(R.string.sp_asr_mode),
				getString(R.string.sp_asr_mode_cloud));

		// 设置听写引擎
		speechRecognizer.setParameter("cloud_grammar", null);
		speechRecognizer.setParameter("domain", engType);
		String rate = preferences.getString(getString(R.string.sp_asr_rate),
				getString(R.string.sp_asr_rate_diff));
		if (rate.equals("rate8k")) {
			speechRecognizer.setParameter("sample_rate", "8000");
		} else {
			speechRecognizer.setParameter("sample_rate", "16000");
		}

		if ("poi".equals(engType)) {
			String lat = preferences.getString(getString(R.string.poi_radiuslat),
					getString(R.string.app_radiuslat));
			String lon = preferences.getString(getString(R.string.poi_radiuslon),
					getString(R.string.app_radiuslon));
			String searchArea = lat + lon;
			speechRecognizer.setParameter("search_area", searchArea);
		}

		// 开始听写
		speechRecognizer.startListening(recognizerListener);

		ToastUtil.show(context, "请说出你要查找的商圈/地标..");
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onRefresh() {
		// Resetting to page 1 and setting isRefreshing makes onReceiveMessage replace the list
		// instead of appending.
		page = 1;
		isRefreshing = true;
		// Manual mode, or voice mode without geocoded coordinates, uses the filtered search.
		if (voiceMode == 0 || latitude == null) {
			requestRoomsFull(city, startTime, endTime, landmark, guestNum,
					priceMin, priceMax, privacy, family, bedType, bathroom,
					sortFiltrate, page);
		} else if (voiceMode == 1) {
			requestRoomsByGeo("" + latitude, "" + longitude, page);
		}
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request; a -1 reply decrements it again.
		page++;
		isRefreshing = false;
		if (voiceMode == 0 || latitude == null) {
			requestRoomsFull(city, startTime, endTime, landmark, guestNum,
					priceMin, priceMax, privacy, family, bedType, bathroom,
					sortFiltrate, page);
		} else if (voiceMode == 1) {
			requestRoomsByGeo("" + latitude, "" + longitude, page);
		}
	}

	@Override
	public void goActivity(View v) {
		showLoading("玩命加载中...");
		Intent intent = new Intent(CityRoomActivity.this, MapActivity.class);
		Bundle b = new Bundle();
		b.putString("city", city);
		// The whole room list is passed to the map screen as a Serializable under the key
		// "evlauate".
		b.putSerializable("evlauate", roomList);
		intent.putExtras(b);
		startActivity(intent);
		dismissLoading();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// "不限" from the filter screen means no price bound and becomes an empty string; missing
		// integer filters become the text "-1".
		if (requestCode == 0 && resultCode == RESULT_OK) {// 筛选页面返回
			startTime = data.getStringExtra("date1");
			endTime = data.getStringExtra("date2");
			guestNum = data.getStringExtra("checkinnub");
			if (data.getStringExtra("priceMin").equals("不限"))
				priceMin = "";
			else {
				priceMin = data.getStringExtra("priceMin");
			}
			if (data.getStringExtra("priceMax").equals("不限"))
				priceMax = "";
			else
				priceMax = data.getStringExtra("priceMax");
			privacy = data.getIntExtra("privacy", -1) + "";
			family = data.getIntExtra("family", -1) + "";
			bedType = data.getIntExtra("bedtype", -1) + "";
			bathroom = data.getIntExtra("toilet", -1) + "";

			// The handler, not onRefresh, is notified here; the sort and login branches below act
			// directly instead.
			handler.sendEmptyMessage(0);
		}
		if (requestCode == 1 && resultCode == RESULT_OK) {// 排序
			sortFiltrate = data.getStringExtra("sortFiltrate");
			// The new sort order takes effect on a fresh first-page request.
			onRefresh();
		}
		if (requestCode == 99 && resultCode == RESULT_OK) {// Date选择
			startTime = (String) data.getSerializableExtra("startTime");
			endTime = (String) data.getSerializableExtra("endTime");
			handler.sendEmptyMessage(1);
		}
		// Login is checked again from preferences before repeating the like update for the row
		// remembered in selectedIndex.
		if (requestCode == 90 && resultCode == RESULT_OK) { // 登陆返回
			if (preferences.getBoolean("login", false)) {
				updateFavorite(
						preferences.getString("uid", ""),
						preferences.getString("zend", ""),
						roomList.rooms.get(selectedIndex).getId(),
						roomList.rooms.get(selectedIndex).getLikeState() == 1 ? 2 : 1);
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_tv: // 点击日期，改变日期
			// The loading dialog shown before the date screen opens is dismissed by onPause once
			// this activity leaves the foreground.
			showLoading("玩命加载中...");
			CityRoomActivity.this.openDateActivity(99);
			break;
		case R.id.voice: // 语音输入关键字
			startVoiceInput();
			break;
		case R.id.clear_button:// 清除按钮
			emptyView.setVisibility(View.GONE);
			// The landmark is cleared even when the box is already empty; emptying a non-empty box
			// fires onTextChanged, which brings back the room list and the voice button.
			landmark = "";
			if (TextUtils.isEmpty(searchInput.getText().toString())) {
				return;
			} else {
				searchInput.setText("");
				inputMethodManager.hideSoftInputFromWindow(
						searchInput.getWindowToken(), 0);
			}
			break;
		case R.id.filterdish_bt:// 点击过滤按钮，转到过滤页面
			Intent intent = new Intent(CityRoomActivity.this,
					FiltrateActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("date1", startTime);
			bundle.putSerializable("date2", endTime);
			bundle.putSerializable("guestnum", guestNum);
			bundle.putSerializable("price1", priceMin);
			bundle.putSerializable("price2", priceMax);
			bundle.putSerializable("privacy", privacy);
			bundle.putSerializable("family", family);
			bundle.putSerializable("bedtype", bedType);
			bundle.putSerializable("bathroom", bathroom);
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
			break;
		case R.id.sortdish_bt:// 点击排序按钮，转到排序页面
			Intent sortIntent = new Intent(CityRoomActivity.this,
					SortFiltrateActivity.class);
			startActivityForResult(sortIntent, 1);
			break;
		default:

			break;
		}
	}

	@Override
	protected void onStop() {
		// Cancels any running recognition when the activity is no longer visible, whichever of the
		// two input styles started it.
		if (speechRecognizer != null) {
			speechRecognizer.cancel();
		}
		if (recognizerDialog != null) {
			recognizerDialog.cancel();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Releases the search service and the map engine that onCreate set up.
		mkSearch.destory();
		mapManager.destroy();
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be created and initialised before initViews, since initSearch passes it to the
		// search service.
		mapManager = new BMapManager(getApplication());// 获得地图管理
		mapManager.init(null);
		setContentLayout(R.layout.activity_city_rooms);
		initViews();
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The keyword is recorded on every change; the empty-suggestion check in case 52 reads it.
		keyword = s.toString();// 关键字
		emptyView.setVisibility(View.GONE);
		// Non-empty text with watching enabled switches to suggestion mode and requests
		// suggestions from offset 0; otherwise the room list returns and watching is switched back
		// on, so a skip lasts for one change only.
		if (!TextUtils.isEmpty(s) && textWatchEnabled) {
			// 设置搜索模式
			clearButton.setVisibility(View.VISIBLE);
			voiceButton.setVisibility(View.GONE);
			roomListView.setVisibility(View.GONE);
			resultListView.setVisibility(View.VISIBLE);
			requestSuggestions(city, 0, keyword);
		} else {
			roomListView.setVisibility(View.VISIBLE);
			resultListView.setVisibility(View.INVISIBLE);
			clearButton.setVisibility(View.GONE);
			voiceButton.setVisibility(View.VISIBLE);
			textWatchEnabled = true;
		}
	}

	@Override
	protected void onPause() {

		dismissLoading();
		super.onPause();
	}

	@Override
	public void onGetAddrResult(MKAddrInfo res, int error) {
		ToastUtil.log("onGetAddrResult    error = " + error);
		// An error code of 0 means success; coordinates arrive in millionths of a degree, so
		// 39915000 becomes 39.915.
		if (error == 0) {
			latitude = res.geoPt.getLatitudeE6() / 1e6;
			longitude = res.geoPt.getLongitudeE6() / 1e6;
			ToastUtil.log("onGetAddrResult    latitude = " + latitude);
			ToastUtil.log("onGetAddrResult    longitude = " + longitude);
			// Page one with isRefreshing makes the reply replace the list; from now on refresh and
			// load-more in voice mode use these coordinates.
			page = 1;
			isRefreshing = true;
			requestRoomsByGeo("" + latitude, "" + longitude, page);
		} else {
			dismissLoading();
			roomListView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			// The message depends on whether the search box holds text when the geocode fails.
			if (searchInput.getText().toString() != null
					&& !searchInput.getText().toString().isEmpty()) {
				ToastUtil.show(context, "亲,没有找到你要的地标.\n请点击右上角地图进行查找!");
			} else {
				ToastUtil.show(context, "没有找到房源~");
			}
			showRightButton();
			setRightButtonEnabled(true);
		}
	}

	/**
	 * The search listener interface requires these callbacks; only the geocode result is used
	 * here.
	 */
	@Override
	public void onGetBusDetailResult(MKBusLineResult result, int error) {
	}

	@Override
	public void onGetDrivingRouteResult(MKDrivingRouteResult result, int error) {
	}

	@Override
	public void onGetPoiDetailSearchResult(int type, int error) {
	}

	@Override
	public void onGetPoiResult(MKPoiResult result, int type, int error) {
	}

	@Override
	public void onGetShareUrlResult(MKShareUrlResult result, int type, int error) {
	}

	@Override
	public void onGetSuggestionResult(MKSuggestionResult result, int error) {
	}

	@Override
	public void onGetTransitRouteResult(MKTransitRouteResult result, int error) {
	}

	@Override
	public void onGetWalkingRouteResult(MKWalkingRouteResult result, int error) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row id, not the position, is used as the index into roomList.rooms; rows with a
		// negative id open nothing.
		if (id > -1) {
			Intent intent = new Intent(CityRoomActivity.this,
					RoomDetailsActivity.class);
			intent.putExtra("i_id", roomList.rooms.get((int) id).getId());
			intent.putExtra("price", roomList.rooms.get((int) id).getPrice());
			intent.putExtra("title", roomList.rooms.get((int) id).getTitle());
			// The details screen always receives both dates, as empty strings unless both are set.
			if (startTime != null && endTime != null) {
				intent.putExtra("startTime", startTime);
				intent.putExtra("endTime", endTime);
			} else {
				intent.putExtra("startTime", "");
				intent.putExtra("endTime", "");
			}
			startActivity(intent);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A touch scroll records the first visible row; when scrolling then settles or flings, a
		// toast says no more rooms exist if the list did not move back up, its last row is visible
		// and pull-load is off.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			lastScrollPosition = view.getFirstVisiblePosition();
		} else {
			// Example: touched at row 5, settled with row 8 first and the last row visible while
			// pull-load is disabled, so the toast appears.
			if (lastScrollPosition > -100
					&& lastScrollPosition <= view.getFirstVisiblePosition()) {
				if (view.getLastVisiblePosition() == view.getCount() - 1
						&& !roomListView.isPullLoadEnabled()) {
					ToastUtil.show(context, "没有更多房源了。");
				}
			}
		}
	}

	@Override
	public void onXScrolling(View view) {
	}
}
