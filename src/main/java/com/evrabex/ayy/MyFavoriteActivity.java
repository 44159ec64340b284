/*
 * Shows the user's favorite rooms in a pull-to-refresh list that loads page by page, and lets the
 * user select some or all of them in edit mode and delete them after a confirm dialog. Requests go
 * out through HttpClient, and their results come back as Messages into onReceiveMessage, where
 * msg.what decides whether rows are replaced, appended, emptied or reloaded. onRefresh and
 * onLoadMore set page and isRefreshed just before each request, and the reply handler reads them
 * again. So a reply is handled according to whichever of the two ran last. Checked state lives in
 * the adapter's checkedMap, keyed by room id, while checkedCurrent keeps a running count of
 * checked rows.
 */
package com.evrabex.ayy;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.evrabex.ayy.ayychat.MQCountService;
import com.evrabex.ayy.adapter.FavoriteAdapter;
import com.evrabex.ayy.base.BaseActivity;
import com.evrabex.ayy.model.RoomList;
import com.evrabex.ayy.model.request.FavoriteDeleteRequest;
import com.evrabex.ayy.model.request.FavoriteListRequestParams;
import com.evrabex.ayy.model.request.FavoriteListResult;
import com.evrabex.ayy.model.request.ApiRequest;
import com.evrabex.ayy.model.request.FavoriteRequestParams;
import com.evrabex.ayy.model.request.FavoriteUpdateRequest;
import com.evrabex.ayy.data.ApiConfig;
import com.evrabex.ayy.data.HttpClient;
import com.evrabex.ayy.util.AppUtils;
import com.evrabex.ayy.util.ToastUtil;
import com.evrabex.ayy.view.XListView;
import com.evrabex.ayy.view.XListViewListener;

public class MyFavoriteActivity extends BaseActivity  implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener, XListViewListener {
	private XListView listView;
	private FavoriteAdapter adapter;
	/**
	 * Rows are only ever added to, or cleared from, roomList.list in place. It is the same list
	 * object that was handed to the adapter's constructor.
	 */
	private RoomList roomList;
	/**
	 * This is the page most recently requested. onRefresh resets it to 1 and onLoadMore increments
	 * it before each request; a failed load-more (-1) gives it back.
	 */
	private int page = 1;
	/**
	 * True when the last list request came from onRefresh and false when it came from onLoadMore.
	 * The reply handler uses it to choose between replacing and appending rows.
	 */
	private boolean isRefreshed = false;

 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_favorite);
		initViews();
	}

	private LinearLayout bottomView;
	private Button btnSelectAll;
	private Button btnUnSelectAll;
	private Button btnDeleteChecked;
	private Button btnDelete;
	private boolean isEdit = false;
	/**
	 * Number of checked rows in edit mode. onItemClick moves it by one per tap, setAllChecked sets
	 * it to the row count or 0, and a 65 reply resets it to 0. The delete button and
	 * getCheckedKeys rely on it matching the true entries in checkedMap.
	 */
	private int checkedCurrent = 0;

	private void initViews() {

		setTitleText("我的收藏");
		showBackButton();
		roomList = new RoomList();
		listView = (XListView) findViewById(R.id.lv_favorite);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		listView.setPullLoadEnable(false);// 设置xlistview初始状态
		listView.setOnScrollListener(this);
		adapter = new FavoriteAdapter(roomList.list, context, handler);
		listView.setAdapter(adapter);
		bottomView = (LinearLayout) findViewById(R.id.ll_bottom);
		btnDeleteChecked = (Button) findViewById(R.id.btn_delete_checked);
		// All four buttons share onClick, which tells them apart by view id.
		btnDeleteChecked.setOnClickListener(this);
		btnSelectAll = (Button) findViewById(R.id.btn_selectall);
		btnSelectAll.setOnClickListener(this);
		btnUnSelectAll = (Button) findViewById(R.id.btn_unselectall);
		btnUnSelectAll.setOnClickListener(this);
		btnDelete = (Button) findViewById(R.id.btn_delete);
		btnDelete.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		showLoading("玩命加载中...");
		// The list is fetched again from page 1 each time the activity comes back to the
		// foreground, for example on returning from RoomDetailsActivity.
		onRefresh();

	}

	/**
	 * The value -100 means no touch drag has started yet, so the end-of-list check in
	 * onScrollStateChanged stays off until the user has dragged once.
	 */
	int lastScrollPosition = -100;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A drag records the first visible row. On the next state change, if the list did not move
		// back up, the last row is showing and load-more is off, a toast says there is nothing
		// more. Example: a drag starts at row 3 and settles at row 5 with the last of 12 rows
		// visible. Since 3 <= 5 and 11 == 12 - 1, the toast shows.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			lastScrollPosition = view.getFirstVisiblePosition();
		} else if (lastScrollPosition > -100
				&& lastScrollPosition <= view.getFirstVisiblePosition()) {
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				if (!listView.isPullLoadEnabled()) {
					ToastUtil.showToast(context, "没有更多收藏了。");
				}
			}
		}

	}

	@Override
	protected void onReceiveMessage(Message msg) {
		super.onReceiveMessage(msg);
		Bundle data;
		ToastUtil.logObject("onReceiveMessage" + msg.what);
		switch (msg.what) {
		case -1:
			dismissLoading();
			findViewById(R.id.ll_nofavorite).setVisibility(View.GONE);
			data = msg.getData();
			ToastUtil.showToast(context, data.getString("message"));
			if (!isRefreshed) {
				page--;
			}
			finishListLoading();
			break;
		// A -17 reply only triggers sendTokenRequest with the stored token; nothing on screen
		// changes.
		case -17:
			sendTokenRequest(preferences.getString("token", ""));
			break;
		case -65:
			dismissLoading();
			data = msg.getData();
			ToastUtil.showToast(context, data.getString("message"));
			break;

		case 1:

			// Total and info are overwritten on every reply, and rows are copied into the existing
			// list. Example: with 10 rows on screen and a 10-row reply, a refresh leaves 10 rows
			// while a load-more leaves 20.
			RoomList favoriteList = (RoomList) msg.obj;

			roomList.setTotal(favoriteList.getTotal());
			roomList.setInfo(favoriteList.getInfo());
			if (isRefreshed) {// 假如是下拉刷新
				roomList.list.clear();
				for (int i = 0; i < favoriteList.list.size(); i++) {
					roomList.list.add(favoriteList.list.get(i));
				}
			} else {// 假如是加载

				for (int i = 0; i < favoriteList.list.size(); i++) {
					roomList.list.add(favoriteList.list.get(i));
				}
			}

			adapter.updateItems();
			adapter.initCheckedMap();
			adapter.notifyDataSetChanged();

			// hasMore is given the number of rows now shown. Its answer switches pull-to-load on
			// or off, which also decides whether the no-more toast can appear while scrolling.
			if (AppUtils.hasMore(adapter.getCount())) {
				// 判断是否要叫xlistview加载更多
				listView.setPullLoadEnable(true);
			} else {
				listView.setPullLoadEnable(false);
			}
			// The right title button, which toggles edit mode through goActivity, is offered only
			// while at least one row is shown.
			if (adapter.getCount() > 0) {
				showRightButton();
				setRightButtonEdit();
			} else {
				hideRightButton();
			}
			dismissLoading();
			finishListLoading();
			findViewById(R.id.ll_nofavorite).setVisibility(View.GONE);

			break;

		// A 3 reply only ends the loading state and hides the empty placeholder; the rows stay as
		// they are.
		case 3:
			dismissLoading();
			findViewById(R.id.ll_nofavorite).setVisibility(View.GONE);
			finishListLoading();
			break;
		case 4:
			dismissLoading();
			finishListLoading();
			findViewById(R.id.ll_nofavorite).setVisibility(View.VISIBLE);
			// An empty first page empties the list; an empty next page only ends loading more.
			if (isRefreshed) {
				roomList.list.clear();
			} else {
				listView.setPullLoadEnable(false);
			}
			// After a load-more the earlier rows stay, so the placeholder is hidden again whenever
			// rows remain. It stays visible only when the list is empty.
			if (roomList.list.size() <= 0) {
				hideRightButton();
			} else {
				findViewById(R.id.ll_nofavorite).setVisibility(View.GONE);

			}
			adapter.updateItems();
			adapter.notifyDataSetChanged();

			break;
		// A 65 reply calls goActivity(null), which flips edit mode. This turns edit mode off when
		// the delete came from edit mode. The checked count is then reset and the list is emptied
		// and reloaded from page 1.
		case 65:
			goActivity(null);
			checkedCurrent = 0;
			roomList.list.clear();
			onRefresh();
			data = msg.getData();
			ToastUtil.showToast(context, data.getString("message"));
			break;
		// A 112 reply marks the user as logged out in preferences and disconnects MQCountService's
		// socket. It also clears that service's connected flag, stops the service, sends the token
		// request and asks the user to log in again.
		case 112:
			dismissLoading();
			preferences.edit().putBoolean("login", false).commit();
			Intent intent = new Intent(MyFavoriteActivity.this,
					MQCountService.class);
			if(MQCountService.socket!=null){
				MQCountService.socket.disconnect();
				}
			MQCountService.connected=false;
			stopService(intent);
			sendTokenRequest(preferences.getString("token", ""));
			showLoginDialog();
			finishListLoading();
			break;
		default:
			break;
		}

	}

	/**
	 * Sends a FavoriteDeleteRequest with empty list params, the given token and the fixed
	 * arguments 2 and 1. The address is ApiConfig.FAVORITE_DELETE on its own, without the BASE_URL
	 * prefix.
	 */
	private void sendTokenRequest(String token) {

		FavoriteListRequestParams requestParams = new FavoriteListRequestParams();
		HttpClient.send(new FavoriteDeleteRequest(context,
				requestParams, token, 2, 1), ApiConfig.FAVORITE_DELETE);

	}

	/**
	 * Asks for one page of favorites for uid and zend. The result arrives later as a message to
	 * onReceiveMessage, not as a return value.
	 */
	private void loadFavorites(String uid, String zend, int page) {
		FavoriteListResult favoriteListResult = new FavoriteListResult();
		HttpClient.send(new ApiRequest(context, favoriteListResult,
				uid, zend, page, "favorite"),
				ApiConfig.BASE_URL + ApiConfig.FAVORITE_LIST);

	}

	/**
	 * Sends one favorite change for i_id with the given like value. It also shows a loading
	 * indicator, which is dismissed once the resulting reply, or the reload it triggers, is
	 * handled.
	 */
	final void updateFavorite(String uid, String zend, String i_id, int like) {
		FavoriteRequestParams requestParams = new FavoriteRequestParams();
		HttpClient.send(new FavoriteUpdateRequest(context,
				requestParams, uid, zend, i_id, like),
				ApiConfig.BASE_URL + ApiConfig.FAVORITE_UPDATE);
		showLoading("圣旨传达中...");

	}

	/**
	 * Walks the rows in list order and joins the ids whose checkedMap entry is true with commas.
	 * It stops once checkedCurrent ids are found, then strips the trailing comma. Example: for
	 * rows a, b, c with a and c checked and checkedCurrent 2, the result is "a,c". If nothing is
	 * found, the result is empty.
	 */
	private String getCheckedKeys() {
		int count = 0;
		StringBuffer sb = new StringBuffer();
		String i_id;
		for (int i = 0; i < roomList.list.size(); i++) {
			i_id = roomList.list.get(i).getId();
			if (adapter.checkedMap.get(i_id)) {
				sb.append(i_id + ",");
				count++;
			}
			if (count == checkedCurrent) {
				break;
			}

		}
		ToastUtil.log("ids = " + sb);
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		ToastUtil.log("ids = " + sb);
		return sb.toString();
	}

	/**
	 * Outside edit mode nothing is written to checkedMap and only the redraw happens.
	 */
	private void setAllChecked(boolean isAllChecked) {
		if (isEdit) {
			String id;
			for (int i = 0; i < roomList.list.size(); i++) {
				id = roomList.list.get(i).getId();
				adapter.checkedMap.put(id, isAllChecked);
			}
			if (isAllChecked) {
				checkedCurrent = roomList.list.size();
			} else {
				checkedCurrent = 0;
			}
		}
		adapter.notifyDataSetChanged();
	}

	final void goLogin() {
		startActivityForResult(new Intent(this, LoginActivity.class), 0);
	}

	/**
	 * Toggles edit mode. Entering it shows the done button and the bottom view. Leaving it shows
	 * the edit button and hides the bottom view with a slide-out animation, but only if the view
	 * was visible.
	 */
	@Override
	public void goActivity(View view) {
		isEdit = !isEdit;
		adapter.setEditMode(isEdit);
		adapter.notifyDataSetChanged();
		if (isEdit) {
			setRightButtonDone();
			bottomView.setVisibility(View.VISIBLE);
		} else {
			setRightButtonEdit();
			if (bottomView.getVisibility() == View.VISIBLE) {
				bottomView.setVisibility(View.GONE);
				Animation translate = AnimationUtils.loadAnimation(context,
						R.anim.push_bottom_out);
				bottomView.startAnimation(translate);

			}
		}
	}

	private void finishListLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	@Override
	public void onLoadMore() {
		page++;
		isRefreshed = false;
		loadFavorites(preferences.getString("uid", ""),
				preferences.getString("zend", ""), page);
	}

	@Override
	public void onRefresh() {
		page = 1;
		isRefreshed = true;
		loadFavorites(preferences.getString("uid", ""),
				preferences.getString("zend", ""), page);
	}

	/**
	 * id is used as the row index into roomList.list. The id > -1 check skips header and footer
	 * views, which report -1.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (id > -1) {
			ToastUtil.log("id = " + id);
			ToastUtil.log("position = " + position);
			// A tap in edit mode flips the row's checkbox and its checkedMap entry together and
			// moves checkedCurrent by one. This keeps the count equal to the number of true
			// entries.
			if (isEdit) {
				String key = roomList.list.get((int) id).getId();
				boolean value = adapter.checkedMap.get(key);
				((CheckBox) view.findViewById(R.id.btn_favorite))
						.setChecked(!value);
				adapter.checkedMap.put(key, !value);
				if (value) {
					checkedCurrent--;
					ToastUtil.log("checkedCurrent --    = " + checkedCurrent);
				} else {
					checkedCurrent++;
					ToastUtil.log("checkedCurrent ++    = " + checkedCurrent);
				}
			} else {
				Intent intent = new Intent(this, RoomDetailsActivity.class);
				intent.putExtra("i_id", roomList.list.get((int) id).getId());
				intent.putExtra("price", roomList.list.get((int) id).getPrice());
				intent.putExtra("title", roomList.list.get((int) id).getTitle());
				startActivity(intent);
			}
		}

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.btn_selectall:
			setAllChecked(true);
			break;
		case R.id.btn_unselectall:
			setAllChecked(false);
			break;
		// When the checked count reaches the server total, every favorite is deleted through flag
		// 3 with no ids. Otherwise the checked ids go out with flag 2, and with nothing checked
		// only a prompt is shown. Example: with a total of 5, checking all 5 gives flag 3, while
		// checking 2 gives flag 2 with their ids.
		case R.id.btn_delete_checked:

			if (checkedCurrent >= roomList.getTotal()) {
				showDeleteDialog("", 3);
			} else if (checkedCurrent < roomList.getTotal()) {
				if (checkedCurrent > 0) {
					ToastUtil.log("checkedCurrent = " + checkedCurrent);

					String i_id = getCheckedKeys();
					ToastUtil.log("i_id = " + i_id);

					ToastUtil.log("uid = " + preferences.getString("uid", ""));
					ToastUtil.log("zend = " + preferences.getString("zend", ""));

					if (i_id != null) {
						showDeleteDialog(i_id, 2);
					} else {
						ToastUtil.showToast(context, "操作有误");
					}

				} else {
					ToastUtil.showToast(context, "请选择想要删除的收藏");
				}
			}

			break;
		// This button always asks to delete all favorites, whatever is checked.
		case R.id.btn_delete:
			showDeleteDialog("", 3);
			break;

		default:
			break;
		}

	}

	/**
	 * Flag 3 deletes all favorites (like -11 with no ids). Flags 1 and 2 send i_id through
	 * updateFavorite with different like values. Cancel does nothing.
	 */
	protected void showDeleteDialog(final String i_id, final int flag) {

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage("确认删除？");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ToastUtil.log("flag = " + flag);
				ToastUtil.log("i_id = " + i_id);
				if (flag == 1) {
					updateFavorite(preferences.getString("uid", ""),
							preferences.getString("zend", ""), i_id, -1);
				} else if (flag == 3) {
					updateFavorite(preferences.getString("uid", ""),
							preferences.getString("zend", ""), i_id, -11);
				} else if (flag == 2) {
					updateFavorite(preferences.getString("uid", ""),
							preferences.getString("zend", ""), i_id, -11);
				}

			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		});

		builder.create().show();
	}

	/**
	 * Created once and then reused, so repeated 112 replies show the same dialog instead of
	 * stacking new ones.
	 */
	AlertDialog loginDialog = null;

	protected void showLoginDialog() {
		if (loginDialog == null) {
			loginDialog = new AlertDialog.Builder(context).create();
			loginDialog.setMessage("登录超时，请重新登录");
			loginDialog.setButton("登录", new LoginButtonListener(this));
			loginDialog.show();
		} else {
			if (!loginDialog.isShowing()) {
				loginDialog.show();
			}
		}
	}

}
