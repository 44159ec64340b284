/*
 * Robolectric tests that drive a SwitchView by feeding synthetic MotionEvents straight to
 * onTouchEvent, without any real gesture timing. The tap test sends a down and an up 2 px apart,
 * then advances the main looper past the slide before the next tap. The drag test moves the
 * pointer left and then right of its down point before releasing. A listener collects each
 * reported state so the order of changes can be checked.
 */
package com.evrabex.ayy.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SwitchViewTest {

	/**
	 * The event sits at (x, 5) with down time 0 and the current uptime, and it is recycled once
	 * the view has handled it.
	 */
	private static void touch(SwitchView view, int action, float x) {
		MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 5, 0);
		view.onTouchEvent(event);
		event.recycle();
	}

	private static void tap(SwitchView view) {
		touch(view, MotionEvent.ACTION_DOWN, 10);
		// The up lands only 2 px from the down; tapsToggleOnAndOffAgain expects this pair to count
		// as one toggle.
		touch(view, MotionEvent.ACTION_UP, 12);
		// the slide runs 300 ms; the switch turns again only once it has ended
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	@Test
	public void tapsToggleOnAndOffAgain() {
		SwitchView view = new SwitchView(RuntimeEnvironment.getApplication());
		view.layout(0, 0, 100, 40);
		final List<Boolean> heard = new ArrayList<Boolean>();
		view.setOnSwitchChangeListener(heard::add);

		tap(view);
		assertTrue(view.getSwitchStatus());
		tap(view);
		assertFalse(view.getSwitchStatus());
		// Each tap is reported exactly once and in order, first on and then off.
		assertEquals(List.of(true, false), heard);
	}

	@Test
	public void dragTowardsTheOtherSideToggles() {
		SwitchView view = new SwitchView(RuntimeEnvironment.getApplication());
		touch(view, MotionEvent.ACTION_DOWN, 50);
		touch(view, MotionEvent.ACTION_MOVE, 30);
		assertFalse("a drag to the left leaves it off", view.getSwitchStatus());
		// x 70 lies 20 px right of the down at 50, and the switch must turn on while the finger is
		// still down.
		touch(view, MotionEvent.ACTION_MOVE, 70);
		assertTrue(view.getSwitchStatus());
		touch(view, MotionEvent.ACTION_UP, 70);
		assertTrue("the release of a drag doesn't toggle", view.getSwitchStatus());
	}
}
