/*
 * Helpers for MainFragment's map screen: showTip swaps the booking panel with the bottom menu bar,
 * and bigIconToSmall turns the currently enlarged park marker back into a small one.
 * bigIconToSmall takes the marker the overlay manager remembers, removes it from the map, adds a
 * copy carrying the small price icon for the park's state, replaces that park's entry in whichever
 * MapPointCache marker maps already held it, and finally clears the remembered marker.
 */
package com.renletix.smartparking.app.baidumap;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.renletix.smartparking.app.fragment.MainFragment;
import com.renletix.smartparking.app.store.ParkStateEnum;
import com.renletix.smartparking.app.util.BitMapUtil;
import com.renletix.smartparking.app.util.DensityUtil;

import java.util.Map;

public class MapUtils {
	private static String TAG = "MapUtils";
	public static boolean isNotInpath = true;

	public static void showTip(Activity activity, MainFragment fragment, boolean isShow) {
		float tipFloat = 160;
		// The panel height is 160 dp converted to pixels for this device.
		int tip = DensityUtil.dip2px(activity,tipFloat);
		if(isShow){
			RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(
			        RelativeLayout.LayoutParams.MATCH_PARENT, tip);

			// Full width, pinned to the bottom of the parent layout.
			para.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			fragment.bookParkLayout.setLayoutParams(para);
			fragment.bookParkLayout.setVisibility(View.VISIBLE);
			fragment.bottomMenuBarLayout.setVisibility(View.GONE);
		}else{
			fragment.bookParkLayout.setVisibility(View.GONE);
			fragment.bottomMenuBarLayout.setVisibility(View.VISIBLE);
		}
	}

	public static void bigIconToSmall(MainFragment fragment, Activity mActivity,Map<String, Object> orderPark,BaiduMap baiduMap,MyOverlayManager mOverlayManager){
		Marker preChangeItem = mOverlayManager.getPreChangeItem();
		MarkerOptions orderPointSmall = null;
		if(preChangeItem != null){
			orderPointSmall = markerToMarkerOptions(preChangeItem);
			// orderPark must hold "pstat" as a ParkStateEnum and a non-null "price", or the cast
			// or the toString call fails.
			ParkStateEnum stateEnum = (ParkStateEnum)orderPark.get("pstat");
			fragment.tvRemainParkTip.setVisibility(View.GONE);
			fragment.tvRemainPark.setVisibility(View.GONE);
			preChangeItem.remove();
			// Only the first comma-separated part is shown, so a price of "5,10" puts "5" on the
			// icon.
			String price = orderPark.get("price").toString().split(",")[0];
			orderPointSmall.icon(BitMapUtil.addPrice(mActivity, stateEnum.getSmallDrawable(), price, true));
			// From here the local points at the new marker, while the overlay manager still
			// returns the removed one, whose id is used below to drop the old cache entry.
			preChangeItem = (Marker)baiduMap.addOverlay(orderPointSmall);
			// Only marker maps that already hold this park id are updated, so a park is never
			// added to a set it was not in.
			if(MapPointCache.mapDingParkPoint.containsKey(preChangeItem.getExtraInfo().getString("parkId",""))){
				if(mOverlayManager.getPreChangeItem() != null){
					MarkerOptions oldSmallOptions = markerToMarkerOptions(mOverlayManager.getPreChangeItem());
					MapPointCache.mapDingParkPoint.remove(oldSmallOptions.getExtraInfo().getString("parkId"));
				}
				MapPointCache.mapDingParkPoint.put(preChangeItem.getExtraInfo().getString("parkId",""), orderPointSmall);
			}
			if(MapPointCache.mapSearchParkPoint.containsKey(preChangeItem.getExtraInfo().getString("parkId",""))){
				if(mOverlayManager.getPreChangeItem() != null){
					MarkerOptions oldSmallOptions = markerToMarkerOptions(mOverlayManager.getPreChangeItem());
					MapPointCache.mapSearchParkPoint.remove(oldSmallOptions.getExtraInfo().getString("parkId"));
				}
				MapPointCache.mapSearchParkPoint.put(preChangeItem.getExtraInfo().getString("parkId",""), orderPointSmall);
			}
			fragment.tvParkId.setText(orderPointSmall.getExtraInfo().getString("parkId",""));
		}
		// Cleared even when no marker was enlarged, so a repeated call does nothing.
		mOverlayManager.setPreChangeItem(null);
	}
    /**
     * Copies position, icon, extra info and title only; other options such as anchor or z-index
     * fall back to defaults on the rebuilt marker.
     */
    private static MarkerOptions markerToMarkerOptions(Marker marker){
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(marker.getPosition());
        markerOptions.icon(marker.getIcon());
        markerOptions.extraInfo(marker.getExtraInfo());
        markerOptions.title(marker.getTitle());
        return markerOptions;
    }
}
