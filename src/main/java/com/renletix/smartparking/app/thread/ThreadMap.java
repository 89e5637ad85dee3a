/*
 * Sets up the map's location display and starts location updates for a MainFragment on its own
 * thread. The constructor takes the fragment's map view and map and creates the fragment's
 * LocationClient. run then enables the my-location layer with a custom marker and click listener,
 * configures high-accuracy GPS positioning in bd09ll coordinates with address lookup, registers a
 * MyBDLocationListener given the fragment's handler, and starts the client.
 */
package com.renletix.smartparking.app.thread;

import android.app.Activity;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.TextureMapView;
import com.renletix.smartparking.app.R;
import com.renletix.smartparking.app.fragment.MainFragment;
import com.renletix.smartparking.app.listener.MyBDLocationListener;
import com.renletix.smartparking.app.listener.MyOnMyLocationClickListener;

import java.util.Random;

public class ThreadMap extends Thread{

    private TextureMapView mMapView = null;
    private MainFragment mFragment;
    private Activity mActivity;
    private BaiduMap baiduMap;

    private BitmapDescriptor customLocationMarker;

    public ThreadMap(MainFragment fragment) {
        // The name carries a random number from 0 to 99, so two threads may share a name.
        super("initMapAsyncTask-" + new Random().nextInt(100));
        this.mFragment=fragment;
        mMapView = fragment.getmMapView();
        // Uses MainFragment's static activity, which must be set before this constructor runs.
        mActivity = MainFragment.activity;
        // The client is stored on the fragment, so run and the fragment share the same instance.
        fragment.mLocClient = new LocationClient(mActivity);
        baiduMap = fragment.getBaiduMap();

    }

    @Override
    public void run() {
        customLocationMarker = BitmapDescriptorFactory.fromResource(R.drawable.custom_location_marker);
        MainFragment.isClickRefresh=true;
        baiduMap.setMyLocationEnabled(true);
        //初始化定位图标
        baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, customLocationMarker));
        baiduMap.setOnMyLocationClickListener(new MyOnMyLocationClickListener());

        LocationClientOption mOp = new LocationClientOption();
        mOp.setOpenGps(true);// 打开gps
        mOp.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        mOp.setCoorType("bd09ll"); // 设置坐标类型
        mOp.setProdName("smart_parking");
        mOp.setIsNeedAddress(true);

        mFragment.mLocClient.setLocOption(mOp);

        // Kept in the public field below, which stays null until run reaches this line.
        locationListener=new MyBDLocationListener(mActivity,mFragment,mFragment.getmHandler());
        mFragment.mLocClient.registerLocationListener(locationListener);
        // Starts only after the options and listener are set.
        mFragment.mLocClient.start();

    }

    //定位结果监听
    public MyBDLocationListener locationListener=null;
}
