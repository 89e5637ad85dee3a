package com.renletix.smartparking.app.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of the menu shown beside a swiped row.
 */
public class SwipeMenu {

	private final List<SwipeMenuItem> menuItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		menuItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return menuItems;
	}
}
