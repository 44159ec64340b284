/*
 * Shows every image found by ImageManager in one grid and keeps the selection in the shared static
 * SelectionHolder.selectedItems list. initViews merges the images of all buckets into allItems and
 * hands them, with the shared selection, to GridAdapter. setListeners then attaches the selection
 * and confirm listeners, so it must run after initViews has created the adapter and the button.
 * The confirm label shows the current count over 4 and is refreshed on create, on restart and on
 * each deselect. A receiver for "data.broadcast.action" is registered in onCreate and unregistered
 * in onDestroy.
 */
package com.evrabex.ayy.photo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.evrabex.ayy.R;
import com.evrabex.ayy.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends Activity{
	//显示手机里的所有图片的列表控件
	private GridView gridView;
	//当手机里没有图片时，提示用户没有图片的控件
	private TextView emptyView;
	//返回
	private Button backButton;
	//完成按钮
	Button confirmButton;
	//完成按钮的文本信息
	private final String finishLabelPrefix = "完成(";
	/**
	 * The label is prefix + selected count + suffix; for example, 2 selected items give 完成(2/4).
	 */
	private final String finishLabelSuffix = "/4)";
	 /**
	  * Removes the item from the shared selection and rewrites the label only when the item was
	  * actually selected. Returns whether anything was removed, so deselecting an item that was
	  * never selected changes nothing.
	  */
	 final boolean deselectItem(ImageItem item) {
		if (SelectionHolder.selectedItems.contains(item)) {
			SelectionHolder.selectedItems.remove(item);
			confirmButton.setText(finishLabelPrefix + SelectionHolder.selectedItems.size() + finishLabelSuffix);
			return true;
		} else {
			return false;
		}
	}

	//获取手机里所有图片信息的管理器
	private ImageManager imageManager;
	//使用ImageManager将所有图片分类得到ImageBucket的集合
	private List<ImageBucket> albums;
	//GridView控件的适配器
	GridAdapter adapter;
	//存放所有图片信息的集合
	ArrayList<ImageItem> allItems;
	//初始化视图

	private void initViews(){
		//初始化图片管理器，此处使用单例模式
		imageManager =  ImageManager.getInstance();
		imageManager.init(getApplicationContext());
		//获得手机里的所有图片分类
		albums = imageManager.getBuckets(false);
		allItems = new ArrayList<ImageItem>();
		//得到所有分类图片信息的集合，此处是合并了所有分类图片信息
		for(int i=0;i<albums.size();i++){
			// Images are added bucket by bucket, so the grid order follows the bucket order and
			// then each bucket's own order.
			allItems.addAll(albums.get(i).images);
		}
		//返回按钮
		backButton = (Button)findViewById(R.id.back_album);
		//返回按钮点击监听注册
		backButton.setOnClickListener( new BackClickListener(this) );
		gridView = (GridView) findViewById(R.id.gridView);
		//初始化grid adapter
		adapter = new GridAdapter(this, allItems, SelectionHolder.selectedItems);
		//设置grid显示的图片信息
		gridView.setAdapter(adapter);
		//当手机里没有图片时，显示没有图片的文字提示
		emptyView = (TextView) findViewById(R.id.empty_view);
		// The grid shows emptyView whenever the adapter has no items, for example when no bucket
		// holds any image.
		gridView.setEmptyView(emptyView);
		
		confirmButton = (Button)findViewById(R.id.confirm_selection);
		// Sets only the text here; clickability is set later by updateConfirmButton at the end of
		// onCreate.
		confirmButton.setText(finishLabelPrefix+SelectionHolder.selectedItems.size()+finishLabelSuffix);

	}

	//设置监听器，包括完成按钮和gridView每个item的监听
	private void setListeners(){
		adapter.setSelectionListener(new AlbumSelectionListener(this));
		confirmButton.setOnClickListener( new ConfirmClickListener(this) );		
	}
	
	/*
	 *完成按钮是否显示点击状态的设置 
	 */
	public void updateConfirmButton() {
		// With nothing selected, the button is drawn pressed and made unclickable, so confirm
		// cannot fire on an empty selection; the label is rewritten in both branches.
		if(SelectionHolder.selectedItems.size() > 0){
			confirmButton.setText(finishLabelPrefix+ SelectionHolder.selectedItems.size()+finishLabelSuffix);
			confirmButton.setPressed(false);
			confirmButton.setClickable(true);
		} else {
			confirmButton.setText(finishLabelPrefix+ SelectionHolder.selectedItems.size()+finishLabelSuffix);
			confirmButton.setPressed(true);
			confirmButton.setClickable(false);
		}		 		
	 }
	
	//接收"data.broadcast.action"广播的接收器
	BroadcastReceiver receiver = new AlbumReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album);
		
		IntentFilter filter = new IntentFilter("data.broadcast.action");
		// Paired with unregisterReceiver in onDestroy, which uses the same receiver field.
		AppUtils.registerReceiver(this, receiver, filter);
		// Read before initViews; stays false when the starting Intent carries no "canClear" extra.
		canClear = getIntent().getBooleanExtra("canClear",false);
		initViews();
		setListeners();
		// Runs last, once the button exists, so its clickable state matches the selection count
		// from the start.
		updateConfirmButton();
		
	}
	
	/**
	 * Back finishes the activity, yet every key, Back included, is reported as not handled by
	 * returning false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// 按下键盘上返回按钮
		if(keyCode == KeyEvent.KEYCODE_BACK){  
			finish();
		}
		return false;
	}
	
	//由启动的Intent传入的canClear标志
	boolean canClear = false;

	@Override
	protected void onRestart() {
		// The selection list is static and shared, so it may have changed while another activity
		// was on top; this resyncs the label and clickability.
		updateConfirmButton();
		super.onRestart();
	};

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	

}
