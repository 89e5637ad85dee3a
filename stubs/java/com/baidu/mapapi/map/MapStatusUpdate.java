// Stand-in for Baidu's map SDK: a change of centre and/or zoom; unset parts keep the current value.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
	private final LatLng target;
	private final float zoom;
	private final float zoomBy;

	MapStatusUpdate(LatLng target, float zoom, float zoomBy) {
		this.target = target;
		this.zoom = zoom;
		this.zoomBy = zoomBy;
	}

	MapStatus apply(MapStatus s) {
		float z = Float.isNaN(zoom) ? s.zoom + zoomBy : zoom;
		return new MapStatus(target != null ? target : s.target, Math.max(3, Math.min(21, z)));
	}
}
