/*
 * Runs background work for the app: one-off workers on a cached thread pool, delayed and periodic
 * workers on a scheduled pool, and UI work on the main looper through a Handler. Futures of
 * scheduled workers are kept in a map keyed by runnable, so StopThread can cancel a worker given
 * only the runnable. getInstance creates the single instance on demand, and Stop shuts both pools
 * and clears it, so the next call builds fresh pools. StopScheduledThreadPool and
 * StartScheduledThreadPool shut down and rebuild the scheduled pool alone.
 */
package com.yo.tv.utils;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.yo.tv.Singleton;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
	public static final String TAG_DEBUG = "=-=-=-=-=";

    private static ThreadPoolManager mInstance = null;
    private ExecutorService mThreadPool;
	private ScheduledThreadPoolExecutor mScheduledThreadPool;
    /**
     * A concurrent map, since scheduling and StopThread can happen on different threads; with one
     * entry per runnable, scheduling the same runnable twice keeps only the later future.
     */
    private final Map<Runnable, Future> mScheduledTasks = new ConcurrentHashMap<>();
    Handler mHandler = null;

	private ThreadPoolManager() {
        int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();
        mThreadPool = Executors.newCachedThreadPool();
		// Core size is the processor count plus one, so 5 threads on four cores. From API 21,
		// cancelled tasks leave the queue at once instead of waiting for their delay.
		mScheduledThreadPool = new ScheduledThreadPoolExecutor(NUMBER_OF_CORES+1); 
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            mScheduledThreadPool.setRemoveOnCancelPolicy(true);
        }
        // Posts go to the main looper of the context held by Singleton.
        mHandler = new Handler(Singleton.getInstance().getContext().getMainLooper());

    }

    public static ThreadPoolManager getInstance() {
        if (mInstance == null) {
            mInstance = new ThreadPoolManager();
        }
        return mInstance;
    }

    
    public Future ScheduleWorker(Runnable worker) {
        return mThreadPool.submit(worker);
    }

    /**
     * Null workers are ignored. Off the main thread the worker is posted and runs later; on it the
     * worker runs at once, before this returns.
     */
    public void ScheduleWorkerOnUIThread(Runnable worker) {
        if(worker == null){
            return;
        }
        if(Thread.currentThread() != Looper.getMainLooper().getThread()){
            mHandler.post(worker);
        }else{
            worker.run();
        }
    }

    /**
     * The cast holds because Executors.newCachedThreadPool returns a ThreadPoolExecutor;
     * getActiveCount is an estimate.
     */
    public int GetBuisyThreadCount() {
		return ((ThreadPoolExecutor) mThreadPool).getActiveCount();
	}
	
	/**
	 * Times are in milliseconds and runs never overlap; with when 0 and period 1000, runs start at
	 * 0, 1000 and 2000 ms whatever their length.
	 */
	public ScheduledFuture ScheduleWokerPeriodic(Runnable worker, long when, long period) {
        ScheduledFuture future = mScheduledThreadPool.scheduleAtFixedRate(worker, when, period, TimeUnit.MILLISECONDS);
        track(worker, future);
        return future;
	}

    /**
     * Waits period after each run ends: a 300 ms run with period 1000 starts the next one 1300 ms
     * after the previous start.
     */
    public ScheduledFuture ScheduleWokerPeriodicFixedDelay(Runnable worker, long when, long period) {
        ScheduledFuture future = mScheduledThreadPool.scheduleWithFixedDelay(worker, when, period, TimeUnit.MILLISECONDS);
        track(worker, future);
        return future;
    }

    /**
     * A null worker returns null and is neither scheduled nor tracked.
     */
    public Future ScheduleWorkerDelayed(Runnable worker, long when) {
        if(worker == null) return null;
        Future future = mScheduledThreadPool.schedule(worker,  when, TimeUnit.MILLISECONDS);
        track(worker, future);
        return future;
    }

    /**
     * Keeps the future of a scheduled worker for StopThread. Entries already done (run once or
     * cancelled through their future) are dropped first, so the map holds only live schedules.
     */
    private void track(Runnable worker, Future future) {
        for (Iterator<Future> it = mScheduledTasks.values().iterator(); it.hasNext(); ) {
            if (it.next().isDone()) {
                it.remove();
            }
        }
        mScheduledTasks.put(worker, future);
    }

	/**
	 * cancel(false) lets a run in progress finish but stops any later runs. A null runnable skips
	 * the map, and purge then drops any cancelled tasks still queued.
	 */
	public void StopThread(Runnable runnable) {
		if (runnable != null) {
            Future future = mScheduledTasks.remove(runnable);
            if (future != null) {
                future.cancel(false);
            }
        }
		mScheduledThreadPool.remove(runnable);
        mScheduledThreadPool.purge();
	}

    /**
     * A zero timeout makes awaitTermination return at once, so tasks may still be running;
     * mInstance is cleared only if nothing before it threw.
     */
    public void Stop() {
        try {
            mThreadPool.shutdown();
            mThreadPool.awaitTermination(0, TimeUnit.MILLISECONDS);
            mScheduledThreadPool.shutdown();
            mScheduledThreadPool.awaitTermination(0, TimeUnit.MILLISECONDS);
            mInstance = null;
        }catch (Exception ignore){}
    }

    /**
     * Until StartScheduledThreadPool runs, further scheduling calls are rejected by the executor;
     * tracked futures stay in the map.
     */
    public void StopScheduledThreadPool() {
        try{
            mScheduledThreadPool.shutdown();
            mScheduledThreadPool.awaitTermination(0, TimeUnit.MILLISECONDS);
        }catch (Exception ignore){}
    }

    /**
     * Replaces the pool reference without shutting the old pool, and uses the processor count
     * without the extra thread the constructor adds.
     */
    public void StartScheduledThreadPool() {
        try{
            int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();
            mScheduledThreadPool = new ScheduledThreadPoolExecutor(NUMBER_OF_CORES);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                mScheduledThreadPool.setRemoveOnCancelPolicy(true);
            }
        }catch (Exception ignore){}
    }
}
