// Stand-in for Baidu's offline map SDK: a city's download.
package com.baidu.mapapi.map.offline;

public class MKOLUpdateElement {
	public static final int DOWNLOADING = 1;
	public static final int SUSPENDED = 3;
	public static final int FINISHED = 4;

	public int cityID;
	public String cityName;
	public int status;
	public int ratio;
	public int size;
	public boolean update;
}
