/*
 * Handles each location fix from the Baidu location client: it stores the position, installs a
 * fresh map status listener, and decides between a full map update and a plain re-center. On the
 * first fix, or when the fix differs from the fragment's stored location data, it saves the city
 * name, updates the fragment and the map, and zooms and centers on the fix. Otherwise it only
 * re-centers on the last saved point, and only when the fragment's refresh flag is set. Both of
 * these paths then send LOCATION_DONE to the handler.
 */
package com.renletix.smartparking.app.listener;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.renletix.smartparking.app.application.MyApplication;
import com.renletix.smartparking.app.fragment.MainFragment;
import com.renletix.smartparking.app.util.LogUtil;

/**
 * 功能：---定位
 */
public class MyBDLocationListener implements BDLocationListener{
	private static final String TAG = "MyBDLocationListener";
	
	private Handler mHandler;
	
	private MainFragment fragment;
	private BaiduMap baiduMap;
	private SharedPreferences locationCityPreference;
	
	/**
	 * Static, so every instance shares one flag; while it is true, every valid fix takes the full
	 * update branch.
	 */
	public static boolean isFirst = true;	//默认是true
	/**
	 * Set only in the full update branch; the re-center branch needs it to be non-null.
	 */
	private LatLng point = null;
	
	public MyBDLocationListener(Activity activity,MainFragment fragment,Handler mHandler){
		this.mHandler = mHandler;
		this.fragment = fragment;
		
		baiduMap = fragment.getBaiduMap();
		locationCityPreference = activity.getSharedPreferences("locationCity", Context.MODE_MULTI_PROCESS);	//存储定位城市名称
	}
	
	@Override
	public void onReceiveLocation(BDLocation location) {
		LogUtil.i(TAG, "接收到定位信息");
		// Null and server-side error fixes are skipped entirely: no map update and no handler
		// message follow.
		if (location != null && location.getLocType() != BDLocation.TypeServerError) {//排除服务内部返回错误码
			LogUtil.i(TAG, "定位点地址：" + location.getAddrStr());
			LogUtil.i(TAG, "定位类型: " + location.getLocType());
			// Written on every valid fix, before the branch, so MainFragment.start follows the
			// latest position even when the map is not moved.
			MainFragment.start = new LatLng(location.getLatitude(),location.getLongitude());
			
			/*
			 * 监听地图状态改变，主要是当滑动地图时
			 */
			fragment.setMyOnMapStatusChangeListener(new MyOnMapStatusChangeListener(fragment));
			// Each fix replaces the status listener, so its stored previous center starts over.
			baiduMap.setOnMapStatusChangeListener(fragment.getMyOnMapStatusChangeListener());
			
			MyLocationData locData = new MyLocationData.Builder().latitude(location.getLatitude())
					.accuracy(0)//设置定位数据的精度信息，单位：米。设定此值后，定位圆圈大小就失效了。
					.longitude(location.getLongitude()).build(); 
			
			// Exact double comparison: any change in latitude or longitude counts as a new
			// position. When isFirst is false, fragment.locData must already be set.
			if(isFirst || fragment.locData.latitude != location.getLatitude()
					|| fragment.locData.longitude != location.getLongitude()){	//第一次进来或点击定位都做如下操作
				point = new LatLng(location.getLatitude(),location.getLongitude());
				
				// 设置定位数据, 只有先允许定位图层后设置数据才会生效，参见 mapView.setShowMyLocation(boolean)
				String locationCity = location.getCity();	//定位的城市名称
				if (locationCity ==null) {	//定位不到城市名称
					locationCity = "苏州";
					LogUtil.e(TAG, "无法获取城市名称");
				}
				//保存定位的城市名称
				locationCityPreference.edit().putString("locationCityName", locationCity).commit();
				LogUtil.i(TAG,"当前定位城市：" + locationCity);
				
				// Every occurrence is removed, e.g. "苏州市" becomes "苏州".
				String cityName = locationCity.replace("市", "");
				MyApplication.cityUtils.setCity(cityName); //保存当前定位的城市
			
				/*
				 * 第一次进来搜索附近车位
				 */
	            fragment.setLocData(locData);
	            fragment.setLocStreet(location.getStreet());
	            baiduMap.setMyLocationData(locData);
				// Zoom and center are two separate status updates, with the zoom applied first.
				baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15)); //此方法就是改变地图的缩放级别
	            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(point));
	            mHandler.sendEmptyMessage(MyApplication.LOCATION_DONE);
			}else{//再次点击定位则显示车位信息
				// A repeat fix at the same position moves the map only when a refresh was
				// requested.
				if(MainFragment.isClickRefresh && point != null){//点击定位
		            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(point));
					mHandler.sendEmptyMessage(MyApplication.LOCATION_DONE);
				}
			}
        }
	}
	
}
