/*
 * Shows a gallery of the image URLs passed in the url string-array extra, with a page counter.
 * initGallery drops null, empty and single-space entries and shows 1 over the remaining count. It
 * then gives the gallery that count and an ImagePagerAdapter sized to the screen. Selection
 * changes go to GalleryItemSelectListener, which receives this activity.
 */
package com.evrabex.ayy;

import android.os.Bundle;
import android.widget.TextView;

import com.evrabex.ayy.adapter.ImagePagerAdapter;
import com.evrabex.ayy.base.BaseActivity;
import com.evrabex.ayy.view.MyGallery;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImageDetailsActivity extends BaseActivity {
	
	private MyGallery gallery;
	private ImagePagerAdapter imageAdapter;
	List<String> urls=new ArrayList<String>();
	TextView pageCounter;
	
	private void initGallery(){
		initBase();//初始化基本信息
		setTitleText("\u56fe\u7247\u8be6\u60c5");
		List<String> list=new ArrayList<String>();
		
		// The url extra must be present, since Arrays.asList is given the array without a null
		// check.
		String[] imgs=this.getIntent().getStringArrayExtra("url");
		list=Arrays.asList(imgs);
		for(int i=0;i<list.size();i++){
			if(list.get(i)!=null&&!list.get(i).equals("")&&!list.get(i).equals(" ")){
				urls.add(list.get(i));
			}
		}
		pageCounter=(TextView) findViewById(R.id.page_textView);
		// The counter starts at the first image. For example, five URLs with one blank entry show
		// "1/4".
		pageCounter.setText("1/"+urls.size());
		
		gallery=(MyGallery) findViewById(R.id.gallery);
		gallery.setLength(urls.size());
		imageAdapter=new ImagePagerAdapter(context, urls, screenWidth, screenHeight);
		gallery.setAdapter(imageAdapter);
		gallery.setOnItemSelectedListener(new GalleryItemSelectListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLayout(R.layout.activity_imagedetails);
		initGallery();
	}

}
