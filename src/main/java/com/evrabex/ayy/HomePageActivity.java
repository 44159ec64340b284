/*
 * Hosts four bottom tabs (main, order, message, mind) through the base tab activity and keeps the
 * unread badge in step with ChatManager. A receiver registered in onCreate adds incoming chat
 * messages, refreshes the badge and triggers push registration. That registration runs at once
 * only while this activity is on top; otherwise pendingRegister makes onResume do it. When logged
 * in, onStart binds MQCountService, and onDestroy unbinds it and unregisters the receiver. The
 * order and message tabs need login and otherwise open LoginActivity, whose result picks the tab.
 * Push types from ChatManager and from preferences also switch tabs.
 */
package com.evrabex.ayy;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.evrabex.ayy.ayychat.MQCountService;
import com.evrabex.ayy.ayychat.RegisterPushTask;
import com.evrabex.ayy.ayychat.ChatManager;
import com.evrabex.ayy.ayychat.bean.BuddiesBean;
import com.evrabex.ayy.base.BaseActivity;
import com.evrabex.ayy.base.BaseTabActivity;
import com.evrabex.ayy.util.AppUtils;
import com.evrabex.ayy.util.ToastUtil;

import java.util.List;

public class HomePageActivity extends BaseTabActivity implements OnClickListener {

	/**
	 * Static so that code outside this instance can reach the badge. It holds the view of the most
	 * recently created activity, until that activity is destroyed.
	 */
	public static TextView unreadBadge;
	private ImageButton tabMain;
	private ImageButton tabOrder;
	private ImageButton tabMessage;
	private ImageButton tabMind;
	private FrameLayout contentLayout;
	
	/**
	 * Each index is passed to selectTab together with its tag and button below.
	 */
	private final int tabMainIndex=0;
	private final int tabOrderIndex=1;
	private final int tabMessageIndex=2;
	private final int tabMindIndex=3;
	
	private final String mainTag="com.evrabex.ayy.main";
	private final String orderTag="com.evrabex.ayy.order";
	private final String messageTag="com.evrabex.ayy.message";
	private final String mindTag="com.evrabex.ayy.mind";
	
	private HomeReceiver homeReceiver;

	MQCountService countService;
	private boolean bound = false;

	/**
	 * Set by the receiver when a registration request arrives while another activity is on top;
	 * onResume uses it and then clears it.
	 */
	boolean pendingRegister = false;
	
	private ServiceConnection serviceConnection=new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			ToastUtil.log("绑定成功！");
			// binder and countService are only filled here, after a bind from onStart connects.
			binder = (MQCountService.MyBinder) service;
			countService = ((MQCountService.MyBinder) service).getService();
			bound = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			ToastUtil.log("绑定失败！");
			bound = false;
		}
	};

	/**
	 * The task gets a message with what 1 from handler; when that message is dispatched, handler
	 * only logs it.
	 */
	final void registerPush(String uid, String utype, String urnd, String uzend, String token) {
		RegisterPushTask task = new RegisterPushTask(handler.obtainMessage(1), uid, utype, urnd, uzend,
				token);
		task.execute();
	}

	private void openLogin(int type) {
		Intent loginIntent = new Intent(HomePageActivity.this, LoginActivity.class);
		// The request code names the tab to open after login: 0 for order, 1 for message, matched
		// in onActivityResult.
		startActivityForResult(loginIntent, type);
	}

	final void checkUnread() {
		// The badge is only updated when logged in and there is at least one open chat or unread
		// message.
		boolean login = getSharedPreferences("muniaoSp", MODE_PRIVATE).getBoolean("login", false);
		if (login) {
			int count = ChatManager.chatList.size();
			if (count > 0 || ChatManager.getInstance().getUnreadCount() > 0) {
				updateBadge();
			}
		}
	}

	private void handlePush() {
		SharedPreferences sharedPreferences = getSharedPreferences("muniaoSp", MODE_PRIVATE);
		boolean login = sharedPreferences.getBoolean("login", false);
		if (login) {
			// pushType is reset to 0 after it is handled, so each stored push opens its target
			// once. Values other than 1 and 2 are left in place.
			int pushType = sharedPreferences.getInt("pushType", 0);
			if (pushType == 1) {
				Intent orderIntent = new Intent(HomePageActivity.this, OrderDetailsActivity.class);
				startActivity(orderIntent);
				sharedPreferences.edit().putInt("pushType", 0).commit();
			} else if (pushType == 2) {
				selectTab(messageTag, tabMessageIndex, tabMessage, "username");
				sharedPreferences.edit().putInt("pushType", 0).commit();
			}
		}
	}
	
	final String getTopActivityName() {
		ActivityManager manager = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
		// Only the topmost task is asked for. Null is returned when the system gives no task.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
		if (runningTaskInfos != null && !runningTaskInfos.isEmpty()) {
			// The full class name is returned; the receiver compares it with this activity's full
			// name.
			ComponentName componentName = runningTaskInfos.get(0).topActivity;
			return componentName.getClassName();
		}
		return null;
	}
	
	public void updateBadge() {
		// The badge shows open chats plus unread count; for example, 2 chats and 3 unread give
		// "5". A zero sum leaves the badge as it was. unreadBadge must already be set by onCreate.
		int count = ChatManager.chatList.size() + ChatManager.getInstance().getUnreadCount();
		if (count > 0) {
			unreadBadge.setVisibility(View.VISIBLE);
			unreadBadge.setText(count + "");
		}
	}

	public void addBuddyMessage(BuddiesBean newMSG) {
		ChatManager.getInstance().addMessage(newMSG);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled login, or any other cancelled result, goes back to the main tab. Other
		// result codes are ignored.
		if (resultCode==Activity.RESULT_OK) {
			if (requestCode==0) {//从登录页返回
				selectTab(orderTag, tabOrderIndex, tabOrder, "username");
				
			}else if(requestCode==1){
				selectTab(messageTag, tabMessageIndex, tabMessage, "username");
			}
		}else if(resultCode==Activity.RESULT_CANCELED){
			selectTab(mainTag, tabMainIndex, tabMain, "username");
		}
	}

	@Override
	public void onClick(View v) {
		// The ChatManager push type is cleared first, so onResume does not pull the user back to a
		// push tab after a manual switch.
		ChatManager.getInstance().setPushType(0);
		switch (v.getId()) {
		case R.id.tabMain:
			selectTab(mainTag, tabMainIndex, tabMain, "username");
			break;
		case R.id.tabOrder:
			if (!BaseActivity.prefs.getBoolean("login", false)) {
				openLogin(0);
			} else {
				selectTab(orderTag, tabOrderIndex, tabOrder, "username");
			}
			break;
		case R.id.tabMessage:
			if (!BaseActivity.prefs.getBoolean("login", false)) {
				openLogin(1);
			} else {
				selectTab(messageTag, tabMessageIndex, tabMessage, "username");
			}
			break;
		case R.id.tabMind:
			selectTab(mindTag, tabMindIndex, tabMind, "username");
			break;
		default:
			break;
		}
	}	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_homepage);
		contentLayout = (FrameLayout) findViewById(R.id.tabContentView);
		// The content frame is given to the base class before any selectTab call below needs it.
		initTabContent(contentLayout);

		homeReceiver = new HomeReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		// The three actions are handled in HomeReceiver.onReceive.
		intentFilter.addAction("com.evrabex.ayy.Home");
		intentFilter.addAction("com.evrabex.ayy.CheckOrder");
		intentFilter.addAction("com.evrabex.ayy.RegisterXG");
		// Other apps can't deliver these actions.
		AppUtils.registerReceiver(this, homeReceiver, intentFilter);

		setNormalIcons(new int[] { R.drawable.bottom_tab_home, 
				R.drawable.bottom_tab_order, 
				R.drawable.bottom_tab_mumsg, 
				R.drawable.bottom_tab_mind });
		
		setSelectedIcons(new int[] { R.drawable.bottom_tab_homes,
				R.drawable.bottom_tab_orders,
				R.drawable.bottom_tab_mumsgs,
				R.drawable.bottom_tab_minds });
		
		tabMain=(ImageButton) findViewById(R.id.tabMain);
		tabOrder=(ImageButton) findViewById(R.id.tabOrder);
		tabMessage=(ImageButton) findViewById(R.id.tabMessage);
		tabMind=(ImageButton) findViewById(R.id.tabMind);
		tabMain.setOnClickListener(this);
		tabOrder.setOnClickListener(this);
		tabMessage.setOnClickListener(this);
		tabMind.setOnClickListener(this);
		// The static badge now points at this activity's view.
		unreadBadge = (TextView) findViewById(R.id.unreadMessagesNumberOnTheWall);

		// The starting tab follows the ChatManager push type: 1 opens order, 2 opens message, and
		// anything else opens main.
		if (ChatManager.getInstance().getPushType() == 1) {
			selectTab(orderTag, tabOrderIndex, tabOrder, "username");
		} else if (ChatManager.getInstance().getPushType() == 2) {
			selectTab(messageTag, tabMessageIndex, tabMessage, "username");
		} else {
			selectTab(mainTag, tabMainIndex, tabMain, "username");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ToastUtil.log("\u7ed1\u5b9a\u670d\u52a1\u9000\u51fa");
		// bound is also true when onStart only requested the bind, so that request is unbound here
		// as well.
		if (bound) {
			MQCountService.currentChatId="";
			unbindService(serviceConnection);
		}
		unregisterReceiver(homeReceiver);
		// The static badge is cleared only if it still points at this activity's view, so a badge
		// owned by a newer instance is kept.
		if (unreadBadge == findViewById(R.id.unreadMessagesNumberOnTheWall)) {
			unreadBadge = null;
		}
	}
	
	private long lastBackPressed = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A second back press within 2000 ms of the last one exits. For example, presses at
			// 10000 and 11500 exit, while a second press at 12500 shows the toast again and
			// restarts the window.
			if (System.currentTimeMillis() - lastBackPressed > 2000) {
				Toast.makeText(this, "\u518d\u6309\u4e00\u6b21\u9000\u51fa\u7a0b\u5e8f", Toast.LENGTH_SHORT).show();
				lastBackPressed = System.currentTimeMillis();
			} else {
				AppManager.getInstance().exitApp();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ToastUtil.isForeground = true;
		if (ChatManager.getInstance().getPushType() == 1) {
			selectTab(orderTag, tabOrderIndex, tabOrder, "username");
		} else if (ChatManager.getInstance().getPushType() == 2) {
			selectTab(messageTag, tabMessageIndex, tabMessage, "username");
		}
		checkUnread();
		// A registration deferred by the receiver runs here. Missing preferences are sent as empty
		// strings.
		if (pendingRegister) {
			registerPush(BaseActivity.prefs.getString("uid", ""), BaseActivity.prefs.getString("utype", ""),
					BaseActivity.prefs.getString("urnd", ""), BaseActivity.prefs.getString("uzend", ""),
					BaseActivity.prefs.getString("token", ""));
			pendingRegister = false;
		}
		handlePush();
	}

	Binder binder;
	
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message m) {
			switch (m.what) {
			case 1:
				ToastUtil.log("TOKEN返回");
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onStart() {
		super.onStart();
		SharedPreferences muniaoSp = getSharedPreferences("muniaoSp", MODE_PRIVATE);
		boolean login = muniaoSp.getBoolean("login", false);
		if (login) {
			// The service is bound only when logged in and not already running. bound is set when
			// the request is made, before onServiceConnected runs.
			if (!AppUtils.isServiceRunning(this, "com.evrabex.ayy.ayychat.MQCountService")) {
				MQCountService.currentChatId="";
				bindService(new Intent(this, MQCountService.class), serviceConnection, BIND_AUTO_CREATE);
				bound = true;
			}
		}
	}

	public static class HomeReceiver extends BroadcastReceiver {
		/**
		 * Keeps its activity so it can update the badge and register push. It is registered in
		 * onCreate and unregistered in onDestroy.
		 */
		final HomePageActivity activity;

		public HomeReceiver(HomePageActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.evrabex.ayy.Home")) {
				Bundle extras = intent.getExtras();
				// A newmsg extra, if present, is added to ChatManager; the badge is checked either
				// way.
				BuddiesBean newMSG = (BuddiesBean) extras.getSerializable("newmsg");
				ToastUtil.log("1111\u4e3b\u9875\u63a5\u6536\u5230\u804a\u5929\u5e7f\u64ad");
				if (newMSG != null) {
					activity.addBuddyMessage(newMSG);
				} else {
					ToastUtil.log("newMSG = null");
				}
				activity.checkUnread();
			} else if (intent.getAction().equals("com.evrabex.ayy.CheckOrder")) {
				ToastUtil.log("2222\u4e3b\u9875\u63a5\u6536\u5230order\u5e7f\u64ad");
				activity.checkUnread();
			} else if (intent.getAction().equals("com.evrabex.ayy.RegisterXG")) {
				// Push registration runs only when this activity is topmost; otherwise it is
				// deferred until onResume.
				String topActivity = activity.getTopActivityName();
				if ("com.evrabex.ayy.HomePageActivity".equals(topActivity)) {
					activity.registerPush(BaseActivity.prefs.getString("uid", ""), BaseActivity.prefs.getString("utype", ""),
							BaseActivity.prefs.getString("urnd", ""), BaseActivity.prefs.getString("uzend", ""),
							BaseActivity.prefs.getString("token", ""));
					activity.pendingRegister = false;
				} else {
					activity.pendingRegister = true;
				}
			}
		}
	}
}
