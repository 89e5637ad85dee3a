/*
 * Draws the ImageView's bitmap as a centre-cropped circle. onDraw fills the largest circle centred
 * in the padded area, using a BitmapShader whose matrix scales the bitmap to cover that circle and
 * centres it. A non-bitmap drawable or a zero-size area draws nothing, and super.onDraw is not
 * called, so ImageView's own drawing is replaced.
 */
package com.renletix.smartparking.app.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片按中心裁剪后画在一个圆里.
 */
public class CircleImageView extends ImageView {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix matrix = new Matrix();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		Bitmap bitmap = getBitmap(getDrawable(), width, height);
		if (bitmap == null) {
			return;
		}
		float size = Math.min(width, height);
		// Uses max so the shorter side fills the diameter, e.g. a 200×100 bitmap in an 80-px area
		// gives max(0.4, 0.8) = 0.8, i.e. 160×80 with the overflow cut off.
		float scale = Math.max(size / bitmap.getWidth(), size / bitmap.getHeight());
		float cx = getPaddingLeft() + width / 2f;
		float cy = getPaddingTop() + height / 2f;
		matrix.setScale(scale, scale);
		// Shifts the scaled bitmap so its centre lands on the circle's centre.
		matrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
		// CLAMP repeats edge pixels, which only shows if the bitmap were smaller than the circle;
		// the max scale prevents that.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		canvas.drawCircle(cx, cy, size / 2f, paint);
	}

	/** The images shown here (the avatar and what the image loader sets) are all bitmaps. */
	private static Bitmap getBitmap(Drawable drawable, int width, int height) {
		// Returns null for anything but a BitmapDrawable, or when the padded area has no width or
		// height.
		if (!(drawable instanceof BitmapDrawable) || width <= 0 || height <= 0) {
			return null;
		}
		return ((BitmapDrawable) drawable).getBitmap();
	}
}
