/*
 * Handles taps on the blue my-location marker by logging them.
 */
package com.renletix.smartparking.app.listener;

import com.baidu.mapapi.map.BaiduMap;
import com.renletix.smartparking.app.util.LogUtil;

public class MyOnMyLocationClickListener implements BaiduMap.OnMyLocationClickListener{
	private static final String TAG = "MyOnMyLocationClickListener";
	@Override
	public boolean onMyLocationClick() {
		//这个是点击定位蓝点控制的事件
		LogUtil.i(TAG, "点击定位覆盖物");
		// Returning false leaves the tap unconsumed.
		return false;
	}

}
