// Stand-in for Baidu's offline map SDK: receives download events (the stand-in sends none; progress is polled).
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {
	void onGetOfflineMapState(int type, int state);
}
