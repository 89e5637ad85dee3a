/*
 * A horizontal bar of four tabs, each an icon above a label, built once in the attribute-set
 * constructor and tracked through static fields. The tab views, the current index and the
 * notification flag are therefore shared by every instance, and setIndicator acts on the last bar
 * built. A tap on a tab other than the current one first tells the registered OnIndicateListener
 * and then calls setIndicator, which resets all four tabs through resetIcon and highlights the new
 * one. Tab 1 shows a tip icon while the stored "Notification" preference is true, and selecting
 * that tab writes the preference false.
 */
package com.renletix.smartparking.app.custom;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renletix.smartparking.app.R;
import com.renletix.smartparking.app.util.LogUtil;

/** 底部导航栏封装 * */
public class BottomNavigationBar extends LinearLayout implements View.OnClickListener {
	private static final String TAG = "BottomNavigationBar"; // 日志标签
	
	/**
	 * Tags set on each tab's icon and label so findViewWithTag can reach them later; the digit
	 * matches the tab index.
	 */
	private static final String TAG_ICON_0 = "icon_tag_0";
	private static final String TAG_ICON_1 = "icon_tag_1";
	private static final String TAG_ICON_2 = "icon_tag_2";
	private static final String TAG_ICON_3 = "icon_tag_3";
	private static final String TAG_TEXT_0 = "text_tag_0";
	private static final String TAG_TEXT_1 = "text_tag_1";
	private static final String TAG_TEXT_2 = "text_tag_2";
	private static final String TAG_TEXT_3 = "text_tag_3";
	
	/**
	 * Tab containers in index order 0 to 3; each container's view tag holds the same Integer index
	 * that onClick reads.
	 */
	private static View[] mIndicators;
	/**
	 * Index of the highlighted tab; starts at 0 and can become 4 after setIndicator(4), which is
	 * past the end of mIndicators.
	 */
	private static int mCurIndicator;
	
	private OnIndicateListener mOnIndicateListener;
	
	private static final int COLOR_SELECT = Color.parseColor("#2093ce");
	private static final int COLOR_UNSELECT = Color.parseColor("#999999");
	
	/**
	 * Cached from the preference file and key both named "Notification", defaulting to true when
	 * the key is absent; resetIcon re-reads it on every setIndicator call.
	 */
	private static boolean isNotification;
	private static SharedPreferences notification;
	
	private int DEFAULT = 0;

	/**
	 * Leaves the bar empty: no tabs are built, and the static fields keep whatever an earlier bar
	 * set.
	 */
	public BottomNavigationBar(Context context) {
		super(context);
	}

	public BottomNavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Set before init so a fresh bar reports tab 0 as current; init then draws tab 0 with the
		// selected text color but its normal icon.
		mCurIndicator = DEFAULT;
		
		setOrientation(LinearLayout.HORIZONTAL);
		init();
	}
	
	/**
	 * Needs a bar built first (mIndicators set). Every tab is reset to normal and then the chosen
	 * one is highlighted. Index 4 only logs, so no tab ends up selected and the next call has no
	 * tab to clear.
	 */
	public static void setIndicator(int indicator) {
		// Guards against a previous index of 4, for which there is no tab; Color.alpha(0) is 0, a
		// fully transparent background.
		if (mCurIndicator < mIndicators.length) {
			mIndicators[mCurIndicator].setBackgroundColor(Color.alpha(0));
		}
		mCurIndicator = indicator;
		// Runs before the switch so that only the newly chosen tab ends up highlighted.
		resetIcon();
		
		switch (mCurIndicator) {
			case 0:
				LogUtil.i(TAG,"indicator =" + mCurIndicator);
				((ImageView)(mIndicators[mCurIndicator].findViewWithTag(TAG_ICON_0))).setImageResource(R.drawable.btn_navbar_icon_search_selected);
				((TextView)(mIndicators[mCurIndicator].findViewWithTag(TAG_TEXT_0))).setTextColor(COLOR_SELECT);
				break;
			case 1:
				LogUtil.i(TAG,"indicator =" + mCurIndicator);
				((TextView)(mIndicators[mCurIndicator].findViewWithTag(TAG_TEXT_1))).setTextColor(COLOR_SELECT);
				ImageView imageView = ((ImageView)(mIndicators[mCurIndicator].findViewWithTag(TAG_ICON_1)));
				// Selecting tab 1 while the tip is showing clears the stored flag with a
				// synchronous commit, so the next resetIcon reads false and draws the plain
				// service icon.
				if(isNotification){
					notification.edit().putBoolean("Notification",false).commit(); //清除通知提示标记
					imageView.setImageResource(R.drawable.btn_navbar_icon_service_selected);
				}else{
					imageView.setImageResource(R.drawable.btn_navbar_icon_service_selected);
				}
				break;
			case 2:
				LogUtil.i(TAG,"indicator =" + mCurIndicator);
				((ImageView)(mIndicators[mCurIndicator].findViewWithTag(TAG_ICON_2))).setImageResource(R.drawable.btn_navbar_icon_spot_selected);
				((TextView)(mIndicators[mCurIndicator].findViewWithTag(TAG_TEXT_2))).setTextColor(COLOR_SELECT);
				break;
			case 3:
				LogUtil.i(TAG,"indicator =" + mCurIndicator);
				((ImageView)(mIndicators[mCurIndicator].findViewWithTag(TAG_ICON_3))).setImageResource(R.drawable.btn_navbar_icon_user_selected);
				((TextView)(mIndicators[mCurIndicator].findViewWithTag(TAG_TEXT_3))).setTextColor(COLOR_SELECT);
				break;
			case 4:
				LogUtil.i(TAG,"indicator =" + mCurIndicator);
				break;
		}
	}
	
	/**
	 * Puts all four tabs back to their normal icon and gray label. Tab 1's icon comes from a fresh
	 * read of the notification flag, so a tip raised elsewhere in the preferences appears on the
	 * next tab change.
	 */
	private static void resetIcon() {
		((ImageView)(mIndicators[0].findViewWithTag(TAG_ICON_0))).setImageResource(R.drawable.btn_navbar_icon_search_normal);
		((TextView)(mIndicators[0].findViewWithTag(TAG_TEXT_0))).setTextColor(COLOR_UNSELECT);
		
		((TextView)(mIndicators[1].findViewWithTag(TAG_TEXT_1))).setTextColor(COLOR_UNSELECT);
		isNotification = notification.getBoolean("Notification", true);
		if(isNotification){
			((ImageView)(mIndicators[1].findViewWithTag(TAG_ICON_1))).setImageResource(R.drawable.btn_navbar_icon_service_tip_normal);		
		}else{
			((ImageView)(mIndicators[1].findViewWithTag(TAG_ICON_1))).setImageResource(R.drawable.btn_navbar_icon_service_normal);	
		}
		
		((ImageView)(mIndicators[2].findViewWithTag(TAG_ICON_2))).setImageResource(R.drawable.btn_navbar_icon_spot_normal);
		((TextView)(mIndicators[2].findViewWithTag(TAG_TEXT_2))).setTextColor(COLOR_UNSELECT);

		((ImageView)(mIndicators[3].findViewWithTag(TAG_ICON_3))).setImageResource(R.drawable.btn_navbar_icon_user_normal);
		((TextView)(mIndicators[3].findViewWithTag(TAG_TEXT_3))).setTextColor(COLOR_UNSELECT);
	}
	
	/**
	 * Builds one tab as a vertical container holding the icon over an 11sp label. The same
	 * weight-1 params object is given to the container and both children, so the tabs split the
	 * bar's width equally.
	 */
	private View createIndicator(int imgRes, int text, int textColor,
			String imgTag, String textTag) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		
		LinearLayout linear = new LinearLayout(getContext());
		linear.setOrientation(LinearLayout.VERTICAL);
		linear.setLayoutParams(params);
		linear.setGravity(Gravity.CENTER_HORIZONTAL);
		
		ImageView img = new ImageView(getContext());
		img.setTag(imgTag);
		img.setLayoutParams(params);
		img.setImageResource(imgRes);
		
		TextView tv = new TextView(getContext());
		tv.setTag(textTag);
		tv.setLayoutParams(params);
		tv.setTextColor(textColor);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		tv.setText(text);
		
		linear.addView(img);
		linear.addView(tv);
		
		return linear;
	}
	
	/** 
	 * 导航条初始化按钮显示
	 */
	private void init() {

		// 创建四个指示子组件按钮并进行初始化显示
		mIndicators = new View[4];
		// Tab 0's label starts in the selected color to match mCurIndicator being 0.
		mIndicators[0] = createIndicator(
				R.drawable.btn_navbar_icon_search_normal, R.string.findPark,
				COLOR_SELECT, TAG_ICON_0, TAG_TEXT_0);
		mIndicators[0].setTag(0);
		mIndicators[0].setOnClickListener(this);
		addView(mIndicators[0]);

		// MODE_MULTI_PROCESS makes the preferences reload from disk, so a flag written by another
		// process is seen.
		notification = getContext().getSharedPreferences("Notification", Context.MODE_MULTI_PROCESS);
		isNotification = notification.getBoolean("Notification", true);
		if (isNotification) {
			mIndicators[1] = createIndicator(
					R.drawable.btn_navbar_icon_service_tip_normal,
					R.string.parkingService, COLOR_UNSELECT, TAG_ICON_1, TAG_TEXT_1);
		}else{
			mIndicators[1] = createIndicator(
					R.drawable.btn_navbar_icon_service_normal,
					R.string.parkingService, COLOR_UNSELECT, TAG_ICON_1, TAG_TEXT_1);
		}

		mIndicators[1].setTag(1);
		mIndicators[1].setOnClickListener(this);
		addView(mIndicators[1]);

		mIndicators[2] = createIndicator(
				R.drawable.btn_navbar_icon_spot_normal, R.string.parkingRent,
				COLOR_UNSELECT, TAG_ICON_2, TAG_TEXT_2);
		mIndicators[2].setTag(2);
		mIndicators[2].setOnClickListener(this);
		addView(mIndicators[2]);

		mIndicators[3] = createIndicator(
				R.drawable.btn_navbar_icon_user_normal, R.string.personalInfo,
				COLOR_UNSELECT, TAG_ICON_3, TAG_TEXT_3);
		mIndicators[3].setTag(3);
		mIndicators[3].setOnClickListener(this);
		addView(mIndicators[3]);

	}

	@Override
	public void onClick(View v) {
		if (mOnIndicateListener != null) {
			// The Integer tag set in init identifies the tab; with no listener registered, taps
			// change nothing.
			switch ((Integer) v.getTag()) {
			case 0:
				// Tapping the tab that is already selected is ignored in every case, so neither
				// the listener nor setIndicator runs.
				if (mCurIndicator == 0)
					break;
				// The listener is told of the switch before the bar redraws, so it still sees the
				// old mCurIndicator.
				mOnIndicateListener.onIndicate(v, (Integer) v.getTag());
				setIndicator((Integer) v.getTag());
				break;
			case 1:
				if (mCurIndicator == 1)
					break;
				mOnIndicateListener.onIndicate(v, (Integer) v.getTag());
				setIndicator((Integer) v.getTag());
				break;
			case 2:
				if (mCurIndicator == 2)
					break;
				mOnIndicateListener.onIndicate(v, (Integer) v.getTag());
				setIndicator((Integer) v.getTag());
				break;
			case 3:
				if (mCurIndicator == 3)
					break;
				mOnIndicateListener.onIndicate(v, (Integer) v.getTag());
				setIndicator((Integer) v.getTag());
				break;
			}
		}
	}

	/** 指示器监听器 */
	public interface OnIndicateListener {
		public void onIndicate(View v, int which);
	}

	/**
	 * Must be set for any tap to take effect; passing null turns off tab switching from clicks.
	 */
	public void setOnIndicateListener(OnIndicateListener onIndicateListener) {
		mOnIndicateListener = onIndicateListener;
	}
}
