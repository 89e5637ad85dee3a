/*
 * Toggles a button between a clickable state with the normal OK background and a non-clickable
 * state with the pressed OK background.
 */
package com.renletix.smartparking.app.util;

import android.graphics.Color;
import android.widget.Button;

import com.renletix.smartparking.app.R;

/**
 * 处理button的工具类
 */
public class ButtonUtil {
	public static void setButtonEnable(Button btn, boolean Enable) {
		// Both states keep white text; only clickability and background change.
		if (Enable) {
			btn.setClickable(true);
			btn.setBackgroundResource(R.drawable.btn_ok_normal_shape);
			btn.setTextColor(Color.WHITE);
		} else {
			btn.setClickable(false);
			btn.setBackgroundResource(R.drawable.btn_ok_press_shape);
			btn.setTextColor(Color.WHITE);
		}

	}

}
