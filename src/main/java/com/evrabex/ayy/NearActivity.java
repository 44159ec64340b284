/*
 * Locates the device, then lists nearby rooms page by page in a pull-to-refresh list, with filter
 * and sort screens and a favorite toggle for each room. Position fixes go to a LocationReceiver
 * built with this activity. latitude and longitude are read from their fields each time a request
 * is built. Every network reply comes back as a Message into onReceiveMessage, where msg.what
 * decides whether rows are replaced or appended, or a like count changes. The loading indicators
 * are then closed whatever the code. Results from FiltrateActivity and SortFiltrateActivity are
 * stored in fields and take effect through onRefresh.
 */
package com.evrabex.ayy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.evrabex.ayy.adapter.NearRoomAdapter;
import com.evrabex.ayy.base.BaseActivity;
import com.evrabex.ayy.model.RoomList;
import com.evrabex.ayy.model.request.FavoriteRequestParams;
import com.evrabex.ayy.model.request.FavoriteUpdateRequest;
import com.evrabex.ayy.model.request.ApiRequest;
import com.evrabex.ayy.model.request.NearRoomRequestParams;
import com.evrabex.ayy.model.request.NearRoomSearchParams;
import com.evrabex.ayy.data.ApiConfig;
import com.evrabex.ayy.data.HttpClient;
import com.evrabex.ayy.util.AppUtils;
import com.evrabex.ayy.util.ToastUtil;
import com.evrabex.ayy.view.XListView;
import com.evrabex.ayy.view.XListViewListener;
import com.evrabex.ayy.view.OnXScrollListener;

public class NearActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListViewListener, OnXScrollListener {
	TextView addressText;

	Double latitude;
	Double longitude;
	private XListView listView;

	private NearRoomAdapter adapter;
	private RoomList roomList;
	private Button filter;// 筛选
	private Button sort;// 排序
	private int page = 1;
	/**
	 * Set to true by onRefresh and false by onLoadMore. It tells a reply whether to replace or
	 * append rows.
	 */
	private boolean isRefreshed = false;

	@Override
	protected void onReceiveMessage(Message msg) {

		super.onReceiveMessage(msg);
		Bundle data;
		ToastUtil.logObject("onReceiveMessage" + msg.what);
		switch (msg.what) {
		case -1:
			// Only a load-more asks for a page past the first; a failed one takes its page back, so
			// the next pull asks for it again.
			if (page > 1) {
				page--;
			}
			findViewById(R.id.ll_norooms).setVisibility(View.GONE);
			data = msg.getData();
			ToastUtil.showToast(context, data.getString("message"));
			break;
		// A -65 reply only redraws and shows the message; the like state stays as it was.
		case -65:
			adapter.notifyDataSetChanged();
			data = msg.getData();
			ToastUtil.showToast(context, data.getString("message"));
			break;
		case 1:
			// Rows are copied into the same list the adapter holds, and a refresh clears it first.
			// The title shows the server total only when it is above zero; otherwise it keeps its
			// earlier text.
			RoomList newRoomList = (RoomList) msg.obj;
			if (isRefreshed) {// 假如是下拉刷新
				roomList.list.clear();
				for (int i = 0; i < newRoomList.list.size(); i++) {
					roomList.list.add(newRoomList.list.get(i));
				}
			} else {// 假如是加载

				for (int i = 0; i < newRoomList.list.size(); i++) {
					roomList.list.add(newRoomList.list.get(i));
				}
			}
			if (newRoomList.getTotal() > 0) {

				setTitleText("附近房源(共" + newRoomList.getTotal() + "套)");
			}
			adapter.updateItems();
			adapter.notifyDataSetChanged();
			findViewById(R.id.ll_norooms).setVisibility(View.GONE);

			// hasMore is given the number of rows now shown, and its answer switches pull-to-load
			// on or off.
			if (AppUtils.hasMore(adapter.getCount())) {
				// 判断是否要叫xlistview加载更多
				listView.setPullLoadEnable(true);
			} else {
				listView.setPullLoadEnable(false);
			}

			break;
		// A 4 reply shows the no-rooms placeholder. After a load-more with rows already on screen,
		// the placeholder is hidden again so those rows stay visible.
		case 4:
			findViewById(R.id.ll_norooms).setVisibility(View.VISIBLE);
			if (!isRefreshed && roomList.list.size() > 0) {
				findViewById(R.id.ll_norooms).setVisibility(View.GONE);

			}
			break;

		// A successful toggle is applied to the row at selectPosition without reloading. State 0
		// becomes 1 and the like count rises by one; any other state becomes 0 and the count drops
		// by one. Example: state 0 with count "7" becomes state 1 with count "8".
		case 65:

			if (roomList.list.get(selectPosition).getLikeState() == 0) {
				roomList.list.get(selectPosition).setLikeState(1);
				roomList.list
						.get(selectPosition)
						.setLikeCount(
								(Integer.parseInt(roomList.list
										.get(selectPosition).getLikeCount()) + 1)
										+ "");
			} else {
				roomList.list.get(selectPosition).setLikeState(0);
				roomList.list
						.get(selectPosition)
						.setLikeCount(
								(Integer.parseInt(roomList.list
										.get(selectPosition).getLikeCount()) - 1)
										+ "");
			}

			adapter.notifyDataSetChanged();

			data = msg.getData();
			ToastUtil.showToast(context, data.getString("message"));

			break;

		default:
			break;
		}
		// Runs after every code, including unknown ones, so neither the loading indicator nor the
		// list's pull indicators stay open.
		dismissLoading();
		finishListLoading();

	}

	private void setupViews() {
		setTitleText("附近房源");
		showBackButton();
		filter = (Button) findViewById(R.id.filter);
		sort = (Button) findViewById(R.id.sort);
		filter.setOnClickListener(this);
		sort.setOnClickListener(this);
		AppUtils.setButtonIcon(context, filter, R.drawable.icon_filtrate, "筛选");
		AppUtils.setButtonIcon(context, sort, R.drawable.icon_sort, "排序");
		// The list is not built here; initList builds it and asks for the first page at the stored
		// position.
		showProgressDialog("正在计算您的坐标...", false, false);

		startLocation();
	}

	/**
	 * Requests a page with only the position, uid, zend and page. Refreshes and load-mores go
	 * through loadRoomList instead, which adds the filter fields. Both use ApiConfig.NEAR_ROOMS.
	 */
	private void loadNearbyRooms(String latitude, String longitude, int page) {
		NearRoomRequestParams nearRoomRequestParams = new NearRoomRequestParams();
		HttpClient.send(new ApiRequest(context, nearRoomRequestParams,
				latitude, longitude, preferences.getString("uid", ""),
				preferences.getString("zend", ""), page),
				ApiConfig.BASE_URL + ApiConfig.NEAR_ROOMS);

	}

	/**
	 * The like value is chosen by the callers from the row's like state. No loading indicator is
	 * shown for this request.
	 */
	private void updateFavorite(String uid, String token, String i_id, int like) {
		FavoriteRequestParams favoriteRequestParams = new FavoriteRequestParams();
		HttpClient.send(new FavoriteUpdateRequest(context,
				favoriteRequestParams, uid, token, i_id, like),
				ApiConfig.BASE_URL + ApiConfig.FAVORITE_UPDATE);

	}

	/**
	 * Sends every filter and sort field together with the position, uid, zend and page, and shows
	 * the loading indicator. Both callers pass an empty string for space.
	 */
	private void loadRoomList(String keyword, String leave_date,
			String check_in, String space, String guests_number,
			String min_price, String max_price, String property_type,
			String accommodates, String bed_number, String bathrooms,
			String recommended_score, int page, String latitude,
			String longitude) {
		NearRoomSearchParams nearRoomSearchParams = new NearRoomSearchParams();
		HttpClient.send(new ApiRequest(context, nearRoomSearchParams,
				keyword, leave_date, check_in, space, guests_number, min_price,
				max_price, property_type, accommodates, bed_number, bathrooms,
				recommended_score, preferences.getString("uid", ""),
				preferences.getString("zend", ""), latitude, longitude, page),
				ApiConfig.BASE_URL + ApiConfig.NEAR_ROOMS);
		showLoading("玩命加载中...");

	}

	private void finishListLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	/**
	 * Created in startLocation; onDestroy stops it and sets it to null.
	 */
	public LocationClient locationClient = null;
	public BDLocationListener locationListener = new LocationReceiver(this);

	/**
	 * listView, adapter and roomList are assigned only here. So this must run before
	 * onReceiveMessage, onRefresh or a click handler uses them.
	 */
	final void initList() {
		roomList = new RoomList();
		listView = (XListView) findViewById(R.id.lv_near);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		adapter = new NearRoomAdapter(roomList.list, context, imageLoader);
		listView.setAdapter(adapter);
		showLoading("玩命加载中...");

		loadNearbyRooms(latitude + "", longitude + "", page);

	}

	/**
	 * Requests high-accuracy fixes with GPS on and addresses included, in bd09ll coordinates,
	 * repeated every 5000 ms. Each fix goes to locationListener until onDestroy stops the client.
	 */
	private void startLocation() {

		locationClient = new LocationClient(getApplicationContext());
		locationClient.registerLocationListener(locationListener);

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);// 设置定位模式
		option.setOpenGps(true);// 打开gps
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setCoorType("bd09ll");
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		locationClient.setLocOption(option);
		locationClient.start();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_near);
		setupViews();
	}

	@Override
	public void onXScrolling(View view) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 90 is the login opened by toggleFavorite. If it succeeds and the login flag
		// is now set, the deferred toggle is sent for selectPosition.
		if (requestCode == 90 && resultCode == RESULT_OK) {
			if (preferences.getBoolean("login", false)) {
				updateFavorite(preferences.getString("uid", ""), preferences.getString("zend", ""),
						roomList.list.get(selectPosition).getId(), roomList
								.list.get(selectPosition).getLikeState() == 1 ? 2 : 1);

			}
		}
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				sortFiltrate = data.getStringExtra("sortFiltrate");
				onRefresh();
			}
		}
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {

				startDate = data.getStringExtra("date1");
				endDate = data.getStringExtra("date2");
				guestNum = data.getStringExtra("checkinnub");
				// Each price extra is compared with a fixed marker text. On a match that bound is
				// sent empty; otherwise the text is kept.
				if (data.getStringExtra("priceMin").equals("不限")) {
					minPrice = "";
				} else {
					minPrice = data.getStringExtra("priceMin");
				}
				if (data.getStringExtra("priceMax").equals("不限")) {
					maxPrice = "";
				} else {
					maxPrice = data.getStringExtra("priceMax");
				}
				// A missing int extra defaults to -1 and is stored as the text "-1", not as an
				// empty string.
				privacy = data.getIntExtra("privacy", -1) + "";
				familyType = data.getIntExtra("family", -1) + "";
				bedType = data.getIntExtra("bedtype", -1) + "";
				bathroomType = data.getIntExtra("toilet", -1) + "";

				onRefresh();

			}
		}
	}

	/**
	 * Filter and sort state, passed unchanged to every loadRoomList call. startDate and endDate
	 * start as null, while the others start empty.
	 */
	String keyword = "";
	private String startDate = null;
	private String endDate = null;
	private String guestNum = "";
	private String minPrice = "";
	private String maxPrice = "";
	private String bedType = "";
	private String bathroomType = "";
	private String privacy = "";
	private String familyType = "";
	private String sortFiltrate = "";

	@Override
	public void onRefresh() {
		page = 1;
		isRefreshed = true;
		loadRoomList(keyword, startDate, endDate, "", guestNum, minPrice,
				maxPrice, privacy, familyType, bedType, bathroomType,
				sortFiltrate, page, latitude + "", longitude + "");

	}

	@Override
	public void onLoadMore() {
		page++;
		isRefreshed = false;
		loadRoomList(keyword, startDate, endDate, "", guestNum, minPrice,
				maxPrice, privacy, familyType, bedType, bathroomType,
				sortFiltrate, page, latitude + "", longitude + "");

	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {

		case R.id.filter:
			Intent intent = new Intent(this, FiltrateActivity.class);
			Bundle bundle = new Bundle();
			// Hands the current filter values to FiltrateActivity under these keys. Its answer
			// comes back in onActivityResult with request code 0.
			bundle.putSerializable("date1", startDate);
			bundle.putSerializable("date2", endDate);
			bundle.putSerializable("guestnum", guestNum);
			bundle.putSerializable("price1", minPrice);
			bundle.putSerializable("price2", maxPrice);
			bundle.putSerializable("privacy", privacy);
			bundle.putSerializable("family", familyType);
			bundle.putSerializable("bedtype", bedType);
			bundle.putSerializable("bathroom", bathroomType);
			intent.putExtras(bundle);
			startActivityForResult(intent, 0);
			break;
		case R.id.sort:
			Intent sortIntent = new Intent(this,SortFiltrateActivity.class);
			
			// The chosen sort arrives in onActivityResult with request code 1 as the sortFiltrate
			// extra.
			startActivityForResult(sortIntent, 1);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// id is the row index into roomList.list. Header and footer views report -1 and are
		// skipped.
		if (id > -1) {
			Intent intent = new Intent(this, RoomDetailsActivity.class);
			intent.putExtra("i_id", roomList.list.get((int) id).getId());
			intent.putExtra("price", roomList.list.get((int) id).getPrice());
			intent.putExtra("title", roomList.list.get((int) id).getTitle());
			startActivity(intent);

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (locationClient != null && locationClient.isStarted()) {
			locationClient.stop();
			locationClient = null;
		}
	}

	/**
	 * Index of the room whose favorite toggle is in progress. Both the 65 reply and the login
	 * result read it, so it has to keep pointing at that row until then.
	 */
	private int selectPosition = -1;

	/**
	 * Finds the row with i_id first. If the user is not logged in, it opens login with request
	 * code 90 and the toggle waits for onActivityResult. Otherwise it sends the toggle now, with
	 * like 2 when the row's state is 1 and 1 otherwise.
	 */
	public void toggleFavorite(String i_id) {
		int count = roomList.list.size();
		for (int i = 0; i < count; i++) {
			if (roomList.list.get(i).getId().equals(i_id)) {
				selectPosition = i;
				break;
			}

		}
		if (!preferences.getBoolean("login", false)) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 90);

		} else {
			updateFavorite(preferences.getString("uid", ""), preferences.getString("zend", ""),
					roomList.list.get(selectPosition).getId(), roomList
							.list.get(selectPosition).getLikeState() == 1 ? 2 : 1);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		dismissLoading();
	}

	int pendingCount = 0;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	/**
	 * Follows the same end-of-list toast logic as the favorites list, where -100 means no drag has
	 * started yet.
	 */
	int scrollPosition = -100;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			scrollPosition = view.getFirstVisiblePosition();
		} else if (scrollPosition > -100
				&& scrollPosition <= view.getFirstVisiblePosition()) {
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				if (!listView.isPullLoadEnabled()) {
					ToastUtil.showToast(context, "没有更多房源了。");
				}
			}
		}
	}
}
