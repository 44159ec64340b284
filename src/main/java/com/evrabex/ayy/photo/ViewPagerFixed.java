/*
 * ViewPager whose touch handlers catch IllegalArgumentException from the base class, print its
 * stack trace and report the event as not handled instead of letting it propagate.
 */
package com.evrabex.ayy.photo;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ViewPagerFixed extends ViewPager{

	public ViewPagerFixed(Context context) {
		super(context);
	}

	public ViewPagerFixed(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		}
		// Reached only after the exception; false means the pager does not intercept, so the touch
		// is not taken from the children.
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		try {
			return super.onTouchEvent(ev);
		} catch(IllegalArgumentException ex) {
			ex.printStackTrace();
		}
		// After a caught exception, the event is reported as not consumed by the pager.
		return false;
	}
}
