/*
 * Shows a map of parking spots, locates the user, and lets them navigate to, book or favourite a
 * selected spot. The view is built once in onCreateView. initMap then creates the map, overlay
 * manager, MapHandler and LocationClient, and starts a ThreadMap. Each onResume reloads the search
 * range and asks the server for parks near three points: a favourite point handed back by another
 * screen, a search result, and the current location. All three replies go to MapResponseListener.
 * The selected park's id sits in the hidden tvParkId TextView, and booking, favouriting and icon
 * restoring use it to look up park details in MapPointCache. Static fields such as activity,
 * baiduMap and locStreet are shared with other classes.
 */
package com.renletix.smartparking.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BNOuterLogUtil;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.renletix.smartparking.app.R;
import com.renletix.smartparking.app.activity.PhoneLoginActivity;
import com.renletix.smartparking.app.activity.SearchParkActivity;
import com.renletix.smartparking.app.activity.SelectScheduledTimeActivity;
import com.renletix.smartparking.app.application.MyApplication;
import com.renletix.smartparking.app.baidumap.MapPointCache;
import com.renletix.smartparking.app.baidumap.MapUtils;
import com.renletix.smartparking.app.baidumap.MyOverlayManager;
import com.renletix.smartparking.app.baidumap.NavigationUtil;
import com.renletix.smartparking.app.bo.Order;
import com.renletix.smartparking.app.handler.MapHandler;
import com.renletix.smartparking.app.listener.MapErrorListener;
import com.renletix.smartparking.app.listener.MapResponseListener;
import com.renletix.smartparking.app.listener.MyOnMapClickListener;
import com.renletix.smartparking.app.listener.MyOnMapStatusChangeListener;
import com.renletix.smartparking.app.store.DbUtil;
import com.renletix.smartparking.app.store.ParkDbUtil;
import com.renletix.smartparking.app.thread.ThreadMap;
import com.renletix.smartparking.app.util.CommonUtil;
import com.renletix.smartparking.app.util.LogUtil;
import com.renletix.smartparking.app.util.LoginHelp;
import com.renletix.smartparking.app.util.MathUtil;
import com.renletix.smartparking.app.util.NetUtil;
import com.renletix.smartparking.app.util.RequestParamsUtil;
import com.renletix.smartparking.app.util.TipUtil;
import com.renletix.smartparking.app.view.CustomProgressDialog;
import com.renletix.smartparking.app.view.ZProgressHUD;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Implements View.OnClickListener so that every button registered in initView is handled by the
 * single switch in onClick.
 */
public class MainFragment extends Fragment implements View.OnClickListener {

	private static final String TAG = "MainFragment";
	/**
	 * 网络可用状态
	 */
	public boolean NET_WORK_OK = false;

	public LocationClient mLocClient;
	public LatLng locPoint = null;
	public MyLocationData locData;
	/**
	 * Static, so setLocStreet on any instance changes the street every instance reads; it labels
	 * the start node of a route.
	 */
	public static String locStreet;

	/**
	 * Static and set in onCreate; the static MyFavHandler uses it for its toasts because it has no
	 * other way to reach a Context.
	 */
	public static Activity activity;
	public MapHandler mHandler = null;
	public CustomProgressDialog autoLocationDialog;

	/**
	 * Static and assigned only in initMap, so goToAirport and onStop check it for null in case the
	 * map was never built offline.
	 */
	public static BaiduMap baiduMap;
	public MyOverlayManager overlayManager;

	public ImageButton ibNavigation, shoucThisButton, bookImage;
	public LinearLayout bottomMenuBarLayout;
	public String activityResultAdrPname;
	private String activityResultAdrPid;
	public RelativeLayout bookParkLayout, mapOperate;
	public ImageView ivSpotLog;
	private String[] activityResultAdrPiit;
	public ZProgressHUD progressHUD;
	public SharedPreferences loginFromPreference;
	public SharedPreferences.Editor loginFromEditor;
	private MyOnMapStatusChangeListener mMyOnMapStatusChangeListener;
	private String favPoint, favPid;
	private boolean isCollect;
	public static boolean isClickRefresh = false;
	private MyFavHandler myFavHandler;
	private SharedPreferences rangePreferences;
	/**
	 * Search radius sent with every range-park request; it stays 0 until onResume reads "range"
	 * from SettingRange, which defaults to 800 when the key is absent.
	 */
	private int range = 0;

	/**
	 * Route endpoints, set by goToNavigation to the current fix and the selected marker's
	 * position.
	 */
	public static LatLng start = null;
	public static LatLng end = null;

	public int maxZiLength = 8;// 底部标注的Title最大字体
	public TextView pname, pstyle, paddress, ppay;// 点击停车位公共的信息显示
	public TextView tvRemainParkTip, tvRemainPark, tvParkId;
	public SimpleAdapter adapter;
	public EditText etSearchPark;

	private View view;
	private UiSettings mUiSettings;
	private ImageButton hideLayout;

	private String mUrl;
	protected StringRequest mStringRequest;
	public TextureMapView mMapView = null;
	private VelocityTracker mVelocityTracker;
	public CustomProgressDialog rangeChangeDialog;
	/**
	 * Built by findFavPointPark with the isFavBack flag and the pid to animate, then read by other
	 * classes through getBundle.
	 */
	private Bundle bundle = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The activity is stored before navigation setup, which needs it as a Context; initNavi
		// runs only when initDirs returns true.
		activity = getActivity();
		BNOuterLogUtil.setLogSwitcher(true);
		if (NavigationUtil.initDirs(activity)) {
			// 初始化导航引擎
			NavigationUtil.initNavi(activity);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		LogUtil.i(TAG, "onCreateView");

		// The inflated view is cached across calls. On reuse it is detached from its old parent,
		// because a View can have only one parent; note that removeAllViewsInLayout clears every
		// child of that parent.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_main, container, false);
			initView();

			// Without network, search and map setup are skipped. onResume runs both once the
			// network is available and NET_WORK_OK is still false.
			if (!NetUtil.hasInternet(activity.getApplicationContext())) {
				NET_WORK_OK = false;
			} else {
				initSearch();
				initMap();
				NET_WORK_OK = true;
			}
		} else {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeAllViewsInLayout();
			}
		}
		return view;
	}

	/**
	 * The search box works as a button: gaining focus opens SearchParkActivity, and clearing focus
	 * lets the next tap fire again.
	 */
	private void initSearch() {
		etSearchPark = (EditText) view.findViewById(R.id.edit_location_search);
		etSearchPark.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					startActivity(new Intent(activity,
							SearchParkActivity.class));
					etSearchPark.clearFocus();
				}
			}
		});
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		// Publishes this instance through MyApplication so that other classes can call back into
		// the fragment.
		MyApplication.fragment = this;
		loginFromPreference = activity.getSharedPreferences("LoginFrom",
				activity.MODE_PRIVATE);
		loginFromEditor = loginFromPreference.edit();
		rangePreferences = activity.getSharedPreferences("SettingRange",
				activity.MODE_PRIVATE);
		ibNavigation = (ImageButton) view.findViewById(R.id.naviImg);
		bookImage = (ImageButton) view.findViewById(R.id.bookImage);
		shoucThisButton = (ImageButton) view.findViewById(R.id.shoucThisButton);
		// The bottom bar comes from the host activity's layout, not this fragment's view.
		// showMenuLayout switches between it and the park detail panel.
		bookParkLayout = (RelativeLayout) view.findViewById(R.id.mapdowntip);
		bottomMenuBarLayout = (LinearLayout) activity
				.findViewById(R.id.ll_indicator);
		mapOperate = (RelativeLayout) view.findViewById(R.id.rl_map_operate);

		pname = (TextView) view.findViewById(R.id.id_map_park_name);
		pstyle = (TextView) view.findViewById(R.id.id_map_park_style);
		tvRemainParkTip = (TextView) view.findViewById(R.id.tv_remain_park_tip);
		tvRemainPark = (TextView) view.findViewById(R.id.tv_remain_park);
		tvParkId = (TextView) view.findViewById(R.id.phideParkId);
		paddress = (TextView) view.findViewById(R.id.id_map_park_addr);
		ppay = (TextView) view.findViewById(R.id.id_map_park_price);
		ivSpotLog = (ImageView) view.findViewById(R.id.iv_spot_logo1);
		view.findViewById(R.id.naviImg).setOnClickListener(this);
		view.findViewById(R.id.bookImage).setOnClickListener(this);
		view.findViewById(R.id.shoucThisButton).setOnClickListener(this);
		view.findViewById(R.id.dingweiButton).setOnClickListener(this);
		view.findViewById(R.id.biggerButton).setOnClickListener(this);
		view.findViewById(R.id.smallerButton).setOnClickListener(this);
		hideLayout = (ImageButton) view.findViewById(R.id.btn_hide);
		hideLayout.setOnClickListener(this);

		showMenuLayout();
	}

	/**
	 * Hides the park detail panel and shows the host's bottom bar. Both views are null-checked
	 * because this public method may be called before initView.
	 */
	public void showMenuLayout() {
		if (bookParkLayout != null
				&& bookParkLayout.getVisibility() == View.VISIBLE) {
			bookParkLayout.setVisibility(View.GONE);
		}
		if (bottomMenuBarLayout != null
				&& bottomMenuBarLayout.getVisibility() == View.GONE) {
			bottomMenuBarLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * <p>
	 * 方法描述:实例化MainFragment对象
	 * </p>
	 * 
	 * @param index
	 *            页面索引
	 * @return
	 */
	public static MainFragment newInstance(int index) {
		// The index is only stored in the arguments; nothing in this class reads it back.
		LogUtil.i(TAG, "newInstance实例化");
		MainFragment fragment = new MainFragment();
		Bundle args = new Bundle();
		args.putInt("index", index);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * point is "lon,lat"; for example "116.40,39.90" becomes LatLng(39.90, 116.40). A string
	 * without a comma, or with non-numeric parts, throws here.
	 */
	public void goToAirport(String point) {
		LogUtil.i("MainFragment", "point=" + point);
		if (baiduMap == null) {
			return;
		}

		LatLng ll = new LatLng(Double.parseDouble(point.split(",")[1]),
				Double.parseDouble(point.split(",")[0]));
		Message msgShowMarker = new Message();
		// The message goes to mHandler with the LatLng as obj. What the code does is decided by
		// MapHandler.
		msgShowMarker.what = MyApplication.LOCATION_AIRPORT_DONE;
		msgShowMarker.obj = ll;
		mHandler.sendMessage(msgShowMarker);

		// Re-centres the map at once, without animation, and keeps the current zoom.
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(ll);
		baiduMap.setMapStatus(mapStatusUpdate);
	}

	/**
	 * Must run after initView, because it uses view. ThreadMap is started last, once mHandler,
	 * overlayManager and mLocClient exist for it to use.
	 */
	public void initMap() {
		myFavHandler = new MyFavHandler(this);
		mMapView = (TextureMapView) view.findViewById(R.id.main_map);
		baiduMap = mMapView.getMap();
		overlayManager = new MyOverlayManager(baiduMap, this);
		mHandler = new MapHandler(this);
		mLocClient = new LocationClient(activity);
		baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);// 普通地图
		mMapView.setLongClickable(true);
		mMapView.showZoomControls(true);
		mMapView.showScaleControl(false);
		mUiSettings = baiduMap.getUiSettings();
		mUiSettings.setZoomGesturesEnabled(true);// 设置是否允许放大缩小手势
		mUiSettings.setScrollGesturesEnabled(true);// 设置是否允许拖拽手势
		mUiSettings.setRotateGesturesEnabled(true);// 设置是否允许旋转手势
		MyOnMapClickListener mapClickListener = new MyOnMapClickListener(this);
		baiduMap.setOnMapClickListener(mapClickListener);
		progressHUD = ZProgressHUD.getInstance(activity);
		progressHUD.setMessage("定位中...");
		progressHUD.show();

		new ThreadMap(this).start();
	}

	// 点击导航进入导航页
	private void goToNavigation() {
		// Routing needs a location fix, an overlay manager, a street name and a marker title.
		// isNotBlank is reached only after overlayManager has passed its null check.
		if (getLocData() == null || overlayManager == null || !isNotBlank()) {
			TipUtil.tipMsg(activity,
					activity.getResources().getString(R.string.route_planing_fail));
			return;
		}
		// Both nodes use BD09LL coordinates. BNRoutePlanNode takes longitude first, while LatLng
		// takes latitude first.
		start = new LatLng(getLocData().latitude, getLocData().longitude);

		end = overlayManager.getMarker().getPosition();
		String endName = overlayManager.getMarker().getTitle();
		BNRoutePlanNode sNode = new BNRoutePlanNode(getLocData().longitude,
				getLocData().latitude, getLocStreet(), "起点",
				BNRoutePlanNode.CoordinateType.BD09LL);
		BNRoutePlanNode eNode = new BNRoutePlanNode(end.longitude, end.latitude,
				endName, "终点", BNRoutePlanNode.CoordinateType.BD09LL);

		LogUtil.i(
				TAG,
				"两点之间的距离："
						+ MathUtil.getDistanceFromXtoY(getLocData().latitude,
								getLocData().longitude, end.latitude,
								end.longitude));

		// If the navigation engine never started, no route is planned and no tip is shown; only
		// the log lines below run.
		if (BaiduNaviManager.isNaviInited()) {
			CustomProgressDialog routePlaningDialog = CustomProgressDialog
					.createDialog(activity);
			routePlaningDialog.setMessage(activity.getResources().getString(
					R.string.route_planing));
			TipUtil.showCustomDialog(routePlaningDialog);
			// This class keeps no reference to the progress dialog; it is handed to
			// routePlanToNavi together with both nodes.
			NavigationUtil.routePlanToNavi(activity, activity, sNode, eNode,
					routePlaningDialog);
		}

		LogUtil.i(TAG, "start location：(" + getLocData().longitude + ","
				+ getLocData().latitude + ")");
		LogUtil.i(TAG, "start location name：" + getLocStreet());
		LogUtil.i(TAG, "target location：(" + end.longitude + "," + end.latitude
				+ ")");
		LogUtil.i(TAG, "target location name："
				+ overlayManager.getMarker().getTitle());
	}

	/**
	 * Both route labels must contain non-whitespace text: the start street and the selected
	 * marker's title.
	 */
	private boolean isNotBlank() {
		return StringUtils.isNotBlank(getLocStreet())
				&& StringUtils.isNotBlank(overlayManager.getMarker().getTitle());
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.dingweiButton:
			if (mMapView != null) {
				// Sets the static refresh flag before asking for a fix. The client is restarted if
				// stopped, which onPause always does, and then one location request is issued.
				isClickRefresh = true;
				progressHUD.setMessage("定位中...");
				progressHUD.show();
				if (!mLocClient.isStarted()) {
					LogUtil.i(TAG, "定位请求");
					mLocClient.start();
				}

				showMenuLayout();// 定位后显示底部条
				bigToSmallIcon();// 点击重新定位后，如果已经全部隐藏，点击显示大图标
				mLocClient.requestLocation();// mLocClient的定位只需要请求一次.
			}
			break;
		case R.id.biggerButton:
			if (baiduMap != null) {
				baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomIn());
				// A new MyOnMapStatusChangeListener is installed on every zoom-in click; zooming
				// out installs none.
				baiduMap.setOnMapStatusChangeListener(new MyOnMapStatusChangeListener(this));
			}

			break;
		case R.id.smallerButton:
			if (baiduMap != null) {
				baiduMap.animateMapStatus(MapStatusUpdateFactory.zoomOut());
			}
			break;
		case R.id.naviImg:
			goToNavigation();
			break;
		case R.id.shoucThisButton:
			collectPark();
			break;
		case R.id.bookImage:
			bookPark();
			break;
		case R.id.btn_hide:
			showMenuLayout();
			// Returns to the bottom bar and shrinks the selected marker, using the cached info for
			// the id held in tvParkId.
			String parkId = tvParkId.getText().toString();
			Map<String, Object> mapinfo = MapPointCache
					.getParkInfoById(parkId);
			MapUtils.bigIconToSmall(this, activity, mapinfo, baiduMap,
					overlayManager);

			break;
		default:
			break;
		}
	}

	private void bookPark() {
		String parkId = tvParkId.getText().toString();
		LogUtil.i(TAG, "parkId:" + parkId);
		// Every field is read from the MapPointCache entry for the id currently shown in the
		// detail panel.
		Map mapinfo = MapPointCache.getParkInfoById(parkId);
		LogUtil.i(TAG, "MapPointCache:" + mapinfo.toString());
		Intent intent = new Intent();
		String parkName = mapinfo.get("parkName").toString();
		String address = mapinfo.get("address").toString();
		String ppay = mapinfo.get("ppay").toString();
		String ptype = mapinfo.get("ptype").toString();
		String isshort = mapinfo.get("isshort").toString();
		String mapbaidux = mapinfo.get("mapbaidux").toString();
		String mapbaiduy = mapinfo.get("mapbaiduy").toString();

		// Appends the 停车场 suffix when it is missing; for example 中心 becomes 中心停车场, while a name
		// that already contains it is unchanged.
		if (parkName.indexOf("停车场") == -1) {
			parkName = parkName + "停车场";
		}

		LogUtil.i(TAG, "mapinfo---parkName: " + parkName + " ppay: " + ppay);
		// Logged out: the park fields are saved to LoginFrom with ComeFrom set to "book", which
		// marks booking as the reason for the login. onResume later overwrites ComeFrom with
		// "findCar".
		if (!LoginHelp.isLogin(activity)) {
			TipUtil.tipMsgCenter(activity, "请先登录");
			loginFromEditor.putString("parkId", parkId);
			loginFromEditor.putString("parkName", parkName);
			loginFromEditor.putString("parkAddr", address);
			loginFromEditor.putString("ppay", ppay);
			loginFromEditor.putString("ptype", ptype);
			loginFromEditor.putString("mapbaidux", mapbaidux);
			loginFromEditor.putString("mapbaiduy", mapbaiduy);
			loginFromEditor.putString("isshort", isshort);
			loginFromEditor.putString("ComeFrom", "book").commit();
			intent.setClass(activity, PhoneLoginActivity.class);
			activity.startActivity(intent);
		} else {
			// Logged in: the same fields are passed three ways, as intent extras, in LoginFrom
			// preferences (without ComeFrom) and as MyApplication.appOrder.
			Bundle bundle = new Bundle();
			bundle.putString("parkName", parkName);
			bundle.putString("parkId", parkId);
			bundle.putString("parkAddr", address);
			bundle.putString("ppay", ppay);
			bundle.putString("ptype", ptype);
			bundle.putString("mapbaidux", mapbaidux);
			bundle.putString("mapbaiduy", mapbaiduy);
			bundle.putString("isshort", isshort);
			intent.putExtras(bundle);
			loginFromEditor.putString("parkId", parkId);
			loginFromEditor.putString("parkName", parkName);
			loginFromEditor.putString("parkAddr", address);
			loginFromEditor.putString("ppay", ppay);
			loginFromEditor.putString("ptype", ptype);
			loginFromEditor.putString("isshort", isshort);
			loginFromEditor.putString("mapbaidux", mapbaidux);
			loginFromEditor.putString("mapbaiduy", mapbaiduy).commit();
			Order bo = new Order();
			bo.setParkName(parkName);
			bo.setParkId(parkId);
			bo.setParkAddr(address);
			bo.setPpay(ppay);
			bo.setPtype(ptype);
			bo.setMapbaidux(mapbaidux);
			bo.setMapbaiduy(mapbaiduy);
			bo.setIsshort(isshort);
			MyApplication.appOrder = bo;	//临时缓存对象
			intent.setClass(activity, SelectScheduledTimeActivity.class);
			activity.startActivity(intent);
		}
	}

	// 收藏车位
	private void collectPark() {
		String parkId = tvParkId.getText().toString();
		LogUtil.e(TAG, "pariId-->" + parkId);
		Map mapinfo = MapPointCache.getParkInfoById(parkId);

		// Short keys for the stored favourite row, matched by position to values; for example
		// values[3] is stored under "pp".
		final String[] keys = { "n", "c", "a", "pp", "ptype" };
		String[] values = new String[keys.length];

		LogUtil.e(TAG, "park price " + mapinfo.get("ppay").toString());

		// Returns silently, with no tip, when the cached park has no name or address.
		if (mapinfo.get("parkName") == null || mapinfo.get("address") == null) {
			return;
		}
		// Coordinates are joined with '-', for example "116.4-39.9". A joined string longer than
		// 80 characters is stored as empty instead.
		String baidux_y = mapinfo.get("mapbaidux").toString() + "-"
				+ mapinfo.get("mapbaiduy").toString();
		if (baidux_y.length() > 80) {
			baidux_y = "";
		}
		values[0] = mapinfo.get("parkName").toString();
		// Keeps only the first comma-separated price; for example "5,10" becomes "5".
		values[1] = mapinfo.get("price").toString().split(",")[0];
		values[2] = mapinfo.get("address").toString();
		values[3] = baidux_y;
		values[4] = mapinfo.get("ptype").toString();

		if (LoginHelp.isLogin(activity)) {
			// The database toggle runs off the UI thread, and its result comes back through
			// myFavHandler. That handler exists only after initMap has run.
			new Thread("park-fav") {
				@Override
				public void run() {
					queryParkByParkId(parkId, keys, values);
				}
			}.start();
		} else {
			startActivity(new Intent(activity, PhoneLoginActivity.class));
		}

	}

	// 通过parkid查询数据库
	private void queryParkByParkId(String parkId, String[] keys,
			String[] values) {
		List<Map<String, Object>> dataList = ParkDbUtil.queryPi(activity,
				parkId);
		int i;
		if (!dataList.isEmpty()) {
			i = ParkDbUtil.delete(activity, parkId);

			LogUtil.d(TAG, "main success delete:" + parkId);
			LogUtil.e(TAG, "i= " + i);
			if (i > 0) {
				// 已取消收藏
				myFavHandler.sendEmptyMessage(10);
			} else {
				myFavHandler.sendEmptyMessage(11); // 删除失败，请稍候再试
			}
		} else {
			// 新增
			long l = ParkDbUtil.saveFavValue(activity, parkId, keys,
					values, new Date().getTime());
			if (l > 0) {
				myFavHandler.sendEmptyMessage(7);// 收藏成功
			} else {
				myFavHandler.sendEmptyMessage(8);// 收藏失败
			}
		}
	}

	/**
	 * Static, and holds the fragment only weakly, so queued messages do not keep it alive. Codes:
	 * 7 saved, 9 already saved, 10 removed, 11 delete failed (the icon stays collected), and
	 * anything else, including 8, shows the generic failure toast.
	 */
	private static class MyFavHandler extends Handler {
		private WeakReference<MainFragment> mOuter;

		public MyFavHandler(MainFragment mainFragment) {
			this.mOuter = new WeakReference<MainFragment>(mainFragment);
		}

		@Override
		public void handleMessage(Message msg) {
			MainFragment outer = mOuter.get();
			switch (msg.what) {
			case 7:
				TipUtil.tipMsg(activity, "收藏成功!");
				outer.setShoucangImg(true);
				break;
			case 9:
				TipUtil.tipMsg(activity, "已收藏!");
				break;
			case 10:
				TipUtil.tipMsg(activity, "已取消收藏!");
				outer.setShoucangImg(false);
				break;
			case 11:
				TipUtil.tipMsg(activity, "删除失败,请稍候再试!");
				outer.setShoucangImg(true);
				break;
			default:
				TipUtil.tipMsg(activity, "收藏失败");
				break;
			}
		}
	};

	/**
	 * computeCurrentVelocity(1000) gives pixels per second; only the horizontal magnitude is
	 * returned. It needs createVelocityTracker to have been called first.
	 */
	private int getScrollVelocity() {
		mVelocityTracker.computeCurrentVelocity(1000);

		int velocity = (int) mVelocityTracker.getXVelocity();
		return Math.abs(velocity);
	}

	// 在滑动的结束后recycle
	private void recycleVelocityTracker() {
		mVelocityTracker.recycle();
		mVelocityTracker = null;
	}

	/**
	 * The tracker is obtained lazily; recycleVelocityTracker sets it to null, so the next gesture
	 * obtains a fresh one.
	 */
	public void createVelocityTracker(MotionEvent event) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}

		mVelocityTracker.addMovement(event);
	}

	public BaiduMap getBaiduMap() {
		return baiduMap;
	}

	public Bundle getBundle() {
		return bundle;
	}

	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}

	public MyLocationData getLocData() {
		return locData;
	}

	/**
	 * <p>方法描述:设置定位data </p>
	 * @param locData
	 * void
	 */
	public void setLocData(MyLocationData locData) {
		this.locData = locData;
	}

	public String getLocStreet() {
		return locStreet;
	}

	/**
	 * An instance setter that writes the static field, so the value is shared by all instances.
	 */
	public void setLocStreet(String locStreet) {
		MainFragment.locStreet = locStreet;
	}

	public MyOnMapStatusChangeListener getMyOnMapStatusChangeListener() {
		return mMyOnMapStatusChangeListener;
	}

	public void setMyOnMapStatusChangeListener(
			MyOnMapStatusChangeListener myOnMapStatusChangeListener) {
		this.mMyOnMapStatusChangeListener = myOnMapStatusChangeListener;
	}

	public MyOverlayManager getOverlayManager() {
		return overlayManager;
	}

	public MapHandler getmHandler() {
		return mHandler;
	}

	public TextureMapView getmMapView() {
		return mMapView;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Releases resources in order: dialogs, the location client, the map view, the park cache,
	 * then the shared database. After MapPointCache.clear, park ids no longer resolve.
	 */
	@Override
	public void onDestroy() {
		LogUtil.i(TAG, "onDestroy()");

		TipUtil.disCustomDialog(autoLocationDialog);
		TipUtil.disCustomDialog(rangeChangeDialog);

		if (mLocClient != null)
			mLocClient.stop();
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		MapPointCache.clear();
		if (DbUtil.wMainDb != null) {
			DbUtil.wMainDb.close();
		}
		super.onDestroy();

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	/**
	 * Stops location updates while paused; the locate button in onClick restarts the client.
	 */
	@Override
	public void onPause() {
		LogUtil.i(TAG, "onPause()");
		if (mLocClient != null)
			mLocClient.stop();
		if (mMapView != null) {
			mMapView.onPause();
		}
		super.onPause();
	}

	/**
	 * Runs on every return to this screen, so it re-reads the range, resets ComeFrom to "findCar"
	 * and issues up to three park requests.
	 */
	@Override
	public void onResume() {
		super.onResume();
		LogUtil.i(TAG, "onResume()");
		if (rangePreferences != null) {
			range = rangePreferences.getInt("range", 800);
		}
		loginFromEditor.putString("ComeFrom", "findCar");
		loginFromEditor.commit();
		showMenuLayout();
		if (mMapView != null) {
			mMapView.onResume();
		}

		if (!NetUtil.hasInternet(activity)) {
			TipUtil.tipMsg(activity,
					getResources().getString(R.string.check_net));
			TipUtil.disCustomDialog(autoLocationDialog);
			TipUtil.disCustomDialog(rangeChangeDialog);
		} else {
			// The three requests may all fire in one resume. Each one replaces mUrl and
			// mStringRequest, so those fields keep only the last request.
			findFavPointPark();

			findSearchPointPark();

			findLocPointPark();

			// Search and map setup happen only once, on the first resume with network after a
			// start without it. Otherwise the small icons are restored.
			if (!NET_WORK_OK && NetUtil.hasInternet(activity)) {
				NET_WORK_OK = true;
				initSearch();
				initMap();
			} else {
				// 重新开启之前的小图标
				bigToSmallIcon();
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		LogUtil.i(TAG, "onSaveInstanceState");
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		// Rebuilds the overlay manager when the map exists but the manager is null.
		if (overlayManager == null && baiduMap != null) {
			overlayManager = new MyOverlayManager(baiduMap, this);
		}
		super.onStop();
		LogUtil.i(TAG, "onStop");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LogUtil.i(TAG, "onDestroyView");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		LogUtil.i(TAG, "onDetach");
	}

	/**
	 * MyApplication.isBOOK equal to "0" selects the long drawable; any other value, null included,
	 * selects the short one.
	 */
	public void setShoucangImg(boolean iscollect) {
		if (iscollect) {
			if ("0".equals(MyApplication.isBOOK)) {
				shoucThisButton.setBackgroundResource(R.drawable.btn_map_collected_long);
			} else {
				shoucThisButton.setBackgroundResource(R.drawable.btn_map_collected_short);
			}
		} else {
			if ("0".equals(MyApplication.isBOOK)) {
				shoucThisButton.setBackgroundResource(R.drawable.btn_map_collect_long);
			} else {
				shoucThisButton.setBackgroundResource(R.drawable.btn_map_collect_short);
			}
		}

	}

	/**
	 * Takes the same marker-shrinking path as the hide button, without switching the bottom
	 * layout.
	 */
	public void bigToSmallIcon() {
		String parkId = tvParkId.getText().toString();
		Map<String, Object> mapinfo = MapPointCache.getParkInfoById(parkId);
		MapUtils.bigIconToSmall(this, activity, mapinfo, baiduMap,
				overlayManager);
	}

	/**
	 * Only extras that contain "code" count as a return from the favourites screen. The activity's
	 * intent is then replaced with an empty one, so the extras are used only once.
	 */
	private void getFavExtraData() {
		final Intent data = activity.getIntent();
		if (data != null) {
			final Bundle resolveBundle = data.getExtras();
			if (resolveBundle != null) {// 收藏界面返回传参
				if (resolveBundle.containsKey("code")) {
					favPoint = resolveBundle.getString("p");
					favPid = resolveBundle.getString("pid");
					isCollect = resolveBundle.getBoolean("isCollect");
					activity.setIntent(new Intent());
				}
			}
		}
	}

	// 在这个页面收藏界面返回后查找收藏车位
	public void findFavPointPark() {
		// favPoint is "x-y". It must split into exactly two parts, for example "116.4-39.9"
		// becomes "116.4,39.9"; otherwise no request is sent and favPoint stays set.
		getFavExtraData();
		if (isCollect && favPoint != null && favPid != null) {
			LogUtil.i(TAG, "收藏界面返回查找停车位");
			bottomMenuBarLayout.setVisibility(View.GONE);// 点击收藏返回后隐藏底部按钮
			String[] data = favPoint.split("\\-");
			if (data.length == 2) {
				List<String> list = new ArrayList<String>();
				list.add(data[0] + "," + data[1]);
				bundle = new Bundle();
				bundle.putBoolean("isZhuDong", false);// 初始化本界面要传输的数据
				bundle.putBoolean("isDingwei", false);// 初始化本界面要传输的数据
				bundle.putBoolean("isFavBack", true);// 初始化本界面要传输的数据
				bundle.putString("animationPid", favPid);
				bundle.putInt("zoomType", 1);
				// Gson turns the one-element list into a JSON array string, for example
				// ["116.4,39.9"], which becomes the points parameter of the range URL.
				String favJson = CommonUtil.getGsonObject().toJson(list);
				mUrl = RequestParamsUtil.getRangeParkUrl(favJson, range);
				LogUtil.i(TAG, "collect url: " + mUrl);
				// No centre LatLng is passed for favourites; the favourite context travels in the
				// bundle field built above.
				mStringRequest = new StringRequest(mUrl, new MapResponseListener(this,null), new MapErrorListener(this));
				MyApplication.mQueue.add(mStringRequest);
				favPoint = null;
				favPid = null;
			}
		}
	}

	// 在这个页面搜索界面返回后查找停车位
	public void findSearchPointPark() {
		// A latitude or longitude of exactly 0.0 is treated as no search result. isSearch is
		// cleared on every call, so each search is requested only once.
		double lat, lon;
		lat = MyApplication.searchLat;
		lon = MyApplication.searchLon;
		LatLng ll = new LatLng(lat, lon);
		if (SearchParkActivity.isSearch && lat != 0.0 && lon != 0.0) {
			LogUtil.i(TAG, "搜索界面返回查找停车位");
			List<String> list = new ArrayList<String>();
			list.add(lon + "," + lat);
			String searchJson = CommonUtil.getGsonObject().toJson(list);
			mUrl = RequestParamsUtil.getRangeParkUrl(searchJson, range);
			LogUtil.i(TAG, "search url: " + mUrl);
			mStringRequest = new StringRequest(mUrl, new MapResponseListener(this, ll), new MapErrorListener(this));
			// 5-second timeout, no retries: after the first failure the retry count is 1, which
			// already exceeds the -1 limit.
			mStringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, -1, 0.0f));
			MyApplication.mQueue.add(mStringRequest);
		}
		SearchParkActivity.isSearch = false;
	}

	// 定位出停车位数据
	private void findLocPointPark() {
		if (getLocData() != null) {
			LogUtil.i(TAG, "定位后返回查找停车位");
			List<String> list = new ArrayList<String>();
			list.add(getLocData().longitude + "," + getLocData().latitude);
			LatLng ll = new LatLng(getLocData().latitude, getLocData().longitude);
			String locJson = CommonUtil.getGsonObject().toJson(list);
			mUrl = RequestParamsUtil.getRangeParkUrl(locJson, range);
			LogUtil.i(TAG, "loc url: " + mUrl);
			mStringRequest = new StringRequest(mUrl, new MapResponseListener(this, ll), new MapErrorListener(this));
			MyApplication.mQueue.add(mStringRequest);
		}
	}

}
