// Stand-in for the IR blaster service of LG's QuickRemote app (com.elvora.control.Service, bound through the actions com.elvora.control.IControl and ISetup): answers the transactions the LG IR blaster SDK makes on its way to sending a pattern and keeps the patterns it sends.
package com.elvora.control;

import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * Records each IR pattern sent through its control binder in memory instead of transmitting it,
 * with the frequency first, and keeps the result for getLastResultcode; the setup binder tells a
 * registered readiness callback of success on the main thread.
 */
public class Service extends android.app.Service
{
    private final List<int[]> sent = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int lastResult = ResultCode.SUCCESS;

    @Override
    public IBinder onBind(Intent intent)
    {
        return ISetup.DESCRIPTOR.equals(intent.getAction()) ? setup : control;
    }

    /** The patterns sent so far, each as the carrier frequency followed by the on/off times in microseconds. */
    public synchronized List<int[]> getSentPatterns()
    {
        return new ArrayList<>(sent);
    }

    private synchronized int send(int frequency, int[] pattern)
    {
        if (pattern == null || pattern.length == 0 || frequency <= 0)
        {
            return ResultCode.ERROR;
        }
        int[] record = new int[pattern.length + 1];
        record[0] = frequency;
        System.arraycopy(pattern, 0, record, 1, pattern.length);
        sent.add(record);
        return ResultCode.SUCCESS;
    }

    private final Binder control = new Binder()
    {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code)
            {
                case IControl.TRANSACTION_stopIR:
                    data.enforceInterface(IControl.DESCRIPTOR);
                    lastResult = ResultCode.SUCCESS;
                    reply.writeNoException();
                    reply.writeInt(lastResult);
                    return true;
                case IControl.TRANSACTION_sendIRPattern:
                    data.enforceInterface(IControl.DESCRIPTOR);
                    int frequency = data.readInt();
                    lastResult = send(frequency, data.createIntArray());
                    reply.writeNoException();
                    reply.writeInt(lastResult);
                    return true;
                case IControl.TRANSACTION_getLastResultcode:
                    data.enforceInterface(IControl.DESCRIPTOR);
                    reply.writeNoException();
                    reply.writeInt(lastResult);
                    return true;
                case IControl.TRANSACTION_registerCallback:
                case IControl.TRANSACTION_unregisterCallback:
                    // The SDK's callback has no binder; device list changes are never reported.
                    data.enforceInterface(IControl.DESCRIPTOR);
                    data.readStrongBinder();
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    };

    private final Binder setup = new Binder()
    {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            switch (code)
            {
                case ISetup.TRANSACTION_REGISTERSETUPREADYCALLBACK:
                    data.enforceInterface(ISetup.DESCRIPTOR);
                    final ISetupReadyCallback callback = ISetupReadyCallback.Stub.asInterface(data.readStrongBinder());
                    reply.writeNoException();
                    if (callback != null)
                    {
                        // One-way: the service reports itself ready after the registration returns.
                        handler.post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                try
                                {
                                    callback.QSSetupIsReady(ResultCode.SUCCESS);
                                }
                                catch (RemoteException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    return true;
                case ISetup.TRANSACTION_UNREGISTERSETUPREADYCALLBACK:
                    data.enforceInterface(ISetup.DESCRIPTOR);
                    data.readStrongBinder();
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    };
}
