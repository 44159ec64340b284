/*
 * Shows the signed-in user's orders in a pull-to-refresh list. onResume starts a refresh,
 * onRefresh and onLoadMore call loadOrders with the page held in pageNumber, and the reply comes
 * back as a Message through onReceiveMessage, which replaces or extends orders and rebuilds the
 * adapter. isRefreshing, set just before each request, tells the reply handler whether to replace
 * or append. Tapping a row opens OrderDetailsActivity with that order. A login-expired reply marks
 * the user logged out, stops the message service and shows a login dialog.
 */
package com.evrabex.ayy;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.evrabex.ayy.adapter.OrderAdapter;
import com.evrabex.ayy.ayychat.MQCountService;
import com.evrabex.ayy.base.BaseActivity;
import com.evrabex.ayy.data.ApiConfig;
import com.evrabex.ayy.data.HttpClient;
import com.evrabex.ayy.model.AppraiseItem;
import com.evrabex.ayy.model.request.FavoriteDeleteRequest;
import com.evrabex.ayy.model.request.FavoriteListRequestParams;
import com.evrabex.ayy.model.request.OrderListRequest;
import com.evrabex.ayy.model.request.OrderRequestTask;
import com.evrabex.ayy.util.AppUtils;
import com.evrabex.ayy.util.ToastUtil;
import com.evrabex.ayy.view.OnXScrollListener;
import com.evrabex.ayy.view.XListView;
import com.evrabex.ayy.view.XListViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: OrderActivity
 * @Description: 我的订单
 */
public class OrderActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListViewListener, OnXScrollListener {

	private XListView listView;
	private OrderAdapter adapter;

	/**
	 * Time of the last back press that showed the exit hint; starting at 0 makes the first press
	 * always show it.
	 */
	private long lastBackPressTime = 0;

	private List<AppraiseItem> orders = new ArrayList<AppraiseItem>();

	/**
	 * Set by onRefresh and onLoadMore right before each request; reply handling reads it to
	 * replace or append, and to undo the page bump on failure.
	 */
	private boolean isRefreshing = false;
	/**
	 * Page number sent to the server; onRefresh resets it to 1 and onLoadMore adds 1 before
	 * sending.
	 */
	private int pageNumber = 1;

	AlertDialog loginTimeoutDialog = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_order);

		initViews();
	}
	private void initViews() {
		setTitleText("我的订单");
		listView = (XListView) this.findViewById(R.id.lv_couponlist);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
	}

	private void onLoadFinished() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	/**
	 * -100 means no touch scroll has been recorded yet, so the end-of-list check in
	 * onScrollStateChanged stays off until a drag starts.
	 */
	int firstVisiblePosition = -100;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A finger drag records the first visible row; on any later state change (fling or idle),
		// an unchanged or larger first row means the list moved toward later rows or stayed put.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			firstVisiblePosition = view.getFirstVisiblePosition();
		} else {
			if (firstVisiblePosition > -100
					&& firstVisiblePosition <= view.getFirstVisiblePosition()) {
				if (view.getLastVisiblePosition() == view.getCount() - 1)// 滚动至底部
				{
					// With load-more off, reaching the last row only toasts that there are no more
					// orders.
					if(!listView.isPullLoadEnabled()){
						ToastUtil.show(context, "没有更多订单了。");
					}
				}
			}
		}
	}

	@Override
	protected void onReceiveMessage(Message msg) {
		super.onReceiveMessage(msg);
		ToastUtil.log("onReceiveMessage" + msg.what);

		// Called before the switch, so a message of any code ends the spinner that loadOrders
		// showed.
		dismissLoading();
		switch (msg.what) {

		case -1:
			// A failed load-more asks for the same page next time.
			if (!isRefreshing)
				pageNumber--;
			findViewById(R.id.ll_errorhinter).setVisibility(View.GONE);
			ToastUtil.show(context, msg.getData().getString("message"));
			onLoadFinished();
			break;

		case -2:
			findViewById(R.id.ll_errorhinter).setVisibility(View.VISIBLE);
			break;

		// Only the token is refreshed; the list is not reloaded here.
		case -17:
			refreshToken(preferences.getString("token", ""));
			break;

		case 3:

			findViewById(R.id.ll_errorhinter).setVisibility(View.GONE);

			onLoadFinished();
			break;

		case 4:

			findViewById(R.id.ll_errorhinter).setVisibility(View.GONE);

			// The empty hint is shown only when no orders are held at all.
			if (orders.size() <= 0)
				findViewById(R.id.ll_errorhinter).setVisibility(View.VISIBLE);

			onLoadFinished();
			break;

		case 1:// 获得订单列表

			// On refresh the reply list becomes orders outright; on load-more its items are
			// appended in order, so page 2's rows follow page 1's.
			if (isRefreshing) {
				orders.clear();
				orders = (List<AppraiseItem>) msg.obj;
			} else {
				List<AppraiseItem> tmpOrders = (List<AppraiseItem>) msg.obj;

				for (int i = 0; i < tmpOrders.size(); i++)
					orders.add(tmpOrders.get(i));
			}

			// orders may now be a different list object, so a new adapter over it is built and set
			// on every reply.
			adapter = new OrderAdapter(orders, context, handler);
			listView.setAdapter(adapter);
			// Pull-to-load is switched on or off by AppUtils.hasMore applied to the total item
			// count, not to the size of the last page.
			listView.setPullLoadEnable(AppUtils.hasMore(adapter.getCount()));
			findViewById(R.id.ll_errorhinter).setVisibility(View.GONE);
			onLoadFinished();
			break;
		case 112:
			// 登录过期
			findViewById(R.id.ll_errorhinter).setVisibility(View.GONE);
           
			 // commit writes synchronously, so the logged-out flag is stored before the service is
			 // stopped and the dialog appears.
			 preferences.edit().putBoolean("login", false).commit();
		     // 停止mq消息服务
				final Intent serviceIntent = new Intent(this, MQCountService.class);
				// socket and connected are static fields of MQCountService; the socket is closed
				// and the flag cleared here, before stopService.
				if (MQCountService.socket != null) {
					MQCountService.socket.close();
				}
				MQCountService.connected = false;
				this.stopService(serviceIntent);
			 refreshToken(preferences.getString("token", ""));
			 showLoginTimeoutDialog();
			 onLoadFinished();
			break;
		}
	}
	
    /**
     * Sends a FavoriteDeleteRequest built from the given token and the fixed arguments 2 and 1 to
     * ApiConfig.TOKEN_URL.
     */
    private void refreshToken(String token) {
    	//刷新登录token
    	FavoriteListRequestParams holder = new FavoriteListRequestParams();
    	HttpClient.send(new FavoriteDeleteRequest(context, holder, token,2,1), ApiConfig.TOKEN_URL);	
	}

	@Override
	public void onRefresh() {
		isRefreshing = true;
		pageNumber = 1;
		loadOrders(preferences.getString("uid", ""), preferences.getString("zend", ""), 0, pageNumber);
	}

	@Override
	public void onLoadMore() {
		pageNumber++;
		isRefreshing = false;
		loadOrders(preferences.getString("uid", ""), preferences.getString("zend", ""), 0, pageNumber);
	}

	@Override
	public void onXScrolling(View view) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The id, not the position, indexes orders, so it must equal the row's index in orders;
		// negative ids are ignored.
		if (id > -1) {
			// 跳转到订单详情
			Intent in = new Intent(this, OrderDetailsActivity.class);
			in.putExtra("order", orders.get((int) id));
			startActivity(in);
		}
	}

	// 获取订单列表
	private void loadOrders(String uid, String zend, int model, int pageNumber) {
		// Both callers pass model 0. showLoading follows the send, and the next reply of any code
		// dismisses it.
		OrderListRequest holder = new OrderListRequest();
		HttpClient.send(new OrderRequestTask(context, holder, uid,zend,model,pageNumber), ApiConfig.BASE_URL + ApiConfig.ORDER_LIST_PATH);
		showLoading("玩命加载中...");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back twice within 2000 ms exits: a press at 10000 ms shows the hint and records
			// 10000, then a press at 11500 ms gives 1500, which exits through AppManager.
			if (System.currentTimeMillis() - this.lastBackPressTime > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				this.lastBackPressTime = System.currentTimeMillis();
			} else {
				AppManager.getInstance().exitApp();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;

	}

	final void goToLogin() {
		final Intent intent = new Intent(this, LoginActivity.class);
		startActivityForResult(intent, 0);
	}
	
	/**
	 * The dialog is built on the first expired-login reply and reused, so repeated replies show at
	 * most one dialog.
	 */
	protected void showLoginTimeoutDialog() { // 登录超时提示
		if (loginTimeoutDialog == null) {
			loginTimeoutDialog = new AlertDialog.Builder(context).create();
			loginTimeoutDialog.setMessage("登录超时，请重新登录");
			loginTimeoutDialog.setButton("登录", new LoginTimeoutClickListener(OrderActivity.this));
			loginTimeoutDialog.show();
		} else {
			if (!loginTimeoutDialog.isShowing()) {
				loginTimeoutDialog.show();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Every return to the screen reloads from page 1, pairing with onPause, which empties the
		// list.
		onRefresh();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The adapter holds the same orders list, so notifyDataSetChanged makes it show the
		// emptied list.
		orders.clear();
		if (adapter != null) adapter.notifyDataSetChanged();
	}
}
