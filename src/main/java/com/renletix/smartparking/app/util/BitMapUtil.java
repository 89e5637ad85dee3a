/*
 * Turns drawables, text and remote or on-disk images into Android bitmaps, scales them, and
 * serializes them as PNG bytes or Base64 text. Scaling a drawable runs drawableToBitmap and then
 * small. Loading a reduced file runs calculateInSampleSize inside a two-pass decode. addPrice and
 * addBigPrice paint a price over a copy of a marker bitmap and wrap it as a Baidu map
 * BitmapDescriptor. setImageExist reads and may set the shared MyApplication.sharePath, so each
 * call depends on what earlier calls stored there.
 */
package com.renletix.smartparking.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Base64;
import android.util.TypedValue;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.renletix.smartparking.app.R;
import com.renletix.smartparking.app.application.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 位图工具类
 */
public class BitMapUtil {

	/**
	 * Renders the drawable at its intrinsic size into a new ARGB_8888 bitmap. The drawable must
	 * report a positive intrinsic width and height, because createBitmap rejects the -1 that
	 * size-less drawables such as plain colors return.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {

		int width = drawable.getIntrinsicWidth();   
		int height = drawable.getIntrinsicHeight();
		Bitmap.Config config = Bitmap.Config.ARGB_8888;
		Bitmap bitmap = Bitmap.createBitmap(width, height, config);
		Canvas canvas = new Canvas(bitmap);
		// The bounds must be set because draw paints only into the drawable's bounds, which may be
		// empty or differ from the intrinsic size.
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;

	}

	// 保存图片到内存卡中
	public static void setImageExist(Context ctx) {
		// Writes the share image to MyApplication.sharePath as a JPEG at quality 60. An existing
		// file at a non-empty path is re-encoded, with the default share icon as fallback. With no
		// path and mounted storage, a path is built from the "share" directory and the icon is
		// written there. With neither, or a path that cannot be opened, nothing is written.
		Bitmap bitmap = null;
		FileOutputStream out = null;

		if (MyApplication.sharePath != null
				&& !"".equals(MyApplication.sharePath)) {
			if (new File(MyApplication.sharePath).exists()) {
				bitmap = BitmapFactory.decodeFile(MyApplication.sharePath);
			}
			// 图片不存在或无法解析时使用默认图片
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(ctx.getResources(),
						R.drawable.abs__ic_menu_share_holo_light);
			}
		} else if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			// 判断是否有内存卡
			File sddir = new File(Environment.getExternalStorageDirectory(), "share");
			if (!sddir.exists()) {
				sddir.mkdirs();
			}
			// The built path is stored in the shared static field, so every later call sees a
			// non-empty path and takes the first branch.
			MyApplication.sharePath = sddir.getPath() + "share.jpg";
			bitmap = BitmapFactory.decodeResource(ctx.getResources(),
					R.drawable.abs__ic_menu_share_holo_light);
		}
		try {
			out = new FileOutputStream(MyApplication.sharePath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return;
		}

		bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
		try {
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	/** 
	 * 缩放Bitmap
	 */  
	public static Bitmap small(Bitmap bitmap, float w, float h) {  
		// w and h are scale factors, not target sizes: 0.5f and 0.5f turn a 200x100 bitmap into
		// 100x50, and filtering smooths the resampled pixels.
		Matrix matrix = new Matrix();  
		matrix.postScale(w, h);// 长和宽放大缩小的比例  
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),  
				bitmap.getHeight(), matrix, true);  
		return resizeBmp;  
	}  

	/** 
	 * 将文字渲染为位图 
	 * @param context 
	 * @param text              文本内容 
	 * @param textSize          文本大小 
	 * @param bgColor           背景色 
	 * @return 绘制后的位图 
	 */  
	public static Bitmap textAsBitmap(Context context, String text, float textSize,  
			int bgColor) {  
		TextPaint textPaint = new TextPaint();  
		textPaint.setColor(Color.WHITE);  
		// The size is given in sp, converted to pixels with the display metrics and truncated:
		// 14sp at a scaled density of 2 becomes 28px.
		textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,  
				textSize, DensityUtil.getDisplayMetrics(context));  
		textPaint.setTextSize(textSize);  
		
		// The layout width allows one text size per character plus 10px, so 4 characters at 28px
		// give 122px; lines still wrap within it, and each line is centered.
		StaticLayout staticLayout = new StaticLayout(text, textPaint, (text.length()*(int)textSize +10),  
				Layout.Alignment.ALIGN_CENTER, 1.3f, 0.0f, true);  

		int bmpWidth = staticLayout.getWidth()+20;  
		int bmpHeight = staticLayout.getHeight()+10;  

		Bitmap bitmap = Bitmap.createBitmap(bmpWidth, bmpHeight,  
				Bitmap.Config.ARGB_8888);  
		Canvas canvas = new Canvas(bitmap);  
		// The shift leaves a 10px margin at the top and left. drawColor ignores the translation
		// and fills the whole bitmap, and the extra 20px of width leaves 10px on the right.
		canvas.translate(10, 10);  
		canvas.drawColor(bgColor);  
		staticLayout.draw(canvas);  
		LogUtil.d("textAsBitmap", String.format("1:%d %d", staticLayout.getWidth(), staticLayout.getHeight()));
		return bitmap;  
	}  
	
	/** 
	 *  * 放大缩小图片 
	 */  
	public static Drawable zoomDrawable(Drawable drawable, float w, float h) {  
		Bitmap bitmap = drawableToBitmap(drawable);  
		bitmap = small(bitmap, w, h);  
		drawable = new BitmapDrawable(bitmap);  
		return drawable;  

	}  
	/*
	 * 
	 * 将图片转换成string
	 */
	public static String convertBitmapToString(Bitmap bm){
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream(); 
		// PNG is lossless, so the quality argument is ignored. bitmap2Bytes returns the same bytes
		// without the Base64 step.
		bm.compress(Bitmap.CompressFormat.PNG, 100, outputStream); 
		// Base64.DEFAULT wraps lines every 76 characters.
		return  Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
	}  
	public static byte[] bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
	
	/**
     * 根据输入的网络地址,获取网络图片(位图)
     * @param url
     * @return
     */
    public static Bitmap getHttpBitmap(String url) {
        // Every exception is caught, so this returns null for a malformed URL, a failed connection
        // or read, or data that is not a decodable image. The network I/O blocks, and Android
        // forbids it on the main thread.
        URL myFileURL;
        Bitmap bitmap = null;
        try {
            myFileURL = new URL(url);
            //获得连接
            HttpURLConnection conn = (HttpURLConnection) myFileURL.openConnection();
            //设置超时时间为6000毫秒
            conn.setConnectTimeout(6000);
            //连接设置获得数据流
            conn.setDoInput(true);
            //不使用缓存
            conn.setUseCaches(false);
            //得到数据流
            InputStream is = conn.getInputStream();
            //解析得到图片
            bitmap = BitmapFactory.decodeStream(is);
            //关闭数据流
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    
	/**
	 * 计算图片的采样率，取高度比和宽度比中较小的一个；不需要缩放时返回-1
	 * 
	 * @param options
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// -1 means no downscaling, and BitmapFactory treats any inSampleSize at or below 1 as 1.
		// For 1000x1000 against 480x800, 1.25 rounds to 1 and 2.08 rounds to 2, so 1 is returned;
		// 960x1600 gives 2.
		int result = -1;
		int width = options.outWidth;
		int height = options.outHeight;
		if (height > reqHeight || width > reqWidth) {
			int heightRatio = Math.round((float) height / (float) reqHeight);
			int widthRatio = Math.round((float) width / (float) reqWidth);
			result = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return result;
	}

	/**
	 * 根据指定的图像路径获取按480*800压缩后的图片
	 * 
	 * @param imagePath
	 *            图像的路径
	 * @return 压缩后的图片
	 */
	public static Bitmap getCompressBitmap(String imagePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode only fills outWidth and outHeight, so the sample size is chosen before
		// any pixels are allocated. The second decode returns null if the file cannot be decoded.
		options.inJustDecodeBounds = true;

		// 获取这个图片的宽和高，注意此处的bitmap为null
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
		options.inJustDecodeBounds = false;
		// 计算缩放比

		int inSampleSize = calculateInSampleSize(options, 480, 800);
		options.inSampleSize = inSampleSize;

		// 重新读入图片，读取缩放后的bitmap，注意这次要把options.inJustDecodeBounds 设为 false
		bitmap = BitmapFactory.decodeFile(imagePath, options);
		return bitmap;
	}
    
	/**
	 * Paints a white "¥" and the price over the marker image. The drawable must be a
	 * BitmapDrawable. Its bitmap is copied as mutable ARGB_8888 because a Canvas needs a mutable
	 * bitmap, and the source stays untouched.
	 */
	public static BitmapDescriptor addPrice(Context context, Drawable drawable,
			String text, boolean isDrawTxt) {

		BitmapDrawable bd = (BitmapDrawable) drawable;
		Bitmap bmap = bd.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(bmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		int size = DensityUtil.dip2px(context, 8);
		paint.setTextSize(size);
		paint.setTypeface(Typeface.SANS_SERIF);
		// Positions are in units of a sixty-fourth of the width, so the layout scales with the
		// icon. At 128px the unit is 2, and with isDrawTxt a one-character price puts the "¥" at
		// (36, 80) and the digit at (56, 88).
		float leftPadding = canvas.getWidth() / 64f;
		if (isDrawTxt) {
			paint.setColor(Color.WHITE);
			if (text.length() == 1) {
				canvas.drawText("¥", leftPadding * 18, leftPadding * 40, paint);
				paint.setTextSize(DensityUtil.dip2px(context, 16));
				canvas.drawText(text, leftPadding * 28, leftPadding * 44, paint);
			} else {
				canvas.drawText("¥", leftPadding * 15, leftPadding * 40, paint);
				paint.setTextSize(DensityUtil.dip2px(context, 9));
				canvas.drawText(text, leftPadding * 26, leftPadding * 40, paint);
			}

		} else {
			// Without isDrawTxt the unit shrinks to 0.8, which is 1.6 on a 128px icon. The "¥"
			// keeps the 8dp size set above, while the price gets 18dp or 12dp depending on its
			// length.
			leftPadding = leftPadding * 0.8f;
			paint.setColor(Color.WHITE);
			canvas.drawText("¥", leftPadding * 20, leftPadding * 50, paint);
		
			
			if (text.length() == 1) {
				paint.setTextSize(DensityUtil.dip2px(context, 18));
				canvas.drawText(text, leftPadding * 34, leftPadding * 55, paint);
			} else {
				paint.setTextSize(DensityUtil.dip2px(context, 12));
				canvas.drawText(text, leftPadding * 40, leftPadding * 60, paint);
			}
		}
		
		
		canvas.save();
		canvas.restore();
		return BitmapDescriptorFactory.fromBitmap(bmap);

	}
	public static BitmapDescriptor addBigPrice(Context context, Drawable drawable,
			String text, boolean isDrawTxt) {
		
		BitmapDrawable bd = (BitmapDrawable) drawable;
		Bitmap bmap = bd.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(bmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		int size = DensityUtil.dip2px(context, 15);
		paint.setTextSize(size);
		paint.setTypeface(Typeface.SANS_SERIF);
		// Center alignment makes each x coordinate the midpoint of its string, whereas in addPrice
		// x is the left edge.
		paint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();  
		float fontHeight = fontMetrics.bottom - fontMetrics.top;  
		float textBaseY = canvas.getHeight() / 2f + fontHeight / 2 - fontMetrics.bottom;  
		float leftPadding = canvas.getWidth() / 64f;
		// In both branches the "¥" is drawn at the initial 15dp size; only the price's size and
		// offsets depend on its length.
		if (isDrawTxt) {
			paint.setColor(Color.WHITE);
			canvas.drawText("¥", leftPadding * 12, leftPadding * 40, paint);
			if (text.length() == 1) {
				paint.setTextSize(DensityUtil.dip2px(context, 16));
				canvas.drawText(text, leftPadding * 25, leftPadding * 44, paint);
			} else {
				paint.setTextSize(DensityUtil.dip2px(context, 9));
				canvas.drawText(text, leftPadding * 23, leftPadding * 40, paint);
			}
			
		} else {
			leftPadding = leftPadding * 0.8f;
			paint.setColor(Color.WHITE);
			if (text.length() == 1) {
				canvas.drawText("¥", leftPadding * 35, leftPadding * 51, paint);
				paint.setTextSize(DensityUtil.dip2px(context, 18));
				canvas.drawText(text, leftPadding * 45, leftPadding * 52, paint);
			} else {
				canvas.drawText("¥", leftPadding * 32, leftPadding * 52, paint);
				paint.setTextSize(DensityUtil.dip2px(context, 15));
				canvas.drawText(text, leftPadding * 45, leftPadding * 52, paint);
			}
			
		}
		
		
		canvas.save();
		canvas.restore();
		return BitmapDescriptorFactory.fromBitmap(bmap);
		
	}

}
