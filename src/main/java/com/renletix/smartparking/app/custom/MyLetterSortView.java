/*
 * Vertical index bar that splits its height into 27 equal cells, A to Z then "#", and draws each
 * letter centred in its cell, with the chosen one in the select colour. onTouchEvent maps the
 * touch Y to a cell. While pressed or moving it tints the background and, whenever the cell
 * changes, calls the listener and shows the letter in the attached TextView. Release or cancel
 * clears the choice and hides that TextView.
 */
package com.renletix.smartparking.app.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 列表右侧的A-Z字母导航条；按下或滑过字母时通知监听器，并在中间的TextView里显示该字母.
 */
public class MyLetterSortView extends View {

	private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
	private static final int COLOR_SELECT = 0xFF2093CE;
	private static final int COLOR_NORMAL = 0xFF666666;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	private TextView textView;
	/**
	 * -1 means no letter is chosen, so every letter draws in the normal colour.
	 */
	private int choose = -1;

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public MyLetterSortView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextView(TextView textView) {
		this.textView = textView;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.onTouchingLetterChangedListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cellHeight = getHeight() / (float) LETTERS.length;
		// Text is 80% of the smaller of cell height and bar width.
		paint.setTextSize(Math.min(cellHeight * 0.8f, getWidth() * 0.8f));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? COLOR_SELECT : COLOR_NORMAL);
			float x = (getWidth() - paint.measureText(LETTERS[i])) / 2;
			// ascent is negative, so subtracting ascent and descent centres the glyph vertically
			// inside its cell.
			float y = cellHeight * i + (cellHeight - paint.ascent() - paint.descent()) / 2;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// E.g. height 540 and y 100 give 100/540×27 = 5.0, index 5, "F"; touches above or below
		// the view fall out of range.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			choose = -1;
			setBackgroundColor(Color.TRANSPARENT);
			if (textView != null) {
				textView.setVisibility(View.GONE);
			}
			break;
		default:
			setBackgroundColor(0x33000000);
			// Fires only when the finger enters a new valid cell, so staying in one cell calls the
			// listener once.
			if (index != choose && index >= 0 && index < LETTERS.length) {
				choose = index;
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
				}
				if (textView != null) {
					textView.setText(LETTERS[index]);
					textView.setVisibility(View.VISIBLE);
				}
			}
			break;
		}
		invalidate();
		// Returning true keeps the following move and up events coming to this view.
		return true;
	}
}
