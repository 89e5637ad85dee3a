/*
 * A callback interface whose single method receives a SwipeMenu to act on.
 */
package com.renletix.smartparking.app.swipemenulistview;

public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
