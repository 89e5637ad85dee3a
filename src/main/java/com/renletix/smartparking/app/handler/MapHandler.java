/*
 * Acts as the message handler for a MainFragment map screen, turning MyApplication message codes
 * into map and UI updates. A location-done message centers the map on the fragment's fix, reads
 * the search range from preferences and queues an encrypted Volley request for parking points in
 * that range. An airport-location message does the same for a given LatLng with a fixed range.
 * Search-result messages adjust the zoom and recenter on a cached marker, or show a tip when
 * nothing was found, and two codes toggle the favorite icon. Each request's results go to a
 * MapResponseListener and a MapErrorListener built with the fragment and the queried point.
 */
package com.renletix.smartparking.app.handler;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.renletix.smartparking.app.R;
import com.renletix.smartparking.app.activity.MyCollectActivity;
import com.renletix.smartparking.app.application.MyApplication;
import com.renletix.smartparking.app.baidumap.MapPointCache;
import com.renletix.smartparking.app.baidumap.MyOverlayManager;
import com.renletix.smartparking.app.fragment.MainFragment;
import com.renletix.smartparking.app.listener.MapErrorListener;
import com.renletix.smartparking.app.listener.MapResponseListener;
import com.renletix.smartparking.app.listener.MyBDLocationListener;
import com.renletix.smartparking.app.net.MySecurity;
import com.renletix.smartparking.app.update.VersionChecker;
import com.renletix.smartparking.app.util.CommonUtil;
import com.renletix.smartparking.app.util.LogUtil;
import com.renletix.smartparking.app.util.NetUtil;
import com.renletix.smartparking.app.util.TipUtil;
import com.renletix.smartparking.app.util.URLConst;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MapHandler extends Handler {
	private static final String TAG = "MapHandler";
	private MainFragment fragment;
	private Bundle mBundle;
	private StringRequest mStringRequest;
	private Activity activity;
	private Marker mMarker;
	private String mUrl;
	private String mParams;
	private String encryptParams;
	private MyOverlayManager mOverlayManager;
	private BaiduMap mBaiduMap;

	/**
	 * The activity comes from the static MainFragment.activity, not from the fragment, so that
	 * field must already be set when a MapHandler is built.
	 */
	public MapHandler(MainFragment fragment) {
		this.fragment = fragment;
		this.activity = MainFragment.activity;
		this.mOverlayManager = fragment.getOverlayManager();
		this.mBaiduMap = fragment.getBaiduMap();

	}

	@Override
	public void handleMessage(Message msg) {
		// msg.getData() lazily creates an empty Bundle when none was attached, so the bundle !=
		// null checks below pass even for messages sent without data.
		Bundle bundle = msg.getData();
		switch (msg.what) {

		case MyApplication.LOCATION_DONE:// 地图初始化定位完成
			LogUtil.i(TAG, "接收到消息[LOCATION_DONE]");
			LogUtil.i(TAG, "isClickRefresh--" + MainFragment.isClickRefresh);
			LogUtil.i(TAG, "isMyFav--" + MyCollectActivity.isMyFav);
			handleLocationSuccess();

			break;

		case MyApplication.LOCATION_AIRPORT_DONE:
			LogUtil.i(TAG, "机场定位");
			handleAirportLocation(msg);
			break;

		case MyApplication.PARK_INFO_SEARCH_END:

			if (bundle != null) {
				int zoomType = bundle.getInt("zoomType");
				LogUtil.i(TAG, "zoomType==" + zoomType);
				// zoomType 1 zooms to level 16, and zoomType 2 zooms to level 15. The value 0, and
				// any other value such as the -1 this handler puts in its own bundles, leaves the
				// zoom unchanged.
				if (zoomType != 0) {

					if (zoomType == 1) {
						LogUtil.i(TAG, "＞20");
						fragment.getBaiduMap().animateMapStatus(
								MapStatusUpdateFactory.zoomTo(16f));

					} else if (zoomType == 2) {
						LogUtil.i(TAG, "＜20");
						fragment.getBaiduMap().animateMapStatus(
								MapStatusUpdateFactory.zoomTo(15f));

					}
				}

				// Called whether or not the zoom changed; it recenters only when the bundle names
				// an animationPid.
				this.changeExistPoint(bundle);
			}

			break;
		case MyApplication.PARK_INFO_SEARCH_NONE:// 0个

			if (bundle != null) {
				String isZhuDongStr = bundle.getString("isZhuDong");
				LogUtil.i(TAG, "isZhuDong=" + isZhuDongStr);
				// The tip and the two views are shown only when isZhuDong holds the string "true";
				// any other value or a missing key does nothing.
				if (isZhuDongStr != null && "true".equals(isZhuDongStr)) {// 点击搜索停车点后

					// SEARCH_FANWEI is the range loaded in handleLocationSuccess, so the tip shows
					// the range from the last handled fix.
					TipUtil.tipMsg(activity, "附近" + MyApplication.SEARCH_FANWEI + "沒有找到停车点");

					activity.findViewById(R.id.ll_indicator).setVisibility(
							View.VISIBLE);
					activity.findViewById(R.id.rl_map_operate).setVisibility(
							View.VISIBLE);
				}
			}

			break;
		case MyApplication.PARK_INFO_DINGWEI_SEARCH_NONE:

			if (bundle != null) {
				String isZhuDongStr = bundle.getString("isZhuDong");
				if (isZhuDongStr != null && "true".equals(isZhuDongStr)) {

					// Same handling as PARK_INFO_SEARCH_NONE; only the tip wording differs.
					TipUtil.tipMsg(activity, "在您附近" + MyApplication.SEARCH_FANWEI + "沒有找到停车点");

					activity.findViewById(R.id.ll_indicator).setVisibility(
							View.VISIBLE);
					activity.findViewById(R.id.rl_map_operate).setVisibility(
							View.VISIBLE);
				}
			}

			break;
		case MyApplication.FAV_RETURN_TO_MAP_SEARCH_END:
			if (bundle != null) {
				// Unlike PARK_INFO_SEARCH_END, there is no zoom change here, only the recentering
				// that changeExistPoint does.
				changeExistPoint(bundle);
			}

			break;
		case MyApplication.NET_WORK_ERROR:
			if (bundle != null) {
				String isZhuDongStr = bundle.getString("isZhuDong");
				// Network errors are reported only under the same isZhuDong "true" condition;
				// otherwise nothing is shown.
				if (isZhuDongStr != null && "true".equals(isZhuDongStr)) {

					TipUtil.tipMsg(activity, MyApplication.NET_WORK);

				}
			}
			break;
		case MyApplication.QUERY_PARK_OK://收藏的点
			fragment.setShoucangImg(true);
			break;
			
		case MyApplication.QUERY_PARK_NO://非收藏的点
			fragment.setShoucangImg(false);
			break;
			
		default:
			break;
		}
	}

	private void handleLocationSuccess() {
		// fragment.progressHUD and fragment.locData are used without null checks, so both must be
		// set before LOCATION_DONE is sent.
		fragment.progressHUD.dismissWithSuccess("定位成功");
		int range = 0;
		SharedPreferences setRange = activity.getSharedPreferences(
				"SettingRange", Activity.MODE_PRIVATE);
		if (setRange != null) {

			// With no saved "range" value the range defaults to 800. The value is also copied to
			// MyApplication.SEARCH_FANWEI for the no-result tips.
			range = setRange.getInt("range", 800);
			MyApplication.SEARCH_FANWEI = range;
		}
		fragment.locPoint = new LatLng(fragment.locData.latitude,
				fragment.locData.longitude);

		fragment.getBaiduMap().setMapStatus(
				MapStatusUpdateFactory.newLatLng(fragment.locPoint));

		// isFirst limits the version check and the GPS prompt to the first fix handled, and it is
		// cleared before either runs. A version check skipped while offline is therefore not tried
		// again on later fixes.
		if (MyBDLocationListener.isFirst) {
			
			MyBDLocationListener.isFirst = false;
			if (NetUtil.hasInternet(activity)) {

				VersionChecker.autoRequestCheck(activity, fragment.getActivity());
			}
			
			LocationManager locationManager = (LocationManager) activity
					.getSystemService(Context.LOCATION_SERVICE);
			// Only the GPS provider is checked; when it is off, NetUtil.goToGps is called even if
			// another location provider is enabled.
			boolean locationSet = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
			if (!locationSet) {
				NetUtil.goToGps(activity);
			}
		}

		List<String> points = new ArrayList<String>();
		// Points are sent as "longitude,latitude" strings with longitude first. A fix at latitude
		// 31.2 and longitude 121.5 becomes "121.5,31.2", and Gson turns the list into
		// ["121.5,31.2"].
		String point = fragment.locData.longitude + ","
				+ fragment.locData.latitude;
		LogUtil.i(TAG, "自动定位=false定位坐标 " + point);

		points.add(point);

		// The search flags are handed to the fragment before the request is queued. zoomType -1 is
		// none of the values handleMessage zooms for, and the null animationPid names no marker.
		mBundle = new Bundle();
		mBundle.putBoolean("isZhuDong", false);
		mBundle.putBoolean("isDingwei", true);
		mBundle.putBoolean("isFavBack", false);// 收藏界面回传为true

		mBundle.putString("animationPid", null);
		mBundle.putInt("zoomType", -1);

		fragment.setBundle(mBundle);

		// The plain query carries the points, the range, the current time in milliseconds and the
		// app version. It is encrypted as a whole with MySecurity.forp and sent as the single p
		// parameter, with f=0 added in clear.
		mParams = "points=" + CommonUtil.getGsonObject().toJson(points)
				+ "&prange=" + range + "&t=" + System.currentTimeMillis()
				+ "&v=" + MyApplication.LOCAL_VERSION;
		encryptParams = MySecurity.encryptBaseUrl(mParams, MySecurity.forp);
		mUrl = URLConst.URL_SPARK_GET_RANGE_PARK + "?f=0&p=" + encryptParams;
		LogUtil.i(TAG, "mUrl==" + mUrl);
		// Both listeners get the fragment; the response listener also gets locPoint, the point the
		// search was made around.
		mStringRequest = new StringRequest(mUrl, new MapResponseListener(
				fragment, fragment.locPoint), new MapErrorListener(fragment));
		// -1 retries: the request is sent only once
		mStringRequest
				.setRetryPolicy(new DefaultRetryPolicy(5000, -1, 0f));
		// The queued request also has a 5000 ms timeout and a backoff multiplier of 0 from the
		// policy just set.
		MyApplication.mQueue.add(mStringRequest);
	}

	/**
	 * Uses the LatLng in msg.obj, which must be non-null, and a fixed prange of 3000 instead of
	 * the saved range. Its request keeps Volley's default retry policy, unlike the one in
	 * handleLocationSuccess.
	 */
	private void handleAirportLocation(Message msg) {

		LatLng ll = (LatLng) msg.obj;
		List<String> points = new ArrayList<String>();
		String point = ll.longitude + "," + ll.latitude;

		points.add(point);
		// A fresh local Bundle is used rather than mBundle, with the same flags as a normal
		// location search.
		Bundle bundle = new Bundle();
		bundle.putBoolean("isZhuDong", false);
		bundle.putBoolean("isDingwei", true);
		bundle.putBoolean("isFavBack", false);// 收藏界面回传为true
		bundle.putString("animationPid", null);
		bundle.putInt("zoomType", -1);

		fragment.setBundle(bundle);

		String params = "points=" + CommonUtil.getGsonObject().toJson(points)
				+ "&prange=3000" + "&t=" + System.currentTimeMillis() + "&v="
				+ MyApplication.LOCAL_VERSION;
		LogUtil.i(TAG, "params==" + params);
		String encryptParams = MySecurity.encryptBaseUrl(params, MySecurity.forp);
		String url = URLConst.URL_SPARK_GET_RANGE_PARK + "?f=0&p=" + encryptParams;
		MapResponseListener mapResponseListener = new MapResponseListener(
				fragment, ll);
		StringRequest request = new StringRequest(url,
				mapResponseListener, new MapErrorListener(fragment));
		MyApplication.mQueue.add(request);
	}

	/***
	 * 附近有停车点
	 * 
	 * @param bundle
	 *            含existPids与animationPid
	 */
	private void changeExistPoint(Bundle bundle) {
		String[] existPids = bundle.getStringArray("existPids");
		if (existPids != null && existPids.length > 0) {
			for (String oneExistPid : existPids) {
				LogUtil.i(TAG, "oneExistPid--" + oneExistPid);
				Map<String, Object> dingweiMap = MapPointCache
						.getDingweiParkinfo().get(oneExistPid);
				MarkerOptions option = MapPointCache.mapDingParkPoint
						.get(oneExistPid);
				if (dingweiMap != null && option != null) {// 上次定位周围点

				} else {

					Map<String, Object> searchMap = MapPointCache
							.getSearchParkinfo().get(oneExistPid);
					MarkerOptions optionSearch = MapPointCache.mapSearchParkPoint
							.get(oneExistPid);

				}
			}
		}

		// The marker to center on is looked up in the location cache first and then in the search
		// cache, so a pid present in both uses the location entry.
		String animationPid = bundle.getString("animationPid");
		LogUtil.i(TAG, "animationPid==" + animationPid);
		if (animationPid != null) {
			MarkerOptions option = MapPointCache.mapDingParkPoint
					.get(animationPid);
			if (option == null) {
				option = MapPointCache.mapSearchParkPoint.get(animationPid);
			}

			// A pid found in neither cache leaves the map and the menu untouched. When it is
			// found, the map jumps to that marker without animation and the fragment's menu layout
			// is shown.
			if (option != null) {

				fragment.getBaiduMap().setMapStatus(
						MapStatusUpdateFactory.newLatLng(option.getPosition()));

				fragment.showMenuLayout();
				LogUtil.i(TAG, "我的收藏夹调用showClickPark");
			}
		}

	}

}
