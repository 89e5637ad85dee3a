package com.renletix.smartparking.app.custom;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Serializable holder for the rental date and time rows the rent-time screens exchange.
 */
public class MyMapList implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Map<String, Object>> mapList;

	public List<Map<String, Object>> getMapList() {
		return mapList;
	}

	public void setMapList(List<Map<String, Object>> mapList) {
		this.mapList = mapList;
	}
}
