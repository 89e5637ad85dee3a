/*
 * Shows the find_psw_success layout with two buttons that share this activity as their click
 * listener; onClick tells them apart by view id, and one closes the screen while the other opens
 * PhoneLoginActivity.
 */
package com.renletix.smartparking.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.renletix.smartparking.app.R;
import com.renletix.smartparking.app.util.LogUtil;

public class FindPswSuccessActivity extends Activity implements View.OnClickListener {
	private static String TAG = "FindPswSuccessActivity";
	private Button successBack;
	private Button successReLogin;
	private SharedPreferences.Editor editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_psw_success);
		LogUtil.i(TAG, "onCreate() ");
		successBack = (Button) findViewById(R.id.id_findpsw_success_back);
		successReLogin = (Button) findViewById(R.id.id_find_psw_succ_ok);
		successBack.setOnClickListener(this);
		successReLogin.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_findpsw_success_back:
			finish();
			break;
		case R.id.id_find_psw_succ_ok:
			// Starts the login screen without calling finish(), so this screen stays on the back
			// stack below it and is shown again when the user backs out of login.
			startActivity(new Intent(FindPswSuccessActivity.this,
					PhoneLoginActivity.class));
			break;
		}

	}

}
