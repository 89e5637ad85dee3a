// Stand-in for Baidu's navigation SDK: the log switch, taken and ignored.
package com.baidu.navisdk.adapter;

public class BNOuterLogUtil {
	public static void setLogSwitcher(boolean on) {
	}
}
