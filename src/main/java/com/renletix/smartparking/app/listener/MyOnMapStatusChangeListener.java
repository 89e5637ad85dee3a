/*
 * Requests nearby parking when the user drags the map far enough. Each finished map movement
 * compares the new center with the previous one. If the center moved more than 200 meters, it
 * stores a bundle of passive-move flags on the fragment. It then sends an encrypted range query
 * built from the new center and the saved search range. The response and error listeners receive
 * the fragment and the new center. The previous center is always replaced, and setPreLatLng lets
 * callers set it from outside.
 */
package com.renletix.smartparking.app.listener;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.renletix.smartparking.app.application.MyApplication;
import com.renletix.smartparking.app.fragment.MainFragment;
import com.renletix.smartparking.app.net.MySecurity;
import com.renletix.smartparking.app.util.CommonUtil;
import com.renletix.smartparking.app.util.LogUtil;
import com.renletix.smartparking.app.util.URLConst;

import java.util.ArrayList;

public class MyOnMapStatusChangeListener implements BaiduMap.OnMapStatusChangeListener{

	private static final String TAG = "MyOnMapStatusChangeListener";
	
	private MainFragment fragment;
	/**
	 * Null until the first finished movement or a setPreLatLng call.
	 */
	private LatLng preLatLng;		//前一个坐标
	
	public MyOnMapStatusChangeListener(MainFragment fragment){
		this.fragment = fragment;
	}
	
	//地图状态改变
	@Override
	public void onMapStatusChange(MapStatus mapStatus) {
		
		
	}

	//地图状态改变完成
	@Override
	public void onMapStatusChangeFinish(MapStatus mapStatus) {
		LatLng nowLatLng = mapStatus.target;
		SharedPreferences sharedPreferences = fragment.getActivity().getSharedPreferences("SettingRange", fragment.getActivity().MODE_PRIVATE);
		int range = 0;
		if (null != sharedPreferences) {
			// Defaults to 800 when no range has been saved.
			range = sharedPreferences.getInt("range", 800);// 读取SharedPreferences中需要的数据  
		}
		LogUtil.i(TAG, "移动距离:"+DistanceUtil.getDistance(preLatLng, nowLatLng));
		// Each movement is measured only against the last center. For example, three 150-meter
		// pans in one direction send no request, even though they add up to 450 meters.
		if(DistanceUtil.getDistance(preLatLng, nowLatLng)>200){
			ArrayList<String> points = new ArrayList<String>();
			// The point is encoded as "longitude,latitude" inside a one-element JSON array.
			points.add(nowLatLng.longitude + "," + nowLatLng.latitude);
			String jsonPoints = CommonUtil.getGsonObject().toJson(points);
			
			Bundle bundle = new Bundle();
			bundle.putBoolean("isZhuDong", false);
			bundle.putBoolean("isDingwei", false);
			bundle.putBoolean("isFavBack", false);
			bundle.putString("animationPid",null);
			bundle.putInt("zoomType", 1); //1 设置比例尺 ；2，不设置比例尺
			// The flags are stored on the fragment before the request is queued.
			fragment.setBundle(bundle);
			
			// The millisecond timestamp makes each URL distinct.
			String params = "points=" + jsonPoints + "&prange=" + range + "&t=" + System.currentTimeMillis()+ "&v=" + MyApplication.LOCAL_VERSION;
			LogUtil.i(TAG, "params: " + params);
			String encParams = MySecurity.encryptBaseUrl(params, MySecurity.forp);
			String url = URLConst.URL_SPARK_GET_RANGE_PARK + "?f=0&p=" + encParams;
			StringRequest stringRequest = new StringRequest(url,
					new MapResponseListener(fragment,nowLatLng),
					new MapErrorListener(fragment));
			// 5000 ms timeout, a retry count of -1 and no backoff. Volley only retries while the
			// attempt count stays within the maximum, so a timed-out request is not resent.
			stringRequest.setRetryPolicy(new DefaultRetryPolicy(
					5000, 
					-1,
					0.0F));
			MyApplication.mQueue.add(stringRequest);
			LogUtil.i(TAG, "地图状态改变-开启线程");
		}
		
		// Updated whether or not a request was sent.
		this.preLatLng = nowLatLng;
		
	}

	//地图状态开始改变
	@Override
	public void onMapStatusChangeStart(MapStatus mapStatus) {
		
	}
	
	
	public void setPreLatLng(LatLng pLatLng){
		this.preLatLng = pLatLng;
	}
	

}
