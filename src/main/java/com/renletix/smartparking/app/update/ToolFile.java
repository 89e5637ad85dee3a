/*
 * Builds timestamped photo file paths and deletes files.
 */
package com.renletix.smartparking.app.update;

import java.io.File;

import android.content.Context;
import android.os.Environment;

public class ToolFile {

	/**
	 * 新的图片文件路径（应用的外部存储，不可用时为内部 files 目录）
	 */
	public static String getPhotoPath(Context context) {
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		// getExternalFilesDir returns null when shared storage is not available, so the internal
		// files directory is used.
		if (dir == null) {
			dir = context.getFilesDir();
		}
		return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
	}

	public static void deleteFile(File file) {
		if (file.exists()) {
			file.delete();
		}
	}
}
