/*
 * Shows the user's own page and keeps it in step with the stored login flag and profile values in
 * prefs. On each resume it draws the logged-in or logged-out views, and when logged in it sends
 * account-info or push-token requests plus a speed-info request. Network replies come back to
 * onReceiveMessage as message codes, which fill profile views, write location back to prefs, merge
 * push items into ChatManager, or offer an update dialog. Clicks open other activities, several
 * with request codes that onActivityResult uses to continue to rent or binding after a login.
 */
package com.evrabex.ayy;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.evrabex.ayy.ayychat.ChatManager;
import com.evrabex.ayy.ayychat.bean.PushBean;
import com.evrabex.ayy.base.BaseActivity;
import com.evrabex.ayy.model.PushResponse;
import com.evrabex.ayy.model.RentInfo;
import com.evrabex.ayy.model.request.AccountRequest;
import com.evrabex.ayy.model.request.DeviceRequest;
import com.evrabex.ayy.model.request.FavoriteDeleteRequest;
import com.evrabex.ayy.model.request.FavoriteListRequestParams;
import com.evrabex.ayy.model.request.PhoneLoginRequest;
import com.evrabex.ayy.model.request.SpeedCallback;
import com.evrabex.ayy.model.request.SpeedRequest;
import com.evrabex.ayy.model.request.StatsCallback;
import com.evrabex.ayy.model.request.StatsRequest;
import com.evrabex.ayy.model.request.SubmitRequest;
import com.evrabex.ayy.data.ApiConfig;
import com.evrabex.ayy.data.HttpClient;
import com.evrabex.ayy.share.ShareHelper;
import com.evrabex.ayy.util.AppUtils;
import com.evrabex.ayy.util.ImageLoader;
import com.evrabex.ayy.util.StringChecks;
import com.evrabex.ayy.util.ToastUtil;
import com.evrabex.ayy.view.CircleImageView;
import com.evrabex.ayy.view.SwitchView;

import java.util.HashMap;

/**
 * “我的”页面
 */
public class MindActivity extends BaseActivity {

    // 头像背景
    RelativeLayout headerLayout;

    Bitmap avatarBitmap;

    Drawable placeholderDrawable;

    // 头像
    private CircleImageView avatarView;
    // 昵称
    private TextView nameText;
    // 地址
    private TextView locationText;
    // 登录按钮
    private Button loginButton;
    // 信息布局
    private LinearLayout infoLayout;
    // 租金布局
    private LinearLayout rentLayout;
    // 生日
    private TextView birthdayText;
    // 收藏布局
    private LinearLayout favoriteLayout;
    // 工作
    private TextView occupationText;
    // 评论布局
    private LinearLayout appraiseLayout;
    // 居住地
    private TextView addressText;
    // 租金按钮
    private Button rentButton;
    // 绑定按钮
    private Button bindButton;
    // 个人描述布局
    private LinearLayout homeLayout;
    // 个人描述
    private TextView bioText;
    // 推送通知Switch
    private SwitchView notificationSwitch;
    // 意见反馈按钮
    private Button feedbackButton;
    /**
     * Bound to R.id.secondary_btn in initViews; onClick opens SettingActivity for it with a plain
     * startActivity, so no result comes back.
     */
    private Button settingsButton;
    // 关于我们按钮
    private Button aboutButton;
    // 测速按钮
    private Button speedTestButton;
    // 客服电话按钮
    private Button serviceButton;
    // 分享按钮
    private Button shareButton;

    // 上次点击返回键时刻
    private long lastBackPressTime = 0;

    /**
     * Starts as an empty PushResponse and is replaced by the object carried in each code-65 reply.
     */
    private PushResponse pushData = new PushResponse();

    /**
     * Replaced by each code-113 reply. Its province, city and gender are written to prefs; the
     * other fields only fill views.
     */
    private RentInfo userInfo = new RentInfo();

    String servicePhone = "4000000000";

    /**
     * Counts code -48 replies. The first raises it from 0 to 1 and resends; later ones only raise
     * it. It is only incremented here, so the single resend applies for the life of this activity
     * instance, not once per request.
     */
    int retryCount = 0;

    /**
     * Reread from the "headpic" pref on every logged-in refresh; an empty value means no stored
     * picture.
     */
    private String headPicUrl = "";

    /**
     * Starts a call intent for the given number, then sends a phone login with the stored mobile
     * and password. The app version code goes in as the device argument and 1 as the token
     * argument.
     */
    void dialNumber(String number) {
        // The number is appended to the "tel:" scheme unchanged, so "12345" becomes "tel:12345".
        final Intent intent = new Intent(Intent.ACTION_CALL,
                Uri.parse(new StringBuilder("tel:").append(number).toString()));
        startActivity(intent);
        requestUserLogin(getMobile(), getPassword(),
                AppUtils.getVersionCode(context), 1);
    }

    /**
     * Wraps the credentials in a PhoneLoginRequest along with the fixed last argument 2026. It
     * posts the request to baseUrl joined with userLoginPath. Nothing is returned; any reply
     * arrives later through the shared HTTP path.
     */
    private void requestUserLogin(String mobile, String mpass,
            int device, int token) {

        DeviceRequest request = new DeviceRequest();

        PhoneLoginRequest phoneLogin = new PhoneLoginRequest(context,
                request, mobile, mpass, device, token, 2026);

        HttpClient
                .send(
                        phoneLogin,
                        new StringBuilder(String.valueOf(ApiConfig.baseUrl)).append(ApiConfig.userLoginPath).toString());
    }

    /**
     * Posts the five stored account values with the fixed arguments 0 and 1. It goes to
     * accountInfoUrl as a whole, not to a path joined onto baseUrl. Called from updateLoginState
     * when notifications are on, and again once from the -48 case.
     */
    final void requestAccountInfo(String uid, String utype, String urnd,
            String uzend, String unum) {

        SubmitRequest request = new SubmitRequest();

        AccountRequest params = new AccountRequest(context, request,
                uid, utype, urnd, uzend, unum, 0, 1);

        HttpClient.send(params,
                ApiConfig.accountInfoUrl);
    }

    /**
     * A path that is empty, or that contains "null" anywhere, falls back to the defaults. For
     * example, "a/null.jpg" shows the default avatar. A usable path is handed to ImageLoader and
     * also to AvatarLoadTask on a new thread.
     */
    private void loadAvatar(String path, boolean force) {

        Drawable placeholderDrawable = getResources().getDrawable(
                R.drawable.ic_account_default);

        if (StringChecks.isNotEmpty(path) && (path.indexOf("null") == -1)) {

            // The placeholder is set before displayImage so it is the default in effect for this
            // display call.
            ImageLoader.INSTANCE.setDefaultImage(placeholderDrawable);

            ImageLoader.INSTANCE.displayImage(path, avatarView);

            // 异步线程加载图片
            Thread t = new Thread(new AvatarLoadTask(this, path));
            t.start();
        } else {
            // Same reset as the logged-out branch of updateLoginState: the default header
            // background plus the default avatar.
            headerLayout.setBackgroundResource(R.drawable.header_mind_bg);
            avatarView.setImageResource(R.drawable.ic_account_default);
        }
    }

    /**
     * True only when an active network exists and reports both connected and available. A null
     * active network, as when no connection is up, gives false.
     */
    private boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager manager = (ConnectivityManager) ctx
                .getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.isAvailable();
    }

    /**
     * Binds every view and registers this activity as the click listener, so all clicks arrive in
     * onClick. Must run after setContentLayout, which onCreate guarantees; otherwise findViewById
     * would have no layout to search.
     */
    private void initViews() {

        setTitleText("我的");

        // 头像背景
        headerLayout = (RelativeLayout) findViewById(R.id.header);
        // 头像
        avatarView = (CircleImageView) findViewById(R.id.avatar);
        avatarView.setOnClickListener(this);
        // 昵称
        nameText = (TextView) findViewById(R.id.name);
        // 地址
        locationText = (TextView) findViewById(R.id.address);
        // 登录按钮
        loginButton = (Button) findViewById(R.id.login_btn);
        loginButton.setOnClickListener(this);
        // 信息布局
        infoLayout = (LinearLayout) findViewById(R.id.info);

        // 租金布局
        rentLayout = (LinearLayout) findViewById(R.id.rent);
        rentLayout.setOnClickListener(this);
        // 生日
        birthdayText = (TextView) findViewById(R.id.birthday);
        // 绑定按钮
        bindButton = (Button) findViewById(R.id.bind_btn);
        bindButton.setOnClickListener(this);

        // 收藏布局
        favoriteLayout = (LinearLayout) findViewById(R.id.favorite);
        favoriteLayout.setOnClickListener(this);
        // 工作
        occupationText = (TextView) findViewById(R.id.occupation);

        // 评论布局
        appraiseLayout = (LinearLayout) findViewById(R.id.appraise);
        appraiseLayout.setOnClickListener(this);
        // 居住地
        addressText = (TextView) findViewById(R.id.live);
        // 家
        homeLayout = (LinearLayout) findViewById(R.id.home);
        homeLayout.setOnClickListener(this);
        // 个人描述
        bioText = (TextView) findViewById(R.id.bio);
        // 租金按钮
        rentButton = (Button) findViewById(R.id.rent_btn);
        rentButton.setOnClickListener(this);

        // 推送通知Switch
        notificationSwitch = (SwitchView) findViewById(R.id.notification_btn);
        // Forced on at start; updateLoginState later sets it from the "notification" pref, but
        // only for a logged-in user.
        notificationSwitch.setSwitchStatus(true);
        // The listener is given this activity; what it does on a change is decided inside
        // SwitchListener.
        notificationSwitch
                .setOnSwitchChangeListener(new SwitchListener(this));
        // 意见反馈按钮
        feedbackButton = (Button) findViewById(R.id.feedback_btn);
        feedbackButton.setOnClickListener(this);
        settingsButton = (Button) findViewById(R.id.secondary_btn);
        settingsButton.setOnClickListener(this);
        // 关于我们按钮
        aboutButton = (Button) findViewById(R.id.about_btn);
        aboutButton.setOnClickListener(this);
        // 测速按钮
        speedTestButton = (Button) findViewById(R.id.speed_btn);
        speedTestButton.setOnClickListener(this);
        // 客服按钮
        serviceButton = (Button) findViewById(R.id.service_btn);
        serviceButton.setOnClickListener(this);
        // 分享按钮
        shareButton = (Button) findViewById(R.id.share_btn);
        shareButton.setOnClickListener(this);
    }

    final Handler handler = new Handler();

    final Runnable refreshTask = new RefreshRunnable(this);

    /**
     * Called from onResume with the stored "login" flag, so it reruns on every return to this
     * page. Logged in, it shows the profile views and sends network requests. Logged out, it
     * resets the avatar and hides everything but the login button.
     */
    private void updateLoginState(boolean loginState) {

        if (loginState) {

            // 显示所需视图
            bindButton.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.GONE);

            headPicUrl = prefs.getString("headpic", "");

            // A headpic equal to this fixed default-picture address, or an empty one, counts as no
            // picture and gets the local defaults.
            if (headPicUrl.equals("http://assets.lodging.example/assets/2013/image/pic13.jpg")
                    || headPicUrl.equals("")) {

                headerLayout.setBackgroundResource(R.drawable.header_mind_bg);
                avatarView.setImageResource(R.drawable.ic_account_default);
            } else {
                // Offline, only the avatar is reset and a toast is shown; the header background
                // keeps whatever it had.
                if (isNetworkAvailable(context)) {

                    loadAvatar(headPicUrl, true);
                    // 异步线程加载图片
                } else {
                    // 加载默认图片
                    avatarView.setImageResource(R.drawable.ic_account_default);
                    ToastUtil.show(context, "网络未连接！！！！！");
                }
            }

            nameText.setVisibility(View.VISIBLE);
            // Falls back to "用户" when no name is stored.
            nameText.setText(prefs.getString("uname", "用户"));

            locationText.setVisibility(View.VISIBLE);

            String tempProvince = prefs.getString(
                    "uprovince", "");
            String tempCity = prefs.getString("ucity", "");

            // A value counts as blank when it is "" or a single space. Province "广东" with city " "
            // shows "广东"; both blank show nothing. A city alone is never shown from prefs.
            if (tempProvince != null && !tempProvince.equals("")
                    && !tempProvince.equals(" ") && tempCity != null
                    && !tempCity.equals("") && !tempCity.equals(" ")) {
                locationText
                        .setText(new StringBuilder(String.valueOf(prefs
                                .getString("uprovince", "")))
                                .append("-")
                                .append(prefs.getString("ucity", ""))
                                .toString());
            } else if (tempProvince != null && !tempProvince.equals("")
                    && !tempProvince.equals(" ")) {
                locationText
                        .setText(prefs.getString(
                                "uprovince", ""));
            } else {
                locationText.setText("");
            }

            infoLayout.setVisibility(View.VISIBLE);

            // 	根据记录取消或开启推送
            if (prefs.getInt("notification",
                    1) == 0) {
                notificationSwitch.setSwitchStatus(false);
                updatePushToken(prefs.getString(
                        "token", ""));

            } else {
                notificationSwitch.setSwitchStatus(true);
                requestAccountInfo(prefs.getString("uid",
                        ""), prefs.getString("utype",
                        ""), prefs.getString("urnd", ""),
                        prefs.getString("uzend", ""),
                        prefs.getString("token", ""));
            }

            // Runs on every logged-in refresh, after the branch above, and leaves a progress view
            // up until a reply arrives.
            loadSpeedInfo();
        } else {

            // 隐藏绑定按钮和对应信息视图
            headerLayout.setBackgroundResource(R.drawable.header_mind_bg);
            avatarView.setImageResource(R.drawable.ic_account_default);
            loginButton.setVisibility(View.VISIBLE);
            nameText.setVisibility(View.GONE);
            locationText.setVisibility(View.GONE);
            infoLayout.setVisibility(View.GONE);
            bindButton.setVisibility(View.GONE);
        }
    }

    /**
     * ShareSDK is initialised on every call, before the helper is built. The helper is filled with
     * fixed title, text, image and page values, and show is called last so the share UI uses all
     * of them.
     */
    private void shareApp() {
        ShareSDK.initSDK(this);
        ShareHelper mShareHelper = new ShareHelper();

        mShareHelper.init();
        mShareHelper.setTitle("旅行住宿首选-示例旅居");
        mShareHelper.setTitleUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.evrabex.ayy");
        mShareHelper.setText(" 高性价比特色民宿预订 一款专注旅游的特色民宿预订app 首单返现金");
        mShareHelper.setImageUrl("http://assets.lodging.example/assets/2015/app/share_icon.png");
        mShareHelper.setUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.evrabex.ayy");
        mShareHelper.setSummary("旅行住宿首选-示例旅居  高性价比特色民宿预订    内容  一款抓住旅游的特色民宿预订app 首单返现金");
        mShareHelper.setSiteName("示例旅居");
        mShareHelper.setSiteUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.evrabex.ayy");
        mShareHelper.show(this);// 执行分享操作
    }

    /**
     * Posts a StatsCallback to baseUrl joined with userStatsPath; only the speed button calls it.
     */
    private void loadUserStats() {

        StatsRequest request = new StatsRequest();

        StatsCallback params = new StatsCallback(context, request);

        HttpClient.send(
                params,
                new StringBuilder(String.valueOf(ApiConfig.baseUrl)).append(ApiConfig.userStatsPath).toString());
    }

    /**
     * Sends the token in a FavoriteDeleteRequest with the fixed values 2 and 1 to pushTokenUrl.
     * Used when notifications are off and on a code -17 reply.
     */
    void updatePushToken(String token) {

        FavoriteListRequestParams request = new FavoriteListRequestParams();

        FavoriteDeleteRequest params = new FavoriteDeleteRequest(
                context, request, token, 2, 1);

        HttpClient.send(params,
                ApiConfig.pushTokenUrl);
    }

    /**
     * Sends the stored "uid" and "zend" values to baseUrl joined with speedInfoPath. The progress
     * view is shown after the send and is removed by the dismissProgress at the top of
     * onReceiveMessage.
     */
    private void loadSpeedInfo() {
        SpeedRequest request = new SpeedRequest();

        SpeedCallback params = new SpeedCallback(context, request,
                prefs.getString("uid", ""),
                prefs.getString("zend", ""));

        HttpClient.send(
                params,
                new StringBuilder(String.valueOf(ApiConfig.baseUrl)).append(ApiConfig.speedInfoPath).toString());
        showProgress("你能读完，说明你网速太慢了");

    }

    /**
     * Builds a two-button dialog. The call button gets CallDialogListener and the cancel button
     * gets CancelDialogListener, both given this activity.
     */
    protected void showServiceDialog() {

        AlertDialog.Builder callDialogBuilder = new AlertDialog.Builder(context);
        callDialogBuilder.setMessage("联系客服: 400-000-0000");
        callDialogBuilder.setPositiveButton("呼叫", new CallDialogListener(this));
        callDialogBuilder
                .setNegativeButton("取消", new CancelDialogListener(this));
        callDialogBuilder.create().show();
    }

    /**
     * Replies arrive here keyed by msg.what. -65 and -1 toast the server message, -48 resends
     * account info once, and -17 re-sends the push token. 1 checks the version, 4 only ends
     * progress, 65 merges pushes, 113 fills the profile, and any other code is ignored.
     */
    @Override
    protected void onReceiveMessage(Message msg) {
        super.onReceiveMessage(msg);
        ToastUtil.log("onReceiveMessage" + msg.what);
        String content;
        // Dismissed before the switch, so every reply, even an unknown code, ends the progress
        // view; the later calls inside cases repeat this.
        dismissProgress();
        switch (msg.what) {
            case -65:
                dismissProgress();
                content = msg.getData().getString(
                        "message");
                ToastUtil.show(context, content);
                break;
            case -48:
                // Sent again once only: a server that always refuses would otherwise get it
                // without end.
                if (retryCount++ > 0) {
                    break;
                }
                requestAccountInfo(prefs.getString("uid",
                        ""), prefs.getString("utype",
                        ""), prefs.getString("urnd", ""),
                        prefs.getString("uzend", ""),
                        prefs.getString("token", ""));
                break;
            case -17:
                updatePushToken(prefs.getString("token", ""));
                break;
            case -1:
                content = msg.getData().getString(
                        "message");
                ToastUtil.show(context, content);
                break;
            case 1:
                // The reply map carries "ver" as an Integer version code, "ver2" as the version
                // label, plus "url" and "description".
                HashMap<String, Object> map = (HashMap<String, Object>) msg.obj;

                int version = AppUtils.getVersionCode(context);
                // Any difference prompts, in either direction. With a local code of 12, a server
                // value of 13 or of 11 both open the dialog; only 12 gives the "already latest"
                // toast.
                if (version != ((Integer) map.get("ver"))
                        .intValue()) {
                    content = (String) map.get("description");
                    showUpdateDialog((Integer) map.get("ver"),
                            (String) map.get("ver2"),
                            (String) map.get("url"), content);
                } else {
                    ToastUtil.show(context, "已是最新版本");
                }
                break;
            case 4:
                dismissProgress();
                break;
            case 65:
                pushData = (PushResponse) msg.obj;
                int pushSum = pushData.list.size();
                PushBean pushBean;
                boolean listed = false;
                // An empty reply list adds nothing.
                if (pushSum > 0) {
                    // chatSum is read once before the loop, so each reply item is compared only
                    // with the entries present before this reply.
                    int chatSum = ChatManager.pushList.size();
                    if (chatSum > 0) {
                        // A reply item is copied into a new PushBean and added only when no
                        // existing entry has the same cid. With existing cids {a, b} and reply
                        // cids {b, c}, only c is added.
                        for (int j = 0; j < pushSum; j++) {
                            listed = false;
                            pushBean = new PushBean();
                            for (int k = 0; k < chatSum; k++) {
                                if (pushData.list.get(j).getCid().equals(
                                        ChatManager.pushList.get(k).cid)) {
                                    listed = true;
                                    break;
                                }
                            }
                            if (!listed) {
                                pushBean.status = pushData.list.get(j).getStatus();
                                pushBean.str = pushData.list.get(j).getStr();
                                pushBean.uid = pushData.list.get(j).getUid();
                                pushBean.cid = pushData.list.get(j).getCid();
                                pushBean.eid = pushData.list.get(j).getEid();
                                pushBean.num = pushData.list.get(j).getNum();
                                ChatManager.getInstance()
                                        .addPush(pushBean);
                            }
                        }
                    } else {
                        // With no existing entries there is nothing to compare, so every reply
                        // item is copied and added.
                        for (int j = 0; j < pushSum; j++) {
                            pushBean = new PushBean();
                            pushBean.status = pushData.list.get(j).getStatus();
                            pushBean.str = pushData.list.get(j).getStr();
                            pushBean.uid = pushData.list.get(j).getUid();
                            pushBean.cid = pushData.list.get(j).getCid();
                            pushBean.eid = pushData.list.get(j).getEid();
                            pushBean.num = pushData.list.get(j).getNum();
                            ChatManager.getInstance()
                                    .addPush(pushBean);
                        }
                    }
                }

                dismissProgress();
                break;
            // Province and city are joined with "-", for example "浙江" and "杭州" give "浙江-杭州". A
            // blank value is "" or a single space. Province is saved whenever it is non-blank,
            // with the city, blank or not. A city-only reply is shown but leaves the stored ucity
            // unchanged.
            case 113:
                userInfo = (RentInfo) msg.obj;
                String tempProvince = userInfo.getProvince();
                String tempCity = userInfo.getCity();
                if (!tempProvince.equals("")
                        && !tempProvince.equals(" ")
                        && !tempCity.equals("") && !tempCity.equals(" ")) {
                    locationText.setText(new StringBuilder(String
                            .valueOf(tempProvince)).append("-")
                            .append(tempCity).toString());
                    prefs.edit().putString("uprovince", tempProvince)
                            .commit();
                    prefs.edit().putString("ucity", tempCity).commit();
                } else if (!tempProvince.equals("")
                        && !tempProvince.equals(" ")) {
                    locationText.setText(tempProvince);
                    prefs.edit().putString("uprovince", tempProvince)
                            .commit();
                    prefs.edit().putString("ucity", "").commit();
                } else if (!tempCity.equals("")
                        && !tempCity.equals(" ")) {
                    locationText.setText(tempCity);
                } else {
                    locationText.setText("");
                }
                // Gender is saved even when the location fields are blank. Birthday, occupation,
                // address and bio are only displayed, not written to prefs.
                prefs.edit().putString("ugender", userInfo.getGender())
                        .commit();
                birthdayText.setText(userInfo.getBirthday());
                occupationText.setText(userInfo.getOccupation());
                addressText.setText(userInfo.getAddress());
                bioText.setText(userInfo.getBio());
                dismissProgress();
                break;
            default:
                break;
        }
    }

    /**
     * Opens a custom-layout dialog that shows the current version name, the new version label and
     * the change text.
     */
    protected void showUpdateDialog(Integer newVersion, String title,
            String url, String content) {

        AlertDialog ad = new AlertDialog.Builder(context).create();
        // The dialog is shown before its window gets the custom layout; the window content set
        // after show is what appears.
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.dlg_update);
        TextView versionText = (TextView) window
                .findViewById(R.id.text_version);
        versionText.setText("当前版本：v" + AppUtils.getVersionName(context));
        TextView newVersionText = (TextView) window
                .findViewById(R.id.text_new_version);
        // The title argument is the "ver2" label from the reply, so a label of "2.1" shows as
        // "最新版本：v2.1".
        newVersionText.setText("最新版本：v" + title);
        TextView titleText = (TextView) window.findViewById(R.id.text_title);
        titleText.setText("更新内容：\n" + content);
        Button confirmButton = (Button) window.findViewById(R.id.confirm_btn);
        // The confirm listener receives the dialog, the download url and the new version code; the
        // cancel listener receives only the dialog.
        confirmButton.setOnClickListener(new UpdateClickListener(this, ad,
                url, newVersion));

        Button cancelButton = (Button) window.findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(new CancelClickListener(this, ad));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request codes pair with onClick: 10 is the
        // plain login, 9 is login before rent, 12 is login before binding, and 11 is settings or
        // binding. A successful plain login does nothing here, because onResume redraws the page.
        if ((requestCode == 10) && (resultCode == RESULT_OK)) {
            // 来自登录页面的Activity调用
        } else if ((requestCode == 11) && (resultCode == RESULT_OK)) {
            // 来自用户设置页面的Activity调用
            boolean exitLogin = data.getBooleanExtra("exit",
                    false);
            if (exitLogin) {
                avatarView.setImageResource(R.drawable.ic_account_default);
            }
        } else if ((requestCode == 9) && (resultCode == RESULT_OK)) {
            // 登录成功后进入租金页面
            Intent rentIntent = new Intent(MindActivity.this,
                    RentMoneyActivity.class);
            // The rent page uses code 8, which no branch above handles, so its result is ignored.
            startActivityForResult(rentIntent, 8);
        } else if ((requestCode == 12) && (resultCode == RESULT_OK)) {
            // 登录成功后进入绑定页面
            Intent bindIntent = new Intent(MindActivity.this,
                    BindOauthActivity.class);
            // Binding after a login uses code 11, so its return goes through the same branch as
            // settings.
            startActivityForResult(bindIntent, 11);

        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.avatar:// 头像
                // A tap on the avatar does nothing while logged out.
                if (prefs.getBoolean("login", false)) {
                    Intent i = new Intent(MindActivity.this,
                            UserSettingActivity.class);
                    startActivityForResult(i, 11);
                }
                break;
            case R.id.login_btn:// 登录按钮
                Intent loginIntent = new Intent(MindActivity.this,
                        LoginActivity.class);
                startActivityForResult(loginIntent, 10);
                break;
            case R.id.rent:
            case R.id.rent_btn:// 租金
                if (!prefs.getBoolean("login", false)) {
                    // 没登录，跳转到登陆请求页面
                    Intent rentIntent = new Intent(MindActivity.this,
                            LoginActivity.class);
                    startActivityForResult(rentIntent, 9);
                } else {
                    Intent rentIntent = new Intent(MindActivity.this,
                            RentMoneyActivity.class);
                    startActivityForResult(rentIntent, 8);
                }
                break;

            case R.id.bind_btn:// 绑定
                if (!prefs.getBoolean("login", false)) {
                    // 没登录，跳转到登陆请求页面
                    Intent bindIntent = new Intent(MindActivity.this,
                            LoginActivity.class);
                    startActivityForResult(bindIntent, 12);
                } else {
                    Intent bindIntent = new Intent(MindActivity.this,
                            BindOauthActivity.class);
                    startActivityForResult(bindIntent, 11);
                }
                break;
            case R.id.favorite:// 收藏
                Intent likeIntent = new Intent(MindActivity.this,
                        MyFavoriteActivity.class);
                startActivity(likeIntent);
                break;
            case R.id.appraise:// 评论
                Intent commentIntent = new Intent(MindActivity.this,
                        MyAppraiseActivity.class);
                startActivity(commentIntent);
                break;
            case R.id.home:// 家
                Intent chatIntent = new Intent(MindActivity.this,
                        HomePageActivity.class);
                // The ChatManager state is set to 1 before HomePageActivity starts.
                ChatManager.getInstance()
                        .setState(1);
                startActivity(chatIntent);
                break;

            case R.id.feedback_btn:// 意见反馈按钮
                Intent feedbackIntent = new Intent(MindActivity.this,
                        FeedbackActivity.class);
                startActivity(feedbackIntent);
                break;

            case R.id.secondary_btn:// 设置按钮
                startActivity(new Intent(MindActivity.this, SettingActivity.class));
                break;

            case R.id.about_btn:// 关于我们按钮
                Intent aboutIntent = new Intent(MindActivity.this,
                        AboutActivity.class);
                startActivity(aboutIntent);
                break;

            case R.id.speed_btn:// 测速按钮
                // The progress shown here stays until a reply reaches onReceiveMessage, which dismisses
                // it for every message code.
                showProgressDialog("你能读完，说明你网速太慢了", false, false);
                // The speed button calls the stats request, not loadSpeedInfo.
                loadUserStats();
                break;

            case R.id.service_btn:// 客服电话按钮
                showServiceDialog();
                break;
            case R.id.share_btn:// 分享按钮
                shareApp();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up views. Data loading is left to
        // onResume, which runs after this.
        setContentLayout(R.layout.act_mind);
        initViews();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // With the last press at 10000 ms, a press at 11500 ms (1500 ≤ 2000) finishes all
            // activities, while one at 12500 ms shows the toast again and restarts the window. The
            // first press always compares against 0, so it only shows the toast.
            if (System.currentTimeMillis() - lastBackPressTime <= 2000) {
                AppManager.getInstance().finishAll();
            } else {
                Toast.makeText(MindActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT)
                        .show();
                lastBackPressTime = System.currentTimeMillis();
            }
            // Back is consumed in both branches, so this activity never finishes on its own from
            // the back key.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // Runs before super.onResume, on every return to this page, so a login or logout made
        // elsewhere is redrawn and the requests are sent again.
        updateLoginState(prefs.getBoolean("login", false));
        super.onResume();
    }

}
