/*
 * Turns every fling into one left or right key press, so the strip steps a single photo instead of
 * scrolling as far as the fling's speed would carry it.
 */
package com.evrabex.ayy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/** The photo strip of a room page: a fling moves one photo, not several. */
public class MyRoomDGallery extends Gallery {

	public MyRoomDGallery(Context context) {
		super(context);
	}

	public MyRoomDGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyRoomDGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// A positive velocityX is a swipe to the right, which brings in the photo on the left;
		// zero counts as a swipe to the left.
		int key = velocityX > 0 ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT;
		onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
		// The Gallery's own fling never runs, because super.onFling is not called.
		return true;
	}
}
