package com.evrabex.ayy;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.evrabex.ayy.photo.ImageManager;
import com.evrabex.ayy.util.UploadManager;
import com.evrabex.ayy.view.SeekBarPressure;

import java.util.List;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The base of the app's tests: each ends once the requests it started have been answered. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	@After
	public void drainRequests() {
		TestServer.drain();
		// the screens a test leaves open hear no later test's uploads, as if closed
		ReflectionHelpers.<List<?>>getField(UploadManager.getInstance(), "listeners").clear();
		// and the next test's album reads its own device's pictures, as a new start of the app does
		ReflectionHelpers.setField(ImageManager.getInstance(), "buckets", null);
	}

	/**
	 * Loads the list's next page (a tap on its footer) while the server fails the next call of path,
	 * then taps again: the list then holds n rows.
	 */
	static void loadMoreAfterAFailure(ListView list, String path, int n) {
		ShadowToast.reset();
		TestServer.failOnce(path);
		View more = list.getAdapter().getView(list.getCount() - 1, null, list).findViewById(R.id.xlistview_footer_content);
		more.performClick();
		TestServer.await("the refusal", () -> "服务器繁忙，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		more.performClick();
		TestServer.await(n + " rows", () -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == n);
	}

	/** Sends the view a touch event of the action at (x, y), now. */
	static void touch(View view, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/**
	 * Drags the filter form's price bar by the thumb at mark from (0 the first) to mark to, then
	 * draws the bar: the form's listener hears the range when the bar is next drawn, as on the
	 * device after the touch.
	 */
	static void dragPriceBar(FiltrateActivity form, int from, int to) {
		SeekBarPressure bar = (SeekBarPressure) form.findViewById(R.id.seekbar_pressure);
		int thumb = form.getResources().getDrawable(R.drawable.seek_thumb).getIntrinsicWidth();
		int slot = (bar.getScrollBarWidth() - thumb) / (bar.labels.length - 1);
		float y = 50 + form.getResources().getDrawable(R.drawable.seek_thumb).getIntrinsicHeight() / 2f;
		touch(bar, MotionEvent.ACTION_DOWN, slot * from + thumb / 2f, y);
		touch(bar, MotionEvent.ACTION_MOVE, slot * to + thumb / 2f, y);
		touch(bar, MotionEvent.ACTION_UP, slot * to + thumb / 2f, y);
		bar.draw(new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888)));
	}
}
