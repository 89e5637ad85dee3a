/*
 * Horizontal tab row bound to a ViewPager. setViewPager rebuilds one equal-width TextView tab per
 * adapter page, each switching to its page on click, and registers the strip as the page-change
 * listener. onPageScrolled records the position and offset and redraws. dispatchDraw then paints a
 * thin full-width underline and an indicator that slides between the current tab and the next.
 * onPageSelected recolours the titles.
 */
package com.renletix.smartparking.app.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager上方的标签条：每页一个等宽标签，选中页的标签下画一条随滑动移动的指示线.
 */
public class PagerSlidingTabStrip extends LinearLayout implements ViewPager.OnPageChangeListener {

	private static final int COLOR_SELECT = 0xFF2093CE;
	private static final int COLOR_NORMAL = 0xFF666666;
	private static final int COLOR_UNDERLINE = 0x1A000000;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager pager;
	private int currentPosition;
	private float currentPositionOffset;
	private int indicatorHeight;
	private int underlineHeight;

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		// Clears the will-not-draw flag a ViewGroup sets by default.
		setWillNotDraw(false);
		float density = getResources().getDisplayMetrics().density;
		// 3 dp and 1 dp converted to pixels, e.g. density 2 gives 6 px and 2 px.
		indicatorHeight = (int) (3 * density);
		underlineHeight = (int) (1 * density);
	}

	/**
	 * Takes pixels, not dp.
	 */
	public void setIndicatorHeight(int indicatorHeightPx) {
		this.indicatorHeight = indicatorHeightPx;
		invalidate();
	}

	public void setUnderlineHeight(int underlineHeightPx) {
		this.underlineHeight = underlineHeightPx;
		invalidate();
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// Removing first means calling setViewPager twice still registers the strip only once.
		pager.removeOnPageChangeListener(this);
		pager.addOnPageChangeListener(this);
		removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		// The pager must already have its adapter, or getAdapter returns null and the loop throws.
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PagerSlidingTabStrip.this.pager.setCurrentItem(position);
				}
			});
			// Zero width with weight 1 gives every tab an equal share of the row.
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
		}
		// Resets the indicator to the pager's current page before any scroll event arrives.
		currentPosition = pager.getCurrentItem();
		currentPositionOffset = 0;
		updateTabStyles();
	}

	/**
	 * Colours by pager.getCurrentItem, so setViewPager must have been called first.
	 */
	private void updateTabStyles() {
		for (int i = 0; i < getChildCount(); i++) {
			((TextView) getChildAt(i)).setTextColor(i == pager.getCurrentItem() ? COLOR_SELECT : COLOR_NORMAL);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int height = getHeight();
		paint.setColor(COLOR_UNDERLINE);
		canvas.drawRect(0, height - underlineHeight, getWidth(), height, paint);
		// With no tabs only the underline is drawn.
		if (getChildCount() == 0) {
			return;
		}
		View tab = getChildAt(currentPosition);
		float left = tab.getLeft();
		float right = tab.getRight();
		// Interpolates toward the next tab, e.g. offset 0.25 from left 0 to the next tab's left
		// 100 gives left 25.
		if (currentPositionOffset > 0 && currentPosition < getChildCount() - 1) {
			View next = getChildAt(currentPosition + 1);
			left += currentPositionOffset * (next.getLeft() - left);
			right += currentPositionOffset * (next.getRight() - right);
		}
		paint.setColor(COLOR_SELECT);
		canvas.drawRect(left, height - indicatorHeight, right, height, paint);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		currentPosition = position;
		currentPositionOffset = positionOffset;
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		// Uses the pager's current item rather than the position argument, which match once the
		// page is selected.
		updateTabStyles();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
