/*
 * Serializable place bean holding name, uid, address, city and coordinates as two doubles, plus a
 * LatLng that is left out of serialization.
 */
package com.renletix.smartparking.app.bo;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

/**
 * A searched or remembered place; travels in marker Bundles under "poiInfo".
 */
public class MyPoiInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Public, so it can also be read and written without the accessors; uid has no accessor at
	 * all.
	 */
	public String name;
	public String uid;
	private String address;
	private String city;
	private double latitude;
	private double lontitude;
	/**
	 * Transient: once the object is serialized and read back, location is null, and only latitude
	 * and lontitude carry the position across.
	 */
	private transient LatLng location;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLontitude() {
		return lontitude;
	}

	public void setLontitude(double lontitude) {
		this.lontitude = lontitude;
	}

	public LatLng getLocation() {
		return location;
	}

	public void setLocation(LatLng location) {
		this.location = location;
	}
}
