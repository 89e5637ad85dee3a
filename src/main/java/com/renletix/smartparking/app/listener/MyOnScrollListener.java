/*
 * Records the top visible row of a list each time scrolling stops. It keeps the index in its own
 * field.
 */
package com.renletix.smartparking.app.listener;

import android.widget.AbsListView;
import android.widget.ListView;

public class MyOnScrollListener implements AbsListView.OnScrollListener{
	ListView rentalListView;	//listview 滚动视图
	/**
	 * The constructor copies an int, so only this field changes, never the caller's variable.
	 */
	int position;//当前item索引位置
	
	public MyOnScrollListener(int mposition, ListView mrentalListView){
		position = mposition;
		rentalListView = mrentalListView;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		//滚动状态 -- SCROLL_STATE_FLING：手指滚动屏幕()  --SCROLL_STATE_IDLE：停止滚动 --SCROLL_STATE_TOUCH_SCROLL：触摸屏幕
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {		//停止滚动
		    // This reads from the list given at construction, not from the view argument.
		    position = rentalListView.getFirstVisiblePosition();//第一个显示的item，即在滚动界面中处于最上方的item的position；
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}

}
