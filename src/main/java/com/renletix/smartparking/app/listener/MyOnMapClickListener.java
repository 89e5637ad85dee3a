/*
 * Reacts to taps on empty map areas. It hides the info window and removes the search marker. When
 * the static MapUtils.isNotInpath flag is set, it shows a tip, hides the booking layout, shows the
 * bottom menu bar, and shrinks the enlarged marker of the park shown in the fragment. Every tap
 * ends by clearing the overlay manager's selected item.
 */
package com.renletix.smartparking.app.listener;

import android.app.Activity;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.renletix.smartparking.app.activity.SearchParkActivity;
import com.renletix.smartparking.app.baidumap.MapPointCache;
import com.renletix.smartparking.app.baidumap.MapUtils;
import com.renletix.smartparking.app.baidumap.MyOverlayManager;
import com.renletix.smartparking.app.fragment.MainFragment;
import com.renletix.smartparking.app.util.LogUtil;

import java.util.Map;

public class MyOnMapClickListener implements BaiduMap.OnMapClickListener{

	private static final String TAG = "MyOnMapClickListener";
	private MainFragment mfragment;
	
	private Activity mActivity;
	private BaiduMap mBaiduMap;
	private MyOverlayManager mOverlayManager;
	private Marker preChangeItem = null;//上一个被点击的item
	
	public MyOnMapClickListener(MainFragment fragment){
		this.mfragment = fragment;
		
		// Read from the static MainFragment.activity, so the fragment must set that field before
		// this listener is built.
		mActivity = MainFragment.activity;
		mBaiduMap = mfragment.getBaiduMap();
		mOverlayManager= fragment.getOverlayManager();
	}
	
	@Override
	public boolean onMapPoiClick(MapPoi mapPoi) {
		// Returning false leaves POI taps unconsumed.
		return false;
	}

	@Override
	public void onMapClick(LatLng latLng) {
		//控制离开调转到自定义客户端后
		LogUtil.i(TAG, "地图被点击了");
		
		/*调转到非软件中*/
		if(MapUtils.isNotInpath){
			/*显示提示框*/
			MapUtils.showTip(mActivity,mfragment,false);
		}

		/*地图清除信息窗口*/
		mBaiduMap.hideInfoWindow();
		/*清除搜索车位后的搜索图标*/
		if(SearchParkActivity.marker != null){
			// The static reference keeps pointing at the removed marker, so the next tap calls
			// remove again.
			SearchParkActivity.marker.remove();
		}
		
		if(MapUtils.isNotInpath){
			/*停车提交订单布局*/
			if(mfragment.bookParkLayout!= null && mfragment.bookParkLayout.getVisibility()==View.VISIBLE)
				mfragment.bookParkLayout.setVisibility(View.GONE);
			/*底部按钮需要显示出来*/
			if(mfragment.bottomMenuBarLayout != null)
				mfragment.bottomMenuBarLayout.setVisibility(View.VISIBLE);
			
			// The park id shown in the detail view identifies which marker is enlarged; when the
			// cache has no entry for it, nothing is shrunk.
			String pid = mfragment.tvParkId.getText().toString();
			Map<String,Object> point = MapPointCache.getParkInfoById(pid);//找到被点击的item图
			if(point != null){
				MapUtils.bigIconToSmall(mfragment,mActivity,point,mBaiduMap,mOverlayManager);
			}
			
			
		
		//控制离开停车界面后，点击地图其他地方，大图变小图
		}
		// This runs on every tap, whatever the flag's value.
		mOverlayManager.setPreChangeItem(null);
	}

}
