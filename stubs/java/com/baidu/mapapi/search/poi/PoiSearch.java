// Stand-in for Baidu's search SDK and servers: finds the places of the city whose name holds the
// keyword in PlaceData, and answers on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceData;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		if (option.keyword != null && !option.keyword.isEmpty()) {
			for (String[] row : PlaceData.rows()) {
				if (found.size() < option.pageCapacity && PlaceData.sameCity(row[2], option.city) && row[0].contains(option.keyword)) {
					found.add(PlaceData.poi(row));
				}
			}
		}
		final PoiResult result = new PoiResult(found.isEmpty() ? null : found);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onGetPoiResult(result);
			}
		});
		return true;
	}
}
