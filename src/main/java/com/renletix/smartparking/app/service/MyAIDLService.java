/*
 * Declares a binder interface with no methods of its own, plus a Stub and a Proxy that share one
 * descriptor string. A service creates a Stub, which registers itself under that descriptor.
 * Clients pass the IBinder they receive to asInterface. That returns the Stub itself when the
 * binder is in the same process, or wraps it in a Proxy otherwise.
 */
package com.renletix.smartparking.app.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MyAIDLService extends IInterface{

	public abstract class Stub extends Binder implements MyAIDLService{
		
		private static final String DESCRIPTOR = "com.renletix.smartparking.app.service.MyAIDLService";
		
		public Stub(){
			// Registering under the descriptor is what lets queryLocalInterface in asInterface
			// hand back this same object to callers in the same process.
			this.attachInterface(this, DESCRIPTOR);
		}
		
		@Override
		public IBinder asBinder() {
			return this;
		}
		
		
		public static MyAIDLService asInterface(IBinder binder){
			if(binder==null){
				return null;
			}
			// The lookup succeeds only for a binder living in this process; a binder from another
			// process yields null and falls through to the Proxy.
			IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
		
			if (iInterface!=null && iInterface instanceof MyAIDLService) {
				return (MyAIDLService) iInterface;
			}
			
			
			return new Proxy(binder);
		}
				
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			
			// Every incoming call, whatever its code, first gets Binder's default handling. The
			// descriptor string is then appended to the reply and the call is reported as handled.
			super.onTransact(code, data, reply, flags);
			reply.writeString(DESCRIPTOR);
			return true;
		}
		
		/**
		 * Proxy only holds the remote binder and returns it from asBinder; it sends no
		 * transactions of its own.
		 */
		private static class Proxy implements MyAIDLService{

			private IBinder mRemote;
			
			Proxy(IBinder binder){
				mRemote = binder;
			}
			
			@Override
			public IBinder asBinder() {
				return mRemote;
			}
			
			public String getInterfaceDescriptor(){
				return DESCRIPTOR;
			}
			
		}

	}
	

	
}
