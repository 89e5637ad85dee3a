/*
 * Schedules a repeating alarm that starts the given service with the given action. It fires first
 * after one interval and then every interval, on the elapsed-time clock, without waking the
 * device.
 */
package com.renletix.smartparking.app.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * 定时（每 seconds 秒）以 action 启动服务
 */
public class PollingUtils {

	public static void startPollingService(Context context, int seconds, Class<?> cls, String action) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, cls);
		intent.setAction(action);
		// Request code 0 with the same class and action matches the earlier PendingIntent, so a
		// second call replaces the earlier alarm instead of adding one.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// Multiplying by 1000L keeps the product in long range; 5 seconds gives 5000 ms.
		long interval = seconds * 1000L;
		manager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + interval,
				interval, pendingIntent);
	}
}
