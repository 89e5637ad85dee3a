/*
 * Collects a licence plate and phone number for a parking booking, then posts an encrypted
 * reserve-rental request and opens CellConfirmOrderActivity with the returned rental slots.
 * initData prefills the fields from the "CarPhone" preferences, from the logged-in user or, when
 * rebooking, from MyApplication.appOrder. Two text watchers share the plateNumNotNull and
 * phoneNotNull flags, and they enable the OK button only while both fields are non-empty. Format
 * checks run only when OK is tapped. The title-bar back button returns to
 * SelectScheduledTimeActivity and, one second later, sends an unlock request for the current
 * order's rental id.
 */
package com.renletix.smartparking.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renletix.smartparking.app.R;
import com.renletix.smartparking.app.application.MyApplication;
import com.renletix.smartparking.app.bo.Order;
import com.renletix.smartparking.app.custom.LicenceDialog;
import com.renletix.smartparking.app.custom.MyOrderMapList;
import com.renletix.smartparking.app.listener.VolleyErrorListener;
import com.renletix.smartparking.app.net.MySecurity;
import com.renletix.smartparking.app.util.ButtonUtil;
import com.renletix.smartparking.app.util.CommonUtil;
import com.renletix.smartparking.app.util.LogUtil;
import com.renletix.smartparking.app.util.StrUtil;
import com.renletix.smartparking.app.util.TipUtil;
import com.renletix.smartparking.app.util.URLConst;
import com.renletix.smartparking.app.util.UUIDUtil;
import com.renletix.smartparking.app.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang.StringUtils;

public class CellParkCarActivity extends Activity implements View.OnClickListener {
	private static String TAG = "CellParkCarActivity";
	private ImageButton ibBack; // 返回
	private LinearLayout llSelectProvince; // 选择省份的布局
	private ImageView ivExpand; // 车牌选择下拉符号
	private EditText etPlateNum, etPhone; // 车牌输入框
	private Button btnOk, btnCarClear, btnPhoneClear; // 确认、清楚车牌号码按钮、清除手机号码
	private TextView tvTitle, tvHeader, tvError; // title名字、车牌头、输入框错误信息
	// Intent带过来的dateTime
	private String scheduleDateTime;

	private CustomProgressDialog progressDialog;
	/**
	 * Wrapper built anew on each successful response so the slot list can travel as one intent
	 * extra.
	 */
	private MyOrderMapList orderMapList;

	/**
	 * Taken from MyApplication.appOrder in initData. It supplies the prefilled plate and phone
	 * when rebooking, and the rental id for the unlock request sent on back.
	 */
	private Order order = null;

	/**
	 * "LoginFrom" preferences, read only for the parkId sent with the reserve request.
	 */
	private SharedPreferences loginFromPreference;
	/**
	 * Editor on the "CarPhone" preferences. getReserveRental writes the last used user, phone and
	 * plate through it, and initData reads them back on the next visit.
	 */
	private SharedPreferences.Editor editor;
	private SharedPreferences prefrence;

	/**
	 * Shared by both text watchers and initData. The OK button is enabled only while this and
	 * phoneNotNull are both true.
	 */
	private boolean plateNumNotNull;
	private boolean phoneNotNull;

	/**
	 * Rebuilt from the server's orderList on every successful reserve response.
	 */
	private List<Map<String, Object>> orderMapList_copy;
	/**
	 * Read from the intent and passed on to both SelectScheduledTimeActivity and
	 * CellConfirmOrderActivity.
	 */
	private boolean isReBook;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are bound first, then the watchers are attached, then data is loaded. Because the
		// watchers already exist, the setText calls in initData fire them, so the flags and the OK
		// button follow the prefilled text.
		setContentView(R.layout.cell_park_car);
		// 初始化View
		initView();
		setListeners();
		initData();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		tvHeader = (TextView) findViewById(R.id.tv_cell_park_car_header);
		btnOk = (Button) findViewById(R.id.btn_cell_park_ok);
		etPlateNum = (EditText) findViewById(R.id.et_cell_park_car_body);
		etPhone = (EditText) findViewById(R.id.et_cell_park_car_phone);
		ibBack = (ImageButton) findViewById(R.id.ib_title_back);
		tvTitle = (TextView) findViewById(R.id.tv_title_text);
		tvError = (TextView) findViewById(R.id.tv_cell_park_error_tips);
		btnCarClear = (Button) findViewById(R.id.btn_cell_park_car_clear);
		btnPhoneClear = (Button) findViewById(R.id.btn_cell_park_phone_clear);
		ivExpand = (ImageView) findViewById(R.id.iv_cell_park_expand);
		llSelectProvince = (LinearLayout) findViewById(R.id.ll_select_province);
		tvTitle.setText(R.string.cell_park_car);

		btnOk.setOnClickListener(this);
		ibBack.setOnClickListener(this);
		btnCarClear.setOnClickListener(this);
		btnPhoneClear.setOnClickListener(this);
		llSelectProvince.setOnClickListener(this);

		// Shared with the preferences editor below. Both read and write go through the same
		// "CarPhone" file.
		prefrence = getSharedPreferences("CarPhone", MODE_MULTI_PROCESS);
		editor = prefrence.edit();

	}

	private void setListeners() {
		// 设置车牌输入框大小写，长度
		// 设置只能输入数字，字母。
		InputFilter[] filters = { new InputFilter.AllCaps(),
				new InputFilter.LengthFilter(10),
				DigitsKeyListener.getInstance("1234567890QWERTYUIOPASDFGHJKLZXCVBNM")
				};
		// 给输入框添加输入限制
		etPlateNum.setFilters(filters);

		// 设置确定按钮不可按,需要手机号码和车牌号码符合要求输入才可以使得确定按钮高亮
		ButtonUtil.setButtonEnable(btnOk, false);

		// 设置车牌输入框的键盘类型
		etPlateNum.setKeyListener(new DigitsKeyListener() {
			@Override
			public int getInputType() {
				// Returns only a variation flag with no input class bits, which decides which soft
				// keyboard is requested for the plate field.
				return InputType.TYPE_TEXT_VARIATION_PASSWORD;
			}

			@Override
			protected char[] getAcceptedChars() {
				// Accepted characters come from the digits_plate string resource, not from the
				// literal in the filter above.
				char[] data = getResources().getString(R.string.digits_plate).toCharArray();
				return data;
			}
		});

		// edittext输入监听器
		etPlateNum.addTextChangedListener(new InputPlateNumChangeListener());
		// 手机号
		etPhone.addTextChangedListener(new InputPhoneChangeListener());
	}

	/**
	 * 初始化data
	 */
	private void initData() {
		// 初始化登录信息
		loginFromPreference = getSharedPreferences("LoginFrom", MODE_PRIVATE);

		// The default phone value marks "nothing saved", and the test just below treats it like
		// null or empty.
		String savePhone = prefrence.getString("telephone", "12345678900");
		String saveName = prefrence.getString("userName", "00");

		// With no saved phone, the phone field is prefilled with the login username only when
		// L_FROM is "0". The plate stays empty, so OK remains disabled.
		if (savePhone == null || "".equals(savePhone)
				|| "12345678900".equals(savePhone)) {

			if ("0".equals(MyApplication.L_FROM)) {
				etPhone.setText(MyApplication.L_USERNAME);
				phoneNotNull = true;
				btnPhoneClear.setVisibility(View.VISIBLE);
			}
		} else if (!"00".equals(saveName)
				&& saveName.equals(MyApplication.L_USERNAME)) {
			etPhone.setText(savePhone);
			tvHeader.setText(prefrence.getString("carheader", "苏"));
			etPlateNum.setText(prefrence.getString("carbody", "E00001"));
			// Puts the cursor after the restored plate body so typing continues at the end.
			etPlateNum.setSelection(prefrence.getString("carbody", "E00001").length());
			// Also set by the text watchers when setText fires. Setting them here keeps the state
			// right, as both fields now hold text.
			plateNumNotNull = true;
			phoneNotNull = true;
			btnCarClear.setVisibility(View.VISIBLE);
			btnPhoneClear.setVisibility(View.VISIBLE);
		}

		order = MyApplication.appOrder;
		isReBook = getIntent().getBooleanExtra("isReBook", false);
		// Rebooking overrides any restored values: the first character of the stored plate becomes
		// the header and the rest the body. For example, a 7-character plate gives a 1-character
		// header and a 6-character body. This needs a non-empty plate on order.
		if (isReBook) {
			tvHeader.setText(order.getParkCar().substring(0, 1));
			etPlateNum.setText(order.getParkCar().substring(1));
			etPhone.setText(order.getPhone());
		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Goes back to the time-selection screen with the rebook flag and finishes this one.
		case R.id.ib_title_back: // 返回按钮
			Intent intent = new Intent();
			intent.putExtra("isReBook", isReBook);
			intent.setClass(CellParkCarActivity.this,
					SelectScheduledTimeActivity.class);
			startActivity(intent);
			CellParkCarActivity.this.finish();
			// Runs after finish(). The delayed unlock request it posts still fires, because the
			// Handler keeps the Runnable.
			backHandler();
			break;

		case R.id.btn_cell_park_car_clear:
			etPlateNum.setText("");
			// setText("") also fires the watcher, which clears the flag and hides the clear
			// button. The explicit disable matches that result.
			ButtonUtil.setButtonEnable(btnOk, false);
			break;

		case R.id.btn_cell_park_phone_clear:
			etPhone.setText("");
			ButtonUtil.setButtonEnable(btnOk, false);
			break;

		case R.id.btn_cell_park_ok:// 确认停车
			// 获取停车场列表
			getReserveRental();
			break;

		case R.id.ll_select_province:// 选择车牌省写
			// 隐藏键盘
			InputMethodManager imm = (InputMethodManager) CellParkCarActivity.this
					.getSystemService(INPUT_METHOD_SERVICE);
			// Hides the keyboard before the province dialog opens so it does not cover the dialog.
			imm.hideSoftInputFromWindow(
					CellParkCarActivity.this.etPlateNum.getWindowToken(), 0);
			LicenceDialog licenceDialog = new LicenceDialog(
					CellParkCarActivity.this);
			licenceDialog.show(CellParkCarActivity.this);
			break;

		// Reached when a view with this id is clicked through this listener. Its label becomes the
		// plate header and focus moves back to the plate body.
		case R.id.btn_province:
			String btnValue = ((Button) view).getText().toString();
			this.tvHeader.setText(btnValue);
			etPlateNum.setFocusableInTouchMode(true);
			etPlateNum.requestFocus();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 车牌输入框输入监听器
	 */
	private class InputPlateNumChangeListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// 当输入框内输入时，手机号码满足要求的前提下 确定按钮才可以点击
			if (s.length() > 0) {
				plateNumNotNull = true;
				btnCarClear.setVisibility(View.VISIBLE);
				if (StringUtils.isNotBlank(tvError.getText().toString())) {
					if (StrUtil.isNoProvinceNumber(s.toString())) {
						tvError.setText("");
					}
				}
			} else {
				plateNumNotNull = false;
				btnCarClear.setVisibility(View.GONE);
				if (StringUtils.isNotBlank(tvError.getText().toString())) {
					tvError.setText("");
				}
			}

			// Re-evaluated on every edit using both shared flags.
			if (plateNumNotNull && phoneNotNull) {
				ButtonUtil.setButtonEnable(btnOk, true);
			} else {
				ButtonUtil.setButtonEnable(btnOk, false);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

	/**
	 * 手机号码输入框输入监听器
	 */
	private class InputPhoneChangeListener implements TextWatcher {

		/**
		 * 该方法在对话框将要输入文本前被触发，其中 s 是值输入前, start是输入字符的开始位置, count是被改变的旧字符数, after是改变过后的字符数
		 */
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// 当输入框内输入时，车牌号码满足要求的前提下 确定按钮才可以点击
			if (s.length() > 0) {
				phoneNotNull = true;
				btnPhoneClear.setVisibility(View.VISIBLE);
				if (StringUtils.isNotBlank(tvError.getText().toString())) {
					if (StrUtil.isMobileNumber(s.toString())) {
						tvError.setText("");
					}
				}
			} else {
				phoneNotNull = false;
				btnPhoneClear.setVisibility(View.GONE);
				if (StringUtils.isNotBlank(tvError.getText().toString())) {
					tvError.setText("");
				}
			}

			if (plateNumNotNull && phoneNotNull) {
				ButtonUtil.setButtonEnable(btnOk, true);
			} else {
				ButtonUtil.setButtonEnable(btnOk, false);
			}

		}

		/**
		 * * 该方法在对话框输入文本后被触发，其中 s 是值输入后
		 */
		@Override
		public void afterTextChanged(Editable s) {

		}
	}

	/**
	 * 选择车牌省写输入监听器
	 */
	private class SelectPlateProvinceListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					InputMethodManager inputManager = (InputMethodManager) CellParkCarActivity.this
							.getSystemService(INPUT_METHOD_SERVICE);
					inputManager.toggleSoftInput(0,
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}, 300);
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

	private void backHandler() {
		// Re-enables OK, then posts the unlock request one second later on a Handler bound to the
		// calling thread.
		ButtonUtil.setButtonEnable(btnOk, true);
		Handler back = new Handler();
		back.postDelayed(new Runnable() {
			@Override
			public void run() {
				long t = System.currentTimeMillis();
				// The rental id comes from the shared order, and t is the current time in
				// milliseconds.
				String params = "pid=" + UUIDUtil.getUUID(CellParkCarActivity.this)
						+ "&rentalId=" + order.getRentalId()
						+ "&t="+ t + "&v=" + MyApplication.LOCAL_VERSION;
				String key = "YOUR_ENCRYPTION_KEY";
				// The whole query string is encrypted with MySecurity.forp and sent as the single
				// p parameter, with f=0.
				String p = MySecurity.encryptBaseUrl(params, MySecurity.forp);
				final String url = URLConst.URL_RENTAL_UNLOCKRENTAL
						+ "?p=" + p + "&f=0";
				LogUtil.i(TAG, "orderPark-params: " + params + "url: " + url);
				StringRequest unlockRequest = new StringRequest(url,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								// The decoded reply is only parsed and logged. Nothing in the UI
								// depends on it.
								String jsonBody = MySecurity.decode(response,
										MySecurity.forp);
								/*
								 * 解析JSON对象
								 */
								JsonObject jsonObject = CommonUtil
										.getGsonObject().fromJson(jsonBody,
												JsonObject.class);
								LogUtil.i(TAG, "login json: " + jsonObject);

							}
						}, new VolleyErrorListener(CellParkCarActivity.this, progressDialog));
				// Sets a 5-second timeout. Because the retry count is negative, no retry is left
				// after the first attempt, and the multiplier is 0.
				unlockRequest.setRetryPolicy(new DefaultRetryPolicy(
						5000,
				-1,
				0.0f));
				MyApplication.mQueue.add(unlockRequest);
			}
		}, 1000);
	}
	

	/**
	 * 获取停车场信息
	 */
	private void getReserveRental() {

		// The plate body is checked first, trimmed and without the province header, then the
		// untrimmed phone. Each failure shows its message, leaves OK enabled and stops before any
		// request.
		if (!StrUtil.isNoProvinceNumber(etPlateNum.getText().toString().trim())) {
			tvError.setText("车牌号码格式错误");
			ButtonUtil.setButtonEnable(btnOk, true);
			return;
		} else if (!StrUtil.isMobileNumber(etPhone.getText().toString())) {
			tvError.setText("手机号格式错误");
			ButtonUtil.setButtonEnable(btnOk, true);
			return;
		} else {
			String phone = etPhone.getText().toString().trim();
			String carHeader = tvHeader.getText().toString().trim();
			String carBody = etPlateNum.getText().toString().trim();

			// Saved before the request is sent, so the values persist even if it fails. commit()
			// writes synchronously. The username stored here is what initData compares against on
			// the next visit.
			editor.putString("userName", MyApplication.L_USERNAME);
			editor.putString("telephone", phone);
			editor.putString("carheader", carHeader);
			editor.putString("carbody", carBody).commit();

			// Defaults to an empty string, which the blank check below rejects.
			String parkId = loginFromPreference.getString("parkId", "");
			if (getIntent() != null) {
				// The schedule time is read from the starting intent at tap time, not in onCreate.
				scheduleDateTime = getIntent().getStringExtra("scheduleTime");
			}
			LogUtil.i(TAG, "parkId:" + parkId);
			// 参数判空
			if (StringUtils.isNotBlank(parkId)
					&& StringUtils.isNotBlank(scheduleDateTime)) {
				/*
				 * 请求参数： pid 手机唯一标志, tid 终端ID, parkId 停车场ID,
				 * userId 会员ID, rentalDateTime 租聘时间，停车的时间。
				 */
				progressDialog = CustomProgressDialog.createDialog(this);
				TipUtil.showCustomDialog(progressDialog);
				StringBuffer params = new StringBuffer();
				params.append("pid=" + UUIDUtil.getUUID(this));
				params.append("&tid=" + MyApplication.L_TID);
				params.append("&parkId=" + parkId);
				params.append("&userId=" + MyApplication.L_USERID);
				// The time is wrapped in square brackets, for example [value].
				params.append("&rentalDateTime=[" + scheduleDateTime + "]");
				String paramsStr = params.toString();
				String key = "YOUR_ENCRYPTION_KEY";
				String keyParam = MySecurity.encryptBaseUrl(paramsStr, MySecurity.forp);
				final String url = URLConst.URL_RESERVE_RENTAL + "?p="
						+ keyParam + "&f=0";
				LogUtil.i(TAG, "params:" + paramsStr);
				LogUtil.i(TAG, "URL:" + url);
				/*
				 * get orders request
				 */
				StringRequest myReq = new StringRequest(Request.Method.POST, url,
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								// The dialog is dismissed as soon as any reply arrives, before it
								// is parsed.
								TipUtil.disCustomDialog(progressDialog);
								try {
									String jsonBody = MySecurity.decode(
											response,
											MySecurity.forp);

									/*
									 * 解析JSON对象
									 */
									JsonObject jsonObject = CommonUtil
											.getGsonObject().fromJson(jsonBody,
													JsonObject.class);
									LogUtil.i(TAG, "jsonObject:"
											+ jsonObject.toString());
									// If isSuccess is absent, getAsJsonPrimitive yields null and
									// getAsString throws. The catch block below then swallows it.
									String isSuccess = jsonObject
											.getAsJsonPrimitive("isSuccess")
											.getAsString();
									JsonArray ordersJsonArray = jsonObject
											.getAsJsonArray("orderList");
									// A fresh list replaces the last response's list even when
									// this reply turns out unsuccessful.
									orderMapList_copy = new ArrayList<Map<String, Object>>();
									if ("true".equals(isSuccess)
											&& ordersJsonArray != null) {
										for (int i = 0; i < ordersJsonArray
												.size(); i++) {
											JsonObject orderJson = ordersJsonArray
													.get(i).getAsJsonObject();
											Map<String, Object> myOrdersMap = new HashMap<String, Object>();
											// Each field is copied only if present, so absent keys
											// are left out of the map rather than stored as null.
											if (orderJson.has("startTime")) {
												String startTime = orderJson
														.getAsJsonPrimitive(
																"startTime")
														.getAsString();
												myOrdersMap.put("startTime",
														startTime);
											}
											if (orderJson.has("endTime")) {
												String endTime = orderJson
														.getAsJsonPrimitive(
																"endTime")
														.getAsString();
												myOrdersMap
														.put("endTime", endTime);
											}
											// 可预约时段
											if (orderJson.has("time")) {
												String timePeriod = orderJson
														.getAsJsonPrimitive(
																"time")
														.getAsString();
												myOrdersMap.put("timePeriod",
														timePeriod);
											}
											// 日期
											if (orderJson.has("date")) {
												String date = orderJson
														.getAsJsonPrimitive(
																"date")
														.getAsString();
												myOrdersMap.put("date", date);
											}
											// 停车费用
											if (orderJson.has("price")) {
												String price = orderJson
														.getAsJsonPrimitive(
																"price")
														.getAsString();
												myOrdersMap.put("price", price);
											}
											if (orderJson.has("parkingNum")) {
												String parkingNum = orderJson
														.getAsJsonPrimitive(
																"parkingNum")
														.getAsString();
												myOrdersMap.put("parkingNum",
														parkingNum);
											}
											// 可租赁ID
											if (orderJson.has("rentalId")) {
												String rentalId = orderJson
														.getAsJsonPrimitive(
																"rentalId")
														.getAsString();
												myOrdersMap.put("rentalId",
														rentalId);
											}

											// 单价
											if (orderJson.has("pricePerHour")) {
												String pricePerHour = orderJson
														.getAsJsonPrimitive(
																"pricePerHour")
														.getAsString();
												myOrdersMap.put("pricePerHour",
														pricePerHour);
											}
											orderMapList_copy.add(myOrdersMap);

										}
										LogUtil.i(TAG, "jsonObject:"
												+ jsonObject.toString());
										// Reached when isSuccess is "true" and orderList exists.
										// An empty array still opens the confirm screen with an
										// empty list.
										Intent inputParkCarIntent = new Intent();
										inputParkCarIntent.setClass(
												CellParkCarActivity.this,
												CellConfirmOrderActivity.class);
										inputParkCarIntent.putExtra("isReBook",
												isReBook);
										inputParkCarIntent.putExtra(
												"isFromOrderList", false);
										String plateHeader = tvHeader.getText()
												.toString();
										String plateBody = etPlateNum.getText()
												.toString();
										// 为了使用mapList传值用一个实体类封装了一下
										orderMapList = new MyOrderMapList();
										orderMapList
												.setOrderMapList(orderMapList_copy);
										inputParkCarIntent.putExtra(
												"myOrderMapList", orderMapList);
										// The full plate is header plus body. For example, a
										// one-character header and a six-character body make a
										// seven-character plate.
										inputParkCarIntent.putExtra("plateNum",
												plateHeader + plateBody);
										inputParkCarIntent.putExtra("phone",
												etPhone.getText().toString());
										startActivity(inputParkCarIntent);
										// This activity is not finished, so returning from the
										// confirm screen lands back here.
										ButtonUtil.setButtonEnable(btnOk, true);
									} else {
										// Covers both a non-"true" isSuccess and a missing
										// orderList.
										TipUtil.tipMsg(
												CellParkCarActivity.this,
												"该停车场无车位");
									}
								} catch (Exception e) {
									// Any parse or field error ends here with only a stack trace,
									// so the user sees no message.
									TipUtil.disCustomDialog(progressDialog);
									e.printStackTrace();
								}
							}
						}, new VolleyErrorListener(this, progressDialog));
				MyApplication.mQueue.add(myReq);
			} else {
				TipUtil.tipMsg(this, "请求参数错误");
			}
		}

	}

}
