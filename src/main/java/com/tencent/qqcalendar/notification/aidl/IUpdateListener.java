package com.tencent.qqcalendar.notification.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Download progress callbacks of the update service, in the shape aidl generates.
 */
public interface IUpdateListener extends IInterface {

	public static abstract class Stub extends Binder implements IUpdateListener {
		@Override
		public IBinder asBinder() {
			return this;
		}
	}

	public void progressUpdate(int progress) throws RemoteException;

	public void progressCanceled() throws RemoteException;
}
