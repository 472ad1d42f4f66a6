/*
 * Keeps a global count of running network tasks in Globals.networkTaskCount and tells one
 * registered start handler and one completion handler about it. Callers increment when a task
 * begins, which notifies the start handler, and decrement when it ends. A decrement that leaves
 * the count at zero notifies the completion handler. Registering replaces both handlers and
 * signals start at once if tasks are already running.
 */
package com.utility.android.base.network;

import com.utility.android.base.cache.Globals;
import com.utility.android.base.logging.AndroidLog;
import com.utility.android.base.network.interfaces.IComplete;
import com.utility.android.base.network.interfaces.IStart;

/**
 * This class triggers the Start and Complete delegates that are defined in the here.
 * The purpose of this class is to track openned/closed asynccaller objects.
 *
 */
public class NetworkQueueController {
    private static final String TAG = "NetworkQueueController";
    private IComplete iComplete;
    private IStart iStart;
    private static NetworkQueueController networkQueueController;

    public void IncrementNQCount() {
        AndroidLog.d(TAG, "IncrementNQCount");
        Globals.getInstance().networkTaskCount++;
        if (iStart != null)
            iStart.OnStart();
    }


    public void DecrementNQCount() {

        AndroidLog.d(TAG, "DecrementNQCount");

        // The count is never taken below zero. A decrement while already at zero still fires the
        // completion handler.
        if (Globals.getInstance().networkTaskCount != 0)
            Globals.getInstance().networkTaskCount--;


        if (Globals.getInstance().networkTaskCount == 0) {
           if (iComplete != null) {
               iComplete.OnCompletion();
           }

        }



    }



    private NetworkQueueController() {
    }

    public static NetworkQueueController getInstance() {
        if (networkQueueController == null) {
            networkQueueController = new NetworkQueueController();
        }
        return networkQueueController;
    }

    /* Register the handlers for completion and Start  */
    public void RegisterAsyncHandlers(IStart itart, IComplete iComplete ) {
        this.iStart = itart;
        this.iComplete = iComplete;

        // A late registrant still sees a start signal for tasks that were counted before it
        // registered.
        if(Globals.getInstance().networkTaskCount>0 && itart != null)
        {
            itart.OnStart();
        }
    }
}
