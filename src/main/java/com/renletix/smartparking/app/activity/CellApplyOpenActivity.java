/*
 * Lets the user place a Baidu map over a spot and name a residential community, then asks the
 * server to open parking service for it. Tapping the confirm button takes the map centre and
 * starts a reverse geocode. The handler below accepts an ADDRESS message, takes its obj as the
 * address string and calls submit, which sends one encrypted request. On success it stores the new
 * Cell in MyApplication.appCell and moves on to CellInputParkingActivity. cityCode and cityName
 * are set only through the public setters, since nothing in this class assigns them, so they stay
 * null until a caller does.
 */
package com.renletix.smartparking.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.google.gson.JsonObject;
import com.renletix.smartparking.app.R;
import com.renletix.smartparking.app.application.MyApplication;
import com.renletix.smartparking.app.bo.Cell;
import com.renletix.smartparking.app.listener.CellApplyBDLocationListener;
import com.renletix.smartparking.app.listener.CellApplyOnGetGeoCoderResultListener;
import com.renletix.smartparking.app.listener.VolleyErrorHelper;
import com.renletix.smartparking.app.net.MySecurity;
import com.renletix.smartparking.app.util.ButtonUtil;
import com.renletix.smartparking.app.util.CommonUtil;
import com.renletix.smartparking.app.util.LogUtil;
import com.renletix.smartparking.app.util.TipUtil;
import com.renletix.smartparking.app.util.URLConst;
import com.renletix.smartparking.app.util.UUIDUtil;
import com.renletix.smartparking.app.view.CustomProgressDialog;

public class CellApplyOpenActivity extends Activity implements View.OnClickListener {

	protected static final String TAG = "CellApplyOpenActivity";

	// 与服务端约定的加解密密钥
	private static final String SECRET_KEY = "YOUR_SECRET_KEY";

	private MapView mMapView; // 地图界面
	private BaiduMap baiduMap; // 百度地图对象
	private UiSettings mUiSettings; // 设置地图界面
	private GeoCoder geoCoder; // 获取经纬度对象
	private LocationClient locationClient; // 定位
	private ReverseGeoCodeOption reverseGeoOption; // 反向编码
	private LatLng point; // 获取经纬度

	private ImageButton titleBack; // 标题栏返回
	private TextView tv_celltitle_text; // 标题栏标题
	private Button btnSure; // 提交按钮
	private EditText etCellName; // 小区名称
	private Cell cell; // 新增小区对象

	private LocationClientOption option;
	private String cityCode; // 城市编码
	private String cityName;
	private String address; // 地址
	private CustomProgressDialog progressDialog;

	boolean isLocationClientStop = false;

	// 常量
	protected static final int ADDRESS = 100;
	/**
	 * Written into the new Cell through setIsshort when the server reports success.
	 */
	protected static final String ONE = "1";

	/**
	 * Created during construction on the main thread, so handleMessage, and the submit it calls,
	 * run on the UI thread and may touch views.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ADDRESS:
				// msg.obj must be a String; any other type makes this cast throw
				// ClassCastException.
				address = (String) msg.obj;
				// A second tap's address, come after submit() disabled the button, sends nothing.
				if (btnSure.isClickable()) {
					submit();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.i(TAG, "onCreate()");
		setContentView(R.layout.apply_cell);
		initMap();
		initView();
	}

	private void initView() {
		titleBack = (ImageButton) findViewById(R.id.ib_title_back);
		tv_celltitle_text = (TextView) findViewById(R.id.tv_title_text);
		btnSure = (Button) findViewById(R.id.btn_sure);
		etCellName = (EditText) findViewById(R.id.et_cell_name);

		btnSure.setOnClickListener(this);
		tv_celltitle_text.setText("选择地点");
		titleBack.setOnClickListener(this);

		// The confirm button starts disabled; AddCellNameChangeListener turns it on once the name
		// has at least one character.
		btnSure.setClickable(false);
		etCellName.addTextChangedListener(new AddCellNameChangeListener());
	}

	/**
	 * 初始化地图
	 */
	private void initMap() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.showZoomControls(false);
		baiduMap = mMapView.getMap();
		mUiSettings = baiduMap.getUiSettings();
		mUiSettings.setZoomGesturesEnabled(true);

		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(new CellApplyOnGetGeoCoderResultListener(this));
		reverseGeoOption = new ReverseGeoCodeOption();
		baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(15));
		baiduMap.setMyLocationEnabled(true);
		// NORMAL mode keeps the camera from following the location dot, false turns off the
		// direction arrow, and null keeps the SDK's default marker.
		MyLocationConfiguration config = new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, false, null);
		baiduMap.setMyLocationConfigeration(config);
		locationClient = new LocationClient(this);
		locationClient.registerLocationListener(new CellApplyBDLocationListener(this));
		option = new LocationClientOption();
		option.setOpenGps(true);
		// bd09ll requests latitude and longitude in Baidu's coordinate system, the one the map
		// view uses.
		option.setCoorType("bd09ll");
		locationClient.setLocOption(option);
		// Location fixes arrive asynchronously at CellApplyBDLocationListener, which was given
		// this activity.
		locationClient.start();
	}

	/**
	 * 提交
	 */
	private void submit() {
		// The button is turned back on only when the server reports a failure, or when the name
		// text changes.
		ButtonUtil.setButtonEnable(btnSure, false);
		// 生成ProgressDialog
		progressDialog = CustomProgressDialog.createDialog(this);
		progressDialog.setMessage("提交中...");
		TipUtil.showCustomDialog(progressDialog);
		// Fields are joined unencoded into one query string, such as
		// "...&lon=116.4&lat=39.9&parkName=X&address=Y"; the whole string is encrypted next.
		String pUrl = "pid=" + UUIDUtil.getUUID(this) + "&userId=" + MyApplication.L_USERID + "&tid=" 
				+ MyApplication.L_TID + "&cityCode=" + cityCode + "&t=" + System.currentTimeMillis() 
				+ "&v=" + MyApplication.LOCAL_VERSION + "&lon=" + point.longitude + "&lat="
				+ point.latitude + "&parkName=" + etCellName.getText().toString() 
				+ "&address=" + address;
		LogUtil.i(TAG, "params==" + pUrl);
		
		
		// The encrypted form travels as the single p parameter after f=0, so none of the fields
		// appear in the URL in clear.
		String enUrl = MySecurity.encryptBaseUrl(pUrl, MySecurity.forp);
		String spParkUrl = URLConst.URL_SPARK_CREATE_PARK + "?f=0&p=" + enUrl;
		StringRequest request = new StringRequest(spParkUrl, new Response.Listener<String>() {

			@Override
			public void onResponse(String enResponseMsg) {
				// The reply is encrypted with the same MySecurity.forp key and is decoded before
				// parsing; the JSON must carry a boolean isSuccess.
				String responseMsg = MySecurity.decode(enResponseMsg, MySecurity.forp);
				JsonObject json = CommonUtil.getGsonObject().fromJson(responseMsg, JsonObject.class);
				LogUtil.i(TAG, "json==" + json);
				if (!json.getAsJsonPrimitive("isSuccess").getAsBoolean()) {
					TipUtil.disCustomDialog(progressDialog);
					// Only result "9" gets a specific message; any other failure code just
					// dismisses the dialog and re-enables the button.
					if ("9".equals(json.getAsJsonPrimitive("result").getAsString())) {
						TipUtil.tipMsg(CellApplyOpenActivity.this, "该小区已经开通服务");
					}
					ButtonUtil.setButtonEnable(btnSure, true);
				} else {
					cell = new Cell();
					cell.setCityCode(cityCode);
					// getAsString reads a parkingId sent as "12" or as 12 alike, without quotes.
					cell.setId(json.getAsJsonPrimitive("parkingId").getAsString());
					cell.setName(etCellName.getText().toString());
					cell.setIsshort(ONE);
					// The new Cell reaches the next screen through the MyApplication.appCell
					// static rather than an Intent extra.
					MyApplication.appCell = cell;

					Intent intent = new Intent();
					intent.setClass(CellApplyOpenActivity.this, CellInputParkingActivity.class);
					startActivity(intent);
					finish();
					locationClient.stop();

					TipUtil.disCustomDialog(progressDialog);
				}
			}

		}, new VolleyErrorListner());
		
		// A 5000 ms timeout with a maximum retry count of -1 means Volley's first retry already
		// exceeds the limit, so a timeout goes to VolleyErrorListner at once.
		request.setRetryPolicy(new DefaultRetryPolicy(5000, -1, 0.0F));
		MyApplication.mQueue.add(request);
		
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	/**
	 * Lets code that holds this activity, such as the listeners created in initMap, post ADDRESS
	 * messages.
	 */
	public Handler getHandler() {
		return handler;
	}

	public MapView getMapView() {
		return mMapView;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.btn_sure:
			// target is the map centre, so the submitted point is wherever the user panned the
			// map, not necessarily the device's own fix.
			point = baiduMap.getMapStatus().target;
			geoCoder.reverseGeoCode(reverseGeoOption.location(point));
			break;
		case R.id.ib_title_back:
			// Back goes explicitly to CellSelectActivity and finishes this screen, instead of
			// relying on the back stack.
			intent.setClass(CellApplyOpenActivity.this, CellSelectActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			// Only btnSure and the title-bar back button register this listener, so this branch is
			// not reached by views in this screen.
			throw new IllegalStateException();
		}
	}

	@Override
	protected void onDestroy() {
		mMapView.onDestroy();
		locationClient.stop();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		mMapView.onPause();
		locationClient.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	private class VolleyErrorListner implements Response.ErrorListener {

		@Override
		public void onErrorResponse(VolleyError arg) {
			// Dismisses the dialog and stops locating, then shows VolleyErrorHelper's message for
			// this error centred on screen.
			TipUtil.disCustomDialog(progressDialog);
			locationClient.stop();
			TipUtil.tipMsgCenter(CellApplyOpenActivity.this,
					VolleyErrorHelper.getMessage(arg, CellApplyOpenActivity.this));
			
		}

	}

	private class AddCellNameChangeListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Any non-empty name enables submission, including one made only of spaces.
			if (s.length() > 0) {
				ButtonUtil.setButtonEnable(btnSure, true);
			} else {
				ButtonUtil.setButtonEnable(btnSure, false);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
}
