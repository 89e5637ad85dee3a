// Stand-in for Baidu's offline map SDK: the cities are those of PlaceData (cityID = 1 + their order
// there, size = bytes of their lines). A started download gains 10% at each getAllUpdateInfo poll;
// a finished one has an update when its city's lines have changed since it was started.
package com.baidu.mapapi.map.offline;

import com.baidu.mapapi.search.core.PlaceData;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MKOfflineMap {
	/** Downloads by cityID, kept for the process as the SDK keeps them on the device. */
	private static final Map<Integer, MKOLUpdateElement> downloads = new LinkedHashMap<Integer, MKOLUpdateElement>();

	public boolean init(MKOfflineMapListener listener) {
		return true;
	}

	/** Releases this instance; the downloads stay, as the SDK keeps them on the device. */
	public void destroy() {
	}

	private static List<MKOLSearchRecord> cities() {
		Map<String, MKOLSearchRecord> byName = new LinkedHashMap<String, MKOLSearchRecord>();
		for (String[] row : PlaceData.rows()) {
			MKOLSearchRecord city = byName.get(row[2]);
			if (city == null) {
				city = new MKOLSearchRecord();
				city.cityID = byName.size() + 1;
				city.cityName = row[2];
				byName.put(row[2], city);
			}
			city.size += String.join("\t", row).getBytes(StandardCharsets.UTF_8).length + 1;
		}
		return new ArrayList<MKOLSearchRecord>(byName.values());
	}

	/** The city of this cityID among the cities read once by the caller, or null. */
	private static MKOLSearchRecord city(List<MKOLSearchRecord> cities, int cityID) {
		return cityID >= 1 && cityID <= cities.size() ? cities.get(cityID - 1) : null;
	}

	public List<MKOLSearchRecord> searchCity(String name) {
		List<MKOLSearchRecord> found = new ArrayList<MKOLSearchRecord>();
		for (MKOLSearchRecord city : cities()) {
			if (PlaceData.sameCity(city.cityName, name)) {
				found.add(city);
			}
		}
		return found;
	}

	public List<MKOLUpdateElement> getAllUpdateInfo() {
		synchronized (downloads) {
			List<MKOLSearchRecord> cities = cities();
			for (MKOLUpdateElement e : downloads.values()) {
				if (e.status == MKOLUpdateElement.DOWNLOADING) {
					e.ratio = Math.min(100, e.ratio + 10);
					if (e.ratio == 100) {
						e.status = MKOLUpdateElement.FINISHED;
					}
				}
				MKOLSearchRecord city = city(cities, e.cityID);
				e.update = e.status == MKOLUpdateElement.FINISHED && city != null && city.size != e.size;
			}
			return new ArrayList<MKOLUpdateElement>(downloads.values());
		}
	}

	public boolean start(int cityID) {
		synchronized (downloads) {
			MKOLUpdateElement e = downloads.get(cityID);
			if (e == null) {
				MKOLSearchRecord city = city(cities(), cityID);
				if (city == null) {
					return false;
				}
				e = new MKOLUpdateElement();
				e.cityID = cityID;
				e.cityName = city.cityName;
				e.size = city.size;
				downloads.put(cityID, e);
			}
			if (e.ratio < 100) {
				e.status = MKOLUpdateElement.DOWNLOADING;
			}
			return true;
		}
	}

	public boolean pause(int cityID) {
		synchronized (downloads) {
			MKOLUpdateElement e = downloads.get(cityID);
			if (e == null || e.status != MKOLUpdateElement.DOWNLOADING) {
				return false;
			}
			e.status = MKOLUpdateElement.SUSPENDED;
			return true;
		}
	}

	public boolean remove(int cityID) {
		synchronized (downloads) {
			return downloads.remove(cityID) != null;
		}
	}
}
