package com.evrabex.ayy;

import android.view.View;

/** A tab of the host page: 0 recent reviews, 1 all reviews (pages of the pager), 2 the host's other rooms. */
class TabClickListener implements View.OnClickListener {

	private final FdHomePageActivity activity;
	private final int tab;

	TabClickListener(FdHomePageActivity activity, int tab) {
		this.activity = activity;
		this.tab = tab;
	}

	@Override
	public void onClick(View v) {
		if (tab == 2) {
			activity.openOtherRooms();
		} else {
			activity.viewPager.setCurrentItem(tab);
		}
	}
}
