/*
 * Shows an about screen: onCreate inflates the layout, then initView fills the shared title bar
 * and the version line. The version text comes from StrUtil.getVersionName for this context. The
 * title-bar back button is the only view wired to onClick, and it closes the screen.
 */
package com.renletix.smartparking.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renletix.smartparking.app.R;
import com.renletix.smartparking.app.util.LogUtil;
import com.renletix.smartparking.app.util.StrUtil;

public class AboutActivity extends Activity implements View.OnClickListener {

	private static String TAG = "AboutActivity";
	private TextView tvVersionName;
	private Button btnSettingBack;
	private ImageButton titleBack;
	private TextView titleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		LogUtil.i(TAG, "onCreate()");
		initView();
	}

	private void initView() {
		titleBack = (ImageButton) findViewById(R.id.ib_title_back);
		titleText = (TextView) findViewById(R.id.tv_title_text);
		tvVersionName = (TextView) findViewById(R.id.id_version_name);
		String versionName = "版本： " + StrUtil.getVersionName(this);// 版本

		LogUtil.i(TAG, "versionName: " + versionName);
		tvVersionName.setText(versionName);

		titleBack.setOnClickListener(this);
		titleText.setText("关于");
	}

	@Override
	public void onClick(View v) {
		// Only the title-bar back button is registered with this listener, so no other id reaches
		// this check.
		if (v.getId() == R.id.ib_title_back) {
			finish();
		}
	}
}
