package com.evrabex.ayy.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrabex.ayy.AppManager;
import com.evrabex.ayy.R;
import com.evrabex.ayy.util.AppUtils;
import com.evrabex.ayy.util.ImageLoader;

/**
 * The base of the app's screens: the shared preferences, the screen size, a title bar over the
 * screen's layout, a progress dialog, and a handler on the UI thread that hands the server's
 * replies to {@link #onReceiveMessage(Message)}.
 */
public class BaseActivity extends Activity implements View.OnClickListener {

	/** The app's preferences file; set up by BaseApplication before any screen is made. */
	public static SharedPreferences prefs;
	public static SharedPreferences preferences;

	protected Context context = this;
	protected int screenWidth, screenHeight;
	protected float density;
	protected Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			onReceiveMessage(msg);
		}
	};
	protected Handler uiHandler = handler;
	protected ImageLoader imageLoader = ImageLoader.INSTANCE;
	protected BitmapFactory.Options imageOptions = new BitmapFactory.Options();

	private TextView titleView;
	private Button backButton, rightButton;
	private String titleText;
	private ProgressDialog progressDialog;

	static void initPreferences(Context context) {
		prefs = preferences = context.getSharedPreferences("muniaoSp", MODE_PRIVATE);
	}

	/** The settings' night switch: on shows the screen in the night colours (values-night), off in the day ones. */
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		Configuration mode = new Configuration();
		mode.uiMode = prefs.getInt("night", 0) == 1 ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO;
		applyOverrideConfiguration(mode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (prefs == null) {
			initPreferences(getApplicationContext());
		}
		initScreenSize();
		AppManager.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		dismissProgress();
		AppManager.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/** The UI-thread handler that the requests of this screen send their replies to. */
	public Handler getHandler() {
		return handler;
	}

	/** Receives the replies that the requests of this screen send to {@link #handler}. */
	protected void onReceiveMessage(Message msg) {
	}

	/** Handles the title bar's buttons; screens that override this call super for them. */
	@Override
	public void onClick(View view) {
		onTitleClick(view);
	}

	private void onTitleClick(View view) {
		if (view == backButton) {
			back(view);
		} else if (view == rightButton) {
			goActivity(view);
		}
	}

	/** The title bar's back button. */
	public void back(View view) {
		finish();
	}

	/** The title bar's right button. */
	public void goActivity(View view) {
	}

	// ---- layout and title bar

	/** Shows the layout under the title bar. */
	public void setContentLayout(int layoutId) {
		setContentView(R.layout.activity_base);
		titleView = (TextView) findViewById(R.id.title_text);
		backButton = (Button) findViewById(R.id.title_back);
		rightButton = (Button) findViewById(R.id.title_right);
		View.OnClickListener titleListener = this::onTitleClick;
		backButton.setOnClickListener(titleListener);
		rightButton.setOnClickListener(titleListener);
		getLayoutInflater().inflate(layoutId, (ViewGroup) findViewById(R.id.base_content));
		setTitleText(titleText);
	}

	public void setLayout(int layoutId) {
		setContentLayout(layoutId);
	}

	public void setContentHeight(int height) {
		findViewById(R.id.base_content).setLayoutParams(
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
	}

	public void setTitleText(String text) {
		titleText = text;
		if (titleView != null) {
			titleView.setText(text);
		}
	}

	public void setHeaderTitle(String text) {
		setTitleText(text);
	}

	public void showBackButton() {
		if (backButton != null) {
			backButton.setVisibility(View.VISIBLE);
		}
	}

	public void initTitleBar() {
		showBackButton();
	}

	public void initHeader() {
		showBackButton();
	}

	public void initBase() {
		showBackButton();
	}

	public void initCommon() {
		showBackButton();
	}

	public void setupToolbar() {
		showBackButton();
	}

	public void initBackButton() {
		showBackButton();
	}

	public void hideTitleBar() {
		findViewById(R.id.title_bar).setVisibility(View.GONE);
	}

	public void showRightButton() {
		if (rightButton.getText().length() == 0) {
			rightButton.setText("更多");
		}
		rightButton.setVisibility(View.VISIBLE);
	}

	public void initRightButton() {
		showRightButton();
	}

	public void hideRightButton() {
		rightButton.setVisibility(View.GONE);
	}

	public void setRightButtonEnabled(boolean enabled) {
		rightButton.setEnabled(enabled);
	}

	public void setRightButtonEdit() {
		rightButton.setText("编辑");
	}

	public void setRightButtonDone() {
		rightButton.setText("完成");
	}

	// ---- progress

	public void showProgress(String message, boolean cancelable, boolean cancelOnTouchOutside) {
		dismissProgress();
		// a tab's screen shows its dialogs through the tab host's window
		progressDialog = new ProgressDialog(getParent() != null ? getParent() : this);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(cancelable);
		progressDialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
		progressDialog.show();
	}

	public void showProgress(String message) {
		showProgress(message, true, false);
	}

	public void showLoading(String message) {
		showProgress(message);
	}

	public void showLoading(String message, boolean cancelable, boolean cancelOnTouchOutside) {
		showProgress(message, cancelable, cancelOnTouchOutside);
	}

	public void showLoadingDialog(String message, boolean cancelable, boolean cancelOnTouchOutside) {
		showProgress(message, cancelable, cancelOnTouchOutside);
	}

	public void showProgressDialog(String message) {
		showProgress(message);
	}

	public void showProgressDialog(String message, boolean cancelable, boolean cancelOnTouchOutside) {
		showProgress(message, cancelable, cancelOnTouchOutside);
	}

	public void showProgressMessage(String message) {
		showProgress(message);
	}

	public void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}

	public void dismissLoading() {
		dismissProgress();
	}

	public void dismissProgressDialog() {
		dismissProgress();
	}

	protected void hideProgress() {
		dismissProgress();
	}

	public void hideLoading() {
		dismissProgress();
	}

	// ---- the device and the user

	public void initScreenSize() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		density = dm.density;
	}

	public String getVersionName() {
		return AppUtils.getVersionName(this);
	}

	public String getRegion() {
		return prefs.getString("region", "");
	}

	public String getDistrict() {
		return prefs.getString("district", "");
	}

	/** A sign-in the server could not register leaves the user logged out (the uid is kept). */
	public void handleRegisterFailure() {
		SharedPreferences.Editor editor = prefs.edit();
		for (String key : new String[] { "zend", "mobile", "uname", "headpic", "utype", "urnd", "uzend",
				"uprovince", "ucity", "ugender" }) {
			editor.putString(key, "");
		}
		editor.putBoolean("login", false).commit();
	}

	public String getMobile() {
		return prefs.getString("mobile", "");
	}

	public String getPassword() {
		return prefs.getString("password", "");
	}
}
