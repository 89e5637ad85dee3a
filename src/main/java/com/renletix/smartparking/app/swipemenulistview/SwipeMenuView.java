package com.renletix.smartparking.app.swipemenulistview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The menu of one row: a horizontal strip of the menu's items. A click on an
 * item is handed to the list with the row's position and the item's index.
 */
public class SwipeMenuView extends LinearLayout {

	private final SwipeMenu menu;
	private int position;

	public SwipeMenuView(Context context, SwipeMenu menu, final SwipeMenuListView listView) {
		super(context);
		this.menu = menu;
		List<SwipeMenuItem> items = menu.getMenuItems();
		for (int i = 0; i < items.size(); i++) {
			SwipeMenuItem item = items.get(i);
			TextView itemView = new TextView(context);
			itemView.setGravity(Gravity.CENTER);
			itemView.setBackground(item.getBackground());
			itemView.setText(item.getTitle());
			if (item.getTitleSize() > 0) {
				itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
			}
			itemView.setTextColor(item.getTitleColor());
			final int index = i;
			itemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listView.onMenuItemClick(SwipeMenuView.this, index);
				}
			});
			addView(itemView, new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
		}
	}

	public SwipeMenu getMenu() {
		return menu;
	}

	public int getPosition() {
		return position;
	}

	void setPosition(int position) {
		this.position = position;
	}
}
