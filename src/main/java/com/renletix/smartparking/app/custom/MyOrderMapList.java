package com.renletix.smartparking.app.custom;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Serializable holder for the order rows handed to the order tabs and the confirm screen.
 */
public class MyOrderMapList implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<Map<String, Object>> orderMapList;

	public List<Map<String, Object>> getOrderMapList() {
		return orderMapList;
	}

	public void setOrderMapList(List<Map<String, Object>> orderMapList) {
		this.orderMapList = orderMapList;
	}
}
