/*
 * Times code sections and logs memory use for diagnostics. StartMethodTracingByKey records a start
 * time under a key in the Globals map, and StopMethodTracingByKey logs the time elapsed since then
 * for the same key. Both do nothing unless the app config reports a test build, so Globals must
 * already hold an app config.
 */
package com.utility.android.base.logging;

import android.annotation.SuppressLint;
import android.os.Debug;
import android.os.Looper;

import com.utility.android.base.cache.Globals;

@SuppressLint("DefaultLocale")
public class Diagnostics {
	private final static String TAG = "Diagnostics";

	 public static void StartMethodTracingByKey(String Tag, String key )
	    {
	        if (Globals.getInstance().getAppConfig().isTestBuild())
	        {
	            Globals.getInstance().getMethodTraceMilliSecondsKeyMap().put( key, System.currentTimeMillis());
	        }
	    }

	    public  static void StopMethodTracingByKey(String Tag, String key, String leadingMessage )
	    {
	        if (Globals.getInstance().getAppConfig().isTestBuild())
	        {
	        	Boolean isMainUIthread = (Looper.myLooper() == Looper.getMainLooper() );
	        	AndroidLog.w(TAG, "Is Diagnostics on UI Thread: " + ((isMainUIthread == true)? " true " : " false " ));            
	            // A stop with no matching start logs only the thread line; the entry is never
	            // removed, so later stops measure from the same start.
	            if (Globals.getInstance().getMethodTraceMilliSecondsKeyMap().containsKey( key))
	            {
	            	AndroidLog.w(TAG, Tag + "   " + leadingMessage + (System.currentTimeMillis() - Globals.getInstance().getMethodTraceMilliSecondsKeyMap().get(key)) + " milliseconds");
	            }
	        }
	    }
	    
	    @SuppressLint("DefaultLocale")
	    	public  static void logMemory() {
	    	
	    		Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
	    		Debug.getMemoryInfo(memoryInfo);
	    		// The totals are in kilobytes, so dividing by 1024.0 gives megabytes; for example,
	    		// 51,200 kB prints as 50.00 MB.
	    		String memMessage = String.format("Memory: Pss=%.2f MB, Private=%.2f MB, Shared=%.2f MB",
	    				memoryInfo.getTotalPss() / 1024.0,
	    				memoryInfo.getTotalPrivateDirty() / 1024.0,
	    				memoryInfo.getTotalSharedDirty() / 1024.0
	    				);
	    		AndroidLog.i(TAG, memMessage);
	    }

}
