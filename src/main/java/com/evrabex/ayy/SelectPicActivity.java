/*
 * Pop-up that lets the user take a photo or pick one from the gallery and returns its file path.
 * The camera is started with request code 1 and the album with code 2. onActivityResult passes
 * only RESULT_OK replies to handleResult, which resolves a path by code. On success the path goes
 * into the launching intent as "photo_path", that intent is set as the result and the pop-up
 * closes. Tapping the background, the cancel button or anywhere outside the views closes it
 * without a result.
 */
package com.evrabex.ayy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

/**
 * 选择图片(拍照或相册)
 * 
 */
public class SelectPicActivity extends Activity implements View.OnClickListener {
	private LinearLayout container;
	private Button cameraButton;
	private Button albumButton;
	private Button cancelButton;
	/**
	 * The launching intent, reused as the result intent so that its own extras come back to the
	 * caller along with "photo_path".
	 */
	private Intent intent;
	private String picturePath;
	
	
	private void initViews() {
		container = (LinearLayout) findViewById(R.id.ll_pop_up_box);
		container.setOnClickListener(this);
		cameraButton = (Button) findViewById(R.id.btn_camera);
		cameraButton.setOnClickListener(this);
		albumButton = (Button) findViewById(R.id.btn_album);
		albumButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		cancelButton.setOnClickListener(this);
		
		intent = getIntent();
	}
	
	@SuppressLint("SdCardPath")
	private void handleResult(int requestCode, Intent intent){
		// 如果用户选择的是相册照片
		if(requestCode == 2){
			Uri selectedImage = intent.getData();
			try{
				// 从Media库中查询图片对应的Cursor
				Cursor cursor = managedQuery(selectedImage, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
				// 获取图片对应的列索引
				int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				// 获取图片的保存路径
				cursor.moveToFirst();
		        picturePath = cursor.getString(columnIndex);
			}
			catch(Exception ex){
				// Any failure in the lookup leaves the path null, which ends in the error toast
				// below.
				ex.printStackTrace();
				picturePath = null;
			}
		} else {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				// 获取系统时间作为图片名
				DateFormat df = new DateFormat();
				// The name is eight date digits, an underscore and six time digits, with the hour
				// on a 12-hour clock, plus ".jpg".
				String name = df.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
				Toast.makeText(SelectPicActivity.this, name, Toast.LENGTH_LONG).show();
				// With no output Uri given, the camera app returns a small bitmap under the "data"
				// extra, and that bitmap is what gets saved.
				Bitmap bit = (Bitmap) intent.getExtras().get("data");
				// The app's own folder on the card: since Android 10 an app may not write to the
				// card's root (/sdcard/myImage/).
				File folder = getExternalFilesDir("myImage");
				// mkdirs does nothing if the folder already exists.
				folder.mkdirs();
				picturePath = new File(folder, name).getPath();
				FileOutputStream fout = null;
				try {
					fout = new FileOutputStream(picturePath);
					// 保存图片
					bit.compress(Bitmap.CompressFormat.JPEG, 100, fout);
				}catch (FileNotFoundException e){
					e.printStackTrace();
					// A failed open nulls the path, so the caller never gets the path of an
					// unwritten file.
					picturePath = null;
				}
				finally {
					if (fout != null) {
						try {
							fout.flush();
							fout.close();
						}catch (IOException e){
							e.printStackTrace();
							// A failure while flushing or closing also nulls the path.
							picturePath = null;
						}
					}
				}
			}else {
				Log.i("TestFile", "SD card is not avaiable/writeable right now.");
				// Returns with no toast and no result, and the pop-up stays open.
				return;

			}
		}
		if(picturePath == null){
			Toast.makeText(SelectPicActivity.this, "选择图片文件不正确", Toast.LENGTH_LONG).show();
		} else {
			this.intent.putExtra("photo_path",picturePath);
			setResult(RESULT_OK,this.intent);
			finish();
		}
	}

	private void openCamera(){
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(captureIntent,1);
		}else {
			Toast.makeText(SelectPicActivity.this,"内存卡不存在",Toast.LENGTH_LONG).show();
		}
	}
	
	private void openAlbum(){
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, 2);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Cancelled pickers are ignored, so the pop-up stays open for another choice.
		if(resultCode == RESULT_OK){
			handleResult(requestCode, intent);
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_pop_up_box:
			finish();
			break;
		case R.id.btn_camera:
			openCamera();
			break;
		case R.id.btn_album:
			openAlbum();
			break;
		// The cancel button has no case of its own and lands here, closing the pop-up.
		default:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_select_pic);
		initViews();
	}
	
	/**
	 * 点击窗口外关闭窗口
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that no child view consumes closes the pop-up.
		finish();
		return super.onTouchEvent(event);
	}
}
