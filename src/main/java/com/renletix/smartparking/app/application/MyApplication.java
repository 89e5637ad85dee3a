/*
 * Runs once per process before any screen and fills the process-wide static state other classes
 * read directly: the app context, a Volley request queue, the database helper, park and address
 * marker images for the map, a crash handler and the image loader. Most other members are mutable
 * static fields for the signed-in user, city, park, order and search data shared between screens,
 * plus fixed integer codes. Because everything is static, the resource-backed values exist only
 * after onCreate has run and are lost when the process ends.
 */
package com.renletix.smartparking.app.application;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.renletix.smartparking.app.R;
import com.renletix.smartparking.app.baidumap.CityUtils;
import com.renletix.smartparking.app.bo.Cell;
import com.renletix.smartparking.app.bo.Order;
import com.renletix.smartparking.app.bo.Park;
import com.renletix.smartparking.app.fragment.MainFragment;
import com.renletix.smartparking.app.handler.CrashHandler;
import com.renletix.smartparking.app.store.StoreHelper;
import com.renletix.smartparking.app.util.BitMapUtil;
import com.renletix.smartparking.app.util.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyApplication extends Application {
    public static final String APP_NAME = "车停天下";
    public static final String DEFAULT_CITY = "苏州";//配置默认城市
    public static String CHANNEL_ID = "";
    /**
     * Set in onCreate, so getContext returns null if called before the application has been
     * created.
     */
    private static Context mContext;
    /**
     * 数据库相关参数开始
     */
    public static final String DB_MAIN = "com_renletix.db";
    /**
     * Passed with DB_MAIN to StoreHelper in onCreate.
     */
    private static final int DBVersion = 10;
    /**
     * 数据库相关参数结束
     */
    public static final int FAV_RETURN_TO_MAP_SEARCH_END = 109;//收藏查询成功
    public static final int FEED_BACK_OK = 110;//提交意见反馈成功

    public static final int LOCATION_DONE = 2;
    public static final int LOCATION_AIRPORT_DONE = 3;
    public static final int QUERY_PARK_OK = 4;
    public static final int QUERY_PARK_NO = 6;
    public static final int PARK_INFO_DINGWEI_SEARCH_NONE = 104;
    public static final int PARK_INFO_SEARCH_END = 102;
    public static final int PARK_INFO_SEARCH_NONE = 103;
    public static final int PARK_FAV_RETURN_END = 105;
    public static final int NET_WORK_ERROR = 201;
    public static final int LOGIN_RETURN = 301;
    public static int DAO_HANG_TYPE = 0;
    /**
     * All three flags start false in each new process.
     */
    public static boolean FIND_CAR_FIRST = false,IS_FIRST_LOCATION = false,IS_INIT_PARK_SERVICE = false;
    public static boolean isRemindShow;

    /**
     * 用户信息相关参数
     */
    public static int L_JIFENG = 0;
    public static long L_USERID = 0;
    public static String L_NAME,L_USERGENDER;
    public static boolean MAIN_MAP_FIRST = true;
    public static int OFF_LINE_RATE = 0,SEARCH_FANWEI=0;

    /**
     * 停车场、地址图标相关参数
     * resParkSmallSources由resParkBiggerSources等比例缩小
     */
    public static List<Drawable> resAddressSources = new ArrayList<Drawable>();
    public static List<Drawable> smallAddressResSources = new ArrayList<Drawable>();
    /**
     * Filled in onCreate with four markers; resParkSmallSources holds scaled copies at the same
     * indices, so index i in both lists is the same marker in two sizes.
     */
    public static List<Drawable> resParkBiggerSources = new ArrayList<Drawable>();
    public static List<Drawable> resParkSmallSources = new ArrayList<Drawable>();
    public static Drawable orderBig,orderSmall;
    public static BitmapDescriptor mTranslucence,transparentPoint,bitOrderBig,bitOrderSmall;
    public static String LOCAL_VERSION = "";
    public static String NET_WORK = "网络异常,请稍候再试";
    public static Park appPark = new Park();
    public static Order appOrder = new Order();
    public static Cell appCell = new Cell();
    public static RequestQueue mQueue = null;
    public static SQLiteDatabase db = null;
    /**
     * Used as both scale arguments to BitMapUtil.zoomDrawable for the small park markers and the
     * small order marker.
     */
    public static final float ZOOM_NUM = 0.8f;
    public static MainFragment fragment;
    public static int wechatPark = 401;
    public static String L_FROM = "";
    public static String L_PHOTO = "",L_USERNAME="",L_TID="";
    public static String PTYPE="",isBOOK = "";
    /**
     * Falls back to DEFAULT_CITY whenever no city has been set.
     */
    public static CityUtils cityUtils = new CityUtils();
    /**
     * Both start at 0 until assigned elsewhere.
     */
    public static double searchLat, searchLon;
    public static HashMap<String, Object> activityMap = new HashMap<String, Object>();
    public static String sharePath = "";

    public static Context getContext(){
        return mContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        // The Baidu map SDK is initialized first, before the BitmapDescriptorFactory calls further
        // down use it.
        SDKInitializer.initialize(mContext);
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");
        //db配置信息
        StoreHelper.getStoreHelper(mContext, MyApplication.DB_MAIN, MyApplication.DBVersion);
        // Volley.newRequestQueue creates and starts the shared queue that requests are added to.
        mQueue = Volley.newRequestQueue(this);

        resAddressSources.add(getResources().getDrawable(R.drawable.marker_place));
        resAddressSources.add( getResources().getDrawable(R.drawable.marker_place2));
        transparentPoint = BitmapDescriptorFactory.fromResource(R.drawable.marker_place);
        mTranslucence = BitmapDescriptorFactory.fromResource(R.drawable.marker_place2);
        resParkBiggerSources.add(getResources().getDrawable(R.drawable.marker_free));
        resParkBiggerSources.add(getResources().getDrawable(R.drawable.marker_busy));
        resParkBiggerSources.add(getResources().getDrawable(R.drawable.marker_normal));
        resParkBiggerSources.add(getResources().getDrawable(R.drawable.marker_unknown));
        // The indices 0 to 3 match the four adds above; adding another large park marker needs a
        // matching scaled line here to keep the two lists aligned.
        resParkSmallSources.add(BitMapUtil.zoomDrawable(resParkBiggerSources.get(0), ZOOM_NUM, ZOOM_NUM));
        resParkSmallSources.add(BitMapUtil.zoomDrawable(resParkBiggerSources.get(1), ZOOM_NUM, ZOOM_NUM));
        resParkSmallSources.add(BitMapUtil.zoomDrawable(resParkBiggerSources.get(2), ZOOM_NUM, ZOOM_NUM));
        resParkSmallSources.add(BitMapUtil.zoomDrawable(resParkBiggerSources.get(3), ZOOM_NUM, ZOOM_NUM));
        orderBig = getResources().getDrawable(R.drawable.park_click_marker);
        orderSmall = BitMapUtil.zoomDrawable(getResources().getDrawable(R.drawable.marker_order),  ZOOM_NUM, ZOOM_NUM);
        // The scaled order drawable is converted to a bitmap because BitmapDescriptorFactory takes
        // a bitmap, while the large order marker is loaded straight from its resource.
        bitOrderSmall = BitmapDescriptorFactory.fromBitmap(BitMapUtil.drawableToBitmap(orderSmall));
        bitOrderBig = BitmapDescriptorFactory.fromResource(R.drawable.park_click_marker);
        CrashHandler crashHandler = CrashHandler.getInstance();
        //注册crashHandler
        crashHandler.init(getApplicationContext());
        LogUtil.isOpen = true;
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext).build();
        // Universal Image Loader must be initialized once before any image is displayed through
        // ImageLoader.getInstance(); this uses the default configuration.
        ImageLoader.getInstance().init(config);
    }
}
