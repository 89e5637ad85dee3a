// Stand-in for Baidu's map SDK: a marker shown as an icon view on its map; its getters still answer after remove().
package com.baidu.mapapi.map;

import android.os.Bundle;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
	private final BaiduMap map;
	final ImageView view;
	private final LatLng position;
	private final Bundle extraInfo;
	private BitmapDescriptor icon;
	private String title;

	Marker(BaiduMap map, MarkerOptions options, ImageView view) {
		this.map = map;
		this.view = view;
		position = options.position;
		extraInfo = options.extraInfo;
		title = options.title;
		setIcon(options.icon);
	}

	public LatLng getPosition() {
		return position;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public void setIcon(BitmapDescriptor icon) {
		this.icon = icon;
		icon.showIn(view);
	}

	public void remove() {
		map.remove(this);
	}
}
