/*
 * Searches for places by keyword in the current city with the Baidu POI search, and shows either
 * the results or the saved search history in one ListView. Each edit to the input box starts a
 * city search. MyPoiSearchListener turns the answer into myPoiInfos through getNewList and swaps
 * the list adapter. A tap in onItemClick takes the place from myPoiInfos when that list is
 * non-empty, and from the history otherwise. It then marks the place on the BaiduMap shared by
 * MainFragment, publishes its coordinates through MyApplication and the static isSearch, and
 * finishes. The list footer clears the whole history.
 */
package com.renletix.smartparking.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.renletix.smartparking.app.R;
import com.renletix.smartparking.app.adapter.SearchHistoryAdapter;
import com.renletix.smartparking.app.application.MyApplication;
import com.renletix.smartparking.app.bo.MyPoiInfo;
import com.renletix.smartparking.app.fragment.MainFragment;
import com.renletix.smartparking.app.store.SearchHistoryUtil;
import com.renletix.smartparking.app.util.EditUtil;
import com.renletix.smartparking.app.util.LogUtil;
import com.renletix.smartparking.app.util.TipUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class SearchParkActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	/**
	 * <p>输入框</p>
	 */
	private EditText etSearchAddress;
	private ImageView iv_search_back;
	/**
	 * <p>输入框删除按钮</p>
	 */
	private Button inputClear;
	
	
	private static final String TAG = "SearchParkActivity";
	
	private PoiSearch mPoiSearch;
	
	/**
	 * Holds the converted search results. onItemClick, the text watcher and searchClear all use
	 * its emptiness to tell whether the list shows results or history.
	 */
	private List<MyPoiInfo> myPoiInfos = null;
	private List<PoiInfo> poiInfos = null;
	/**
	 * Saved history, loaded from SearchHistoryUtil once in initHistoryList and reloaded after a
	 * clear-all.
	 */
	private List<MyPoiInfo> myPoiHistoryList = null;
	private OverlayOptions overlayOptions = null;
	private BitmapDescriptor bitMarker = null;
	private BaiduMap mBaiduMap = null;
	private String searchKeyWords;
	/* 搜索历史列表 */
	private ListView searchHistoryList;
	private SearchHistoryAdapter historyAdapter;
	private LinearLayout footerView;
	private RelativeLayout emptyHistoryLayout;
	/**
	 * Layout params of the empty-history row, kept so initHistoryList and searchClear can reset
	 * its height to WRAP_CONTENT.
	 */
	private LinearLayout.LayoutParams lp;
	/**
	 * Static, so the marker survives this activity and the next selection can remove the one left
	 * by an earlier visit.
	 */
	public static Marker marker = null;
	public static boolean isSearch;
	/**
	 * Preferences file "LoginFrom"; its "ComeFrom" key is set to "findCar" on selection and on
	 * back.
	 */
	private SharedPreferences loginFrom;
	private SharedPreferences.Editor edit;
	private LinearLayout ll_search_main;

	private SharedPreferences cityCodePreference;
    private String cityName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_park);
		initView();
		searchAddress();
	    initHistoryList();
	}
	
	private void initView() {
		// The editor is created once and reused by showInfoWindow and onKeyDown, each of which
		// commits it.
		loginFrom = getSharedPreferences("LoginFrom", Context.MODE_PRIVATE);
		edit = loginFrom.edit();
		iv_search_back = (ImageView) findViewById(R.id.iv_search_back);
		etSearchAddress = (EditText) findViewById(R.id.et_search);
		etSearchAddress.requestFocus();
		inputClear = (Button) findViewById(R.id.btn_search_clear);
		searchHistoryList = (ListView) findViewById(R.id.lv_search_history);
		footerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.history_footer, null);
        // The footer is the clear-history row; it is removed while results are shown and re-added
        // when the text is emptied.
        searchHistoryList.addFooterView(footerView, null, true);
	    emptyHistoryLayout = (RelativeLayout) footerView.findViewById(R.id.rl_empty);
	    lp = (LinearLayout.LayoutParams) emptyHistoryLayout.getLayoutParams();
	    ll_search_main = (LinearLayout) findViewById(R.id.ll_search_main);
	    cityCodePreference = this.getSharedPreferences("cityCode", Context.MODE_MULTI_PROCESS);  
	    // The map comes from a static field of MainFragment, so it can be null here; onItemClick
	    // checks it before drawing.
	    mBaiduMap = MainFragment.baiduMap;
	    mPoiSearch = PoiSearch.newInstance();
	    mPoiSearch.setOnGetPoiSearchResultListener(new MyPoiSearchListener());
	    inputClear.setOnClickListener(this);
	    searchHistoryList.setOnItemClickListener(this);
	    ll_search_main.setOnClickListener(this);
	    iv_search_back.setOnClickListener(this);
	    // Deletes all stored history, drops the footer and re-queries storage, so the adapter
	    // reflects what is actually left.
	    footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchHistoryUtil.deleteAll(SearchParkActivity.this);
				searchHistoryList.removeFooterView(footerView);
				myPoiHistoryList = SearchHistoryUtil.queryList(SearchParkActivity.this);
				historyAdapter = new SearchHistoryAdapter(SearchParkActivity.this, myPoiHistoryList);
				searchHistoryList.setAdapter(historyAdapter);
				historyAdapter.notifyDataSetChanged();
				searchHistoryList.setBackground(null);
			}
		});
	}
	
	private void searchAddress() {
		etSearchAddress.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The name is read fresh on every keystroke, so a city change elsewhere applies to
				// the next search.
				if (null!=cityCodePreference) {
			        cityName = cityCodePreference.getString("cityName", ""); 
			    }
			    // The second read's default "苏州" applies only when the key is absent; a stored
			    // empty string still yields an empty city.
			    if(StringUtils.isEmpty(cityName)){
		            cityName = cityCodePreference.getString("cityName", "苏州");
		         }
				// Any non-blank trimmed text triggers a new asynchronous search, so typing "park"
				// sends four requests and each answer replaces the list in arrival order.
				if (s.toString().trim().length() > 0) {
					inputClear.setVisibility(View.VISIBLE);
					searchKeyWords = s.toString().trim();

                    PoiCitySearchOption citySearchOption=new PoiCitySearchOption();
                    citySearchOption.city(cityName);
				    citySearchOption.keyword(searchKeyWords);
				    citySearchOption.pageCapacity(30);

			        // This request asks for up to 50 results for the trimmed text.
			        mPoiSearch.searchInCity(new PoiCitySearchOption().city(cityName).pageCapacity(50).keyword(s.toString().trim()));
				}else {
					// Emptied text brings the history back.
					inputClear.setVisibility(View.GONE);
					//历史搜索列表初始化
					if (null!=myPoiInfos && !myPoiInfos.isEmpty()) {
						myPoiInfos.clear();
						// setText("") re-enters this watcher once with empty text; myPoiInfos is
						// already cleared then, so this branch is skipped and the calls stop.
						etSearchAddress.setText("");
						historyAdapter = new SearchHistoryAdapter(SearchParkActivity.this, myPoiInfos);
						searchHistoryList.setAdapter(historyAdapter);
						historyAdapter.notifyDataSetChanged();
					} 
					if (null!=myPoiHistoryList && !myPoiHistoryList.isEmpty()) {
						// The footer is re-added only when a result list or a clear-all has
						// removed it, which avoids a second footer.
						if (searchHistoryList.getFooterViewsCount() == 0) {
							searchHistoryList.addFooterView(footerView);
						}
						historyAdapter = new SearchHistoryAdapter(SearchParkActivity.this, myPoiHistoryList);
						searchHistoryList.setAdapter(historyAdapter);
						historyAdapter.notifyDataSetChanged();
						footerView.setVisibility(View.VISIBLE);
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				LogUtil.i(TAG, "beforeTextChanged" + s.toString().trim());
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				LogUtil.i(TAG, "afterTextChanged" + s.toString().trim());
			}
		});
	}
	
	/**
	 * With history present it shows the list and the footer; with none it only removes the list
	 * background.
	 */
	private void initHistoryList() {
		if (null==myPoiHistoryList) {
			myPoiHistoryList = SearchHistoryUtil.queryList(SearchParkActivity.this);
		}
		if (null!=myPoiHistoryList && !myPoiHistoryList.isEmpty()) {
			historyAdapter = new SearchHistoryAdapter(SearchParkActivity.this, myPoiHistoryList);
			searchHistoryList.setAdapter(historyAdapter);
			historyAdapter.notifyDataSetChanged();
			lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			emptyHistoryLayout.setLayoutParams(lp);
			footerView.setVisibility(View.VISIBLE);
		}else {
			searchHistoryList.setBackground(null);
		}
	}
	
	private class MyPoiSearchListener implements OnGetPoiSearchResultListener {
		@Override
		public void onGetPoiResult(PoiResult poiResult) {
			// Only an answer with results replaces the result list; a failed or empty one leaves
			// the shown list as it is. onItemClick treats a non-empty myPoiInfos as "the list shows
			// search results" and otherwise indexes into the history.
			poiInfos = new ArrayList<PoiInfo>(); 
			if (null!=poiResult) {
				poiInfos = poiResult.getAllPoi();
				// Results require NO_ERROR and at least one POI; the footer is dropped so the
				// clear-history row does not trail under results.
				if(poiResult.error == SearchResult.ERRORNO.NO_ERROR && null!=poiInfos && !poiInfos.isEmpty()){
					LogUtil.i(TAG, "POI搜索结果列表：" + poiInfos.size());
					searchHistoryList.removeFooterView(footerView);
					searchHistoryList.setFooterDividersEnabled(false);
					myPoiInfos = new ArrayList<MyPoiInfo>();
					// getNewList refills myPoiInfos in place and returns it, so the list created
					// just above is the one that gets filled.
					myPoiInfos = getNewList(searchKeyWords);
					historyAdapter = new SearchHistoryAdapter(SearchParkActivity.this, myPoiInfos);
					searchHistoryList.setAdapter(historyAdapter);
					historyAdapter.notifyDataSetChanged();
					LogUtil.i(TAG, "过滤后的结果列表：" + myPoiInfos.size());
				}else{
					TipUtil.tipMsg(SearchParkActivity.this, "无搜索结果");
				}
			}else {
				TipUtil.tipMsg(SearchParkActivity.this, "无搜索结果");
			}
		}

		@Override
		public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
		}
	}
	
	/**
	 * Copies each POI that has both a name and a location. For example, 30 POIs of which 2 lack a
	 * location give 28 entries. It needs myPoiInfos to be non-null before it is called, since it
	 * clears that list first.
	 */
	private List<MyPoiInfo> getNewList(String inputKeys){
		myPoiInfos.clear();
		for (int i = 0; i < poiInfos.size(); i++) {
			PoiInfo oldInfo = poiInfos.get(i);
			if (oldInfo.name != null && oldInfo.location != null) {
				MyPoiInfo newInfo = new MyPoiInfo();
				newInfo.setName(oldInfo.name);
				newInfo.setAddress(oldInfo.address);
				newInfo.setLocation(oldInfo.location);
				newInfo.setLatitude(oldInfo.location.latitude);
				newInfo.setLontitude(oldInfo.location.longitude);
				newInfo.setCity(oldInfo.city);
				myPoiInfos.add(newInfo);
			}
		}
		return myPoiInfos;
	}

	/**
	 * <p>搜索记录item的点击监听</p>
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		LogUtil.e(TAG, "onItemClick-->"+ parent.getAdapter().getCount());
		// The marker icon is loaded once and reused by both branches.
		if (null == bitMarker) {
			bitMarker = BitmapDescriptorFactory.fromResource(R.drawable.search_mark);
		}
		if (null!=myPoiInfos && !myPoiInfos.isEmpty()) {
			// The position indexes the result list directly.
			MyPoiInfo myPoiInfo = myPoiInfos.get(position);
			// Removing the previous marker keeps only one search marker on the map.
			if (marker != null) {
				marker.remove();
			}
			if (null!= mBaiduMap) {
				LatLng latLng = new LatLng(myPoiInfo.getLatitude(), myPoiInfo.getLontitude());
				overlayOptions = new MarkerOptions()
				.position(myPoiInfo.getLocation())
				.icon(bitMarker);
				
				marker = (Marker) (mBaiduMap.addOverlay(overlayOptions));
				
				// Centres the map on the chosen place at zoom level 15.
				MapStatus mapStatus = new MapStatus.Builder()
				.target(myPoiInfo.getLocation())
				.zoom(15)
				.build();
				MapStatusUpdate  mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
				mBaiduMap.setMapStatus(mapStatusUpdate);
				
				// Other screens read these static coordinates together with isSearch.
				MyApplication.searchLat = latLng.latitude;
				MyApplication.searchLon = latLng.longitude;
				
				isSearch = true;
				SearchParkActivity.this.finish();
				showInfoWindow(myPoiInfos,position);
				// Only places picked from search results are saved to history; a history tap is
				// not saved again.
				SearchHistoryUtil.saveSearchHistory(this, myPoiInfo.getName(), myPoiInfo.getAddress(), myPoiInfo.getCity(), myPoiInfo.getLatitude(), myPoiInfo.getLontitude());
				
			}
		}else if (null!=myPoiHistoryList && !myPoiHistoryList.isEmpty()) {
			// This branch repeats the result branch for history entries, building the position
			// from the stored latitude and longitude.
			if (marker != null) {
				marker.remove();
			}
			if (null != mBaiduMap) {
				MyPoiInfo hisPoiInfo = myPoiHistoryList.get(position);
				LatLng latLng = new LatLng(hisPoiInfo.getLatitude(), hisPoiInfo.getLontitude());
				overlayOptions = new MarkerOptions()
				.position(latLng)
				.icon(bitMarker);
				
				
				marker = (Marker) (mBaiduMap.addOverlay(overlayOptions));
				MapStatus mapStatus = new MapStatus.Builder()
				.target(latLng)
				.zoom(15)
				.build();
				MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
				mBaiduMap.setMapStatus(mapStatusUpdate);
				
				isSearch = true;
				MyApplication.searchLat = latLng.latitude;
				MyApplication.searchLon = latLng.longitude;
				SearchParkActivity.this.finish();
				showInfoWindow(myPoiHistoryList,position);
			}
		}
	}
	
	/**
	 * Shows the place name in white over the location_tips background, anchored at the static
	 * marker. It therefore needs onItemClick to have set that marker first. It also marks
	 * "ComeFrom" as "findCar".
	 */
	public void showInfoWindow(List<MyPoiInfo> poiInfos,int position) {
		edit.putString("ComeFrom", "findCar");
		edit.commit();
		BitmapDescriptor locationTips = BitmapDescriptorFactory.fromResource(R.drawable.location_tips);
		TextView textView = new TextView(getApplicationContext());
	    textView.setText(poiInfos.get(position).getName());
	    textView.setBackgroundResource(R.drawable.location_tips);
	    textView.setPadding(40, 20, 40, 40);
	    textView.setGravity(Gravity.CENTER);
		
		
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(18);
		LatLng ll = marker.getPosition();
		// 转化为地图上的坐标     
        Point p = mBaiduMap.getProjection().toScreenLocation(ll);
        p.y -= 47;
        LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);
		// The window is anchored at the marker's position with a y offset of -47, placing it above
		// the marker icon.
		InfoWindow mInfoWindow = new InfoWindow(textView, ll, -47);
        mBaiduMap.showInfoWindow(mInfoWindow);
	}
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ll_search_main:
			// A tap on the main layout hides the soft keyboard.
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;
		case R.id.iv_search_back:
			finish();
			break;
		case R.id.btn_search_clear:
			searchClear();
			break;
		}
	}

	/**
	 * Empties the text and the result list, creating the list if no answer has arrived yet, so
	 * later taps index the history; then it shows the history when there is any.
	 */
	private void searchClear() {
		if (null!=myPoiInfos && !myPoiInfos.isEmpty()) {
			// Setting the text also runs the text watcher's empty-text branch.
			etSearchAddress.setText("");
			myPoiInfos.clear();
			historyAdapter = new SearchHistoryAdapter(SearchParkActivity.this, myPoiInfos);
			searchHistoryList.setAdapter(historyAdapter);
			historyAdapter.notifyDataSetChanged();
		} 
		if(null == myPoiInfos || myPoiInfos.isEmpty()){
			etSearchAddress.setText("");
			// no search result has arrived yet
			if (null == myPoiInfos) {
				myPoiInfos = new ArrayList<MyPoiInfo>();
			}
			myPoiInfos.clear();
			historyAdapter = new SearchHistoryAdapter(SearchParkActivity.this, myPoiInfos);
			searchHistoryList.setAdapter(historyAdapter);
			historyAdapter.notifyDataSetChanged();
		}
		if (null!=myPoiHistoryList && !myPoiHistoryList.isEmpty()) {
			historyAdapter = new SearchHistoryAdapter(SearchParkActivity.this, myPoiHistoryList);
			searchHistoryList.setAdapter(historyAdapter);
			historyAdapter.notifyDataSetChanged();
			lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
			emptyHistoryLayout.setLayoutParams(lp);
			footerView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key records "ComeFrom", opens MenuActivity and finishes; super still runs its
		// default back handling afterwards.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			edit.putString("ComeFrom", "findCar");
			edit.commit();
			Intent intent = new Intent();
			intent.setClass(SearchParkActivity.this, MenuActivity.class);
			startActivity(intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean ret = false;
		// On ACTION_DOWN the keyboard is hidden when EditUtil judges the touch to be outside the
		// focused input, and the event is then dispatched normally.
		if(ev.getAction() == MotionEvent.ACTION_DOWN ){
			View v = getCurrentFocus(); 
			if (EditUtil.isShouldHideInput(v, ev)) {
				
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				if(imm != null){										
				    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			ret = super.dispatchTouchEvent(ev);
		}else{
			// Other actions take the same route as the default Activity dispatch: the window
			// first, then onTouchEvent when nothing consumed the event.
			if(getWindow().superDispatchTouchEvent(ev)){
				ret = true;
	        }else{
	        	ret = onTouchEvent(ev);
	        }
		}
		return ret;		
	}
}
