/*
 * Records uncaught exceptions: once init installs the single instance as the default handler, each
 * crash writes its stack trace to a timestamped file in the app's files directory, then passes the
 * exception to the handler that was installed before.
 */
package com.renletix.smartparking.app.handler;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import android.content.Context;

import com.renletix.smartparking.app.util.LogUtil;

/**
 * 未捕获异常：把堆栈写入应用 files 目录下的文件，再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	private static final CrashHandler INSTANCE = new CrashHandler();
	private Thread.UncaughtExceptionHandler defaultHandler;
	private Context context;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		this.context = context;
		// Skipping when already installed keeps defaultHandler from pointing at this instance,
		// which would make uncaughtException call itself endlessly.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		File file = new File(context.getFilesDir(), "crash-" + System.currentTimeMillis() + ".log");
		try {
			PrintWriter writer = new PrintWriter(new FileWriter(file));
			ex.printStackTrace(writer);
			writer.close();
		} catch (IOException e) {
			LogUtil.e(TAG, e.getMessage());
		}
		if (defaultHandler != null) {
			// Chaining keeps the previous handler's behaviour for the crash, such as ending the
			// process.
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
