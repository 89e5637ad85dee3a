// Stand-in for Baidu's map SDK: base of what an overlay is made from.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
