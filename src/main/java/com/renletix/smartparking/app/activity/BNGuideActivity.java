package com.renletix.smartparking.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.renletix.smartparking.app.R;

/**
 * 导航页: shows the guidance of the route just planned (started with its start node, extra
 * "routePlanNode"); Back closes it.
 */
public class BNGuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bnguide);
		TextView guide = (TextView) findViewById(R.id.tv_guide);
		guide.setText(BaiduNaviManager.getInstance().getGuidance());
	}
}
