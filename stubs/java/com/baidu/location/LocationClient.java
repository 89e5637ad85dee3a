// Stand-in for Baidu's location SDK, the device here. On start() and requestLocation() it reports,
// on the main thread, the fix set by these Java system properties (defaults in 苏州):
//   baidu.location.lat, baidu.location.lng, baidu.location.city, baidu.location.street, baidu.location.address
// City, street and address come only when the option asks for the address.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private volatile boolean started;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
		report();
	}

	public void stop() {
		started = false;
	}

	public void requestLocation() {
		if (started) {
			report();
		}
	}

	private void report() {
		final BDLocation location = new BDLocation();
		location.latitude = Double.parseDouble(System.getProperty("baidu.location.lat", "31.2990"));
		location.longitude = Double.parseDouble(System.getProperty("baidu.location.lng", "120.5853"));
		if (option.isNeedAddress) {
			location.city = System.getProperty("baidu.location.city", "苏州市");
			location.street = System.getProperty("baidu.location.street", "三香路");
			location.addrStr = System.getProperty("baidu.location.address", "江苏省苏州市姑苏区三香路");
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (started) {
					for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
						listener.onReceiveLocation(location);
					}
				}
			}
		});
	}
}
