/*
 * Runs a one-to-one chat screen that loads history from the server, sends text through a bound
 * chat service and shows incoming messages pushed by broadcast. On create, a history request goes
 * out, and its reply comes back through handler. The reply is then merged into messageList by
 * mListViewOnScroll. Sending writes the recipient, nickname and text into a Parcel for
 * serviceBinder and adds the row only after the service replies that it was sent. Messages in the
 * [roomid=… image=…]name[/roomid] form are shown as room recommendations, which also fills the
 * recommendation panel that opens the room details screen.
 */
package com.evrabex.ayy.ayychat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evrabex.ayy.R;
import com.evrabex.ayy.RoomDetailsActivity;
import com.evrabex.ayy.ayychat.bean.ChatMsgBean;
import com.evrabex.ayy.ayychat.bean.HistoryListBean;
import com.evrabex.ayy.ayychat.bean.NewMessagesBean;
import com.evrabex.ayy.ayychat.bean.WebSocketMBean;
import com.evrabex.ayy.base.BaseActivity;
import com.evrabex.ayy.util.AppUtils;
import com.evrabex.ayy.util.StringUtils;
import com.evrabex.ayy.util.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 聊天界面及代码控制
 */
public class MQHireWeiXinActivity   extends BaseActivity implements View.OnClickListener{
	//界面控件
	private Button sendButton;//发送按钮
	EditText inputEdit;//消息输入框
	List<ChatMsgBean> messageList;//聊天记录Adapter封装的数组

	RelativeLayout recommendLayout;
	TextView roomNameView;
	ImageView roomImage;
	TextView roomLabel;
	MyListView listView;
	MessageAdapter adapter;
	Intent intent;
	/**
	 * Binder of the chat service; sendMessage uses it only after checking that MQCountService is
	 * running.
	 */
	Binder serviceBinder;//与聊天服务通信的Binder
	MQCountService countService;

	private String toId; //对方id
	private String toNick;//对方昵称
	String toUrl;  //对方头像
	private String newNum;//记录新消息的条数
	int chatType;//聊天类型
	private String uuid;//我的id
	private String uzend;//我的验证uzend
	private String utype;//我的验证utype
	private String urnd;//我的验证urnd


	// 推荐房间特有变量
	String roomImageUrl;
	String roomName;
	String roomId;
	String myUrl;
	List<ChatMsgBean> chatList = new ArrayList<ChatMsgBean>();
	TimeFormatter timeFormatter = new TimeFormatter();


	//用来接受保存从聊天服务那边获取到的信息


	List<NewMessagesBean> newMessages = new ArrayList<NewMessagesBean>();

	String lastDate = "1970-01-01";//设置默认时间



	/**
	 * Created in onCreate for the SingleChat action and unregistered in onDestroy, so the same
	 * instance must be kept for both calls.
	 */
	private SingleChatReceiver  singleChatReceiver  = null;//私聊广播接收

	/**
	 * 静态类: 广播接收器 显示消息
	 */
	public static class SingleChatReceiver extends BroadcastReceiver {
		/**
		 * Kept so the receiver can update the activity's list, adapter and room panel directly.
		 */
		private  final MQHireWeiXinActivity activity;

		public SingleChatReceiver(MQHireWeiXinActivity activity){
			this.activity = activity;
		}
		@Override
		public void onReceive(Context context, Intent intent) {
			//接收到传递过来的字符串
			String useInfo = intent.getStringExtra("singleChat");
			Gson gsonInfo = new Gson();
			// The extra holds JSON for a WebSocketMBean, and only its first message is shown even
			// if it carries more than one.
			WebSocketMBean webSocketMBean = gsonInfo.fromJson(useInfo, WebSocketMBean.class);
			ToastUtil.log("广播接听被启动");
			String newsString = webSocketMBean.messages.get(0).body;
			String newsNick = webSocketMBean.messages.get(0).nick;
			String timeStamp = webSocketMBean.messages.get(0).timestamp;
			String time = activity.timeFormatter.format(timeStamp);
			// 判断是不是房间信息
			ChatMsgBean messageListMBean = new ChatMsgBean();
			String showContent = newsString;
			// isRoomMessage also stores roomId, roomImageUrl and roomName on the activity, which
			// is why the panel below can read them right after the call.
			if (activity.isRoomMessage(showContent)) {
				showContent = "推荐：\n" + activity.roomName;
				activity.recommendLayout.setVisibility(View.VISIBLE);
				activity.roomLabel.setVisibility(View.VISIBLE);
				activity.roomNameView.setText(activity.roomName);
				activity.loadRoomImage(activity.roomImageUrl);
				messageListMBean.setRecommend(true);
				messageListMBean.setRoomid(activity.roomId);
				messageListMBean.setRoomname(activity.roomName);
			}
			messageListMBean.setAddtime(time);
			messageListMBean.setUsername(newsNick);
			// true marks a message from the other party, the same flag that history rows from toId
			// get.
			messageListMBean.setMsgType(true);
			messageListMBean.setContents(showContent);
			messageListMBean.setUserimage(activity.toUrl);
			// The shared messageList is appended and handed to the adapter again before notifying,
			// so the new row is drawn at the end.
			activity.messageList.add(messageListMBean);
			activity.adapter.setMessages(activity.messageList);
			activity.adapter.notifyDataSetChanged();
			activity.listView.smoothScrollToPosition( activity.listView.getBottom());
			activity.listView.setSelected(true);
		}
	}

	/**
	 * Memory cache that loadRoomImage checks before starting a network load.
	 */
	ImageCache imageCache = new ImageCache();
	/**
	 * Set to the size of the last merged history batch once history has been shown.
	 */
	String startIndex = "0"; //开始记录查询
	/**
	 * Sends non-empty text through the service, then appends it to the list as an outgoing row;
	 * empty text only shows a toast.
	 */
	private void sendMessage(String message){

		if(message.length() > 0){

			//创建一个封装数据的Parcel。。
			Parcel mData = Parcel.obtain();
			Parcel mReply=Parcel.obtain();
			//输入接收者工号
			mData.writeString(toId);
			//输入对方昵称
			mData.writeString(toNick);
			//输入消息
			mData.writeString(message);
			//通过IPC通信传递Binder信息到service，回复1表示已发出
			boolean sent = false;
			// sent stays false unless the service is running and replies with 1, so a missing
			// service, a failed transaction or any other reply all count as a failure.
			try {
				if(AppUtils.isServiceRunning(this, "com.evrabex.ayy.ayychat.MQCountService")){
					// Transaction code 1 sends a chat message, and the service must read the three
					// strings in the order they were written above: id, nickname, text.
					serviceBinder.transact(1, mData, mReply, 0);
					sent = mReply.readInt() == 1;
					if(!sent){
						ToastUtil.show(context,"发送失败，请稍后再试");
					}
				}else{
					ToastUtil.show(context,"初始化中，请稍后");
				}
			} catch (RemoteException e) {
				e.printStackTrace();
				ToastUtil.show(context,"发送失败，请稍后再试");
			}
			// Both parcels are recycled on every path before the early return, so none leaks from
			// the pool.
			mData.recycle();
			mReply.recycle();
			//没有发出的消息不加入列表，输入框保留原文
			if(!sent){
				// Returning here leaves the typed text in the edit box and adds no row for a
				// message that was not sent.
				return;
			}
			//关闭输入法
			InputMethodManager imm = (InputMethodManager)getSystemService(
					Context.INPUT_METHOD_SERVICE);
			// Hides the keyboard for whichever view has focus.
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			ToastUtil.log("Activity 获得到的数据："+ sent);
			//刷新mesageList
			ChatMsgBean messageListMBean = new ChatMsgBean();
			// The raw tag text is still what was sent; only the shown text is replaced with the
			// room name.
			String showContent = message;
			//判断是不是房间信息
			if(isRoomMessage(showContent)){
				showContent = "我看到您的房间：\n" + roomName;
				recommendLayout.setVisibility(View.VISIBLE);
				roomLabel.setVisibility(View.VISIBLE);
				roomNameView.setText(roomName);
				loadRoomImage(roomImageUrl);
				messageListMBean.setRecommend(true);
				messageListMBean.setRoomid(roomId);
				messageListMBean.setRoomname(roomName);
			}

			messageListMBean.setAddtime(currentTime());				//时间
			messageListMBean.setUsername(userName);					//自己名称
			// false marks the row as sent by this user, so the adapter shows it on the own-message
			// side with myUrl.
			messageListMBean.setMsgType(false);						//信息方向发出
			messageListMBean.setContents(showContent);				//信息详情
			messageListMBean.setUserimage(myUrl);						//自己头像
			messageList.add(messageListMBean);
			adapter.setMessages(messageList);
			adapter.notifyDataSetChanged();


			//清空编辑框
			inputEdit.setText("");
			listView.smoothScrollToPosition(listView.getBottom());
			listView.setSelected(true);
		}else{
			Toast.makeText(this, "您好像没有说哦！",Toast.LENGTH_SHORT).show();
		}
	}



	//返回当前系统时间
	private String currentTime(){
		// Formats local time as HH:mm with zero padding, for example 9 hours 5 minutes gives
		// "09:05".
		Calendar cal=Calendar.getInstance();//使用日历类
		int hour = cal.get(Calendar.HOUR_OF_DAY);//得到小时
		int minute = cal.get(Calendar.MINUTE);//的道分钟
		String hourText =hour<10?"0"+String.valueOf(hour):String.valueOf(hour);
		String minuteText =minute<10?"0"+String.valueOf(minute):String.valueOf(minute);

		return hourText+":"+minuteText;
	}
	private String userName;//我的 xmpp 账号


	/**
	 * Reads "uname" from the stored preferences, giving an empty name if it was never saved.
	 */
	private void loadUserName(){
		userName = preferences.getString("uname","");
	}

	/**
	 * Receives the history reply on the main thread. what 1 is the message obtained in
	 * fetchMessages, and its obj is a HistoryListBean or null.
	 */
	class ActivityHandler extends Handler{
		private  final MQHireWeiXinActivity activity;
		ActivityHandler(MQHireWeiXinActivity activity){
			this.activity =activity;
		}
		public void handleMessage(Message msg){
			switch (msg.what) {
				case 1://聊天记录：关闭加载框，用下面的加载代码显示
					activity.dismissLoading();
					if (msg.obj != null) {
						activity.newMessages = ((HistoryListBean) msg.obj).list;
						// Calls the scroll listener by hand with SCROLL_STATE_IDLE, which is the
						// step that merges the fetched newMessages into the list.
						activity.mListViewOnScroll.onScrollStateChanged(activity.listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
					}
					break;
				default:
					break;
			}
		}
	}


	/**
	 * Built at field init on the main thread, so every message is handled on the UI thread.
	 */
	Handler handler = new ActivityHandler(this);

	/**
	 * The pull-to-refresh callback does no loading; its empty background task only resets the
	 * header through onRefreshComplete on the UI thread.
	 */
	class RefreshListener implements RefreshCallback{
		private final  MQHireWeiXinActivity activity;

		RefreshListener(MQHireWeiXinActivity activity){
			 this.activity = activity;
		}

		@Override
		public void onRefresh(){
			new AsyncTask<Void, Integer, Void>(){
				@Override
				protected Void doInBackground(Void... arg0){
					return null;
				}
				@Override
				protected void onPostExecute(Void result){
					listView.onRefreshComplete();
				}
			}.execute(null, null, null);
		}
	}

	/**
	 * Passed to bindService in onStart and unbindService in onDestroy.
	 */
	private ServiceConnection serviceConnection = new ChatServiceConnection(this);
	/**
	 * 异步获取聊天记录
	 * @param start
	 * @param num
     */
	final void fetchMessages(String start,String num) {
		// Clamps the count of rows asked for: over 20 becomes "20", zero becomes "5", anything
		// else is sent as given, for example "35" asks for 20 and "3" asks for 3; num must parse
		// as an integer.
		int n = Integer.parseInt(num);
		String count;
		if(n>20){
			count = "20";
		}else if(0 == n){
			count = "5";
		}else{
			count = num;
		}

		//异步抓取信息
		new HistoryTask(handler.obtainMessage(1), toId, uuid, uzend, utype, urnd,
				"2", start, count).execute();
	}

	/**
	 * Tests whether text is a room tag and, when it is, stores its id, image URL and name on the
	 * fields; on no match the fields keep their earlier values.
	 */
	private boolean isRoomMessage(String message){
		ToastUtil.log("RegularString = " + message);
		String newMessage = StringUtils.convert(message);
		Pattern p = Pattern.compile("^\\[roomid=([0-9]+)\\simage=(http://.*)\\](.*)\\[/roomid]$", Pattern.CASE_INSENSITIVE);
		Matcher m = p.matcher(newMessage);
		boolean find = m.find();
		if(find){
			roomId = m.group(1);
			roomImageUrl = m.group(2);
			roomName = m.group(3);
		}
		ToastUtil.log(" roomid: " + roomId + " image: " + roomImageUrl + " roomname: " + roomName
				+ "转换之后："+ newMessage + "\n截取到的字符串：" + m + " 是否为房间信息: " + find);
		return find;
	}
	//加载房间名房间图像
	final void loadRoomImage(String url){
		ToastUtil.log("获取到的图片URL："+url);
		// The cache is prepared first and checked. Only a miss starts an ImageLoadTask that fills
		// roomImage later, while a hit sets the bitmap at once.
		imageCache.prepare();
		Bitmap b = imageCache.getBitmap(url);
		if(b == null){
			new ImageLoadTask(this).execute(url, this, roomImage);
		}else{
			roomImage.setImageBitmap(b);
		}
		listView.smoothScrollToPosition(listView.getBottom());
		listView.setSelected(true);
	}

	//初始化界面控件
	public void initViews(){
		// All views that the click handler and the receiver touch are looked up here, so this must
		// run before any message can be shown.
		listView = (MyListView)findViewById(R.id.listview);
		sendButton=(Button) findViewById(R.id.sendbutton);
		sendButton.setOnClickListener(this);
		recommendLayout = (RelativeLayout) findViewById(R.id.hire_weixin_recommend_layout);
		recommendLayout.setOnClickListener(this);
		roomLabel = (TextView) findViewById(R.id.hirewiexin_roomlabel);
		roomLabel.setOnClickListener(this);
		recommendLayout.setVisibility(View.GONE);
		roomLabel.setVisibility(View.GONE);
		roomNameView = (TextView) findViewById(R.id.room_name_view);
		roomImage = (ImageView) findViewById(R.id.room_image);
		inputEdit=(EditText) findViewById(R.id.inputedit);

		//绑定编辑框的软键盘的发送按钮
		inputEdit.setOnEditorActionListener(new EditorActionListener(this));
	}
	/**
	 *  跳转到酒店视图
	 */
	public void openRoomDetails(String i_id,String title){
		// Opens the room screen with the id and title, the extras "i_id" and "title" that it
		// reads.
		Intent intent = new Intent(this, RoomDetailsActivity.class);
		intent.putExtra("i_id",i_id);
		intent.putExtra("title",title);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 12 carries a chosen room in the extras "image", "roomname" and "roomid". It
		// is turned into the same tag format that isRoomMessage parses and sent as a chat message.
		if (12 == resultCode) {
			Bundle bundle = data.getExtras();
			roomImageUrl = bundle.getString("image");
			roomName = bundle.getString("roomname");
			roomId = bundle.getString("roomid");
			String message = "[roomid=" + roomId + " image=" + roomImageUrl + "]" + roomName + "[/roomid]";
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
			sendMessage(message);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	//点击事件
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.sendbutton:
				sendMessage(inputEdit.getText().toString());
			break;

			case R.id.hire_weixin_recommend_layout:
				openRoomDetails(roomId, roomName);
			break;

			case R.id.hirewiexin_roomlabel:
				// Toggles the panel: VISIBLE is 0, so a visible panel is hidden, and INVISIBLE or
				// GONE, both greater than 0, make it visible.
				recommendLayout.setVisibility(recommendLayout.getVisibility() > 0 ? View.VISIBLE : View.GONE);
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters here: the peer fields and login values must be read before fetchMessages
		// uses them.
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.hire_weixin_listview);
		loadUserName();



		messageList = new ArrayList<ChatMsgBean>();



		intent = getIntent();
		toId =  intent.getStringExtra("to_id");     //对方账号
		toNick = intent.getStringExtra("to_nick");//聊天名称
		setTitleText(toNick);									  //导航标题
		initTitleBar();
		toUrl =  intent.getStringExtra("to_url"); //对方头像
		myUrl =  intent.getStringExtra("my_url"); //自己头像
		newNum  =  intent.getStringExtra("newnum");//消息新条数
		chatType = intent.getIntExtra("type", -1);//聊天类型
		// These four stored login values go with every history request.
		uuid = preferences.getString("uid","");
		uzend = preferences.getString("uzend","");
		utype = preferences.getString("utype","");
		urnd = preferences.getString("urnd","");
		ToastUtil.log("好友列表 取得的  id:" + toId +"uuid:" + uuid);

		//从服务端获取数据
		fetchMessages(startIndex, newNum);

		// The history reply is handled on the main thread only after onCreate returns, so listView
		// and adapter exist by the time it is merged.
		showLoading("玩命加载中...");
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); //隐藏软键盘
		initViews();		//初始化界面控件

		adapter=new MessageAdapter(this,toUrl,myUrl);			//listview数据绑定
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		//刷新
		listView.setOnRefreshListener(new RefreshListener(this));

		// Publishes which peer this screen shows for the rest of the activity's life; onDestroy
		// clears it to an empty string.
		MQCountService.currentChatId = toId;


		//注册广播接收器
		singleChatReceiver = new SingleChatReceiver(this);
		IntentFilter filter_s = new IntentFilter();
		filter_s.addAction("com.evrabex.ayy.ayychat.CountService.SingleChat");
		// Listens for the action string that SingleChatReceiver is meant for.
		AppUtils.registerReceiver(this, singleChatReceiver, filter_s);
		}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		ToastUtil.log("绑定服务退出");
		MQCountService.currentChatId = "";
		// The receiver and service unregister here, after the shared chat id has been reset.
		unbindService(serviceConnection);
		unregisterReceiver(singleChatReceiver);
	}

	@Override
	protected void onStart() {
		// Binding with BIND_AUTO_CREATE creates the service if needed; serviceConnection then
		// receives the binder.
		Intent serviceIntent = new Intent(this, MQCountService.class);
		bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		super.onStart();
	}



	/**
	 * Turns newMessages into list rows when called; the history handler calls it directly after
	 * each reply.
	 */
	AbsListView.OnScrollListener mListViewOnScroll = new AbsListView.OnScrollListener(){
		boolean isLoading;
		@Override
		public void onScroll(AbsListView v, int firstVisibleItem, int visibleItemCount, int totalItemCount){
			Log.d("hh", "scroll onScroll");
		}

		@Override
		public void onScrollStateChanged(AbsListView arg0, int newState){
			Log.d("hh", "scroll StateChanged newstate=" + newState);
			isLoading = true;
			if (isLoading) {
				// 加载更多
				Log.i("loadmanager", "加载更多，滚动状态=" + newState);
				// 请求列表刷新
				new AsyncTask<Void, Integer, Void>(){
					@Override
					protected Void doInBackground(Void... arg0){
						return null;
					}

					@Override
					protected void onPostExecute(Void result){
						if (newMessages != null) {

						} else {
							Log.i("kk", "ts=空=" + newMessages.size());
						}
						// Each history entry becomes a row that starts with a logo image. Its
						// image is then replaced by the entry's photo, or by myUrl for rows not
						// from toId.
						for (NewMessagesBean info : newMessages) {
							ChatMsgBean messageListMBean = new ChatMsgBean();
							String addTime = info.getAddtime();
							messageListMBean.setAddtime(addTime);
							messageListMBean.setUserimage("drawable://"+R.drawable.logo);
							//判断是不是房间信息
							CharSequence showContent = info.getContents();
							// Room tags in history always become recommendation rows. The panel is
							// filled only when the tag came from the other party, whose numeric id
							// matches toId.
							if (isRoomMessage(showContent.toString())){
								showContent = "推荐：\n" + roomName;
								int id = info.getUserid();
								if (toId.equals(id + "")) {
									recommendLayout.setVisibility(View.VISIBLE);
									roomLabel.setVisibility(View.VISIBLE);
									roomNameView.setText(roomName);
									loadRoomImage(roomImageUrl);
								}
								messageListMBean.setRecommend(true);
								messageListMBean.setRoomid(roomId);
								messageListMBean.setRoomname(roomName);
							}
							messageListMBean.setContents(showContent.toString());		//信息详情
							messageListMBean.setUserimage(info.getPhoto());					//对方头像

							// toId must be a decimal number here; rows from that id are marked
							// incoming (true), all others outgoing (false).
							if(info.getUserid() == Integer.parseInt(toId)){
								//刷新messageList

								messageListMBean.setMsgType(true);							//信息方向发出
							}else{


								messageListMBean.setMsgType(false);							//信息方向发出
								messageListMBean.setUserimage(myUrl);							//自己头像
							}

							// Each row is inserted at index 0, ahead of what is already there, so
							// the last entry of newMessages ends up at the top.
							messageList.add(0,messageListMBean);
						}
						// Records how many entries this batch had.
						startIndex = newMessages.size() + "";
						adapter.setMessages(messageList);
						adapter.notifyDataSetChanged();
						listView.smoothScrollToPosition(154600);
					}
				}.execute(null, null, null);
			}
		}
	};


}
