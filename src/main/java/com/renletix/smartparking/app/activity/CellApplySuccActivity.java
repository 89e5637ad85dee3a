/*
 * Confirmation screen shown after a community application. The title-bar back button, the finish
 * button and the hardware back key all start CellSelectActivity.
 */
package com.renletix.smartparking.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renletix.smartparking.app.R;
import com.renletix.smartparking.app.util.LogUtil;

public class CellApplySuccActivity extends Activity implements View.OnClickListener {

	private static String TAG = "CellApplySuccActivity"; 
	private Button btnFinish; // 完成按钮
	private ImageButton ibBack; // 标题栏返回
	private TextView tvTitle; // 标题栏标题
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.i(TAG, "onCreate()");
		this.setContentView(R.layout.apply_success);
		ibBack = (ImageButton) findViewById(R.id.ib_title_back);
		tvTitle = (TextView) findViewById(R.id.tv_title_text);
		btnFinish = (Button) findViewById(R.id.btn_apply_success);
		ibBack.setOnClickListener(this);
		btnFinish.setOnClickListener(this);
		tvTitle.setText("申请开通");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_title_back:
		case R.id.btn_apply_success:
			// This screen is not finished here, so it stays on the back stack beneath
			// CellSelectActivity.
			startActivity(new Intent(this, CellSelectActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The method still falls through to super, whose default back handling then closes
			// this screen after the new one has started.
			startActivity(new Intent(this, CellSelectActivity.class));
			
		}
		return super.onKeyDown(keyCode, event);
	}
}
