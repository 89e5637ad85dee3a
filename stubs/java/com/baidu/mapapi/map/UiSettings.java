// Stand-in for Baidu's map SDK: gesture switches (the stand-in map has no gestures but taps).
package com.baidu.mapapi.map;

public class UiSettings {
	public void setZoomGesturesEnabled(boolean enabled) {
	}

	public void setScrollGesturesEnabled(boolean enabled) {
	}

	public void setRotateGesturesEnabled(boolean enabled) {
	}
}
