/*
 * Defines a single-method Binder callback that signals setup readiness with one int status.
 * Stub.asInterface returns the local Stub for an in-process binder and a Proxy otherwise. The
 * Proxy sends the token and status one-way, and Stub.onTransact checks the token before reading
 * the status and calling QSSetupIsReady.
 */
package com.elvora.control;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISetupReadyCallback extends IInterface
{
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends Binder implements ISetupReadyCallback
	{
		private static final String DESCRIPTOR = "com.elvora.control.ISetupReadyCallback";
		/** Construct the stub and attach it to the interface. */
		public Stub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}
		/**
		 * Cast an IBinder object into an com.elvora.control.ISetupReadyCallback interface,
		 * generating a proxy if needed.
		 */
		public static ISetupReadyCallback asInterface(IBinder obj)
		{
			if((obj==null)) {
				return null;
			}
			// A local hit means the callback runs as a direct call with no parcel.
			IInterface iin=obj.queryLocalInterface(DESCRIPTOR);
			if(((iin==null)||!(iin instanceof ISetupReadyCallback))) {
				return new Proxy(obj);
			}
			return ((ISetupReadyCallback)iin);
		}
		@Override public IBinder asBinder()
		{
			return this;
		}
		@Override public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
		{
			switch (code)
			{
			case INTERFACE_TRANSACTION:
			{
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_QSSetupIsReady:
			{
				// A token mismatch throws here, before the status int is read.
				data.enforceInterface(DESCRIPTOR);
				int _arg0;
				_arg0=data.readInt();
				this.QSSetupIsReady(_arg0);
				return true;
			}
			default:
			{
				return super.onTransact(code, data, reply, flags);
			}
			}
		}
		private static class Proxy implements ISetupReadyCallback
		{
			private IBinder mRemote;
			Proxy(IBinder remote)
			{
				mRemote=remote;
			}
			@Override public IBinder asBinder()
			{
				return mRemote;
			}
			public String getInterfaceDescriptor()
			{
				return DESCRIPTOR;
			}
			@Override public void QSSetupIsReady(int status) throws RemoteException
			{
				Parcel _data=Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(status);
					// One-way delivery returns at once, and a null reply parcel is passed because
					// nothing comes back.
					mRemote.transact(Stub.TRANSACTION_QSSetupIsReady, _data, null, FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}
		}
		/**
		 * The only transaction code; the proxy and onTransact must agree on it.
		 */
		static final int TRANSACTION_QSSetupIsReady=(IBinder.FIRST_CALL_TRANSACTION+0);
	}
	public void QSSetupIsReady(int status) throws RemoteException;
}
