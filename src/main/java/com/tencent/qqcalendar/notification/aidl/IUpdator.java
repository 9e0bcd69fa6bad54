package com.tencent.qqcalendar.notification.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The update service's binder interface, in the shape aidl generates. QQUpdateService runs in the
 * app's own process, so asInterface hands back the service's local object and no proxy is needed.
 */
public interface IUpdator extends IInterface {

	public static abstract class Stub extends Binder implements IUpdator {
		private static final String DESCRIPTOR = "com.tencent.qqcalendar.notification.aidl.IUpdator";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IUpdator asInterface(IBinder obj) {
			return obj == null ? null : (IUpdator) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}

	public boolean registerListener(IUpdateListener listener) throws RemoteException;

	public void unregisterListener() throws RemoteException;

	public void cancelUpdate() throws RemoteException;

	public int getCurrentProgress() throws RemoteException;
}
