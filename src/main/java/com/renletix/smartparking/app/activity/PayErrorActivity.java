/*
 * Shows the payment failure screen, where each handled button simply finishes the activity and
 * returns to the page below it. Only the back image and the repay button get this listener in
 * onCreate.
 */
package com.renletix.smartparking.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.renletix.smartparking.app.R;
import com.renletix.smartparking.app.util.LogUtil;

/**
 * 支付失败Activity
 * 
 */
public class PayErrorActivity extends Activity implements View.OnClickListener {

	/**
	 * Log tag.
	 */
	private static String TAG = "PayErrorActivity";
	
	private ImageButton errorback;
	private Button repay;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_pay_error_back:
			finish();
			break;
		case R.id.id_pay_error_text:
			finish();
			break;
		case R.id.id_repay:
			finish();
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_error);
		LogUtil.i(TAG, "onCreate()");
		errorback = (ImageButton) findViewById(R.id.id_pay_error_back);
		repay = (Button) findViewById(R.id.id_repay);
		errorback.setOnClickListener(this);
		repay.setOnClickListener(this);
	}
  
}
