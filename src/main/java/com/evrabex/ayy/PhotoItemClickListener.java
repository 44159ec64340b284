package com.evrabex.ayy;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.evrabex.ayy.photo.GalleryActivity;
import com.evrabex.ayy.photo.SelectionHolder;

/** The photo grid: the "add" cell opens the camera/album pop-up, a photo opens the preview at it. */
class PhotoItemClickListener implements AdapterView.OnItemClickListener {

	private final SubAppraiseActivity activity;

	PhotoItemClickListener(SubAppraiseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position >= SelectionHolder.selectedItems.size()) {
			activity.photoPopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		} else {
			Intent intent = new Intent(activity, GalleryActivity.class);
			intent.putExtra("ID", position);
			activity.startActivity(intent);
		}
	}
}
