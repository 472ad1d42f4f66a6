/*
 * Defines a Binder callback through which IR learning reports two events, ready and completed,
 * each with one int status. Callers get either the local Stub or a Proxy from Stub.asInterface.
 * The Proxy marshals the token and status and sends them one-way; Stub.onTransact verifies the
 * token, unmarshals the status and dispatches to learnIRReady or learnIRCompleted by transaction
 * code. The code numbering and the order of parcel writes and reads form the contract between the
 * two sides.
 */
package com.elvora.control;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILearnIRStatusCallback extends IInterface
{
	/** Local-side IPC implementation stub class. */
	public static abstract class Stub extends Binder implements ILearnIRStatusCallback
	{
		private static final String DESCRIPTOR = "com.elvora.control.ILearnIRStatusCallback";
		/** Construct the stub and attach it to the interface. */
		public Stub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}
		/**
		 * Cast an IBinder object into an com.elvora.control.ILearnIRStatusCallback interface,
		 * generating a proxy if needed.
		 */
		public static ILearnIRStatusCallback asInterface(IBinder obj)
		{
			if((obj==null)) {
				return null;
			}
			// A non-null result that is not this interface type still falls through to a Proxy, so
			// a mismatched local object is never cast.
			IInterface iin=obj.queryLocalInterface(DESCRIPTOR);
			if(((iin==null)||!(iin instanceof ILearnIRStatusCallback))) {
				return new Proxy(obj);
			}
			return ((ILearnIRStatusCallback)iin);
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
			case TRANSACTION_learnIRCompleted:
			{
				// The token check must come first because the proxy writes the token before the
				// status, and reading in any other order would misalign the parcel.
				data.enforceInterface(DESCRIPTOR);
				int _arg0;
				_arg0=data.readInt();
				// No reply is produced; the proxy transacts one-way with a null reply.
				this.learnIRCompleted(_arg0);
				return true;
			}
			case TRANSACTION_learnIRReady:
			{
				data.enforceInterface(DESCRIPTOR);
				int _arg0;
				_arg0=data.readInt();
				this.learnIRReady(_arg0);
				return true;
			}
			default:
			{
				return super.onTransact(code, data, reply, flags);
			}
			}
		}
		private static class Proxy implements ILearnIRStatusCallback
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
			@Override public void learnIRCompleted(int status) throws RemoteException
			{
				Parcel _data=Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(status);
					// One-way transact does not block on the receiver, so learnIRCompleted
					// failures on the far side are not reported to this caller.
					mRemote.transact(Stub.TRANSACTION_learnIRCompleted, _data, null, FLAG_ONEWAY);
				} finally {
					// The parcel is recycled whether or not transact throws.
					_data.recycle();
				}
			}
			@Override public void learnIRReady(int status) throws RemoteException
			{
				Parcel _data=Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(status);
					mRemote.transact(Stub.TRANSACTION_learnIRReady, _data, null, FLAG_ONEWAY);
				} finally {
					_data.recycle();
				}
			}
		}
		/**
		 * Completed takes offset 0 and ready takes offset 1; the proxy and onTransact must keep
		 * this pairing.
		 */
		static final int TRANSACTION_learnIRCompleted=(IBinder.FIRST_CALL_TRANSACTION+0);
		static final int TRANSACTION_learnIRReady=(IBinder.FIRST_CALL_TRANSACTION+1);
	}
	public void learnIRCompleted(int status) throws RemoteException;
	public void learnIRReady(int status) throws RemoteException;
}
