/*
 * Shows the image list from the "picArray" extra as a swipeable gallery, opens it at the
 * "position" extra, and updates the header to the current image number out of the total on each
 * selection.
 */
package com.evrabex.ayy;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.evrabex.ayy.adapter.PicPagerAdapter;
import com.evrabex.ayy.base.BaseActivity;
import com.evrabex.ayy.view.MyGallery;

import java.util.ArrayList;
import java.util.List;

public class PicDetailsActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {
	private List<String> picList = new ArrayList<String>();
	private MyGallery gallery;
	private int position;
	private int type = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_pic_details);
		initGallery();
	}

	private void initGallery() {
		initHeader();
		// All three extras are cast and unboxed directly, so type, picArray and position must each
		// be present.
		type = (Integer) getIntent().getSerializableExtra("type");
		picList = (List<String>) getIntent().getSerializableExtra("picArray");
		position = (Integer) getIntent().getSerializableExtra("position");
		gallery = (MyGallery) findViewById(R.id.gallery_view);
		// Gives the gallery its item count, the number of images in picList.
		gallery.setLength(picList.size());
		PicPagerAdapter adapter = new PicPagerAdapter(PicDetailsActivity.this,
				picList, imageLoader, imageOptions, type);
		gallery.setAdapter(adapter);
		gallery.setOnItemSelectedListener(this);
		gallery.setSelection(position);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// position is zero-based, so the third of five images shows "3/5".
		setHeaderTitle((position + 1) + "/" + picList.size());

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

}
