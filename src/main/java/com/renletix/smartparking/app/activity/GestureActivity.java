/*
 * Base activity that closes itself on a rightward fling and offers helpers to show and dismiss a
 * progress dialog. onCreate builds a GestureDetector around GestureListener, and onTouchEvent
 * hands each touch to it. onFling finishes the activity only when the second event lies more than
 * FLIP_INSTANCE pixels right of the first and the horizontal speed exceeds FLIP_SPEED.
 */
package com.renletix.smartparking.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class GestureActivity extends Activity {
	private GestureDetector detector;
	private static final int FLIP_INSTANCE = 50;
	private static final int FLIP_SPEED = 100;
	private ProgressDialog progressDialog = null;

	public void disDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	public void getProgressDialog(String msg) {
		getProgressDialog(msg, true);
	}

	/**
	 * Each call builds a new dialog and overwrites the field, so disDialog dismisses whichever
	 * dialog was created last.
	 */
	public void getProgressDialog(String msg, boolean isCancel) {
		this.progressDialog = new ProgressDialog(this);
		this.progressDialog.setMessage(msg);
		this.progressDialog.setCancelable(isCancel);
		this.progressDialog.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		detector = new GestureDetector(this, new GestureListener(this));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return this.detector.onTouchEvent(event);
	}

	public class GestureListener extends GestureDetector.SimpleOnGestureListener {
		private Activity self;

		public GestureListener(Activity activity) {
			this.self = activity;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Example: a swipe from x=100 to x=200 covers 100 > 50, and at 300 px/s it closes the
			// screen; a leftward swipe gives a negative distance and never does.
			if ((e2.getX() - e1.getX() > FLIP_INSTANCE)
					&& (Math.abs(velocityX) > FLIP_SPEED)) {
				this.self.finish();
			}
			return true;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1,
				MotionEvent e2, float distanceX,
				float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
	}
}
