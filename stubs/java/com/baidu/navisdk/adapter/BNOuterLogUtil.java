// Stand-in for Baidu's navigation SDK: keeps the log switch.
package com.baidu.navisdk.adapter;

public class BNOuterLogUtil {
	static boolean logSwitcher;

	public static void setLogSwitcher(boolean on) {
		logSwitcher = on;
	}
}
