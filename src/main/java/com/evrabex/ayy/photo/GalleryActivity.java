/*
 * Previews the images in SelectionHolder.selectedItems in a swipeable pager, one black-backed
 * PreviewImageView per item filling the pager. The pager starts at the page given by the "ID"
 * intent extra, or 0 if that extra is absent. onCreate wires the confirm and back listeners,
 * updates the confirm button, builds the page views and adapter, and then selects the start page.
 * While anything is selected, the confirm label shows the count over 4. With nothing selected, the
 * button only looks pressed and stops accepting clicks.
 */
package com.evrabex.ayy.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evrabex.ayy.R;

import java.util.ArrayList;
import java.util.List;

public class GalleryActivity extends Activity {
	//标志变量当前索引
	int currentIndex = 0;
	//返回
	private TextView backButton;
	//完成按钮
	Button confirmButton;
	//完成按钮的提示文本
	private final String finishLabelPrefix = "完成(";
	private final String finishLabelSuffix = "/4)";
	//从传入该Activity的Intent中获得数据
	private Intent intent ;
	//PreviewImageView的ViewPager
	ViewPagerFixed viewPager;
	//存放多图预览的集合
	ArrayList<View> pageViews = null;
	//存放多图预览的适配器
	PreviewPagerAdapter pagerAdapter;
	//存放每张图片的Bitmap
	public List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	//存放每张图片的Path
	public List<String> paths = new ArrayList();
	public List<String> selectedPaths = new ArrayList<String>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.gallery);
		confirmButton = (Button)findViewById(R.id.confirm_gallery);
		backButton = (TextView)findViewById(R.id.back_gallery);
		confirmButton.setOnClickListener(new PreviewConfirmClickListener(this));
		backButton.setOnClickListener(new PreviewClickListener(this));
		
		this.intent = getIntent();
		//提交按钮根据选择图片状态更新文字的背景显示和是否可保存图片
		updateConfirmButton();
		
		viewPager = (ViewPagerFixed)findViewById(R.id.previewer);
		// pageChangeListener is a field initialized when the activity is constructed, so it is
		// already set here even though it is declared at the end of the class.
		viewPager.setOnPageChangeListener(pageChangeListener);
		//将选择的图片显示在多图预览控件上
		for(int i=0;i<SelectionHolder.selectedItems.size();i++) {
			// With an empty selection addPageView never runs, so pageViews is still null when it
			// is passed to the adapter.
			addPageView(SelectionHolder.selectedItems.get(i).getBitmap());	
		}
		pagerAdapter = new PreviewPagerAdapter(this, pageViews);		
		viewPager.setAdapter(pagerAdapter);
		viewPager.setPageMargin(getResources().getDimensionPixelOffset(
                R.dimen.viewpager_margin_width));
		//根据传入的当前图片ID将其设为多图预览的起始页
		int id = intent.getIntExtra("ID", 0);
		// Called after setAdapter so that the pager has pages to move to; for example, ID=2 opens
		// on the third selected image.
		viewPager.setCurrentItem(id);
	}
	
	/**
	 * 添加多图预览
	 * */
	private void addPageView(Bitmap bitmap) {		
		if(null == pageViews) {
			pageViews = new ArrayList<View>();
		}
		
		PreviewImageView image = new PreviewImageView(this);
		// Opaque black behind each image, so any area the bitmap does not cover shows black.
		image.setBackgroundColor(0xff000000);
		image.setImageBitmap(bitmap);
		image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		pageViews.add(image);		
	}
	
	//根据图片选中状态更新保存按钮的状态
	public void updateConfirmButton() {
		if(SelectionHolder.selectedItems.size() > 0){
			confirmButton.setText(finishLabelPrefix+ SelectionHolder.selectedItems.size()+finishLabelSuffix);
			confirmButton.setPressed(false);
			confirmButton.setClickable(true);
		} else {
			// Unlike the non-empty branch, this one leaves the label text as it was.
			confirmButton.setPressed(true);
			confirmButton.setClickable(false);
		}		
	 }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		// Returns true for every key, so all key presses are reported as handled here, not only
		// Back.
		return true;
	}
	
	/**
	 * 多图预览控件的监听事件
	 * */
	private ViewPager.OnPageChangeListener pageChangeListener = new PreviewPageChangeListener(this);
}
