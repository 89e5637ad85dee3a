// Stand-in for Baidu's offline map SDK: a city offered for download.
package com.baidu.mapapi.map.offline;

public class MKOLSearchRecord {
	public int cityID;
	public String cityName;
	public int size;
}
