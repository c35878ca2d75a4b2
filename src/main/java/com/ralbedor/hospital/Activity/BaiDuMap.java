/*
 * Shows the chosen hospital's location on a Baidu map and offers navigation through an installed
 * map app. onCreate initializes the map SDK, reads the saved Hospital, parses its MAPCOORDINATE
 * into latitude and longitude, and centres the map there at zoom 18. getMapAppName scans the
 * installed packages once, at creation. The navigation button then either asks the user to install
 * a map app or passes that name string, the coordinates and the hospital name to Map_Dialog.
 */
package com.ralbedor.hospital.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.ralbedor.hospital.Dialog.Map_Dialog;
import com.ralbedor.hospital.R;
import com.ralbedor.service.BaseApplication;
import com.ralbedor.service.Public.PublicData;
import com.ralbedor.service.Public.PublicMethod;
import com.ralbedor.view.Bean.Hospital;

import java.util.List;

public class BaiDuMap extends Activity {
	private ImageView back;
	private TextureMapView mapView;
	private TextView daohang;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK is initialized before setContentView because the layout inflates a
		// TextureMapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.baidumap);
		BaseApplication.getIns().addActivity(this);

		// 实例化控件
		back = (ImageView) findViewById(R.id.map_back);
		mapView = (TextureMapView) findViewById(R.id.map_View);
		daohang = (TextView) findViewById(R.id.map_mapdaohang);

		// 返回
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BaseApplication.getIns().finishActivity();
			}
		});

		Hospital hospital=(Hospital) PublicMethod.getObject(PublicData.HOSPITAL,this);

		// 百度地图定位
		BaiduMap mBaidumap = mapView.getMap();
		// MAPCOORDINATE is "longitude,latitude": "116.40,39.91" gives lng 116.40 and lat 39.91,
		// and it needs at least two comma-separated parts.
		String[] coordinates = hospital.getMAPCOORDINATE().split(",");
		Double lat = Double.valueOf(coordinates[1]);
		Double lng = Double.valueOf(coordinates[0]);
		// 定义地图状态
		LatLng end = new LatLng(lat, lng);
		// Zoom 18 opens the map close in on the hospital point.
		MapStatus mMapStatus = new MapStatus.Builder().target(end).zoom(18)
				.build();
		// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		// 改变地图状态
		mBaidumap.setMapStatus(mMapStatusUpdate);

		// 检测是否安装百度地图或高德地图
		final String mapName = getMapAppName(BaiDuMap.this);

		daohang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty name means neither package was found.
				if (TextUtils.isEmpty(mapName)) {
					Toast.makeText(BaiDuMap.this, "请先安装百度地图或高德地图！", Toast.LENGTH_LONG)
							.show();
				} else {
					Map_Dialog.showSheet(BaiDuMap.this, BaiDuMap.this, mapName,
							lat, lng, hospital.getSPName()).show();
				}
			}
		});
	}

	/* 检测是否安装百度地图或高德地图 */
	public static String getMapAppName(Context context) {
		// Holds the result: empty when nothing matches, otherwise a display name or names joined
		// by "|".
		String appName = "";
		try {
			List<PackageInfo> packages = context.getPackageManager()
					.getInstalledPackages(0);
			for (PackageInfo packageInfo : packages) {
				// A Baidu match sets the name outright, while an autonavi match appends "|" plus
				// its name when a name is already present and otherwise sets it; contains()
				// matches any package name including the string.
				if (packageInfo.packageName.contains("com.baidu.BaiduMap")) {
					appName = "百度地图";
				}
				if (packageInfo.packageName.contains("com.autonavi.minimap")) {
					if (appName.length() > 0) {
						appName += "|高德地图";
					} else {
						appName = "高德地图";
					}
				}
			}
		} catch (Exception e) {
			// On failure the names gathered so far are returned, possibly empty.
			e.printStackTrace();
		}
		return appName;
	}
}
