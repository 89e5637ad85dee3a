// Stand-in for Baidu's search SDK and servers: reverse geocoding answers the address and city of
// the nearest place in PlaceData, on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceData;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		PoiInfo nearest = null;
		double best = 0;
		for (String[] row : PlaceData.rows()) {
			PoiInfo poi = PlaceData.poi(row);
			double distance = DistanceUtil.getDistance(option.location, poi.location);
			if (nearest == null || distance < best) {
				nearest = poi;
				best = distance;
			}
		}
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(nearest);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onGetReverseGeoCodeResult(result);
			}
		});
		return true;
	}
}
