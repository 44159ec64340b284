/*
 * Signs the user in with a phone number and password, or through QQ, Weibo or WeChat using
 * ShareSDK. The password path sends a request whose result codes are handled in onReceiveMessage.
 * For the third-party path, authorizePlatform triggers the ShareSDK callbacks, which post codes 2,
 * 3 or 4 to messageHandler. handleMessage then stores the OAuth values and sends a bind request
 * for QQ and Weibo. WeChat instead uses a code from the "WeChatCode" extra, read in onResume.
 * Server code 82 opens BindLoginActivity, and code 83 opens VerifyPhoneActivity. Child pages start
 * with request code 45, and an OK result from any of them finishes this activity with RESULT_OK.
 * The fields channel and the OAuth values, plus the static pendingAuthSource, carry state between
 * these steps.
 */
package com.evrabex.ayy;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.net.http.client.WebClient;
import com.stats.agent.StatisticsAgent;
import com.tencent.android.tpush.XGPushManager;
import com.evrabex.ayy.ayychat.ChatManager;
import com.evrabex.ayy.ayychat.MQCountService;
import com.evrabex.ayy.base.BaseActivity;
import com.evrabex.ayy.model.LoginResult;
import com.evrabex.ayy.model.request.AccountLoginRequest;
import com.evrabex.ayy.model.request.AccountLoginResponse;
import com.evrabex.ayy.model.request.AccountRequest;
import com.evrabex.ayy.model.request.BindOauthRequest;
import com.evrabex.ayy.model.request.BindResultHolder;
import com.evrabex.ayy.model.request.SubmitRequest;
import com.evrabex.ayy.data.ApiConfig;
import com.evrabex.ayy.data.HttpClient;
import com.evrabex.ayy.util.AppUtils;
import com.evrabex.ayy.util.ToastUtil;

import java.util.HashMap;

/**
 * An activity for handle the login function
 * <p/>
 * <li>use the ShareSDK plugin,integrate the SinaWeibo,QQ and Wechat.
 */
public class LoginActivity extends BaseActivity implements Handler.Callback, PlatformActionListener {
    private TextView phoneLoginView; // 手机登陆

    private Button loginButton;
    private TextView forgotPwdView; // 忘记密码

    private ImageButton qqButton, weiboButton, wechatButton;

    private EditText phoneInput, passwordInput;

    /**
     * The click handler sets this to "qq", "weibo" or "weixin". It is sent with the bind request,
     * passed to BindLoginActivity, and reset to "" on cancel or error.
     */
    String channel = ""; // 两个合法值：weibo qq
    /**
     * null means the intent extra has not been read yet. After the read, "" means there is no code
     * left to send.
     */
    private String weChatCode = null; // 微信授权后获取到的code

    /**
     * These are filled from the platform's PlatformDb in handleMessage case 4. They go to the bind
     * request and to BindLoginActivity.
     */
    String openId = "";
    String accessToken = "";
    String expiresIn = "";

    /**
     * This is read once, when the activity object is built. Case 1 compares it with the new uid to
     * decide whether the chat data of the previous account must be cleared.
     */
    private String savedUid = preferences.getString("uid", ""); // 之前一次登录的uid

    /**
     * This activity is the callback, so the ShareSDK results posted here are processed in
     * handleMessage on this handler's thread rather than on the SDK's thread.
     */
    private Handler messageHandler = new Handler(this);

    /**
     * Every clickable view routes to onClick. ShareSDK is initialised here, before any platform is
     * fetched in onClick.
     */
    private void initViews() {
        setContentLayout(R.layout.activity_login);
        setTitleText("登录");
        showBackButton();

        phoneLoginView = (TextView) findViewById(R.id.login_phone_login);
        phoneLoginView.setOnClickListener(this);

        loginButton = (Button) findViewById(R.id.login_button);
        loginButton.setOnClickListener(this);

        forgotPwdView = (TextView) findViewById(R.id.login_forget_pwd);
        forgotPwdView.setOnClickListener(this);

        phoneInput = (EditText) findViewById(R.id.login_phone_edit);
        passwordInput = (EditText) findViewById(R.id.login_pwd_edit);

        qqButton = (ImageButton) findViewById(R.id.login_qq);
        qqButton.setOnClickListener(this);
        weiboButton = (ImageButton) findViewById(R.id.login_weibo);
        weiboButton.setOnClickListener(this);
        wechatButton = (ImageButton) findViewById(R.id.login_wechat);
        wechatButton.setOnClickListener(this);
        ShareSDK.initSDK(context);
    }

    /**
     * Type 0 opens the phone login page, and type 1 opens the bind page with the stored OAuth
     * values and channel. Both use request code 45, so a successful child also closes this screen
     * through onActivityResult.
     */
    private void launchLoginPage(int type) {
        Intent i = new Intent();
        if (type == 0) {
            i.setClass(this, PhoneLoginActivity.class);
            i.putExtra("type", type);
        } else if (type == 1) {
            i.setClass(this, BindLoginActivity.class);
            i.putExtra("openid", openId);
            i.putExtra("access_token", accessToken);
            i.putExtra("expires_in", expiresIn);
            i.putExtra("channel", channel);
        }
        startActivityForResult(i, 45);
    }

    /**
     * Static, so it is shared by every instance. A value of 3 marks a WeChat attempt so the error
     * toast can name WeChat. A QQ or Weibo attempt and the error path reset it to 0.
     */
    public static int pendingAuthSource = 0;

    /**
     * 利用ShareSDK操作第三方账号的登陆，先清除已有的授权再重新获取用户信息
     *
     * @param platform platform
     */
    private void authorizePlatform(Platform platform) {
        // An existing authorization is removed so that the user goes through authorization again.
        // showUser then fetches the user info, whose ACTION_USER_INFOR outcome comes back through
        // onComplete, onError or onCancel.
        if (platform.isValid()) {
            platform.removeAccount(true);
        }
        platform.setPlatformActionListener(this);
        platform.SSOSetting(false);
        platform.showUser(null);
        preferences.edit().putInt("oauthType", 1)
                .commit();
    }

    /**
     * Exchanges a WeChat authorization code for an access token. The code is put into the URL, and
     * the reply is handled by WeChatTokenCallback, which receives this activity.
     */
    private void requestWeChatToken(String code) {
        String url = ApiConfig.WECHAT_API + "sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code="
                + code
                + "&grant_type=authorization_code";

        WebClient webClient = new WebClient();
        webClient.get(url, new WeChatTokenCallback(this));
    }

    /**
     * 用手机号和密码登录
     */
    private void loginWithAccount(String mobile, String password, int type) {
        // Type 0 is the value the direct-login button passes.
        AccountLoginResponse response = new AccountLoginResponse();
        HttpClient.send(new AccountLoginRequest(context, response, mobile, password, type),
                ApiConfig.baseUrl + ApiConfig.loginPath);
    }

    /**
     * channel must already hold the platform name, because the request carries it. The progress
     * dialog shown here is dismissed when a result code reaches onReceiveMessage.
     */
    void loginWithThirdParty(String openId, String accessToken, String expiresIn) {
        BindResultHolder content = new BindResultHolder();
        HttpClient.send(
                new BindOauthRequest(context, content, channel, openId, accessToken, expiresIn, ""),
                ApiConfig.baseUrl + ApiConfig.bindPath);
        showProgress("加载中...", false, false);
    }

    /**
     * This is called only from result case 1 when a non-blank stored token exists. It sends the
     * account fields together with that token, and the path is used as given, without baseUrl.
     */
    private void registerThirdPartyUser(String uid, String utype, String urnd, String uzend, String token) {
        SubmitRequest content = new SubmitRequest();
        HttpClient.send(new AccountRequest(context, content, uid, utype, urnd, uzend, token, 0, 1),
                ApiConfig.thirdPartyPath);
    }

    private void registerPush() {
        XGPushManager.registerPush(getApplicationContext());
    }

    /**
     * 83: the server could not register the third-party sign-in, so the user verifies a phone
     * number instead, which signs in with that number's account (request code 45, as the other
     * login pages).
     */
    @Override
    public void handleRegisterFailure() {
        super.handleRegisterFailure();
        startActivityForResult(new Intent(this, VerifyPhoneActivity.class), 45);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any child started with request code 45 that returns OK ends this screen with OK as well.
        // Other results leave the screen open.
        if (requestCode == 45 && resultCode == Activity.RESULT_OK) {
            this.setResult(Activity.RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default result is cancel, so backing out reports no login. The success paths replace
        // it with RESULT_OK.
        setResult(Activity.RESULT_CANCELED);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The extra is read only once. A code is good for one request, so it is dropped once sent
        // (else coming back from BindLoginActivity would send the used code again).
        if (weChatCode == null) {
            weChatCode = "";
            weChatCode = getIntent().getStringExtra("WeChatCode");
        }

        // A code of a single space is treated like an empty one and is not sent.
        if (weChatCode != null && !weChatCode.isEmpty() && !weChatCode.equals(" ")) {
            requestWeChatToken(weChatCode);
            weChatCode = "";
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_qq: {
                pendingAuthSource = 0;
                authorizePlatform(ShareSDK.getPlatform(QQ.NAME));
                // Set after authorizing, which still works: the result comes back as a handler
                // message that is processed later on this thread.
                channel = "qq";
                break;
            }

            case R.id.login_weibo: {
                pendingAuthSource = 0;
                authorizePlatform(ShareSDK.getPlatform(SinaWeibo.NAME));
                channel = "weibo";
                break;
            }

            case R.id.login_wechat: {
                pendingAuthSource = 3;
                authorizePlatform(ShareSDK.getPlatform(Wechat.NAME));
                channel = "weixin";
                break;
            }

            case R.id.login_phone_login: { // 手机登录
                launchLoginPage(0);
                break;
            }

            case R.id.login_button: { // 直接登陆按钮
                // An empty phone number or password shows a toast and returns before any request
                // or progress dialog.
                String phoneString = phoneInput.getText().toString();
                String pwdString = passwordInput.getText().toString();
                if (phoneString == null || "".equals(phoneString)) {
                    ToastUtil.show(context, getString(R.string.Input_User_Name));
                    return;
                }
                if (pwdString == null || "".equals(pwdString)) {
                    ToastUtil.show(context, getString(R.string.Input_Password));
                    return;
                }
                loginWithAccount(phoneString, pwdString, 0); // 直接登陆
                // Dismissed in onReceiveMessage when any result code arrives.
                showProgress("登陆中...", false, false);
                break;
            }

            case R.id.login_forget_pwd: { // 忘记密码
                // 直接进入找回密码页面
                Intent intent = new Intent(this, ChangePwdActivity.class);
                intent.putExtra("title", "找回密码");
                startActivity(intent);
                break;
            }
        }
    }

    /**
     * 处理登录请求的结果：1 登录成功；48 登录成功并结束页面；-1、82、83 显示错误信息；-48 清除本地登录信息
     */
    @Override
    protected void onReceiveMessage(Message msg) {
        super.onReceiveMessage(msg);
        ToastUtil.logObject("onReceiveMessage" + msg.what);
        switch (msg.what) {
            case 1:
                LoginResult loginResult = (LoginResult) (msg.obj);

                // 统计登陆
                SharedPreferences firstLoginPrefs = getSharedPreferences("muniaoSp", 0);
                if (firstLoginPrefs.getBoolean("firstLogin", true)) {
                    StatisticsAgent.record(this, "Login");
                    // 改变标志位
                    firstLoginPrefs.edit().putBoolean("firstLogin", false).commit();
                }

                // If the uid differs from the saved one, the in-memory chat messages and contacts
                // are cleared and the unread badge is hidden, so the previous account's chat is
                // not shown. With no saved uid (""), any real uid differs, so the data is cleared.
                if (!savedUid.equals(loginResult.getUid())) {
                    ChatManager.messages.clear();
                    ChatManager.contacts.clear();
                    if (HomePageActivity.unreadBadge != null) {
                        HomePageActivity.unreadBadge.setVisibility(View.GONE);
                    }
                }

                // Each key is committed separately, and "login" true is written last.
                preferences.edit().putString("uid", loginResult.getUid()).commit();
                preferences.edit().putString("zend", loginResult.getZend()).commit();
                preferences.edit().putString("mobile", loginResult.getMobile()).commit();
                preferences.edit().putString("uname", loginResult.getUname()).commit();
                preferences.edit().putString("headpic", loginResult.getHeadpic()).commit();
                preferences.edit().putString("utype", loginResult.getUtype()).commit();
                preferences.edit().putString("urnd", loginResult.getUrnd()).commit();
                preferences.edit().putString("uzend", loginResult.getUzend()).commit();
                preferences.edit().putBoolean("login", true).commit();

                // 只有在MQCountService没有启动的情况下，才去启动它
                if (!AppUtils.isServiceRunning(context, "com.evrabex.ayy.ayychat.MQCountService")) {
                    startService(new Intent(this, MQCountService.class));
                    ToastUtil.log("登录启动websoket");
                }

                // A blank token (empty or a single space) ends the login here. Otherwise the
                // activity stays open with the progress dialog shown until a later result code,
                // such as 48 or -1, arrives.
                String token = preferences.getString("token", "");
                ToastUtil.log("token = " + token);
                /*登陆的时候，token 会被上传到服务器。*/
                if (token == null || token.equals("") || token.equals(" ")) {
                    registerPush();
                    dismissProgress();
                    ToastUtil.show(context, "登录成功！");
                    setResult(Activity.RESULT_OK);
                    finish();
                    return;
                }
                registerThirdPartyUser(loginResult.getUid(), loginResult.getUtype(), loginResult.getUrnd(), loginResult.getUzend(), token);
                break;

            case 48:
                dismissProgress();
                ToastUtil.show(context, "登录成功！");
                setResult(Activity.RESULT_OK);
                SharedPreferences firstInPrefs = getSharedPreferences("muniaoSp", 0);
                // "Registered" is recorded while isFirstIn is true, and true is the default. The
                // flag is never changed here.
                if (firstInPrefs.getBoolean("isFirstIn", true)) {
                    StatisticsAgent.record(this, "Registered");
                }
                finish();
                break;

            case -1:
                dismissProgress();
                ToastUtil.show(context, msg.getData().getString("message"));
                break;

            // The server could not register the third-party sign-in, so phone verification
            // follows.
            case 83:
                dismissProgress();
                ToastUtil.show(context, msg.getData().getString("message"));
                handleRegisterFailure();
                break;

            // The OAuth account is not bound yet, so the bind page opens with the stored openId,
            // token, expiry and channel.
            case 82:
                dismissProgress();
                ToastUtil.show(context, msg.getData().getString("message"));
                launchLoginPage(1);
                break;

            // Clears the profile fields and sets "login" to false. "uid" and "token" are left as
            // they are, so the next login still compares against the old uid.
            case -48:
                dismissProgress();
                preferences.edit().putString("zend", "").commit();
                preferences.edit().putString("mobile", "").commit();
                preferences.edit().putString("uname", "").commit();
                preferences.edit().putString("headpic", "").commit();
                preferences.edit().putString("utype", "").commit();
                preferences.edit().putString("urnd", "").commit();
                preferences.edit().putString("uzend", "").commit();
                preferences.edit().putBoolean("login", false).commit();
                preferences.edit().putString("uprovince", "").commit();
                preferences.edit().putString("ucity", "").commit();
                preferences.edit().putString("ugender", "").commit();
                ToastUtil.show(context, "登录失败，请重新登录!");
                break;

            default:
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Codes 2, 3 and 4 come only from the ShareSDK callbacks below. They are separate from the
        // server result codes handled in onReceiveMessage.
        switch (msg.what) {
            case 2: {
                channel = "";
                Toast.makeText(context, R.string.user_canceled, Toast.LENGTH_SHORT).show();
                break;
            }

            case 3: {
                channel = "";
                // A value of 3 can only come from the WeChat button, so the message names WeChat.
                // The reset to 0 afterwards makes the next error show the generic text.
                if (pendingAuthSource == 3) {
                    Toast.makeText(context, "授权失败，目前您的微信版本过低或未安装微信", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, R.string.auth_error, Toast.LENGTH_SHORT).show();
                }
                pendingAuthSource = 0;
                break;
            }

            case 4: {
                Toast.makeText(context, R.string.success_authorizing, Toast.LENGTH_SHORT).show();

        /*
         * 登录平台，把取得的openid等数据上传到服务器
         */
                Object[] authResult = (Object[]) msg.obj;
                // Index 0 holds the PlatformDb packed by onComplete. Index 1, the user-info map,
                // is not used here.
                PlatformDb db = (PlatformDb) authResult[0];

                openId = db.getUserId();// 获取用户id
                accessToken = db.getToken();// 获取access_token
                // The expiry value is turned into a string by concatenation, for example 7200
                // becomes "7200".
                expiresIn = db.getExpiresIn() + "";

                // Any channel other than "weixin" goes straight to the bind request; WeChat signs in
                // with the code that WXEntryActivity brings back (WeChatTokenCallback).
                if (!channel.equals("weixin")) {
                    loginWithThirdParty(openId, accessToken, expiresIn);
                }
                break;
            }
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well. For a plain Handler
        // that does nothing.
        return false;
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // Only the user-info action is reported, because that is the action showUser starts.
        if (action == Platform.ACTION_USER_INFOR) {
            messageHandler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        if (action == Platform.ACTION_USER_INFOR) {
            // The array layout here must match the way case 4 in handleMessage unpacks it.
            Message msg = new Message();
            msg.what = 4;
            msg.obj = new Object[]{platform.getDb(), res};
            messageHandler.sendMessage(msg);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        if (action == Platform.ACTION_USER_INFOR) {
            messageHandler.sendEmptyMessage(3);
        }
        // The stack trace is printed for every action, including ones that post no message.
        t.printStackTrace();
    }
}
