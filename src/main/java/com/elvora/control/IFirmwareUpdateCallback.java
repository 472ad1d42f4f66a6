/*
 * Defines a Binder callback through which a firmware update reports its progress and a final
 * status, each as one int. Stub.asInterface hands a caller the local Stub object when the binder
 * lives in the same process, or otherwise a Proxy. The Proxy writes the interface token and the
 * int into a Parcel and sends it one-way. On the receiving side, Stub.onTransact checks the token,
 * reads the int back and calls the matching abstract method. Both sides must use the same
 * transaction codes and the same write and read order.
 */
package com.elvora.control;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IFirmwareUpdateCallback extends IInterface
{
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends Binder implements IFirmwareUpdateCallback
	{
		private static final String DESCRIPTOR = "com.elvora.control.IFirmwareUpdateCallback";
		/** Construct the stub and attach it to the interface. */
		public Stub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}
		/**
		 * Cast an IBinder object into an com.elvora.control.IFirmwareUpdateCallback interface,
		 * generating a proxy if needed.
		 */
		public static IFirmwareUpdateCallback asInterface(IBinder obj)
		{
			if((obj==null)) {
				return null;
			}
			// queryLocalInterface returns the Stub itself only when the binder is in this process,
			// so that case skips marshalling.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if(((iin==null)||!(iin instanceof IFirmwareUpdateCallback))) {
				return new Proxy(obj);
			}
			return ((IFirmwareUpdateCallback)iin);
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
			case TRANSACTION_updateProgress:
			{
				// enforceInterface reads the token that the proxy wrote and throws
				// SecurityException if it differs from DESCRIPTOR, so a foreign parcel is rejected
				// before its int is read.
				data.enforceInterface(DESCRIPTOR);
				int _arg0;
				_arg0 = data.readInt();
				this.updateProgress(_arg0);
				// Nothing is written to reply because the proxy sends one-way with a null reply
				// parcel.
				return true;
			}
			case TRANSACTION_updateFinished:
			{
				data.enforceInterface(DESCRIPTOR);
				int _arg0;
				_arg0 = data.readInt();
				this.updateFinished(_arg0);
				return true;
			}
			default:
			{
				return super.onTransact(code, data, reply, flags);
			}
			}
		}
		private static class Proxy implements IFirmwareUpdateCallback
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
			@Override public void updateProgress(int progress) throws RemoteException
			{
				Parcel _data=Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(progress);
					// FLAG_ONEWAY makes transact return without waiting for the receiver, so
					// exceptions thrown by the remote updateProgress are not delivered back here.
					mRemote.transact(Stub.TRANSACTION_updateProgress, _data, null, FLAG_ONEWAY);
				} finally {
					// Recycling in finally returns the parcel to the pool even when transact
					// throws.
					_data.recycle();
				}
			}
			@Override public void updateFinished(int status) throws RemoteException
			{
				Parcel _data=Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(status);
					mRemote.transact(Stub.TRANSACTION_updateFinished, _data, null, FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}
		}
		/**
		 * Codes are offsets from FIRST_CALL_TRANSACTION, and the proxy and onTransact must agree
		 * on them, so changing either value misroutes calls.
		 */
		static final int TRANSACTION_updateProgress=(IBinder.FIRST_CALL_TRANSACTION+0);
		static final int TRANSACTION_updateFinished=(IBinder.FIRST_CALL_TRANSACTION+1);
	}
	public void updateProgress(int progress) throws RemoteException;
	public void updateFinished(int status) throws RemoteException;
}
