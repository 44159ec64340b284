package com.evrabex.ayy.adapter;

import android.view.View;

/** The last guide page's enter button: the guide is done, on to the home page. */
class GuideClickListener implements View.OnClickListener {

	private final GuideAdapter adapter;

	GuideClickListener(GuideAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View view) {
		adapter.markFirstInDone();
		adapter.openHomePage();
	}
}
