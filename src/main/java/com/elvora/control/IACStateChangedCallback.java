/*
 * Binder callback that delivers a device's new states and widget statuses, following the pattern
 * generated from AIDL. Stub is the receiving side: it unpacks an incoming transaction and calls
 * statesChanged. Proxy is the sending side: it packs the same arguments in the same order and
 * sends them one-way. asInterface chooses between a local object and a Proxy.
 */
package com.elvora.control;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IACStateChangedCallback extends IInterface
{
	 void statesChanged(int devId, AirConState[] states, AirConWidgetStatus[] wStatus) throws RemoteException;

	public abstract static class Stub extends Binder implements
	IACStateChangedCallback 
	{
	
	
	 private static final String DESCRIPTOR = "com.elvora.control.IACStateChangedCallback";
	
	 public Stub() {
	     attachInterface(this, DESCRIPTOR);
	 }
	
	 static final int TRANSACTION_statesChanged = IBinder.FIRST_CALL_TRANSACTION;
	
	 /**
	  * Within the same process the stub itself is returned, so calls skip parceling; otherwise a
	  * Proxy wraps the remote binder. A null binder gives null.
	  */
	 public static IACStateChangedCallback asInterface(IBinder obj) {
	     if (obj == null) {
	         return null;
	     }
	     IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
	     if (iin != null && iin instanceof IACStateChangedCallback) {
	         return (IACStateChangedCallback) iin;
	     }
	     return new Proxy(obj);
	 }
	
	 @Override
	 public IBinder asBinder() {
	     return this;
	 }
	
	 @Override
	 public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
	         throws RemoteException {
	     switch (code) {
	         case INTERFACE_TRANSACTION:
	             reply.writeString(DESCRIPTOR);
	             return true;
	
	         case TRANSACTION_statesChanged:
	             // Rejects data whose interface token differs from DESCRIPTOR, so the reads below
	             // follow the Proxy's layout: device id, then the states array, then the widget
	             // status array.
	             data.enforceInterface(DESCRIPTOR);
	            
	         	int devId = data.readInt();
	         	AirConState[] states = data.createTypedArray(AirConState.CREATOR);	
	         	AirConWidgetStatus[] wStates = data.createTypedArray(AirConWidgetStatus.CREATOR);
	         	statesChanged(devId, states, wStates);
	             return true;
	
	     }
	     // Unknown codes fall through to Binder's default handling.
	     return super.onTransact(code, data, reply, flags);
	 }
	
	 private static class Proxy implements IACStateChangedCallback {
	     private IBinder mRemote;
	
	     Proxy(IBinder remote) {
	         mRemote = remote;
	     }
	
	     @Override
	     public IBinder asBinder() {
	         return mRemote;
	     }
	
	     public String getInterfaceDescriptor() {
	         return DESCRIPTOR;
	     }	   	    
	
		 @Override
		 public void statesChanged(int devId, AirConState[] states, AirConWidgetStatus[] wStates) throws RemoteException {
			 Parcel _data = Parcel.obtain();
			 try
			 {
				 _data.writeInterfaceToken(DESCRIPTOR);	
				 _data.writeInt(devId);
				 _data.writeTypedArray(states, 0);
				 _data.writeTypedArray(wStates, 0);
				 // FLAG_ONEWAY with a null reply makes the call return without waiting for the
				 // receiver, and exceptions thrown by the receiver do not come back here.
				 mRemote.transact(Stub.TRANSACTION_statesChanged, _data, null, IBinder.FLAG_ONEWAY);  
			 } 
			 finally 
			 {
				 // Recycled in finally, so the pooled parcel is returned even if transact throws.
				 _data.recycle();
			 }
		}
	 } 
	}
}
