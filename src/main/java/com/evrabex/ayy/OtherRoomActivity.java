/*
 * Shows one landlord's rooms, whose uid arrives as an intent extra, in a pull-to-refresh list that
 * loads more pages on pull-up, and lets the user favorite a room. Requests go out through
 * HttpClient.send, and replies come back as Message codes in onReceiveMessage. The refreshing flag
 * and pageNo, set by onXRefresh and onXLoadMore, decide whether a reply replaces or extends
 * roomList.rooms, the list the adapter reads. onResume refreshes from page 1 each time the screen
 * returns. A favorite tap records selectedIndex in onRentClick, and the 65 reply flips that room's
 * state and count.
 */
package com.evrabex.ayy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.evrabex.ayy.adapter.RoomAdapter;
import com.evrabex.ayy.base.BaseActivity;
import com.evrabex.ayy.model.RoomList;
import com.evrabex.ayy.model.request.FavoriteRequestParams;
import com.evrabex.ayy.model.request.FavoriteUpdateRequest;
import com.evrabex.ayy.model.request.RoomListRequest;
import com.evrabex.ayy.model.request.RoomPageRequest;
import com.evrabex.ayy.data.ApiConfig;
import com.evrabex.ayy.data.HttpClient;
import com.evrabex.ayy.util.AppUtils;
import com.evrabex.ayy.util.ToastUtil;
import com.evrabex.ayy.view.OnXScrollListener;
import com.evrabex.ayy.view.XListView;
import com.evrabex.ayy.view.XListViewListener;

public class OtherRoomActivity extends BaseActivity implements AdapterView.OnItemClickListener, XListViewListener, OnXScrollListener {
	private XListView listView;
	private RoomAdapter adapter;
	private RoomList roomList;
	/**
	 * Page number of the latest request: a refresh resets it to 1, load-more raises it before
	 * sending, and a failed load-more takes it back down in case -1.
	 */
	private int pageNo = 1;
	private String uid = "";//房东uid
	/**
	 * True while the latest request is a page-1 refresh; case 1 reads it to decide between
	 * clearing and appending.
	 */
	private boolean refreshing = false;
	/**
	 * Index into roomList.rooms of the room being favorited; onRentClick sets it, and case 65 and
	 * the login return (request 90) read it.
	 */
	private int selectedIndex = -1;
	/**
	 * Not used here except to pass on unchanged to RoomDetailsActivity, together with endTime.
	 */
	private String startTime = "";
    private String endTime = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_other_room);
		initView();

	}

	private void initView() {
		setHeaderTitle("房东所有房间");
		initHeader();
		Intent intent = getIntent();
		uid = intent.getStringExtra("uid");
		startTime = intent.getStringExtra("startTime");
		endTime = intent.getStringExtra("endTime");
		roomList = new RoomList();
		listView = (XListView) findViewById(R.id.list_view);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		// The paging footer starts off; case 1 turns it on or off from the loaded item count.
		listView.setPullLoadEnable(false);
		listView.setOnScrollListener(this);
		// The adapter is given the rooms list object itself, so the list is only changed in place,
		// followed by notifyDataSetChanged; the field roomList is never reassigned after this.
		adapter = new RoomAdapter(roomList.rooms, context, "", imageLoader, 3);
		listView.setAdapter(adapter);
	}
/**
 * 收藏房间
 * @param uid
 * @param zend
 * @param inId
 * @param type
 */
	private void updateFavorite(String uid, String zend ,String inId,
			int type) {
		FavoriteRequestParams param = new FavoriteRequestParams();
		HttpClient.send(new FavoriteUpdateRequest(context, param, uid,
				zend, inId, type), ApiConfig.BASE_URL + ApiConfig.FAVORITE);
	}
	
	/**
	 * 房间列表
	 * @param uid
	 * @param type
	 * @param pageNo
	 */
	private void loadRooms(String uid, String type,int pageNo) {
		RoomListRequest params = new RoomListRequest();
		// Sends the landlord uid, type "0", the signed-in user's uid and zend from preferences
		// (empty strings when absent) and the page number.
		HttpClient.send(new RoomPageRequest(context, params, uid, type,
				preferences.getString("uid", ""), preferences.getString("zend", ""), pageNo), ApiConfig.BASE_URL + ApiConfig.ROOM_LIST);
		showLoading("玩命加载中...");
	}
	
	/**
	 * Resets both the pull header and the footer so the list accepts the next gesture, whatever
	 * kind of load just ended.
	 */
	private void finishLoading() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}
	@Override
	protected void onReceiveMessage(Message msg) {
		super.onReceiveMessage(msg);
		ToastUtil.log("onReceiveMessage" + msg.what);
		switch (msg.what) {
		// The favorite update failed: the list is redrawn and the room's state is left as it was.
		case -65:
			adapter.notifyDataSetChanged();
			ToastUtil.show(context, msg.getData().getString("message"));
			
			break;
		case -1:
			dismissLoading();
			ToastUtil.show(context, msg.getData().getString("message"));
			// A failed page is given back for the next pull-up, which the footer is freed for.
			if (!refreshing) {
				pageNo--;
			}
			finishLoading();
			break;
		case 1:
			// This local shadows the field, which is why the field is reached as
			// OtherRoomActivity.this.roomList below.
			RoomList roomList = (RoomList) msg.obj;
			// A refresh clears and refills the same list rather than replacing it, so the adapter
			// keeps pointing at the data it shows.
			if (refreshing) {
				OtherRoomActivity.this.roomList.rooms.clear();
				for (int i = 0; i < roomList.rooms.size(); i++) {
					OtherRoomActivity.this.roomList.rooms.add(
							roomList.rooms.get(i));
				}
			} else {
				for (int i = 0; i < roomList.rooms.size(); i++) {
					OtherRoomActivity.this.roomList.rooms.add(
							roomList.rooms.get(i));
				}
			}
			adapter.notifyDataSetChanged();
			// Whether more pages exist is judged from the adapter's total count after the merge.
			listView.setPullLoadEnable(AppUtils
					.canLoadMore(adapter.getCount()));
			dismissLoading();
			finishLoading();
			
			break;
		case 3:
			dismissLoading();
			finishLoading();
			
			break;
		case 4:
			dismissLoading();
			finishLoading();
			ToastUtil.show(context, "没有更多房源了");
			
			break;
		// The server accepted the toggle, so it is mirrored locally; the count is a string that is
		// parsed and rewritten, e.g. state 0 with "12" becomes state 1 with "13", and state 1 with
		// "13" becomes state 0 with "12".
		case 65:
			if (OtherRoomActivity.this.roomList.rooms.get(selectedIndex)
					.getFavoriteState() == 0) {
				OtherRoomActivity.this.roomList.rooms.get(selectedIndex).setFavoriteState(1);
				OtherRoomActivity.this.roomList.rooms.get(selectedIndex)
						.setFavoriteCount(""
								+ (Integer.parseInt(OtherRoomActivity.this.roomList
										.rooms.get(selectedIndex)
										.getFavoriteCount()) + 1));
			} else {
				OtherRoomActivity.this.roomList.rooms.get(selectedIndex).setFavoriteState(0);
				OtherRoomActivity.this.roomList.rooms.get(selectedIndex)
						.setFavoriteCount(""
								+ (Integer.parseInt(OtherRoomActivity.this.roomList
										.rooms.get(selectedIndex)
										.getFavoriteCount()) - 1));
			}

			adapter.notifyDataSetChanged();
			ToastUtil.show(context, msg.getData().getString("message"));
			
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row id, not the position, indexes roomList.rooms; a row that reports id -1 is
		// ignored.
		if (id > -1) {
			Intent intent = new Intent(this,RoomDetailsActivity.class);
			intent.putExtra("i_id", roomList.rooms.get((int) id).getId());
			intent.putExtra("price", roomList.rooms.get((int) id).getPrice());
			intent.putExtra("title", roomList.rooms.get((int) id).getTitle());
			intent.putExtra("startTime", startTime);
			intent.putExtra("endTime", endTime);
			intent.putExtra("otherRoom", true);
			// Request 91: if the detail screen returns RESULT_OK, onActivityResult passes its data
			// on and closes this screen as well.
			startActivityForResult(intent, 91);
		}
		
	}

	

	@Override
	public void onXScrolling(View view) {

	}
	/**
	 * 下拉刷新
	 */
	@Override
	public void onXRefresh() {
		pageNo = 1;
		refreshing = true;
		loadRooms(uid, "0", pageNo);
	}
	/**
	 * 上拉更多
	 */
	@Override
	public void onXLoadMore() {
		pageNo ++;
		refreshing = false;
		loadRooms(uid, "0", pageNo);
	}
    /**
     * -100 means no touch-scroll has started yet, so no bottom toast can fire before the first
     * drag.
     */
    int lastFirstVisible = -100;
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Records the first visible row when a drag starts; any other state change, such as idle
		// or fling, does the check below.
		if( scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
            lastFirstVisible = view.getFirstVisiblePosition();
        }else{
            // The toast fires when the list did not move back toward the top, the last row shown
            // is the last item, and paging is off; e.g. a drag that starts with row 5 first and
            // ends with row 7 first and the final row in view.
            if( lastFirstVisible> -100 && lastFirstVisible<=view.getFirstVisiblePosition() &&
                    view.getLastVisiblePosition()==view.getCount()-1){
                if( !listView.isPullLoadEnabled() ){
                    //已滚动到底部且不能再加载更多时提示
                    ToastUtil.show(context, "没有更多房源了。");
                }
            }
        }
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	/**
	 * Finds the room by id and remembers its index. A user who is not signed in goes to login as
	 * request 90, and the favorite call is made later in onActivityResult.
	 */
	public void onRentClick(String i_id) {
		for(int i = 0; i < roomList.rooms.size(); i ++) {
			if(roomList.rooms.get(i).getId().equals(i_id)) {
				selectedIndex = i;
				break;
			}
		}
		
		if (!preferences.getBoolean("login", false)) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 90);
		} else {
			// Sends type 2 when the room is already favorited (state 1) and 1 otherwise, so each
			// tap asks for the opposite of the current state.
			updateFavorite(preferences.getString("uid", ""), preferences.getString("zend", ""), roomList.rooms.get(selectedIndex).getId(), (roomList.rooms.get(selectedIndex).getFavoriteState() == 1 ? 2 : 1));
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// After login returns RESULT_OK and the stored flag confirms it, the same toggle is sent
		// with the newly stored uid and zend.
		if(requestCode == 90 && resultCode == RESULT_OK){
			if (preferences.getBoolean("login", false)) {
				updateFavorite(preferences.getString("uid", ""), preferences.getString("zend", ""), roomList.rooms.get(selectedIndex).getId(), (roomList.rooms.get(selectedIndex).getFavoriteState() == 1 ? 2 : 1));
			}
		}else if(requestCode == 91 && resultCode == RESULT_OK){
			setResult(RESULT_OK,data);
			finish();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Because this runs on every resume, including the first one after onCreate, onCreate does
		// no load of its own.
		onXRefresh();
	}

}
