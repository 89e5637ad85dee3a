// Stand-in for Baidu's map SDK: base of what lies on the map.
package com.baidu.mapapi.map;

public class Overlay {
}
