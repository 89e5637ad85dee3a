/*
 * Failure screen with two buttons: back closes it, and the other opens the phone login screen
 * while leaving this screen on the stack.
 */
package com.renletix.smartparking.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.renletix.smartparking.app.R;
import com.renletix.smartparking.app.util.LogUtil;

/*找回密码失败*/
public class FindPswFailActivity extends Activity implements View.OnClickListener{
	
	private static String TAG = "FindPswFailActivity";
	private Button failBack;
	private Button failReLogin;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_psw_fail);
		LogUtil.i(TAG, "onCreate()");
		failBack = (Button) findViewById(R.id.id_findpsw_fail_back);
		failReLogin = (Button) findViewById(R.id.id_find_psw_fail_ok);
		failBack.setOnClickListener(this);
		failReLogin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_findpsw_fail_back:
			finish();
			break;
		case R.id.id_find_psw_fail_ok:
			// This screen is not finished, so going back from the login screen returns here.
			Intent intent = new Intent(this, PhoneLoginActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}

}
