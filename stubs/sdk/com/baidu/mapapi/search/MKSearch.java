// Stand-in for the Baidu Map SDK (not the vendor's code): geocodes, reverse-geocodes and suggests from the small
// table of places below (BD-09 coordinates, approximate), answering its listener on the main looper.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MKSearch {

	/** Error code of an answer with nothing found. */
	private static final int NOT_FOUND = 100;
	/** A reverse geocode farther than this from every place finds nothing. */
	private static final double MAX_KM = 50;

	/** city, place, district, business area, latitude, longitude. The first row of a city is its centre. */
	private static final String[][] PLACES = {
			{ "北京", "天安门", "东城区", "天安门", "39.915119", "116.403963" },
			{ "北京", "故宫", "东城区", "景山", "39.924091", "116.403414" },
			{ "北京", "王府井", "东城区", "王府井", "39.914700", "116.417700" },
			{ "北京", "三里屯", "朝阳区", "三里屯", "39.937200", "116.461200" },
			{ "北京", "颐和园", "海淀区", "颐和园", "40.006000", "116.288000" },
			{ "青岛", "栈桥", "市南区", "中山路", "36.066700", "120.329400" },
			{ "青岛", "五四广场", "市南区", "香港中路", "36.068600", "120.391900" },
			{ "青岛", "八大关", "市南区", "八大关", "36.058000", "120.357000" },
			{ "大连", "星海广场", "沙河口区", "星海湾", "38.883000", "121.596000" },
			{ "大连", "老虎滩", "中山区", "老虎滩", "38.874000", "121.680000" },
			{ "威海", "刘公岛", "环翠区", "刘公岛", "37.505000", "122.190000" },
			{ "威海", "国际海水浴场", "环翠区", "海水浴场", "37.544000", "122.048000" },
			{ "秦皇岛", "北戴河", "北戴河区", "北戴河", "39.832000", "119.496000" },
			{ "秦皇岛", "山海关", "山海关区", "山海关", "40.010000", "119.760000" },
			{ "上海", "人民广场", "黄浦区", "人民广场", "31.230400", "121.473700" },
			{ "上海", "外滩", "黄浦区", "外滩", "31.240000", "121.490000" },
			{ "三亚", "三亚湾", "天涯区", "三亚湾", "18.252800", "109.511900" },
			{ "三亚", "亚龙湾", "吉阳区", "亚龙湾", "18.230000", "109.640000" },
			{ "厦门", "中山路", "思明区", "中山路", "24.479800", "118.089400" },
			{ "厦门", "鼓浪屿", "思明区", "鼓浪屿", "24.447000", "118.067000" },
	};

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;

	public MKSearch() {
	}

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	/** The SDK's own spelling. The listener hears no later search. */
	public void destory() {
		listener = null;
	}

	/** Finds addr (a place or a city name) in city; the answer goes to onGetAddrResult. */
	public int geocode(String addr, String city) {
		if (listener == null) {
			return -1;
		}
		String[] row = find(plain(addr), plain(city));
		deliverAddr(row, row == null ? null : pointOf(row));
		return 0;
	}

	/** Names the nearest place; the answer goes to onGetAddrResult with the point asked. */
	public int reverseGeocode(GeoPoint point) {
		if (listener == null) {
			return -1;
		}
		String[] nearest = null;
		double best = MAX_KM;
		for (String[] row : PLACES) {
			double km = distanceKm(point, pointOf(row));
			if (km <= best) {
				best = km;
				nearest = row;
			}
		}
		deliverAddr(nearest, point);
		return 0;
	}

	/** Places whose name contains key (those in city first); the answer goes to onGetSuggestionResult. */
	public int suggestionSearch(String key, String city) {
		if (listener == null) {
			return -1;
		}
		String k = plain(key);
		String c = plain(city);
		List<String[]> found = new ArrayList<String[]>();
		if (k.length() > 0) {
			for (String[] row : PLACES) {
				if (row[0].equals(c) && (row[1].contains(k) || row[0].contains(k))) {
					found.add(row);
				}
			}
			for (String[] row : PLACES) {
				if (!row[0].equals(c) && (row[1].contains(k) || row[0].contains(k))) {
					found.add(row);
				}
			}
		}
		final MKSuggestionResult result;
		if (found.isEmpty()) {
			result = null;
		} else {
			result = new MKSuggestionResult();
			for (String[] row : found) {
				MKSuggestionInfo info = new MKSuggestionInfo();
				info.key = row[1];
				info.city = row[0];
				result.getAllSuggestions().add(info);
			}
		}
		final MKSearchListener target = listener;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				target.onGetSuggestionResult(result, result == null ? NOT_FOUND : 0);
			}
		});
		return 0;
	}

	private void deliverAddr(String[] row, GeoPoint point) {
		final MKAddrInfo info;
		if (row == null) {
			info = null;
		} else {
			info = new MKAddrInfo();
			info.geoPt = point;
			info.strAddr = row[0] + "市" + row[2] + row[1];
			info.strBusiness = row[3];
		}
		final MKSearchListener target = listener;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				target.onGetAddrResult(info, info == null ? NOT_FOUND : 0);
			}
		});
	}

	/** A city name gives the city's first row; else a place of that city (any city when city is empty). */
	private static String[] find(String addr, String city) {
		if (addr.length() == 0) {
			return null;
		}
		for (String[] row : PLACES) {
			if (row[0].equals(addr) && (city.length() == 0 || city.equals(addr))) {
				return row;
			}
		}
		for (String[] row : PLACES) {
			if ((city.length() == 0 || row[0].equals(city)) && row[1].equals(addr)) {
				return row;
			}
		}
		for (String[] row : PLACES) {
			if ((city.length() == 0 || row[0].equals(city)) && (addr.contains(row[1]) || row[1].contains(addr))) {
				return row;
			}
		}
		return null;
	}

	/** Trimmed, without a trailing "市"; null gives "". */
	private static String plain(String s) {
		if (s == null) {
			return "";
		}
		s = s.trim();
		return s.endsWith("市") ? s.substring(0, s.length() - 1) : s;
	}

	private static GeoPoint pointOf(String[] row) {
		return new GeoPoint((int) (Double.parseDouble(row[4]) * 1E6), (int) (Double.parseDouble(row[5]) * 1E6));
	}

	private static double distanceKm(GeoPoint a, GeoPoint b) {
		double lat1 = Math.toRadians(a.getLatitudeE6() / 1E6);
		double lat2 = Math.toRadians(b.getLatitudeE6() / 1E6);
		double x = Math.toRadians((b.getLongitudeE6() - a.getLongitudeE6()) / 1E6) * Math.cos((lat1 + lat2) / 2);
		double y = lat2 - lat1;
		return Math.sqrt(x * x + y * y) * 6371.0;
	}
}
