/*
 * Collects a lodging review for one order. The order details and cover come from the launching
 * Intent. Three radio buttons set rating (1 to 3), two set recommend (1 or 2), four RatingBars
 * give sub-scores and an EditText holds the text. onClick validates the form, then does one of
 * three things: opens login (request 20), posts message 1 to the handler when photos are selected,
 * or sends an AppraiseRequest at once. Photos live in the static SelectionHolder.selectedItems
 * list, which handlePickResult appends to after a camera (request 1) or gallery (request 2)
 * result. Upload callbacks are relayed to the handler, and server replies arrive in
 * onReceiveMessage.
 */
package com.evrabex.ayy;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrabex.ayy.ayychat.MQCountService;
import com.evrabex.ayy.base.BaseActivity;
import com.evrabex.ayy.bean.request.AppraiseRequest;
import com.evrabex.ayy.bean.request.AppraiseRequestParams;
import com.evrabex.ayy.model.request.FavoriteDeleteRequest;
import com.evrabex.ayy.model.request.FavoriteListRequestParams;
import com.evrabex.ayy.data.ApiConfig;
import com.evrabex.ayy.data.HttpClient;
import com.evrabex.ayy.photo.ImageItem;
import com.evrabex.ayy.photo.SelectionHolder;
import com.evrabex.ayy.util.AppUtils;
import com.evrabex.ayy.util.ImageLoader;
import com.evrabex.ayy.util.ToastUtil;
import com.evrabex.ayy.util.UploadListener;
import com.evrabex.ayy.util.UploadManager;

import java.util.ArrayList;

/**
 * uploadPhoto registers this activity as the UploadListener, so the three callbacks below run for
 * the file it sends.
 */
public class SubAppraiseActivity extends BaseActivity implements UploadListener{

	private TextView orderNumView;
	private TextView titleView;
	private TextView startDateView;
	private TextView endDateView;
	private ImageView coverView;

	private RadioGroup ratingGroup;
	private RadioButton goodRadio;
	private RadioButton mediumRadio;
	private RadioButton badRadio;
	
	RatingBar facilityRatingBar;
	RatingBar hygieneRatingBar;
	RatingBar serviceRatingBar;
	RatingBar truthRatingBar;
	EditText contentEdit;
	
	
	private RadioGroup recommendGroup;
	private RadioButton recommendYesButton;
	private RadioButton recommendNoButton;
	
	/**
	 * The four strings are sent positionally as image1 to image4. No view in this class writes to
	 * them.
	 */
	String[] imageUrls = new String[]{ "", "", "", "" };
	
	private Button submitButton;
	
	/**
	 * Starts at 3 in initRatingViews, whose radio buttons are given the same three numbers as ids.
	 */
	int rating;//1: 差评 2：中评 3：好评
	int recommend;//1：不推荐 2：推荐
	
	String orderId;
	
	/**
	 * Static, so each initPhotoPicker call decodes and replaces it, and it can be read without a
	 * reference to this activity.
	 */
	public static Bitmap placeholderBitmap;
	
	private GridView photoGrid;
	PhotoGridAdapter photoAdapter;
	private String imagePath = null;
    private Cursor pickCursor = null;
    /**
     * takePhoto sets this to the camera's output target. handlePickResult reuses it for request 1
     * and replaces it with the returned Uri for request 2.
     */
    private Uri imageUri;
    PopupWindow photoPopup;
    LinearLayout popupLayout;
    
    boolean uploading = false;
    /**
     * Selects which entry of SelectionHolder.selectedItems uploadPhoto sends. It starts at 0.
     */
    int photoIndex = 0;
	
	/**
	 * Receives message 1 from onClick and messages 2, 4 and 5 from the upload callbacks.
	 */
	private Handler handler = new SubAppraiseHandler(this);
	
    /**
     * 处理拍照或者相册图片结果
     */
	private void handlePickResult(int requestCode, Intent data) {
		// Request 2 is the gallery pick, whose Uri comes back in the result Intent. For request 1
		// (camera), imageUri already holds the Uri inserted by takePhoto.
		if (requestCode == 2) {
			if(data == null) {
				ToastUtil.showToast(context, "选择图片文件出错");
				return;
			}
			imageUri = data.getData();
			if (imageUri == null) {
				ToastUtil.showToast(context, "选择图片文件出错");
				return;
            }
		} 
		// Resolves the content Uri to a file path through the MediaStore DATA column, reading only
		// the first row. The cursor is closed and cleared at once.
		String[] proj = { MediaStore.Images.Media.DATA};
		pickCursor = getContentResolver().query(imageUri, proj, null, null, null);  
		if(pickCursor != null) {
			int column_index = pickCursor.getColumnIndexOrThrow(proj[0]);
			pickCursor.moveToFirst();
			imagePath = pickCursor.getString(column_index); 
			pickCursor.close();
			pickCursor = null;
		}else {
			// With no cursor, the Intent's data string is URL-decoded and used as the path.
			imagePath = data.getDataString();
			imagePath = Uri.decode(imagePath);
		}
		if(imagePath != null
				&& (imagePath.endsWith(".png") || imagePath.endsWith(".PNG") 
				|| imagePath.endsWith(".jpg") || imagePath.endsWith(".JPG"))) {
			if(imagePath.indexOf("file://") != -1) {
				imagePath = imagePath.replaceAll("file://", "");
			}
			ImageItem imageItem = new ImageItem();
			imageItem.setPath(imagePath);
			// Appends to the shared static list that the photo grid and the upload path both read.
			SelectionHolder.selectedItems.add(imageItem);
		}else {
			ToastUtil.showToast(context, "选择图片文件不正确");
		}
	}
	
    /**
     * Sends a FavoriteDeleteRequest with the stored token to favoriteDeleteUrl. It is called from
     * onReceiveMessage for -17 and 112.
     */
    private void sendTokenRequest(String token) {
		FavoriteListRequestParams params = new FavoriteListRequestParams();
		FavoriteDeleteRequest request = new FavoriteDeleteRequest(context, params, token, 2, 1);

		HttpClient.send(request,ApiConfig.favoriteDeleteUrl);
    }
    
    /**
     * Posts the full review to baseUrl + appraisePath. When called from onClick, image1 to image4
     * are always the four imageUrls entries, in order.
     */
    final void submitAppraise(String uid, String zend, String orderId, 
    		int rating, int facilityScore, 
    		int truthScore, int hygieneScore, int serviceScore, 
    		String image1, String image2, String image3, String image4,
    		int recommend, String content) {
    	
    	AppraiseRequestParams param = new AppraiseRequestParams();
		AppraiseRequest request = new AppraiseRequest(context, param, uid, 
				zend, orderId,rating, facilityScore,
				 truthScore,  hygieneScore,  serviceScore,
				 image1, image2, image3,  image4, recommend,content);
    	
		HttpClient.send(request,ApiConfig.baseUrl
				+ ApiConfig.appraisePath);
    }

	/**
	 * Reads orderid and the display extras from the launching Intent, then wires the rating,
	 * recommend, rating-bar and photo sections in that order.
	 */
	private void initViews() {
		setTitleText("住宿评价");
		initTitleBar();
		
		Intent intent = getIntent();
		orderId = intent.getStringExtra("orderid");
		String coverUrl = intent.getStringExtra("roomImUrl");
		orderNumView = (TextView)findViewById(R.id.sub_appraise_order_num);
		orderNumView.setText(intent.getStringExtra("ordernum"));
		titleView = (TextView)findViewById(R.id.sub_appraise_title);
		titleView.setText(intent.getStringExtra("title"));
		startDateView = (TextView)findViewById(R.id.sub_appraise_start_date);
		startDateView.setText(intent.getStringExtra("start_date"));
		endDateView = (TextView)findViewById(R.id.sub_appraise_end_date);
		endDateView.setText(intent.getStringExtra("end_date"));
		
		coverView = (ImageView)findViewById(R.id.sub_appraise_img);
		contentEdit = (EditText)findViewById(R.id.sub_appraise_content_edt);
		
		submitButton = (Button)findViewById(R.id.sub_appraise_button);
		submitButton.setOnClickListener(this);
		
		// Above density 1.5 the cover is a fixed 207x155 pixels. At or below it, a 103x77 base is
		// scaled: density 1.5 gives 154x115, and 1.0 gives 103x77.
		if( density > 1.5) {
			coverView.getLayoutParams().width = 207;
			coverView.getLayoutParams().height = 155;
		}else if(density <= 1.5) {
			coverView.getLayoutParams().width = (int)(103*density);
			coverView.getLayoutParams().height = (int)(77*density);
		}
		
		ImageLoader.getInstance(context).display(
				coverView,coverUrl,R.drawable.img_none);
		
		initRatingViews();
		initRecommendViews();
		findRatingBars();
		initPhotoPicker();
	}
	
	private void initRatingViews() {
		ratingGroup = (RadioGroup)findViewById(R.id.sub_appraise_rating);
		goodRadio = (RadioButton)findViewById(R.id.sub_appraise_good_r);
		// The ids are overwritten with 3, 2 and 1, so a checked id equals the rating code sent to
		// the server. check(3) below depends on this.
		goodRadio.setId(3);
		mediumRadio = (RadioButton)findViewById(R.id.sub_appraise_medium_r);
		mediumRadio.setId(2);
		badRadio = (RadioButton)findViewById(R.id.sub_appraise_bad_r);
		badRadio.setId(1);
		
		AppUtils.setRadioIcon(context, goodRadio, R.drawable.dynamic_good_up, "好评");
		AppUtils.setRadioIcon(context, mediumRadio, R.drawable.dynamic_medium, "中评");
		AppUtils.setRadioIcon(context, badRadio, R.drawable.dynamic_bad, "差评");
		
		// The rating field is also set by hand, because the listener is attached only after
		// check() and so does not see this first change.
		ratingGroup.check(3);
		rating = 3;
		ratingGroup.setOnCheckedChangeListener(new RatingCheckedListener(this));
	}
	
	private void initRecommendViews() {
		recommendGroup = (RadioGroup)findViewById(R.id.sub_appraise_recommend);
		recommendYesButton = (RadioButton)findViewById(R.id.sub_appraise_recommend_yes);
		// As with the rating buttons, the ids become the recommend codes: 2 for yes and 1 for no.
		recommendYesButton.setId(2);
		recommendNoButton = (RadioButton)findViewById(R.id.sub_appraise_recommend_no);
		recommendNoButton.setId(1);
		
		// Defaults to recommend (2). The field is set directly because the listener is attached
		// afterwards.
		recommendGroup.check(2);
		recommend = 2;
		
		AppUtils.setRadioIcon(context, recommendYesButton, R.drawable.recommend_yes, "我推荐");
		AppUtils.setRadioIcon(context, recommendNoButton, R.drawable.recommend_no, "不推荐");
		
		recommendGroup.setOnCheckedChangeListener(new RecommendCheckedListener(this));
	}
	
	/**
	 * Gives only the chosen button its highlighted drawable and resets the other two. An id
	 * outside 1 to 3 changes nothing.
	 */
	final void updateRatingIcons(int id) {
		if(id == 3) {
			AppUtils.setRadioIcon(context, goodRadio, R.drawable.dynamic_good_up, "好评");
			AppUtils.setRadioIcon(context, mediumRadio, R.drawable.dynamic_medium, "中评");
			AppUtils.setRadioIcon(context, badRadio, R.drawable.dynamic_bad, "差评");
		}else if(id == 2) {
			AppUtils.setRadioIcon(context, goodRadio, R.drawable.dynamic_good, "好评");
			AppUtils.setRadioIcon(context, mediumRadio, R.drawable.dynamic_medium_up, "中评");
			AppUtils.setRadioIcon(context, badRadio, R.drawable.dynamic_bad, "差评");
		}else if(id == 1) {
			AppUtils.setRadioIcon(context, goodRadio, R.drawable.dynamic_good, "好评");
			AppUtils.setRadioIcon(context, mediumRadio, R.drawable.dynamic_medium, "中评");
			AppUtils.setRadioIcon(context, badRadio, R.drawable.dynamic_bad_down, "差评");
		}
	}
	
	private void findRatingBars() {
		facilityRatingBar = (RatingBar)findViewById(R.id.sub_appraise_facility_rb);
		hygieneRatingBar = (RatingBar)findViewById(R.id.sub_appraise_hygiene_rb);
		serviceRatingBar = (RatingBar)findViewById(R.id.sub_appraise_service_rb);
		truthRatingBar = (RatingBar)findViewById(R.id.sub_appraise_truth_rb);
	}
	
	/**
	 * Sub-scores are checked in the order facility, hygiene, service, truth; the first one at 0
	 * shows its toast and stops the check. The text may not be empty or a single space; two spaces
	 * still pass.
	 */
	private boolean validateInput() {
		if(facilityRatingBar.getRating() <= 0) {
			ToastUtil.showToast(context, "请给装潢设施打分！");
			return false;
		}
		if(hygieneRatingBar.getRating() <= 0) {
			ToastUtil.showToast(context, "请给环境卫生打分！");
			return false;
		}
		if(serviceRatingBar.getRating() <= 0) {
			ToastUtil.showToast(context, "请给房东服务态度打分！");
			return false;
		}
		if(truthRatingBar.getRating() <= 0) {
			ToastUtil.showToast(context, "请评价图片描述真实性！");
			return false;
		}
		if(contentEdit.getText().toString() == null
				|| contentEdit.getText().toString().equals("")
				|| contentEdit.getText().toString().equals(" ")) {
			ToastUtil.showToast(context, "请输入评价内容！");
			return false;
		}
		return true;
	}
	
	/**
	 * Request code 20 is skipped in onActivityResult, so a login result never reaches
	 * handlePickResult. Nothing here resubmits the form after login.
	 */
	final void openLogin() {
		Intent intent = new Intent(this,LoginActivity.class);
		this.startActivityForResult(intent, 20);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.sub_appraise_button:
			// Logged out, the form asks for a login first. With photos
			// selected, submission waits for the upload path started by message 1.
			if(validateInput()) {
				if(!prefs.getBoolean("login", false)) {
					openLogin();
				}else if(SelectionHolder.selectedItems.size() > 0) {
					handler.sendEmptyMessage(1);
				}else {
					// Star ratings are truncated to whole numbers (3.5 becomes 3), and the four
					// imageUrls slots are sent as they stand.
					submitAppraise(prefs.getString("uid", ""),
							prefs.getString("zend", ""),
							orderId, rating, (int)facilityRatingBar.getRating(), 
							(int)truthRatingBar.getRating(), (int)hygieneRatingBar.getRating(), (int)serviceRatingBar.getRating(),
							imageUrls[0], imageUrls[1], imageUrls[2], imageUrls[3], 
							recommend, contentEdit.getText().toString());
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_sub_appraise);
		// The holder is static: a new appraisal starts with no photos, however the last one ended.
		SelectionHolder.selectedItems.clear();
		initViews();
	}
	/**
	 * 初始化图片选择项
	 */
	private void initPhotoPicker() {
		// The popup gets a BitmapDrawable background and is set focusable and outside-touchable,
		// so a tap outside it closes it. Each of its four buttons gets a listener holding this
		// activity.
		placeholderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.plugin_camera_no_pictures);
		
		photoPopup = new PopupWindow(this);
		View contentView = getLayoutInflater().inflate(R.layout.layout_popup_camera, null);
		
		popupLayout = (LinearLayout) contentView.findViewById(R.id.popup_photo);
		photoPopup.setWidth(LayoutParams.FILL_PARENT);  
		photoPopup.setHeight(LayoutParams.WRAP_CONTENT);
		photoPopup.setBackgroundDrawable(new BitmapDrawable());  
		photoPopup.setFocusable(true);  
		photoPopup.setOutsideTouchable(true);
	    photoPopup.setContentView(contentView);
	    
	    RelativeLayout parent = (RelativeLayout) contentView.findViewById(R.id.parent);
	    Button takePhotoButton = (Button) contentView.findViewById(R.id.item_popupwindows_camera);
	    Button pickPhotoButton = (Button) contentView.findViewById(R.id.item_popupwindows_Photo);
	    Button cancelButton = (Button) contentView.findViewById(R.id.item_popupwindows_cancel);
	    
		parent.setOnClickListener(new PopupBackgroundClickListener(this));
		takePhotoButton.setOnClickListener(new TakePhotoClickListener(this));
		pickPhotoButton.setOnClickListener(new PickPhotoClickListener(this));
		cancelButton.setOnClickListener(new PopupCancelClickListener(this));
		
		photoGrid = (GridView)findViewById(R.id.sub_appraise_photo_gv);
		photoGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		photoAdapter = new PhotoGridAdapter(this,this);
		photoAdapter.load();
		photoGrid.setAdapter(photoAdapter);
		photoGrid.setOnItemClickListener(new PhotoItemClickListener(this));
	}
	/**
	 * 拍摄图片
	 */
	final void takePhoto() {
		String state = Environment.getExternalStorageState();
	    if (state.equals(Environment.MEDIA_MOUNTED)) {
	    	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			ContentValues values = new ContentValues();
			imageUri = getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			startActivityForResult(intent, 1);
	    } else {
	    	ToastUtil.showError(context, "内存卡不存在");
	    }
	}
	/**
	 * 上传图片
	 */
	final void uploadPhoto() {
		UploadManager uploadManager = UploadManager.getInstance();
		uploadManager.addListener(this);
		uploadManager.upload(SelectionHolder.selectedItems.get(photoIndex).getPath(), "Filedata", ApiConfig.uploadUrl);
	}
	
	AlertDialog loginDialog = null;

	/**
	 * The dialog is built once and then reused. Later calls only show it again if it is hidden, so
	 * repeated timeouts never stack dialogs.
	 */
	protected void showLoginTimeoutDialog() {
		if (loginDialog == null) {
			loginDialog = new AlertDialog.Builder(context).create();
			loginDialog.setMessage("登录超时，请重新登录");
			loginDialog.setButton("登录", new LoginDialogClickListener(this));
			loginDialog.show();
		} else if(!loginDialog.isShowing()) {
			loginDialog.show();
		}
	}
	
	/**
	 * Each upload callback repackages its arguments into a Message so the handler processes them
	 * on its own thread. Progress is sent as what 5, with the value in arg1.
	 */
	@Override
	public void onUploadProgress(int progress) {
		Message msg = Message.obtain();
		msg.what = 5;
		msg.arg1 = progress;
		handler.sendMessage(msg);
	}

	/**
	 * Completion is sent as what 2, with the status code in arg1 and the response in obj.
	 */
	@Override
	public void onUploadComplete(int statusCode, Object responseText) {
		Message msg = Message.obtain();
		msg.what = 2;
		msg.arg1 = statusCode;
		msg.obj = responseText;
		handler.sendMessage(msg);
	}

	/**
	 * An error is sent as what 4, with the error code in arg1.
	 */
	@Override
	public void onUploadError(int error) {
		Message msg = Message.obtain();
		msg.what = 4;
		msg.arg1 = error;
		handler.sendMessage(msg);
	}
	
	@Override
	protected void onReceiveMessage(Message msg) {
		super.onReceiveMessage(msg);
		ToastUtil.log("onReceiveMessage"+ msg.what);
		
		// Every reply dismisses the progress indicator before its code is examined.
		hideProgress();
		
		switch (msg.what) {
		case -17:
			sendTokenRequest(prefs.getString("token", ""));
			break;
		case 1:
			ToastUtil.showToast(context, "提交成功！您可以在“我的”中查看您的评价。");
			// RESULT_OK tells the calling screen that the review was accepted.
			setResult(RESULT_OK);
			finish();
			break;
		case 112:
			// Clears the login flag, disconnects the MQCountService socket if one exists and stops
			// the service. It then sends the token request and asks the user to log in again.
			prefs.edit().putBoolean("login", false).commit();
			
			Intent mqIntent = new Intent(this,MQCountService.class);
	    	if(MQCountService.socket != null) {
	    		MQCountService.socket.disconnect();
	    	}
	    	MQCountService.connected = false;
	    	stopService(mqIntent);
			sendTokenRequest(prefs.getString("token", ""));
			
			showLoginTimeoutDialog();
			break;
		case -1:
			ToastUtil.showToast(context, msg.getData().getString("message"));
			break;
		default:
			break;
		}
	}
	
    @Override
	public void back(View view) {
		// Clears the static list and also replaces it with a new one, so the next appraisal starts
		// with no photos.
		SelectionHolder.selectedItems.clear();
		SelectionHolder.selectedItems = new ArrayList<ImageItem>();
		super.back(view);
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Results other than OK are ignored, and code 20 (login) is skipped. Only camera (1) and
    	// gallery (2) results become photos.
    	if(resultCode == RESULT_OK && requestCode != 20) {
    		handlePickResult(requestCode, data);
    	}
    	super.onActivityResult(requestCode, resultCode, data);
    }

	@Override
	protected void onRestart() {
		// Reloads the adapter whenever the activity returns from being stopped, for example after
		// the camera or gallery closes.
		photoAdapter.load();
		super.onRestart();
	}


}
