/*
 * Adds a menu to each row of a ListView. setAdapter wraps the caller's adapter in MenuAdapter,
 * whose rows (MenuRow) hold the item view beside a SwipeMenuView built from menuCreator.
 * dispatchTouchEvent sorts each gesture into a horizontal swipe or a vertical scroll. When a swipe
 * ends, openPosition becomes the swiped row for a leftward swipe, or none otherwise, and
 * updateRows shows the menu only on that row. At most one row is open, identified by adapter
 * position, so recycled rows pick up the right state when bound.
 */
package com.renletix.smartparking.app.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * A ListView whose rows show their menu beside the row content after a swipe to
 * the left; a swipe to the right hides it again. Each row wraps the view of the
 * given adapter and a SwipeMenuView built by the SwipeMenuCreator.
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	/**
	 * NONE until the gesture is classified; SWIPE gestures are consumed here, and SCROLL gestures
	 * go to the list untouched.
	 */
	private static final int TOUCH_STATE_NONE = 0;
	private static final int TOUCH_STATE_SWIPE = 1;
	private static final int TOUCH_STATE_SCROLL = 2;

	private final int touchSlop;
	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	/**
	 * Adapter position of the row whose menu is shown, or INVALID_POSITION when none is.
	 */
	private int openPosition = INVALID_POSITION;
	private int touchPosition;
	private int touchState;
	private float downX;
	private float downY;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		this.onMenuItemClickListener = onMenuItemClickListener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		openPosition = INVALID_POSITION;
		// A new adapter starts with every menu closed; null is passed through unwrapped.
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			touchState = TOUCH_STATE_NONE;
			// INVALID_POSITION when no row is under the finger, which rules out a swipe.
			touchPosition = pointToPosition((int) downX, (int) downY);
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// The gesture is classified only once; checking on ACTION_UP as well catches a swipe
			// whose whole movement arrives with the lift.
			if (touchState == TOUCH_STATE_NONE) {
				float dx = Math.abs(ev.getX() - downX);
				float dy = Math.abs(ev.getY() - downY);
				// Horizontal travel must exceed both the slop and the vertical travel, e.g. dx 40
				// and dy 10 with a slop of 16 is a swipe.
				if (dx > touchSlop && dx > dy && touchPosition != INVALID_POSITION) {
					touchState = TOUCH_STATE_SWIPE;
					// the row's own press and click are cancelled
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				} else if (dy > touchSlop) {
					touchState = TOUCH_STATE_SCROLL;
				}
			}
			if (touchState == TOUCH_STATE_SWIPE) {
				if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
					// A leftward swipe opens the touched row: with downX 300, lifting at 120 opens
					// it, while lifting at 400 closes whichever row was open.
					openPosition = ev.getX() < downX ? touchPosition : INVALID_POSITION;
					updateRows();
				}
				// Returning true without calling super keeps the list from scrolling or clicking
				// during a swipe.
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void updateRows() {
		for (int i = 0; i < getChildCount(); i++) {
			// Every child is treated as a MenuRow, as MenuAdapter builds all rows.
			MenuRow row = (MenuRow) getChildAt(i);
			row.setOpen(row.menuView.getPosition() == openPosition);
		}
	}

	void onMenuItemClick(SwipeMenuView menuView, int index) {
		// Closing first means the listener sees no open row.
		openPosition = INVALID_POSITION;
		updateRows();
		if (onMenuItemClickListener != null) {
			onMenuItemClickListener.onMenuItemClick(menuView.getPosition(), menuView.getMenu(), index);
		}
	}

	private static class MenuRow extends LinearLayout {

		private final SwipeMenuView menuView;
		private View contentView;

		MenuRow(Context context, SwipeMenuView menuView) {
			super(context);
			this.menuView = menuView;
			addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}

		void setContentView(View view) {
			if (view != contentView) {
				if (contentView != null) {
					removeView(contentView);
				}
				contentView = view;
				// Index 0 puts the content before the menu, and its weight of 1 takes the width
				// the menu leaves.
				addView(view, 0, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
			}
		}

		void setOpen(boolean open) {
			// GONE rather than INVISIBLE lets the content fill the row when the menu is closed.
			menuView.setVisibility(open ? VISIBLE : GONE);
		}
	}

	private class MenuAdapter implements WrapperListAdapter {

		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuRow row = (MenuRow) convertView;
			if (row == null) {
				SwipeMenu menu = new SwipeMenu();
				// menuCreator must be set before the first row is built; each new row gets its own
				// menu.
				menuCreator.create(menu);
				row = new MenuRow(getContext(), new SwipeMenuView(getContext(), menu, SwipeMenuListView.this));
			}
			// The row's previous content is handed back as convertView, so the wrapped adapter can
			// reuse its views.
			row.setContentView(adapter.getView(position, row.contentView, parent));
			row.menuView.setPosition(position);
			// Position and open state are reset on every bind, because a recycled row may have
			// shown another position.
			row.setOpen(position == openPosition);
			return row;
		}

		@Override
		public ListAdapter getWrappedAdapter() {
			return adapter;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			// View types are delegated so the list only recycles a row whose content came from the
			// same type.
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}
	}
}
