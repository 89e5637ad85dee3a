/*
 * An ImageButton that carries an integer index, which stays -1 unless set through the
 * three-argument constructor or setIndex; that constructor does not store its label argument.
 */
package com.renletix.smartparking.app.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class MyImageButton extends ImageButton {
	
	/**
	 * Kept at -1 by every constructor except the one taking an index.
	 */
	private int index = -1;

	public MyImageButton(Context context) {
		super(context);
	}
	
	public MyImageButton(Context context, int index, String label){
		super(context);
		
		this.index = index;
	}
	
	public MyImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public int getIndex() {
		return index;
	}
	
	public void setIndex(int index){
		this.index = index;
	}

}
