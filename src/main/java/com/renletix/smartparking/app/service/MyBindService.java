/*
 * A service that hands out a bare MyAIDLService.Stub to binders and stays sticky. When it is
 * created, it starts and binds MyParkService, whose onCreate starts and binds this service in
 * turn. Each of the two services therefore starts the other, and START_STICKY asks the system to
 * recreate either one after it is killed. Its connection callbacks do nothing.
 */
package com.renletix.smartparking.app.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public class MyBindService extends Service{

	/**
	 * An anonymous Stub with no added methods, returned unchanged from every onBind call.
	 */
	MyAIDLService.Stub mBinder = new MyAIDLService.Stub() {
	};
	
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
		return mBinder;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		Intent intent = new Intent(this, MyParkService.class);
		startService(intent);
		// The binding uses BIND_AUTO_CREATE, so the system creates MyParkService if the
		// startService call before it has not already done so.
		bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
}
