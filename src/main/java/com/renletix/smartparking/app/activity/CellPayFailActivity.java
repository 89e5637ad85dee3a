/*
 * Shows a payment-failure screen whose back button, retry button and hardware back key each reopen
 * CellConfirmOrderActivity with the received isFromOrderList flag and then finish this screen.
 */
package com.renletix.smartparking.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renletix.smartparking.app.R;
import com.renletix.smartparking.app.util.LogUtil;

/**
 * 支付失败页面
 */
public class CellPayFailActivity extends GestureActivity implements View.OnClickListener {
	private static String TAG = "CellPayFailActivity";
	private ImageButton ibBack; // 返回
	private TextView tvTitle;
	private Button btnOk;
	private String comeFrom;
	/**
	 * Copied from the starting intent in onCreate and forwarded unchanged on every exit path.
	 */
	private boolean isFromOrderList;

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ib_title_back: // 返回按钮
			Intent intent = new Intent(this, CellConfirmOrderActivity.class);
			intent.putExtra("isFromOrderList", isFromOrderList);
			startActivity(intent);
			this.finish();
			break;
		// Same navigation as the back button, so both taps lead to the same screen.
		case R.id.btn_cell_pay_fail:
			Intent intent2 = new Intent(this, CellConfirmOrderActivity.class);
			intent2.putExtra("isFromOrderList", isFromOrderList);
			startActivity(intent2);
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.cell_pay_fail);
		LogUtil.i(TAG, this.getClass().getSimpleName());
		Intent intent = getIntent();
		comeFrom = intent.getStringExtra("comeFrom");
		// The field is still false at this point, so a missing extra yields false.
		isFromOrderList = intent.getBooleanExtra(
				"isFromOrderList", isFromOrderList);
		ibBack = (ImageButton) findViewById(R.id.ib_title_back);
		tvTitle = (TextView) findViewById(R.id.tv_title_text);
		btnOk = (Button) findViewById(R.id.btn_cell_pay_fail);

		ibBack.setOnClickListener(this);
		btnOk.setOnClickListener(this);

		tvTitle.setText("支付结果");

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key opens CellConfirmOrderActivity with isFromOrderList, as the two
		// buttons do. super.onKeyDown still runs afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(this, CellConfirmOrderActivity.class).putExtra("isFromOrderList", isFromOrderList));
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
