// Stand-in for Baidu's map SDK: nothing to initialise here.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
