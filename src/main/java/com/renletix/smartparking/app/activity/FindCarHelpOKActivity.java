/*
 * Shows a result screen whose call button dials the number from the launching intent's "tel"
 * extra, while the back button closes it; a true "isCall" extra swaps the prompt and button texts
 * to ask the user to call the service desk.
 */
package com.renletix.smartparking.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renletix.smartparking.app.R;
import com.renletix.smartparking.app.util.LogUtil;

public class FindCarHelpOKActivity extends Activity implements View.OnClickListener {
	private Button btn_help;
	private TextView tv_help;
	private String tel,qrCode;
	private String from = null;
	private boolean isCall = false;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_findcar_ok_back:
		case R.id.id_success_text:
		case R.id.id_image_success:
			this.finish();
			return;
		default:
			break;
		}
		// Only the back and call buttons get this listener in onCreate, so reaching here means the
		// call button; ACTION_CALL dials at once rather than opening the dialer, and a missing
		// extra yields the URI "tel:null".
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));  
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findcar_help_ok);
		tv_help = (TextView) findViewById(R.id.id_success_text);
		btn_help = (Button) findViewById(R.id.id_findcar_call);
		LogUtil.i("ActivityName", getClass().getSimpleName());
		btn_help.setOnClickListener(this);
		findViewById(R.id.id_findcar_ok_back).setOnClickListener(this);
		
		tel = getIntent().getStringExtra("tel");
		qrCode = getIntent().getStringExtra("parkCode");
		
		from = getIntent().getStringExtra("from");
		isCall = getIntent().getBooleanExtra("isCall", false);
		// When the extra is absent or false, the layout's own texts stay as they are.
		if (isCall) {
			// 呼叫服务台
			tv_help.setText("请点击下方按钮呼叫");
			btn_help.setText("呼叫服务台");
		}
	}
}
