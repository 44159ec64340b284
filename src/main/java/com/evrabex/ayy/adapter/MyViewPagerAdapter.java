/*
 * Pages a list of views and, right after adding one, hands it with its position to the host
 * activity to fill in, choosing the callback by type: 1 calls MyAppraiseActivity.initListView, 2
 * calls FdHomePageActivity.initPageView, and any other value only adds the view.
 */
package com.evrabex.ayy.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.evrabex.ayy.FdHomePageActivity;
import com.evrabex.ayy.MyAppraiseActivity;
import com.evrabex.ayy.base.BaseActivity;

import java.util.List;

public class MyViewPagerAdapter extends PagerAdapter {

	private List<View> views;
	private BaseActivity host;
	private int type = 0;

	public MyViewPagerAdapter(BaseActivity host, List<View> views, int type) {
		this.views = views;
		this.host = host;
		this.type = type;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		container.addView(views.get(position));
		// The host must be an instance of the class matching type, or the cast throws
		// ClassCastException when the page is created.
		if (type == 1)
			((MyAppraiseActivity) host).initListView(views.get(position), position);
		if (type == 2)
			((FdHomePageActivity) host).initPageView(views.get(position),
					position);
		return views.get(position);
		
	}
}
