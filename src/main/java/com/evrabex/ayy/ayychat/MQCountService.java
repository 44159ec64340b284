/*
 * Keeps a chat WebSocket connection to the server and turns incoming messages into broadcasts or
 * notifications, as both a started and a bound Android service. onStartCommand loads the saved
 * ids, schedules a retry one second later, caches the system services and registers a connectivity
 * receiver. connectSocket builds a ChatWebSocketClient from ipUrl and starts a SocketThread, and
 * sendLogin sends the login JSON over it. Every failure path closes the socket, clears connected
 * and schedules another retry. The public static connected, socket and currentChatId are shared
 * with the rest of the process, and dispatchMessage reads currentChatId to pick a route.
 */
package com.evrabex.ayy.ayychat;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import com.evrabex.ayy.R;
import com.evrabex.ayy.SplashActivity;
import com.evrabex.ayy.ayychat.bean.BuddiesBean;
import com.evrabex.ayy.ayychat.bean.SendLoginBean;
import com.evrabex.ayy.ayychat.bean.WSMssageM;
import com.evrabex.ayy.util.ToastUtil;

import org.java_websocket.drafts.Draft_6455;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

public class MQCountService extends Service
{

    /**
     * Cleared to false here whenever the socket is closed after a failure or a missing ipUrl.
     */
    public static boolean connected = false;
    /**
     * One static client for the whole process; connectSocket replaces it on each connect.
     */
    public static ChatWebSocketClient socket;
    /**
     * Starts as an empty string rather than null because dispatchMessage calls equals on it
     * directly.
     */
    public static String currentChatId = "";
    private ActivityManager activityManager;
    private ConnectivityReceiver connectivityReceiver;
    /**
     * The four customer fields are copied unchanged into the login bean by sendLogin.
     */
    String customerRnd;
    String customerType;
    String customerUid;
    String customerZend;
    private PendingIntent contentIntent;
    private Notification notification;
    private NotificationManager notificationManager;
    /**
     * Guards unregisterReceiver in onStartCommand and onDestroy, which throws
     * IllegalArgumentException for a receiver that is not registered.
     */
    private boolean receiverRegistered;
    String savedUid;
    /**
     * Passed to OnlineTask as the presence status; sendLogin does not use it and always sends
     * "available".
     */
    private String showStatus;
    private String packageName;
    String savedZend;
    /**
     * Must be set before connectSocket runs, or that method takes the close-and-retry branch.
     */
    String ipUrl;
    String reserved;
    /**
     * Made in the constructor so it exists before any lifecycle callback; startLoginTask's result
     * comes back to it as message 2.
     */
    Handler handler;

    /**
     * The binder that bound screens get; ServiceBinder extends it with the send call.
     */
    public static class MyBinder extends Binder
    {
        final MQCountService service;

        MyBinder(MQCountService service)
        {
            this.service = service;
        }

        public MQCountService getService()
        {
            return service;
        }
    }

    public MQCountService()
    {
        savedUid = null;
        savedZend = null;
        showStatus =  "available";
        receiverRegistered = false;
        handler =  new MessageHandler(this);
    }

    /**
     * Missing keys come back as empty strings, so savedUid and savedZend are never null after this
     * call.
     */
    final void loadPrefs()
    {
        SharedPreferences sharedpreferences = getSharedPreferences("muniaoSp", MODE_PRIVATE);
        savedUid = sharedpreferences.getString("uid", "");
        savedZend = sharedpreferences.getString("zend", "");
    }

    /**
     * Each call makes a new Handler and posts one RetryRunnable 1000 ms later; the runnable also
     * gets that Handler.
     */
    final void scheduleRetry()
    {
        Handler retryHandler =  new Handler();
        retryHandler.postDelayed(new RetryRunnable(this, retryHandler), 1000L);
    }

    /**
     * Reads the uid, utype, urnd and uzend keys, using an empty string for any that is missing.
     * The key here is uzend, while loadPrefs reads zend.
     */
    final void startLoginTask()
    {
        SharedPreferences sharedpreferences = getSharedPreferences("muniaoSp", MODE_PRIVATE);
        new OnlineTask(handler.obtainMessage(2), showStatus, sharedpreferences.getString("uid", ""), sharedpreferences.getString("utype", ""), sharedpreferences.getString("urnd", ""), sharedpreferences.getString("uzend", "")).execute();
    }

    /**
     * Has three outcomes: no network only logs and toasts; a network with ipUrl opens a socket; a
     * network without ipUrl closes the old socket, reloads prefs and retries after one second.
     */
    final void connectSocket()
    {
        boolean available = isNetworkAvailable(this);
        ToastUtil.log( (new StringBuilder( "\u7F51\u7EDC\u8FDE\u63A5\u8FD4\u56DE\u7ED3\u679C\uFF1A")).append(available).toString());
        if (available)
        {
            if (ipUrl != null)
            {
                try
                {
                    socket = null;
                    // Draft_6455 selects the standard RFC 6455 WebSocket handshake; the service is
                    // handed to the client as its owner.
                    socket = new ChatWebSocketClient( new URI(ipUrl), new Draft_6455(), this);
                    ToastUtil.log( "WebSocket\u767B\u5F55\u88AB\u6267\u884C");
                }
                catch(URISyntaxException e)
                {
                  e.printStackTrace();
                }
                // In Java-WebSocket, connect() starts its own connection thread and returns at
                // once, so SocketThread is started without waiting for the handshake.
                socket.connect();
                (new Thread( new SocketThread(this))).start();
            } else
            {
                ToastUtil.log( "ipurl\u672A\u83B7\u53D6\uFF0C\u8BF7\u91CD\u542F\u8F6F\u4EF6");
                if (socket != null)
                {
                    socket.close();
                }
                connected = false;
                loadPrefs();
                // This branch loops: each retry that finds ipUrl still null ends up back here one
                // second later.
                scheduleRetry();
                Toast.makeText(this, "\u7F51\u7EDC\u4E0D\u4F73\uFF0C\u8BF7\u7A0D\u540E!", Toast.LENGTH_SHORT).show();
            }
        } else
        {
            // No retry is scheduled on this branch.
            ToastUtil.log( "\u7F51\u7EDC\u672A\u8FDE\u63A5\uFF01\uFF01\uFF01\uFF01\uFF01");
            Toast.makeText(this, "\u7F51\u7EDC\u672A\u8FDE\u63A5\uFF01\uFF01\uFF01\uFF01\uFF01", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Customer_show is always "available" here, whatever showStatus holds.
     */
    final void sendLogin()
    {
        SendLoginBean sendloginbean =  new SendLoginBean();
        sendloginbean.type =  "login";
        sendloginbean.Customer_uid = customerUid;
        sendloginbean.Customer_zend = customerZend;
        sendloginbean.Customer_rnd = customerRnd;
        sendloginbean.Customer_type = customerType;
        sendloginbean.Customer_show = "available";
        String json = JsonUtil.toJson(sendloginbean);
        // The login payload carries session tokens, so only the label is logged
        ToastUtil.log( "\u767B\u5F55\u8F6C\u6362\u7684JSON\uFF1A");
        try
        {
            // send throws if the socket is null or not open, and both cases fall into the catch
            // below, which retries after one second.
            socket.send( json);
        }
        catch(Exception e)
        {
            if (socket != null)
            {
                socket.close();
            }
            connected = false;
            scheduleRetry();
        }
    }

    /**
     * getRunningTasks(1) returns at most one task, the one in front, and its top activity's class
     * name is returned.
     */
    private String getTopActivityClassName()
    {
        List list = ((ActivityManager)getSystemService( "activity")).getRunningTasks(1);
        if (list != null)
        {
            return ((ActivityManager.RunningTaskInfo)list.get(0)).topActivity.getClassName();
        } else
        {
            return null;
        }
    }

    /**
     * Runs only when the "notification" pref is exactly 1; a missing pref reads as -1 and posts
     * nothing.
     */
    public void showNotification(int type)
    {
        SharedPreferences prefs = getSharedPreferences("muniaoSp", MODE_PRIVATE);
        if (prefs.getInt("notification", -1) == 1)
        {
            // Sound and vibration as the settings' switches keep them (1 on, 0 off).
            int defaults = (prefs.getInt("sound", 1) == 1 ? Notification.DEFAULT_SOUND : 0)
                    | (prefs.getInt("vibrate", 1) == 1 ? Notification.DEFAULT_VIBRATE : 0);
            // From Android 8 a notification shows only on a channel, whose sound and vibration
            // are fixed when it is made: a channel for each choice.
            NotificationChannel channel = new NotificationChannel("chat" + defaults, "\u661F\u5C9B\u5C45", NotificationManager.IMPORTANCE_DEFAULT);
            // Example: sound on and vibration on give 1 | 2 = 3 and channel "chat3"; sound off
            // gives 2 and "chat2". Creating a channel again under the same id does not change its
            // sound, so each combination needs its own id.
            if ((defaults & Notification.DEFAULT_SOUND) == 0) {
                channel.setSound(null, null);
            }
            channel.enableVibration((defaults & Notification.DEFAULT_VIBRATE) != 0);
            notificationManager.createNotificationChannel(channel);
            notification =  new Notification.Builder(this, channel.getId()).build();
            notification.icon = R.drawable.ic_notification;
            // Only type 1 sets the ticker and a fresh content intent; other types reuse whatever
            // contentIntent an earlier call left.
            if (type == 1)
            {
                notification.tickerText = "\u60A8\u6709\u65B0\u6D88\u606F\uFF01";
                ToastUtil.log( "111\u6D88\u606F");
                Intent intent = new Intent(this, SplashActivity.class);
                intent.putExtra("time", 1000);
                // An explicit mutability flag is required for PendingIntents from Android 12 on;
                // the intent opens SplashActivity with a time extra of 1000.
                contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
            }
            notification.setLatestEventInfo(this, "\u661F\u5C9B\u5C45", notification.tickerText, contentIntent);
            // FLAG_AUTO_CANCEL: tapping the notification clears it.
            notification.defaults = defaults;
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            // The notification id is the message type, so a new message of the same type replaces
            // the one shown before it.
            notificationManager.notify(type, notification);
        }
    }

    /**
     * In the foreground, a type 1 message matching currentChatId sends the raw text. Anything
     * else becomes a BuddiesBean sent either to the friends list or to the home screen, chosen by
     * the top activity. In the background, it posts a notification and stores the message in
     * ChatManager, with no broadcast.
     */
    public void dispatchMessage(int type, String text, String senderId, WSMssageM msgbean)
    {
        boolean foreground;
        foreground = isAppInForeground();
        ToastUtil.log( (new StringBuilder( "\u670D\u52A1\u5668\u5224\u65AD\u524D\u53F0\u6709\u65E0\u8FD0\u884CApp\uff1a")).append(foreground).toString());
        if (foreground)
        {
            // Only type 1 messages are checked against the open chat; every other type goes down
            // the list route even if it comes from the same sender.
            if (type == 1 && currentChatId.equals(senderId))
            {
                ToastUtil.log( "\u5E7F\u64AD\u542F\u52A8 \uFF1A\u70B9\u5BF9\u70B9");
                Intent intent1 = new Intent();
                intent1.putExtra("singleChat", text);
                intent1.setAction( "com.evrabex.ayy.ayychat.CountService.SingleChat");
                // Carries only the raw text, with no sender or timestamp.
                sendBroadcast(intent1);
            } else
            {
                ToastUtil.log( (new StringBuilder( "\u5728\u5BA2\u6237\u7AEF\u4E0D\u5728\u5F53\u524D\u804A\u5929\u9875\uFF01onthe_chatid:")).append(senderId).toString());
                BuddiesBean buddiesbean =  new BuddiesBean();
                buddiesbean.id = msgbean.from;
                buddiesbean.nick = msgbean.nick;
                buddiesbean.body = msgbean.body;
                buddiesbean.timestamp = msgbean.timestamp;
                ToastUtil.log( (new StringBuilder( "\u5E7F\u64AD\u542F\u52A8 id = ")).append(msgbean.from).append("\u6635\u79F0\uFF1A").append(msgbean.nick).append("\u6D88\u606F\u4E3B\u4F53\uFF1A").append(msgbean.body).toString());
                ToastUtil.log( "\u5E7F\u64AD\u542F\u52A8 \uFF1A\u70B9\u5BF9\u5217\u8868A");
                ToastUtil.log( "\u5E7F\u64AD\u542F\u52A8\u53D1\u5E03");
                String topActivity = getTopActivityClassName();
                ToastUtil.log( (new StringBuilder( "classname = ")).append(topActivity).toString());
                // The friends list screen gets the bean; any other top activity sends it to the
                // home broadcast.
                if (topActivity.equals( "com.evrabex.ayy.ayychat.MQFriendsListActivity"))
                {
                    ToastUtil.log( "service :\u70B9\u5BF9friends\u5217\u8868");
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("newmsg", buddiesbean);
                    intent.putExtras(bundle);
                    intent.setAction("com.evrabex.ayy.ayychat.FriendsList");
                    sendBroadcast(intent);
                } else
                {
                    ToastUtil.log( "service :\u70B9\u5BF9App\u5217\u8868");
                    Intent intent1 = new Intent();
                    Bundle bundle1 = new Bundle();
                    bundle1.putSerializable("newmsg", buddiesbean);
                    intent1.putExtras(bundle1);
                    intent1.setAction("com.evrabex.ayy.Home");
                    sendBroadcast(intent1);
                }
            }
        } else
        {
            // Posts first, then stores the message, so the stored list and the notification both
            // reflect it.
            showNotification(type);
            BuddiesBean buddieslistbean =  new BuddiesBean();
            buddieslistbean.id = msgbean.from;
            buddieslistbean.nick = msgbean.nick;
            buddieslistbean.body = msgbean.body;
            buddieslistbean.timestamp = msgbean.timestamp;
            ToastUtil.log( (new StringBuilder( "\u5E7F\u64AD\u542F\u52A8 id = ")).append(msgbean.from).append("\u6635\u79F0\uFF1A").append(msgbean.nick).append("\u6D88\u606F\u4E3B\u4F53\uFF1A").append(msgbean.body).toString());
            ToastUtil.log( "\u5E7F\u64AD\u542F\u52A8 \uFF1A\u70B9\u5BF9\u5217\u8868A");
            ChatManager.getInstance().addMessage(buddieslistbean);
        }
    }

    /**
     * Returns false until onStartCommand has set activityManager, so a service that is only bound
     * treats the app as being in the background.
     */
    public boolean isAppInForeground()
    {
        boolean foreground = false;
        if (activityManager == null)
        {
            return foreground;
        }
        List list = activityManager.getRunningTasks(1);
        if (list.size() > 0)
        {
            ToastUtil.log( (new StringBuilder( "top Activity = ")).append(((android.app.ActivityManager.RunningTaskInfo)list.get(0)).topActivity.getPackageName()).toString());
            // The app counts as in the foreground when the front task's top activity belongs to
            // this package.
            if (packageName.equals(((android.app.ActivityManager.RunningTaskInfo)list.get(0)).topActivity.getPackageName()))
            {
                foreground = true;
            }
        }
        return foreground;
    }

    /**
     * True only when an active network exists and reports both connected and available.
     */
    public boolean isNetworkAvailable(Context context)
    {
        NetworkInfo networkinfo = ((ConnectivityManager)context.getSystemService( "connectivity")).getActiveNetworkInfo();
        if (networkinfo != null && networkinfo.isConnected())
        {
            return networkinfo.isAvailable();
        } else
        {
            return false;
        }
    }

    /**
     * Logs in over the current socket before handing out the binder; if the socket is not open,
     * sendLogin's catch schedules a retry.
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        ToastUtil.log( "CountService OnBind: \u88AB\u542F\u52A8");
        loadPrefs();
        sendLogin();
        return new ServiceBinder(this);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        ToastUtil.log( "\u670D\u52A1\u88AB\u542F\u52A8\uFF1AonCreate \u542F\u52A8\u4E86\uFF01");
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (receiverRegistered)
        {
            // Uses the same guard as onStartCommand, because a service that was only bound never
            // registered the receiver.
            unregisterReceiver(connectivityReceiver);
        }
        if (socket != null)
        {
            socket.close();
            ToastUtil.log( "service onDestroy\u88AB\u6267\u884C\uFF01");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // The retry runs one second later on this thread, after this method has finished assigning
        // activityManager, packageName and notificationManager below.
        loadPrefs();
        scheduleRetry();
        activityManager = (ActivityManager)getSystemService( "activity");
        packageName = getPackageName();
        notificationManager = (NotificationManager)getSystemService( "notification");
        if (receiverRegistered)
        {
            unregisterReceiver(connectivityReceiver);
        }
        connectivityReceiver = new ConnectivityReceiver(this);
        IntentFilter intentfilter =  new IntentFilter();
        // The receiver is re-created and registered on every start command; the one before it is
        // unregistered first, so the field holds the only one.
        intentfilter.addAction( "android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(connectivityReceiver, intentfilter);
        receiverRegistered = true;
        // If the process is killed, the system restarts the service and delivers the last intent
        // again, so this setup runs again.
        return Service.START_REDELIVER_INTENT;
    }

}
