/*
 * Shows one location on a Baidu map, taken from the launching intent's "Title", "Latitude" and
 * "Longitude" string extras. onCreate creates and initialises the map manager, sets the layout,
 * stores the extras and then calls initMap, which reads them to title the page, centre and zoom
 * the map and put a single marker overlay on that point. onDestroy releases the map view and then
 * the manager.
 */
package com.evrabex.ayy;

import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.evrabex.ayy.base.BaseActivity;

/**
 * 定位地图
 * 
 */
public class RoomMapActivity extends BaseActivity{
	private Bundle extras;
	// 地图相关
	private BMapManager mapManager = null;
	private MapView mapView = null;
	private MapController mapController = null;
	private ItemizedOverlay<OverlayItem> itemizedOverlay = null;
	private OverlayItem overlayItem = null;
	private Drawable marker = null;
	private GeoPoint center = null;
	
	private void initMap(){
		setTitleText(extras.getString("Title"));
		showBackButton();
		// The map area takes half the screen height.
		setContentHeight(screenHeight/2);
		mapView = (MapView) findViewById(R.id.bmapsView);
        mapView.setBuiltInZoomControls(true);// 设置启用内置的缩放控件
        mapController = mapView.getController();// 得到地图控制器,用它控制平移和缩放
        
        String latitude = extras.getString("Latitude");
        String longitude = extras.getString("Longitude");
        // 用给定的经纬度构造GeoPoint，单位是微度 (度 * 1E6)
        center = new GeoPoint((int)(Double.parseDouble(latitude) * 1E6), (int)(Double.parseDouble(longitude) * 1E6));
        mapController.setCenter(center);// 设置地图中心点
        mapController.setZoom(16.0f);// 设置地图zoom级别
        
        // 创建 图层资源
        marker = getResources().getDrawable(R.drawable.red_location_marker);
        // 为maker定义位置
        overlayItem = new OverlayItem(center, "item1", "item1");
        // 设置此overlay的图片
        overlayItem.setMarker(marker);
        // 创建ItemizedOverlay
        itemizedOverlay = new ItemizedOverlay<OverlayItem>(marker, mapView);
        // 清除图层中的数据
        mapView.getOverlays().clear();
        // 添加overlay
        itemizedOverlay.addItem(overlayItem);
	    // 添加此图层
        mapView.getOverlays().add(itemizedOverlay);
        // 执行刷新使生效
        mapView.refresh();
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapManager = new BMapManager(getApplication());
        mapManager.init(null);
        
        setContentLayout(R.layout.activity_room_map);
        // The extras must be stored before initMap, which reads them.
        extras = getIntent().getExtras();
        initMap();
    }

	@Override
    protected void onDestroy() {
        // 释放地图
        mapView.destroy();
        mapManager.destroy();
        super.onDestroy();
    }
}
