// Stand-in for the Baidu Map SDK (not the vendor's code): a plain View that keeps its overlays in a list,
// maps points to pixels (Web Mercator, 256-pixel world at zoom 0), draws the markers and reports taps,
// long presses, double taps and drags to the registered listeners.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.Projection;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	final List<PopupOverlay> popups = new ArrayList<PopupOverlay>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final GestureDetector gestures;
	private MKMapTouchListener touchListener;
	private MKMapViewListener viewListener;
	private MKMapStatusChangeListener statusListener;
	private boolean loaded = false;
	private boolean dragged = false;

	private final Projection projection = new Projection() {
		@Override
		public Point toPixels(GeoPoint point, Point out) {
			double world = worldSize();
			double x = lonToX(point.getLongitudeE6() / 1E6, world) - lonToX(controller.center.getLongitudeE6() / 1E6, world);
			double y = latToY(point.getLatitudeE6() / 1E6, world) - latToY(controller.center.getLatitudeE6() / 1E6, world);
			Point c = getCenterPixel();
			if (out == null) {
				out = new Point();
			}
			out.set((int) Math.round(c.x + x), (int) Math.round(c.y + y));
			return out;
		}

		@Override
		public GeoPoint fromPixels(int x, int y) {
			double world = worldSize();
			Point c = getCenterPixel();
			double wx = lonToX(controller.center.getLongitudeE6() / 1E6, world) + (x - c.x);
			double wy = latToY(controller.center.getLatitudeE6() / 1E6, world) + (y - c.y);
			double lon = wx / world * 360.0 - 180.0;
			double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * wy / world))));
			return new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
		}
	};

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				tap(e.getX(), e.getY());
				return true;
			}

			@Override
			public void onLongPress(MotionEvent e) {
				if (touchListener != null) {
					touchListener.onMapLongClick(projection.fromPixels((int) e.getX(), (int) e.getY()));
				}
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (touchListener != null) {
					touchListener.onMapDoubleClick(projection.fromPixels((int) e.getX(), (int) e.getY()));
				}
				controller.setZoom(controller.zoom + 1);
				animationFinished();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				Point c = getCenterPixel();
				controller.center = projection.fromPixels((int) (c.x + dx), (int) (c.y + dy));
				dragged = true;
				invalidate();
				return true;
			}
		});
	}

	public MapController getController() {
		return controller;
	}

	public void setBuiltInZoomControls(boolean on) {
		// No zoom buttons are drawn; a double tap zooms in.
	}

	public void showScaleControl(boolean show) {
		// No scale bar is drawn.
	}

	public void regMapTouchListner(MKMapTouchListener listener) {
		touchListener = listener;
	}

	public void regMapViewListener(BMapManager manager, MKMapViewListener listener) {
		viewListener = listener;
	}

	public void regMapStatusChangeListener(MKMapStatusChangeListener listener) {
		statusListener = listener;
	}

	public Projection getProjection() {
		return projection;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void refresh() {
		invalidate();
	}

	/** The listeners hear nothing more. */
	public void destroy() {
		touchListener = null;
		viewListener = null;
		statusListener = null;
	}

	/** The view's centre; before layout, the centre of the screen. */
	public Point getCenterPixel() {
		int w = getWidth();
		int h = getHeight();
		if (w <= 0 || h <= 0) {
			w = getResources().getDisplayMetrics().widthPixels;
			h = getResources().getDisplayMetrics().heightPixels;
		}
		return new Point(w / 2, h / 2);
	}

	void zoomChanged() {
		invalidate();
		if (statusListener != null) {
			statusListener.onMapStatusChange(new MKMapStatus(controller.zoom));
		}
	}

	void animationFinished() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (viewListener != null) {
					viewListener.onMapAnimationFinish();
				}
			}
		});
	}

	private double worldSize() {
		return 256.0 * Math.pow(2, controller.zoom);
	}

	private static double lonToX(double lon, double world) {
		return (lon + 180.0) / 360.0 * world;
	}

	private static double latToY(double lat, double world) {
		double s = Math.sin(Math.toRadians(lat));
		return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * world;
	}

	/** A tap goes to a shown popup, else to the top marker under it, else to the touch listener. */
	private void tap(float x, float y) {
		for (int i = popups.size() - 1; i >= 0; i--) {
			PopupOverlay popup = popups.get(i);
			int index = popup.hitIndex(x, y);
			if (index >= 0) {
				if (popup.listener != null) {
					popup.listener.onClickedPopup(index);
				}
				return;
			}
		}
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i) instanceof ItemizedOverlay) {
				ItemizedOverlay<?> layer = (ItemizedOverlay<?>) overlays.get(i);
				for (int j = layer.size() - 1; j >= 0; j--) {
					OverlayItem item = layer.getItem(j);
					if (layer.hitTest(item, layer.markerOf(item), (int) x, (int) y) && layer.onTap(j)) {
						return;
					}
				}
			}
		}
		if (touchListener != null) {
			touchListener.onMapClick(projection.fromPixels((int) x, (int) y));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		gestures.onTouchEvent(event);
		int action = event.getActionMasked();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && dragged) {
			dragged = false;
			if (viewListener != null) {
				viewListener.onMapMoveFinish();
			}
		}
		return true;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (!loaded) {
			loaded = true;
			// onMapLoadFinish is posted once, on the first attach, because no tiles are loaded
			// here; the real MapView reports it after its base map has loaded.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (viewListener != null) {
						viewListener.onMapLoadFinish();
					}
				}
			});
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Only a flat background colour is painted under the markers and popups; the real MapView
		// draws base-map tiles here.
		canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));
		for (Overlay overlay : overlays) {
			if (overlay instanceof ItemizedOverlay) {
				ItemizedOverlay<?> layer = (ItemizedOverlay<?>) overlay;
				for (int i = 0; i < layer.size(); i++) {
					OverlayItem item = layer.getItem(i);
					Drawable marker = layer.markerOf(item);
					if (marker == null) {
						continue;
					}
					Point p = projection.toPixels(item.getPoint(), null);
					int w = marker.getIntrinsicWidth();
					int h = marker.getIntrinsicHeight();
					marker.setBounds(p.x - w / 2, p.y - h, p.x + w / 2, p.y);
					marker.draw(canvas);
				}
			}
		}
		for (PopupOverlay popup : popups) {
			Point o = popup.origin();
			if (o == null) {
				continue;
			}
			int left = o.x;
			for (Bitmap b : popup.bitmaps) {
				if (b != null) {
					canvas.drawBitmap(b, left, o.y - b.getHeight(), null);
					left += b.getWidth();
				}
			}
		}
	}
}
