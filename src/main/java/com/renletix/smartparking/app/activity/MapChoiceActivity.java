/*
 * Offers two map rows and stores the chosen one as an int under the key status in the NaviType
 * preferences: 1 for the baidu row, 2 for the gaode row. onCreate binds the views and then opens
 * the preferences. A tap on a row first checks that row's install flag, then calls changeState to
 * update check marks and selection flags, and then commits the number. With the starting values
 * isInstallBaidu true and isInstallGaode false, a tap on the gaode row changes nothing.
 */
package com.renletix.smartparking.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renletix.smartparking.app.R;

public class MapChoiceActivity extends Activity implements View.OnClickListener {

	private RelativeLayout baiduMapLayout;

	private RelativeLayout gaodeMapLayout;

	private ImageView ivNaviBack;

	private ImageView ivBaiduSelected;

	private ImageView ivGaodeSelected;

	private ImageView ivBaiduLogo;

	private ImageView ivGaodeLogo;

	// 是否安装百度地图
	private boolean isInstallBaidu = true;

	private boolean isInstallGaode = false;

	/**
	 * These are passed to changeState as isSelected; they start false and true, and this class
	 * only ever sets them to true.
	 */
	private boolean baiduIsSelected;

	private boolean gaodeIsSelected = true;

	private TextView tvInstallGaode;

	private TextView tvInstallBaidu;
	
	private SharedPreferences preferences;
	
	private SharedPreferences.Editor editor;

	private static final String TAG = "MapChoiceActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_choice);
		initView();
		initStatus();
	}

	private void initView() {
		ivNaviBack = (ImageView) findViewById(R.id.iv_navi_back);
		ivNaviBack.setOnClickListener(this);
		baiduMapLayout = (RelativeLayout) findViewById(R.id.baiduDitu);
		baiduMapLayout.setOnClickListener(this);
		gaodeMapLayout = (RelativeLayout) findViewById(R.id.gaodeDitu);
		gaodeMapLayout.setOnClickListener(this);
		ivBaiduSelected = (ImageView) findViewById(R.id.iv_baidu_selected);
		ivGaodeSelected = (ImageView) findViewById(R.id.iv_gaode_selected);
		ivBaiduLogo = (ImageView) findViewById(R.id.iv_baidu_logo);
		ivGaodeLogo = (ImageView) findViewById(R.id.iv_gaode_logo);
		tvInstallGaode = (TextView) findViewById(R.id.tv_install_gaode);
		tvInstallBaidu = (TextView) findViewById(R.id.tv_install_baidu);
	}

	private void initStatus() {
		// onClick depends on editor, so this must run before any tap; onCreate calls it right
		// after initView.
		preferences = getSharedPreferences("NaviType",Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	/**
	 * type 1 or 2 selects the row, and any other value does nothing. When isSelected is true and
	 * the row is installed, the row's check is shown, its install hint is hidden and the other
	 * row's check is hidden; otherwise only a flag or the row's own check changes.
	 */
	private void changeState(int type, boolean isSelected) {
		
		if (type == 1) {// 百度地图
			// Trace for the baidu row: on the first tap baiduIsSelected is false, so only the flag
			// becomes true and no view changes; the second tap passes true and shows the check.
			if (isSelected) {
				if(isInstallBaidu){
					ivBaiduSelected.setVisibility(View.VISIBLE);
					tvInstallBaidu.setVisibility(View.GONE);
					ivGaodeSelected.setVisibility(View.GONE);
					gaodeIsSelected = true;
				} else {
					ivBaiduSelected.setVisibility(View.GONE);
				}
			} else {
				baiduIsSelected = true;
			}

		} else if (type == 2) {// 高德地图
			if (isSelected) {
				if(isInstallGaode){
					ivGaodeSelected.setVisibility(View.VISIBLE);
					tvInstallGaode.setVisibility(View.GONE);
					ivBaiduSelected.setVisibility(View.GONE);
					baiduIsSelected = true;
				} else {
					ivGaodeSelected.setVisibility(View.GONE);
				}
			} else {
				ivGaodeSelected.setVisibility(View.GONE);
				gaodeIsSelected = true;
			}
		}
	}

	@Override
	public void onClick(View v) {
		int mapType;
		switch (v.getId()) {
		case R.id.baiduDitu:
			if (isInstallBaidu) {
				mapType = 1;
				changeState(mapType, baiduIsSelected);
				// Written on every accepted tap, including a first tap that changes no views;
				// commit writes synchronously, and the new number replaces any earlier choice.
				editor.putInt("status", mapType);
				editor.commit();
			}
			break;
		case R.id.gaodeDitu:
			if (isInstallGaode) {
				mapType = 2;
				changeState(mapType, gaodeIsSelected);
				editor.putInt("status", mapType);
				editor.commit();
			}
			break;
		case R.id.iv_navi_back:
			finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
