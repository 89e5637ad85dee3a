/*
 * Splash screen that opens MenuActivity after 800 ms while a background thread loads the saved
 * login into MyApplication and fills the city tables. onCreate first schedules that jump. It then
 * has initCityData load the preferences and three comma-separated resource lists that
 * saveCityValue reads later on that thread, sets the ad channel, and starts the thread. The
 * "isCitySaved" and "isBaiduCitySaved" flags in the "cityCode" preferences stop the seeding from
 * running again once it has finished.
 */
package com.renletix.smartparking.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.renletix.smartparking.app.R;
import com.renletix.smartparking.app.application.MyApplication;
import com.renletix.smartparking.app.bo.City;
import com.renletix.smartparking.app.store.CityDbUtil;
import com.renletix.smartparking.app.store.KvEnum;
import com.renletix.smartparking.app.store.KvUtil;
import com.renletix.smartparking.app.util.ChineseToEnglish;
import com.renletix.smartparking.app.util.LogUtil;
import com.renletix.smartparking.app.util.StrUtil;

import org.apache.commons.lang.StringUtils;

/**
 * 启动页面，延时后跳转到MenuActivity，并在后台读取用户信息和保存城市数据
 */
public class StartActivity extends Activity {
	private static String TAG = "StartActivity";
	private SharedPreferences.Editor edit;
	private  String baiDuCityName = "";
	private String cityCode = "";
	private String cityName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		guide();
		// Must run before getUserInfo, because the thread's saveCityValue uses cityCodePreference,
		// edit and the three strings set here.
		initCityData();
		initBaiduMobAd();
		getUserInfo();
	}

	private void initCityData() {
		cityCodePreference = this.getSharedPreferences("cityCode",
				Context.MODE_MULTI_PROCESS);
		edit = cityCodePreference.edit();
		baiDuCityName = getResources().getString(R.string.baiDuCityName);
		cityCode = getResources().getString(R.string.citiesCode);
		cityName = getResources().getString(R.string.citiesName);
	}

	private void guide() {
		// The Handler is created on the main thread, so the runnable runs there 800 ms later
		// whether or not the background thread has finished.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent localIntent = new Intent(StartActivity.this, MenuActivity.class);
				startActivity(localIntent);
				finish();
			}
		}, 800);
	}

	private void initBaiduMobAd() {
		PackageManager pm = this.getPackageManager();
		ActivityInfo appInfo = null;
		String channelID = null;

		try {
			// Reads meta-data declared on this activity's component, not on the application.
			appInfo = pm.getActivityInfo(this.getComponentName(),
					PackageManager.GET_META_DATA);

			if (appInfo.metaData != null) {
				if (appInfo.metaData.containsKey("BaiduMobAd_CHANNEL")) {
					channelID = appInfo.metaData.getString("BaiduMobAd_CHANNEL");
				}

			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Only a failed lookup sets "default"; a missing meta-data bundle or key leaves
			// CHANNEL_ID unchanged.
			MyApplication.CHANNEL_ID = "default";
		}

		// A non-blank channel both replaces CHANNEL_ID and makes the window fullscreen; a blank or
		// absent one does neither.
		if (StringUtils.isNotBlank(channelID)) {
			MyApplication.CHANNEL_ID = channelID;
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	private ImageView welcomeImg;
	private SharedPreferences cityCodePreference;
	private void saveCityValue() {
		boolean isCitySaved = cityCodePreference.getBoolean("isCitySaved",false);
		boolean isBaiDuCitySaved = cityCodePreference.getBoolean("isBaiduCitySaved",false);
		// The codes are split on every call because both loops index into them. The j-th name
		// pairs with the j-th code, and the i-th Baidu name with the i-th code, so there must be
		// at least as many codes as names in each list. For example, three names and three codes
		// save three rows.
		cityCodeArray = cityCode.split(",");
		if(!isCitySaved) {
			cityNameArray = cityName.split(",");
			for (int j = 0; j < cityNameArray.length; j++) {
				City city = new City();
				city.setCityCode(cityCodeArray[j]);
				city.setCityName(cityNameArray[j]);
				// The initials are the capital first letter of the full pinyin, computed once for
				// the City object and again for the saved values.
				String fullSpellStr = ChineseToEnglish.getPingYin(cityNameArray[j]);
				city.setInitials(StrUtil.getCapitalFirstLetter(fullSpellStr));
				city.setPinyin(fullSpellStr);
				String[] keyArray = {"cityCode", "cityName", "pinyin","initials"};
				String[] valueArray = new String[]{
						String.valueOf(cityCodeArray[j]),
						String.valueOf(cityNameArray[j]),
						fullSpellStr,
						StrUtil.getCapitalFirstLetter(fullSpellStr)
				};
				CityDbUtil.saveCityValue(StartActivity.this, keyArray, valueArray);
			}
		}
		if(!isBaiDuCitySaved) {
			baiDuCityNameArray = baiDuCityName.split(",");
			LogUtil.i(TAG, "length=" + baiDuCityNameArray.length);
			for (int i = 0; i < baiDuCityNameArray.length; i++) {
				String[] keyArray = {"baiduCity"};
				String[] valueArray = new String[]{
						String.valueOf(baiDuCityNameArray[i])
				};
				CityDbUtil.saveBaiduCityValue(StartActivity.this, keyArray, valueArray,cityCodeArray[i]);
			}
		}
		// Both flags are set after the loops, even when a loop was skipped. If a save throws
		// first, the flags stay false and seeding runs again on the next launch.
		edit.putBoolean("isBaiduCitySaved",true);
		edit.putBoolean("isCitySaved", true);
		edit.commit();
	}
	private String[] baiDuCityNameArray;
	private String[] cityCodeArray;
	private String[] cityNameArray;
	private void getUserInfo() {
		// 启动线程读取本地保存的用户信息并保存城市数据
		new Thread("start query") {
			@Override
			public void run() {
				// 通过键值对取值
				String userId = KvUtil.queryKeyValue(StartActivity.this,
						KvEnum.USER_ID.name());
				// An empty id means no saved login, so MyApplication's login fields are left
				// untouched.
				if (!"".equals(userId)) {

					String photo = KvUtil.queryKeyValue(StartActivity.this,
							KvEnum.L_PHOTO.name());

					String name = KvUtil.queryKeyValue(StartActivity.this,
							KvEnum.L_NAME.name());

					String tid = KvUtil.queryKeyValue(StartActivity.this,
							KvEnum.L_TID.name());

					String from = KvUtil.queryKeyValue(StartActivity.this,
							KvEnum.L_FROM.name());

					String userName = KvUtil.queryKeyValue(StartActivity.this,
							KvEnum.L_USERNAME.name());
					// The saved id must be a decimal long; any other text throws
					// NumberFormatException on this thread.
					MyApplication.L_USERID = Long.parseLong(userId);
					MyApplication.L_PHOTO = photo;
					MyApplication.L_USERNAME = userName;
					MyApplication.L_TID = tid;
					MyApplication.L_FROM = from;
					MyApplication.L_NAME = name;

					LogUtil.i(TAG, "L_USERID--" + MyApplication.L_USERID);
					LogUtil.i(TAG, "L_USERNAME--" + MyApplication.L_USERNAME);
					LogUtil.i(TAG, "L_NAME--" + MyApplication.L_NAME);
					LogUtil.i(TAG, "L_TID--" + MyApplication.L_TID);

				}
				// The rest runs whether or not a login was found.
				MyApplication.LOCAL_VERSION = StrUtil.getVersionName(StartActivity.this);
				// The SHOW_SLIDE key is suffixed with the user id, so each user has a separate
				// flag. The old value is only logged, then overwritten with "false" together with
				// the global hot-search tip flag.
				String showSlide = KvUtil.queryKeyValue(StartActivity.this,
						KvEnum.SHOW_SLIDE.name() + userId);
				LogUtil.d(TAG, "showSlide: " + showSlide);
				
				//重置该用户的侧边栏显示标志
				KvUtil.saveKeyValue(StartActivity.this,
						KvEnum.SHOW_SLIDE.name() + userId, "false");
				//重置热搜关键词提示标志
				KvUtil.saveKeyValue(StartActivity.this,
						KvEnum.TIP_HOT_MSG.name(), "false");
				// City seeding runs last on this background thread, after the login fields have
				// been set.
				saveCityValue();

			}

		}.start();
	}

	/**
	 * Used by AnimationImpl when its animation ends; it opens MenuActivity and closes the splash
	 * screen.
	 */
	private void skip() {
		startActivity(new Intent(this, MenuActivity.class));
		finish();
	}

	/**
	 * Sets welcomeImg's background to launch1 when the animation starts and calls skip when it
	 * ends; repeats do nothing.
	 */
	private class AnimationImpl implements Animation.AnimationListener {
		@Override
		public void onAnimationStart(Animation animation) {
			welcomeImg.setBackgroundResource(R.drawable.launch1);
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			skip();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

	}
}
