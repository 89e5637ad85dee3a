/*
 * Shows one rental entry of the parking space held in MyApplication.appPark and lets the user
 * change it. initData decodes the rent periods whose rentalId matches the intent extra into rows
 * for CellEditAdapter, looks up the city name, and fills in the name, number and phone. Editing
 * times uses request 9 and result 10, phone and price use request 11 and result 12, and returned
 * data either rebuilds the rows or remembers the new phone and price. Both back paths clear the
 * LoginFrom preferences, set ComeFrom to parkInfo and open MenuActivity.
 */
package com.renletix.smartparking.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.renletix.smartparking.app.R;
import com.renletix.smartparking.app.adapter.CellEditAdapter;
import com.renletix.smartparking.app.application.MyApplication;
import com.renletix.smartparking.app.bo.Park;
import com.renletix.smartparking.app.bo.RentDateTime;
import com.renletix.smartparking.app.custom.MyMapList;
import com.renletix.smartparking.app.store.CityDbUtil;
import com.renletix.smartparking.app.util.LogUtil;
import com.renletix.smartparking.app.util.StrUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class CellEditParkingActivity extends Activity implements View.OnClickListener {

	private static String TAG = "CellEditParkingActivity";
	/**
	 * Refilled in initData from StrUtil and passed with each binary period string to
	 * getRealRentalTimePeriod.
	 */
	private List<String> timePeriodList = new ArrayList<>();
	private TextView tvCell, tvNum, tvPhone; // 小区单元 车位号 联系电话
	private TextView tvTitle; // 标体标题
	private TextView tvModifyTime, tvModifyPhone; // 修改时间、修改电话
	private TextView tvEditParkingCity; // 城市名称
	private String cityName = "";
	/**
	 * Set only by a phone-edit result; while it and price are both non-blank, they are forwarded
	 * to the next phone edit in place of the park's stored values.
	 */
	private String telPhone; // 修改之后的电话
	private String price; 
	
	private Park park; // 序列化对象
	private List<RentDateTime> rentDateTimeList; // RentDateTime序列化对象的集合
	private List<Map<String, Object>> editMapList;
	private CellEditAdapter cellEditAdapter;
	private MyMapList mapList; // 序列Map对象
	private ImageButton ibBack; // 标题栏返回
	private ListView editRentalTimeListView;
	
	/**
	 * Preferences file LoginFrom; either back path wipes it so that only ComeFrom remains.
	 */
	private SharedPreferences loginFrom;
	private SharedPreferences.Editor edit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_parking);
		LogUtil.i(TAG, "onCreate()");
		initView();
		initData();
	}

	private void initView() {
		
		loginFrom = getSharedPreferences("LoginFrom", MODE_PRIVATE);
		edit = loginFrom.edit();
		
		tvCell = (TextView) findViewById(R.id.tv_edit_parking_cell);
		tvNum = (TextView) findViewById(R.id.tv_edit_parking_num);
		tvPhone = (TextView) findViewById(R.id.tv_edit_parking_phone);
		tvTitle = (TextView) findViewById(R.id.tv_title_text);
		tvModifyTime = (TextView) findViewById(R.id.tv_edit_modify);
		tvModifyPhone = (TextView) findViewById(R.id.tv_edit_phone);
		ibBack = (ImageButton) findViewById(R.id.ib_title_back);
		tvEditParkingCity = (TextView) findViewById(R.id.tv_edit_parking_city);
		editRentalTimeListView = (ListView) findViewById(R.id.edit_parking_time);
		
		ibBack.setOnClickListener(this);
		tvModifyTime.setOnClickListener(this);
		tvModifyPhone.setOnClickListener(this);
		findViewById(R.id.rl_edit_parking_pricePerMonth).setOnClickListener(this);
		
		tvTitle.setText("编辑车位");
		
		// appPark must be non-null before this screen opens, since toString and initData read it
		// directly.
		park = MyApplication.appPark;	
		LogUtil.i(TAG, "park:" + park.toString());
	}

	private void initData() {
		timePeriodList = StrUtil.setRentalTimePeriodList(CellEditParkingActivity.this);
		
		if(StringUtils.isNotBlank(park.getParkName())) {
			// Any double quotes in the stored name are removed before display, so "\"A\"" shows as
			// A.
			tvCell.setText(park.getParkName().replace("\"", ""));
		}
		if(StringUtils.isNotBlank(park.getParkingNum())) {
			tvNum.setText(park.getParkingNum().replace("\"", ""));
		}
		// 将Park中将的List<RentDateTime>集合取出
		rentDateTimeList = park.getRentDateTimeList();
		editMapList = new ArrayList<>();
		// The rentalId extra must be present whenever the park has entries, because equals is
		// called on it.
		if(getIntent() != null) {
			String id = getIntent().getStringExtra("rentalId");
			if (rentDateTimeList != null && rentDateTimeList.size() > 0) {
				for (int i = 0; i < rentDateTimeList.size(); i++) {
					
					String rentalId = rentDateTimeList.get(i).getRentalId();
					// Only entries for the requested rental become rows; several entries with the
					// same id give several rows.
					if(id.equals(rentalId)) {
						
						String rentalYear = rentDateTimeList.get(i).getRentalYear();
						String rentalMonth = rentDateTimeList.get(i).getRentalMonth();
						
						String rentalDayHex = rentDateTimeList.get(i).getRentalMonthDate();
						// Day and time period are both stored as hex strings; each is expanded to
						// a binary string and then decoded by StrUtil.
						String binaryDay = StrUtil.hexString2binaryString(rentalDayHex);
						String rentalDay = StrUtil.getRealMonthDay(binaryDay);
						
						String rentalTimePeriodHex = rentDateTimeList.get(i).getRentalTime();
						String binaryTimePeriod = StrUtil.hexString2binaryString(rentalTimePeriodHex);
						String rentalTimePeriod = StrUtil.getRealRentalTimePeriod(binaryTimePeriod, timePeriodList);
						
						// Month and day must parse as integers, or parseInt throws; %02d pads
						// them, so year Y with month "3" and day "7" yields "Y-03-07".
						String rentalDate = String.format(Locale.US, "%s-%02d-%02d", rentalYear, Integer.parseInt(rentalMonth), Integer.parseInt(rentalDay));
						LogUtil.i(TAG, "rentalTimePeriodHex:" + rentalTimePeriodHex);
						LogUtil.i(TAG, "binaryTimePeriod:" + binaryTimePeriod);
						LogUtil.i(TAG, "timePeriod:" + rentalTimePeriod);
						LogUtil.i(TAG, "rentalDate:" + rentalDate);
						LogUtil.i(TAG, "binaryDay:" + binaryDay);
						LogUtil.i(TAG, "rentalDayHex:"+rentalDayHex);
						
						Map<String, Object> map = new HashMap<>();
						// getModifyEditTimeData writes rows under these same keys.
						map.put("editRentalDate", rentalDate);
						map.put("editRentalTimePeriod", rentalTimePeriod);
						editMapList.add(map);
					}
				}
			}
		}
		cellEditAdapter = new CellEditAdapter(this, editMapList);
		editRentalTimeListView.setAdapter(cellEditAdapter);
		// If several rows come back, column 1 of the last one wins; with none, cityName stays ""
		// and the city label is blank.
		Cursor cursor = CityDbUtil.searchCityByCode(CellEditParkingActivity.this, park.getCity());
		if(cursor != null) {
			while(cursor.moveToNext()) {
				cityName = cursor.getString(1);
			}
			cursor.close();
		}
		tvEditParkingCity.setText(cityName);
		if(StringUtils.isNotBlank(park.getTel())) {
			tvPhone.setText(park.getTel().replace("\"", ""));
		} else {
			// Fallback text shown when the park has no phone.
			tvPhone.setText("暂无");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_title_back:
			if(edit != null) {
				// Clears every LoginFrom entry before writing ComeFrom, so ComeFrom is the only
				// key left.
				edit.clear();
				edit.apply();
			}
			edit.putString("ComeFrom", "parkInfo");
			edit.commit();
			startActivity(new Intent(this, MenuActivity.class));
			finish();
			break;
			
		case R.id.rl_edit_parking_pricePerMonth:
			Intent editPriceIntent = new Intent(this, InputPriceActivity.class);
			// The price editor gets the park's city code and id as extras.
			editPriceIntent.putExtra("cityCode", park.getCity());
			editPriceIntent.putExtra("parkingId", park.getId());
			startActivity(editPriceIntent);
			break;
			
		case R.id.tv_edit_modify:
			Intent intent = new Intent(this, SelectHourRentTimeActivity.class);
			mapList = new MyMapList();
			mapList.setMapList(editMapList);
			// The time editor opens only when at least one row exists; the rows go as a
			// serializable MyMapList, together with the park id under rentalId.
			if (mapList != null && mapList.getMapList().size() > 0) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("editMapList", mapList);
				bundle.putString("rentalId", park.getId());
				intent.putExtras(bundle);
				this.startActivityForResult(intent, 9);
			}
			break;
		
		case R.id.tv_edit_phone:
			Intent inputPhoneIntent = new Intent(this, CellInputPhoneActivity.class);
			Bundle bundle = new Bundle();
			// A phone and price from an earlier edit are sent only as a pair; if either is blank,
			// both come from park.
			if(StringUtils.isNotBlank(telPhone) && StringUtils.isNotBlank(price)) {
				bundle.putString("tel", telPhone);
				bundle.putString("price", price);
			}else {
				bundle.putString("tel", park.getTel());
				bundle.putString("price", park.getPrice());
			}
			bundle.putString("rentalId", park.getId());
			inputPhoneIntent.putExtras(bundle);
			startActivityForResult(inputPhoneIntent, 11);
			break;
			
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(edit != null) {
				// Same reset as the title back button; super's default back handling then closes
				// the screen.
				edit.clear();
			}
			edit.putString("ComeFrom", "parkInfo");
			edit.commit();
			startActivity(new Intent(this, MenuActivity.class));
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The editors must return result 10 or 12 for these requests; any other pair, including a
		// cancel, changes nothing.
		if (requestCode == 9 && resultCode == 10) {
			getModifyEditTimeData(data);
		}else if(requestCode == 11 && resultCode == 12) {
			getModifyEditOtherData(data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 从SelectHourRentTimeActivity获取编辑好的时间数据
	 * @param data
	 */
	private void getModifyEditTimeData(Intent data) {
		if (data != null) {
			// Expects a MyMapList under selectedMapList whose rows use rentalDate and timePeriod
			// keys; these are copied into new maps under the edit keys, replacing every current
			// row.
			mapList = (MyMapList) data.getExtras().get("selectedMapList");
			if(editMapList != null && editMapList.size() > 0) {
				editMapList.clear();
			}
			for (int i = 0; i < mapList.getMapList().size(); i++) {
				Map<String, Object> map = new HashMap<>();
				map.put("editRentalDate", mapList.getMapList().get(i).get("rentalDate"));
				map.put("editRentalTimePeriod", mapList.getMapList().get(i).get("timePeriod"));
				editMapList.add(map);
			}
			// A new adapter is built over the refilled list and set on the ListView.
			cellEditAdapter = new CellEditAdapter(CellEditParkingActivity.this, editMapList);
			editRentalTimeListView.setAdapter(cellEditAdapter);
			cellEditAdapter.notifyDataSetChanged();
			
		}
	}
	/**
	 * 修改了联系电话之后，获取其他修改的参数Price
	 * @param data
	 */
	private void getModifyEditOtherData(Intent data) {
		if(data != null) {
			// Both values are kept for the next phone edit; only the phone is shown on this
			// screen.
			telPhone = data.getStringExtra("telParam");	
			price = data.getStringExtra("priceParam");
			tvPhone.setText(telPhone);
		}
	}
}
