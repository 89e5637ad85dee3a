/*
 * Shows swipeable guide pages in a MyScrollLayout and tracks the visible page index through
 * OnViewChange. The goMain button opens SettingActivity when the launching intent carries a
 * "zhinan" extra, and MenuActivity otherwise. The back key closes the screen only in the "zhinan"
 * case; otherwise it is consumed.
 */
package com.renletix.smartparking.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.renletix.smartparking.app.R;
import com.renletix.smartparking.app.layout.MyScrollLayout;
import com.renletix.smartparking.app.layout.OnViewChangeListener;
import com.renletix.smartparking.app.util.LogUtil;

public class ViewPageActivity extends Activity implements OnViewChangeListener {
	
	private static final String TAG = "ViewPageActivity";
	
	private MyScrollLayout mScrollLayout;

	private int count;
	private int currentItem;
	
	private boolean iszhinan = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.i("ActivityName", "ViewPageActivity");
		setContentView(R.layout.activity_view_page);
		initView();
	}
	
	private void initView() {
		mScrollLayout = (MyScrollLayout) findViewById(R.id.ScrollLayout);
		findViewById(R.id.goMain).setOnClickListener(onClickGoMain);
		// The page count is read once, so pages added to the layout later fall outside the
		// accepted range.
		count = mScrollLayout.getChildCount();
		currentItem = 0;
		mScrollLayout.setOnViewChangeListener(this);
		Intent intent = getIntent();
		if(intent != null){
			Bundle bundle = intent.getExtras();
			if(bundle != null)
			if(bundle.containsKey("zhinan")){
				// Only the presence of the key matters; its value is never read.
				iszhinan = true;
			}
		}
	}

	private void setCurrentPoint(int index) {
		// With four pages only indexes 0 to 3 are accepted; out-of-range and unchanged indexes are
		// ignored.
		if (index < 0 || index > count - 1 || currentItem == index) {
			return;
		}
		currentItem = index;
	}

	@Override
	public void OnViewChange(int index) {
		setCurrentPoint(index);
	}
	
	private View.OnClickListener onClickGoMain = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			Intent intent;
			if(iszhinan){
				intent = new Intent(ViewPageActivity.this, SettingActivity.class);
			}else{
				intent = new Intent(ViewPageActivity.this, MenuActivity.class);
			}
			// REORDER_TO_FRONT brings an existing instance of the target to the front rather than
			// stacking a new copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			finish();
		}
		
	};
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 按下返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(iszhinan){
				finish();
			}
			// Returning true consumes back in every case, so without the extra the guide can only
			// be left through goMain.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
