/*
 * Runs the home screen. On creation it stores the display density, sets a default notification
 * preference, starts the requestCityList and requestHomeData calls, and wires a banner gallery,
 * five city tiles and three buttons to click handlers. Replies come in as Messages to
 * onReceiveMessage. A what-33 reply holds HomeData, which fills the gallery, starts a repeating
 * scroll timer, and labels and unlocks the tiles. A what-1 reply can open an update dialog. The
 * scroll timer runs only between onResume and onPause, and an exit needs two back presses.
 */
package com.evrabex.ayy;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evrabex.ayy.adapter.BannerAdapter;
import com.evrabex.ayy.base.BaseActivity;
import com.evrabex.ayy.data.ApiConfig;
import com.evrabex.ayy.data.HttpClient;
import com.evrabex.ayy.model.HomeData;
import com.evrabex.ayy.model.request.DeviceRequest;
import com.evrabex.ayy.model.request.PhoneLoginRequest;
import com.evrabex.ayy.model.request.RecommendCallback;
import com.evrabex.ayy.model.request.RecommendRequest;
import com.evrabex.ayy.model.request.StatsCallback;
import com.evrabex.ayy.model.request.StatsRequest;
import com.evrabex.ayy.util.AppUtils;
import com.evrabex.ayy.util.ImageLoader;
import com.evrabex.ayy.util.StringChecks;
import com.evrabex.ayy.util.ToastUtil;
import com.evrabex.ayy.view.MyGallery;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 *首界面类，继承自BaseActivity
 */
public class MainActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Its length is set only from a non-empty banner list. A length above one is what lets the
	 * scroll timer start in case 33 and in onResume.
	 */
	MyGallery gallery;
	private TextView nearButton,cityButton,voiceButton;
	private ImageView cityImage1,cityImage2,cityImage3,cityImage4,cityImage5;
	/**
	 * Holds the time in ms of the back press that last showed the exit toast. Starting at 0 makes
	 * the first press always show the toast.
	 */
	private long lastBackPressTime=0;
	/**
	 * Filled by initSettings and compared against the "ver" value of a what-1 message.
	 */
	private int versionCode;
	/**
	 * Replaced by each what-33 reply. onResume and onItemClick read it before any reply arrives,
	 * so it starts as an empty HomeData.
	 */
	private HomeData homeData=new HomeData();
	int currentIndex=0;
	/**
	 * Set to non-null only while a scroll timer is scheduled. The task and scrollTimer are created
	 * and cancelled together.
	 */
	private TimerTask scrollTimerTask=null;
	private Timer scrollTimer;
	Handler messageHandler = new MessageHandler(this);
	
	private void initSettings(){
		versionCode=AppUtils.getVersionCode(context);
		// getInt returns -1 only when the key is absent, so 1 is written on first run alone and a
		// stored 0 is kept.
		if (preferences.getInt("notification", -1)<0){
			preferences.edit().putInt("notification", 1).commit();
			
		}

		
	}
	/**
	 * Type 1 doubles as the request code, which onActivityResult matches to handle the voice
	 * screen's result. Type 0 expects no result.
	 */
	private void openActivityByType(int type){
		switch (type){
		case 0:
			
			startActivity(new Intent(this, CityActivity.class));
			break;
		case 1:
			
			startActivityForResult(new Intent(this, VoiceActivity.class),type);
			break;

		}			
	}
	
	private void openCityRoom(String cityName){
		Intent intent=new Intent(this, CityRoomActivity.class);
		
		intent.putExtra("city", cityName);
		startActivity(intent);
		
	}
	
	/**
	 * A url that contains "null" anywhere counts as missing. The default drawable is set on the
	 * shared ImageLoader just before each display call, so every tile gets its own fallback.
	 */
	private void loadBanner(String url,ImageView button,int defaultResId){
		Drawable drawable = getResources().getDrawable(defaultResId);
		if 	(StringChecks.isNotEmpty(url)&&(url.indexOf("null")==-1)){
			ImageLoader.INSTANCE.setDefaultDrawable(drawable);
			ImageLoader.INSTANCE.displayImage(url, button);
		}else{
			button.setBackgroundDrawable(drawable);
		}         
		
		
	}
	

	
	/**
	 * Posts a PhoneLoginRequest built from the region, district and version code to baseUrl plus
	 * homeDataPath.
	 */
	private void requestHomeData(String region,String district,int version){
		DeviceRequest deviceRequest=new DeviceRequest();
		HttpClient.send(new PhoneLoginRequest(context, deviceRequest,region,district,version,
				0, 2026),ApiConfig.baseUrl + ApiConfig.homeDataPath);
	}
	
	
	private void initViews(){

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Translucent status and navigation bars are requested only on KitKat and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		// Stores the density before any request is sent.
		preferences.edit().putFloat("density", dm.density).commit();
		
		// Must run before requestHomeData, which sends the versionCode this sets.
		initSettings();
		
		requestCityList();
		
		requestHomeData(getRegion(),getDistrict(),versionCode);
		
		nearButton = (TextView) findViewById(R.id.main_near_button);
		gallery=(MyGallery) findViewById(R.id.main_gallery);
		gallery.setOnItemClickListener(this);
		
		cityImage1 = (ImageView) findViewById(R.id.main_city_button1);
		cityImage2 = (ImageView) findViewById(R.id.main_city_button2);
		cityImage3 = (ImageView) findViewById(R.id.main_city_button3);
		cityImage4 = (ImageView) findViewById(R.id.main_city_button4);
		cityImage5 = (ImageView) findViewById(R.id.main_city_button5);
		cityButton = (TextView) findViewById(R.id.main_city_button);
		voiceButton = (TextView) findViewById(R.id.main_voice_button);
		
		
		
		nearButton.setOnClickListener(this);
		cityImage1.setOnClickListener(this);
		cityImage2.setOnClickListener(this);
		cityImage3.setOnClickListener(this);
		cityImage4.setOnClickListener(this);
		cityImage5.setOnClickListener(this);
		cityButton.setOnClickListener(this);
		voiceButton.setOnClickListener(this);
		
		// onClick calls toString on a tile's tag, and the tag stays unset until a what-33 reply
		// names a city. So the tiles stay shut until then.
		cityImage1.setClickable(false);
		cityImage2.setClickable(false);
		cityImage3.setClickable(false);
		cityImage4.setClickable(false);
		cityImage5.setClickable(false);
		
		ImageLoader.INSTANCE.setCacheDir(getApplicationContext().getFilesDir().getAbsolutePath());

		
		
	}
	
	private TimerTask createScrollTask(){
		return new BannerTask(this);
	}
	
	private void requestCityList(){
		StatsRequest statsRequest=new StatsRequest();
		HttpClient.send(new StatsCallback(context, statsRequest),ApiConfig.baseUrl + ApiConfig.statsPath);
	}
	
	private  void requestRecommendList(){
		RecommendRequest request = new RecommendRequest();
		HttpClient.send(new RecommendCallback(context, request),ApiConfig.baseUrl + ApiConfig.recommendPath);
	}
	@Override
	protected void onReceiveMessage(Message msg) {
		super.onReceiveMessage(msg);
        ToastUtil.log("onReceiveMessage"+msg.what);
		// 1 is version info, 119 is a log success, -33 is an error text in the data bundle, and 33
		// is HomeData.
		switch (msg.what){
		
		case 1:
			
			HashMap<String, Object> map= (HashMap<String, Object>)msg.obj;
			// Any mismatch opens the dialog, not just a newer server version. For example, a local
			// 12 against a server 11 still shows it.
			if (versionCode!=(Integer)map.get("ver")){
				showUpdateDialog((Integer)map.get("ver"),(String)map.get("ver2"),
						             (String)map.get("url"),(String)map.get("description"));
				
			}
			break;
		case 119:
			ToastUtil.log("applog--success");
			break;
			
		case -33:
			Bundle bundle=msg.getData();
			String tipStr=bundle.getString("message");
			ToastUtil.show(context, tipStr);
			break;
		case 33:
			
			homeData=(HomeData)msg.obj;
			// With an empty banner list the gallery keeps the length it had, so a running scroll
			// can go on.
			if(homeData.banners.size()>0){
				gallery.setLength(homeData.banners.size());
			}
			BannerAdapter imgAdapter=new BannerAdapter(this, homeData.banners);
			
			gallery.setAdapter(imgAdapter);
			if (gallery.getLength()>1){
				// A later reply (home data and recommendations both send 33) replaces the running task.
				if (scrollTimerTask!=null){
					scrollTimerTask.cancel();
					scrollTimer.cancel();
				}
				scrollTimer=new Timer();
				scrollTimerTask=createScrollTask();
				// The first scroll comes 15 s after scheduling, then one every 5 s.
				scrollTimer.schedule(scrollTimerTask, 15*1000, 5000);	
			}
	
			if (homeData.cities.size()>0){
				// Each of the first five tiles checks its city against one fixed name. On a match
				// it uses the bundled drawable directly; otherwise it loads that city's image,
				// with the same drawable as fallback. For example, if the first city does not
				// match, tile 1 loads its url over footer_weihai, while a matching second city
				// gives tile 2 footer_dalian directly.
				if (homeData.cities.get(0).getName().equals("威海")){
					cityImage1.setBackgroundDrawable(getResources().getDrawable(R.drawable.footer_weihai));						
				}else{
					loadBanner(homeData.cities.get(0).getImageUrl(), cityImage1, R.drawable.footer_weihai);					
				}
				if (homeData.cities.size()>1&&homeData.cities.get(1).getName().equals("大连")){
					cityImage2.setBackgroundDrawable(getResources().getDrawable(R.drawable.footer_dalian));						
				}else if (homeData.cities.size()>1){
					loadBanner(homeData.cities.get(1).getImageUrl(), cityImage2, R.drawable.footer_dalian);					
				}
				
				if (homeData.cities.size()>2&&homeData.cities.get(2).getName().equals("秦皇岛")){
					cityImage3.setBackgroundDrawable(getResources().getDrawable(R.drawable.footer_qinhuangdao));						
				}else if (homeData.cities.size()>2){
					loadBanner(homeData.cities.get(2).getImageUrl(), cityImage3, R.drawable.footer_qinhuangdao);					
				}
				
				if (homeData.cities.size()>3&&homeData.cities.get(3).getName().equals("青岛")){
					cityImage4.setBackgroundDrawable(getResources().getDrawable(R.drawable.footer_qingdao));						
				}else if (homeData.cities.size()>3){
					loadBanner(homeData.cities.get(3).getImageUrl(), cityImage4, R.drawable.footer_qingdao);					
				}
				
				if (homeData.cities.size()>4&&homeData.cities.get(4).getName().equals("北京")){
					cityImage5.setBackgroundDrawable(getResources().getDrawable(R.drawable.footer_beijing));						
				}else if (homeData.cities.size()>4){
					loadBanner(homeData.cities.get(4).getImageUrl(), cityImage5, R.drawable.footer_beijing);					
				}
				
				// The tag holds the city name that onClick passes to CityRoomActivity. A tile past the
				// last city is left as it is and stays shut.
				cityImage1.setTag(homeData.cities.get(0).getName());
				if (homeData.cities.size()>1) cityImage2.setTag(homeData.cities.get(1).getName());
				if (homeData.cities.size()>2) cityImage3.setTag(homeData.cities.get(2).getName());
				if (homeData.cities.size()>3) cityImage4.setTag(homeData.cities.get(3).getName());
				if (homeData.cities.size()>4) cityImage5.setTag(homeData.cities.get(4).getName());
				cityImage1.setClickable(true);
				cityImage2.setClickable(homeData.cities.size()>1);
				cityImage3.setClickable(homeData.cities.size()>2);
				cityImage4.setClickable(homeData.cities.size()>3);
				cityImage5.setClickable(homeData.cities.size()>4);
				// Only on screens denser than 2.0 are the tiles resized to a square of 200 ×
				// density × 0.75 dip, passed through AppUtils.dip2px. At density 3.0 that is 450
				// dip. All five tiles share one params object.
				if (density>2.0){
					float h=(float) (200*(density*0.75));
					LinearLayout.LayoutParams para=new LinearLayout.LayoutParams(AppUtils.dip2px(context, h),AppUtils.dip2px(context, h));
					cityImage1.setLayoutParams(para);
					cityImage2.setLayoutParams(para);
					cityImage3.setLayoutParams(para);
					cityImage4.setLayoutParams(para);
					cityImage5.setLayoutParams(para);
					
				}
				
	
				
				
				
			}
			
			break;

		}	

	}
	
    protected void showUpdateDialog(Integer versionCode,String currentVersion,
    		
    		final String downloadURL,String versionDescription) {
    	// The builder is given no content. The layout is set on the window after show, since
    	// AlertDialog builds its own content when shown.
    	final AlertDialog.Builder builder = new AlertDialog.Builder(context);
    	
		AlertDialog dialog=builder.create();
		dialog.show();
		Window w=dialog.getWindow();
		w.setContentView(R.layout.notification);
		TextView curTV=(TextView)w.findViewById(R.id.notification_curVersion);
		curTV.setText("当前版本："+"v"+AppUtils.getVersionName(context));
		TextView lastversion=(TextView)w.findViewById(R.id.notification_lastVersion);
		lastversion.setText("最新版本："+"v"+currentVersion);
		TextView descriptionTV=(TextView)w.findViewById(R.id.notification_description);
		descriptionTV.setText("更新内容：\n"+versionDescription);
		Button updateButton=(Button)w.findViewById(R.id.notification_update);
		// The update listener gets the dialog, the download URL and the server version code. The
		// cancel listener gets only the dialog.
		updateButton.setOnClickListener(new UpdateClickListener(this,dialog, downloadURL, versionCode));
		Button cancelButton=(Button)w.findViewById(R.id.notification_cancel);
		cancelButton.setOnClickListener(new CancelClickListener(this,dialog));
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request code 1 is the voice screen opened by openActivityByType(1). A RESULT_OK reply
		// passes its city and landmark on to CityRoomActivity with voice set to 1.
		if (requestCode==1){
			
			if (resultCode==RESULT_OK){
		        String city =(String) data.getSerializableExtra("city");
		        String landmark=(String)data.getSerializableExtra("landmark");
		        Intent intent=new Intent(this, CityRoomActivity.class);
		        intent.putExtra("city",city);
		        intent.putExtra("landmark", landmark);
		        intent.putExtra("voice",1);
		        startActivity(intent);				
				
			}
			
		}

		
		
	}
	
	
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()){
		case R.id.main_near_button:
			startActivity(new Intent(this, NearActivity.class));
			break;
		case R.id.main_city_button:
			openActivityByType(0);
			break;
		case R.id.main_voice_button:
			openActivityByType(1);
			break;
		case R.id.main_city_button1:
		case R.id.main_city_button2:
		case R.id.main_city_button3:
		case R.id.main_city_button4:
		case R.id.main_city_button5:
			// Reads the city name that case 33 stored as the tile's tag.
			openCityRoom(v.getTag().toString());
			break;		
			
		}		
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		initViews();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		 
		
		// Gallery positions can exceed the list size, so they wrap. With 3 banners, position 7
		// maps to index 1. Type 1 opens a city, type 2 a city and landmark, and type 3 a subject;
		// other types do nothing. The size check keeps the modulo from dividing by zero.
		if(homeData.banners.size()>0){
			int p=position%homeData.banners.size();		
			if (homeData.banners.get(p).getType()==1){
				Intent intent=new Intent(this, CityRoomActivity.class);		
				intent.putExtra("city", homeData.banners.get(p).getCity());
				startActivity(intent);			
				
			}else if (homeData.banners.get(p).getType()==2){
				Intent intent=new Intent(this, CityRoomActivity.class);		
				intent.putExtra("city", homeData.banners.get(p).getCity());
				intent.putExtra("landmark", homeData.banners.get(p).getLandmark());
				startActivity(intent);			
				
			}else if (homeData.banners.get(p).getType()==3){
				Intent intent=new Intent(this, SubjectActivity.class);		
				intent.putExtra("name", homeData.banners.get(p).getName());
				intent.putExtra("specialid",homeData.banners.get(p).getSpecialId());
				startActivity(intent);			
				
			}

			
			
		}
			
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			// A press more than 2000 ms after the last toast shows the toast again and restarts
			// the window. A press within it exits through AppManager. Both cases consume the key.
			if (System.currentTimeMillis()- lastBackPressTime > 2000){
				 Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				 lastBackPressTime=System.currentTimeMillis();
			}else{
				AppManager.getInstance().exitApp() ;				
			}
	
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onPause() {
		
		// Cancelling the timer ends its thread. A cancelled Timer or TimerTask cannot be scheduled
		// again, so the field is cleared and onResume builds new ones.
		if (scrollTimerTask!=null){
			scrollTimerTask.cancel();
			scrollTimer.cancel();
			scrollTimerTask=null;		
		}
		super.onPause();
	}
	@Override
	protected void onResume() {
		
		// Runs on every resume while no cities have arrived, including the first one right after
		// onCreate. So a fresh launch sends three requests.
		if (homeData.cities.size()<=0){
			requestRecommendList();
		}
		
		// Restarts scrolling only if onPause cleared the task and the gallery still holds more
		// than one banner.
		if (scrollTimerTask==null&&gallery.getLength()>1){
			scrollTimer=new Timer();
			scrollTimerTask=createScrollTask();
			scrollTimer.schedule(scrollTimerTask, 15*1000, 5000);			
		}
		
	
		
		super.onResume();
		
		
	}





}
