/*
 * A sticky service that, once created, starts and binds MyBindService and asks PollingUtils to
 * schedule it with interval 60 under the ACTION string. On each start command it constructs a
 * FoundThread with itself as context and opens the "havadata" preferences. onBind returns null, so
 * binding to it yields no interface, and its connection callbacks are empty.
 */
package com.renletix.smartparking.app.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.renletix.smartparking.app.thread.FoundThread;

public class MyParkService extends Service {
	
	/**
	 * The action string handed to PollingUtils along with this class when the schedule is set up
	 * in onCreate.
	 */
	public static final String ACTION = "com.renletix.smartparking.app.service.MyParkService";
	
	private SharedPreferences mSp;
	
	private ServiceConnection connection = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {

		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A new FoundThread is built on every start command, not once per service, so repeated
		// starts create repeated instances.
		new FoundThread(this);
		
		// MODE_MULTI_PROCESS makes the preferences file reload its contents when opened, so values
		// written by another process can be seen.
		mSp = getSharedPreferences("havadata", Context.MODE_MULTI_PROCESS);
		
		return START_STICKY;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Intent i = new Intent(this, MyBindService.class);
		this.startService(i);
		bindService(i, connection, Context.BIND_AUTO_CREATE);
		
		// The schedule is registered once per service creation, after the binding to MyBindService
		// has been requested.
		PollingUtils.startPollingService(this, 60, MyParkService.class, ACTION);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

}
