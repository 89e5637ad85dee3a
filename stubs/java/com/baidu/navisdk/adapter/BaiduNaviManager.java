// Stand-in for Baidu's navigation SDK: init always succeeds; a route "plans" when its nodes have
// coordinates, and the guidance names the route's start and end.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BaiduNaviManager {
	public interface NaviInitListener {
		void onAuthResult(int status, String msg);

		void initStart();

		void initSuccess();

		void initFailed();
	}

	public interface RoutePlanListener {
		void onJumpToNavigator();

		void onRoutePlanFailed();
	}

	public interface TTSPlayStateListener {
		void playEnd();

		void playStart();
	}

	private static final BaiduNaviManager instance = new BaiduNaviManager();
	private static boolean inited;
	private List<BNRoutePlanNode> route;

	public static BaiduNaviManager getInstance() {
		return instance;
	}

	public static boolean isNaviInited() {
		return inited;
	}

	public void init(Activity activity, String sdcardRoot, String appFolder, NaviInitListener listener,
			Object ttsCallback, Handler ttsHandler, TTSPlayStateListener ttsStateListener) {
		listener.initStart();
		inited = true;
		listener.initSuccess();
	}

	public boolean launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference,
			boolean requestImageInfo, final RoutePlanListener listener) {
		boolean planned = nodes.size() >= 2;
		for (BNRoutePlanNode node : nodes) {
			planned &= node.getLatitude() != 0 || node.getLongitude() != 0;
		}
		if (planned) {
			route = new ArrayList<BNRoutePlanNode>(nodes);
		}
		final boolean ok = planned;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (ok) {
					listener.onJumpToNavigator();
				} else {
					listener.onRoutePlanFailed();
				}
			}
		});
		return true;
	}

	/** The planned route's guidance, one line for its start and one for its end; null before any route. */
	public String getGuidance() {
		if (route == null) {
			return null;
		}
		BNRoutePlanNode start = route.get(0), end = route.get(route.size() - 1);
		return start.getDescription() + "：" + start.getName() + "\n" + end.getDescription() + "：" + end.getName();
	}
}
