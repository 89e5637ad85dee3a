/*
 * Moves the cell-apply activity's map to each location fix it receives, or shows a centered
 * "location failed" tip when the fix is null. The BaiduMap is fetched once from the activity's
 * MapView in the constructor, so that MapView must already exist when this listener is built.
 */
package com.renletix.smartparking.app.listener;

import android.app.Activity;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.renletix.smartparking.app.activity.CellApplyOpenActivity;
import com.renletix.smartparking.app.util.TipUtil;

public class CellApplyBDLocationListener implements BDLocationListener {
    private BaiduMap mBaiduMap;
    private MapView mMapView;
    private Activity mActivity;
    private LatLng mLatLng;
    public CellApplyBDLocationListener(CellApplyOpenActivity activity){
        mActivity = activity;
        mMapView = activity.getMapView();
        mBaiduMap = mMapView.getMap();
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location == null) {
            TipUtil.tipMsgCenter(mActivity,"定位失败");
        }else{
            // LatLng takes latitude first and longitude second; the map then animates to the point
            // rather than jumping.
            mLatLng=new LatLng(location.getLatitude(),location.getLongitude());
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(mLatLng));
        }
    }

}
