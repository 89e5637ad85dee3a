/*
 * Shows a bottom-anchored, full-width dialog of province abbreviation buttons, laid out in rows
 * from R.array.province. show opens it and stores the caller's listener, and a button tap passes
 * the tapped Button to that listener and then closes the dialog.
 */
package com.renletix.smartparking.app.custom;

import android.app.Activity;
import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.renletix.smartparking.app.R;

public class LicenceDialog implements View.OnClickListener {

	public Dialog mDialog;

	public LinearLayout view;
	
	public final static int BUT_ID = 10;
	private View.OnClickListener clickListener;
	public InputMethodManager inputMethodManager;
	
	public  LicenceDialog(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		// Each button is an eighth of the screen width, e.g. 1080 px gives 135 px, so eight fit
		// across a row.
		int buttonWidth = width >> 3;
		mDialog = new Dialog(activity, R.style.dialog);
		view = (LinearLayout) LayoutInflater.from(activity).inflate(
				R.layout.dialog_bookhead, null);
		
		String[] province = activity.getResources().getStringArray(
				R.array.province);

		
		view.setGravity(Gravity.CENTER);
		LinearLayout cacheLayout = null;
		// 每行8个省份简称按钮，最多4行
		for (int i=0;i<4;i++){
			LinearLayout ll=new LinearLayout(activity);
			view.addView(ll, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			for(int j=0;j<8;j++){
				if (i*8+j<province.length){
					String str = province[i*8+j];
					View v = LayoutInflater.from(activity).inflate(
							R.layout.btn_province, null);
					Button button = (Button) v
							.findViewById(R.id.btn_province);
					button.setText(str);

					button.setOnClickListener(this);
					v.setLayoutParams(new ViewGroup.LayoutParams(buttonWidth,
							ViewGroup.LayoutParams.WRAP_CONTENT));
					ll.addView(v);
				}
				
			}
		}

		mDialog.setContentView(view);
		// A tap outside the dialog cancels it without calling the listener.
		mDialog.setCanceledOnTouchOutside(true);
		Window dialogWindow = mDialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.color.title_black);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		
		dialogWindow.setAttributes(lp);
		cacheLayout = new LinearLayout(activity);
		view.addView(cacheLayout, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		
	}

	@Override
	public void onClick(View buttonView) {
		// The listener receives the Button itself, so it can read the chosen abbreviation from its
		// text.
		clickListener.onClick(buttonView);
		mDialog.dismiss();
		mDialog.hide();
	}
	
	public void show(View.OnClickListener l)
	{
		mDialog.show();
		// The listener is stored after the dialog is shown, and each later show call replaces it.
		clickListener = l;
	}
}
