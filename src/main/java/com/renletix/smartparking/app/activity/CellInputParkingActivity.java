/*
 * Lets the user enter a parking-space number for the cell held in MyApplication.appCell, asks the
 * server whether that space is already rented, and opens SelectHourRentTimeActivity only when it
 * is free. init copies the cell's id, name, short flag and price into a new Park and publishes it
 * as MyApplication.appPark, so the following screens read the same object. The number typed here
 * is stored on that Park before the check is sent. The request goes through the shared Volley
 * queue, and both the success and error callbacks dismiss the progress dialog opened before
 * sending.
 */
package com.renletix.smartparking.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.JsonObject;
import com.renletix.smartparking.app.R;
import com.renletix.smartparking.app.application.MyApplication;
import com.renletix.smartparking.app.bo.Cell;
import com.renletix.smartparking.app.bo.Park;
import com.renletix.smartparking.app.listener.VolleyErrorHelper;
import com.renletix.smartparking.app.net.MySecurity;
import com.renletix.smartparking.app.util.ButtonUtil;
import com.renletix.smartparking.app.util.CommonUtil;
import com.renletix.smartparking.app.util.LogUtil;
import com.renletix.smartparking.app.util.TipUtil;
import com.renletix.smartparking.app.util.URLConst;
import com.renletix.smartparking.app.view.CustomProgressDialog;

import org.apache.commons.lang.StringUtils;

public class CellInputParkingActivity extends Activity implements View.OnClickListener{

	private static String TAG = "CellInputParkingActivity";
	
	// 请求参数加解密密钥
	private static final String ENCRYPT_KEY = "ENCRYPTION_KEY_PLACEHOLDER";
	
	private EditText etParkingNum ;//输入车位编号
	private Button btnButton;// 下一步
	private Button btnClear;// 清空
	private ImageButton ibBack;
	private TextView tvTitle;
	/**
	 * Filled from the province array resource in init; in this class it is only read for a log
	 * line in onClick.
	 */
	private String[] province;
	
	private Cell cell;
	/**
	 * Created in init and shared through MyApplication.appPark, so setters called on it here are
	 * visible to later screens.
	 */
	private Park park;
	/**
	 * A new dialog is made on each check; it is a field so the success listener and
	 * VolleyErrorListener can both dismiss it.
	 */
	private CustomProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cell_input_parking);
		init();
	}
	
	private void init(){
		// MyApplication.appCell must already be set before this screen starts, because toString
		// and the getters below are called on it directly.
		cell = MyApplication.appCell;
		LogUtil.i(TAG, "cell=="+cell.toString());
		
		park = new Park();
		// The reference is published before the fields are set, which works because later screens
		// read this same object.
		MyApplication.appPark = park;
		park.setId(cell.getId());
		park.setParkName(cell.getName());
		park.setParkIsShort(cell.getIsshort());
		park.setPrice(cell.getPrice());
		
		etParkingNum = (EditText) findViewById(R.id.et_input_parking);//车位编号
		btnButton = (Button) findViewById(R.id.btn_input_parking);//下一步
		btnClear = (Button) findViewById(R.id.btn_input_parking_clear);
		tvTitle = (TextView) findViewById(R.id.tv_title_text);
		ibBack = (ImageButton) findViewById(R.id.ib_title_back);
		
		btnButton.setOnClickListener(this);
		ibBack.setOnClickListener(this);
		btnClear.setOnClickListener(this);
		tvTitle.setText("输入车位");
		// Starts disabled; the InputParkingNum watcher enables it once the field holds any text.
		btnButton.setClickable(false);
		province = getResources().getStringArray(R.array.province);// 省份
		
		etParkingNum.addTextChangedListener(new InputParkingNum());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_input_parking://继续
			String inputParkingNum = etParkingNum.getText().toString().trim();
			LogUtil.i(TAG, "输入车位编号【0】："+StringUtils.left(inputParkingNum, 1));
			LogUtil.i(TAG, "车牌所属省份："+StringUtils.join(province));
			// Saved on the shared Park before the server check, so the next screen already has the
			// number if the space is free.
			park.setParkingNum(inputParkingNum);
			isRentalExist(inputParkingNum);
			break;
		case R.id.btn_input_parking_clear://清空重输
			etParkingNum.setText("");
			break;
		case R.id.ib_title_back://返回
			finish();
			break;
			default:
			break;
		}
	}
	
	/**
	 * @Description: 判断车位输入是否重复
	 */
	private void isRentalExist(String parkNum) {
		progressDialog = CustomProgressDialog.createDialog(CellInputParkingActivity.this);
		progressDialog.setMessage(getResources().getString(R.string.loading));
		TipUtil.showCustomDialog(progressDialog);
		
		// Values are joined without escaping here, e.g. park id 12 and number A03 give
		// "ppid=12&parkNum=A03" before encryption.
		String params = "ppid=" + park.getId() + "&parkNum=" + parkNum;

		String encrypt = MySecurity.encryptBaseUrl(params,
				MySecurity.forp);// 加密
		// The encrypted parameter string travels as the p query value of a GET request.
		String url = URLConst.URL_IS_RENTAL_EXIST + "?p=" + encrypt + "&f=0";
		LogUtil.i(TAG, "url:" + url);
		LogUtil.i(TAG, "params:" + params);

		StringRequest volleyRequest = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						TipUtil.disCustomDialog(progressDialog);
						try {
							// The reply is decrypted with the same MySecurity.forp key; a decode,
							// parse or missing-field failure ends in the catch, which only prints
							// the trace and shows the user nothing.
							String strValue = MySecurity.decode(response,
								MySecurity.forp);

							JsonObject jsonObject = CommonUtil.getGsonObject()
									.fromJson(strValue, JsonObject.class);
							String rentalExist = jsonObject.getAsJsonPrimitive(
									"isRentalExist").getAsString();

							LogUtil.i(TAG, "jsonObject:" + jsonObject);
							
							// Only the exact string "false" counts as free; any other value shows
							// the already_rent message and stays on this screen.
							if ("false".equals(rentalExist)) {
								// rentalExist == false 表示车位未被使用
								Intent inputLeaseInfo = new Intent();
								inputLeaseInfo.setClass(CellInputParkingActivity.this,
										SelectHourRentTimeActivity.class);
								CellInputParkingActivity.this.startActivity(inputLeaseInfo);
							} else {
								TipUtil.tipMsg(CellInputParkingActivity.this,
										getResources().getString(R.string.already_rent));
							}
						} catch (Exception e) {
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

			TipUtil.tipMsgCenter(CellInputParkingActivity.this,
					VolleyErrorHelper.getMessage(error,
							CellInputParkingActivity.this));
		}

	}
	
	/**
	 * 监听输入车位
	 * 
	 */
	private class InputParkingNum implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Checks the raw length, so text made only of spaces also enables the button, although
			// onClick trims it before use.
			if (s.length() > 0) {
				ButtonUtil.setButtonEnable(btnButton, true);
			} else {
				ButtonUtil.setButtonEnable(btnButton, false);
			}

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}
}
