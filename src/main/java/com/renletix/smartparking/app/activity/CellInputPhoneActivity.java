/*
 * Collects a contact phone and a price for a parking space, then either publishes a new rental or
 * updates the phone and price of an existing one. It reads the shared MyApplication.appPark and
 * the time range passed in the rentalDateTime extra. A "tel" extra switches the screen into edit
 * mode: the description row is hidden, both fields are pre-filled from the extras, and the button
 * calls updateTelPrice, which hands the new values back to the caller with result code 12 and
 * finishes. Otherwise addRental checks the number and saves it with the current user name to the
 * "CarPhone" preferences for pre-filling next time. It then sends the encrypted request and opens
 * CellPublishSuccActivity on success.
 */
package com.renletix.smartparking.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonObject;
import com.renletix.smartparking.app.R;
import com.renletix.smartparking.app.application.MyApplication;
import com.renletix.smartparking.app.bo.Park;
import com.renletix.smartparking.app.listener.VolleyErrorHelper;
import com.renletix.smartparking.app.net.MySecurity;
import com.renletix.smartparking.app.util.ButtonUtil;
import com.renletix.smartparking.app.util.CommonUtil;
import com.renletix.smartparking.app.util.LogUtil;
import com.renletix.smartparking.app.util.TipUtil;
import com.renletix.smartparking.app.util.URLConst;
import com.renletix.smartparking.app.util.UUIDUtil;
import com.renletix.smartparking.app.view.CustomProgressDialog;

import org.apache.commons.lang.StringUtils;

public class CellInputPhoneActivity extends Activity implements View.OnClickListener{

	private static String TAG = "CellInputPhoneActivity";
	
	// 请求参数加解密密钥
	private static final String ENCRYPT_KEY = "ENCRYPTION_KEY_PLACEHOLDER";
	
	private EditText etTelephone;
	private EditText etPrice;// 输入价格
	private Button btnButton;// 发布
	private Button btnClear;
	private ImageButton ibBack;// 返回
	private TextView tvTitle;
	private RelativeLayout rlTelText;
	
	/**
	 * Set only in edit mode from the extras, and sent as rentalId by updateTelPrice.
	 */
	private String rentalId;
	/**
	 * Trimmed phone read from the field by the last addRental call.
	 */
	private String telephone;
	/**
	 * Pre-fill price taken from the extras in edit mode; addRental reads the field into a local of
	 * the same name instead.
	 */
	private String price;// 出租价格
	/**
	 * Phone from the extras, shown in the field in edit mode.
	 */
	private String tel;
	/**
	 * Stays null when the extra is absent, and paramsNotEmpty then makes addRental stop with a
	 * parameter error.
	 */
	private String rentalDateTime;// 出租时间段，从选择时间传进来的

	/**
	 * "CarPhone" store holding the keys telephone and userName, written on each publish attempt
	 * that passes the length check.
	 */
	private SharedPreferences preferences;
	/**
	 * Read only for its cityCode key, which falls back to "1" when absent.
	 */
	private SharedPreferences cityPreference;

	private SharedPreferences.Editor editor;
	private CustomProgressDialog progressDialog;
	private Park park;
	
	/** 输入价格和手机号标志的判断，true表示已经输入，false则还未输入 **/
	private Boolean validTab1 = false; // 控制电话tab
	private Boolean validTab2 = false; // 控制价格tab
	
	
	/**
	 * Set true only in getData when a "tel" extra is present; onClick uses it to choose between
	 * updateTelPrice and addRental.
	 */
	private boolean isFromEditParking;//是否从修改停车的Activity传值过来的
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_telephone);
		
		// Reads the Park published as MyApplication.appPark, for example by
		// CellInputParkingActivity; addRental calls its getters with no null check.
		park = MyApplication.appPark;
		
		// Must run before getData, which writes into the views found here.
		initView();// 初始化输入电话页面组件
		
		getData();
	}

	/**
	 * @Description: 初始化输入电话页面组件
	 */
	private void initView() {

		etTelephone = (EditText) findViewById(R.id.et_input_telephone);// 电话
		etPrice = (EditText) findViewById(R.id.et_input_rental_price);
		btnButton = (Button) findViewById(R.id.btn_input_telephone);
		btnClear = (Button) findViewById(R.id.btn_input_telephone_clear);
		tvTitle = (TextView) findViewById(R.id.tv_title_text);
		ibBack = (ImageButton) findViewById(R.id.ib_title_back);
		rlTelText = (RelativeLayout) findViewById(R.id.rl_input_telephone_des);
		btnButton.setOnClickListener(this);
		ibBack.setOnClickListener(this);
		btnClear.setOnClickListener(this);
		tvTitle.setText("联系方式");

		/** 限制手机长度15位 **/
		etTelephone.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				15) });

		// Starts disabled; getData and the watchers set its final state.
		btnButton.setClickable(false);
		etTelephone.addTextChangedListener(new CellPhoneChangeListener());// 输入手机号监听
		etPrice.addTextChangedListener(new CellPriceChangeListener());// 输入价格监听
	}
	
	/**
	 * 获取Intent 参数
	 */
	private void getData(){

		// 获取传值的时间参数
		if (getIntent() != null
				&& getIntent().getStringExtra("rentalDateTime") != null) {
			rentalDateTime = getIntent().getStringExtra("rentalDateTime");
		}
		
		// The presence of a "tel" extra alone marks edit mode; price and rentalId are read from
		// the same extras.
		if (getIntent() != null&&getIntent().getExtras().getString("tel")!=null) {
			isFromEditParking = true;
			rlTelText.setVisibility(View.GONE);
			
			tel=getIntent().getExtras().getString("tel");
			price=getIntent().getExtras().getString("price");
			rentalId=getIntent().getExtras().getString("rentalId");
		}
		
		// 此处的preferences 用于保存当前登陆用户输入的手机号，当用户再发一次出租的时候，手机号显示在输入框中
		preferences = getSharedPreferences("CarPhone", Context.MODE_MULTI_PROCESS);
		cityPreference = getSharedPreferences("cityCode", Context.MODE_MULTI_PROCESS);
		editor = preferences.edit();
		// The default "12345678900" serves as the marker for no saved number and is tested below
		// together with null and empty.
		String telephone = preferences.getString("telephone", "12345678900");
		// "00" is the default that marks no saved user.
		String userName = preferences.getString("userName", "00");
		// 编辑车位时显示车位自己的手机号；当本地存储的手机号不为空时，设置默认
		if (isFromEditParking) {
			etTelephone.setText(tel);
		} else if (telephone == null || "".equals(telephone)
				|| "12345678900".equals(telephone)) {

			// When no number is saved, the field is pre-filled with MyApplication.L_USERNAME only
			// while MyApplication.L_FROM equals "0".
			if ("0".equals(MyApplication.L_FROM)) {
				etTelephone.setText(MyApplication.L_USERNAME);
			}

		} else {
			// 手机号不为空，且保存的用户为当前登陆用户
			if (!"00".equals(userName)
					&& userName.equals(MyApplication.L_USERNAME)) {
				etTelephone.setText(telephone);
			}
		}
		

		// 输入手机号码后，光标放在最后一位
		try {
			// Uses the length of MyApplication.L_USERNAME as the cursor index, not the field's own
			// text; the catch absorbs the exception raised when that index is past the text or the
			// name is null.
			etTelephone.setSelection(MyApplication.L_USERNAME.length());
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (StringUtils.isNotBlank(price)) {
			etPrice.setText(price);
		}
		// 根据是否输入手机号和价格来控制是否点击的状态
		if (StringUtils.isNotBlank(etTelephone.getText().toString()) && StringUtils.isNotBlank(etPrice.getText().toString())) {
			ButtonUtil.setButtonEnable(btnButton, true);
		} else {
			ButtonUtil.setButtonEnable(btnButton, false);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_input_telephone://发布
			if (isFromEditParking) {
				updateTelPrice();
			}else {
				addRental();
			}
			
			break;
		case R.id.btn_input_telephone_clear://清空
			etTelephone.setText("");
			break;
		case R.id.ib_title_back://返回
			finish();
			break;
			default:
			break;
		}

	}
	
	/**
	 * @Description: 发布车位信息到服务器
	 * @return void
	 */
	private void addRental() {
		// Shows the description row that edit mode hides.
		rlTelText.setVisibility(View.VISIBLE);
		
		String parkingNum = park.getParkingNum();
		String pid = park.getId();
		String cityCode = cityPreference.getString("cityCode", "1");
		// Disabled before validation to block repeated taps; the response and error listeners
		// enable it again.
		ButtonUtil.setButtonEnable(btnButton, false);
		telephone = etTelephone.getText().toString().trim();
		
		
		// Only the length is checked: exactly 11 characters pass, so a 10-character entry is
		// rejected, and the characters themselves are not checked.
		if (telephone.length() != 11) {
			TipUtil.tipMsg(CellInputPhoneActivity.this, "手机号码格式错误");
		}else {
			// 每发布一次，就保存最新的手机号和用户
			editor.putString("userName", MyApplication.L_USERNAME);
			editor.putString("telephone", telephone);
			// commit writes synchronously, so the number is saved even when the blank-field check
			// below or the publish itself fails.
			editor.commit();
			
			/** 车位的价格 **/
			String price = etPrice.getText().toString().trim();

			// Requires non-blank pid, parkingNum, rentalDateTime, phone and price; blank means
			// null, empty or only whitespace.
			if (!paramsNotEmpty(pid, parkingNum) || !paramsNotBlank(telephone, price)) {
				TipUtil.tipMsg(CellInputPhoneActivity.this, "请求参数错误");
				return;
			}
			
			progressDialog = CustomProgressDialog.createDialog(CellInputPhoneActivity.this);
			progressDialog.setMessage(getResources().getString(R.string.loading));
			TipUtil.showCustomDialog(progressDialog);
			
			// pid carries the device UUID from UUIDUtil while the park id goes as ppid; t is the
			// current time in milliseconds, and rentalDateTime is wrapped in brackets, so a value
			// x is sent as "[x]".
			String params = "userId=" +MyApplication.L_USERID+ "&cityCode=" + cityCode + "&parkingNum="
					+ parkingNum + "&price=" + price + "&tel=" + telephone
					+ "&pid=" + UUIDUtil.getUUID(CellInputPhoneActivity.this) + "&ppid=" + park.getId() 
					+ "&tid=" + MyApplication.L_TID 
					+ "&t=" + System.currentTimeMillis()
					+ "&v=" + MyApplication.LOCAL_VERSION
					+ "&rentalDateTime=[" + rentalDateTime + "]";

			String encrypt = MySecurity.encryptBaseUrl(params,
					MySecurity.forp);// 加密
			// Though the method is POST, every parameter travels in the encrypted p query value of
			// the URL.
			String url = URLConst.URL_ADD_RENTAL + "?p=" + encrypt + "&f=0";
			LogUtil.i(TAG, "params--" + params);
			LogUtil.i(TAG, "URL --- " + url);

			StringRequest volleyRequest = new StringRequest(Request.Method.POST, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							TipUtil.disCustomDialog(progressDialog);

							try {
								String strValue = MySecurity.decode(response,
										MySecurity.forp);

								JsonObject jsonObject = CommonUtil
										.getGsonObject().fromJson(strValue,
												JsonObject.class);
								String isSuccess = jsonObject
										.getAsJsonPrimitive("isSuccess")
										.getAsString();

								LogUtil.i(TAG, "jsonObject:" + jsonObject);

								// Only the exact string "true" counts as success; anything else
								// shows the failure message.
								if ("true".equals(isSuccess)) {
									// isSuccess为true时，表示车位发布成功，第三步：点击发布成功
									Intent inputLeaseInfo = new Intent();
									inputLeaseInfo.setClass(CellInputPhoneActivity.this,
											CellPublishSuccActivity.class);// 第三步：点击发布成功
									CellInputPhoneActivity.this.startActivity(inputLeaseInfo);
								} else {
									TipUtil.tipMsg(CellInputPhoneActivity.this,"发布车位失败！");
									ButtonUtil.setButtonEnable(btnButton, true);
								}
							} catch (Exception e) {
								TipUtil.disCustomDialog(progressDialog);
								e.printStackTrace();
							}
							// Runs after both branches and after a caught exception, so every
							// response leaves the button enabled.
							ButtonUtil.setButtonEnable(btnButton, true);
						}
					}, new VolleyErrorListener());

			MyApplication.mQueue.add(volleyRequest);
		}
	}
	
	/**
	 * True only when pid, parkingNum and the rentalDateTime field are all non-blank by
	 * StringUtils.isNotBlank.
	 */
	private boolean paramsNotEmpty(String pid, String parkingNum) {
		if (StringUtils.isNotBlank(pid)
				&& StringUtils.isNotBlank(rentalDateTime)
				&& StringUtils.isNotBlank(parkingNum))
			return true;
		return false;
	}
	
	/**
	 * True only when both values are non-blank; null, empty and whitespace-only strings fail.
	 */
	private boolean paramsNotBlank(String telephone, String price) {
		if (StringUtils.isNotBlank(telephone) && StringUtils.isNotBlank(price)) {
			return true;
		}
		return false;
	}
	
	/**
	 * 从停车修改界面过来·修改手机号和价格
	 */
	private void updateTelPrice(){
		progressDialog = CustomProgressDialog.createDialog(CellInputPhoneActivity.this);
		progressDialog.setMessage(getResources().getString(R.string.modifying));
		TipUtil.showCustomDialog(progressDialog);
		
		// Final so the inner listener can return them to the caller; unlike addRental, neither
		// value is trimmed.
		final String telParam = etTelephone.getText().toString();
		final String priceParam = etPrice.getText().toString();
		// For example, phone p, price 5 and rental r give "tel=p&price=5&rentalId=r" before
		// encryption.
		String params = "tel=" + telParam +"&price="+priceParam+ "&rentalId=" + rentalId ;
		
		String encrypt = MySecurity.encryptBaseUrl(params, MySecurity.forp);// 加密
		String url = URLConst.URL_UPDATE_RENTAL_OTHER+"?p=" + encrypt + "&f=0";
		LogUtil.i(TAG, "url:" + url);
		LogUtil.i(TAG, "params:" + params);

		StringRequest volleyRequest = new StringRequest(
				Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						TipUtil.disCustomDialog(progressDialog);
						try {
							String strValue = MySecurity.decode(response,
									MySecurity.forp);

							JsonObject jsonObject = CommonUtil
									.getGsonObject().fromJson(strValue,
											JsonObject.class);

							LogUtil.i(TAG, "isSuccess:"
									+ jsonObject
											.getAsJsonPrimitive("isSuccess"));
							LogUtil.i(TAG, "jsonObject:" + jsonObject);
							// toString gives the JSON form of the primitive, so a JSON boolean
							// true matches "true", while a JSON string would keep its quotes and
							// not match.
							String isSuccess = jsonObject
									.getAsJsonPrimitive("isSuccess")
									.toString();

							if ("true".equals(isSuccess)) {
								Intent editParkingIntent = new Intent (CellInputPhoneActivity.this,
										CellEditParkingActivity.class);
								editParkingIntent.putExtra("telParam", telParam);
								editParkingIntent.putExtra("priceParam", priceParam);
								// The caller receives result code 12 with the extras telParam and
								// priceParam holding the new values.
								CellInputPhoneActivity.this.setResult(12, editParkingIntent);
								CellInputPhoneActivity.this.finish();
								TipUtil.tipMsg(CellInputPhoneActivity.this, "修改成功");
							} else {
								TipUtil.tipMsg(CellInputPhoneActivity.this, "修改失败");
							}
						} catch (Exception e) {
							TipUtil.disCustomDialog(progressDialog);
							e.printStackTrace();
						}

					}
				}, new VolleyErrorListener());

		MyApplication.mQueue.add(volleyRequest);
	}

	// volley异常处理器
	private class VolleyErrorListener implements Response.ErrorListener {

		@Override
		public void onErrorResponse(VolleyError error) {
			TipUtil.disCustomDialog(progressDialog);
			// Enabled again here because addRental disabled it before sending.
			ButtonUtil.setButtonEnable(btnButton, true);
			
			TipUtil.tipMsgCenter(CellInputPhoneActivity.this,
					VolleyErrorHelper.getMessage(error,
							CellInputPhoneActivity.this));
		}

	}
	
	/**
	 * @ClassName: CellPhoneChangeListener
	 * @Description: 输入手机号，监听
	 */
	private class CellPhoneChangeListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable editable) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Each watcher updates only its own flag, then combines it with the other field's flag
			// to set the button.
			if (s.length() > 0) {
				validTab1 = true;
			} else {
				validTab1 = false;
			}

			// 如果已经输入了手机号和价格，就设置为发布可以被点击
			if (validTab1 && validTab2) {
				ButtonUtil.setButtonEnable(btnButton, true);
			} else {
				ButtonUtil.setButtonEnable(btnButton, false);
			}

		}
	}
	
	/**
	 * @ClassName: CellPriceChangeListener
	 * @Description: 输入价格，监听
	 */
	private class CellPriceChangeListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// Same rule as the phone watcher: the button is enabled only while both fields have at
			// least one character.
			if (s.length() > 0) {
				validTab2 = true;
			} else {
				validTab2 = false;
			}

			// 如果已经输入了手机号和价格，就设置为发布可以被点击
			if (validTab1 && validTab2) {
				ButtonUtil.setButtonEnable(btnButton, true);
			} else {
				ButtonUtil.setButtonEnable(btnButton, false);
			}
		}
	}
}
