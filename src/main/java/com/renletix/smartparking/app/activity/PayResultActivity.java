/*
 * Shows the payment success screen and decides where the user goes next. The car licence comes
 * from the "OrderInfo" preferences; MODE_MULTI_PROCESS makes the file be reloaded from disk when
 * it is opened. An "isFine" extra hides the booking text and sends the OK button to the menu
 * instead of the order list. The back key also opens the order list before the default back
 * handling runs.
 */
package com.renletix.smartparking.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renletix.smartparking.app.R;
import com.renletix.smartparking.app.util.LogUtil;

/**
 * 支付成功Activity
 * 
 */
public class PayResultActivity extends Activity implements View.OnClickListener {

	private static String TAG = "PayResultActivity";
	
	private TextView payInfo; // 支付信息
	private ImageButton payback;
	private Button payok;
	private SharedPreferences prefrence;
	/**
	 * Overwritten in init by the stored value, or "0" when nothing is stored.
	 */
	private String carLicence = "苏E 00001";
	private TextView payInfoDes;
	private boolean isFine = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		LogUtil.i(TAG, "onCreate()");
		init();

	}

	private void init() {
		prefrence = getSharedPreferences("OrderInfo",
				MODE_MULTI_PROCESS);
		payInfo = (TextView) findViewById(R.id.id_pay_info);
		payInfoDes= (TextView) findViewById(R.id.tv_pay_info);
		payok = (Button) findViewById(R.id.id_pay_ok);
		payback = (ImageButton) findViewById(R.id.id_pay_back);
		payok.setOnClickListener(this);
		payback.setOnClickListener(this);
		carLicence = prefrence.getString("carLicence", "0");
		// "0" is the default that stands for no saved licence, and then the layout's own text
		// stays.
		if(carLicence!=null&&!"0".equals(carLicence)){
			payInfo.setText("您在预订的日期内直接驾驶 "
					+ carLicence);
		}
		// False when the extra is absent, which keeps the order-booking layout.
		this.isFine = getIntent().getBooleanExtra("isFine",
				false);
		if (this.isFine) {
			payInfo.setVisibility(View.GONE);
			payInfoDes.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.id_pay_ok:
			// A fine payment has no order to list, so OK goes to the menu; any other payment opens
			// the order list.
			if (this.isFine) {
				intent = new Intent(this, MenuActivity.class);
			} else {
				intent = new Intent(this, MyOrderListActivity.class);
			}
			startActivity(intent);
			break;
		case R.id.id_pay_back:
			intent = new Intent(this, MenuActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The order list is started first, and super.onKeyDown then handles back as usual and
			// finishes this screen.
			Intent intent = new Intent(this, MyOrderListActivity.class);
			startActivity(intent);

		}
		return super.onKeyDown(keyCode, event);
	}
}
