/*
 * Manages Baidu map markers for parking lots and place names. A click listener registered in the
 * constructor reads each marker's extra Bundle and either shows a text InfoWindow for
 * search-result points or selects a parking marker. Selecting goes through showClickPark, which
 * looks up the park's info map in MapPointCache, swaps the marker for an enlarged price icon via
 * changeItem, fills the fragment's bottom panel through changeTipParkInfo, and checks the local
 * park database on a worker thread. preChangeItem and prePlaceItem remember the last selected
 * markers, so the next selection can restore their icons and keep the MapPointCache entries in
 * step.
 */
package com.renletix.smartparking.app.baidumap;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.renletix.smartparking.app.R;
import com.renletix.smartparking.app.application.MyApplication;
import com.renletix.smartparking.app.bo.MyPoiInfo;
import com.renletix.smartparking.app.fragment.MainFragment;
import com.renletix.smartparking.app.store.ParkDbUtil;
import com.renletix.smartparking.app.store.ParkStateEnum;
import com.renletix.smartparking.app.util.BitMapUtil;
import com.renletix.smartparking.app.util.LogUtil;
import com.renletix.smartparking.app.util.StrUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 用于管理和维护覆盖物的类
 */
public class MyOverlayManager extends Overlay {

    private static final String TAG = "MyOverlayManager";

    /**
     * The last clicked marker that carried an extra Bundle; the click listener sets it and
     * getMarker returns it.
     */
    public Marker mMarker;

    private MainFragment fragment;
    private Activity mActivity;
    private BaiduMap mBaiduMap;

    public List<MarkerOptions> mGeoList = new ArrayList<MarkerOptions>();// 覆盖物集合
    /**
     * Static, so the last place-name bitmap built by showPop is shared by every instance and
     * replaced on each call.
     */
    public static Bitmap placeTextBmps = null;
    public InfoWindow pop = null;
    private List<OverlayOptions> mList = new ArrayList<OverlayOptions>();

    /**
     * Place-name marker added by the first changePlace call; later calls only reset its icon and
     * cache it.
     */
    private Marker prePlaceItem;

    public MyOverlayManager(BaiduMap baiduMap, MainFragment fragment) {
        this.fragment = fragment;
        // Read from the static field on MainFragment rather than from the fragment argument, so
        // that field must already be set when this constructor runs.
        mActivity = MainFragment.activity;
        // The listener field is initialized before the constructor body runs, so it is non-null
        // when it is registered here.
        baiduMap.setOnMarkerClickListener(this.onMarkerClickListener);
        mBaiduMap = baiduMap;
    }

    /**
     * 覆盖物的点击监听
     */
    BaiduMap.OnMarkerClickListener onMarkerClickListener = new BaiduMap.OnMarkerClickListener() {

        /**
         * 覆盖物的点击事件监听
         */
        public boolean onMarkerClick(Marker marker) {
            // Markers without an extra Bundle return false and are left unhandled by this
            // listener; all others return true.
            boolean handled = false;
            Bundle bundle = marker.getExtraInfo();
            if (bundle != null) {
                // isMapResult picks the branch: true means the Bundle holds a MyPoiInfo under
                // poiInfo and only a name popup is shown; false treats the marker as a parking lot
                // keyed by parkId.
                boolean isMapResult = bundle.getBoolean("isMapResult");
                MarkerOptions markerOptions = markerToMarkerOptions(marker);
                mMarker=marker;
                mMarker.setTitle(bundle.getString("parkName"));

                if (isMapResult) {
                    LogUtil.i(TAG, "点击红点覆盖物");
                    MyPoiInfo poiInfo = (MyPoiInfo) markerOptions.getExtraInfo()
                            .getSerializable("poiInfo");
                    showPop(poiInfo.name, markerOptions.getPosition());
                } else {
                    LogUtil.i(TAG, "点击停车场覆盖物");
                    // The indicator view is hidden only while the bottom menu bar is visible.
                    if (fragment.bottomMenuBarLayout.getVisibility() == View.VISIBLE) {
                        mActivity.findViewById(R.id.ll_indicator)
                                .setVisibility(View.GONE);
                    }
                    // Passing true centers the map on the clicked marker.
                    showClickPark(marker, markerOptions, true);
                }
                handled = true;
            }
            return handled;
        }
    };


    /**
     * Fills the fragment's bottom tip panel from a park info map. parkName, ptype with isBook, and
     * address are optional, but price, parkFee, isBook, isshort and cheapest are read
     * unconditionally, so a map missing any of them throws NullPointerException at toString.
     */
    public static void changeTipParkInfo(
            MainFragment fragment,
            Map<String, Object> map) {
        if (map.get("parkName") != null) {
            String parkName = map.get("parkName")
                    .toString();
            // Example: with maxZiLength 8, a 12-character name becomes its first 8 characters plus
            // "..", unless it contains the literal checked below, in which case it keeps its full
            // length.
            if (parkName.length() > fragment.maxZiLength) {// 停车场名称太长时缩短
                if (!parkName.contains("萧山国际机场")) {
                    parkName = parkName.substring(0, fragment.maxZiLength) + "..";
                }
            }
            fragment.pname.setText(parkName);
        }

        if (map.get("mapbaidux") != null) {
            // The distance is only computed when both coordinates of the current location are
            // nonzero.
            if (fragment.locData.latitude != 0
                    && fragment.locData.longitude != 0) {
                LatLng start = new LatLng(fragment.locData.latitude,
                        fragment.locData.longitude);

                double parkx = Double.parseDouble(map
                        .get("mapbaidux").toString());
                double parky = Double.parseDouble(map
                        .get("mapbaiduy").toString());
                LogUtil.i(TAG, "parkx=" + parkx + "parky=" + parky);
                // mapbaiduy is used as the latitude and mapbaidux as the longitude when building
                // the park's LatLng.
                double distance = DistanceUtil.getDistance(start,
                        new LatLng(parky, parkx)) / 1000;
                DecimalFormat df = new DecimalFormat("##0.0");
                df.format(distance);
            }
        }

        if (map.get("ptype") != null && map.get("isBook") != null) {

            // ptype and isBook are also stored in static MyApplication fields, so they hold the
            // values of the most recently shown park.
            MyApplication.PTYPE = map.get("ptype").toString();
            LogUtil.i(TAG, "pType=" + map.get("ptype").toString());
            MyApplication.isBOOK = map.get("isBook").toString();
            String pType = map.get("ptype").toString();
            String isBook = map.get("isBook").toString();
            // Each button gets weight 1, so the visible buttons split the row evenly whether two
            // or three are shown.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            if (!"3".equals(isBook)) {
                // ptype "1", "2" and "3" map to fixed labels; any other value falls back to the
                // street label.
                if ("1".equals(pType)) {
                    fragment.pstyle.setText("商场地下");
                } else if ("2".equals(pType)) {
                    fragment.pstyle.setText("小区");
                } else if ("3".equals(pType)) {
                    fragment.pstyle.setText("露天");
                } else {
                    fragment.pstyle.setText("街道路面");
                }
                fragment.pstyle.setVisibility(View.VISIBLE);
            } else {
                // isBook为3时不显示类型
                fragment.pstyle.setVisibility(View.GONE);
            }
            // Any isBook other than "0" shows the book button and gives all three buttons short
            // backgrounds. "0" hides it and switches the other two buttons to long backgrounds.
            if (!"0".equals(isBook)) {
                fragment.bookImage.setVisibility(View.VISIBLE);
                fragment.ibNavigation
                        .setBackgroundResource(R.drawable.btn_map_routes_short);
                fragment.ibNavigation.setLayoutParams(layoutParams);
                fragment.shoucThisButton
                        .setBackgroundResource(R.drawable.btn_map_collect_short);
                fragment.shoucThisButton.setLayoutParams(layoutParams);
                fragment.bookImage
                        .setBackgroundResource(R.drawable.btn_map_book_short);
                fragment.bookImage.setLayoutParams(layoutParams);
            } else {
                // 隐藏预定按钮
                fragment.bookImage.setVisibility(View.GONE);
                fragment.ibNavigation
                        .setBackgroundResource(R.drawable.btn_map_routes_long);
                fragment.ibNavigation.setLayoutParams(layoutParams);
                
                fragment.shoucThisButton
                        .setBackgroundResource(R.drawable.btn_map_collect_long);
                fragment.shoucThisButton.setLayoutParams(layoutParams);

            }
        }
        if (map.get("address") != null) {// 地址
            fragment.paddress.setText(map.get("address")
                    .toString());
        }
        // 显示费率信息
        String price = map.get("price").toString();
        String parkFee = map.get("parkFee").toString();
        String isBook = map.get("isBook").toString();
        String isshort = map.get("isshort").toString();

        // The rule text is composed by StrUtil.getParkRule from isBook, price, parkFee, cheapest
        // and isshort.
        fragment.ppay.setText(StrUtil.getParkRule(isBook, price,
                parkFee, map.get("cheapest").toString(), isshort));
    }

    /**
     * Copies position, icon, extra Bundle and title from a live marker into fresh options. The
     * copy can then be cached in MapPointCache or re-added with addOverlay after the marker is
     * removed.
     */
    public MarkerOptions markerToMarkerOptions(Marker marker) {
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(marker.getPosition());
        markerOptions.icon(marker.getIcon());
        markerOptions.extraInfo(marker.getExtraInfo());
        markerOptions.title(marker.getTitle());
        return markerOptions;
    }

    /**
     * The currently enlarged parking marker. changeItem restores it to the small icon before
     * enlarging the next one, and it is public with a setter so callers can reset it.
     */
    public Marker preChangeItem;

    /**
     * Swaps the selection: the previous marker gets its small state icon back, the clicked marker
     * is removed, and newSelectOption is re-added as a new overlay with the big price icon.
     * Clicking the marker that is already selected returns at once and leaves everything
     * unchanged.
     */
    public void changeItem(Map<String, Object> parkMapData,
                           Marker currentChangeItem, MarkerOptions newSelectOption) {
        Marker preChangeItemMarker = null;

        // 重置前一个选中点
        if (preChangeItem != null) {

            preChangeItemMarker = preChangeItem;
            if (preChangeItemMarker == currentChangeItem) {
                return;
            }
            Bundle bundle = preChangeItem.getExtraInfo();
            // The previous park's info map must exist in MapPointCache and carry a ParkStateEnum
            // under pstat, whose small drawable becomes the restored icon.
            Map<String, Object> infoMap = MapPointCache.getParkInfoById(bundle
                    .getString("parkId", ""));
            ParkStateEnum stateEnum = (ParkStateEnum) infoMap.get("pstat");

            fragment.tvRemainParkTip.setVisibility(View.GONE);
            fragment.tvRemainPark.setVisibility(View.GONE);
            // Only the first comma-separated price is drawn: a price of "5,10" gives "5".
            preChangeItem
                    .setIcon(BitMapUtil.addPrice(mActivity,
                            stateEnum.getSmallDrawable(), infoMap.get("price")
                                    .toString().split(",")[0], true));

            // 更新缓存
            if (MapPointCache.mapDingParkPoint.containsKey(bundle.getString(
                    "parkId", ""))) {
                // Cache entries are refreshed only for park ids already present, so a later redraw
                // from the cache shows the small icon.
                MapPointCache.mapDingParkPoint.put(
                        bundle.getString("parkId", ""),
                        markerToMarkerOptions(preChangeItem));
            }
            if (MapPointCache.mapSearchParkPoint.containsKey(bundle.getString(
                    "parkId", ""))) {
                MapPointCache.mapSearchParkPoint.put(
                        bundle.getString("parkId", ""),
                        markerToMarkerOptions(preChangeItem));
            }
        }

        fragment.tvRemainParkTip.setVisibility(View.GONE);
        fragment.tvRemainPark.setVisibility(View.GONE);
        // The old marker is removed rather than re-iconed. The Marker returned by addOverlay
        // becomes the selection, so later code must use preChangeItem, not the Marker passed in.
        currentChangeItem.remove();// 移除当前选中点
        newSelectOption.icon(BitMapUtil.addBigPrice(mActivity,
                MyApplication.orderBig, parkMapData.get("price").toString()
                        .split(",")[0], false));
        Marker newChangeItem = (Marker) mBaiduMap
                .addOverlay(newSelectOption);

        // Set before the cache updates below, so those blocks work with the new marker.
        preChangeItem = newChangeItem;
        // 更新缓存
        if (MapPointCache.mapDingParkPoint.containsKey(newSelectOption
                .getExtraInfo().getString("parkId", ""))) {
            if (preChangeItem != null) {
                MarkerOptions preSelectOption = markerToMarkerOptions(preChangeItem);

                MapPointCache.mapDingParkPoint.remove(preSelectOption
                        .getExtraInfo().getString("parkId"));
            }
            // The cached options for this park id are replaced with newSelectOption, which now
            // carries the big icon.
            MapPointCache.mapDingParkPoint.put(
                    newSelectOption.getExtraInfo().getString("parkId", ""),
                    newSelectOption);
        }

        if (MapPointCache.mapSearchParkPoint.containsKey(newSelectOption
                .getExtraInfo().getString("parkId", ""))) {

            if (preChangeItem != null) {
                MarkerOptions preSelectOption = markerToMarkerOptions(preChangeItem);

                MapPointCache.mapSearchParkPoint.remove(preSelectOption
                        .getExtraInfo().getString("parkId"));
            }
            MapPointCache.mapSearchParkPoint.put(
                    newSelectOption.getExtraInfo().getString("parkId", ""),
                    newSelectOption);
        }

        fragment.tvParkId.setText(newSelectOption.getExtraInfo()
                .getString("parkId", ""));
    }

    /**
     * 判断是否有必要改变redmarker为停车场
     */
    public boolean changeNessary(Map<String, Object> olds,
                                 Map<String, Object> news) {
        // Returns true when either map lacks pstat or the two values are different references;
        // only the same non-null state object returns false.
        if (olds.get("pstat") == null || news.get("pstat") == null
                || olds.get("pstat") != news.get("pstat")) {
            return true;
        }
        return false;
    }

    /**
     * 底层地名点击效果
     */
    public void changePlace(MarkerOptions markerOption) {
        // On the first call the option gets a transparent icon, is added to the map and is
        // remembered in prePlaceItem. On later calls only the remembered marker's icon is reset to
        // the translucent one, and its options are cached under its poiInfo uid.
        MyPoiInfo info = (MyPoiInfo) markerOption.getExtraInfo()
                .getSerializable("poiInfo");
        if (prePlaceItem != null) {
            prePlaceItem.setIcon(MyApplication.mTranslucence);// 原来灰色地名
            MyPoiInfo oldInfo = (MyPoiInfo) prePlaceItem.getExtraInfo()
                    .getSerializable("poiInfo");
            MapPointCache.mapAddressMapPoint.put(oldInfo.uid,
                    markerToMarkerOptions(prePlaceItem)); // 放入缓存
        } else {
            markerOption.icon(MyApplication.transparentPoint);// 隐藏点
            Marker marker = (Marker) mBaiduMap.addOverlay(markerOption);
            MapPointCache.mapAddressMapPoint.put(info.uid, markerOption);
            prePlaceItem = marker;
        }
    }

    public Marker getMarker() {
        return mMarker;
    }

    public Marker getPreChangeItem() {
        return preChangeItem;
    }

    public void setPreChangeItem(Marker preChangeItem) {
        this.preChangeItem = preChangeItem;
    }

    /**
     * Entry point for selecting a parking marker, called by the click listener and callable
     * directly. It requires parkId in the options' extra Bundle and a park info map in
     * MapPointCache with a non-null isBook.
     */
    public void showClickPark(Marker marker, MarkerOptions markerOpt,
                              boolean isMapCenter) {

        final String parkId = markerOpt.getExtraInfo().getString("parkId", "");
        LogUtil.i(TAG, "parkId=" + parkId);
        Map<String, Object> parkInfoMap = MapPointCache
                .getParkInfoById(parkId);
        // Stored in the public currentInfo field so the selected park's data stays reachable after
        // this call.
        currentInfo = parkInfoMap;
        changeItem(parkInfoMap, marker, markerOpt);// 改变点的效果

        if (isMapCenter) {// 地图居中
            fragment.getBaiduMap().setMapStatus(
                    MapStatusUpdateFactory.newLatLng(markerOpt.getPosition()));
        }

        // 底部停车场信息提示
        changeTipParkInfo(fragment, parkInfoMap);
        // The tip panel is shown only after its texts have been filled.
        MapUtils.showTip(mActivity, fragment, true);
        if ("3".equals(parkInfoMap.get("isBook").toString())) {
            fragment.ivSpotLog.setVisibility(View.VISIBLE);
        } else {
            fragment.ivSpotLog.setVisibility(View.GONE);
        }
        // The database lookup runs off the UI thread. Its result comes back as QUERY_PARK_OK or
        // QUERY_PARK_NO through the fragment's handler, so no view is touched from this thread.
        new Thread() {
            public void run() {
                if (ParkDbUtil.keyExist(mActivity, parkId)) {
                    fragment.getmHandler().sendEmptyMessage(MyApplication.QUERY_PARK_OK);
                } else {
                    fragment.getmHandler().sendEmptyMessage(MyApplication.QUERY_PARK_NO);
                }
            }
        }.start();

    }

    /**
     * Draws name as a size-14 text bitmap in backColor and shows it as an InfoWindow at position
     * with a y offset of -20; tapping the window hides it. Nothing is shown if the bitmap is null.
     */
    public void showPop(final String name, LatLng position) {
        placeTextBmps = BitMapUtil.textAsBitmap(mActivity, name,
                14.0F,
                mActivity.getResources().getColor(
                        R.color.backColor));// 显示地名图片

        if (placeTextBmps != null) {
            // create InfoWindow
            InfoWindow mInfoWindow = new InfoWindow
                    (BitmapDescriptorFactory.fromBitmap
                            (placeTextBmps), position, -20,
                            new InfoWindow.OnInfoWindowClickListener() {
                                @Override
                                public void onInfoWindowClick() {
                                    fragment.getBaiduMap().hideInfoWindow();
                                }
                            });
            fragment.getBaiduMap().showInfoWindow(mInfoWindow);
        }

    }

    /**
     * Info map of the park most recently passed to showClickPark; it is null until the first call.
     */
    public Map<String, Object> currentInfo;

}
